/*
 * Reads the bottom-left width by height region of the current GL framebuffer as RGBA bytes into
 * one direct buffer reused across calls. readFrame returns that same buffer every time, so the
 * next read overwrites what a caller holds.
 */
package com.dranoto.dsg.mmap.api.videoframegenerator;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FrameReader{
    private int width, height;
    private ByteBuffer buffer;

    public FrameReader(int width, int height){
        this.width = width;
        this.height = height;
        // Four bytes per pixel, e.g. 480 x 270 gives 518,400 bytes.
        int frameByteSize  = width * height * 4;
        buffer = ByteBuffer.allocateDirect(frameByteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Rewinding before the read makes GL write from the start; rewinding after lets the caller
     * read from the start.
     */
    public ByteBuffer readFrame() {
        ((Buffer) buffer).rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        ((Buffer) buffer).rewind();
        return buffer;
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public void release() {
    }
}
