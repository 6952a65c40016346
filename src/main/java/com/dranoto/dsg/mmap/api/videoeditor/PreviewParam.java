/*
 * Preview output settings: size, frame rate and an optional texture size. Setters return this for
 * chaining. MediaRegistry uses frameRate in place of its caller's rate when it is above zero.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class PreviewParam {
    public int width;
    public int height;
    public int frameRate;
    /**
     * A value of -1 marks the texture size as unset; only the five-argument constructor or the
     * setters change it.
     */
    public int textureHeight = -1;
    public int textureWidth = -1;

    public PreviewParam() {

    }

    public PreviewParam(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * Argument order is width, height, frameRate, then textureWidth before textureHeight.
     */
    public PreviewParam(int width, int height, int frameRate, int textureWidth, int textureHeight) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public PreviewParam setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public PreviewParam setHeight(int height) {
        this.height = height;
        return this;
    }

    public PreviewParam setWidth(int width) {
        this.width = width;
        return this;
    }

    public PreviewParam setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
        return this;
    }

    public PreviewParam setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
        return this;
    }

}
