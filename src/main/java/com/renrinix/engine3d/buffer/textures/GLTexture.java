/*
 * Abstract base for a GL texture: it holds the texture unit, the GL name, the target, the format,
 * the filter, a created flag and the size. Subclasses generate the name into mId, set mCreated,
 * and implement binding and shader hookup through enable, disable and sendToShader.
 */
package com.renrinix.engine3d.buffer.textures;

import android.opengl.GLES20;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class GLTexture implements IGLResources {

    /**
     * These marker annotations are kept in source only, have no members and do no checking at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Target {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Format {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Filter {
    }

    protected final int mUnit; // Constant
    /**
     * One-element array because glGenTextures writes names into an array at an offset; index 0
     * holds the name, and 0 means none exists.
     */
    protected final int[] mId = new int[1];
    @Target
    protected int mTarget;
    @Format
    protected int mFormat;
    @Filter
    protected int mFilter;
    protected boolean mCreated;
    protected int mWidth;
    protected int mHeight;

    public GLTexture(int unit, @GLTexture.Target int target) {
        // The filter defaults to GL_LINEAR.
        this(unit, target, GLES20.GL_LINEAR);
    }

    public GLTexture(int textureUnit, @GLTexture.Target int target, @GLTexture.Filter int filter) {
        mUnit = textureUnit;
        mTarget = target;
        mFilter = filter;
    }

    public boolean isCreated() {
        return mCreated;
    }

    public int getId() {
        return mId[0];
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public @Target int getTarget() {
        return mTarget;
    }

    public abstract void enable();

    public abstract void disable();

    public abstract void sendToShader(@NonNull GLShader shader);
}
