/*
 * Video-mode camera settings HUD: it copies the drone model's frame rate, video resolution,
 * recording state and recording time into its views, and lets the record button start or stop
 * recording. updateView pulls each value from the model. Each update method compares the value
 * with a cached copy, so a view is only touched when its value changes. While the model reports
 * recording started, a java.util.Timer on its own thread fires every second, and each tick posts a
 * duration refresh to the UI thread; any other recording state, or destroy, cancels that timer. A
 * click disables the record button until the next state change enables it again.
 */
package com.renrinix.freeflight.piloting.ui.settings.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.MetricsServant;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class VideoSettingsHudView extends CameraSettingsHudView {

    /**
     * Period of the recording-time refresh; the first tick fires with no delay.
     */
    private static final int TIMER_REFRESH_MS = 1000;
    /**
     * Last values shown; starting at -1 makes the first update write the view unless the model
     * itself reports -1.
     */
    private int mFrameRate = -1;
    private int mVideoResolutions = -1;

    @NonNull
    private final ImageButton mRecordButton;
    /**
     * Cached recording state, starting at -1 so the first reported state sets the button icon and
     * enabled state.
     */
    private int mMediaRecordingState = -1;

    /**
     * Timer and task are set together while recording is reported started, and cancelRecordTimer
     * clears them together.
     */
    @Nullable
    private Timer mRecordingDurationTimer;

    @NonNull
    private final TextView mFrameRateView;

    @NonNull
    private final TextView mRecordingTimeView;
    @Nullable
    private TimerTask mRecordingDurationTimerTask;
    /**
     * Recording start on the SystemClock.elapsedRealtime clock; a value of 0 or less means the
     * last duration is shown instead of a live count.
     */
    private long mRecordStartTime;
    private boolean mDroneConnected;
    /**
     * Duration in milliseconds, shown when the drone is disconnected or no start time is set.
     */
    private long mLastRecordingDuration;

    @NonNull
    private final MetricsServant mMetricsServant;

    public VideoSettingsHudView(@NonNull Context context, @NonNull DroneModel droneModel, @NonNull UIController.OnBackButtonClickListener backButtonClickListener, @NonNull CameraSettingsHudView.CameraSettingsModeListener cameraSettingsModeListener, @NonNull HudView.OnSettingsButtonClickListener settingsButtonClickListener) {
        super(context, R.layout.activity_hud_video_settings, droneModel, backButtonClickListener, cameraSettingsModeListener, settingsButtonClickListener);

        mMetricsServant = new MetricsServant(context.getResources());

        mRecordButton = (ImageButton) findViewById(R.id.button_record);
        mFrameRateView = (TextView) findViewById(R.id.text_frame_rate);
        mRecordingTimeView = (TextView) findViewById(R.id.text_recording_time);

        FontUtils.applyFont(context, mFrameRateView);
        FontUtils.applyFont(context, mRecordingTimeView);

        // updateView runs last because it reads the views found above and may start the timer if
        // recording is already under way.
        initButtonsAndMenus();
        updateView();
    }

    private void initButtonsAndMenus() {
        mModeMenu.updateMenuButton(0);

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the drone is disconnected nothing is sent and the button stays enabled.
                if (mDroneModel.getConnectionState().isDroneConnected()) {
                    // Stays disabled until updateMediaRecordState receives a different state and
                    // enables it again; this blocks a second command while the first is pending.
                    mRecordButton.setEnabled(false);

                    // 1 means recording is stopped
                    if (mDroneModel.getMediaRecordingState() == DroneModel.MEDIA_RECORDING_STOPPED) {
                        mDroneModel.startMediaRecording();
                    } else {
                        // Any state other than stopped, including unknown codes, sends stop.
                        mDroneModel.stopMediaRecording();
                    }
                }
            }
        });

        mRecordButton.setOnTouchListener(mRecordButtonTouchListener);
    }

    @Override
    public void destroy() {
        // Cancelled first so no new tick is scheduled once the view is destroyed.
        cancelRecordTimer();
        super.destroy();
    }

    @Override
    public void updateView() {
        super.updateView();

        // The refreshes posted by the two duration updates run later on the UI thread and read the
        // fields at that time, so they see both the start time and the connection flag set here.
        updateFrameRate(mDroneModel.getFrameRate());
        updateVideoResolutions(mDroneModel.getVideoResolutionsWithDefault());
        updateMediaRecordState(mDroneModel.getMediaRecordingState());
        updateRecordStartTime(mDroneModel.getRecordingStartTime(), mDroneModel.getLastRecordingDuration());
        updateDroneConnected(mDroneModel.getConnectionState().isDroneConnected());
    }

    private void updateFrameRate(int value) {
        if (mFrameRate != value) {
            mFrameRate = value;
            // An unknown rate clears the label instead of keeping the old one.
            switch (mFrameRate) {
                case DroneModel.FRAME_RATE_24_FPS:
                    mFrameRateView.setText(R.string.camera_settings_24_fps);
                    break;
                case DroneModel.FRAME_RATE_25_FPS:
                    mFrameRateView.setText(R.string.camera_settings_25_fps);
                    break;
                case DroneModel.FRAME_RATE_30_FPS:
                    mFrameRateView.setText(R.string.camera_settings_30_fps);
                    break;
                default:
                    mFrameRateView.setText("");
                    break;
            }
        }
    }

    private void updateVideoResolutions(int value) {
        if (mVideoResolutions != value) {
            mVideoResolutions = value;
            mDefinitionView.setText(
                    // '0' - 1080p, anything else - 720p
                    (mVideoResolutions == DroneModel.VIDEO_RESOLUTIONS_REC1080_STREAM480) ? R.string.camera_settings_definition_1080p : R.string.camera_settings_definition_720p
            );
        }
    }

    private void updateMediaRecordState(int recordState) {
        if (mMediaRecordingState != recordState) {
            mMediaRecordingState = recordState;

            switch (mMediaRecordingState) {
                case DroneModel.MEDIA_RECORDING_STARTED:
                    // Cancel first so an earlier timer is never left running beside the new one.
                    cancelRecordTimer();

                    mRecordButton.setImageResource(R.drawable.btn_rec_stop);
                    scheduleRecordingTimerTask();

                    mRecordButton.setEnabled(true);
                    break;

                case DroneModel.MEDIA_RECORDING_STOPPED:
                    cancelRecordTimer();

                    mRecordButton.setImageResource(R.drawable.btn_rec_play);
                    mRecordButton.setEnabled(true);
                    break;

                // Any state other than started or stopped stops the timer and disables the button
                // until a started or stopped state arrives.
                default:
                    cancelRecordTimer();

                    mRecordButton.setImageResource(R.drawable.btn_rec_play);
                    mRecordButton.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * The text is reposted only when either value differs from the cached one.
     */
    public void updateRecordStartTime(long timestamp, long lastRecordDuration) {
        if (mRecordStartTime != timestamp || mLastRecordingDuration != lastRecordDuration) {
            mRecordStartTime = timestamp;
            mLastRecordingDuration = lastRecordDuration;
            updateDurationText();
        }
    }

    /**
     * A connection change switches the text between the live elapsed time and the stored last
     * duration.
     */
    public void updateDroneConnected(boolean connected) {
        if (mDroneConnected != connected) {
            mDroneConnected = connected;
            updateDurationText();
        }
    }

    private void cancelRecordTimer() {
        if (mRecordingDurationTimer != null) {
            // A cancelled Timer cannot be reused, so the reference is dropped and
            // scheduleRecordingTimerTask builds a new one.
            mRecordingDurationTimer.cancel();
            mRecordingDurationTimer = null;
        }

        if (mRecordingDurationTimerTask != null) {
            mRecordingDurationTimerTask.cancel();
            mRecordingDurationTimerTask = null;
        }
    }

    private void scheduleRecordingTimerTask() {
        // Each recording gets a fresh Timer; a delay of 0 runs the first tick at once, then one
        // every TIMER_REFRESH_MS on the timer's background thread.
        mRecordingDurationTimer = new Timer();
        mRecordingDurationTimerTask = new RecordDurationTimerTask();
        mRecordingDurationTimer.schedule(mRecordingDurationTimerTask, 0, TIMER_REFRESH_MS);
    }

    private void updateDurationText() {
        // Called from the timer thread as well as the UI thread, so the text change is posted to
        // the view to run on the UI thread.
        mRecordingTimeView.post(new Runnable() {
            @Override
            public void run() {
                long duration;
                // Live value: a start of 60000 with elapsedRealtime at 125500 gives 65500 ms,
                // which toSeconds truncates to 65.
                if (mDroneConnected && mRecordStartTime > 0) {
                    duration = SystemClock.elapsedRealtime() - mRecordStartTime;
                } else {
                    duration = mLastRecordingDuration;
                }
                mRecordingTimeView.setText(mMetricsServant.formatRecordDuration(TimeUnit.MILLISECONDS.toSeconds(duration)));
            }
        });
    }

    @Override
    public void startEnterTransition() {
        fadeIn(mModeMenu);
        fadeIn(mSettingsButton);
        fadeIn(mRecordButton);
        fadeIn(mBottomBar);

        // Only menus whose button is visible are animated, so hidden menus stay hidden.
        if (mAntiFlickeringMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mAntiFlickeringMenu);
        }

        if (mWhiteBalanceMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mWhiteBalanceMenu);
        }
    }

    @Override
    public void startExitTransition() {
        fadeOut(mModeMenu);
        fadeOut(mSettingsButton);
        fadeOut(mRecordButton);

        // Only the bottom bar's fade reports the end of the exit transition to
        // mTransitionListener; the other fades are not awaited.
        fadeOut(mBottomBar).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mTransitionListener != null) {
                    mTransitionListener.onExitTransitionEnd();
                }
            }
        });

        if (mAntiFlickeringMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mAntiFlickeringMenu);
        }

        if (mWhiteBalanceMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mWhiteBalanceMenu);
        }
    }

    /**
     * Runs on the Timer thread and hands off to updateDurationText, which moves the text change
     * onto the UI thread.
     */
    private class RecordDurationTimerTask extends TimerTask {
        @Override
        public void run() {
            updateDurationText();
        }
    }
}
