package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.GLShaderFactory;
import com.renrinix.freeflight.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * FPV renderer of the eyes calibration: each eye also shows a cross at the centre of its image,
 * which the user lines up while moving, spacing and scaling the images.
 */
public class FpvEyesCalibrationGLRenderer extends FpvGLRenderer {

    /**
     * The crosses stay null until the surface is created with a loaded shader, so every use checks
     * for null.
     */
    @Nullable
    private FpvCrossOverlay mLeftCross;
    @Nullable
    private FpvCrossOverlay mRightCross;

    public FpvEyesCalibrationGLRenderer(@NonNull Context context, @Nullable Listener listener,
                                        @NonNull FpvCoordsBuffers coordsBuffers,
                                        @NonNull FpvEyesCalibrationPreferences eyesCalibrationPreferences,
                                        boolean createSurfaceTexture) {
        super(context, listener, coordsBuffers, eyesCalibrationPreferences, createSurfaceTexture);
    }

    @Override
    @WorkerThread
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        final GLShader crossShader = GLShaderFactory.load(mContext.getResources(),
                R.raw.fpv_cross_vertex_shader, R.raw.fpv_cross_fragment_shader);
        // If the shader gives null, there are no crosses and the calibration shows only the
        // images.
        if (crossShader != null) {
            // Both crosses share one shader and get the same coordinate buffers and calibration
            // preferences as the eyes.
            mLeftCross = new FpvCrossOverlay(FpvObject.SIDE_LEFT, this, crossShader, mCoordsBuffers, mEyesCalibrationPreferences);
            mRightCross = new FpvCrossOverlay(FpvObject.SIDE_RIGHT, this, crossShader, mCoordsBuffers, mEyesCalibrationPreferences);
        }
    }

    @Override
    @WorkerThread
    protected void onEyeSizeChanged(float eyeWidth, float eyeHeight) {
        if (mLeftCross != null) {
            mLeftCross.setMetricsSize(eyeWidth, eyeHeight);
        }
        if (mRightCross != null) {
            mRightCross.setMetricsSize(eyeWidth, eyeHeight);
        }
    }

    @Override
    @WorkerThread
    protected void drawEyeOverlay(int side) {
        // Any side other than SIDE_LEFT draws the right cross.
        final FpvCrossOverlay cross = side == FpvObject.SIDE_LEFT ? mLeftCross : mRightCross;
        if (cross != null) {
            cross.draw(mTransformMatrix);
        }
    }
}
