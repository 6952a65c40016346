/*
 * Callback handed to save in AudioMixerApp, which receives a mode and a progress value.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

public interface OnProgressUpdateListener {
	public void onProgressUpdate(int mode, float progress);
}
