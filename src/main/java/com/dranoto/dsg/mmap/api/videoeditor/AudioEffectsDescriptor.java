/*
 * Describes one audio effect given to AdvancedVideoEditor.setAudioEffects: an AudioEffectType, an
 * EDL Interval and an array of EffectParam. Its public fields are set either by the three-argument
 * constructor or by setters that return this for chaining, and the array is stored by reference.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class AudioEffectsDescriptor {
    public AudioEffectType effectType;
    public Interval edlInterval;
    public EffectParam[] paramList;

    public AudioEffectsDescriptor() {
    }

    public AudioEffectsDescriptor(AudioEffectType t, Interval edl, EffectParam[] param) {
        effectType = t;
        edlInterval = edl;
        paramList = param;
    }

    public AudioEffectsDescriptor setEffectType(AudioEffectType effectType) {
        this.effectType = effectType;
        return this;
    }

    public AudioEffectsDescriptor setEdlInterval(Interval edlInterval) {
        this.edlInterval = edlInterval;
        return this;
    }

    public AudioEffectsDescriptor setParamList(EffectParam[] paramList) {
        this.paramList = paramList;
        return this;
    }
}
