package com.renrinix.engine3d;

import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Subclasses own the GL context lifecycle; onContextChanged must run before width, height or their
 * halves are meaningful, since they default to zero.
 */
public abstract class Scene
{
    @Nullable
    protected GLCamera mCamera;

    @Nullable
    protected GLProjection mProjection;

    protected int mWidth;
    protected int mHeight;
    protected int mWidth2;
    protected int mHeight2;

    @NonNull
    protected final float[] mViewMatrix;

    @NonNull
    protected final float[] mProjectionMatrix;

    @NonNull
    protected final float[] mVpMatrix;

    /**
     * Constructor.
     */
    public Scene()
    {
        // All three matrices start as identity so rendering before a camera or projection is set
        // still produces a defined transform.
        mViewMatrix = new float[GLConstant.GL_4X4_MATRIX_SIZE];
        Matrix.setIdentityM(mViewMatrix, 0);

        mProjectionMatrix = new float[GLConstant.GL_4X4_MATRIX_SIZE];
        Matrix.setIdentityM(mProjectionMatrix, 0);

        mVpMatrix = new float[GLConstant.GL_4X4_MATRIX_SIZE];
        Matrix.setIdentityM(mVpMatrix, 0);
    }

    /**
     * Method called to notify that GL context has been created.
     */
    public abstract void onContextCreated();

    /**
     * Method to render scene.
     */
    public abstract void render();

    /**
     * Method called to notify that GL context has been destroyed.
     */
    public abstract void onContextReleased();

    /**
     * Method called to notify that GL context has changed.
     *
     * @param width  Surface width
     * @param height Surface height
     */
    public void onContextChanged(final int width, final int height)
    {
        mWidth = width;
        mHeight = height;
        // Half sizes use integer division, so odd sizes round down: a width of 1081 gives 540.
        mWidth2 = width / 2;
        mHeight2 = height / 2;
    }

    /**
     * Getter for {@link #mWidth}.
     *
     * @return {@link #mWidth}
     */
    public int getWidth()
    {
        return mWidth;
    }

    /**
     * Getter for {@link #mHeight}.
     *
     * @return {@link #mHeight}
     */
    public int getHeight()
    {
        return mHeight;
    }
}
