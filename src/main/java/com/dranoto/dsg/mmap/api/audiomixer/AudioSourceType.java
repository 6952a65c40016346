/*
 * Source categories passed together with a source array to setAudioSourceList.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

public enum AudioSourceType {
	EMvAudioSourceInvalid,
	EMvAudioSourceVoice,
	EMvAudioSourceSync,
	EMvAudioSourceMusic
}
