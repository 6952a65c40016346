/*
 * Drives the time-lapse camera settings HUD. It has a picture format menu, a record button that
 * starts or stops media recording, an interval button that shows or hides a vertical slider, and a
 * photo count. Each updateView pulls the format, recording state, interval and photo count from
 * the DroneModel, and the cached fields limit widget writes to changed values. The slider maps the
 * interval's bounded range to integer progress in steps of 0.1. While the user drags it, incoming
 * model intervals are ignored, and the chosen value is sent to the model only on release. The
 * transitions fade the controls, and the exit reports its end when the bottom bar finishes fading
 * out.
 */
package com.renrinix.freeflight.piloting.ui.settings.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.util.HudMenuImageView;
import com.renrinix.freeflight.piloting.ui.util.HudMenuView;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.view.VerticalSlider;

@SuppressLint("ViewConstructor")
public class TimeLapseSettingsHudView
        extends CameraSettingsHudView {

    /**
     * Slider steps per interval unit. For example, bounds of 1.0 to 60.0 give a slider max of 590,
     * and progress 25 means 1.0 + 2.5 = 3.5.
     */
    private static final float SLIDER_RATIO = 10.0f;

    @NonNull
    private final HudMenuImageView mPictureFormatMenu;
    @NonNull
    private final ImageButton mRecordButton;
    @NonNull
    private final View mIntervalButton;
    @NonNull
    private final TextView mIntervalText;
    @NonNull
    private final VerticalSlider mIntervalSlider;
    @NonNull
    private final ImageView mPhotoCountIcon;
    @NonNull
    private final TextView mPhotoCountText;

    /**
     * Last applied values. The -1 start value lets the first differing model value update the
     * widgets.
     */
    private int mPictureFormat = -1;
    private int mMediaRecordingState = -1;
    private int mPhotoCount = -1;

    /**
     * Local copy of the interval bounds and value. The slider writes into it, and updateInterval
     * compares the model's state against it.
     */
    @NonNull
    private final DoubleBoundedState mIntervalState;
    /**
     * mSliderShown tracks whether the slider is visible. mSliderTouched is true from the start of
     * a drag until its release, and blocks model updates in the meantime.
     */
    private boolean mSliderShown;
    private boolean mSliderTouched;

    public TimeLapseSettingsHudView(@NonNull Context context,
                                    @NonNull DroneModel droneModel,
                                    @NonNull UIController.OnBackButtonClickListener backButtonClickListener,
                                    @NonNull CameraSettingsModeListener cameraSettingsModeListener,
                                    @NonNull HudView.OnSettingsButtonClickListener settingsButtonClickListener) {
        super(context, R.layout.activity_hud_time_lapse_settings, droneModel, backButtonClickListener, cameraSettingsModeListener, settingsButtonClickListener);

        mPictureFormatMenu = (HudMenuImageView) findViewById(R.id.menu_picture_format);
        mRecordButton = (ImageButton) findViewById(R.id.button_record);
        mIntervalButton = findViewById(R.id.button_interval);
        // The value and unit texts are looked up inside the interval button, not the whole view.
        mIntervalText = (TextView) mIntervalButton.findViewById(R.id.text_value);
        TextView intervalUnitText = (TextView) mIntervalButton.findViewById(R.id.text_unit);
        mIntervalSlider = (VerticalSlider) findViewById(R.id.slider_interval);
        mPhotoCountIcon = (ImageView) findViewById(R.id.icon_photo_count);
        mPhotoCountText = (TextView) findViewById(R.id.text_photo_count);

        fixPreLollipopTheme(context);
        FontUtils.applyFont(context, mIntervalText, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(context, intervalUnitText);
        FontUtils.applyFont(context, mPhotoCountText);
        initButtonsAndMenus();

        intervalUnitText.setText(R.string.camera_settings_unit_sec);
        // Created before updateView, because updateInterval calls update on it.
        mIntervalState = new DoubleBoundedState();

        updateView();
    }

    private void initButtonsAndMenus() {
        // Marks mode menu item 2 as current for this view.
        mModeMenu.updateMenuButton(2);

        mPictureFormatMenu.setOnItemClickListener(new HudMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(int value) {
                mDroneModel.setPictureFormat(value);
            }
        });
        // Value 2, which the photo view offers, is not added here. The values are passed unchanged
        // to setPictureFormat.
        mPictureFormatMenu.addItem(0, R.drawable.drawable_hud_picture_format_dng);
        mPictureFormatMenu.addItem(1, R.drawable.drawable_hud_picture_format_jpeg);
        mPictureFormatMenu.addItem(3, R.drawable.drawable_hud_picture_format_fish);
        mPictureFormatMenu.setMenuStateListener(mMenuStateListener);

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left enabled when disconnected, as nothing is sent; otherwise only
                // updateMediaRecordState re-enables it, on state 0 or 1.
                if (mDroneModel.getConnectionState().isDroneConnected()) {
                    mRecordButton.setEnabled(false);

                    // STOPPED starts recording, and any other state stops it.
                    if (mDroneModel.getMediaRecordingState() == DroneModel.MEDIA_RECORDING_STOPPED) {
                        mDroneModel.startMediaRecording();
                    } else {
                        mDroneModel.stopMediaRecording();
                    }
                }
            }
        });
        // The touch listener comes from the base class.
        mRecordButton.setOnTouchListener(mRecordButtonTouchListener);

        mIntervalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the slider between VISIBLE and GONE.
                mSliderShown = !mSliderShown;
                mIntervalSlider.setVisibility(mSliderShown ? VerticalSlider.VISIBLE : VerticalSlider.GONE);
            }
        });

        mIntervalSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress back to an interval, for example min 1.0 and progress 25 give
                // 3.5. It updates only the local state and text, not the model.
                float value = progress / SLIDER_RATIO + (float) mIntervalState.getMinBound();
                mIntervalState.updateCurrentValue(value);
                mIntervalText.setText(getResources().getString(R.string.camera_settings_time_lapse_interval, value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSliderTouched = false;
                // The model receives the value only here, on release, as a float.
                mDroneModel.setTimeLapseInterval((float) mIntervalState.getCurrentValue());
            }
        });
    }

    private void fixPreLollipopTheme(@NonNull Context context) {
        // Only the photo count icon is tinted, and only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPhotoCountIcon.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mPhotoCountIcon.getDrawable()));
        }
    }

    @Override
    public void updateView() {
        super.updateView();

        updatePictureFormat(mDroneModel.getPictureFormat());
        updateMediaRecordState(mDroneModel.getMediaRecordingState());
        updateInterval(mDroneModel.getTimeLapseInterval());
        updatePhotoCount(mDroneModel.getPhotoCount());
    }

    private void updatePictureFormat(int format) {
        // The menu selection is refreshed on every call, and the definition text only when the
        // format changes.
        mPictureFormatMenu.updateMenuButton(format != -1 ? format : -1);

        if (mPictureFormat != format) {
            mPictureFormat = format;

            // No snapshot case here. Any format other than RAW, fisheye JPEG or JPEG clears the
            // text.
            switch (format) {
                case DroneModel.PICTURE_FORMAT_RAW:
                case DroneModel.PICTURE_FORMAT_JPEG_FISHEYE:
                    mDefinitionView.setText(R.string.camera_settings_definition_14mpx);
                    break;
                case DroneModel.PICTURE_FORMAT_JPEG:
                    mDefinitionView.setText(R.string.camera_settings_definition_13mpx);
                    break;
                default:
                    mDefinitionView.setText("");
            }
        }
    }

    private void updateMediaRecordState(int mediaRecordingState) {
        if (mMediaRecordingState != mediaRecordingState) {
            mMediaRecordingState = mediaRecordingState;

            // STARTED shows the stop icon and STOPPED the play icon, both with the button enabled.
            // Any other state shows play with the button disabled.
            switch (mediaRecordingState) {
                case DroneModel.MEDIA_RECORDING_STARTED:
                    mRecordButton.setImageResource(R.drawable.btn_rec_stop);
                    mRecordButton.setEnabled(true);
                    break;
                case DroneModel.MEDIA_RECORDING_STOPPED:
                    mRecordButton.setImageResource(R.drawable.btn_rec_play);
                    mRecordButton.setEnabled(true);
                    break;
                default:
                    mRecordButton.setImageResource(R.drawable.btn_rec_play);
                    mRecordButton.setEnabled(false);
            }
        }
    }

    private void updateInterval(@NonNull DoubleBoundedState intervalState) {
        // Skipped during a drag so incoming model values don't move the thumb under the user's
        // finger.
        if (!mSliderTouched) {
            boolean updated = mIntervalState.update(intervalState);
            if (updated) {
                mIntervalText.setText(getResources().getString(R.string.camera_settings_time_lapse_interval, intervalState.getCurrentValue()));
                // Round, not truncate, when scaling by SLIDER_RATIO. For example, min 1.0, max
                // 60.0 and current 5.0 give max 590 and progress 40.
                mIntervalSlider.setMax((int) Math.round((intervalState.getMaxBound() - intervalState.getMinBound()) * SLIDER_RATIO));
                mIntervalSlider.setProgress((int) Math.round((intervalState.getCurrentValue() - intervalState.getMinBound()) * SLIDER_RATIO));
            }
        }
    }

    private void updatePhotoCount(int photoCount) {
        // Rewrites the count text only when the number changes.
        if (photoCount != mPhotoCount) {
            mPhotoCount = photoCount;
            mPhotoCountText.setText(String.valueOf(photoCount));
        }
    }

    @Override
    public void startEnterTransition() {
        fadeIn(mModeMenu);
        fadeIn(mSettingsButton);
        fadeIn(mRecordButton);
        // A menu whose button is not visible is skipped, so it stays hidden.
        if (mPictureFormatMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mPictureFormatMenu);
        }
        if (mAntiFlickeringMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mAntiFlickeringMenu);
        }
        if (mWhiteBalanceMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mWhiteBalanceMenu);
        }
        fadeIn(mIntervalButton);
        fadeIn(mBottomBar);
    }

    @Override
    public void startExitTransition() {
        fadeOut(mModeMenu);
        fadeOut(mSettingsButton);
        fadeOut(mRecordButton);
        if (mPictureFormatMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mPictureFormatMenu);
        }
        if (mAntiFlickeringMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mAntiFlickeringMenu);
        }
        if (mWhiteBalanceMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mWhiteBalanceMenu);
        }
        fadeOut(mIntervalButton);
        // onExitTransitionEnd is tied to the bottom bar's fade-out alone.
        fadeOut(mBottomBar).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mTransitionListener != null) {
                    mTransitionListener.onExitTransitionEnd();
                }
            }
        });
    }

}
