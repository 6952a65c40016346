package com.dranoto.dsg.mmap.api.audiomixer;

/**
 * Describes the output format that init passes to the mixer.
 */
public class AudioMixerOutInfo {
	public int sampleRate;
	public int channels;
	public int frameSizeBytes; // size of frame in bytes
}
