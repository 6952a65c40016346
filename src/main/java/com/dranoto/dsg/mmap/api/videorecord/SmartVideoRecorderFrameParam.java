package com.dranoto.dsg.mmap.api.videorecord;

import android.graphics.RectF;

/**
 * <p>
 * Description: Parameterise what describe each frame.
 * </p>
 * 
 */
public class SmartVideoRecorderFrameParam {

    /**
     * decide rect of cropping.
     */
    public RectF cropRect;

    /**
     * decide text to overlay .
     */
    public SmartVideoRecorderEx.TextParam textParam;
}
