/*
 * Shows the camera recording panel: a photo/video switch with matching icons, a format label, and
 * a counter that holds either the elapsed video time or the stored photo count. Callers push drone
 * state through the public update methods. Each method caches its value and redraws only when the
 * value changes and the current camera mode uses it, and updateCameraMode redraws from those
 * caches. While recording, a Timer refreshes the duration every second on its own thread and posts
 * the text back to the view. The record button must be attached with setRecordingVideoButtonView
 * before updateRecordingState is called, and button clicks are broadcast to the registered
 * RecordingButtonsClickListeners.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.ui.PilotingHudView;
import com.renrinix.freeflight.piloting.ui.settings.camera.CameraSettingsHudView;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.MetricsServant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RecordingView extends RelativeLayout {

    /**
     * Drawable levels given to the photo and video icons; the icon of the selected mode gets level
     * 1 and the other gets level 0.
     */
    public static final int MODE_UNSELECTED_LEVEL = 0;
    public static final int MODE_SELECTED_LEVEL = 1;
    public static final int PRESS_ANIM_DURATION_MS = 50;
    public static final float PRESS_ANIM_SCALE = 1.1f;
    /**
     * Pads to three digits with zeros: 7 shows as 007, while 1234 keeps all four digits.
     */
    private static final String PHOTO_COUNT_FORMAT = "%03d";
    private static final int TIMER_REFRESH_MS = 1000;
    /**
     * Line spacing multiplier applied, together with the small text size, to the snapshot and
     * fisheye format labels.
     */
    private final static float LINE_SPACING_MULTIPLIER = 0.7f;

    private final float mFormatTextSizeNormal;
    private final float mFormatTextSizeSmall;

    @NonNull
    private final MetricsServant mMetricsServant;
    @NonNull
    private final View mOptionsView;
    @NonNull
    private final TextView mFormatTextView;
    @NonNull
    private final TextView mCounterTextView;
    @NonNull
    private final View mModeView;
    @NonNull
    private final View mVideoSettingsView;
    @NonNull
    private final List<RecordingButtonsClickListener> mRecordingButtonsClickListeners = new ArrayList<>();
    @NonNull
    ImageView mPhotoView;
    @NonNull
    ImageView mVideoView;
    @NonNull
    Switch mModeSwitchView;
    @Nullable
    private Timer mRecordingDurationTimer;
    @Nullable
    private TimerTask mRecordingDurationTimerTask;

    /**
     * Cached drone state. The -1 and -2 starting values let the first reported value pass the
     * change checks in the update methods, unless it equals the starting value.
     */
    private int mCameraMode = -1;
    private int mVideoResolutions = -2;
    private int mPictureFormat = -1;
    private int mMediaRecordingState = -1;
    private int mPhotoCount = -1;
    private RecordingVideoButtonView mRecordImageView;

    /**
     * Compared against SystemClock.elapsedRealtime in milliseconds in updateDurationText; a value
     * of 0 or less means no live time is computed.
     */
    private long mRecordStartTime;
    private long mLastRecordingDuration;
    private boolean mDroneConnected;
    private CameraSettingsHudView.RecordingModeListener mRecordingModeListener;
    // Capture event only when user click/touch the switch, not when the the switch automatically changes
    CompoundButton.OnCheckedChangeListener mSwitchModeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means video and unchecked means photo. The mode is only reported here; the
            // icons change only when updateCameraMode is called.
            if (isChecked) {
                if (mRecordingModeListener != null) {
                    mRecordingModeListener.onRecordingModeChanged(PilotingHudView.MODE_VIDEO);
                }
            } else {
                if (mRecordingModeListener != null) {
                    mRecordingModeListener.onRecordingModeChanged(PilotingHudView.MODE_PHOTO);
                }
            }
        }
    };

    public RecordingView(Context context) {
        this(context, null);
    }

    public RecordingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated directly into this view, so the findViewById lookups below return
        // this view's own children.
        final View view = inflate(context, R.layout.activity_piloting_recording_view, this);
        mFormatTextView = (TextView) view.findViewById(R.id.text_format);
        mCounterTextView = (TextView) view.findViewById(R.id.text_counter);

        mVideoSettingsView = view.findViewById(R.id.recording_view_video_settings);
        mOptionsView = view.findViewById(R.id.button_options);
        mPhotoView = (ImageView) view.findViewById(R.id.piloting_recording_switch_photo);
        mVideoView = (ImageView) view.findViewById(R.id.piloting_recording_switch_video);
        mModeSwitchView = (Switch) view.findViewById(R.id.piloting_recording_mode_switch);
        mModeSwitchView.setOnCheckedChangeListener(mSwitchModeCheckedChangeListener);

        mModeView = view.findViewById(R.id.recording_view_video_settings);
        // Tapping this area toggles the switch while the listener is attached, so it reports a
        // mode change just as touching the switch does.
        mModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mModeSwitchView.toggle();
            }
        });
        final Resources resources = getResources();
        mMetricsServant = new MetricsServant(resources);

        mFormatTextSizeNormal = resources.getDimension(R.dimen.piloting_recording_view_text_size);
        mFormatTextSizeSmall = resources.getDimension(R.dimen.piloting_recording_view_text_size_small);

        mOptionsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RecordingButtonsClickListener listener : mRecordingButtonsClickListeners) {
                    listener.onRecordSettingsButtonClick();
                }
            }
        });

        // Fonts are applied only at runtime, not in the layout editor preview.
        if (!isInEditMode()) {
            FontUtils.applyFont(context, view);
        }
    }

    /**
     * Detaching the listener around setChecked keeps a position change driven by the reported
     * camera mode from being sent back to mRecordingModeListener as a user choice.
     */
    private void changeSwitchPosition(boolean checked) {
        mModeSwitchView.setOnCheckedChangeListener(null);
        mModeSwitchView.setChecked(checked);
        mModeSwitchView.setOnCheckedChangeListener(mSwitchModeCheckedChangeListener);
    }

    private void setModePhoto() {
        mPhotoView.setImageLevel(MODE_SELECTED_LEVEL);
        mVideoView.setImageLevel(MODE_UNSELECTED_LEVEL);
    }

    private void setModeVideo() {
        mPhotoView.setImageLevel(MODE_UNSELECTED_LEVEL);
        mVideoView.setImageLevel(MODE_SELECTED_LEVEL);
    }

    public void setRecordingModeListener(CameraSettingsHudView.RecordingModeListener recordingModeListener) {
        mRecordingModeListener = recordingModeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling a ViewGroup does not propagate to its children, so the switch is set
        // explicitly.
        mModeSwitchView.setEnabled(enabled);
    }

    public void setEnabledVideoSettingsView(boolean enabled) {
        mVideoSettingsView.setEnabled(enabled);
    }

    /**
     * Both references are nulled after cancel because a cancelled java.util.Timer cannot schedule
     * again; scheduleRecordingTimerTask builds new ones each time.
     */
    public void cancelRecordTimer() {
        if (mRecordingDurationTimer != null) {
            mRecordingDurationTimer.cancel();
            mRecordingDurationTimer = null;
        }

        if (mRecordingDurationTimerTask != null) {
            mRecordingDurationTimerTask.cancel();
            mRecordingDurationTimerTask = null;
        }
    }

    private void scheduleRecordingTimerTask() {
        mRecordingDurationTimer = new Timer();
        mRecordingDurationTimerTask = new RecordDurationTimerTask();
        // A delay of 0 gives an immediate refresh, followed by one every 1000 ms, all on the
        // Timer's background thread rather than the UI thread.
        mRecordingDurationTimer.schedule(mRecordingDurationTimerTask, 0, TIMER_REFRESH_MS);
    }

    public void updateCameraMode(int cameraMode) {

        mCameraMode = cameraMode;

        // Time lapse leaves the switch and icons where they are; any other unlisted mode is only
        // stored.
        switch (cameraMode) {
            case PilotingHudView.MODE_VIDEO:
                changeSwitchPosition(true);
                setModeVideo();
                updateVideoResolutions();
                // Update record start time and duration
                updateDurationText();
                break;
            case PilotingHudView.MODE_PHOTO:
                changeSwitchPosition(false);
                setModePhoto();

                updatePictureFormat();
                // Update stored photo count
                updatePhotoCount();
                break;
            case PilotingHudView.MODE_TIME_LAPSE:
                updatePictureFormat();
                // Update stored photo count
                updatePhotoCount();
                break;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    public void updateVideoResolutions(int videoResolutions) {
        // The value is stored even outside video mode, so a later updateCameraMode(MODE_VIDEO)
        // shows it.
        if (mVideoResolutions != videoResolutions) {
            mVideoResolutions = videoResolutions;
            if (mCameraMode == PilotingHudView.MODE_VIDEO) {
                updateVideoResolutions();
            }
        }
    }

    private void updateVideoResolutions() {
        // Any value other than the 1080 recording constant, including the initial -2, shows the
        // 720p label.
        mFormatTextView.setText(mVideoResolutions == DroneModel.VIDEO_RESOLUTIONS_REC1080_STREAM480 ? R.string.piloting_definition_1080p
                : R.string.piloting_definition_720p);

        resetFormatTextSize();
    }

    private void resetFormatTextSize() {
        // The sizes come from getDimension in pixels, hence COMPLEX_UNIT_PX. A spacing multiplier
        // of 1.0 undoes the tighter spacing set for the small labels.
        mFormatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFormatTextSizeNormal);
        mFormatTextView.setLineSpacing(0, 1.0f);
    }

    public void updatePictureFormat(int pictureFormat) {
        if (mPictureFormat != pictureFormat) {
            mPictureFormat = pictureFormat;

            // The value is stored in every mode but drawn only in photo or time-lapse mode, where
            // the label shows picture formats.
            if (mCameraMode == PilotingHudView.MODE_PHOTO ||
                    mCameraMode == PilotingHudView.MODE_TIME_LAPSE) {
                updatePictureFormat();
            }
        }
    }

    private void updatePictureFormat() {
        // Snapshot and fisheye labels use the small size and 0.7 line spacing. An unrecognised
        // format leaves the previous label and size unchanged.
        switch (mPictureFormat) {
            case DroneModel.PICTURE_FORMAT_RAW:
                mFormatTextView.setText(R.string.piloting_picture_format_dng);
                resetFormatTextSize();
                break;
            case DroneModel.PICTURE_FORMAT_JPEG:
                mFormatTextView.setText(R.string.piloting_picture_format_jpeg);
                resetFormatTextSize();
                break;
            case DroneModel.PICTURE_FORMAT_SNAPSHOT:
                mFormatTextView.setText(R.string.piloting_picture_format_snap);
                mFormatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFormatTextSizeSmall);
                mFormatTextView.setLineSpacing(0, LINE_SPACING_MULTIPLIER);
                break;
            case DroneModel.PICTURE_FORMAT_JPEG_FISHEYE:
                mFormatTextView.setText(R.string.piloting_picture_format_fish_eye);
                mFormatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFormatTextSizeSmall);
                mFormatTextView.setLineSpacing(0, LINE_SPACING_MULTIPLIER);
                break;
        }
    }

    /**
     * Requires mRecordImageView from setRecordingVideoButtonView. A repeated state is ignored, so
     * a button disabled by a click is re-enabled only when a different started or stopped state
     * arrives.
     */
    public void updateRecordingState(int state) {
        if (mMediaRecordingState != state) {
            mMediaRecordingState = state;
            switch (state) {
                case DroneModel.MEDIA_RECORDING_STARTED:
                    // Any running timer is cancelled before a new one is scheduled, so at most one
                    // timer refreshes the duration.
                    cancelRecordTimer();
                    mRecordImageView.setImageResource(R.drawable.btn_rec_stop);
                    scheduleRecordingTimerTask();
                    // The button is re-enabled only if this view is enabled, so a disabled panel
                    // keeps its record button off.
                    if (isEnabled()) {
                        mRecordImageView.setEnabled(true);
                    }

                    break;
                case DroneModel.MEDIA_RECORDING_STOPPED:
                    cancelRecordTimer();
                    mRecordImageView.setImageResource(R.drawable.btn_rec_play);
                    if (isEnabled()) {
                        mRecordImageView.setEnabled(true);
                    }
                    break;
                // Any state other than started or stopped stops the timer, shows the play image
                // and disables the button.
                default:
                    cancelRecordTimer();
                    mRecordImageView.setImageResource(R.drawable.btn_rec_play);
                    mRecordImageView.setEnabled(false);
                    break;
            }
        }
    }

    public void updateRecordStartTime(long startTime, long lastRecordingDuration) {
        // A change in either value triggers a redraw. A start time of 0 makes updateDurationText
        // fall back to the last recording duration.
        if (mRecordStartTime != startTime || mLastRecordingDuration != lastRecordingDuration) {
            mRecordStartTime = startTime;
            mLastRecordingDuration = lastRecordingDuration;
            updateDurationText();
        }
    }

    public void updateDroneConnected(boolean droneConnected) {
        mDroneConnected = droneConnected;
        updateDurationText();
    }

    /**
     * Does nothing outside video mode. Posting moves the work to the UI thread, because this
     * method also runs on the Timer thread. Example: a start of 100000 ms with elapsedRealtime at
     * 165400 ms gives 65400 ms, truncated to 65 seconds. When disconnected or with no start time,
     * mLastRecordingDuration is shown instead.
     */
    private void updateDurationText() {
        if (mCameraMode == PilotingHudView.MODE_VIDEO) {
            mCounterTextView.post(new Runnable() {
                @Override
                public void run() {
                    long recordingDuration;
                    if (mDroneConnected && mRecordStartTime > 0) {
                        recordingDuration = SystemClock.elapsedRealtime() - mRecordStartTime;
                    } else {
                        recordingDuration = mLastRecordingDuration;
                    }
                    mCounterTextView.setText(mMetricsServant.formatRecordDuration(TimeUnit.MILLISECONDS.toSeconds(recordingDuration)));
                }
            });
        }
    }

    public void updatePhotoCount(int photoCount) {
        if (mPhotoCount != photoCount) {
            mPhotoCount = photoCount;
            if (mCameraMode == PilotingHudView.MODE_PHOTO ||
                    mCameraMode == PilotingHudView.MODE_TIME_LAPSE) {
                updatePhotoCount();
            }
        }
    }

    private void updatePhotoCount() {
        // Negative counts, including the initial -1, show as 000; Locale.US keeps the digits
        // ASCII.
        mCounterTextView.setText(String.format(Locale.US, PHOTO_COUNT_FORMAT, Math.max(0, mPhotoCount)));
    }

    public void addListener(@NonNull RecordingButtonsClickListener listener) {
        // Duplicates are ignored, so each listener is called once per click, in registration
        // order.
        if (!mRecordingButtonsClickListeners.contains(listener)) {
            mRecordingButtonsClickListeners.add(listener);
        }
    }

    public void removeListener(@NonNull RecordingButtonsClickListener listener) {
        mRecordingButtonsClickListeners.remove(listener);
    }

    public void setRecordingVideoButtonView(@NonNull RecordingVideoButtonView recordImageView) {
        mRecordImageView = recordImageView;

        mRecordImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button disables itself on click to block repeat taps until
                // updateRecordingState enables it again.
                mRecordImageView.setEnabled(false);
                for (RecordingButtonsClickListener listener : mRecordingButtonsClickListeners) {
                    listener.onRecordButtonClick();
                }
            }
        });

        mRecordImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Grows to 1.1x on press and returns to 1.0x on release, over 50 ms each.
                // Returning false lets the event continue, so the click listener still fires.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();

                        break;
                }
                return false;
            }
        });

    }

    public interface RecordingButtonsClickListener {
        void onRecordButtonClick();

        void onRecordSettingsButtonClick();
    }

    /**
     * Runs on the Timer thread; updateDurationText posts the text change to the UI thread.
     */
    private class RecordDurationTimerTask extends TimerTask {
        public void run() {
            updateDurationText();
        }
    }
}
