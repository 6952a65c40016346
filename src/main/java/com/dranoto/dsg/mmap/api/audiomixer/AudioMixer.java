/*
 * Each public method forwards to exactly one native method without passing any handle, and every
 * one discards the native int status. Sources and effects are supplied as arrays, the output
 * format comes through AudioMixerOutInfo, and mixed frames are requested through
 * GetNextAudioParam, with SeekParam moving the position. The Java code enforces no call order
 * between setup, init, frame reads, seeking and close.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

public class AudioMixer {

	private native int nativeClose();
	private native int nativeGetNextAudioFrame(GetNextAudioParam audioParam);
	private native int nativeInit(AudioMixerOutInfo outInfo);
	private native int nativeNeedToEncodeOutput(boolean needEncode, boolean needBytes);
	private native int nativeSeekToTime(SeekParam seekParam);
	private native int nativeSetAudioEffectList(AudioEffect[] audioEffectList);
	private native int nativeSetAudioSourceList(AudioSource[] audioSourceList, AudioSourceType audioSourceType);
	
	public void setAudioSourceList(AudioSource[] audioSourceList, AudioSourceType audioSourceType) {
		nativeSetAudioSourceList(audioSourceList, audioSourceType);
	}
	
	public void setAudioEffectList(AudioEffect[] audioEffectList) {
		nativeSetAudioEffectList(audioEffectList);
	}
	
	public void init(AudioMixerOutInfo outInfo) {
		nativeInit(outInfo);
	}
	
	public void close() {
		nativeClose();
	}

	public void getNextAudioFrame(GetNextAudioParam audioParam) {
		nativeGetNextAudioFrame(audioParam);
	}

	public void seekToTime(SeekParam seekParam) {
		nativeSeekToTime(seekParam);
	}

	/**
	 * The two flags are passed through unchanged, in this order, to nativeNeedToEncodeOutput.
	 */
	public void setEncodeOutputFrame(boolean needEncode, boolean needBytes) {
		nativeNeedToEncodeOutput(needEncode, needBytes);
	}
}
