/*
 * Effect kinds held in AudioEffect.effectType: either none or fade.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

public enum AudioEffectType {
	EMvAudioEffectNone,
	EMvAudioEffectFade
}
