/*
 * Draws one eye's mesh textured with the renderer's current video texture, using buffer handles
 * and uniform locations inherited from FpvObject. draw binds the index, position and color
 * buffers. It then derives the texture scale and offset from the calibration preferences and the
 * texture's aspect ratio, issues one indexed triangle draw, and disables what it enabled. While
 * the renderer has no texture, nothing is drawn and an error is logged.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.support.annotation.NonNull;
import android.util.Log;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.buffer.textures.GLTexture;

import static android.opengl.GLES20.*;

public class FpvCrossOverlay extends FpvObject
{
    private static final String TAG = "FpvCrossOverlay";

    @NonNull
    private final FpvGLRenderer mRenderer;

    public FpvCrossOverlay(final int side, final @NonNull FpvGLRenderer fpvGLRenderer,
            final @NonNull GLShader fpvShader, final @NonNull FpvCoordsBuffers coordsBuffers,
            final @NonNull FpvEyesCalibrationPreferences eyesCalibrationPreferences)
    {
        super(side, fpvShader, coordsBuffers, eyesCalibrationPreferences);

        mRenderer = fpvGLRenderer;
    }

    @Override
    public void draw(final @NonNull float[] transformMatrix)
    {
        final GLTexture videoTexture = mRenderer.getGLSurfaceTexture();
        if (videoTexture != null)
        {
            mFpvShader.enable();
            videoTexture.enable();

            // The sampler reads from texture unit 0.
            glUniform1i(mProgramTexture, 0);
            glUniformMatrix4fv(mProgramTransformMatrix, 1, false, transformMatrix, 0);

            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mIndicesBufferHandle);
            glBindBuffer(GL_ARRAY_BUFFER, mPositionBufferHandle);
            glEnableVertexAttribArray(mProgramPosition);
            // Positions are 2 floats per vertex and colors 4, tightly packed (stride 0) and
            // starting at offset 0 of the bound buffer objects.
            glVertexAttribPointer(mProgramPosition, 2, GL_FLOAT, false, 0, 0);
            glBindBuffer(GL_ARRAY_BUFFER, mColorBufferHandle);
            glEnableVertexAttribArray(mProgramColor);
            glVertexAttribPointer(mProgramColor, 4, GL_FLOAT, false, 0, 0);

            float scale = mEyesCalibrationPreferences.getViewScale();
            float tx = mEyesCalibrationPreferences.getPanH();
            float ty = mEyesCalibrationPreferences.getPanV();
            int twidth = mRenderer.getTextureWidth();
            int theight = mRenderer.getTextureHeight();

            // Side 0 shifts by minus the IPD offset and any other side by plus it; an offset of 10
            // moves the two eyes to -10 and +10 from the calibrated pan.
            float offset = mEyesCalibrationPreferences.getIpdOffset() *
                    (mSide == 0 ? -1 : 1);
            tx += offset;

            if (twidth == theight) {
                glUniform2f(mProgramTextureCoordScale, scale, scale);
                glUniform2f(mProgramTextureCoordOffset, tx / mMetricsWidth, ty / mMetricsHeight);
            }
            else
            {
                // A 1280x720 texture gives a ratio of about 1.78, so the vertical scale and
                // vertical offset are multiplied by 1.78. A portrait texture (ratio below 1)
                // instead divides the horizontal scale by the ratio and multiplies the width in
                // the offset's divisor by it.
                float ratio = (float) twidth / theight;

                if (ratio > 1.0f) {
                    glUniform2f(mProgramTextureCoordScale, scale, scale * ratio);
                    glUniform2f(mProgramTextureCoordOffset, tx / mMetricsWidth, ty * ratio / mMetricsHeight);
                }
                else {
                    glUniform2f(mProgramTextureCoordScale, scale / ratio, scale);
                    glUniform2f(mProgramTextureCoordOffset, tx / (mMetricsWidth * ratio), ty / mMetricsHeight);
                }
            }

            // 2/width and 2/height map the metrics size onto clip space's span of 2; the eye
            // offset shifts horizontally only.
            glUniform2f(mProgramEyeToSourceScale, 2.0f/mMetricsWidth, 2.0f/mMetricsHeight);
            glUniform2f(mProgramEyeToSourceOffset, mEyesOffsetX/mMetricsWidth, 0);

            // The element count is the index buffer's limit, which is the count from the first
            // line of its asset.
            glDrawElements(GL_TRIANGLES, mCoordsBuffers.getIndicesBuffer().limit(),
                    GL_UNSIGNED_SHORT, 0);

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
}
