/*
 * Drives the photo-mode camera settings HUD. Each updateView reads the picture format, photo
 * capture state and photo count from the DroneModel, and caches them in fields so a widget changes
 * only when its value differs. A tap on the capture button takes a picture at once. A long press
 * first runs a three-second countdown, with digits on the button, a linear progress ring and an
 * animated overlay image, and then takes the picture. In this class the button is re-enabled only
 * when updatePhotoCaptureState sees PHOTO_CAPTURE_READY. The enter and exit transitions fade the
 * controls, and the exit reports its end through the transition listener.
 */
package com.renrinix.freeflight.piloting.ui.settings.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.util.HudMenuImageView;
import com.renrinix.freeflight.piloting.ui.util.HudMenuView;
import com.renrinix.freeflight.piloting.widget.HudProgressButtonView;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.view.AnimationHelper;

import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class PhotoSettingsHudView
        extends CameraSettingsHudView {

    /**
     * Fade-out time in milliseconds for the countdown overlay, applied once the delayed picture
     * has been requested.
     */
    protected static final int PHOTO_FLASH_DURATION = 500;
    /**
     * Countdown length in milliseconds. The timer, the progress animation and the overlay fade-in
     * all use it, so the three finish together.
     */
    protected static final int PHOTO_COUNTDOWN_DURATION = 3000;
    /**
     * Tick period in milliseconds. The seconds shown on the button are recomputed on every tick.
     */
    protected static final int PHOTO_COUNTDOWN_INTERVAL = 100;

    @NonNull
    private final HudMenuImageView mPictureFormatMenu;
    @NonNull
    private final HudProgressButtonView mPhotoCaptureButton;
    @NonNull
    private final ImageView mPhotoCountIcon;
    @NonNull
    private final TextView mPhotoCountText;

    // Timer countdown
    @NonNull
    protected final ImageView mTimerCountdownView;

    /**
     * Last values written to the widgets. The -1 start value makes the first model value that is
     * not -1 update the widgets.
     */
    private int mPictureFormat = -1;
    private int mPhotoCaptureState = -1;
    private int mPhotoCount = -1;

    public PhotoSettingsHudView(@NonNull Context context,
                                @NonNull DroneModel droneModel,
                                @NonNull UIController.OnBackButtonClickListener backButtonClickListener,
                                @NonNull CameraSettingsModeListener cameraSettingsModeListener,
                                @NonNull HudView.OnSettingsButtonClickListener settingsButtonClickListener) {
        // The field lookups below resolve against this layout, which is passed to the base
        // constructor.
        super(context, R.layout.activity_hud_photo_settings, droneModel, backButtonClickListener, cameraSettingsModeListener, settingsButtonClickListener);

        mPictureFormatMenu = (HudMenuImageView) findViewById(R.id.menu_picture_format);
        mPhotoCaptureButton = (HudProgressButtonView) findViewById(R.id.button_photo_capture);
        mPhotoCountIcon = (ImageView) findViewById(R.id.icon_photo_count);
        mPhotoCountText = (TextView) findViewById(R.id.text_photo_count);
        mTimerCountdownView = (ImageView) findViewById(R.id.hud_timer_countdown_view);

        mPhotoCaptureButton.setImageResource(R.drawable.drawable_hud_photo_record);

        // Must run after setImageResource, because it reads the button's current drawable to tint
        // it.
        fixPreLollipopTheme(context);
        FontUtils.applyFont(context, mPhotoCountText);
        initButtonsAndMenus();

        // Runs last because updatePictureFormat selects an item in the format menu, which is
        // populated only by initButtonsAndMenus.
        updateView();
    }

    private void initButtonsAndMenus() {
        // Marks item 1 of the shared mode menu as current for this view. The time-lapse view uses
        // 2.
        mModeMenu.updateMenuButton(1);

        mPictureFormatMenu.setOnItemClickListener(new HudMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(int value) {
                mDroneModel.setPictureFormat(value);
            }
        });
        // Each item's value is passed straight to setPictureFormat on click, and
        // updatePictureFormat selects items by the same value. The values must therefore match the
        // model's format codes.
        mPictureFormatMenu.addItem(0, R.drawable.drawable_hud_picture_format_dng);
        mPictureFormatMenu.addItem(1, R.drawable.drawable_hud_picture_format_jpeg);
        mPictureFormatMenu.addItem(2, R.drawable.drawable_hud_picture_format_snap);
        mPictureFormatMenu.addItem(3, R.drawable.drawable_hud_picture_format_fish);
        mPictureFormatMenu.setMenuStateListener(mMenuStateListener);

        mPhotoCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only while connected. The button and the format menu stay disabled until
                // updatePhotoCaptureState applies a changed state.
                if (mDroneModel.getConnectionState().isDroneConnected()) {
                    mDroneModel.takePicture();
                    mPhotoCaptureButton.setEnabled(false);
                    mPictureFormatMenu.setEnabled(false);
                }
            }
        });
        // Long press starts a delayed capture. Returning true consumes the long click, so no
        // ordinary click, and no second takePicture, follows it, even when disconnected.
        mPhotoCaptureButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDroneModel.getConnectionState().isDroneConnected()) {

                    mPhotoCaptureButton.setEnabled(false);
                    // Switches the ring to a determinate 0 and hides the icon so the countdown
                    // digits can show. The format menu stays enabled during the countdown.
                    mPhotoCaptureButton.setIndeterminate(false);
                    mPhotoCaptureButton.setProcessing(true);
                    mPhotoCaptureButton.setProgress(0);
                    mPhotoCaptureButton.showImage(false);

                    CountDownTimer timerCountDown = new CountDownTimer(PHOTO_COUNTDOWN_DURATION, PHOTO_COUNTDOWN_INTERVAL)
                    {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // toSeconds truncates, and the +1 makes the display read 3, 2, 1. For
                            // example, 2950 ms gives 2+1 = "3", 1950 ms gives "2", and 950 ms
                            // gives "1".
                            mPhotoCaptureButton.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                        }

                        @Override
                        public void onFinish() {
                            // Restores the icon and an indeterminate ring while the capture runs.
                            // The button stays disabled until the capture state changes.
                            mPhotoCaptureButton.setText("");
                            mPhotoCaptureButton.showImage(true);
                            mPhotoCaptureButton.setIndeterminate(true);
                            mDroneModel.takePicture();

                            AnimationHelper.hideWithFadeOut(mTimerCountdownView, PHOTO_FLASH_DURATION);
                        }
                    };
                    timerCountDown.start();

                    // Animates the button's "progress" property through setProgress from 0 to 100.
                    // The linear interpolator keeps it in step with the countdown.
                    ObjectAnimator animationProgress = ObjectAnimator.ofInt(mPhotoCaptureButton, "progress", 0, 100);
                    animationProgress.setDuration(PHOTO_COUNTDOWN_DURATION);
                    animationProgress.setInterpolator(new LinearInterpolator());
                    animationProgress.start();

                    mTimerCountdownView.setImageResource(R.drawable.timer_countdown_animation);
                    // The cast expects the resource just set to be an animation drawable. The
                    // resource is set again on every long press.
                    AnimationDrawable timerImagesAnimation = (AnimationDrawable)mTimerCountdownView.getDrawable();
                    AnimationHelper.showWithFadeIn(mTimerCountdownView, PHOTO_COUNTDOWN_DURATION, new DecelerateInterpolator(2.0f));

                    timerImagesAnimation.start();
                }
                return true;
            }
        });
    }

    private void fixPreLollipopTheme(@NonNull Context context) {
        // Only below Lollipop are the button and count icon drawables replaced with
        // ThemeTintDrawable's tinted versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPhotoCaptureButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mPhotoCaptureButton.getDrawable()));
            mPhotoCountIcon.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mPhotoCountIcon.getDrawable()));
        }
    }

    @Override
    public void updateView() {
        // The base class refreshes the shared controls first, then the photo-specific values are
        // applied.
        super.updateView();

        updatePictureFormat(mDroneModel.getPictureFormat());
        updatePhotoCaptureState(mDroneModel.getPhotoCaptureState());
        updatePhotoCount(mDroneModel.getPhotoCount());
    }

    private void updatePictureFormat(int format) {
        // The menu selection is refreshed on every call. The definition text below changes only
        // when the format differs from the cached one.
        mPictureFormatMenu.updateMenuButton(format != -1 ? format : -1);

        if (mPictureFormat != format) {
            mPictureFormat = format;

            // RAW and fisheye JPEG show 14 Mpx, JPEG shows 13 Mpx and snapshot shows 2 Mpx. Any
            // other format clears the text.
            switch (format) {
                case DroneModel.PICTURE_FORMAT_RAW:
                case DroneModel.PICTURE_FORMAT_JPEG_FISHEYE:
                    mDefinitionView.setText(R.string.camera_settings_definition_14mpx);
                    break;
                case DroneModel.PICTURE_FORMAT_JPEG:
                    mDefinitionView.setText(R.string.camera_settings_definition_13mpx);
                    break;
                case DroneModel.PICTURE_FORMAT_SNAPSHOT:
                    mDefinitionView.setText(R.string.camera_settings_definition_2mpx);
                    break;
                default:
                    mDefinitionView.setText("");
            }
        }
    }

    private void updatePhotoCaptureState(int photoCaptureState) {
        if (mPhotoCaptureState != photoCaptureState) {
            mPhotoCaptureState = photoCaptureState;

            // READY enables capture and the format menu. BUSY and UNAVAILABLE disable both and
            // show the processing state. Any other value disables both without it.
            switch (photoCaptureState) {
                case DroneModel.PHOTO_CAPTURE_READY:
                    mPhotoCaptureButton.setEnabled(true);
                    mPhotoCaptureButton.setProcessing(false);
                    mPictureFormatMenu.setEnabled(true);
                    break;
                case DroneModel.PHOTO_CAPTURE_BUSY:
                case DroneModel.PHOTO_CAPTURE_UNAVAILABLE:
                    mPhotoCaptureButton.setEnabled(false);
                    mPhotoCaptureButton.setProcessing(true);
                    mPictureFormatMenu.setEnabled(false);
                    break;
                default:
                    mPhotoCaptureButton.setEnabled(false);
                    mPhotoCaptureButton.setProcessing(false);
                    mPictureFormatMenu.setEnabled(false);
                    break;
            }
        }
    }

    private void updatePhotoCount(int photoCount) {
        // Redraws the count text only when the number changes.
        if (photoCount != mPhotoCount) {
            mPhotoCount = photoCount;
            mPhotoCountText.setText(String.valueOf(photoCount));
        }
    }

    @Override
    public void startEnterTransition() {
        fadeIn(mModeMenu);
        fadeIn(mSettingsButton);
        // A menu whose button is not visible is not faded in, so hidden menus stay hidden.
        if (mPictureFormatMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mPictureFormatMenu);
        }
        if (mAntiFlickeringMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mAntiFlickeringMenu);
        }
        if (mWhiteBalanceMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeIn(mWhiteBalanceMenu);
        }
        fadeIn(mPhotoCaptureButton);
        fadeIn(mBottomBar);
    }

    @Override
    public void startExitTransition() {
        fadeOut(mModeMenu);
        fadeOut(mSettingsButton);
        if (mPictureFormatMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mPictureFormatMenu);
        }
        if (mAntiFlickeringMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mAntiFlickeringMenu);
        }
        if (mWhiteBalanceMenu.getMenuButtonVisibility() == View.VISIBLE) {
            fadeOut(mWhiteBalanceMenu);
        }
        fadeOut(mPhotoCaptureButton);
        // Only the bottom bar's fade-out is listened to. onExitTransitionEnd fires when it ends,
        // without waiting on the other fades.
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
