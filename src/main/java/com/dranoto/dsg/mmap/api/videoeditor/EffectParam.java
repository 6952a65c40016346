/*
 * One effect parameter, made of an id, a segment count, an AnimSeg array and a valueScale, used in
 * the paramList of effect descriptors. numSeg is stored apart from seg, and nothing here checks it
 * against seg.length. The three-argument constructor sets valueScale to 0, and the setters return
 * this for chaining.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class EffectParam {

    public int paramId;
    public int numSeg;
    public AnimSeg[] seg;
    public int valueScale;

    public EffectParam() {
    }

    public EffectParam(int pId, int numSeg, AnimSeg[] seg) {
        this.paramId = pId;
        this.numSeg = numSeg;
        this.seg = seg;
        this.valueScale = 0;
    }

    public EffectParam(int pId, int numSeg, AnimSeg[] seg, int valScale) {
        this.paramId = pId;
        this.numSeg = numSeg;
        this.seg = seg;
        this.valueScale = valScale;
    }

    public EffectParam setParamId(int paramId) {
        this.paramId = paramId;
        return this;
    }

    public EffectParam setNumSeg(int numSeg) {
        this.numSeg = numSeg;
        return this;
    }

    public EffectParam setSeg(AnimSeg[] seg) {
        this.seg = seg;
        return this;
    }

    public EffectParam setValueScale(int valueScale) {
        this.valueScale = valueScale;
        return this;
    }
}
