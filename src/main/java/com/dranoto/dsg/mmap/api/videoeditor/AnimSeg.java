/*
 * Value and time pair used as a segment in EffectParam.seg, with an extra untyped objectValue; the
 * setters return this for chaining.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class AnimSeg {
    public Object objectValue;
    public int value;
    public int time;


    public AnimSeg() {
        ;
    }

    public AnimSeg(int value, int time) {
        this.value = value;
        this.time = time;
    }

    public AnimSeg setValue(int value) {
        this.value = value;
        return this;
    }

    public AnimSeg setTime(int time) {
        this.time = time;
        return this;
    }
}
