/*
 * Hooks an implementor supplies to set up EGL, swap, and close EGL.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public interface PreviewSurface {
	public void setUpEgl();
	public void swap();
	public void closeEgl();
}
