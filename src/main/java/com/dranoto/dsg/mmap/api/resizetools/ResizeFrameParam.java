/*
 * Describes an image for ResizeTools: its bytes, width, height and one of two YUV420 layouts.
 */
package com.dranoto.dsg.mmap.api.resizetools;

import java.nio.ByteBuffer;

public class ResizeFrameParam {
    public enum ColorFormat {
        EMVCF_YUV420,
        EMVCF_YUV420SP
    }
    public ByteBuffer buffer;
    public int width;
    public int height;
    public ColorFormat colorFormat;
}
