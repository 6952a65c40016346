package com.renrinix.freeflight.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.List;

/**
 * The phone's back camera, previewed into a surface texture (FPV view of the phone camera).
 */
@SuppressWarnings("deprecation")
public class CameraController
{
    private static final String TAG = "CameraController";

    /** Value of a view angle that is not known. */
    private static final float UNKNOWN_ANGLE = -1.f;

    /**
     * Read only in initCamera, so a later rotation of the display does not change the preview
     * orientation.
     */
    private final int mDisplayRotation;

    @Nullable
    private Camera mCamera;
    /**
     * Stays -1 until a back camera is found; getDisplayOrientation reads the info of this id, so
     * it runs only after a camera opened.
     */
    private int mCameraId = -1;
    @Nullable
    private Camera.Size mPreviewSize;

    /**
     * @param displayRotation one of the Surface.ROTATION_* values of the display
     */
    public CameraController(@NonNull Context context, int displayRotation)
    {
        mDisplayRotation = displayRotation;
    }

    /**
     * Opens the back camera and picks the preview size whose ratio is closest to the destination
     * view's, the larger one on a tie. Without a camera the preview size stays null.
     */
    public void initCamera(int destinationWidth, int destinationHeight)
    {
        mCameraId = findBackCamera();
        if (mCameraId < 0) {
            Log.w(TAG, "no back camera");
            return;
        }
        // Camera.open throws when the camera is in use or unavailable; the session then has no
        // camera, and every other method does nothing or returns its unknown value.
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open camera " + mCameraId, e);
            mCamera = null;
            return;
        }
        if (mCamera == null) {
            return;
        }

        // Without a chosen size the camera keeps its own default preview size, yet getPreviewSize
        // returns null.
        final Camera.Parameters parameters = mCamera.getParameters();
        mPreviewSize = choosePreviewSize(parameters.getSupportedPreviewSizes(), destinationWidth, destinationHeight);
        if (mPreviewSize != null) {
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            mCamera.setParameters(parameters);
        }
        mCamera.setDisplayOrientation(getDisplayOrientation());
    }

    @Nullable
    public Camera.Size getPreviewSize()
    {
        return mPreviewSize;
    }

    public void startPreview(@NonNull SurfaceTexture surfaceTexture)
    {
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
                mCamera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "cannot start the preview", e);
            }
        }
    }

    /**
     * Releases the camera, so a new preview needs initCamera again first.
     */
    public void stopPreview()
    {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Reads the parameters anew on each call; -1 before initCamera or after stopPreview.
     */
    public float getHorizontalViewAngle()
    {
        return mCamera != null ? mCamera.getParameters().getHorizontalViewAngle() : UNKNOWN_ANGLE;
    }

    public float getVerticalViewAngle()
    {
        return mCamera != null ? mCamera.getParameters().getVerticalViewAngle() : UNKNOWN_ANGLE;
    }

    private static int findBackCamera()
    {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        // The first back-facing camera in index order wins; the info object is reused for each
        // index.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null for a null or empty list. Example: destination 1920x1080 gives a target of 1.778;
     * 1280x720 has delta 0 and 640x480 has delta 0.444, so 1280x720 wins.
     */
    @Nullable
    static Camera.Size choosePreviewSize(@Nullable List<Camera.Size> sizes, int destinationWidth, int destinationHeight)
    {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // A height of 0 or less makes the target 0, so the size with the smallest width-to-height
        // ratio wins.
        final float targetRatio = destinationHeight > 0 ? (float) destinationWidth / destinationHeight : 0;
        Camera.Size best = null;
        float bestDelta = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            final float delta = Math.abs((float) size.width / size.height - targetRatio);
            // Sizes with the same ratio give the same float (1920/1080 and 1280/720 are both
            // 16/9), so the exact tie test holds and the larger area, 1920x1080, wins.
            if (best == null || delta < bestDelta
                    || (delta == bestDelta && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDelta = delta;
            }
        }
        return best;
    }

    private int getDisplayOrientation()
    {
        final int degrees;
        switch (mDisplayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_0:
            default:
                degrees = 0;
                break;
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // Sensor orientation minus display rotation, kept in 0..359 by the +360, since Java's %
        // keeps a negative sign. Example: sensor 90 with ROTATION_90 gives 0; with ROTATION_0 it
        // gives 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
