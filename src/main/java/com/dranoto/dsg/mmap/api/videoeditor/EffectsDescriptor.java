/*
 * Describes one video effect given to AdvancedVideoEditor.setVideoEffects: an EffectID, an EDL
 * Interval, parameters and resources. The setters return this for chaining; resourceList has no
 * setter and is assigned directly.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class EffectsDescriptor {
    public EffectID effectID;    //Effect ID
    public Interval edlInterval;      //Start and end time of effect in EDL
    public EffectParam[] paramList;
    public Resource[] resourceList;

    public EffectsDescriptor() {
    }


    public EffectsDescriptor setEffectID(EffectID effectID) {
        this.effectID = effectID;
        return this;
    }

    public EffectsDescriptor setEdlInterval(Interval edlInterval) {
        this.edlInterval = edlInterval;
        return this;
    }

    public EffectsDescriptor setParamList(EffectParam[] paramList) {
        this.paramList = paramList;
        return this;
    }
}
