package com.renrinix.engine3d.objects;

import android.opengl.Matrix;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.GLConstant;

/**
 * All 3d objects must inherit from this class. The
 * {@link #draw(float[], float[], float[])} method is called by the render
 * thread or camera. The implementers are responsible for implementing the
 * drawing method, by potentially using {@link #mMvpMatrix},
 * {@link #mModelMatrix}
 */
public class GLObject3D implements IGLDrawable {
    //region Misc Members
    /**
     * Original model matrix for this 3d object
     */
    @NonNull
    protected float[] mModelMatrix = new float[GLConstant.GL_4X4_MATRIX_SIZE];

    /**
     * Final MVP matrix
     */
    @NonNull
    protected float[] mMvpMatrix = new float[GLConstant.GL_4X4_MATRIX_SIZE];
    //endregion Misc Members

    //region Position Members
    /**
     * Position along the x-axis
     */
    protected float mPosX;

    /**
     * Rotation along the x-axis
     */
    protected float mRotX;

    /**
     * Scaling along the x-axis
     */
    protected float mScaleX = 1f;

    /**
     * Position along the y-axis
     */
    protected float mPosY;

    /**
     * Rotation along the y-axis
     */
    protected float mRotY;

    /**
     * Scaling along the y-axis
     */
    protected float mScaleY = 1f;

    /**
     * Position along the z-axis
     */
    protected float mPosZ;

    /**
     * Rotation along the z-axis
     */
    protected float mRotZ;

    /**
     * Scaling along the z-axis
     */
    protected float mScaleZ = 1f;
    //endregion Position Members

    //region Setters/Getters
    public void setPosition(float x, float y) {
        // Keeps the current z and rebuilds the matrix.
        setPosition(x, y, mPosZ, true);
    }

    /**
     * Sets the given (x, y, z) coordinates, this will update the model matrix
     *
     * @param x The x-axis coordinate
     * @param y The y-axis coordinate
     * @param z The z-axis coordinate
     */
    public void setPosition(float x, float y, float z) {
        setPosition(x, y, z, true);
    }

    /**
     * Returns the x-axis coordinate
     *
     * @return X-axis coordinate
     */
    public float getPosX() {
        return mPosX;
    }

    /**
     * Sets the x-axis coordinate
     *
     * @param x The x-axis coordinate
     */
    public void setPosX(float x) {
        // The single-axis setters do not rebuild the model matrix. Call updateModelMatrix
        // afterward for the change to take effect.
        mPosX = x;
    }

    /**
     * Returns the y-axis coordinate
     *
     * @return Y-axis coordinate
     */
    public float getPosY() {
        return mPosY;
    }

    /**
     * Sets the y-axis coordinate
     *
     * @param y The y-axis coordinate
     */
    public void setPosY(float y) {
        mPosY = y;
    }

    /**
     * Returns the z-axis coordinate
     *
     * @return Z-axis coordinate
     */
    public float getPosZ() {
        return mPosZ;
    }

    /**
     * Sets the z-axis coordinate
     *
     * @param z The z-axis coordinate
     */
    public void setPosZ(float z) {
        mPosZ = z;
    }

    /**
     * Sets the given (x, y, z) coordinates
     *
     * @param x            The x-axis coordinate
     * @param y            The y-axis coordinate
     * @param z            The z-axis coordinate
     * @param updateMatrix Flag to update the model matrix
     */
    public void setPosition(float x, float y, float z, boolean updateMatrix) {
        mPosX = x;
        mPosY = y;
        mPosZ = z;

        if (updateMatrix) {
            updateModelMatrix();
        }
    }

    /**
     * Sets the rotation for every axis
     *
     * @param x X-axis rotation
     * @param y Y-axis rotation
     * @param z Z-axis rotation
     */
    public void setRotation(float x, float y, float z) {
        setRotation(x, y, z, true);
    }

    /**
     * Sets the rotation for every axis
     *
     * @param x            X-axis rotation
     * @param y            Y-axis rotation
     * @param z            Z-axis rotation
     * @param updateMatrix Flag to update the model matrix
     */
    public void setRotation(float x, float y, float z, boolean updateMatrix) {
        mRotX = x;
        mRotY = y;
        mRotZ = z;

        if (updateMatrix) {
            updateModelMatrix();
        }
    }

    /**
     * Sets the same scale for every axis
     *
     * @param scale The amount to scale the object
     */
    public void setScale(float scale) {
        setScale(scale, scale, scale, true);
    }

    /**
     * Sets the scale for every axis
     *
     * @param x X-axis scale
     * @param y Y-axis scale
     * @param z Z-axis scale
     */
    public void setScale(float x, float y, float z) {
        setScale(x, y, z, true);
    }

    /**
     * Sets the scale for every axis
     *
     * @param x            X-axis scale
     * @param y            Y-axis scale
     * @param z            Z-axis scale
     * @param updateMatrix Flag to update the model matrix
     */
    public void setScale(float x, float y, float z, boolean updateMatrix) {
        mScaleX = x;
        mScaleY = y;
        mScaleZ = z;

        if (updateMatrix) {
            updateModelMatrix();
        }
    }
    //endregion Setters/Getters

    //region Public Method
    /**
     * Updates the model matrix when position, rotation or scaling values have
     * changed
     */
    public void updateModelMatrix() {
        // The order is translate, then rotate X, Y, Z, then scale. Vertices are therefore scaled
        // first, rotated, and then moved. Reordering changes the result.
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mPosX, mPosY, mPosZ);

        // Zero angles are skipped because rotating by 0 changes nothing.
        if (mRotX != 0) {
            Matrix.rotateM(mModelMatrix, 0, mRotX, 1, 0, 0);
        }

        if (mRotY != 0) {
            Matrix.rotateM(mModelMatrix, 0, mRotY, 0, 1, 0);
        }

        if (mRotZ != 0) {
            Matrix.rotateM(mModelMatrix, 0, mRotZ, 0, 0, 1);
        }

        // A scale of zero collapses the object. The scale fields default to 1 until setScale
        // is called.
        Matrix.scaleM(mModelMatrix, 0, mScaleX, mScaleY, mScaleZ);
    }
    //endregion Public Methods

    //region IGLDrawable Implementation
    @Override
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix,
                     @NonNull float[] projectionMatrix) {

    }
    //endregion IGLDrawable Implementation
}
