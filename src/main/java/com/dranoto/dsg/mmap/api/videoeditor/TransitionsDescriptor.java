/*
 * Describes a transition: its id, timeline interval, parameters and resources. The setters return
 * this for chaining.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class TransitionsDescriptor {
    public TransitionID transitionID;
    public Interval edlInterval;
    public EffectParam[] paramList;
    /**
     * No setter covers resourceList, so assign the field directly.
     */
    public Resource[] resourceList;

    public TransitionsDescriptor setTransitionID(TransitionID transitionID) {
        this.transitionID = transitionID;
        return this;
    }

    public TransitionsDescriptor setEdlInterval(final Interval edlInterval) {
        this.edlInterval = edlInterval;
        return this;
    }

    public TransitionsDescriptor setParamList(final EffectParam[] paramList) {
        this.paramList = paramList;
        return this;
    }
}
