/*
 * Base class for OpenGL ES objects drawn for one side, left or right. The constructor stores the
 * side and the shared shader, buffers and calibration preferences, and sets a horizontal offset
 * whose sign depends on the side. It then looks up the shader's uniform and attribute locations
 * and uploads the index, position and color data into GL buffer objects. Subclasses implement draw
 * with these handles. The constructor makes GLES20 calls, so it must run on a thread with a
 * current GL context.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.opengl.GLES20;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.GLShader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class FpvObject {

    public static final int SIDE_LEFT = 0;
    public static final int SIDE_RIGHT = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface Side{}

    /**
     * Either SIDE_LEFT or SIDE_RIGHT, set once; it picks the sign of mEyesOffsetX.
     */
    protected final int mSide;
    protected float mEyesOffsetX;
    protected float mMetricsWidth;
    protected float mMetricsHeight;
    @NonNull
    protected final FpvCoordsBuffers mCoordsBuffers;
    @NonNull
    protected final GLShader mFpvShader;
    @NonNull
    protected final FpvEyesCalibrationPreferences mEyesCalibrationPreferences;
    /**
     * Shader locations looked up once in initProgram, kept for subclasses to use when drawing.
     */
    protected int mProgramPosition;
    protected int mProgramColor;
    protected int mProgramTexture;
    protected int mProgramTextureCoordScale;
    protected int mProgramTextureCoordOffset;
    protected int mProgramEyeToSourceScale;
    protected int mProgramEyeToSourceOffset;
    protected int mProgramTransformMatrix;
    /**
     * GL buffer object names created in loadBuffers, one each for indices, positions and colors.
     */
    protected int mIndicesBufferHandle;
    protected int mPositionBufferHandle;
    protected int mColorBufferHandle;

    public FpvObject(@Side int side, @NonNull GLShader fpvShader, @NonNull FpvCoordsBuffers coordsBuffers,
                     @NonNull FpvEyesCalibrationPreferences eyesCalibrationPreferences) {
        mSide = side;
        mFpvShader = fpvShader;
        mCoordsBuffers = coordsBuffers;
        mEyesCalibrationPreferences = eyesCalibrationPreferences;
        // Any side other than SIDE_LEFT counts as right: left gives -63.0, right gives +63.0.
        float sideMultiplier = mSide == SIDE_LEFT ?
                -1 : 1;
        mEyesOffsetX = sideMultiplier * 63.0F;
        initProgram();
        loadBuffers();
    }

    /**
     * Each subclass renders itself here with the caller's view-model matrix for the frame.
     */
    public abstract void draw(@NonNull final float[] vrViewmodelMatrix);

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initialisers and constructor body, and it must call super to fill these locations.
     */
    @CallSuper
    protected void initProgram() {
        mProgramTexture = mFpvShader.retrieveUniform("Texture0");
        mProgramTextureCoordScale = mFpvShader.retrieveUniform("TextureCoordScale");
        mProgramTextureCoordOffset = mFpvShader.retrieveUniform("TextureCoordOffset");
        mProgramEyeToSourceScale = mFpvShader.retrieveUniform("EyeToSourceScale");
        mProgramEyeToSourceOffset = mFpvShader.retrieveUniform("EyeToSourceOffset");
        mProgramTransformMatrix = mFpvShader.retrieveUniform("TransformMatrix");

        mProgramPosition = mFpvShader.retrieveAttribute("Position");
        mProgramColor = mFpvShader.retrieveAttribute("Color");
    }

    /**
     * Each buffer is generated, bound and filled in turn, so afterwards the index buffer stays
     * bound to GL_ELEMENT_ARRAY_BUFFER and the color buffer to GL_ARRAY_BUFFER.
     */
    @CallSuper
    protected void loadBuffers() {
        ShortBuffer indices = mCoordsBuffers.getIndicesBuffer();
        mIndicesBufferHandle = generateBufferHandle();
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndicesBufferHandle);
        // The size is in bytes and a short takes 2, so a limit of 6 indices uploads 12 bytes;
        // GL_STATIC_DRAW marks data written once and drawn many times.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.limit() * 2, indices, GLES20.GL_STATIC_DRAW);

        FloatBuffer positionData = mCoordsBuffers.getPositionBuffer();
        mPositionBufferHandle = generateBufferHandle();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mPositionBufferHandle);
        // Floats take 4 bytes each, so a limit of 12 positions uploads 48 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, positionData.limit() * 4, positionData, GLES20.GL_STATIC_DRAW);

        FloatBuffer colorData = mCoordsBuffers.getColorBuffer();
        mColorBufferHandle = generateBufferHandle();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mColorBufferHandle);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, colorData.limit() * 4, colorData, GLES20.GL_STATIC_DRAW);
    }

    /**
     * Asks GL for a single new buffer name and returns it.
     */
    protected int generateBufferHandle() {
        final int handles[] = new int[1];
        GLES20.glGenBuffers(1, handles, 0);
        return handles[0];
    }

    /**
     * Only stores the two sizes; nothing in this class reads them.
     */
    public void setMetricsSize(float metricsWidth, float metricsHeight) {
        this.mMetricsWidth = metricsWidth;
        this.mMetricsHeight = metricsHeight;
    }

}
