/*
 * Each public method forwards to one native method and discards its int status. initConverter
 * takes the input path, output path and mode, and convert reports progress through this package's
 * own OnProgressUpdateListener.
 */
package com.dranoto.dsg.mmap.api.audiosizeconvertor;

public class AudioSizeConvertor {

	private native int nativeCancelConvert();
	
	private native int nativeConvert(OnProgressUpdateListener progressListener);

	private native int nativeInitConverter(String inPath, String outPath, int mode);

	private native int nativeUnInitConverter();
	
	public void initConverter(String inPath, String outPath, int mode) {
		nativeInitConverter(inPath, outPath, mode);
	}
	
	public void unInitConverter() {
		nativeUnInitConverter();
	}

	public void convert(OnProgressUpdateListener progressListener) {
		nativeConvert(progressListener);
	}
	
	public void cancel() {
		nativeCancelConvert();
	}
}
