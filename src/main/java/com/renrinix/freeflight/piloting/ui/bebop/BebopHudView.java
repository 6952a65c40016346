/*
 * Builds the Bebop piloting HUD on top of PilotingHudView, adding flips and animations, follow-me,
 * hand launch and the video view that matches the follow-me state. Each model refresh reaches
 * updateView, which pushes telemetry and then runs small change-detecting helpers that redraw the
 * flying button only when a cached value differs. Follow-me requests go out through
 * changeFollowMeState to FollowMeManager, and the manager's callback, registered in resume and
 * removed in pause, feeds updateFollowMeState. That method updates mFollowMeState, rebuilds the
 * stream when entering or leaving NONE, and lays out the follow-me controls. Overlays such as the
 * GPS check, the lock tutorial and the hand-launch screens are added to the root view, and
 * onBackPressed closes whichever one is open.
 */
package com.renrinix.freeflight.piloting.ui.bebop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.controller.video.openGL.GLViewYUV;
import com.renrinix.freeflight3.video.openGL.GLRenderer;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.registration.RegistrationManager;
import com.renrinix.freeflight.core.video.TextureViewSurfaceTextureDefaultListener;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.followme.FollowMeDroneRequests;
import com.renrinix.freeflight.followme.FollowMeRegistrationManager;
import com.renrinix.freeflight.followme.FollowMeViewController;
import com.renrinix.freeflight.followme.LynxController;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FollowMePreference;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.CameraTouchView;
import com.renrinix.freeflight.piloting.ui.FollowMeControllerInterface;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.JoystickController;
import com.renrinix.freeflight.piloting.ui.PilotingHudView;
import com.renrinix.freeflight.piloting.ui.TouchController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.followme.FollowMeCheckingView;
import com.renrinix.freeflight.piloting.ui.followme.FollowMeFirstUseView;
import com.renrinix.freeflight.piloting.ui.followme.FollowMeLockTutoView;
import com.renrinix.freeflight.piloting.ui.handlaunch.HandLaunchHowToView;
import com.renrinix.freeflight.piloting.ui.handlaunch.HandLaunchSuggestionView;
import com.renrinix.freeflight.piloting.ui.quadcopter.QuadcopterJoystickHandler;
import com.renrinix.freeflight.piloting.ui.settings.camera.CameraSettingsHudView;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.MetricsServant;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.view.FixedRatioTextureView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class BebopHudView extends PilotingHudView {

    private final static String TAG = "BebopHudView";

    /**
     * Stagger step in milliseconds between flip menu items: expandFlipMenu multiplies it by 1 to
     * 5, so the five buttons start animating at 25, 50, 75, 100 and 125 ms.
     */
    private final static int SINGLE_FLIP_MENU_ITEM_APPARITION_TIME = 25;

    /**
     * Preference keys that read true by default; the constructor shows each hand-launch overlay
     * only while its key is true, and the listener classes write false once the user answers, so
     * each overlay appears until dismissed.
     */
    private final static String HAND_LAUNCH_HOW_TO_NEVER_DISPLAYED_KEY = "hand_launch_how_to_never_displayed";
    private final static String HAND_LAUNCH_SUGGESTION_NEVER_DISPLAYED_KEY = "hand_launch_suggestion_never_displayed";

    /**
     * Bundle keys written by onSaveInstanceState and read back in the constructor to restore the
     * follow-me state and the overlay that was open.
     */
    private final static String SAVED_STATE_FOLLOW_ME_INIT_VIEW = "follow_me_init_view";
    private final static String FOLLOW_ME_STATE = "follow me state";
    private final static String WAIT_GPS_ALREADY_DISPLAYED = "wait gps already displayed";

    /**
     * Values stored under SAVED_STATE_FOLLOW_ME_INIT_VIEW; NONE is also the default when the key
     * is absent, in which case restoring reopens nothing.
     */
    private final static int FOLLOW_ME_INIT_NONE = 0;
    private final static int FOLLOW_ME_INIT_WAIT_GPS = 1;
    private static final int FOLLOW_ME_INIT_LOCK_TUTO = 3;


    @NonNull
    private final ViewGroup mContentView;

    @NonNull
    private final CameraTouchView mCameraTouchView;

    @NonNull
    private LynxController mLynxController;

    @NonNull
    private final View mButtonsLayout;

    @NonNull
    private final LinearLayout mFlipListMenu;

    @NonNull
    protected final ImageButton mFollowMeModeButton;

    @NonNull
    private final JoystickController<QuadcopterModel> mJoystickController;

    /**
     * Flip direction currently drawn on the flip button. It starts at 4, which updateFlipButton
     * draws as the plain menu icon, so the constructor's first call changes the image only when
     * the drone reports another direction.
     */
    private int mFlipDirection = 4;

    /**
     * Open state of the direction list and of the animation panel; showFlipList and
     * showAnimationsButtons compare against these flags, so asking for the current state again
     * does nothing.
     */
    private boolean mFlipMenuOpened;
    private boolean mAnimationsButtonsVisible;

    // UI references:

    private AnimationViewController mAnimationViewController;

    @NonNull
    private final ImageButton mFlipMenuButton;

    @NonNull
    private final FollowMeFirstUseView mFollowMeFirstUseView;

    /**
     * Flip button image saved when the direction list opens and put back when it closes through
     * showFlipList or the inline toggle.
     */
    @Nullable
    private Drawable mLastFlipMenuBackground;

    /**
     * Direction list buttons, null until initFlipListMenu inflates the list the first time it
     * opens.
     */
    @Nullable
    private ImageButton mFlipFrontButton;
    @Nullable
    private ImageButton mFlipBackButton;
    @Nullable
    private ImageButton mFlipLeftButton;
    @Nullable
    private ImageButton mFlipRightButton;
    @Nullable
    private ImageButton mNoFlipButton;

    /**
     * Last animations availability seen from the model; updateAnimationView swaps the flip
     * button's click listener only when this value changes.
     */
    private int mAnimationsAvailability = 0;

    /**
     * Overlay views are non-null only while attached to the root view; onBackPressed and
     * onSaveInstanceState test them for null to learn which overlay is open.
     */
    @Nullable
    protected FollowMeCheckingView mFollowMeCheckingView;

    @Nullable
    private FollowMeLockTutoView mFollowMeLockTutoView;

    @Nullable
    private HandLaunchSuggestionView mHandLaunchSuggestionView;

    @Nullable
    private HandLaunchHowToView mHandLaunchHowToView;

    /**
     * Listener instances created once in the constructor and handed to each new overlay view.
     */
    @NonNull
    private final HandLaunchSuggestionListener mHandLaunchSuggestionListener;

    @NonNull
    private final HandLaunchHowToListener mHandLaunchHowToListener;

    /**
     * Hand launch animation image view
     */
    @NonNull
    private ImageView mHandLaunchImageView;

    /**
     * Hand launch animation drawable
     */
    @Nullable
    private AnimationDrawable mHandLaunchAnimationDrawable;

    @NonNull
    private TextView mHandLaunchAlertTextView;

    @NonNull
    protected final FollowMeRegistrationManager mFollowMeRegistrationManager;

    @NonNull
    protected final FollowMeManager mFollowMeManager;

    @NonNull
    private final FollowMeListener mFollowMeListener;

    @NonNull
    private final FollowMePreference mFollowMePreference;

    @NonNull
    private final FollowMeViewController mFollowMeViewController;

    @NonNull
    private final View mSeekBarLayout;

    // Data members:

    protected boolean mLockedForFollowMe;
    /**
     * Follow-me state last applied. Apart from the saved-state restore, only updateFollowMeState
     * writes it, and initVideoStreaming reads it to choose between the GL view and the texture
     * view.
     */
    protected int mFollowMeState = FollowMeManager.NONE;
    /**
     * Last applied motion state; -1 makes the first connected update count as a change.
     */
    protected int mMotionState = -1;
    /**
     * Piloting mode cached by updatePilotingMode. updateUiOnDroneInTheAir picks the flying button
     * from it (0, 1 or anything else), and stop and updateFlyingState call stopLookAt while it is
     * non-zero.
     */
    private int mFollowMode = 0;
    /**
     * Both statuses start at -1 so that the first updatePoiTapMode call sees a change and
     * refreshes the in-air button.
     */
    private int mPilotedPOIStatus = -1;
    private int mMoveToStatus = -1;

    /**
     * Close panel and options panel are shown together by the flight-plan options click and hidden
     * together by a click on the close panel.
     */
    @NonNull
    private View mFlightPlanClosePanel;

    @NonNull
    private View mFlightPlanOptionsView;


    // Listeners:

    /*
     * FlipMenuButton OnClickListener
     */
    private final View.OnClickListener mFlipOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "click on flip menu button");
            // Toggles the direction list. The constructor installs this listener, and
            // updateAnimationView installs it again whenever the model reports no animations
            // available.
            showFlipList(!mFlipMenuOpened);
        }
    };

    /*
     * FlipMenuButton OnClickListener
     */
    private final View.OnClickListener mAnimationsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Installed on the flip button instead of the direction list toggle while the model
            // reports animations available.
            showAnimationsButtons(!mAnimationsButtonsVisible);
        }
    };

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            // Registered by startListeningFollowMeGps during the follow-me checks. It acts only
            // while connected, in LOOK_AT_ME and with a requirement container, and it tests the
            // requirements of the piloting mode that geo follow maps to (2).
            boolean droneConnected = mDroneModel.getConnectionState().isDroneConnected();
            boolean lookAtFollowMeState = mFollowMeState == FollowMeManager.LOOK_AT_ME;
            FollowMeDroneRequests followMeDroneRequests = mDroneModel.getFollowMeRequirementContainer();
            if (droneConnected && lookAtFollowMeState && followMeDroneRequests != null) {
                int mode = followMeStateToPilotingMode(FollowMeManager.FOLLOW_ME_GEO);
                boolean badDroneGps = followMeDroneRequests.hasOneRequestType(mode, 2);
                boolean badDeviceGps = followMeDroneRequests.hasOneRequestType(mode, 3);
                boolean noBarometer = followMeDroneRequests.hasOneRequestType(mode, 4);

                // With show-on-error set and no GPS problem, the checking screen is skipped and
                // onDisclaimerAgreed starts geo follow, which also removes this listener. The null
                // test keeps this from firing while the checking view is open.
                if (mFollowMePreference.getShowOnError() && !badDroneGps && !badDeviceGps && mFollowMeCheckingView == null) {
                    mFollowMeListener.onDisclaimerAgreed();
                }

                // A GPS problem with show-on-error set opens the checking view;
                // showFollowMeChecking returns early if the view is already open.
                if (mFollowMePreference.getShowOnError() && (badDroneGps || badDeviceGps)) {
                    showFollowMeChecking();
                }

                // Pushes all three statuses to the open checking view on every model change, so
                // its indicators follow live values.
                if (mFollowMeCheckingView != null) {
                    mFollowMeCheckingView.updateDroneGpsStatus(!badDroneGps);
                    mFollowMeCheckingView.updateDeviceGpsStatus(!badDeviceGps);
                    mFollowMeCheckingView.updateBarometerStatus(!noBarometer);
                }
            }
        }
    };


    @NonNull
    private final RegistrationManager.RegistrationListener mFollowMeRegistrationListener = new RegistrationManager.RegistrationListener() {
        @Override
        public void onTrialStartEnded(int result) {
            followMeInformationChanged();
        }

        @Override
        public void onPromotionStartEnded(int result) {
            followMeInformationChanged();
        }

        @Override
        public void onRegistrationInformationChanged() {
            followMeInformationChanged();
        }

        @Override
        public void onPurchaseInformationChanged() {
            followMeInformationChanged();
        }

        private void followMeInformationChanged () {
            // Any trial, promotion, registration or purchase change re-checks follow-me: an active
            // follow-me state without activation falls back to streaming mode, otherwise the
            // follow-me controls are redrawn for the current state.
            if (mFollowMeManager.isInAnyFollowMeState() && !mFollowMeRegistrationManager.isActivated()) {
                enterStreamingMode();
            } else {
                updateFollowMeModeView(mFollowMeState);
            }
        }
    };

    @NonNull
    private final FollowMeViewController.FollowMeClickListener mFollowMeClickListenerListener = new FollowMeViewController.FollowMeClickListener() {
        @Override
        public void onStopClicked() {
            mFollowMeViewController.stopLookAt();
        }

        @Override
        public void onFollowClicked() {
            // Follow needs a connected drone. Without show-on-error the checking view always opens
            // first; with it, mDroneModelListener decides whether to open it or go straight to geo
            // follow.
            boolean connected = mDroneModel.getConnectionState().isDroneConnected();
            if (connected) {
                if (!mFollowMePreference.getShowOnError()) {
                    showFollowMeChecking();
                }
                startListeningFollowMeGps();
            }
        }

        @Override
        public void onStopFollowClicked() {
            // Stopping follow drops back to look-at rather than leaving follow-me.
            changeFollowMeState(FollowMeManager.LOOK_AT_ME);
        }
    };

    @NonNull
    private final FollowMeManager.Listener mFollowMeManagerListener = new FollowMeManager.Listener() {
        @Override
        public void onStateChanged(int followMeState) {
            // Manager callbacks are how requests made through changeFollowMeState reach this
            // view's state and layout.
            updateFollowMeState(followMeState);
        }
    };

    @NonNull
    private final FollowMeViewController.FollowMeLockListener mFollowMeLockListener = new FollowMeViewController.FollowMeLockListener() {
        @Override
        public void onLockedModeEntered() {
            // The flag has to be set before updatePilotingModeNavigationButtons runs, because that
            // method reads it to hide the follow-me and back buttons. The piloting controls are
            // then hidden as well.
            mLockedForFollowMe = true;
            updatePilotingModeNavigationButtons();
            mTelemetryUiController.onLockedModeEntered();
            mPilotingToolbarView.setVisibility(View.GONE);
            mRecordingView.setVisibility(View.GONE);
            mSettingsButton.setVisibility(View.GONE);
            mReturnHomeButton.setVisibility(View.GONE);
            mRecordingPictureButtonView.setVisibility(View.GONE);
            hideJoysticksSwitch();
            showAnimationsButtons(false);
            // The on-screen remote stays when the swipeable switch is checked and is hidden
            // otherwise.
            if (!mShowJoysticksSwitchView.isChecked()) {
                hideJoysticks();
            }
        }

        @Override
        public void onLockedModeExited() {
            mTelemetryUiController.onLockedModeExited();
            mPilotingToolbarView.setVisibility(View.VISIBLE);
            mRecordingView.setVisibility(View.VISIBLE);
            mSettingsButton.setVisibility(View.VISIBLE);
            mReturnHomeButton.setVisibility(View.VISIBLE);
            mRecordingPictureButtonView.setVisibility(View.VISIBLE);
            // The flag is cleared before the navigation buttons are refreshed, so they come back.
            // The animation panel returns to whatever the follow-me controller last had displayed.
            mLockedForFollowMe = false;
            updatePilotingModeNavigationButtons();
            showAnimationsButtons(mFollowMeViewController.isAnimationsButtonsDisplayed());
            // The joystick switch returns only in look-at; updateFollowMeModeView keeps it hidden
            // in the follow states.
            if (mFollowMeState == FollowMeManager.LOOK_AT_ME) {
                showJoysticksSwitch();
            }
            if (!mShowJoysticksSwitchView.isChecked()) {
                showJoysticks();
            }
        }
    };

    //region: FollowMe rectangle click
    private FollowMeViewController.FollowMeReframingListener mReframingListener = new FollowMeViewController.FollowMeReframingListener() {
        @Override
        public void startReframing() {
            // Piloting buttons are hidden while the user drags the follow-me frame. When the drag
            // ends they come back and the new frame centre, in percent, is sent to the drone.
            mButtonsLayout.setVisibility(View.GONE);
        }

        @Override
        public void stopReframing(int centerXPercent, int centerYPercent) {
            mButtonsLayout.setVisibility(View.VISIBLE);
            mDroneModel.requestFollowMeReframing(centerXPercent, centerYPercent);
        }
    };
    //endregion

    public BebopHudView(@NonNull Context context,
                        @NonNull ViewGroup rootView,
                        @NonNull BebopModel droneModel,
                        @Nullable SkyControllerModel skyControllerModel,
                        @NonNull IJoystickPreferences gamepadSettings,
                        @NonNull FpvStatePreference fpvStatePreference,
                        @NonNull RelativePositionController relativePositionController,
                        @NonNull VideoStreamingController videoStreamingController,
                        @NonNull LynxController lynxController,
                        @Nullable Bundle savedInstanceState,
                        @Nullable UIController.OnBackButtonClickListener onBackButtonClickListener,
                        @NonNull HudView.OnSettingsButtonClickListener onSettingsButtonClickListener,
                        @NonNull PilotingHudView.OnSwitchFpvButtonClickListener onSwitchFpvButtonClickListener,
                        @NonNull FollowMeViewController.FollowMeLockListener followMeLockListener,
                        @NonNull FollowMeManager followMeManager,
                        int launchMode) {
        // Picks the Bebop layout and builds the local settings model for the superclass. Fields
        // used below but not declared here, such as mTelemetryUiController, mRootView and
        // mPreferences, are inherited.
        super(context,
                R.layout.activity_hud_piloting_bebop,
                rootView,
                droneModel,
                skyControllerModel,
                new LocalSettingsModel(context, gamepadSettings, fpvStatePreference),
                relativePositionController,
                videoStreamingController,
                savedInstanceState,
                onBackButtonClickListener,
                onSettingsButtonClickListener,
                onSwitchFpvButtonClickListener,
                launchMode);

        mLynxController = lynxController;
        // The registration manager comes from the CoreManager singleton, while the follow-me
        // manager is passed in.
        mFollowMeRegistrationManager = CoreManager.getInstance().getFollowMeRegistrationManager();
        mFollowMeManager = followMeManager;
        // Listener objects are created before the overlays and controllers that receive them.
        mFollowMeListener = new FollowMeListener();

        mHandLaunchSuggestionListener = new HandLaunchSuggestionListener();
        mHandLaunchHowToListener = new HandLaunchHowToListener();

        // Initialize views:

        mContentView = (ViewGroup) findViewById(R.id.hud_piloting_content);

        mCameraTouchView = (CameraTouchView) findViewById(R.id.camera_controller_view);

        // Fills the inherited touch controller field, which the joystick wiring below and
        // showJoysticks and hideJoysticks depend on.
        mTouchController = (TouchController) findViewById(R.id.touch_controller_view);

        mButtonsLayout = findViewById(R.id.layout_piloting_buttons);

        mFlipListMenu = (LinearLayout) findViewById(R.id.layout_flip_list_menu);

        mFollowMeModeButton = (ImageButton) findViewById(R.id.hud_piloting_followme_mode);

        mFlightPlanClosePanel = findViewById(R.id.hud_piloting_flightplan_close_panel);

        mFlightPlanOptionsView = findViewById(R.id.hud_piloting_flightplan_options);

        mSeekBarLayout = findViewById(R.id.layout_slider_altitude);


        mFlipMenuButton = (ImageButton) findViewById(R.id.button_flip_menu);
        // initBebopButtonsOnClickListeners later replaces this with an inline toggle, and
        // updateAnimationView can swap in mFlipOnClickListener or mAnimationsOnClickListener.
        mFlipMenuButton.setOnClickListener(mFlipOnClickListener);

        mFollowMeFirstUseView = (FollowMeFirstUseView) findViewById(R.id.layout_follow_me_first_use);

        // Fix pre lollipop themes issues
        fixPreLollipopTheme(context);

        // Add Joystick management:

        QuadcopterJoystickHandler joystickHandler = new QuadcopterJoystickHandler(context, droneModel, gamepadSettings);
        // One-finger touches drive the joystick controller and two-finger touches the camera view.
        // The camera view reports to the same handler that pilots the drone.
        mJoystickController = new JoystickController<>(context, this, joystickHandler, gamepadSettings, false);
        mTouchController.setOneFingerTouchListener(mJoystickController);
        mTouchController.setOneFingerDoubleTabListener(mJoystickController);
        mTouchController.setTwoFingerDoubleTabListener(mCameraTouchView);
        mTouchController.setTwoFingerTouchListener(mCameraTouchView);
        mCameraTouchView.setCameraListener(joystickHandler);

        // ART

        boolean remoteCtrlConnected = isGamepadConnected() || isSkycontrollerConnected();

        // remoteCtrlConnected, computed just above, tells the follow-me controller whether a
        // gamepad or a SkyController was present when the HUD was built.
        mFollowMePreference = FollowMePreference.getInstance(context);
        mFollowMeViewController = new FollowMeViewController(context, this, droneModel, skyControllerModel, remoteCtrlConnected, mTouchController, mTelemetryUiController, mFollowMeFirstUseView, mFollowMeClickListenerListener, followMeLockListener, mFollowMeLockListener);

        // Replaces the inherited preference listener with the subclass that also handles the
        // hand_launch key.
        mPreferenceChangeListener = new OnSharedPreferenceChangeListener();

        // Runs after the views and controllers above exist, because it attaches telemetry actions
        // and button listeners to them.
        initBebopButtonsOnClickListeners();

        updateFlipButton(droneModel.getCurrentFlipDirection());
        updatePilotingModeNavigationButtons();

        // Initialize Hand Launch animation UI:
        mHandLaunchImageView = (ImageView) findViewById(R.id.image_hud_piloting_hand_launch_animation);
        // The image view may be missing from the layout. The drawable is kept only when it is an
        // AnimationDrawable, so later start and stop calls test it for null.
        if (mHandLaunchImageView != null) {
            Drawable loaderDrawable = ContextCompat.getDrawable(mContext, R.drawable.hand_launch_anim);
            mHandLaunchImageView.setImageDrawable(loaderDrawable);
            if (loaderDrawable instanceof AnimationDrawable) {
                mHandLaunchAnimationDrawable = (AnimationDrawable) loaderDrawable;
            }
        }

        mHandLaunchAlertTextView = (TextView) findViewById(R.id.text_hud_piloting_hand_launch_alert);
        if (mHandLaunchAlertTextView != null) {
            FontUtils.applyFont(mContext, mHandLaunchAlertTextView);
        }

        // Hand-launch overlays appear only when the drone offers motion detection: with hand
        // launch off the suggestion is offered, with it on the how-to is shown, each until its
        // preference key turns false.
        if (droneModel.getMotionDetectionState().isSettingAvailable()) {
            // Check if hand launch is enabled
            if (!mInterfacePreference.getHandLaunchEnabled()) {
                // Suggestion view still not displayed
                if (mPreferences.getBoolean(HAND_LAUNCH_SUGGESTION_NEVER_DISPLAYED_KEY, true)) {
                    showHandLaunchSuggestionView();
                }
            } else if (mPreferences.getBoolean(HAND_LAUNCH_HOW_TO_NEVER_DISPLAYED_KEY, true)) {
                showHandLaunchHowToView();
            }
        }
        // Calling the listener by hand with the hand_launch key pushes the current preference to
        // the drone and forces a motion state update, the same path a real preference change
        // takes.
        mPreferenceChangeListener.onSharedPreferenceChanged(mInterfacePreference.getSharedPreferences(), "hand_launch");

        // Animations
        ViewGroup animationsButtonsLayout = (ViewGroup) findViewById(R.id.hud_piloting_animations_buttons);
        // Built late in the constructor; showJoysticks tests this field for null so that it can
        // run before the field is set.
        mAnimationViewController = new AnimationViewController(animationsButtonsLayout, droneModel, new MetricsServant(context.getResources()));

        // Reload FollowMe, restore previous FollowMe state
        if (savedInstanceState != null) {
            // Restores the saved follow-me state directly, without asking the manager.
            mFollowMeState = savedInstanceState.getInt(FOLLOW_ME_STATE, FollowMeManager.NONE);

            int followMeInitView = savedInstanceState.getInt(SAVED_STATE_FOLLOW_ME_INIT_VIEW, FOLLOW_ME_INIT_NONE);
            // Reopens the overlay that was showing when state was saved: the GPS check view and
            // its model listening, or the lock tutorial.
            switch (followMeInitView) {
                case FOLLOW_ME_INIT_WAIT_GPS:
                    showFollowMeChecking();
                    startListeningFollowMeGps();
                    break;
                case FOLLOW_ME_INIT_LOCK_TUTO:
                    showFollowMeLockTutoView();
                    break;
                default:
                    break;
            }
        }

        // Show remote by default (if no gamepad connected)
        if (!isGamepadConnected()) {
            // Skycontroller connected
            if (isSkycontrollerConnected()) {
                // Show swipeable remote
                showJoysticksSwitch();
            } else {
                // Show non swipeable remote
                showJoysticks();
            }
        }
    }

    /**
     * Each FlyingCommand runs when the telemetry flying button is in the matching state, which the
     * updateUi methods below set.
     */
    private void initBebopButtonsOnClickListeners() {
        mTelemetryUiController.setTelemetryListener(mTelemetryListener);
        mTelemetryUiController.attachAction(DroneFlyingButtonView.IN_HAND, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                // In the in-hand state, a landing drone has its landing cancelled; in any other
                // flying state it takes off.
                if (mDroneModel.getFlyingState() == DroneModel.LANDING) {
                    mDroneModel.cancelLanding();
                } else {
                    mDroneModel.takeOff();
                }
            }
        });
        mTelemetryUiController.attachAction(DroneFlyingButtonView.CANCEL, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                // The cancel action depends on the flying state: -1, airborne and ramping states
                // land, landed, landing and emergency take off, and a pending user take-off is
                // cancelled. Any other state is ignored.
                switch (mDroneModel.getFlyingState()) {
                    case -1:
                    case DroneModel.TAKING_OFF:
                    case DroneModel.HOVERING:
                    case DroneModel.FLYING:
                    case DroneModel.MOTOR_RAMPING:
                        mDroneModel.land();
                        break;

                    case DroneModel.LANDED:
                    case DroneModel.LANDING:
                    case DroneModel.EMERGENCY:
                        mDroneModel.takeOff();
                        break;

                    case DroneModel.USER_TAKE_OFF:
                        ((BebopModel) mDroneModel).cancelInHandTakeOff();
                        break;
                    default:
                        break;
                }
            }
        });

        // The stop-tap and stop-POI states each cancel their own drone movement.
        mTelemetryUiController.attachAction(DroneFlyingButtonView.STOP_TAP, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                ((BebopModel) mDroneModel).cancelMoveTo();
            }
        });

        mTelemetryUiController.attachAction(DroneFlyingButtonView.STOP_POI, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                ((BebopModel) mDroneModel).stopPilotedPOI();
            }
        });

        mFollowMeModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The follow-me button toggles: from NONE it enters look-at, and from any
                // follow-me state it returns to streaming.
                if (mFollowMeState == FollowMeManager.NONE) {
                    enterFollowMeMode();
                } else {
                    enterStreamingMode();
                }
            }
        });

        // Replaces the constructor's listener with the same toggle as showFlipList, minus its
        // equality test: it saves the image before opening and restores it after closing.
        mFlipMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d(TAG, "click on flip menu button");
                if (mFlipMenuOpened) {
                    mFlipMenuButton.setImageDrawable(mLastFlipMenuBackground);
                    mFlipListMenu.setVisibility(View.GONE);
                } else {
                    mLastFlipMenuBackground = mFlipMenuButton.getDrawable();
                    mFlipListMenu.setVisibility(View.VISIBLE);
                    initFlipListMenu();
                }
                // The scale animation plays on the flip button on both open and close.
                scaleDownAnimation(mFlipMenuButton, 0);
                mFlipMenuOpened = !mFlipMenuOpened;
            }
        });

        mFlightPlanToolbarView.setOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the options shows the close panel and the options panel and slides the
                // content left by the options width in 200 ms; the close panel reverses both
                // steps.
                mFlightPlanClosePanel.setVisibility(View.VISIBLE);
                mFlightPlanOptionsView.setVisibility(View.VISIBLE);
                float width = getResources().getDimension(R.dimen.piloting_flightplan_options_width);
                mContentView.animate().translationX(-width).setDuration(200).start();
            }
        });

        mFlightPlanClosePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlightPlanClosePanel.setVisibility(View.GONE);
                mFlightPlanOptionsView.setVisibility(View.GONE);
                mContentView.animate().translationX(0).setDuration(200).start();
            }
        });

        mReturnHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any follow-me state is left first, stopping look-at and returning to streaming,
                // and then the inherited return-home handler runs.
                if (mFollowMeState != FollowMeManager.NONE) {
                    mFollowMeViewController.stopLookAt();
                    enterStreamingMode();
                }
                mRTHButtonOnClickListener.onClick(view);
            }
        });
    }

    @Override
    public void start() {
        super.start();
        mJoystickController.start();
        // The reframing listener is attached on every start and removed in stop.
        mFollowMeViewController.setReframingListener(mReframingListener);
        // Only on first launch, the launch mode picks the opening screen: 2 with no follow-me
        // state enters follow-me and is reset to 0, 0 enters streaming, and other values do
        // nothing here.
        if (mIsFirstLaunch) {
            if (mLaunchMode == 2 && mFollowMeState == FollowMeManager.NONE) {
                enterFollowMeMode();
                mLaunchMode = 0;
            } else if (mLaunchMode == 0) {
                enterStreamingMode();
            }
            mIsFirstLaunch = false;
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Follow-me views resume only while a follow-me state is active, and the stream is rebuilt
        // only while connected.
        if (mFollowMeState != FollowMeManager.NONE) {
            mVideoStreamingController.resumeFollowView();
        }

        if (mConnectionState.isDroneConnected()) {
            initVideoStreaming();
        }
        // Both listeners are added here and removed in pause, so callbacks arrive only between the
        // two.
        mFollowMeManager.addListener(mFollowMeManagerListener);
        mFollowMeRegistrationManager.addListener(mFollowMeRegistrationListener);
    }

    @Override
    public void pause() {
        // Joysticks pause before the superclass. The video stream is torn down on every pause and
        // rebuilt in resume.
        mJoystickController.pause();
        super.pause();


        if (mFollowMeState != FollowMeManager.NONE) {
            mVideoStreamingController.pauseFollowView();
        }

        destroyVideoStream();
        mFollowMeRegistrationManager.removeListener(mFollowMeRegistrationListener);
        mFollowMeManager.removeListener(mFollowMeManagerListener);
    }

    @Override
    public void stop() {
        super.stop();

        mJoystickController.stop();

        // Asks the manager to stop follow-me; mFollowMeState changes only if the manager calls
        // back.
        changeFollowMeState(FollowMeManager.NONE);

        // Look-at is stopped while a non-zero piloting mode is cached, and then the reframing
        // listener and the GPS check set up elsewhere are torn down.
        if (mFollowMode != 0) {
            mFollowMeViewController.stopLookAt();
        }
        mFollowMeViewController.removeRefraimingListener();
        hideFollowMeChecking();
        stopListeningFollowMeGps();
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only one overlay is recorded, with the checking view taking priority. If neither is open
        // the key is omitted, and the restore falls back to none.
        outState.putInt(FOLLOW_ME_STATE, mFollowMeState);
        if (mFollowMeCheckingView != null) {
            outState.putInt(SAVED_STATE_FOLLOW_ME_INIT_VIEW, FOLLOW_ME_INIT_WAIT_GPS);
        } else if (mFollowMeLockTutoView != null) {
            outState.putInt(SAVED_STATE_FOLLOW_ME_INIT_VIEW, FOLLOW_ME_INIT_LOCK_TUTO);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    @CallSuper
    public boolean onBackPressed() {
        // The superclass runs first. Locked follow-me then swallows every back press; otherwise
        // the first open overlay in this order is closed and the press is reported as handled.
        boolean handled = super.onBackPressed();

        if (mLockedForFollowMe) {
            handled = true;
        } else if (mHandLaunchSuggestionView != null) {
            handled = true;
            backFromHandLaunchSuggestionView();
        } else if (mHandLaunchHowToView != null) {
            handled = true;
            backFromHandLaunchHowToView();
        } else if (mFollowMeLockTutoView != null) {
            handled = true;
            backFromFollowMeLockTutoView();
        } else if (mFollowMeCheckingView != null) {
            handled = true;
            backFromFollowMeChecking();
        }
        return handled;
    }

    @Override
    protected boolean isFpvSupported() {
        // Bebop always offers the FPV view and never requires a SkyController.
        return true;
    }

    @Override
    protected boolean isSkyControllerMandatory() {
        return false;
    }

    @Override
    protected void showJoysticks() {
        // Showing the remote hides the animation panel, resets the flip icon level, locks
        // follow-me frame editing, reattaches one-finger joystick input and disables the map
        // altitude bar. The null tests let it run before those fields are set.
        super.showJoysticks();
        if (mAnimationViewController != null) {
            mAnimationViewController.hide();
        }
        // Drawable level 0 is the closed state; showAnimationsButtons sets level 1 while the panel
        // is open.
        mFlipMenuButton.getDrawable().setLevel(0);

        if (mFollowMeViewController != null) {
            mFollowMeViewController.lockEdition(true);
        }

        if (mTouchController != null) {
            mTouchController.setOneFingerTouchListener(mJoystickController);
            mTouchController.setOneFingerDoubleTabListener(mJoystickController);
        }
        if (mMapUIController != null) {
            mMapUIController.setAltitudeSeekBarEnabled(false);
        }
    }

    @Override
    protected void hideJoysticks() {
        // Reverse of showJoysticks: frame editing is unlocked, sticks are centred, one-finger
        // input is detached so touches no longer pilot, and the map decides whether its altitude
        // bar is enabled.
        super.hideJoysticks();
        mFollowMeViewController.lockEdition(false);
        mJoystickController.resetJoysticks();
        mTouchController.setOneFingerTouchListener(null);
        mTouchController.setOneFingerDoubleTabListener(null);
        if (mMapUIController != null) {
            mMapUIController.enableAltitudeSeekBarIfNeeded();
        }
    }

    @Override
    public void updateView(@NonNull DroneModel droneModel) {
        // The superclass update runs first; this override adds Bebop telemetry, follow-me, flip
        // and animation state.
        super.updateView(droneModel);

        BebopModel bebopModel = (BebopModel) droneModel;

        int pilotingMode = bebopModel.getPilotingMode();
        int behaviorMode = bebopModel.getBehaviorMode();
        FollowMeDroneRequests followMeRequirements = bebopModel.getFollowMeRequirementContainer();
        FollowMeDroneRequests followMeImprovements = bebopModel.getFollowMeImprovementContainer();

        // Alert flags start from the requirement container for the current piloting mode.
        boolean locateDroneAlert = followMeRequirements.hasOneRequestType(pilotingMode, 6);
        boolean gpsAlert = followMeRequirements.hasOneRequestType(pilotingMode, 2);
        boolean distanceAlert = followMeRequirements.hasOneRequestType(pilotingMode, 5);
        boolean decreaseAltitudeImprovement = false;
        boolean decreaseDistanceImprovement = false;
        // In behavior modes 2 and 3 the improvement container supplies the altitude and distance
        // hints. In any other mode the distance and altitude alerts are recomputed locally against
        // the max settings; for example, a max distance of 100 with the drone 120 away sets
        // distanceAlert.
        if (behaviorMode == 2 || behaviorMode == 3) {
            decreaseAltitudeImprovement = followMeImprovements.hasOneRequestType(pilotingMode, 6);
            decreaseDistanceImprovement = followMeImprovements.hasOneRequestType(pilotingMode, 5);
        } else {
            double maxDistance = mDroneModel.getMaxDistanceState().getCurrentValue();
            float currentDistance = mRelativePositionController.getDistanceToDrone();
            distanceAlert = currentDistance > maxDistance;

            double maxAltitude = mDroneModel.getMaxAltitudeState().getCurrentValue();
            double currentAltitude = mDroneModel.getRelativeAltitude();
            locateDroneAlert = currentAltitude > maxAltitude;
        }

        // Values are shown only while the drone is connected; otherwise the telemetry switches to
        // its disconnected display.
        if (bebopModel.getConnectionState().isDroneConnected()) {
            mTelemetryUiController.updateDistanceBackground(distanceAlert, decreaseDistanceImprovement);
            mTelemetryUiController.updateAltitude(mDroneModel.getRelativeAltitude(), mDroneModel.isGpsFixed(), locateDroneAlert, decreaseAltitudeImprovement);
            mTelemetryUiController.updateBatteryLevel(bebopModel.getBatteryLevel(), bebopModel.getAlertContainer().hasOneAlert(Alert.LOW_BATTERY, Alert.CRITICAL_BATTERY));
            mTelemetryUiController.updateGpsFixedStatus(bebopModel.getGpsFixStatus(), gpsAlert);
            mTelemetryUiController.updateRssiLevel(bebopModel.getRssi());

        } else {
            mTelemetryUiController.setDisconnectedValues();
            mTelemetryUiController.onDroneDisconnected();
        }

        mTelemetryUiController.updateRemoteCtrl(mRemoteCtrlModel);

        mFollowMeViewController.updateView(false);

        // These helpers compare with cached values and redraw only on change.
        updateCameraControllerView(bebopModel);
        updateFlipButton(bebopModel.getCurrentFlipDirection());
        updatePilotingMode(pilotingMode);
        updatePoiTapMode(bebopModel.getPilotedPOIStatus(), bebopModel.getMoveToStatus());
        updateAnimationView(bebopModel);


        if (mMapUIController != null) {
            mMapUIController.updateMoveTo(bebopModel.getMoveToStatus(), bebopModel.getMoveToLocation(), false);
            mMapUIController.updatePilotedPOI(bebopModel.getPilotedPOIStatus(), bebopModel.getPilotedPOILocation(), false);
        }

        // Motion state is tracked only while hand launch is enabled; the preference listener
        // forces an update when it is toggled.
        if (mInterfacePreference.getHandLaunchEnabled()) {
            updateMotionState(bebopModel.getMotionState(), false);
        }
    }

    @Override
    protected void updateAlertMessage() {
        // Generic alerts and the follow-me alerts for the current piloting mode are merged into
        // one list, and the phone vibrates for 100 ms whenever refresh returns true.
        if (mDroneModel.getConnectionState().isDroneConnected()) {
            BebopModel bebopModel = (BebopModel) mDroneModel;

            int pilotingMode = bebopModel.getPilotingMode();
            List<Alert> alerts = bebopModel.getAlertContainer().getGenericAlerts(false);
            List<Alert> followMeAlerts = bebopModel.getFollowMeRequirementContainer().getFollowMeAlerts(pilotingMode);
            alerts.addAll(followMeAlerts);

            if (mAlertView.refresh(alerts)) {
                mVibrator.vibrate(100);
            }
        }

        // Whether connected or not, the repeating alert sound plays only while the alert view is
        // visible and the HUD is not paused.
        if (mAlertView.getVisibility() == View.VISIBLE && !mPause) {
            mAlertSound.startRepeatSound();
        } else {
            mAlertSound.stopRepeatSound();
        }
    }

    @Override
    protected void updateFlyingState() {
        super.updateFlyingState();

        // A drone on the ground with a non-zero piloting mode has its look-at stopped.
        if (mFollowMode != 0 && mDroneModel.isOnTheGround()) {
            mFollowMeViewController.stopLookAt();
        }
    }

    protected void updateMotionState(int motionState, boolean forceUpdate) {
        // A new motion state is applied only when it differs and the drone is connected, or always
        // when forced, as the hand-launch preference path does. The flying button is then
        // re-evaluated.
        if (forceUpdate || (mMotionState != motionState && mConnectionState.isDroneConnected())) {
            mMotionState = motionState;
            updateFlyingState();
        }
    }

    @Override
    protected void updateUiWaitingUserTakeOffAction() {
        // Waiting for a hand launch shows the cancel action, the hand animation and the alert
        // text; hideHandLaunchAlertIfNeeded undoes this once the drone is grounded or flying.
        mTelemetryUiController.setFlyingState(DroneFlyingButtonView.CANCEL);
        mHandLaunchImageView.setVisibility(View.VISIBLE);
        if (mHandLaunchAnimationDrawable != null) {
            mHandLaunchAnimationDrawable.start();
        }
        mHandLaunchAlertTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateUiOnDroneOnTheGround() {
        hideHandLaunchAlertIfNeeded();

        // A grounded drone that is being moved offers the in-hand action, whose command takes off;
        // otherwise the plain take-off button shows.
        if (mDroneModel.isOnTheGround() && mMotionState == BebopModel.MOTION_MOVING) {
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.IN_HAND);
        } else {
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.TAKE_OFF);
        }
    }

    @Override
    protected void updateUiOnDroneInTheAir() {
        hideHandLaunchAlertIfNeeded();

        // In mode 0 the button reflects move-to, then piloted POI, then the superclass default.
        // Mode 1 shows the joystick switch and offers follow, or stop when follow-me is not
        // activated or not available. Any other mode shows stop-follow.
        if (mFollowMode == 0) {
            if (((BebopModel) mDroneModel).isInMoveToMode()) {
                mTelemetryUiController.setFlyingState(DroneFlyingButtonView.STOP_TAP);
            } else if (((BebopModel) mDroneModel).isInPilotedPOIMode()) {
                mTelemetryUiController.setFlyingState(DroneFlyingButtonView.STOP_POI);
            } else {
                super.updateUiOnDroneInTheAir();
            }
        } else if (mFollowMode == 1) {
            boolean enabled = mFollowMeRegistrationManager.isActivated() && mFollowMeManager.isFollowMeAvailable();
            showJoysticksSwitch();
            mTelemetryUiController.setFlyingState(enabled ? DroneFlyingButtonView.FOLLOW : DroneFlyingButtonView.STOP);
        } else {
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.STOP_FOLLOW);
        }
    }

    private void hideHandLaunchAlertIfNeeded() {
        // Hide hand launch alert
        if (mHandLaunchAnimationDrawable != null && mHandLaunchAnimationDrawable.isRunning()) {
            mHandLaunchAnimationDrawable.stop();
        }

        // Text and image are hidden together, only when the text is visible.
        if (mHandLaunchAlertTextView.getVisibility() == View.VISIBLE) {
            mHandLaunchAlertTextView.setVisibility(View.GONE);
            mHandLaunchImageView.setVisibility(View.GONE);
        }
    }

    private void updatePoiTapMode(int poiStatus, int moveToStatus) {
        // The pair is compared with the cached values; a change refreshes the in-air button only
        // while flying and connected.
        if (mPilotedPOIStatus != poiStatus || mMoveToStatus != moveToStatus) {
            mPilotedPOIStatus = poiStatus;
            mMoveToStatus = moveToStatus;
            if (mDroneModel.isFlying() && mConnectionState.isDroneConnected()) {
                updateUiOnDroneInTheAir();
            }
        }
    }

    private void updatePilotingMode(int pilotingMode) {
        // Same pattern for the piloting mode: cache it, then refresh the in-air button only when
        // airborne and connected.
        if (mFollowMode != pilotingMode) {
            mFollowMode = pilotingMode;
            if (mDroneModel.isFlying() && mConnectionState.isDroneConnected()) {
                updateUiOnDroneInTheAir();
            }
        }
    }

    private void updateAnimationView(@NonNull BebopModel bebopModel) {
        int pilotingMode = bebopModel.getPilotingMode();

        // Flips and animations are allowed only while flying outside piloting mode 1; otherwise
        // the button is disabled and both menus are closed.
        if (bebopModel.isFlying() && pilotingMode != 1) {
            mFlipMenuButton.setEnabled(true);
            mAnimationViewController.updateView();
            int animationsAvailability = bebopModel.getAnimationsAvailability();

            // When availability changes, the button switches between the direction list (no
            // animations) and the animation panel, closing an open list first so the two are never
            // open together.
            if (mAnimationsAvailability != animationsAvailability) {
                mAnimationsAvailability = animationsAvailability;
                if (!bebopModel.areAnimationsAvailable()) {
                    mFlipMenuButton.setOnClickListener(mFlipOnClickListener);
                } else {
                    if (mFlipMenuOpened) { // close flip menu if opened
                        showFlipList(false);
                    }
                    mFlipMenuButton.setOnClickListener(mAnimationsOnClickListener);
                }
            }
        } else { // disable and hide all
            mFlipMenuButton.setEnabled(false);
            showFlipList(false);
            showAnimationsButtons(false);

        }
    }

    private void updateCameraControllerView(@NonNull BebopModel bebopModel) {
        mCameraTouchView.update(bebopModel);
    }

    /**
     * Maps directions 0 to 3 to the front, back, left and right icons and any other value to the
     * menu icon, only on change. For example, after choosing left (2) the button keeps the left
     * icon until another direction arrives.
     */
    private void updateFlipButton(int direction) {
        if (mFlipDirection != direction) {
            mFlipDirection = direction;
            switch (mFlipDirection) {
                case 0:
                    mFlipMenuButton.setImageResource(R.drawable.drawable_hud_flip_front);
                    break;
                case 1:
                    mFlipMenuButton.setImageResource(R.drawable.drawable_hud_flip_back);
                    break;
                case 2:
                    mFlipMenuButton.setImageResource(R.drawable.drawable_hud_flip_left);
                    break;
                case 3:
                    mFlipMenuButton.setImageResource(R.drawable.drawable_hud_flip_right);
                    break;
                case 4:
                default:
                    mFlipMenuButton.setImageResource(R.drawable.drawable_hud_flip_menu);
                    break;
            }

            // setImageResource replaces the drawable tinted at construction, so older devices are
            // tinted again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mFlipMenuButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), mFlipMenuButton.getDrawable()));
            }
            // Clears the selected state after each icon change.
            mFlipMenuButton.setSelected(false);
        }
    }

    private void showFlipList(boolean show) {
        // Toggles only when the requested state differs, saving the image before opening and
        // restoring it after closing.
        if (mFlipMenuOpened != show) {
            if (mFlipMenuOpened) {
                mFlipMenuButton.setImageDrawable(mLastFlipMenuBackground);
                mFlipListMenu.setVisibility(View.GONE);
            } else {
                mLastFlipMenuBackground = mFlipMenuButton.getDrawable();
                mFlipListMenu.setVisibility(View.VISIBLE);
                initFlipListMenu();
            }

            scaleDownAnimation(mFlipMenuButton, 0);
            mFlipMenuOpened = !mFlipMenuOpened;
        }
    }

    private void showAnimationsButtons(boolean show) {
        if (mAnimationsButtonsVisible != show) {

            // Closing the panel restores map editing and the altitude bar and, outside follow-me,
            // either shows the remote or, with the swipeable switch checked, moves the stream
            // left. Opening hides the joysticks, centres the stream and disables both map
            // controls.
            if (mAnimationsButtonsVisible) {
                mAnimationViewController.hide();
                mFlipMenuButton.getDrawable().setLevel(0);
                mMapUIController.setTapModeEditionEnabled(true);
                mMapUIController.enableAltitudeSeekBarIfNeeded();
                mFollowMeViewController.setAnimationsVisibility(false);
                if (!mFollowMeManager.isInAnyFollowMeState()) {
                    if (!mShowJoysticksSwitchView.isChecked()) {
                        // US
                        showJoysticks();
                    } else {
                        // Swipeable remote
                        moveVideoStreamLeft();
                    }
                }
            } else {
                mAnimationViewController.show();
                mMapUIController.setTapModeEditionEnabled(false);
                hideJoysticks();
                moveVideoStreamCenter();
                mFollowMeViewController.setAnimationsVisibility(true);
                mMapUIController.setAltitudeSeekBarEnabled(false);
                mFlipMenuButton.getDrawable().setLevel(1);
            }
            // The flag flips only after the views have been changed, so a nested showJoysticks or
            // hideJoysticks call sees the old value.
            mAnimationsButtonsVisible = !mAnimationsButtonsVisible;
        }
    }

    /**
     * Makes the view visible before starting the shared scale animation, which begins after
     * startOffset milliseconds.
     */
    private void scaleDownAnimation(@NonNull View v, int startOffset) {
        Animation menuItemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down_animation);
        menuItemAnimation.setStartOffset(startOffset);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(menuItemAnimation);
    }

    private void initFlipListMenu() {
        // The list is inflated and wired only the first time, while the container is empty; later
        // opens just replay the staggered animation.
        if (mFlipListMenu.getChildCount() == 0) {
            inflate(getContext(), R.layout.flip_list_menu_layout, mFlipListMenu);

            final View.OnClickListener flipMenuListClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each button stores its direction in the model (front 0, back 1, left 2,
                    // right 3, none or unknown 4), and the flip icon is then redrawn from the
                    // model's value.
                    switch (v.getId()) {
                        case R.id.button_flipback:
                            ((BebopModel) mDroneModel).setCurrentFlipDirection(1);
                            break;
                        case R.id.button_flipfront:
                            ((BebopModel) mDroneModel).setCurrentFlipDirection(0);
                            break;
                        case R.id.button_flipleft:
                            ((BebopModel) mDroneModel).setCurrentFlipDirection(2);
                            break;
                        case R.id.button_flipright:
                            ((BebopModel) mDroneModel).setCurrentFlipDirection(3);
                            break;
                        case R.id.button_noflip:
                        default:
                            ((BebopModel) mDroneModel).setCurrentFlipDirection(4);
                    }
                    updateFlipButton(((BebopModel) mDroneModel).getCurrentFlipDirection());
                    // Closes the list without going through showFlipList, so the saved image is
                    // not restored and the icon set by updateFlipButton stays.
                    mFlipMenuOpened = false;
                    mFlipListMenu.setVisibility(View.GONE);
                    scaleDownAnimation(mFlipMenuButton, 0);
                }
            };

            mFlipFrontButton = (ImageButton) mFlipListMenu.findViewById(R.id.button_flipfront);
            mFlipFrontButton.setOnClickListener(flipMenuListClickListener);

            mFlipBackButton = (ImageButton) mFlipListMenu.findViewById(R.id.button_flipback);
            mFlipBackButton.setOnClickListener(flipMenuListClickListener);

            mFlipLeftButton = (ImageButton) mFlipListMenu.findViewById(R.id.button_flipleft);
            mFlipLeftButton.setOnClickListener(flipMenuListClickListener);

            mFlipRightButton = (ImageButton) mFlipListMenu.findViewById(R.id.button_flipright);
            mFlipRightButton.setOnClickListener(flipMenuListClickListener);

            mNoFlipButton = (ImageButton) mFlipListMenu.findViewById(R.id.button_noflip);
            mNoFlipButton.setOnClickListener(flipMenuListClickListener);
        }
        expandFlipMenu();
    }

    /**
     * Depends on initFlipListMenu having filled the five button fields.
     */
    private void expandFlipMenu() {
        scaleDownAnimation(mFlipFrontButton, 1 * SINGLE_FLIP_MENU_ITEM_APPARITION_TIME);
        scaleDownAnimation(mFlipBackButton, 2 * SINGLE_FLIP_MENU_ITEM_APPARITION_TIME);
        scaleDownAnimation(mFlipLeftButton, 3 * SINGLE_FLIP_MENU_ITEM_APPARITION_TIME);
        scaleDownAnimation(mFlipRightButton, 4 * SINGLE_FLIP_MENU_ITEM_APPARITION_TIME);
        scaleDownAnimation(mNoFlipButton, 5 * SINGLE_FLIP_MENU_ITEM_APPARITION_TIME);
    }

    private void showHandLaunchSuggestionView() {
        mHandLaunchSuggestionView = new HandLaunchSuggestionView(getContext(), mHandLaunchSuggestionListener);
        // Hand-launch overlays go on the root view above the HUD rather than inside it.
        mRootView.addView(mHandLaunchSuggestionView);
    }

    private void hideHandLaunchSuggestionView() {
        // Safe to call twice; the field is set to null after removal so that onBackPressed stops
        // treating the overlay as open.
        if (mHandLaunchSuggestionView != null) {
            mRootView.removeView(mHandLaunchSuggestionView);
            mHandLaunchSuggestionView = null;
        }
    }

    private void backFromHandLaunchSuggestionView() {
        hideHandLaunchSuggestionView();
    }

    private void showHandLaunchHowToView() {
        mHandLaunchHowToView = new HandLaunchHowToView(getContext(), mHandLaunchHowToListener);
        mRootView.addView(mHandLaunchHowToView);
    }

    private void hideHandLaunchHowToView() {
        if (mHandLaunchHowToView != null) {
            mRootView.removeView(mHandLaunchHowToView);
            mHandLaunchHowToView = null;
        }
    }

    private void backFromHandLaunchHowToView() {
        hideHandLaunchHowToView();
    }

    @Override
    public void updateScreenRotation() {
        // Rotation changes are forwarded to the joystick controller.
        mJoystickController.sendCurrentRotation();
    }

    protected void updateFollowMeModeView(int followMeState) {
        // Two shared steps come first: any follow-me state hides the horizon and the FPV button,
        // and any state but look-at refreshes and enables the animation controls.
        if (followMeState != FollowMeManager.NONE) {
            mArtificialHorizonController.setVisibility(View.GONE);
            hideFPVButton();
        }
        if (followMeState != FollowMeManager.LOOK_AT_ME) {
            mAnimationViewController.updateView();
            mFlipMenuButton.setEnabled(true);
        }
        if (followMeState == FollowMeManager.NONE) {
            // The FPV button returns unless the inherited flag asks to keep it hidden.
            if (!mShouldHideFpvButton) {
                showFPVButton();
            }
            mFollowMeViewController.hide();
            mFlipMenuButton.setVisibility(View.VISIBLE);
            mArtificialHorizonController.setVisibility(View.VISIBLE);

        } else if (followMeState == FollowMeManager.LOOK_AT_ME) {
            // ART LOOK AT
            mFollowMeViewController.show(followMeState);
            // Look-at hides the flip menu and animations, leaves telemetry outside follow-me mode,
            // and sets up the remote for the input present.
            mTelemetryUiController.setToFollowMeMode(false);
            mAnimationViewController.hide();
            mFlipMenuButton.setVisibility(View.INVISIBLE);
            mFlipMenuButton.getDrawable().setLevel(0);
            mFlipMenuButton.setEnabled(false);
            mFlipListMenu.setVisibility(View.GONE);
            // Without a gamepad, look-at offers the joystick switch and shows the remote unless
            // the switch is checked; with a gamepad both are hidden.
            if (!isGamepadConnected()) {
                showJoysticksSwitch();
                if (!mShowJoysticksSwitchView.isChecked()) {
                    // US
                    showJoysticks();
                }
            } else {
                // Gamepad
                hideJoysticks();
                hideJoysticksSwitch();
            }


        } else { // GEO / LEASHED

            // ART FOLLOW ME

            mFlipMenuButton.setVisibility(View.VISIBLE);
            // The follow states hide the sticks and switch and put telemetry into follow-me mode.
            mFollowMeViewController.show(followMeState);
            hideJoysticks();
            hideJoysticksSwitch();
            mTelemetryUiController.setToFollowMeMode(true);

        }
    }

    @NonNull
    public FollowMeControllerInterface getFollowMeControllerInterface() {
        // Exposes the follow-me controller through its interface.
        return mFollowMeViewController;
    }

    @Override
    protected void enableTapMode() {
        super.enableTapMode();
        if (mMapUIController != null) {
            // Tap mode also sets the map's navigation mode to 1 when a map controller exists.
            mMapUIController.setNavigationMode(1);
        }
    }

    @Override
    protected void disableTapMode() {
        super.disableTapMode();
    }

    protected void updatePilotingModeNavigationButtons() {
        // Locked follow-me hides the follow-me and back buttons. Otherwise back shows, follow-me
        // shows only when accessible, and the map centre button is shown in map mode but never
        // hidden here.
        if (mLockedForFollowMe) {
            mFollowMeModeButton.setVisibility(View.GONE);
            mBackButton.setVisibility(View.GONE);
        } else {
            boolean followMeAccessible = isFollowMeAccessible();
            mBackButton.setVisibility(View.VISIBLE);
            mFollowMeModeButton.setVisibility(followMeAccessible ? View.VISIBLE : View.GONE);
            if (isPilotingModeMap()) {
                mMapCenterOnButtonView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void showPilotingTopToolbar() {
        // Only visible buttons are faded, so gone or invisible buttons are skipped.
        if (mFollowMeModeButton.getVisibility() == View.VISIBLE) {
            CameraSettingsHudView.fadeIn(mFollowMeModeButton);
        }
        if (mFlipMenuButton.getVisibility() == View.VISIBLE) {
            CameraSettingsHudView.fadeIn(mFlipMenuButton);
        }
        super.showPilotingTopToolbar();
    }

    @Override
    protected void hidePilotingTopToolbar() {
        if (mFollowMeModeButton.getVisibility() == View.VISIBLE) {
            CameraSettingsHudView.fadeOut(mFollowMeModeButton);
        }
        if (mFlipMenuButton.getVisibility() == View.VISIBLE) {
            CameraSettingsHudView.fadeOut(mFlipMenuButton);
        }
        super.hidePilotingTopToolbar();
    }

    @Override
    protected void updateConnectionState(boolean isConnectedNow, boolean isConnectedBefore) {
        super.updateConnectionState(isConnectedNow, isConnectedBefore);
        // On a connected-to-disconnected transition, GPS listening stops and the checking view
        // closes.
        if (!isConnectedNow && isConnectedBefore) {
            stopListeningFollowMeGps();
            hideFollowMeChecking();
        }
    }

    public void enterFollowMeMode() {
        // Asks for look-at; mFollowMeState and the layout change when the manager calls back.
        changeFollowMeState(FollowMeManager.LOOK_AT_ME);

        // A visible remote is hidden directly when the switch is checked, or by clicking the
        // switch otherwise.
        if (mJoysticksLayout.getVisibility() == VISIBLE) {
            if (mShowJoysticksSwitchView.isChecked()) {
                hideJoysticks();
            } else {
                // Hide temporary US remote
                mShowJoysticksSwitchView.callOnClick();
            }
        }

        hideMap();

        // Switches the button icon, stops running animations and marks the inherited piloting mode
        // as follow-me (1).
        mFollowMeModeButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_follow_me_activated));
        ((BebopModel) mDroneModel).stopAnimations();
        mPilotingMode = 1;
    }

    @Override
    protected void enterStreamingMode() {
        // Leaves follow-me and restores the follow-me button icon before the superclass switches
        // modes, then shows the button if follow-me is accessible.
        changeFollowMeState(FollowMeManager.NONE);
        mFollowMeModeButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.drawable_hud_followme));
        super.enterStreamingMode();

        if (isFollowMeAccessible()) {
            mFollowMeModeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In streaming mode without a gamepad the swipeable switch is removed and the plain remote is
     * shown.
     */
    @Override
    protected void showJoysticksInStreamingModeWithoutGamepadConnected() {
        // Disable swipeable
        hideJoysticksSwitch();

        // Display remote
        showJoysticks();
    }

    @Override
    protected void enterMapMode() {
        // From follow-me, the state is stopped and the icon reset; the follow-me button is hidden
        // in map mode in every case.
        if (isPilotingModeFollowMe()) {
            changeFollowMeState(FollowMeManager.NONE);
            mFollowMeModeButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.drawable_hud_followme));
        }

        mFollowMeModeButton.setVisibility(View.GONE);
        super.enterMapMode();
    }

    @Override
    protected void showJoysticksInMapModeWithoutGamepadConnected() {
        // US in map mode: show remote
        mShowJoysticksSwitchView.setChecked(false);
        // The switch is unchecked so that the remote shows in its plain form, then the switch is
        // offered and the stream centred.
        showJoysticks();

        // Show US/Swipeable switch
        showJoysticksSwitch();

        // Stream for US
        moveVideoStreamCenter();
    }

    @Override
    protected void enterFlightPlanMode() {
        // Flight plan hides the follow-me button, stops animations and closes the animation panel.
        super.enterFlightPlanMode();

        mFollowMeModeButton.setVisibility(View.GONE);

        ((BebopModel) mDroneModel).stopAnimations();
        mAnimationViewController.hide();
        mFlipMenuButton.getDrawable().setLevel(0);
    }

    @Override
    protected void exitCameraSettings() {
        super.exitCameraSettings();

        // Back in follow-me, recording and the navigation buttons are restored.
        if (isPilotingModeFollowMe()) {
            // Show recording
            showRecording();
            updatePilotingModeNavigationButtons();
        }
    }

    private void fixPreLollipopTheme(@NonNull Context context) {
        // Older devices get the flip button drawable re-tinted from the theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mFlipMenuButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mFlipMenuButton.getDrawable()));
        }
    }

    // region: Video Streaming
    @Override
    protected void initVideoStreaming() {
        // Keeps a single child in the streaming layout: any old view is unregistered and removed
        // first.
        mCurrentStreamingLayout.setVisibility(View.VISIBLE);

        if (mCurrentStreamingLayout.getChildCount() > 0) {
            View currentStreamingLayoutChild = mCurrentStreamingLayout.getChildAt(0);

            mVideoStreamingController.unregisterView(currentStreamingLayoutChild);
            mCurrentStreamingLayout.removeView(currentStreamingLayoutChild);
        }

        // Follow-me states get a GL YUV view filling the area, with decoded frames sent to the
        // lynx controller; with no follow-me a fixed-ratio texture view is registered instead.
        if (mFollowMeState != FollowMeManager.NONE) {
            GLViewYUV streamView = new GLViewYUV(mContext);
            streamView.setTextureScaleMode(GLRenderer.SCALE_MODE_ENUM.SCALE_MODE_FILL);
            mCurrentStreamingLayout.addView(streamView);
            mVideoStreamingController.setUseGlViewYUV(true, streamView);

            // Lynx management
            mVideoStreamingController.setOnFrameDecodedListener(mLynxController);
        } else {

            // Create a new video decoder view
            mVideoStreamingView = new FixedRatioTextureView(mContext);
            mVideoStreamingView.setSurfaceTextureListener(new TextureViewSurfaceTextureDefaultListener());
            mCurrentStreamingLayout.addView(mVideoStreamingView);

            mVideoStreamingController.registerView(mVideoStreamingView);
        }
    }

    @Override
    protected void destroyVideoStream() {
        // Detaches the lynx listener and the GL view before the superclass teardown.
        mVideoStreamingController.removeOnFrameDecodedListener(mLynxController);
        mVideoStreamingController.setUseGlViewYUV(false, null);
        super.destroyVideoStream();
    }

    // endregion

    protected void startListeningFollowMeGps() {
        // Requests follow-me from the manager and starts feeding model changes to
        // mDroneModelListener; stopListeningFollowMeGps removes only the listener.
        mFollowMeManager.requestFollowMe();
        mDroneModel.addListener(mDroneModelListener);
    }

    protected void stopListeningFollowMeGps() {
        mDroneModel.removeListener(mDroneModelListener);
    }

    private void backFromFollowMeLockTutoView() {
        // Marks the tutorial as seen before hiding it.
        mFollowMeLockTutoView.markTutoDisplayed();
        hideFollowMeLockTutoView();
    }

    // region: FollowMe setState
    private void updateFollowMeState(int followMeState) {
        // Repeats are ignored. The stream is rebuilt only on crossing into or out of NONE, because
        // that is when initVideoStreaming changes view type; for example, LOOK_AT_ME to
        // FOLLOW_ME_GEO keeps the GL view and only redraws the layout.
        if (mFollowMeState != followMeState) {
            int previousFollowMeState = mFollowMeState;
            mFollowMeState = followMeState;

            if (mFollowMeState == FollowMeManager.NONE || previousFollowMeState == FollowMeManager.NONE) {
                destroyVideoStream();
                if (mConnectionState.isDroneConnected()) {
                    initVideoStreaming();
                }
            }

            updateFollowMeModeView(mFollowMeState);
        }
    }

    protected void changeFollowMeState(int state) {
        // Forwards the request to the manager without touching mFollowMeState; any unknown state
        // stops follow-me.
        switch (state) {
            case FollowMeManager.FOLLOW_ME_GEO:
                mFollowMeManager.followMeGeo();
                break;
            case FollowMeManager.FOLLOW_ME_RELATIVE:
                mFollowMeManager.followMeRelative();
                break;
            case FollowMeManager.LOOK_AT_ME:
                mFollowMeManager.lookAt();
                break;
            default:
                mFollowMeManager.stop();
                break;
        }
    }

    /**
     * Maps follow-me states to piloting modes: geo or relative gives 2, look-at gives 1, anything
     * else gives 0.
     */
    protected int followMeStateToPilotingMode(int state) {
        switch (state) {
            case FollowMeManager.FOLLOW_ME_GEO:
            case FollowMeManager.FOLLOW_ME_RELATIVE:
                return 2;
            case FollowMeManager.LOOK_AT_ME:
                return 1;
            default:
                return 0;
        }
    }
    //endregion

    // region: FollowMe

    protected void showFollowMeChecking() {
        // Opens only once. The HUD is hidden behind the overlay and GPS listening starts.
        if (mFollowMeCheckingView == null) {
            mFollowMeCheckingView = new FollowMeCheckingView(getContext(), mFollowMeRegistrationManager, mFollowMeListener);
            mRootView.addView(mFollowMeCheckingView);
            setVisibility(View.GONE);
            startListeningFollowMeGps();
        }
    }

    protected void hideFollowMeChecking() {
        // Removes the overlay and shows the HUD again; the field is set to null so that the view
        // counts as closed.
        if (mFollowMeCheckingView != null) {
            mRootView.removeView(mFollowMeCheckingView);
            setVisibility(View.VISIBLE);
            mFollowMeCheckingView = null;
        }
    }

    private void backFromFollowMeChecking() {
        // Leaving the checks returns to look-at.
        stopListeningFollowMeGps();
        hideFollowMeChecking();
        changeFollowMeState(FollowMeManager.LOOK_AT_ME);
    }

    private void showFollowMeLockTutoView() {
        // The HUD stays hidden while the lock tutorial is shown.
        mFollowMeLockTutoView = new FollowMeLockTutoView(getContext(), mFollowMeListener);
        mRootView.addView(mFollowMeLockTutoView);
        setVisibility(View.GONE);
    }

    private void hideFollowMeLockTutoView() {
        if (mFollowMeLockTutoView != null) {
            mFollowMeLockTutoView.destroy();
            mRootView.removeView(mFollowMeLockTutoView);
            setVisibility(View.VISIBLE);
            mFollowMeLockTutoView = null;
        }
    }

    public boolean isFollowMeAccessible() {
        // Follow-me needs lynx available, drone support, and a current follow-me or streaming
        // piloting mode.
        return mFollowMeManager.checkLynxAvailable() && mDroneModel.isFollowMeSupported() && (isPilotingModeFollowMe() || isPilotingModeStreaming());
    }

    private class HandLaunchSuggestionListener implements HandLaunchSuggestionView.HandLaunchSuggestionListener {

        /**
         * Enabling hand launch closes the suggestion for good and then offers the how-to if it has
         * not been seen.
         */
        @Override
        public void onHandLaunchActivate() {
            // Activate hand launch
            mInterfacePreference.setHandLaunchEnabled(true);
            // Hide hand launch suggestion
            hideHandLaunchSuggestionView();
            // Update preferences
            mPreferences.edit().putBoolean(HAND_LAUNCH_SUGGESTION_NEVER_DISPLAYED_KEY, false).apply();
            // Show hand launch tuto
            if (mPreferences.getBoolean(HAND_LAUNCH_HOW_TO_NEVER_DISPLAYED_KEY, true)) {
                showHandLaunchHowToView();
            }
        }

        /**
         * Declining also marks the suggestion as seen.
         */
        @Override
        public void onHandLaunchCancel() {
            // Hide hand launch suggestion
            hideHandLaunchSuggestionView();
            // Update preferences
            mPreferences.edit().putBoolean(HAND_LAUNCH_SUGGESTION_NEVER_DISPLAYED_KEY, false).apply();
        }
    }

    private class HandLaunchHowToListener implements HandLaunchHowToView.HandLaunchHowToListener {
        /**
         * Understanding the how-to closes it and keeps it from showing again.
         */
        @Override
        public void onHandLaunchHowToUnderstood() {
            // Hide hand launch tuto
            hideHandLaunchHowToView();
            // Update preferences
            mPreferences.edit().putBoolean(HAND_LAUNCH_HOW_TO_NEVER_DISPLAYED_KEY, false).apply();
        }
    }

    private class FollowMeListener implements FollowMeCheckingView.FollowMeCheckingListener, FollowMeLockTutoView.FollowMeLockTutoListener {
        @Override
        public void onBackButtonPressed() {
            // Back presses from the overlays go through onBackPressed, which closes the first open
            // overlay.
            onBackPressed();
        }

        @Override
        public void onDisclaimerAgreed() {
            // Agreeing starts geo follow, stops GPS listening and closes the checking view, then
            // shows the lock tutorial if it is due.
            changeFollowMeState(FollowMeManager.FOLLOW_ME_GEO);
            stopListeningFollowMeGps();
            hideFollowMeChecking();
            if (FollowMeLockTutoView.shouldDisplayTuto(mContext)) {
                showFollowMeLockTutoView();
            }
        }

        @Override
        public void onFollowMeLockTutoAgreed() {
            // Agreeing to the tutorial goes through onBackPressed, which closes the tutorial when
            // it is the first open overlay.
            onBackPressed();
        }
    }
    // endregion

    private class OnSharedPreferenceChangeListener extends PilotingHudView.OnSharedPreferenceChangeListener {

        private OnSharedPreferenceChangeListener() {
            super();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The hand_launch key is handled here; every other key goes to the superclass.
            if ("hand_launch".equals(key)) {
                boolean handLaunchEnabled = mInterfacePreference.getHandLaunchEnabled();
                ((BebopModel) mDroneModel).setMotionDetectionState(handLaunchEnabled);
                // Pushes the preference to the drone, then forces a motion update with the drone's
                // motion state, or 0 when hand launch is off, skipping updateMotionState's change
                // and connection test.
                updateMotionState(handLaunchEnabled ? ((BebopModel) mDroneModel).getMotionState() : 0, true);
            } else {
                super.onSharedPreferenceChanged(sharedPreferences, key);
            }
        }
    }
}
