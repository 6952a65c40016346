package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.GLShaderFactory;
import com.renrinix.freeflight.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the FPV image twice, side by side, one for each eye of the glasses, through the glasses'
 * distortion mesh ({@link FpvEye}), placed as the eyes calibration says.
 */
public class FpvGLRenderer extends ViewToGLRenderer {

    @NonNull
    protected final FpvCoordsBuffers mCoordsBuffers;
    @NonNull
    protected final FpvEyesCalibrationPreferences mEyesCalibrationPreferences;

    /**
     * Scale of the image in the eyes; 0 or below means the calibrated scale.
     */
    private volatile float mCustomScale = -1.f;

    @Nullable
    private FpvEye mLeftEye;
    @Nullable
    private FpvEye mRightEye;

    private int mWidth;
    private int mHeight;

    public FpvGLRenderer(@NonNull Context context, @Nullable Listener listener,
                         @NonNull FpvCoordsBuffers coordsBuffers,
                         @NonNull FpvEyesCalibrationPreferences eyesCalibrationPreferences,
                         boolean createSurfaceTexture) {
        super(context, listener, createSurfaceTexture);
        mCoordsBuffers = coordsBuffers;
        mEyesCalibrationPreferences = eyesCalibrationPreferences;
    }

    /**
     * @param customScale scale of the image in the eyes; 0 or below for the calibrated one
     */
    public void setCustomScale(float customScale) {
        // The value is kept so that eyes created later, on surface creation, start with it. The
        // field is volatile because it is set off the GL thread and read on it.
        mCustomScale = customScale;
        // Locals keep each null check and call on the same eye object.
        final FpvEye leftEye = mLeftEye;
        final FpvEye rightEye = mRightEye;
        if (leftEye != null) {
            leftEye.setCustomScale(customScale);
        }
        if (rightEye != null) {
            rightEye.setCustomScale(customScale);
        }
    }

    @Override
    @WorkerThread
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        final GLShader eyeShader = GLShaderFactory.load(mContext.getResources(),
                R.raw.fpv_eye_vertex_shader, R.raw.fpv_eye_fragment_shader);
        // If the shader gives null, there are no eyes and each frame is only cleared to black,
        // with the overlays still drawn.
        if (eyeShader != null) {
            mLeftEye = new FpvEye(FpvObject.SIDE_LEFT, this, eyeShader, mCoordsBuffers,
                    mEyesCalibrationPreferences, mCustomScale, null);
            mRightEye = new FpvEye(FpvObject.SIDE_RIGHT, this, eyeShader, mCoordsBuffers,
                    mEyesCalibrationPreferences, mCustomScale, null);
        }
    }

    @Override
    @WorkerThread
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        mWidth = width;
        mHeight = height;
        // Each eye gets half of the width.
        final float eyeWidth = width / 2.f;
        if (mLeftEye != null) {
            mLeftEye.setMetricsSize(eyeWidth, height);
        }
        if (mRightEye != null) {
            mRightEye.setMetricsSize(eyeWidth, height);
        }
        // This is called even without eyes, so overlays still get the size.
        onEyeSizeChanged(eyeWidth, height);
    }

    @Override
    @WorkerThread
    public synchronized void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        // The full viewport comes first, so the clear covers both halves before each eye narrows
        // it.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawEye(FpvObject.SIDE_LEFT, mLeftEye);
        drawEye(FpvObject.SIDE_RIGHT, mRightEye);
    }

    @WorkerThread
    private void drawEye(int side, @Nullable FpvEye eye) {
        // Example: a width of 1920 puts the left eye at x 0 and the right eye at x 960, each 960
        // wide.
        final int eyeWidth = mWidth / 2;
        GLES20.glViewport(side == FpvObject.SIDE_LEFT ? 0 : eyeWidth, 0, eyeWidth, mHeight);
        if (eye != null) {
            eye.draw(mTransformMatrix);
        }
        // The overlay is drawn after the eye while the viewport is still set, so it lands in the
        // same half.
        drawEyeOverlay(side);
    }

    /**
     * Called on the GL thread with the size of one eye; for subclasses drawing over the eyes.
     */
    @WorkerThread
    protected void onEyeSizeChanged(float eyeWidth, float eyeHeight) {
    }

    /**
     * Called on the GL thread after each eye is drawn, its viewport set; for subclasses drawing
     * over the eyes.
     */
    @WorkerThread
    protected void drawEyeOverlay(int side) {
    }
}
