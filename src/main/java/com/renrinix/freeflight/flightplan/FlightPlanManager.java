package com.renrinix.freeflight.flightplan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.flightplan.mavlink.MavlinkController;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkStateListener;

/**
 * The application's flight plan manager: the {@link MavlinkController} that writes, sends and
 * runs the plan, started and stopped with the application, which also counts the time the plan
 * has been playing (pauses excluded) and reports it each second to a listener.
 */
public class FlightPlanManager extends MavlinkController {

    /**
     * Told of the time the plan has been playing, in seconds.
     */
    public interface TimeElaspedListener {
        void onTimeElapsedChanged(long timeElapsed);
    }

    /**
     * The listener is told once per second while playing.
     */
    private static final long TICK_MS = 1000;

    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private TimeElaspedListener mTimeElaspedListener;

    /**
     * Milliseconds played before the current run of PLAYING.
     */
    private long mElapsedBeforeMs;

    /**
     * Start of the current run of PLAYING, or -1 when not playing.
     */
    private long mPlayingSinceMs = -1;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            notifyTimeElapsed();
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private final MavlinkStateListener mStateListener = new MavlinkStateListener() {
        @Override
        public void onMavlinkStateChanged(int state) {
            switch (state) {
                case MAVLINK_STATE_PLAYING:
                    // Repeated PLAYING events keep the first start time and do not post a second
                    // tick chain.
                    if (mPlayingSinceMs < 0) {
                        // elapsedRealtime keeps counting in deep sleep and is not moved by
                        // wall-clock changes.
                        mPlayingSinceMs = SystemClock.elapsedRealtime();
                        // Removed before posting, so only one tick is ever queued.
                        mHandler.removeCallbacks(mTick);
                        mHandler.post(mTick);
                    }
                    break;
                case MAVLINK_STATE_PAUSED:
                    if (mPlayingSinceMs >= 0) {
                        // Banks the current run. For example, 4500 ms played, a pause, then 2000
                        // ms more gives 6500 ms, reported as 6 s.
                        mElapsedBeforeMs += SystemClock.elapsedRealtime() - mPlayingSinceMs;
                        mPlayingSinceMs = -1;
                    }
                    mHandler.removeCallbacks(mTick);
                    // One last report, so the listener shows the time at the pause.
                    notifyTimeElapsed();
                    break;
                case MAVLINK_STATE_NONE:
                case MAVLINK_STATE_WRITING:
                case MAVLINK_STATE_STOPPED:
                case MAVLINK_STATE_FAIL:
                    // Any other known state restarts the count from 0.
                    resetElapsedTime();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCreateMavlinkFileToSend(@NonNull String filePath) {
            // The file is written by the plan's screen.
        }
    };

    public FlightPlanManager(@NonNull Context context) {
        super(context);
    }

    public void start() {
        addMavlinkStateListener(mStateListener);
    }

    /**
     * Also clears the count, but unlike resetElapsedTime it does not tell the listener.
     */
    public void stop() {
        removeMavlinkStateListener(mStateListener);
        mHandler.removeCallbacks(mTick);
        mPlayingSinceMs = -1;
        mElapsedBeforeMs = 0;
    }

    public void setTimeElaspedListener(@Nullable TimeElaspedListener timeElaspedListener) {
        mTimeElaspedListener = timeElaspedListener;
    }

    /**
     * @return the seconds the plan has been playing, pauses excluded
     */
    public long getTimeElapsed() {
        long elapsedMs = mElapsedBeforeMs;
        if (mPlayingSinceMs >= 0) {
            elapsedMs += SystemClock.elapsedRealtime() - mPlayingSinceMs;
        }
        // Truncated to whole seconds: 1999 ms gives 1.
        return elapsedMs / 1000;
    }

    private void resetElapsedTime() {
        mHandler.removeCallbacks(mTick);
        // The listener hears of a reset only if there was something to clear, so repeated idle
        // states do not send repeated zeros.
        final boolean wasCounting = mPlayingSinceMs >= 0 || mElapsedBeforeMs > 0;
        mPlayingSinceMs = -1;
        mElapsedBeforeMs = 0;
        if (wasCounting) {
            notifyTimeElapsed();
        }
    }

    private void notifyTimeElapsed() {
        // Read once, so the null check and the call use the same listener.
        final TimeElaspedListener listener = mTimeElaspedListener;
        if (listener != null) {
            listener.onTimeElapsedChanged(getTimeElapsed());
        }
    }
}
