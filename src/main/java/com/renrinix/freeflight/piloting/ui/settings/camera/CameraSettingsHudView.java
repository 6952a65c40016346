/*
 * Builds the camera settings overlay of the piloting screen: it inflates a layout chosen by the
 * subclass and binds a mode menu, an anti-flickering menu, a white balance menu and a bottom bar
 * that shows aperture, definition, an exposition slider and remaining storage. updateView reads
 * state from DroneModel and pushes it into these widgets. Cached exposition bounds and storage
 * sizes mean the slider and the storage text are only rewritten when the values change. User
 * choices flow back through the menu item listeners and the slider's release callback into
 * DroneModel setters. A shared menu state listener closes the previously open menu when another
 * one opens, and static helpers fade views in or out.
 */
package com.renrinix.freeflight.piloting.ui.settings.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.util.HudMenuImageView;
import com.renrinix.freeflight.piloting.ui.util.HudMenuTextView;
import com.renrinix.freeflight.piloting.ui.util.HudMenuView;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

/**
 * Abstract base for camera settings overlays: subclasses pass the layout resource, and they can
 * extend updateView and the empty enter and exit transition hooks. The lifecycle callbacks of
 * HudView are deliberately empty here.
 */
public abstract class CameraSettingsHudView extends RelativeLayout implements HudView {

    /**
     * Duration used by both fadeIn and fadeOut.
     */
    public static final long ANIMATION_DURATION_MS = 200;

    /**
     * Divisor from megabytes to gigabytes in updateStorageSizeInfo, so 2048 MB displays as 2.0.
     */
    private static final int MEGABYTE_TO_GIGABYTE_DIVIDER = 1024;

    /**
     * Remaining space below this many megabytes is shown in MB; from this value upward it is shown
     * in GB.
     */
    private static final int MEGABYTE_LIMIT_DISPLAY = 100;

    /**
     * Label texts for the anti-flickering menu items with values 0, 1 and 2.
     */
    private static final String ANTI_FLICKERING_AUTO = "Auto";

    private static final String ANTI_FLICKERING_50_HZ = "50";

    private static final String ANTI_FLICKERING_60_HZ = "60";

    /**
     * Number of slider steps: the slider runs from 0 to 24, which gives 25 positions, and starts
     * at the middle, 12.
     */
    private static final int EXPOSITION_VALUES_COUNT = 24;


    @NonNull
    protected final ImageButton mBackButton;
    @NonNull
    protected final HudMenuImageView mModeMenu;
    @NonNull
    protected final ImageButton mSettingsButton;

    @NonNull
    protected final HudMenuTextView mAntiFlickeringMenu;

    @NonNull
    protected final HudMenuImageView mWhiteBalanceMenu;


    @NonNull
    protected final View mBottomBar;
    @NonNull
    protected final TextView mDefinitionView;
    @NonNull
    protected final SeekBar mExpositionSlider;
    @NonNull
    protected final TextView mMemorySpaceView;


    @NonNull
    protected final DroneModel mDroneModel;

    /**
     * Menu currently open, as tracked by mMenuStateListener; null when none is open.
     */
    @Nullable
    protected HudMenuView mLastMenuOpen;
    @Nullable
    protected TransitionListener mTransitionListener;

    /**
     * Exposition bounds and value cached from the last updateView; all are 0 until the first
     * update, so mSliderStep is 0 and a release before then sends mMinExposition.
     */
    private float mMinExposition;
    private float mMaxExposition;
    private float mCurrentExposition;
    private float mSliderStep;

    /**
     * -1 means nothing has been displayed yet, so the first positive total from DroneModel always
     * writes the storage text.
     */
    private int mTotalSizeInMByte = -1;
    private int mUsedSizeInMByte = -1;


    /**
     * The order matters: the layout must be inflated before any findViewById, and mDroneModel must
     * be assigned before initButtonsAndMenus, which reads it.
     */
    public CameraSettingsHudView(@NonNull final Context context, @LayoutRes final int layoutRes, @NonNull final DroneModel droneModel,
                                 @NonNull final UIController.OnBackButtonClickListener backButtonClickListener,
                                 @NonNull final CameraSettingsModeListener cameraSettingsModeListener,
                                 @NonNull final OnSettingsButtonClickListener settingsButtonClickListener) {
        super(context);

        // -1 is MATCH_PARENT, so the overlay fills its parent in both directions.
        setLayoutParams(new LayoutParams(-1, -1));
        // Inflating with this as root attaches the layout's children directly into this view,
        // which the lookups below depend on.
        inflate(context, layoutRes, this);

        mBackButton = (ImageButton) findViewById(R.id.button_back);
        mModeMenu = (HudMenuImageView) findViewById(R.id.menu_mode);
        mSettingsButton = (ImageButton) findViewById(R.id.button_settings);
        mAntiFlickeringMenu = (HudMenuTextView) findViewById(R.id.menu_anti_flickering);
        mWhiteBalanceMenu = (HudMenuImageView) findViewById(R.id.menu_white_balance);

        mBottomBar = findViewById(R.id.layout_bottom_bar);
        final TextView apertureView = (TextView) mBottomBar.findViewById(R.id.text_aperture);
        mDefinitionView = (TextView) findViewById(R.id.text_definition);
        mExpositionSlider = (SeekBar) mBottomBar.findViewById(R.id.slider_exposition);
        mMemorySpaceView = (TextView) mBottomBar.findViewById(R.id.text_memory_space);

        mDroneModel = droneModel;

        initButtonsAndMenus(backButtonClickListener, cameraSettingsModeListener, settingsButtonClickListener);

        apertureView.setText(getResources().getString(R.string.camera_settings_aperture, droneModel.getAperture()));

        // Runs after the buttons are found so that it tints the drawables set by the layout.
        fixPreLollipopTheme(context);

        FontUtils.applyFont(context, apertureView);
        FontUtils.applyFont(context, mDefinitionView);
        FontUtils.applyFont(context, mMemorySpaceView);

        mExpositionSlider.setMax(EXPOSITION_VALUES_COUNT);
        mExpositionSlider.setProgress(EXPOSITION_VALUES_COUNT / 2);
        mExpositionSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            // Sends the value only on release, not on every progress change while dragging. For
            // bounds -3 to 3 the step is 0.25, so progress 16 maps to 16 * 0.25 - 3 = 1.0.
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Map the slider step back to the drone's exposition range
                mDroneModel.setImageExposition(seekBar.getProgress() * mSliderStep + mMinExposition);
            }
        });
    }

    public void setTransitionListener(@Nullable final TransitionListener listener) {
        mTransitionListener = listener;
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed.
        return false;
    }

    @Override
    public void lowMemory() {
    }

    @Override
    public void updateConnectionState(@NonNull final ConnectionManager.ConnectionState connectionState) {
    }

    @Override
    public void updatePosition(final float distance, final float bearing) {
    }

    /**
     * Pulls every displayed setting from DroneModel; overrides must call this so the shared
     * widgets keep updating.
     */
    @CallSuper
    @Override
    public void updateView() {
        updateAntiFlickering(mDroneModel.getAntiFlickeringMode() );
        updateWhiteBalance(mDroneModel.getWhiteBalanceState());
        updateExposition(mDroneModel.getExpositionState());

        updateStorageSizeInfo(mDroneModel.getMemorySizeInMByte(), mDroneModel.getUsedMemorySizeInMByte());
    }

    private void updateAntiFlickering(final int antiFlickeringMode) {
        // The menu receives -1 instead of the mode when the mode is unknown or the drone does not
        // support the anti-flickering command.
        final boolean isAntiFlickeringAvailable = antiFlickeringMode != DroneModel.ANTI_FLICKERING_UNKNOWN && mDroneModel.isAntiflickeringCmdSupported();

        mAntiFlickeringMenu.updateMenuButton(isAntiFlickeringAvailable ? antiFlickeringMode : -1);
    }

    private void updateWhiteBalance(final int whiteBalanceState) {
        mWhiteBalanceMenu.updateMenuButton(whiteBalanceState != -1 ? whiteBalanceState : -1);
    }

    private void updateExposition(@NonNull final DoubleBoundedState expositionState) {
        // Bounds are compared as float against double and the step is recomputed only when they
        // change. For example, min -3 and max 3 give a step of 6 / 24 = 0.25.
        if (mMinExposition != expositionState.getMinBound() || mMaxExposition != expositionState.getMaxBound()) {
            mMinExposition = (float) expositionState.getMinBound();
            mMaxExposition = (float) expositionState.getMaxBound();
            mSliderStep = (mMaxExposition - mMinExposition) / EXPOSITION_VALUES_COUNT;
        }

        // The slider is repositioned only when the current value changes. With min -3, step 0.25
        // and current 1.0, progress becomes round(4 / 0.25) = 16.
        if (mCurrentExposition != expositionState.getCurrentValue()) {
            mCurrentExposition = (float) expositionState.getCurrentValue();
            mExpositionSlider.setProgress(Math.round((mCurrentExposition - mMinExposition) / mSliderStep));
        }
    }

    private void updateStorageSizeInfo(final int memorySizeInMByte, final int usedMemorySizeInMByte) {
        // Skips the work when nothing changed, and ignores a total of zero or less so the previous
        // text stays shown.
        if ((memorySizeInMByte != mTotalSizeInMByte || usedMemorySizeInMByte != mUsedSizeInMByte) && memorySizeInMByte > 0) {
            mTotalSizeInMByte = memorySizeInMByte;
            mUsedSizeInMByte = usedMemorySizeInMByte;

            // A used size above the total is clamped to 0 remaining rather than shown as negative.
            final int remainingSizeInMB = (memorySizeInMByte - usedMemorySizeInMByte) < 0 ? 0 : memorySizeInMByte - usedMemorySizeInMByte;
            // 50 MB uses the integer format in MB. 1024 MB gives exactly 1.0 GB and also uses the
            // integer format. 1536 MB gives 1.5 GB in the float format.
            final boolean isMegaByteDisplay = remainingSizeInMB < MEGABYTE_LIMIT_DISPLAY;
            final int titleRes = isMegaByteDisplay ? R.string.media_megabyte : R.string.media_gigabyte;
            final float remainingSize = isMegaByteDisplay ? remainingSizeInMB : remainingSizeInMB / (float) MEGABYTE_TO_GIGABYTE_DIVIDER;
            final int remainingSizeFormat = isMegaByteDisplay || remainingSize == 1.f ?
                    R.string.camera_settings_remaining_size_int :
                    R.string.camera_settings_remaining_size_float;

            final Context context = getContext();
            // The format string is parsed as HTML, so the resource strings can carry markup around
            // the number and the unit.
            mMemorySpaceView.setText(Html.fromHtml(context.getString(remainingSizeFormat, remainingSize, context.getString(titleRes))));
        }
    }

    private void initButtonsAndMenus(@NonNull final UIController.OnBackButtonClickListener backButtonClickListener,
                                     @NonNull final CameraSettingsModeListener cameraSettingsModeListener,
                                     @NonNull final OnSettingsButtonClickListener settingsButtonClickListener) {
        // The back click is forwarded to the UI controller's listener and not handled here.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                backButtonClickListener.onBackButtonClick();
            }

        });
        // Hide the settings button when the drone exposes none of the advanced settings
        if (!mDroneModel.isRollStabilizationSupported() && mDroneModel.getVideoResolutions() == DroneModel.VIDEO_RESOLUTIONS_UNKNOWN && mDroneModel.getRecordingMode() == DroneModel.RECORDING_MODE_UNKNOWN && mDroneModel.getFrameRate() == DroneModel.FRAME_RATE_UNKNOWN) {
            mSettingsButton.setVisibility(GONE);
        } else {
            mSettingsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    settingsButtonClickListener.onSettingsButtonClick(mSettingsButton, 3);
                }

            });
        }


        // Mode items are 0 for video and 1 for photo; the chosen value goes to the mode listener
        // rather than to DroneModel.
        mModeMenu.setOnItemClickListener(new HudMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(final int itemValue) {
                cameraSettingsModeListener.onCameraSettingsModeChanged(itemValue);
            }
        });
        mModeMenu.addItem(0, R.drawable.drawable_hud_menu_mode_video);
        mModeMenu.addItem(1, R.drawable.drawable_hud_menu_mode_photo);

        // Item values 0, 1 and 2 (Auto, 50, 60) are passed directly to
        // DroneModel.setAntiFlickeringMode, so they must match its mode numbering.
        mAntiFlickeringMenu.setOnItemClickListener(new HudMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(final int itemValue) {
                mDroneModel.setAntiFlickeringMode(itemValue);
            }
        });
        mAntiFlickeringMenu.addItem(0, ANTI_FLICKERING_AUTO);
        mAntiFlickeringMenu.addItem(1, ANTI_FLICKERING_50_HZ);
        mAntiFlickeringMenu.addItem(2, ANTI_FLICKERING_60_HZ);


        // Item values 0 to 4 map to the auto, tungsten, daylight, cloudy and cold icons and are
        // passed directly to DroneModel.setWhiteBalanceState.
        mWhiteBalanceMenu.setOnItemClickListener(new HudMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(final int itemValue) {
                mDroneModel.setWhiteBalanceState(itemValue);
            }
        });
        mWhiteBalanceMenu.addItem(0, R.drawable.drawable_hud_wb_auto);
        mWhiteBalanceMenu.addItem(1, R.drawable.drawable_hud_wb_tungsten);
        mWhiteBalanceMenu.addItem(2, R.drawable.drawable_hud_wb_daylight);
        mWhiteBalanceMenu.addItem(3, R.drawable.drawable_hud_wb_cloudy);
        mWhiteBalanceMenu.addItem(4, R.drawable.drawable_hud_wb_cold);

        // The field initializer for mMenuStateListener runs before the constructor body, so it is
        // non-null here even though it is declared further down.
        mModeMenu.setMenuStateListener(mMenuStateListener);
        mAntiFlickeringMenu.setMenuStateListener(mMenuStateListener);
        mWhiteBalanceMenu.setMenuStateListener(mMenuStateListener);
    }


    /**
     * Empty hooks that subclasses override to animate their own views in and out.
     */
    public void startEnterTransition() {
    }

    public void startExitTransition() {
    }

    public static ObjectAnimator fadeIn(@NonNull final View view) {
        return fadeIn(view, false);
    }

    /**
     * Starts at once and returns the running animator so the caller can cancel it or add
     * listeners. Alpha is forced to 0 first, and a GONE view only appears when visibleOnStart is
     * true.
     */
    public static ObjectAnimator fadeIn(@NonNull final View view, final boolean visibleOnStart) {
        final PropertyValuesHolder animationValues = PropertyValuesHolder.ofFloat(View.ALPHA, 0.f, 1.f);

        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, animationValues);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                if (visibleOnStart) {
                    view.setVisibility(VISIBLE);
                }
            }
        });
        animator.start();

        return animator;
    }

    public static ObjectAnimator fadeOut(@NonNull final View view) {
        return fadeOut(view, false);
    }

    /**
     * Without goneOnEnd the view ends at alpha 0 but stays VISIBLE and keeps its layout space.
     */
    public static ObjectAnimator fadeOut(@NonNull final View view, final boolean goneOnEnd) {
        final PropertyValuesHolder animationValues = PropertyValuesHolder.ofFloat(View.ALPHA, 1.f, 0.f);

        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, animationValues);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (goneOnEnd) {
                    view.setVisibility(GONE);
                }
            }
        });
        animator.start();

        return animator;
    }


    public void setEnabledBackButton(final boolean enabled) {
        mBackButton.setEnabled(enabled);
    }


    /**
     * Before Lollipop the two button drawables are replaced with themed tinted copies; later
     * versions keep the layout's drawables unchanged.
     */
    private void fixPreLollipopTheme(@NonNull final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mBackButton.getDrawable()));
            mSettingsButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mSettingsButton.getDrawable()));
        }
    }


    /**
     * Opening a menu closes the one recorded in mLastMenuOpen and records the new one, and closing
     * a menu clears the record. This keeps only the latest menu open across all three menus.
     */
    @NonNull
    protected final HudMenuView.MenuStateListener mMenuStateListener = new HudMenuView.MenuStateListener() {
        @Override
        public void onMenuStateChanged(@NonNull final HudMenuView hudMenuView, final boolean isOpen) {
            if (isOpen) {
                if (mLastMenuOpen != null) {
                    mLastMenuOpen.closeMenu();
                }
                mLastMenuOpen = hudMenuView;
            } else {
                mLastMenuOpen = null;
            }
        }
    };
    /**
     * Scales the touched view to 110% on press and back to 100% on release, each over 50 ms.
     * Returning false lets the view's own click handling still run.
     */
    @NonNull
    protected final OnTouchListener mRecordButtonTouchListener =  new OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(50).start();
                    break;
                case MotionEvent.ACTION_UP:
                    view.animate().scaleX(1.f).scaleY(1.f).setDuration(50).start();
                    break;
            }
            return false;
        }
    };


    /**
     * Receives the mode menu's item value: 0 for video or 1 for photo.
     */
    public interface CameraSettingsModeListener {
        void onCameraSettingsModeChanged(final int cameraSettingsMode);
    }

    public interface RecordingModeListener {
        void onRecordingModeChanged(int recordingMode);
    }

    /**
     * Held in mTransitionListener through setTransitionListener.
     */
    public interface TransitionListener {
        void onExitTransitionEnd();
    }

}
