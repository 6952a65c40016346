/*
 * A mutable holder with two public fields, a MxVideoRecorder.TextParam and a RectF, both null
 * until set.
 */
package com.dranoto.dsg.mmap.api.videorecord;

import android.graphics.RectF;

public class MxVideoRecorderFrameParam {
    public MxVideoRecorder.TextParam textParam;
    public RectF cropRect;
}
