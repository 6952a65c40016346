/*
 * Java facade over native audio decoding in which every public method forwards straight to one
 * private native method. Calls that work on an open decoder (close, seek, getFrame) pass the
 * decoderHandle field, while the file init, parameter init, decodeFrame and the format getters and
 * setters pass only their own arguments. Frame data travels through the ByteBuffers of
 * AudioDecoderDecodeFrameParams, and setup data through AudioDecoderInitParams. The Java side
 * enforces no order among init, seek, frame calls and close.
 */
package com.dranoto.dsg.mmap.api.audiodecoder;

public class AudioDecoder {

	private long decoderHandle;

	private native int nativeClose(long decoderHandle);
	private native int nativeDecodeFrame(AudioDecoderDecodeFrameParams pParams);
	private native int nativeGetDuration();
	private native int nativeGetFrame(long decoderHandle, AudioDecoderDecodeFrameParams pParams);
	private native int nativeGetNumChannels();
	private native int nativeGetNumSamples();
	private native int nativeGetSampleRate();
	private native int nativeGetSampleSize();
	private native int nativeInit(AudioDecoderInitParams pParams);
	private native int nativeInitFile(String fileName, int channels, int sampleRate);
	private native int nativeSeek(long decoderHandle, int time);
	private native int nativeSetMp4Stream(int flag);
	private native int nativeSetSampleRate(int sampleRate);

	/**
	 * Returns the native status code unchanged, unlike the parameter-based init below, which drops
	 * it.
	 */
	public int init(String fileName, int channels, int sampleRate){
		return nativeInitFile(fileName, channels, sampleRate);
	}

	/**
	 * The native result is discarded, so a caller cannot read a setup status from this method.
	 */
	public void init(AudioDecoderInitParams pParams){
		nativeInit(pParams);
	}

	public void close(){
		nativeClose(this.decoderHandle);
	}
	
	public int seek(int time){
		return nativeSeek(this.decoderHandle, time);
	}
	
	public int getFrame(AudioDecoderDecodeFrameParams pParams){
		return nativeGetFrame(this.decoderHandle, pParams);
	}

	/**
	 * Unlike getFrame, this passes no handle and drops the native status code.
	 */
	public void decodeFrame(AudioDecoderDecodeFrameParams pParams){
		nativeDecodeFrame(pParams);
	}
	
	public int getSampleRate(){
		 return nativeGetSampleRate();
	}
	
	public void setMp4Stream(int flag){
		nativeSetMp4Stream(flag);
	}
	
	public void setSampleRate(int sampleRate) {
		nativeSetSampleRate(sampleRate);
	}
	
	public int getNumChannels(){
		return nativeGetNumChannels();
	}
	
	public int getNumSamples(){
		return nativeGetNumSamples();
	}
	
	public int getSampleSize(){
		return nativeGetSampleSize();
	}
	
	public int getDuration(){
		return nativeGetDuration();
	}
}
