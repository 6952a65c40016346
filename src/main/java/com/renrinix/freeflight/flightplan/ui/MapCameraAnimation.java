/*
 * Drives a one-second burst of map redraws on the main looper. start() records the time and posts
 * a runnable; at most about every DELAY_MS it passes the map's current projection and camera
 * position to each listener and requests a GL render. The runnable reposts itself until stop()
 * clears mRunning and the handler, or until ANIMATION_DURATION_MS has passed since start(). The
 * listener list is the caller's own object and is read on every frame.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.map.MapGLRenderingView;

import java.util.List;

public class MapCameraAnimation
{
    public interface CameraChangedListener
    {
        void onMapCameraChanged(@NonNull IProjection projection, @NonNull CameraPosition position);
    }


    private static final int NS_IN_MS = 1000 * 1000;
    private static final int WANTED_FPS = 45;
    /**
     * Integer division: 1000 / 45 gives 22 ms between frames, about 45 frames per second.
     */
    private static final int DELAY_MS = 1000 / WANTED_FPS;
    private static final int ANIMATION_DURATION_MS = 1000;

    /**
     * Volatile, so a stop() made on another thread is seen by the next run on the main looper.
     */
    private volatile boolean mRunning = false;

    @NonNull
    private final List<CameraChangedListener> mCameraChangedListeners;

    @NonNull
    private final Handler mAnimationHandler;

    @NonNull
    private final IMap mMap;

    @NonNull
    private final MapGLRenderingView mRenderingView;

    private long mStartTime;
    private long mLastTime;


    public MapCameraAnimation(@NonNull IMap map, @NonNull MapGLRenderingView glRenderingView, @NonNull List<CameraChangedListener> cameraChangedListener)
    {
        super();

        mAnimationHandler = new Handler(Looper.getMainLooper());
        mMap = map;
        mRenderingView = glRenderingView;
        mCameraChangedListeners = cameraChangedListener;
    }


    public void start()
    {
        // Both times start equal, so the first run sees 0 ms since the last frame and waits a full
        // DELAY_MS before rendering.
        mStartTime = mLastTime = System.nanoTime();
        mRunning = true;
        mAnimationHandler.post(new TreatmentRunnable());
    }


    public void stop()
    {
        mRunning = false;
        mAnimationHandler.removeCallbacksAndMessages(null);
    }


    private class TreatmentRunnable implements Runnable
    {
        @Override
        public void run()
        {
            long currentNanoSecond = System.nanoTime();
            long elapsedMillisecond = (currentNanoSecond - mStartTime) / NS_IN_MS;
            if (mRunning && elapsedMillisecond < ANIMATION_DURATION_MS)
            {
                // ajust the delay time.
                long delayBeforeNextFrame = DELAY_MS - ((currentNanoSecond - mLastTime) / NS_IN_MS);
                // Example: 10 ms since the last frame gives 22 - 10 = 12, so it only reposts for
                // 12 ms; 25 ms gives -3, so it renders now and then waits a full 22 ms.
                if (delayBeforeNextFrame <= 0)
                {
                    // launch the rendering
                    for (CameraChangedListener listener : mCameraChangedListeners)
                    {
                        listener.onMapCameraChanged(mMap.getProjection(), mMap.getCameraPosition());
                    }
                    mRenderingView.requestRender();

                    // store time and schedule the next frame.
                    mLastTime = System.nanoTime();
                    delayBeforeNextFrame = DELAY_MS;
                }
                mAnimationHandler.postDelayed(this, delayBeforeNextFrame);
            }
        }
    }
}
