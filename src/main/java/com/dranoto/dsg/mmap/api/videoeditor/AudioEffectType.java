/*
 * Audio effect kinds for AudioEffectsDescriptor: none, fade, and a final Max entry.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public enum AudioEffectType {
    EMVVEAudioEffectNone,
    EMVVEAudioEffectFade,
    EMVVEAudioEffectMax

}
