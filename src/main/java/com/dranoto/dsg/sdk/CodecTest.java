/*
 * Declares native codec and engine test entry points, each returning an int from native code. The
 * two Java test methods drive a native converter through a fixed lifecycle of prepare, init,
 * convert, uninit and destroy, and always report 1 whatever the native steps return.
 */
package com.dranoto.dsg.sdk;

public class CodecTest {

	public native int TestMediaReader();
	
	public native int TestAudioEncoder();
	
	public native int TestAudioDecoder();
	
	public native int TestImageDecoder();
	
	public native int TestMediaSaver();
	
	public native int TestThumbEngine();
	
	public int TestTargetSizeVideo()
	{
		// Steps run in lifecycle order; their int results are discarded, so a failing step does
		// not stop the later ones from being called.
		PrepareVideoConverter();
		InitVideoConverter();
		ConvertVideo();
		UnInitVideoConverter();
		DestroyVideoConverter();
		return 1;
	}
	
	public int TestTargetSizeAudio()
	{
		PrepareAudioConverter();
		InitAudioConverter();
		ConvertAudio();
		UnInitAudioConverter();
		DestroyAudioConverter();
		return 1;
	}

	private native int InitVideoConverter();

	private native int UnInitVideoConverter();

	private native int ConvertVideo();

	private native int PrepareVideoConverter();

	private native int DestroyVideoConverter();
	
	private native int PrepareAudioConverter();

	private native int InitAudioConverter();

	private native int UnInitAudioConverter();
	
	private native int ConvertAudio();

	private native int DestroyAudioConverter();

}
