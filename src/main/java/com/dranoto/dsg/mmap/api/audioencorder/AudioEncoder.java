/*
 * Wraps a native audio encoder. Construction calls the native createDecoder, and every other
 * public method passes encoderHandle plus its arguments to a matching native method. The
 * configuration setters, init, close, encodeFrame, getFrame and addADTSHeader drop the native
 * status code. Only getInputSamples and getMaxOutBufferSize return native values. Frames go in
 * through AudioEncoderEncodeFrameParams and come back through AudioEncoderGetFrameParams. The Java
 * side enforces no order among the setters, init, encoding and close.
 */
package com.dranoto.dsg.mmap.api.audioencorder;

public class AudioEncoder {

	private long encoderHandle;

	private native int createDecoder();

	private native int nativeAddADTSFlag(long encoderHandle, boolean needADTSHeader);
	private native int nativeClose(long encoderHandle);
	private native int nativeEncodeFrame(long encoderHandle, AudioEncoderEncodeFrameParams encodeFrameParams);
	private native int nativeGetFrame(long encoderHandle, AudioEncoderGetFrameParams getFrameParams);
	private native int nativeGetInputSamples(long encoderHandle);
	private native int nativeGetMaxOutBufferSize(long encoderHandle);
	private native int nativeInit(long encoderHandle);
	private native int nativeSetBitRate(long encoderHandle, int bitRate);
	private native int nativeSetInputSamples(long encoderHandle, int inputSamples);
	private native int nativeSetNoOfChannels(long encoderHandle, int channels);
	private native int nativeSetSampleRate(long encoderHandle, int sampleRate);
	private native int nativeSetSampleSizeBytes(long encoderHandle, int sizeBytes);

	/**
	 * The int returned by createDecoder is ignored here.
	 */
	public AudioEncoder() {
		this.createDecoder();
	}

	public void init() {
		nativeInit(this.encoderHandle);
	}

	public void close() {
		nativeClose(this.encoderHandle);
	}

	public void setBitRate(int bitRate) {
		nativeSetBitRate(this.encoderHandle, bitRate);
	}

	public void setNoOfChannels(int channels) {
		nativeSetNoOfChannels(this.encoderHandle, channels);
	}

	public void setSampleRate(int sampleRate) {
		nativeSetSampleRate(this.encoderHandle, sampleRate);
	}

	public void setSampleSizeBytes(int sampleSizeBytes) {
		nativeSetSampleSizeBytes(this.encoderHandle, sampleSizeBytes);
	}

	/**
	 * Returns the native value directly, with no caching on the Java side.
	 */
	public int getInputSamples() {
		return nativeGetInputSamples(this.encoderHandle);
	}
	
	public void setInputSamples(int inputSamples) {
		nativeSetInputSamples(this.encoderHandle, inputSamples);
	}
	
	public int getMaxOutBufferSize() {
		return nativeGetMaxOutBufferSize(this.encoderHandle);
	}

	/**
	 * The native status is dropped, so the caller sees only whatever the native side leaves in
	 * params.
	 */
	public void encodeFrame(AudioEncoderEncodeFrameParams params) {
		nativeEncodeFrame(this.encoderHandle, params);
	}

	public void getFrame(AudioEncoderGetFrameParams params) {
		nativeGetFrame(this.encoderHandle, params);
	}

	/**
	 * Forwards the flag to nativeAddADTSFlag and ignores its status.
	 */
	public void addADTSHeader(boolean needADTSHeader) {
		nativeAddADTSFlag(this.encoderHandle, needADTSHeader);
	}
}
