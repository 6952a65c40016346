package com.dranoto.dsg.mmap.api.audiomixer;

/**
 * Three integer fields read by native code; their units are not shown.
 */
public class AudioEffectFade {
	public int fadeInDuration; // fade in duration
	public int fadeOutDuration; // fade out duration
	public int volumeLevel; // volume level
}
