/*
 * Draws one eye's view of the video texture through a mesh that has three separate texture
 * coordinate sets, one each for red, green and blue, in addition to positions and colors.
 * initProgram adds the uniform and attribute locations for these, and loadBuffers uploads
 * whichever coordinate sets exist. draw binds everything, derives the texture scale and offset
 * with the same math as FpvCrossOverlay, and draws indexed triangles. A positive custom scale
 * replaces the calibrated view scale, and an optional RGBA color goes to the shader as
 * AdditionalColor.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.buffer.textures.GLTexture;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class FpvEye extends FpvObject
{
    private static final String TAG = "FpvEye";

    @NonNull
    private final FpvGLRenderer mRenderer;

    /**
     * Zero or below means the calibrated view scale is used instead.
     */
    private float mCustomScale = -1.0f;

    private int mProgramLensLimits;
    private int mProgramAdditionalColor;
    private int mProgramTexCoord0;
    private int mProgramTexCoord1;
    private int mProgramTexCoord2;

    /**
     * Set in loadBuffers only for coordinate sets that exist; otherwise each keeps the default 0.
     */
    private int mTextCoord0BufferHandle;
    private int mTextCoord1BufferHandle;
    private int mTextCoord2BufferHandle;

    @NonNull
    private float[] mAdditionalColor;

    public FpvEye(final int side, final @NonNull FpvGLRenderer fpvGLRenderer,
            final @NonNull GLShader eyeShader, final @NonNull FpvCoordsBuffers coordsBuffers,
            final @NonNull FpvEyesCalibrationPreferences eyesCalibrationPreferences,
            final float customScale, final @Nullable float[] additionalColor)
    {
        super(side, eyeShader, coordsBuffers, eyesCalibrationPreferences);

        mRenderer = fpvGLRenderer;
        mCustomScale = customScale;

        if (additionalColor != null)
        {
            mAdditionalColor = additionalColor;
        }
        else {
            mAdditionalColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        }
    }

    @Override
    protected void initProgram()
    {
        // Base locations come first, then the extra uniforms and the three per-channel coordinate
        // attributes of this shader.
        super.initProgram();

        mProgramLensLimits = mFpvShader.retrieveUniform("LensLimits");
        mProgramAdditionalColor = mFpvShader.retrieveUniform("AdditionalColor");

        mProgramTexCoord0 = mFpvShader.retrieveAttribute("TexCoord0");
        mProgramTexCoord1 = mFpvShader.retrieveAttribute("TexCoord1");
        mProgramTexCoord2 = mFpvShader.retrieveAttribute("TexCoord2");
    }

    @Override
    protected void loadBuffers()
    {
        // The base class uploads the index, position and color buffers; the coordinate sets are
        // added after them.
        super.loadBuffers();

        final FloatBuffer textCoordBufferRed = mCoordsBuffers.getTextCoordBufferRed();
        if (textCoordBufferRed != null)
        {
            mTextCoord0BufferHandle = generateBufferHandle();
            glBindBuffer(GL_ARRAY_BUFFER, mTextCoord0BufferHandle);
            // The size in bytes is the float count times 4, so 200 floats upload 800 bytes.
            glBufferData(GL_ARRAY_BUFFER, textCoordBufferRed.limit() * 4,
                    textCoordBufferRed, GL_STATIC_DRAW);
        }

        final FloatBuffer textCoordBufferGreen = mCoordsBuffers.getTextCoordBufferGreen();
        if (textCoordBufferGreen != null)
        {
            mTextCoord1BufferHandle = generateBufferHandle();
            glBindBuffer(GL_ARRAY_BUFFER, mTextCoord1BufferHandle);
            glBufferData(GL_ARRAY_BUFFER, textCoordBufferGreen.limit() * 4,
                    textCoordBufferGreen, GL_STATIC_DRAW);
        }

        final FloatBuffer textCoordBufferBlue = mCoordsBuffers.getTextCoordBufferBlue();
        if (textCoordBufferBlue != null)
        {
            mTextCoord2BufferHandle = generateBufferHandle();
            glBindBuffer(GL_ARRAY_BUFFER, mTextCoord2BufferHandle);
            glBufferData(GL_ARRAY_BUFFER, textCoordBufferBlue.limit() * 4,
                    textCoordBufferBlue, GL_STATIC_DRAW);
        }
    }

    @Override
    public void draw(final @NonNull float[] transformMatrix)
    {
        final GLTexture videoTexture = mRenderer.getGLSurfaceTexture();
        if (videoTexture != null)
        {
            mFpvShader.enable();
            videoTexture.enable();

            glUniform1i(mProgramTexture, 0);
            glUniformMatrix4fv(mProgramTransformMatrix, 1, false, transformMatrix, 0);
            // Uploaded on every draw, so changes to the stored color array take effect at once.
            glUniform4fv(mProgramAdditionalColor, 1, mAdditionalColor, 0);

            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mIndicesBufferHandle);
            glBindBuffer(GL_ARRAY_BUFFER, mPositionBufferHandle);
            glEnableVertexAttribArray(mProgramPosition);
            glVertexAttribPointer(mProgramPosition, 2, GL_FLOAT, false, 0, 0);
            glBindBuffer(GL_ARRAY_BUFFER, mColorBufferHandle);
            glEnableVertexAttribArray(mProgramColor);
            glVertexAttribPointer(mProgramColor, 4, GL_FLOAT, false, 0, 0);

            // Each coordinate set has 2 floats per vertex; TexCoord0, 1 and 2 take the red, green
            // and blue sets, in that order.
            glBindBuffer(GL_ARRAY_BUFFER, mTextCoord0BufferHandle);
            glEnableVertexAttribArray(mProgramTexCoord0);
            glVertexAttribPointer(mProgramTexCoord0, 2, GL_FLOAT, false, 0, 0);

            glBindBuffer(GL_ARRAY_BUFFER, mTextCoord1BufferHandle);
            glEnableVertexAttribArray(mProgramTexCoord1);
            glVertexAttribPointer(mProgramTexCoord1, 2, GL_FLOAT, false, 0, 0);

            glBindBuffer(GL_ARRAY_BUFFER, mTextCoord2BufferHandle);
            glEnableVertexAttribArray(mProgramTexCoord2);
            glVertexAttribPointer(mProgramTexCoord2, 2, GL_FLOAT, false, 0, 0);

            float scale;
            // A custom scale of 0.8 always wins; 0 or -1 falls back to the calibrated view scale.
            if (mCustomScale > 0.0f)
            {
                scale = mCustomScale;
            }
            else {
                scale = mEyesCalibrationPreferences.getViewScale();
            }
            float tx = mEyesCalibrationPreferences.getPanH();
            float ty = mEyesCalibrationPreferences.getPanV();

            int twidth = mRenderer.getTextureWidth();
            int theight = mRenderer.getTextureHeight();

            float offset = mEyesCalibrationPreferences.getIpdOffset() *
                    (mSide == 0 ? -1 : 1);
            tx += offset;

            if (twidth == theight)
            {
                glUniform2f(mProgramTextureCoordScale, scale, scale);
                glUniform2f(mProgramTextureCoordOffset, tx / mMetricsWidth, ty / mMetricsHeight);
            }
            else {
                float ratio = (float) twidth / theight;

                if (ratio > 1.0f)
                {
                    glUniform2f(mProgramTextureCoordScale, scale, scale * ratio);
                    glUniform2f(mProgramTextureCoordOffset, tx / mMetricsWidth, ty * ratio / mMetricsHeight);
                }
                else {
                    glUniform2f(mProgramTextureCoordScale, scale / ratio, scale);
                    glUniform2f(mProgramTextureCoordOffset, tx / (mMetricsWidth * ratio), ty / mMetricsHeight);
                }
            }

            glUniform1i(mProgramLensLimits, 0);
            glUniform2f(mProgramEyeToSourceScale, 2.0f / mMetricsWidth, 2.0f / mMetricsHeight);
            glUniform2f(mProgramEyeToSourceOffset, mEyesOffsetX/mMetricsWidth, 0);

            glDrawElements(GL_TRIANGLES, mCoordsBuffers.getIndicesBuffer().limit(),
                    GL_UNSIGNED_SHORT, 0);

            // Every attribute array enabled above is disabled again, so later draws on the same
            // context do not read from them.
            glDisableVertexAttribArray(mProgramTexCoord2);
            glDisableVertexAttribArray(mProgramTexCoord1);
            glDisableVertexAttribArray(mProgramTexCoord0);
            glDisableVertexAttribArray(mProgramColor);
            glDisableVertexAttribArray(mProgramPosition);

            videoTexture.disable();
            mFpvShader.disable();
        }
        else
        {
            Log.e(TAG, "Eye tex is null.");
        }
    }

    /**
     * Takes effect on the next draw; 0 or a negative value returns to the calibrated view scale.
     */
    public void setCustomScale(final float customScale)
    {
        mCustomScale = customScale;
    }
}
