/*
 * Callback given to AudioSizeConvertor.convert, which receives a mode and a progress value.
 */
package com.dranoto.dsg.mmap.api.audiosizeconvertor;

public interface OnProgressUpdateListener {
	public void onProgressUpdate(int mode, float progress);
}
