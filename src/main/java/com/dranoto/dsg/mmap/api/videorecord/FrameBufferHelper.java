/*
 * Keeps a pool of up to MAX_TEMP_FRAMES offscreen framebuffer and texture pairs, each addressed by
 * an integer offset into parallel id arrays. getOffset creates one new pair per call until the
 * pool is full and hands out offsets from the front of freeOffsets, and callers put them back with
 * giveBackOffset. beforeRender binds the pair at an offset and clears it, and unBind restores the
 * default framebuffer. One separate texture holds an uploaded bitmap. deleteAllFBs frees every
 * pair and resets the counters, so numbering starts again from zero.
 */
package com.dranoto.dsg.mmap.api.videorecord;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FrameBufferHelper {

	/**
	 * Not final, and the id arrays take their length from this value when the helper is
	 * constructed.
	 */
	public static int MAX_TEMP_FRAMES = 100;
	
    int[] frameBufferIds = new int[MAX_TEMP_FRAMES];
	int[] textureIds = new int[MAX_TEMP_FRAMES];
	int[] textTextureIds = new int[1];
	
	/**
	 * Works as a FIFO queue: offsets are taken from index 0 and added at the end, with no check
	 * for duplicates.
	 */
	List<Integer> freeOffsets = new ArrayList<>();
	/**
	 * Counts the pairs created so far, and so is also the offset that the next pair will get.
	 */
	private int frameCount = 0;

	/**
	 * Example: on the first call frameCount is 0, so offset 0 is created and queued and frameCount
	 * becomes 1; the pool is not yet full, so 0 is returned. When freeOffsets is empty, remove(0)
	 * throws IndexOutOfBoundsException.
	 */
	public int getOffset(int width, int height) {
		if (frameCount < MAX_TEMP_FRAMES) {
			setupRenderToTexture(frameCount, width, height);
			frameCount++;
		}
		// Few free offsets left once all frames exist: the offset is returned negated
		if (freeOffsets.size() < 10 && frameCount >= MAX_TEMP_FRAMES) {
			// For example, free offset 5 comes back as -5, but offset 0 comes back as 0 either
			// way.
			return freeOffsets.remove(0)*-1;
        } else {
            return freeOffsets.remove(0);
        }
	}

	public void giveBackOffset(int offset) {
        // The logged size is the one before this offset is added.
        Log.i("com.dranoto.dsg.mmap.api.videorecord.FrameBufferHelper", String.format("::giveBackOffset: %d",freeOffsets.size()));
		freeOffsets.add(offset);
	}

    public void setupRenderToTexture(int offset, int wIntmageWidth, int wIntmageHeight) {
        // The offset is queued before its GL objects exist, so getOffset can return it in the same
        // call.
        freeOffsets.add(offset);
    	//create framebuffer
        
        GLES20.glGenFramebuffers ( 1, frameBufferIds, offset );
        // glGetError also resets the error flag, so each log line reports only the errors since
        // the last check.
        Log.i("com.dranoto.dsg.mmap.api.videorecord.FrameBufferHelper", String.format("::setupRenderToTexture: fb=%d,error=%d",frameBufferIds[offset],GLES20.glGetError()));
        
        GLES20.glGenTextures(1, textureIds, offset);
        Log.i("com.dranoto.dsg.mmap.api.videorecord.FrameBufferHelper", String.format("::setupRenderToTexture: tx=%d,error=%d",textureIds[offset],GLES20.glGetError()));
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[offset]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

        // This is the same storage setup as FrameBuffer.create: 5-6-5 RGB, no initial pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, wIntmageWidth, wIntmageHeight, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
    }

    public void setupTextRenderToTexture(Bitmap textBitmap) {
        GLES20.glGenTextures(1, textTextureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textTextureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textBitmap, 0);
    }
    
    public void deleteTexTexture() {
    	// The id array starts at 0, which is never a generated texture name, so this skips
    	// deletion when no text texture was made.
    	if(textTextureIds[0] > 0) GLES20.glDeleteTextures(1, textTextureIds, 0);
    }

    public void beforeRender(int offset, int wIntmageWidth, int wIntmageHeight) {
        // The offset must be one that setupRenderToTexture has already filled; the texture is
        // attached again on every call.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferIds[offset]);
        // Attach the color buffer and validate it.
        GLES20.glFramebufferTexture2D ( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureIds[offset], 0);

        int status = GLES20.glCheckFramebufferStatus ( GLES20.GL_FRAMEBUFFER );
        if(status != GLES20.GL_FRAMEBUFFER_COMPLETE)
        {
            Log.i("com.dranoto.dsg.mmap.api.videorecord.FrameBufferHelper", "::beforeRender:status != GLES20.GL_FRAMEBUFFER_COMPLETE status="+status);
        }
        else
        {
            Log.i("com.dranoto.dsg.mmap.api.videorecord.FrameBufferHelper", "::beforeRender:status == GLES20.GL_FRAMEBUFFER_COMPLETE status="+status);
        }

        // The viewport must match the size the texture was created with, or part of it is not
        // drawn.
        GLES20.glViewport(0, 0, wIntmageWidth, wIntmageHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void unBind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void deleteAllFBs() {
        Log.i("com.dranoto.dsg.mmap.api.videorecord.FrameBufferHelper", "::deleteAllFBs:");
        // All slots are passed, including unused ones that still hold 0, which GL ignores on
        // delete.
        GLES20.glDeleteTextures(MAX_TEMP_FRAMES, textureIds, 0);
        GLES20.glDeleteFramebuffers(MAX_TEMP_FRAMES, frameBufferIds, 0);
        // With both reset, the next getOffset creates offset 0 again.
        freeOffsets.clear();
        frameCount = 0;
    }

}
