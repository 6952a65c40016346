package com.dranoto.dsg.mmap.api.videorecord;

import android.view.Surface;

/**
 * <p>
 * Description: initial param, contains preview surface handler.
 * </p>
 * 
 */
public class SmartVideoRecorderInitParam {

    /**
     * preview surface.
     */
    public Surface previewSurface;

    /**
     * preview width.
     */
    public int previewWidth;

    /**
     * preview height.
     */
    public int previewHeight;
}
