/*
 * Builds the abstract heads-up display for flying a drone: inflated from a caller-supplied layout,
 * it wires toolbar, recording, return-home, telemetry, joystick, map and video views to a
 * DroneModel and an optional SkyControllerModel. The host drives it through start, resume, pause,
 * stop and destroy, and pushes state through updateView, updateConnectionState and updatePosition;
 * many update paths compare against a cached last value so unchanged state leaves the views alone.
 * A piloting mode (streaming, follow-me, map or flight plan) decides which of the full and mini
 * video layouts holds the live stream and which map, joystick and toolbar views show, and each
 * enter...Mode method reads the old mode before storing the new one. Camera settings open as a
 * separate overlay added to the root view, and while it exists updateView is forwarded to it.
 * Subclasses supply alerts, joystick layouts and FPV and remote-controller requirements through
 * abstract hooks.
 */
package com.renrinix.freeflight.piloting.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.CallSuper;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.core.video.TextureViewSurfaceTextureDefaultListener;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.flightplan.FlightPlanManager;
import com.renrinix.freeflight.flightplan.FlightPlanRegistrationManager;
import com.renrinix.freeflight.flightplan.FlightPlanToolbarView;
import com.renrinix.freeflight.flightplan.MapController;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkFileListActivity;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;
import com.renrinix.freeflight.flightplan.ui.FlightPlanTimelineActivity;
import com.renrinix.freeflight.flightplan.ui.MapUIController;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.map.CircularMapView;
import com.renrinix.freeflight.map.GLMapLayout;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.IOnMapReadyCallback;
import com.renrinix.freeflight.map.MapGLRenderingView;
import com.renrinix.freeflight.map.MapViewFactory;
import com.renrinix.freeflight.map.RadarMapView;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.InterfaceSettingsModel;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.BebopPilotingPresetsValues;
import com.renrinix.freeflight.piloting.preference.InterfacePreference;
import com.renrinix.freeflight.piloting.preference.PresetModePreference;
import com.renrinix.freeflight.piloting.preference.SafetyPreference;
import com.renrinix.freeflight.piloting.ui.settings.camera.CameraSettingsHudView;
import com.renrinix.freeflight.piloting.ui.settings.camera.PhotoSettingsHudView;
import com.renrinix.freeflight.piloting.ui.settings.camera.VideoSettingsHudView;
import com.renrinix.freeflight.piloting.widget.AlertView;
import com.renrinix.freeflight.piloting.widget.ArtificialHorizonView;
import com.renrinix.freeflight.piloting.widget.CenterOnImageButton;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;
import com.renrinix.freeflight.piloting.widget.HudProgressButtonView;
import com.renrinix.freeflight.piloting.widget.PilotingToolbarView;
import com.renrinix.freeflight.piloting.widget.RecordingVideoButtonView;
import com.renrinix.freeflight.piloting.widget.RecordingView;
import com.renrinix.freeflight.piloting.widget.ThirdRulesView;
import com.renrinix.freeflight.util.AlertSound;
import com.renrinix.freeflight.util.Screen;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.view.AnimationHelper;
import com.renrinix.freeflight.view.CheckableImageButton;
import com.renrinix.freeflight.view.FixedRatioTextureView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public abstract class PilotingHudView extends RelativeLayout implements HudView {

    private static final String TAG = "PilotingHudView";

    /**
     * Private preferences file opened in the constructor; in this class it stores the picture
     * format remembered by setCameraMode when switching to video.
     */
    private static final String SHARED_PREFERENCES_NAME = "piloting_hud_pref";
    /**
     * Bundle key for the camera-settings overlay mode; the constructor reads it back and reopens
     * the overlay when it is not CAMERA_SETTINGS_DISABLED.
     */
    private static final String CAMERA_SETTINGS_STATE = "camera_settings";
    /**
     * Bundle key under which onSaveInstanceState nests the map view's own saved state.
     */
    private static final String SAVED_STATE_MAP_DATA = "flight_plan_map_data";
    /**
     * Preference key holding the picture format in use before video mode forced format 2, so photo
     * mode can restore it.
     */
    private static final String LAST_PICTURE_FORMAT_KEY = "last_picture_format";

    /**
     * Duration in ms of the AutoTransition that animates the mini stream between centered and
     * left-aligned positions.
     */
    protected static final int ANIM_STREAMING_MOVE_DURATION = 150;

    protected static final int VIBRATION_DURATION_TIME_MS = 100;

    protected static final boolean DEBUG_HUD_BUTTON = true;

    // Photo capture animation states
    protected static final int PHOTO_COUNTDOWN_DURATION = 3000;
    /**
     * The countdown runs PHOTO_COUNTDOWN_DURATION ms with a tick every 100 ms; the label is
     * recomputed on each tick, so it only visibly changes when the whole-second value changes.
     */
    protected static final int PHOTO_COUNTDOWN_INTERVAL = 100;
    /**
     * Fade-out length in ms for the countdown overlay once the delayed picture has been requested.
     */
    protected static final int PHOTO_FLASH_DURATION = 500;

    /**
     * Piloting mode values stored in mPilotingMode and listed by the PilotingMode annotation; the
     * is...Mode helpers compare against them.
     */
    public static final int PILOTING_MODE_STREAMING = 0;
    public static final int PILOTING_MODE_FOLLOW_ME = 1;
    public static final int PILOTING_MODE_MAP = 2;
    public static final int PILOTING_MODE_FLIGHTPLAN = 3;

    /**
     * Camera mode values listed by the CameraMode annotation; MODE_VIDEO and MODE_TIME_LAPSE both
     * open the video settings overlay, MODE_PHOTO the photo one.
     */
    public static final int MODE_UNKNOWN = -1;
    public static final int MODE_VIDEO = 0;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_TIME_LAPSE = 2;

    /**
     * Same value as MODE_UNKNOWN, so a saved state taken with no overlay open makes the
     * constructor skip the restore.
     */
    private static final int CAMERA_SETTINGS_DISABLED = -1;

    //Global model fields
    @NonNull
    protected final ViewGroup mRootView;
    @NonNull
    protected final ArtificialHorizonController mArtificialHorizonController;
    @NonNull
    protected final DroneModel mDroneModel;
    @Nullable
    protected final SkyControllerModel mRemoteCtrlModel;
    @NonNull
    protected final LocalSettingsModel mLocalSettingsModel;
    @NonNull
    protected final RelativePositionController mRelativePositionController;
    @NonNull
    protected final Context mContext;
    @NonNull
    protected final ImageButton mBackButton;
    protected final RecordingView mRecordingView;
    @NonNull
    protected final PilotingToolbarView mPilotingToolbarView;
    @NonNull
    protected final FlightPlanToolbarView mFlightPlanToolbarView;
    @NonNull
    protected final View mJoysticksLayout;
    @NonNull
    protected final AlertSound mAlertSound;
    @NonNull
    protected final Vibrator mVibrator;
    @NonNull
    protected final HudProgressButtonView mRecordingPictureButtonView;
    @NonNull
    protected final RecordingVideoButtonView mRecordingVideoButtonView;
    @NonNull
    protected final AlertView mAlertView;
    @NonNull
    protected final ImageButton mSettingsButton;

    /**
     * Telemetry panel controller; it also owns the take-off/land button whose actions are attached
     * in initButtonsOnClickListeners.
     */
    @NonNull
    protected TelemetryUiController mTelemetryUiController;
    @NonNull
    protected final View mMapOverlayButton;
    @Nullable
    protected final ViewGroup mStreamingLayout;
    @Nullable
    protected final ViewGroup mMiniStreamingLayout;
    /**
     * Layout currently hosting the video TextureView and the matching no-signal image; besides the
     * constructor it only changes in switchVideoStreamingLayout, after the stream in the old
     * layout is torn down.
     */
    @NonNull
    protected ViewGroup mCurrentStreamingLayout;
    @NonNull
    protected ThirdRulesView mThirdRulesView;

    @Nullable
    protected final ImageView mStreamingNoSignalView;
    @Nullable
    protected final ImageView mMiniStreamingNoSignalView;
    @NonNull
    protected final HudProgressButtonView mReturnHomeButton;
    @NonNull
    protected final HudProgressButtonView mFlightPlanModeButton;
    @NonNull
    protected final FrameLayout mTinyLayout;
    @NonNull
    protected final ImageView mMapTinyView;
    @NonNull
    private final CircularMapView mCircularMapView;
    @NonNull
    private FlightPlanManager mFlightPlanManager;
    @NonNull
    private final ViewGroup mMapButtonsLayerView;
    @NonNull
    protected final RadarMapView mRadarMapView;
    @Nullable
    protected final ImageButton mSwitchFpvButton;
    @NonNull
    private final HudView.OnSettingsButtonClickListener mSettingsButtonClickListener;
    @NonNull
    private final FlightPlanRegistrationManager mFlightPlanRegistrationManager;
    @NonNull
    protected final ArtificialHorizonView mArtificialHorizonView;
    @Nullable
    protected TextureView mVideoStreamingView;
    @NonNull
    protected final VideoStreamingController mVideoStreamingController;
    @NonNull
    protected final ImageView mTimerCountdownView;
    @NonNull
    protected GamePadManager mGamePadManager;
    /**
     * Launch mode passed by the host; value 3 makes the map-ready callback open map mode and then
     * flight plan mode.
     */
    protected int mLaunchMode;
    /**
     * Last flying state applied to the UI; -1 until a state arrives while the drone is connected.
     */
    protected int mFlyingState = -1;
    /**
     * Last co-piloting state read from the remote controller; while it is -1 neither the 0 nor the
     * 1 branch of the joystick switches runs.
     */
    protected int mCoPilotingState = -1;
    protected CheckableImageButton mShowJoysticksSwitchView;
    protected TouchController mTouchController;
    protected boolean mPause;
    protected int mPilotingMode = PilotingHudView.PILOTING_MODE_STREAMING;
    @Nullable
    protected MapUIController mMapUIController;
    @NonNull
    protected ConnectionManager.ConnectionState mConnectionState = ConnectionManager.ConnectionState.STATE_UNKNOWN;
    protected CenterOnImageButton mMapCenterOnButtonView;
    /**
     * Set in the constructor when Google Play services do not report SUCCESS.
     */
    protected boolean mShouldHideMapButton;

    @NonNull
    protected final SharedPreferences mPreferences;
    @NonNull
    protected final InterfacePreference mInterfacePreference;
    @NonNull
    protected final SafetyPreference mSafetyPreference;
    @NonNull
    protected OnSharedPreferenceChangeListener mPreferenceChangeListener;

    protected boolean mIsFirstLaunch = true;
    /**
     * These caches start at -1 and hold the last value pushed to the views; an update equal to the
     * cached value is skipped.
     */
    private int mReturnHomeStatus = -1;
    private int mCameraMode = -1;
    private int mPhotoCaptureState = -1;
    /**
     * Mode of the open camera-settings overlay, or CAMERA_SETTINGS_DISABLED; saved in
     * onSaveInstanceState and reset by removeCameraSettingsHud.
     */
    private int mCameraSettingsState = -1;
    private int mFlightPlanMavlinkState = -1;
    /**
     * Set in the constructor when the FPV button must stay hidden; enterStreamingMode consults it
     * instead of re-evaluating the conditions.
     */
    protected boolean mShouldHideFpvButton = false;

    @NonNull
    private final PresetModePreference mPresetModePreference;
    @Nullable
    protected CameraSettingsHudView mCameraSettingsHudView;
    /**
     * Marks that the overlay is being rebuilt for a new mode, so showCameraSettingsHud fades it in
     * instead of playing the enter transition; cleared once used.
     */
    private boolean mCameraSettingsModeChanged;
    @NonNull
    private final CameraSettingsHudView.RecordingModeListener mRecordingModeListener = new CameraSettingsHudView.RecordingModeListener() {
        @Override
        public void onRecordingModeChanged(int mode) {
            setCameraMode(mode);
        }
    };
    /**
     * Overlay back button runs the exit transition; the actual removal happens in
     * mTransitionListener when that transition ends.
     */
    @NonNull
    private final UIController.OnBackButtonClickListener mCameraSettingsBackListener = new UIController.OnBackButtonClickListener() {
        @Override
        public void onBackButtonClick() {
            returnFromCameraSettingsHud();
        }
    };
    /**
     * Switching mode inside the overlay tears down the current overlay and builds the other kind;
     * the flag is set first so the new one fades in rather than replaying the enter transition.
     */
    @NonNull
    private final CameraSettingsHudView.CameraSettingsModeListener mCameraSettingsModeListener = new CameraSettingsHudView.CameraSettingsModeListener() {
        @Override
        public void onCameraSettingsModeChanged(int mode) {
            mCameraSettingsModeChanged = true;
            removeCameraSettingsHud();
            showCameraSettingsHud(mode);
            setCameraMode(mode);
        }
    };
    /**
     * Runs when the overlay's exit animation finishes: the overlay is released, the HUD refreshed
     * from the model while hidden, then shown and its controls restored for the current piloting
     * mode.
     */
    private final CameraSettingsHudView.TransitionListener mTransitionListener = new CameraSettingsHudView.TransitionListener() {
        @Override
        public void onExitTransitionEnd() {
            removeCameraSettingsHud();
            updateView();
            setVisibility(VISIBLE);
            exitCameraSettings();
        }
    };

    /**
     * Handles taps on telemetry items: the preset label toggles the piloting preset, and speed,
     * altitude and distance open the settings screen with a section argument.
     */
    protected final TelemetryUiController.TelemetryListener mTelemetryListener = new TelemetryUiController.TelemetryListener() {
        @Override
        public void onPresetModeClick() {
            // Toggle between presets 0 and 1: 0 becomes 1, and 1 or any other stored value becomes
            // 0.
            int currentMode = mPresetModePreference.getPresetMode();
            int newMode;
            switch (currentMode) {
                case 0:
                    newMode = 1;
                    break;
                default:
                    newMode = 0;
                    break;
            }
            mPresetModePreference.setPresetMode(newMode);
            // The new preset is applied to the drone at once; the cast requires mDroneModel to be
            // a BebopModel here, otherwise it throws ClassCastException.
            BebopPilotingPresetsValues.applyValues(newMode, new BebopPilotingPresetsValues(mContext), (BebopModel) mDroneModel);
        }

        @Override
        public void onSpeedClick() {
            // Passes 1 as the section argument; the settings button itself passes -1.
            mSettingsButtonClickListener.onSettingsButtonClick(mSettingsButton, 1);
        }

        @Override
        public void onAltitudeClick() {
            // Altitude and distance both pass 2 as the section argument.
            mSettingsButtonClickListener.onSettingsButtonClick(mSettingsButton, 2);
        }

        @Override
        public void onDistanceClick() {
            mSettingsButtonClickListener.onSettingsButtonClick(mSettingsButton, 2);
        }
    };

    /**
     * Return-home toggle: an available return home is started, one in progress is stopped, and any
     * other status or a disconnected drone makes the tap do nothing.
     */
    protected final View.OnClickListener mRTHButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "click on return home button");

            if (!mDroneModel.getConnectionState().isDroneConnected())
                return;

            int status = mDroneModel.getReturnHomeStatus();
            switch (status) {
                case DroneModel.RETURN_HOME_AVAILABLE:
                    mDroneModel.startReturnHome();
                    break;
                case DroneModel.RETURN_HOME_IN_PROGRESS:
                    mDroneModel.stopReturnHome();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Record button starts recording when the drone reports state 1 and stops it for any other
     * state; ignored while the drone is disconnected.
     */
    @NonNull
    private final RecordingView.RecordingButtonsClickListener mRecordingButtonsClickListener = new RecordingView.RecordingButtonsClickListener() {

        @Override
        public void onRecordButtonClick() {
            if (!mDroneModel.getConnectionState().isDroneConnected())
                return;

            int state = mDroneModel.getMediaRecordingState();
            if (state == 1)
                mDroneModel.startMediaRecording();
            else
                mDroneModel.stopMediaRecording();
        }

        @Override
        public void onRecordSettingsButtonClick() {
            // The settings button on the recording view opens the camera-settings overlay.
            enterCameraSettings();
        }
    };

    /**
     * When the video decoder becomes ready with the drone connected, the current TextureView is
     * handed to the streaming controller; if destroyVideoStream has cleared the view, nothing is
     * registered.
     */
    @NonNull
    private final VideoStreamingController.VideoStreamingControllerListener mVideoStreamingControllerListener = new VideoStreamingController.VideoStreamingControllerListener() {
        @Override
        public void onDecoderStateChange(boolean isReady) {
            Log.d("debug_stream", "onDecoderStateChange ready=" + isReady + ", connectionState=" + mDroneModel.getConnectionState().isDroneConnected());
            if (isReady && mDroneModel.getConnectionState().isDroneConnected()) {
                if (mVideoStreamingView != null) {
                    mVideoStreamingController.registerView(mVideoStreamingView);
                }
            }
        }
    };
    /**
     * Map container, created map view, asynchronously delivered map and the GL layer drawn over
     * it; mMap stays null until the map-ready callback runs.
     */
    private GLMapLayout mMapLayout;
    @Nullable
    private IMap mMap;
    @Nullable
    private IMapView mMapView;
    private MapGLRenderingView mMapGLRenderingView;

    /**
     * Flight-plan elapsed time is posted to the UI thread through the hosting Activity before
     * updating the toolbar; with a non-Activity context the update is dropped.
     */
    FlightPlanManager.TimeElaspedListener mTimeElaspedListener = new FlightPlanManager.TimeElaspedListener() {
        @Override
        public void onTimeElapsedChanged(final long timeElapsed) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFlightPlanToolbarView.setDuration(timeElapsed);
                    }
                });
            }
        }
    };

    /**
     * Inflates the layout into this view, looks up all child views, wires listeners, restores an
     * open camera-settings overlay from savedState, then creates the map and decides FPV button
     * visibility; the order of these steps matters because later steps read fields set by earlier
     * ones.
     */
    public PilotingHudView(@NonNull Context context, @LayoutRes int layout,
                           @NonNull ViewGroup viewGroup, @NonNull DroneModel model,
                           @Nullable SkyControllerModel remoteCtrlModel,
                           @NonNull LocalSettingsModel localSettingsModel,
                           @NonNull RelativePositionController relativePositionController,
                           @NonNull VideoStreamingController videoStreamingController,
                           @Nullable Bundle savedState,
                           @Nullable UIController.OnBackButtonClickListener backClickListener,
                           @NonNull HudView.OnSettingsButtonClickListener settingsButtonClickListener,
                           @Nullable OnSwitchFpvButtonClickListener switchFpvButtonClickListener,
                           int launchMode) {
        super(context);
        mContext = context;
        mFlightPlanRegistrationManager = CoreManager.getInstance().getFlightPlanRegistrationManager();
        mVideoStreamingController = videoStreamingController;
        mFlightPlanManager = CoreManager.getInstance().getFlightPlanManager();
        mGamePadManager = CoreManager.getInstance().getGamePadManager();

        mDroneModel = model;
        mRemoteCtrlModel = remoteCtrlModel;
        mSettingsButtonClickListener = settingsButtonClickListener;
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflation must come before every findViewById below, since the children only exist after
        // the layout is inflated into this view.
        inflate(context, layout, this);

        mAlertSound = new AlertSound(context);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mBackButton = (ImageButton) findViewById(R.id.button_back);
        mArtificialHorizonView = (ArtificialHorizonView) findViewById(R.id.hud_piloting_artificial_horizon);
        mFlightPlanModeButton = (HudProgressButtonView) findViewById(R.id.hud_piloting_flightplan_mode);
        mFlightPlanModeButton.setImageResource(R.drawable.drawable_flightplan);
        mSettingsButton = (ImageButton) findViewById(R.id.button_settings);
        mReturnHomeButton = (HudProgressButtonView) findViewById(R.id.button_return_home);
        mReturnHomeButton.setImageResource(R.drawable.drawable_hud_return_home);
        mReturnHomeButton.setContentDescription(R.string.piloting_cd_return_home);
        mRecordingView = (RecordingView) findViewById(R.id.recording_view);
        mRecordingVideoButtonView = (RecordingVideoButtonView) findViewById(R.id.recording_video_button);
        mRecordingPictureButtonView = (HudProgressButtonView) findViewById(R.id.recording_picture_button);
        mRecordingPictureButtonView.setImageResource(R.drawable.drawable_hud_photo_record);
        mTimerCountdownView = (ImageView) findViewById(R.id.hud_timer_countdown_view);
        mSwitchFpvButton = (ImageButton) findViewById(R.id.button_switch_fpv);

        mAlertView = (AlertView) findViewById(R.id.alert_view);
        mAlertView.setItemLayout(R.layout.alert_item_layout);
        mAlertView.setItemTextId(R.id.text_alert);

        mJoysticksLayout = findViewById(R.id.hud_piloting_joysticks);
        mCircularMapView = (CircularMapView) findViewById(R.id.hud_piloting_circularmapview);

        mMapOverlayButton = findViewById(R.id.hud_piloting_map_overlay);
        mPilotingToolbarView = (PilotingToolbarView) findViewById(R.id.hud_piloting_buttons_layer);
        mFlightPlanToolbarView = (FlightPlanToolbarView) findViewById(R.id.flightplan_toolbar_view);
        mFlightPlanToolbarView.setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                enterMapMode();
            }
        });

        mStreamingLayout = (ViewGroup) findViewById(R.id.hud_piloting_streaming);
        mMiniStreamingLayout = (ViewGroup) findViewById(R.id.hud_piloting_mini_streaming);
        mMiniStreamingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                enterStreamingMode();
            }
        });
        mThirdRulesView = (ThirdRulesView) findViewById(R.id.hud_piloting_grid);

        mTinyLayout = (FrameLayout) findViewById(R.id.piloting_tiny_icon_layout);
        mStreamingNoSignalView = (ImageView) findViewById(R.id.hud_piloting_streaming_nosignal);
        mMiniStreamingNoSignalView = (ImageView) findViewById(R.id.hud_piloting_mini_streaming_nosignal);

        // The telemetry controller is created before initButtonsOnClickListeners, which attaches
        // the flying-button actions to it.
        mTelemetryUiController = new TelemetryUiController(context, findViewById(R.id.hud_piloting_telemetry), model.getType(), remoteCtrlModel);
        mTelemetryUiController.setTelemetryListener(mTelemetryListener);
        // The HUD starts in streaming mode, so the full-screen layout is the first host for the
        // video view.
        mCurrentStreamingLayout = mStreamingLayout;
        mMapTinyView = (ImageView) findViewById(R.id.drawable_hud_piloting_map_tiny);

        mMapLayout = (GLMapLayout) findViewById(R.id.hud_piloting_maplayout);
        mRadarMapView = (RadarMapView) findViewById(R.id.hud_piloting_radarmap);
        mMapButtonsLayerView = (ViewGroup) findViewById(R.id.hud_map_layer);

        mShowJoysticksSwitchView = (CheckableImageButton) findViewById(R.id.hud_piloting_show_hide_joysticks);
        mMapCenterOnButtonView = (CenterOnImageButton) findViewById(R.id.drawable_hud_piloting_map_center_on);

        // On API levels below Lollipop the main button icons are replaced with theme-tinted
        // copies.
        fixPreLollipopTheme(context);

        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        if (googleApi.isGooglePlayServicesAvailable(getContext()) != ConnectionResult.SUCCESS) {
            mShouldHideMapButton = true;
        }

        // The recording view reports record and settings taps, and mode choices, back to this HUD.
        mRecordingView.addListener(mRecordingButtonsClickListener);
        mRecordingView.setRecordingVideoButtonView(mRecordingVideoButtonView);
        mRecordingView.setRecordingModeListener(mRecordingModeListener);

        initButtonsOnClickListeners(backClickListener, settingsButtonClickListener, switchFpvButtonClickListener);

        // mRootView and mPreferences are set before the saved-state block, because
        // showCameraSettingsHud adds the overlay to mRootView and its mode listener writes
        // mPreferences.
        mRootView = viewGroup;
        mLocalSettingsModel = localSettingsModel;
        mRelativePositionController = relativePositionController;
        mPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mArtificialHorizonController = new ArtificialHorizonController(this, R.id.hud_piloting_artificial_horizon);
        mLaunchMode = launchMode;

        // When an overlay was open at save time the HUD is hidden and the overlay rebuilt in the
        // same mode; the HUD becomes visible again when the overlay's exit transition ends.
        if (savedState != null) {
            mCameraSettingsState = savedState.getInt(CAMERA_SETTINGS_STATE, CAMERA_SETTINGS_DISABLED);
            if (mCameraSettingsState != CAMERA_SETTINGS_DISABLED) {
                setVisibility(GONE);
                showCameraSettingsHud(mCameraSettingsState);
            }
        }

        // Preference wrappers are created before initMap and showOrHideGrid, which read the
        // interface preference for map type, mini-map visibility and the framing grid.
        mPresetModePreference = new PresetModePreference(context);
        mInterfacePreference = new InterfacePreference(context);
        mSafetyPreference = new SafetyPreference(context);
        mPreferenceChangeListener = new OnSharedPreferenceChangeListener();

        // Shows the stored preset on the telemetry panel; later changes arrive through
        // mPreferenceChangeListener while resumed.
        mTelemetryUiController.updatePresetMode(mPresetModePreference.getPresetMode());

        initMap();
        showOrHideGrid();

        // The FPV button is shown only when the subclass supports FPV, the screen is not large and
        // a SkyController or gamepad is connected; otherwise it is hidden and the decision is
        // remembered in mShouldHideFpvButton.
        if (isFpvSupported() && !Screen.isLargeScreen(mContext) && isControllerConnected()) {
            showFPVButton();
        } else {
            hideFPVButton();
            mShouldHideFpvButton = true;
        }
    }

    /**
     * Starts the open overlay and map controller and subscribes to flight-plan elapsed time; stop
     * undoes the subscription.
     */
    @Override
    @CallSuper
    public void start() {
        mPause = false;
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.start();
        }
        if (mMapUIController != null) {
            mMapUIController.start();
        }
        // Registered here and cleared in stop, so toolbar duration updates only arrive between
        // start and stop.
        mFlightPlanManager.setTimeElaspedListener(mTimeElaspedListener);
    }

    /**
     * Resumes child components, then subscribes to decoder state and preference changes; pause
     * removes exactly these subscriptions.
     */
    @Override
    @CallSuper
    public void resume() {
        if (mMapUIController != null) {
            mMapUIController.resume();
        }
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.resume();
        }

        // Flight plan mode cannot stay open once the flight-plan registration is no longer
        // activated, so the HUD falls back to map mode.
        if (isPilotingModeFlightPlan() && !mFlightPlanRegistrationManager.isActivated()) {
            enterMapMode();
        }

        mTelemetryUiController.resume();
        mVideoStreamingController.addListener(mVideoStreamingControllerListener);

        // The same listener is registered on all three preference stores; it dispatches on the
        // changed key.
        mPresetModePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        mInterfacePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        mSafetyPreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);

    }

    /**
     * Mirrors resume: stops the repeating alert sound, drops the preference and decoder listeners,
     * then pauses the telemetry, map and overlay components.
     */
    @Override
    @CallSuper
    public void pause() {
        mPause = true;
        mAlertSound.stopRepeatSound();
        mPresetModePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        mInterfacePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        mSafetyPreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        mVideoStreamingController.removeListener(mVideoStreamingControllerListener);
        mTelemetryUiController.pause();
        if (mMapUIController != null) {
            mMapUIController.pause();
        }
        if (mMapView != null) {
            mMapView.onPause();
        }

        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.pause();
        }

    }

    /**
     * Stops the map controller and overlay and unsubscribes from elapsed-time updates set up in
     * start.
     */
    @Override
    @CallSuper
    public void stop() {
        if (mMapUIController != null) {
            mMapUIController.stop();
        }
        mFlightPlanManager.setTimeElaspedListener(null);
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.stop();
        }
    }

    /**
     * Writes the overlay mode, the map view's state as a nested bundle, and the overlay's own
     * state into the same outState.
     */
    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(CAMERA_SETTINGS_STATE, mCameraSettingsState);
        if (mMapView != null) {
            Bundle mapData = new Bundle();
            mMapView.onSaveInstanceState(mapData);
            outState.putBundle(SAVED_STATE_MAP_DATA, mapData);
        }
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.onSaveInstanceState(outState);
        }
    }

    /**
     * Releases the artificial horizon, map view, map controller, GL rendering view and overlay,
     * detaches from the recording view and frees the alert sound and flight-plan data center; the
     * HUD is not meant to be used afterwards.
     */
    @Override
    @CallSuper
    public void destroy() {
        mArtificialHorizonController.onDestroyView();
        if (mMapView != null) {
            // The map view is detached from its layout before onDestroy is forwarded to it.
            mMapLayout.removeView(mMapView.getView());
            mMapView.onDestroy();
        }
        if (mMapUIController != null) {
            mMapUIController.destroy();
        }
        if (mMapGLRenderingView != null) {
            mMapGLRenderingView.destroy();
        }
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.destroy();
        }
        mRecordingView.removeListener(mRecordingButtonsClickListener);
        mRecordingView.cancelRecordTimer();

        mAlertSound.release();
        FlightPlanDataCenter.destroy();
    }

    /**
     * Returns true when a back press was consumed by closing the camera-settings overlay, false
     * when the host should handle it.
     */
    @Override
    @CallSuper
    public boolean onBackPressed() {
        boolean stayInHud = false;
        if (mCameraSettingsHudView != null) {
            returnFromCameraSettingsHud();
            stayInHud = true;
        }
        return stayInHud;
    }

    /**
     * Forwards low-memory events to the map view, if created.
     */
    @Override
    @CallSuper
    public void lowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {

            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Results are offered to the map controller, which handles the flight-plan file picker started
     * with request code 0 in initMapUiController.
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mMapUIController != null) {
            if (mMapUIController.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /**
     * Host callback for the FPV switch button; when absent the button gets no click listener.
     */
    public interface OnSwitchFpvButtonClickListener {
        void onSwitchFpvButtonClick();
    }

    /**
     * Attaches click handlers to the HUD buttons and the telemetry flying button; drone commands
     * that need a connection are ignored while the drone is disconnected.
     */
    private void initButtonsOnClickListeners(@Nullable final UIController.OnBackButtonClickListener backClickListener, @NonNull final OnSettingsButtonClickListener settingsClickListener,
                                             @Nullable final OnSwitchFpvButtonClickListener switchFpvButtonClickListener) {
        mBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "click on back button");
                if (backClickListener != null) {
                    backClickListener.onBackButtonClick();
                }
            }
        });

        // Take-off button doubles as cancel-landing: while the drone reports LANDING the tap
        // cancels the landing instead of taking off.
        mTelemetryUiController.attachAction(DroneFlyingButtonView.TAKE_OFF, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                if (mDroneModel.getFlyingState() == DroneModel.LANDING) {
                    mDroneModel.cancelLanding();
                } else {
                    mDroneModel.takeOff();
                }
            }
        });

        // Land is sent unless the drone is waiting for the user take-off action.
        mTelemetryUiController.attachAction(DroneFlyingButtonView.LANDING, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                if (mDroneModel.getFlyingState() != DroneModel.USER_TAKE_OFF) {
                    mDroneModel.land();
                }
            }
        });

        // Stop actions for return home and flight plan; updateUiOnDroneInTheAir decides which of
        // these the flying button shows.
        mTelemetryUiController.attachAction(DroneFlyingButtonView.STOP_RTH, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                mDroneModel.stopReturnHome();
            }
        });

        mTelemetryUiController.attachAction(DroneFlyingButtonView.STOP_FLIGHT_PLAN, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                mDroneModel.stopMavlink();
            }
        });

        mFlightPlanModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                enterFlightPlanMode();
            }
        });

        mSettingsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "click on settings button");
                // -1 as the section argument opens the settings without a specific section, unlike
                // the telemetry taps.
                settingsClickListener.onSettingsButtonClick(mSettingsButton, -1);
            }
        });

        mReturnHomeButton.setOnClickListener(mRTHButtonOnClickListener);
        mRecordingPictureButtonView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "click on photo record button");
                if (!mDroneModel.getConnectionState().isDroneConnected())
                    return;

                // After requesting a picture the button is disabled and shows progress;
                // updatePhotoCaptureState re-enables it when the drone reports a capture state
                // change.
                mDroneModel.takePicture();
                mRecordingPictureButtonView.setEnabled(false);
                mRecordingPictureButtonView.setProcessing(true);
            }
        });

        // Long press takes a picture after a 3-second countdown shown both on the button and as a
        // full overlay animation; returning true consumes the event so no normal click follows.
        mRecordingPictureButtonView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d(TAG, "long click on photo record button");
                if (!mDroneModel.getConnectionState().isDroneConnected())
                    return true;

                // Button is locked and switched to a determinate ring starting at 0 with its icon
                // hidden, so the countdown text and progress are visible.
                mRecordingPictureButtonView.setEnabled(false);
                mRecordingPictureButtonView.setIndeterminate(false);
                mRecordingPictureButtonView.setProcessing(true);
                mRecordingPictureButtonView.setProgress(0);
                mRecordingPictureButtonView.showImage(false);

                CountDownTimer timer = new CountDownTimer(PHOTO_COUNTDOWN_DURATION, PHOTO_COUNTDOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the seconds left rounded up: 2950 ms remaining gives toSeconds 2,
                        // shown as 3; 1999 ms gives 2; 950 ms gives 1.
                        mRecordingPictureButtonView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                    }

                    @Override
                    public void onFinish() {
                        mRecordingPictureButtonView.setText("");
                        mRecordingPictureButtonView.showImage(true);
                        mRecordingPictureButtonView.setIndeterminate(true);
                        mDroneModel.takePicture();
                        AnimationHelper.hideWithFadeOut(mTimerCountdownView, PHOTO_FLASH_DURATION);
                    }
                };
                timer.start();

                // Progress goes linearly from 0 to 100 over the same 3000 ms as the timer, so 1500
                // ms in it reads 50.
                ObjectAnimator animator = ObjectAnimator.ofInt(mRecordingPictureButtonView, "progress", 0, 100);
                animator.setDuration(PHOTO_COUNTDOWN_DURATION);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();

                mTimerCountdownView.setImageResource(R.drawable.timer_countdown_animation);
                // The frame animation is read back from the view after setting the resource, so
                // the resource must be an animation-list drawable for this cast.
                AnimationDrawable frameAnimation = (AnimationDrawable) mTimerCountdownView.getDrawable();
                AnimationHelper.showWithFadeIn(mTimerCountdownView, PHOTO_COUNTDOWN_DURATION, new DecelerateInterpolator(2f));
                frameAnimation.start();

                return true;
            }
        });

        // The FPV switch first sets co-piloting state 1 on the remote controller, if any, and then
        // lets the host switch view.
        if (mSwitchFpvButton != null && switchFpvButtonClickListener != null) {
            mSwitchFpvButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "click on switch fpv button");
                    if (mRemoteCtrlModel != null) {
                        mRemoteCtrlModel.setCoPilotingState(1);
                    }
                    switchFpvButtonClickListener.onSwitchFpvButtonClick();
                }
            });
        }

        // The switch's checked state means joysticks hidden; with a SkyController connected the
        // tap toggles co-piloting on the controller and the UI follows through updateCoPiloting,
        // otherwise the joysticks and mini stream are moved at once.
        mShowJoysticksSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled first so the checked test below sees the new state.
                mShowJoysticksSwitchView.toggle();
                if (isSkycontrollerConnected()) {
                    mRemoteCtrlModel.switchCoPilotingState();
                } else {
                    if (mShowJoysticksSwitchView.isChecked()) {
                        hideJoysticks();
                        moveVideoStreamLeft();
                        // Tap mode in map view is tied to hidden joysticks; the hooks do nothing
                        // here and exist for subclasses.
                        if (isPilotingModeMap()) {
                            enableTapMode();
                        }
                    } else {
                        showJoysticks();
                        moveVideoStreamCenter();
                        if (isPilotingModeMap()) {
                            disableTapMode();
                        }
                    }
                }
            }
        });

        mMapCenterOnButtonView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until the map is ready and the map controller has been created.
                if (mMapUIController != null)
                    mMapUIController.onCenterOnButtonClicked();
            }
        });
    }

    /**
     * Subclass hooks called when joysticks are hidden or shown in map mode.
     */
    protected void enableTapMode() {
        // not needed here
    }

    protected void disableTapMode() {
        // not needed here
    }

    /**
     * Hides or shows the HUD with INVISIBLE, keeping its layout space, and applies the same to an
     * open overlay.
     */
    public void showUi(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : INVISIBLE);
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Creates the overlay matching the mode, starts and resumes it, and adds it to the root view;
     * for MODE_UNKNOWN or any other value no overlay is created and mCameraSettingsState is left
     * at that mode.
     */
    private void showCameraSettingsHud(int mode) {
        mCameraSettingsState = mode;
        switch (mode) {
            case MODE_VIDEO:
            case MODE_TIME_LAPSE:
                mCameraSettingsHudView = new VideoSettingsHudView(getContext(), mDroneModel, mCameraSettingsBackListener, mCameraSettingsModeListener, mSettingsButtonClickListener);
                break;
            case MODE_PHOTO:
                mCameraSettingsHudView = new PhotoSettingsHudView(getContext(), mDroneModel, mCameraSettingsBackListener, mCameraSettingsModeListener, mSettingsButtonClickListener);
                break;
            default:
                mCameraSettingsHudView = null;
                break;
        }
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.setTransitionListener(mTransitionListener);
            mCameraSettingsHudView.start();
            mCameraSettingsHudView.resume();
            // The first opening plays the overlay's enter transition; a rebuild after a mode
            // change fades in instead and clears the flag.
            if (!mCameraSettingsModeChanged) {
                mCameraSettingsHudView.startEnterTransition();
            } else {
                AnimationHelper.showWithFadeIn(mCameraSettingsHudView);
                mCameraSettingsModeChanged = false;
            }
            mRootView.addView(mCameraSettingsHudView);
        }
    }

    /**
     * Starts closing the overlay; the back button is disabled first so repeated presses during the
     * exit transition are ignored.
     */
    private void returnFromCameraSettingsHud() {
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.setEnabledBackButton(false);
            mCameraSettingsHudView.startExitTransition();
        }
    }

    /**
     * Releases the overlay in lifecycle order pause, stop, destroy, removes it from the root view
     * and marks settings as closed so a later save does not reopen it.
     */
    private void removeCameraSettingsHud() {
        if (mCameraSettingsHudView != null) {
            mCameraSettingsHudView.pause();
            mCameraSettingsHudView.stop();
            mCameraSettingsHudView.destroy();
            mRootView.removeView(mCameraSettingsHudView);
            mCameraSettingsHudView = null;
            mCameraSettingsState = CAMERA_SETTINGS_DISABLED;
        }
    }

    /**
     * Maps a camera mode to drone settings while keeping the user's photo format: switching to
     * video stores the current format (unless it is already 2) and forces format 2; photo or
     * time-lapse restores the stored format. Example: format 1, switch to video stores 1 and sets
     * 2; back to photo reads 1, deletes the key and sets 1.
     */
    private void setCameraMode(int mode) {
        int pictureFormat = mDroneModel.getPictureFormat();
        switch (mode) {
            case MODE_VIDEO:
                // A stored value of 2 would be restored as 2, so it is never written.
                if (pictureFormat != 2) {
                    mPreferences.edit().putInt(LAST_PICTURE_FORMAT_KEY, pictureFormat).apply();
                }
                setCameraMode(true, false, 2);
                break;

            case MODE_PHOTO:
            case MODE_TIME_LAPSE:
                // The key is read once and removed, so a second photo switch without an
                // intermediate video switch finds -1.
                int lastPictureFormat = mPreferences.getInt(LAST_PICTURE_FORMAT_KEY, -1);
                mPreferences.edit().remove(LAST_PICTURE_FORMAT_KEY).apply();

                // With nothing stored and the drone still on format 2, format 0 is used; with
                // nothing stored and another format, -1 below leaves the format unchanged.
                if (lastPictureFormat == -1 && pictureFormat == 2) {
                    lastPictureFormat = 0;
                }

                setCameraMode(false, mode == MODE_TIME_LAPSE, lastPictureFormat);
                break;

            default:
                break;
        }
    }

    /**
     * Applies the three camera settings; a recording in progress (state 0) is stopped first, and
     * pictureFormat -1 means keep the current format.
     */
    private void setCameraMode(boolean isRecord, boolean isTimeLapseEnabled, int pictureFormat) {
        if (mDroneModel.getMediaRecordingState() == 0) {
            mDroneModel.stopMediaRecording();
        }
        mDroneModel.setAutoRecord(isRecord);
        mDroneModel.setTimeLapse(isTimeLapseEnabled);

        if (pictureFormat != -1) {
            mDroneModel.setPictureFormat(pictureFormat);
        }
    }

    /**
     * While the camera-settings overlay exists, refreshes go only to it; otherwise every HUD
     * element is refreshed from the drone model and then the subclass-facing
     * updateView(DroneModel).
     */
    @Override
    public void updateView() {
        if (mCameraSettingsHudView == null) {
            updateFlyingState(mDroneModel.getFlyingState());
            updateReturnHomeStatus(mDroneModel.getReturnHomeStatus());
            mTelemetryUiController.updateSpeed(mDroneModel.getSpeed());
            updateCameraMode(mDroneModel.isAutoRecordEnabled(), mDroneModel.getMediaRecordingState());
            mRecordingView.updateVideoResolutions(mDroneModel.getVideoResolutionsWithDefault());
            mRecordingView.updatePictureFormat(mDroneModel.getPictureFormat());
            mRecordingView.updateRecordingState(mDroneModel.getMediaRecordingState());
            mRecordingView.updateRecordStartTime(mDroneModel.getRecordingStartTime(), mDroneModel.getLastRecordingDuration());
            mRecordingView.updatePhotoCount(mDroneModel.getPhotoCount());
            updatePhotoCaptureState(mDroneModel.getPhotoCaptureState());
            updateAlertMessage();
            updateFlightPlanMavlinkState(mDroneModel.getFlightPlanMavlinkPlayingState(), false);
            // Updates the artificial horizon and co-piloting; subclasses override it and must call
            // super.
            updateView(mDroneModel);
        } else {
            mCameraSettingsHudView.updateView();
        }
    }

    /**
     * Ignored when the state is unchanged or the drone is disconnected; in the latter case the
     * cached state stays stale until updateConnectionState replays it on reconnection.
     */
    @CallSuper
    protected void updateFlyingState(int flyingState) {
        if (mFlyingState == flyingState || !mDroneModel.getConnectionState().isDroneConnected()) {
            return;
        }
        mFlyingState = flyingState;
        updateFlyingState();
    }

    /**
     * Redraws the flying button from the cached mFlyingState; states outside the listed cases,
     * including -1, change nothing.
     */
    protected void updateFlyingState() {
        switch (mFlyingState) {
            case DroneModel.LANDED:
            case DroneModel.EMERGENCY:
                updateUiOnDroneOnTheGround();
                break;

            case DroneModel.TAKING_OFF:
            case DroneModel.MOTOR_RAMPING:
                updateUiOnDroneTakingOff();
                break;

            case DroneModel.HOVERING:
            case DroneModel.FLYING:
                updateUiOnDroneInTheAir();
                break;

            case DroneModel.LANDING:
                updateUiOnDroneLanding();
                break;

            case DroneModel.USER_TAKE_OFF:
                updateUiWaitingUserTakeOffAction();
                break;
        }
    }

    /**
     * Subclass hook for the state where the drone waits for a user take-off action.
     */
    protected void updateUiWaitingUserTakeOffAction() {

    }

    protected void updateUiOnDroneOnTheGround() {
        mTelemetryUiController.setFlyingState(DroneFlyingButtonView.TAKE_OFF);
    }

    /**
     * A landing drone shows the same take-off button as one on the ground, and the take-off action
     * turns that tap into cancel-landing.
     */
    protected void updateUiOnDroneLanding() {
        updateUiOnDroneOnTheGround();
    }

    protected void updateUiOnDroneTakingOff() {
        mTelemetryUiController.setFlyingState(DroneFlyingButtonView.CANCEL);
    }

    /**
     * In the air the flying button shows, in priority order, stop return home, stop flight plan,
     * or land.
     */
    protected void updateUiOnDroneInTheAir() {
        if (mReturnHomeStatus == DroneModel.RETURN_HOME_IN_PROGRESS) {
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.STOP_RTH);
        } else if (mDroneModel.isFlightPlanActive()) {
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.STOP_FLIGHT_PLAN);
        } else {
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.LANDING);
        }
    }

    /**
     * Updates the return-home button for a new status; an in-progress return forces the stop-RTH
     * flying button, and other statuses re-derive the flying button from connection and ground
     * state.
     */
    private void updateReturnHomeStatus(int rthStatus) {
        if (mReturnHomeStatus == rthStatus) {
            return;
        }
        mReturnHomeStatus = rthStatus;
        switch (rthStatus) {
            case DroneModel.RETURN_HOME_AVAILABLE:
                mReturnHomeButton.setEnabled(true);
                mReturnHomeButton.setProcessing(false);
                updateDroneStatus();
                break;

            case DroneModel.RETURN_HOME_IN_PROGRESS:
                mReturnHomeButton.setEnabled(true);
                mReturnHomeButton.setProcessing(true);
                mTelemetryUiController.setFlyingState(DroneFlyingButtonView.STOP_RTH);
                break;
            default:
                mReturnHomeButton.setEnabled(false);
                mReturnHomeButton.setProcessing(false);
                updateDroneStatus();
                break;
        }
    }

    /**
     * Uses the cached connection state, not the model's, to choose between the not-connected
     * button and the ground or in-air buttons.
     */
    private void updateDroneStatus() {
        if (mConnectionState.isDroneConnected())
            if (mDroneModel.isOnTheGround())
                updateUiOnDroneOnTheGround();
            else
                updateUiOnDroneInTheAir();
        else
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.NOT_CONNECTED);
    }

    /**
     * Chooses which record button is visible: video when auto-record is on or a recording runs,
     * photo otherwise; nothing is redrawn while the derived mode is unchanged.
     */
    private void updateCameraMode(boolean autoRecordEnabled, int recordState) {
        boolean isVideoMode = false;

        // Auto record or a recording in progress always shows the video button
        if (autoRecordEnabled || recordState == 0)
            isVideoMode = true;

        int cameraMode = isVideoMode ? MODE_VIDEO : MODE_PHOTO;
        if (mCameraMode == cameraMode)
            return;

        mCameraMode = cameraMode;

        switch (mCameraMode) {
            case MODE_VIDEO:
                hideRecordingPhotoButton();
                showRecordingVideoButton();
                break;
            case MODE_PHOTO:
                showRecordingPhotoButton();
                hideRecordingVideoButton();
                break;
        }

        mRecordingView.updateCameraMode(cameraMode);
    }

    /**
     * Maps photo capture state to the picture button: ready enables it, busy disables it with
     * progress, and any other state disables it without progress.
     */
    private void updatePhotoCaptureState(int state) {
        if (mPhotoCaptureState == state)
            return;

        mPhotoCaptureState = state;
        switch (state) {
            case DroneModel.PHOTO_CAPTURE_READY:
                mRecordingPictureButtonView.setEnabled(true);
                mRecordingPictureButtonView.setProcessing(false);
                break;
            case DroneModel.PHOTO_CAPTURE_BUSY:
                mRecordingPictureButtonView.setEnabled(false);
                mRecordingPictureButtonView.setProcessing(true);
                break;
            default:
                mRecordingPictureButtonView.setEnabled(false);
                mRecordingPictureButtonView.setProcessing(false);
                break;
        }
    }

    /**
     * Subclass refreshes the alert area on each updateView pass.
     */
    protected abstract void updateAlertMessage();


    /**
     * Updates the flying button and flight-plan mode button for a flight-plan playing state; force
     * redraws even when the state matches the cache.
     */
    private void updateFlightPlanMavlinkState(int mavlinkState, boolean force) {
        if (!force && mavlinkState == mFlightPlanMavlinkState) {
            return;
        }
        mFlightPlanMavlinkState = mavlinkState;
        if (mDroneModel.isFlightPlanActive()) {
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.STOP_FLIGHT_PLAN);
            // The flight-plan button shows progress for an active plan only when the HUD is
            // outside flight plan mode.
            mFlightPlanModeButton.setProcessing(!isPilotingModeFlightPlan() ? true : false);
        } else {
            updateDroneStatus();
            mFlightPlanModeButton.setProcessing(false);
        }
        updateFlightPlanPathVisibility();
    }

    /**
     * The GL map layer draws the flight plan while in flight plan mode or while a plan runs on the
     * drone.
     */
    private void updateFlightPlanPathVisibility() {
        if (mMapGLRenderingView != null) {
            mMapGLRenderingView.setMustRenderFlightPlan(isPilotingModeFlightPlan() || mDroneModel.isFlightPlanActive());
        }
    }

    /**
     * Reacts to connection changes by switching between live video and the no-signal animation,
     * updating the flying button and recording view, then calling the subclass hook.
     */
    @Override
    public void updateConnectionState(@NonNull final ConnectionManager.ConnectionState state) {
        if (mConnectionState == state) {
            //nothing to do if the state didn't change
            return;
        }

        // Both before and after values are taken so the branches below can tell a connect or
        // disconnect transition from a state that stayed the same.
        boolean wasDroneConnected = mConnectionState.isDroneConnected();
        mConnectionState = state;
        boolean isDroneConnected = mConnectionState.isDroneConnected();

        if (wasDroneConnected && !isDroneConnected) {
            //drone has just been disconnected
            destroyVideoStream();
            startStreamingNoSignalAnimation();

        } else if (!wasDroneConnected && isDroneConnected) {
            //drone has just been connected
            initVideoStreaming();
            stopStreamingNoSignalAnimation();

        } else if (!isDroneConnected) {
            //drone is still not connected
            startStreamingNoSignalAnimation();
        }

        // Disconnected always shows the not-connected flying button; on a fresh connection the
        // last cached flying state is replayed onto it.
        if (!isDroneConnected) {
            mTelemetryUiController.setFlyingButtonVisibility(View.VISIBLE);
            mTelemetryUiController.setFlyingState(DroneFlyingButtonView.NOT_CONNECTED);
        } else if (!wasDroneConnected) {
            //  update state
            updateFlyingState();
        }

        if (wasDroneConnected != isDroneConnected) {
            mRecordingView.updateDroneConnected(isDroneConnected);
        }
        // Subclass hook receiving the same before and after connection flags.
        updateConnectionState(isDroneConnected, wasDroneConnected);
    }

    protected void updateConnectionState(boolean isDroneConnected, boolean wasDroneConnected) {

    }

    /**
     * Applies theme tinting to button icons on devices below Lollipop.
     */
    private void fixPreLollipopTheme(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mBackButton.getDrawable()));
            mSettingsButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mSettingsButton.getDrawable()));
            mReturnHomeButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mReturnHomeButton.getDrawable()));
            mFlightPlanModeButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mFlightPlanModeButton.getDrawable()));
            mRecordingPictureButtonView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mRecordingPictureButtonView.getDrawable()));
        }
    }

    /**
     * Subclasses override this for their own widgets and must call super so the horizon and
     * co-piloting state stay current.
     */
    @CallSuper
    public void updateView(@NonNull DroneModel model) {
        mArtificialHorizonController.update(model.getPosition(), model.getDroneCamera());
        updateCoPiloting();
    }

    /**
     * Acts only when a remote controller model exists and its co-piloting state changed; 0 shows
     * joysticks, any other value hides them.
     */
    protected void updateCoPiloting() {
        if (mRemoteCtrlModel != null) {
            int coPilotingState = mRemoteCtrlModel.getCoPilotingState();
            if (coPilotingState != mCoPilotingState) {
                mCoPilotingState = coPilotingState;
                if (mCoPilotingState == 0) {
                    updateCoPilotingEnabled();
                } else {
                    updateCoPilotingDisabled();
                }
            }
        }
    }

    /**
     * <p>
     * Fires when Co-Piloting is enabled
     * </p>
     */
    private void updateCoPilotingEnabled() {
        mShowJoysticksSwitchView.setChecked(false);
        showJoysticks();
        if (isPilotingModeMap()) {
            moveVideoStreamCenter();
        }
    }

    /**
     * <p>
     * Fires when Co-Piloting is disabled
     * </p>
     */
    private void updateCoPilotingDisabled() {
        mShowJoysticksSwitchView.setChecked(true);
        hideJoysticks();
        if (isPilotingModeMap()) {
            moveVideoStreamLeft();
        }
    }

    /**
     * Makes the artificial horizon visible and rebinds its views to this HUD.
     */
    public void resetArtificialHorizonControllerView() {
        mArtificialHorizonController.setVisibility(View.VISIBLE);
        mArtificialHorizonController.initViews(this);
    }

    /**
     * Distance is shown as valid only when relative positioning is available and the drone has a
     * GPS fix.
     */
    @Override
    public void updatePosition(float distance, float bearing) {
        mTelemetryUiController.updateDistance(mRelativePositionController.isAvailable() && mDroneModel.isLocationWithGpsFixed(), distance);
    }

    /**
     * Subclass hook for screen rotation.
     */
    public void updateScreenRotation() {
        // optional
    }

    /**
     * Creates and resumes the map view immediately; map-dependent wiring waits for the
     * asynchronous map-ready callback.
     */
    private void initMap() {
        mMapView = MapViewFactory.create(mMapLayout, 0);
        // Passes null instead of the saved map bundle, so the map view starts from fresh state.
        mMapView.onCreate(null);
        mMapView.onResume();
        mMapView.getMapAsync(new IOnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull IMap map) {
                mMap = map;
                mMapLayout.setIMap(map);
                map.setCompassEnabled(false);
                changeMapType();
                map.setTiltGesturesEnabled(false);

                // Tapping the map overlay or tiny map icon enters map mode; both listeners are set
                // only once the map exists, so earlier taps do nothing.
                mMapOverlayButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterMapMode();
                    }
                });

                mMapTinyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterMapMode();
                    }
                });

                // The map controller is created only here, after mMap is set, because it receives
                // the ready map.
                showMiniOrTinyMap();
                initMapUiController();

                // Launch mode 3 opens map mode first, then flight plan mode, since enterMapMode
                // sets up the map UI that flight plan mode builds on.
                if (mLaunchMode == 3) {
                    enterMapMode();
                    enterFlightPlanMode();
                }
            }
        });
    }

    /**
     * Applies the map type preference to the ready map; before the map exists, or for an unknown
     * preference value, nothing changes.
     */
    private void changeMapType() {
        if (mMap != null) {
            int mapType = mInterfacePreference.getMapType();
            switch (mapType) {
                // MAP_TYPE_SATELLITE (2): Satellite only imagery.
                // MAP_TYPE_HYBRID (4): Transparent layer of major streets on satellite images.
                // MAP_TYPE_TERRAIN (3): Terrain map
                case InterfaceSettingsModel.MAP_TYPE_MAP:
                    mMap.setMapType(3);
                    break;
                case InterfaceSettingsModel.MAP_TYPE_SATELLITE:
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case InterfaceSettingsModel.MAP_TYPE_HYBRID:
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
            }
        }
    }

    /**
     * The framing grid follows its preference only in streaming and follow-me modes; in other
     * modes its visibility is left as is.
     */
    private void showOrHideGrid() {
        if (isPilotingModeStreaming() || isPilotingModeFollowMe()) {
            boolean enabled = mInterfacePreference.getFramingGridEnabled();
            mThirdRulesView.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    /**
     * Sends the new maximum altitude to the drone and, when present, to the map controller's
     * altitude control.
     */
    private void onMaxAltitudeChanged() {
        float altitude = mSafetyPreference.getMaxAltitude();
        mDroneModel.setMaxAltitude(altitude);
        if (mMapUIController != null) {
            mMapUIController.enableAltitudeSeekBarIfNeeded();
            mMapUIController.setMaxAltitude(altitude);
        }
    }

    /**
     * Shows mini or tiny map depends on application settings
     */
    private void showMiniOrTinyMap() {
        // Unknown preference values fall back to the tiny map icon, like MAP_SHOW_NEVER.
        int mapVisibility = mInterfacePreference.getMiniMapVisibility();
        switch (mapVisibility) {
            case InterfaceSettingsModel.MAP_SHOW_NEVER:
                showTinyMap();
                break;
            case InterfaceSettingsModel.MAP_SHOW_CONTROLLER:
                if (isControllerConnected()) {
                    showMiniMap();
                } else {
                    showTinyMap();
                }
                break;
            case InterfaceSettingsModel.MAP_SHOW_ALWAYS:
                showMiniMap();
                break;
            default:
                showTinyMap();
                break;
        }
    }

    /**
     * Builds the map controller over the ready map: adds the GL rendering layer, wires timeline
     * and file-list launches, restores an active flight plan, applies the navigation mode and
     * starts and resumes the controller.
     */
    private void initMapUiController() {
        FlightPlanDataCenter dataCenter = FlightPlanDataCenter.getInstance(getContext()
                .getApplicationContext());

        CoreManager coreManager = CoreManager.getInstance();
        ModelStore store = coreManager.getModelStore();
        SmartLocationManager smartLocationManager = coreManager.getSmartLocationManager();

        mMapGLRenderingView = new MapGLRenderingView(mContext);
        mCircularMapView.addView(mMapGLRenderingView);
        // Called right after creating the GL layer so it draws a flight plan if one is already
        // active or flight plan mode is open.
        updateFlightPlanPathVisibility();

        MapUIController.OnButtonClickListener onBackButtonClickListener = new MapUIController.OnButtonClickListener() {
            @Override
            public void onTimelineClick(int wpIndex) {
                mContext.startActivity(FlightPlanTimelineActivity.getStartingIntent(mContext, wpIndex));
            }

            @Override
            public void onFolderButtonClick(@NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                            @NonNull SavedPlanMapInfo mapInfo) {
                ((Activity) getContext()).startActivityForResult(MavlinkFileListActivity
                        .getStartingIntent(getContext(), product, mapInfo), 0);
            }
        };

        // Passed as true when the subclass does not require a SkyController, so only mandatory
        // setups depend on the controller being connected.
        boolean skyControllerConnected = !isSkyControllerMandatory() || isSkycontrollerConnected();

        mMapUIController = new MapUIController(getContext(), store, smartLocationManager, this,
                dataCenter, onBackButtonClickListener, mMapGLRenderingView, mMapLayout, mMap, mMapView,
                mRadarMapView, mMapCenterOnButtonView, true, skyControllerConnected);

        mMapUIController.setCenterOn(MapController.CENTER_ON_DRONE);
        // A plan already running on the drone is loaded and drawn at once.
        if (mDroneModel.isFlightPlanActive()) {
            mMapUIController.loadSavedPlan();
            mMapUIController.setMustRenderFlightPlan(true);
        }
        updateMapNavigationMode();
        // The controller is created after the HUD's own start and resume have run, so it is
        // started and resumed here directly.
        mMapUIController.start();
        mMapUIController.resume();
    }

    /**
     * Hides HUD controls and opens the overlay 200 ms later; in map or flight plan mode the stream
     * first moves back to the full-size layout.
     */
    @CallSuper
    protected void enterCameraSettings() {
        // Settings entry on the recording view stays disabled until the delayed runnable has built
        // the overlay.
        mRecordingView.setEnabledVideoSettingsView(false);
        if (isPilotingModeMap() || isPilotingModeFlightPlan()) {
            switchVideoStreamingLayout(mStreamingLayout);
            mMiniStreamingLayout.setVisibility(GONE);
        }

        // In flight plan mode the recording view is already hidden by enterFlightPlanMode.
        if (!isPilotingModeFlightPlan()) {
            hideRecording();
        }
        CameraSettingsHudView.fadeOut(mSettingsButton, true);
        CameraSettingsHudView.fadeOut(mTelemetryUiController.getTelemetryLayout(), true);
        if (mFlightPlanModeButton.getVisibility() == VISIBLE) {
            CameraSettingsHudView.fadeOut(mFlightPlanModeButton, true);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses mCameraMode from updateCameraMode; while it is still -1 no overlay is
                // created and only the settings entry is re-enabled.
                showCameraSettingsHud(mCameraMode);
                if (mCameraSettingsHudView != null) {
                    mCameraSettingsHudView.setEnabledBackButton(true);
                }
                mRecordingView.setEnabledVideoSettingsView(true);
            }
        }, 200);

        hideTinyMap();
        hideMap();
        hidePilotingTopToolbar();
        hideArtificialHorizon();

        hideMapCenterOnButton();
        hideJoysticks();
        hideJoysticksSwitch();
    }

    /**
     * Restores controls hidden by enterCameraSettings according to the current piloting mode;
     * flight plan mode restores only the shared controls.
     */
    @CallSuper
    protected void exitCameraSettings() {
        if (isPilotingModeMap()) {
            // Map mode moves the stream back into the mini layout it had before settings moved it
            // to full size.
            mMiniStreamingLayout.setVisibility(VISIBLE);
            switchVideoStreamingLayout(mMiniStreamingLayout);
            showRecording();
            showFlightplanButton();
            showMap();
        } else if (isPilotingModeStreaming()) {
            showRecording();
            showArtificialHorizon();
            showMiniOrTinyMap();
        } else if (isPilotingModeFlightPlan()) {
            //do nothing
        }
        showMapCenterOnButton();

        mTelemetryUiController.getTelemetryLayout().setVisibility(VISIBLE);
        mSettingsButton.setVisibility(VISIBLE);

        CameraSettingsHudView.fadeIn(mSettingsButton);
        CameraSettingsHudView.fadeIn(mTelemetryUiController.getTelemetryLayout());

        showPilotingTopToolbar();

        if (isPilotingModeStreaming()) {
            showJoysticksInStreamingMode();
        } else if (isPilotingModeMap()) {
            showJoysticksInMapMode();
        }
    }

    /**
     * Resumes the horizon controller only when the view was not already visible, so repeated calls
     * don't restart it.
     */
    private void showArtificialHorizon() {
        if (mArtificialHorizonView.getVisibility() != VISIBLE) {
            mArtificialHorizonView.setVisibility(View.VISIBLE);
            mArtificialHorizonController.onResume();
            AnimationHelper.showWithFadeIn(mArtificialHorizonView);
        }
    }

    /**
     * Pauses the horizon controller and fades the view out over 200 ms unless it is already GONE.
     */
    private void hideArtificialHorizon() {
        if (mArtificialHorizonView.getVisibility() != GONE) {
            mArtificialHorizonController.onPause();
            AnimationHelper.hideWithFadeOut(mArtificialHorizonView, 200);
        }
    }

    /**
     * Returns to full-screen video: restores controls hidden by the previous mode, shrinks the
     * map, sets FPV and joystick visibility, and moves the stream into the full layout before
     * recording the mode.
     */
    protected void enterStreamingMode() {
        if (isPilotingModeMap()) {
            mFlightPlanModeButton.setVisibility(GONE);
        } else if (isPilotingModeFlightPlan()) {
            showPilotingTopToolbar();
            showRecording();
        }

        // The map is minified and recentered on the drone; the flight plan remains drawn only
        // while one is active.
        if (mMapUIController != null) {
            hideMap();
            showMiniOrTinyMap();
            mMapUIController.setMinified(true);
            mMapUIController.setMustRenderFlightPlan(mDroneModel.isFlightPlanActive());
            mMapUIController.setCenterOn(MapController.CENTER_ON_DRONE);
        }
        showArtificialHorizon();

        showJoysticksInStreamingMode();

        if (mShouldHideFpvButton) {
            hideFPVButton();
        } else {
            showFPVButton();
        }

        mMiniStreamingLayout.setVisibility(GONE);
        mMapOverlayButton.setVisibility(VISIBLE);
        // mTouchController must have been set by the subclass before this runs.
        mTouchController.setVisibility(VISIBLE);
        switchVideoStreamingLayout(mStreamingLayout);
        setPilotingMode(PILOTING_MODE_STREAMING);
    }

    /**
     * A gamepad leaves joysticks as they are; a SkyController shows the switch and follows the
     * co-piloting state; otherwise the subclass decides.
     */
    private void showJoysticksInStreamingMode() {
        if (!isGamepadConnected()) {
            if (isSkycontrollerConnected()) {
                showJoysticksSwitch();

                switch (mCoPilotingState) {
                    case 0:
                        showJoysticks();
                        mShowJoysticksSwitchView.setChecked(false);
                        break;

                    case 1:
                        hideJoysticks();
                        mShowJoysticksSwitchView.setChecked(true);
                        break;
                }
            } else {
                showJoysticksInStreamingModeWithoutGamepadConnected();
            }
        }
    }

    protected abstract void showJoysticksInStreamingModeWithoutGamepadConnected();

    /**
     * Switches to full map: from streaming or follow-me the stream moves to the mini layout, and
     * from flight plan mode the hidden toolbars return; the mode is stored only at the end because
     * these branches test the old mode.
     */
    protected void enterMapMode() {
        if (isPilotingModeStreaming() || isPilotingModeFollowMe()) {
            mCircularMapView.setVisibility(VISIBLE);
            mRadarMapView.fullScreen();
            switchVideoStreamingLayout(mMiniStreamingLayout);
            hideArtificialHorizon();
            if (mMapUIController != null && mDroneModel.isFlightPlanActive()) {
                mMapUIController.showFlightPlan();
            }
            hideFPVButton();
        } else if (isPilotingModeFlightPlan()) {
            showRecording();
            showPilotingTopToolbar();
            mFlightPlanModeButton.setEnabled(true);
        }

        // The flight-plan mode button shows progress whenever a plan runs on the drone, and the
        // path is no longer drawn once none runs.
        if (!mDroneModel.isFlightPlanActive()) {
            if (mMapUIController != null) {
                mMapUIController.setMustRenderFlightPlan(false);
            }
            mFlightPlanModeButton.setProcessing(false);
        } else
            mFlightPlanModeButton.setProcessing(true);

        if (mMapUIController != null) {
            mMapCenterOnButtonView.setVisibility(VISIBLE);
            mMapTinyView.setVisibility(GONE);
            showMap();
            showMapLayer();
            mMapUIController.setMinified(false);
            mMapUIController.setFlightPlanEditionEnabled(false);
            mMapUIController.setCenterOn(MapController.CENTER_ON_DRONE);
        }
        hideFPVButton();
        mMapOverlayButton.setVisibility(GONE);
        showFlightplanButton();
        // Touch piloting is disabled while the map takes the screen.
        mTouchController.setVisibility(GONE);
        setPilotingMode(PILOTING_MODE_MAP);
        showJoysticksInMapMode();
    }

    /**
     * Gamepad keeps the stream left; with a SkyController the co-piloting state 0 centers the
     * stream with joysticks shown, 1 moves it left with joysticks hidden; otherwise the subclass
     * decides.
     */
    private void showJoysticksInMapMode() {
        if (isGamepadConnected()) {
            moveVideoStreamLeft();
        } else if (isSkycontrollerConnected()) {
            switch (mCoPilotingState) {
                case 0:
                    moveVideoStreamCenter();
                    showJoysticks();
                    mShowJoysticksSwitchView.setChecked(false);
                    break;
                case 1:
                    moveVideoStreamLeft();
                    hideJoysticks();
                    mShowJoysticksSwitchView.setChecked(true);
                    break;
            }
            showJoysticksSwitch();
        } else {
            showJoysticksInMapModeWithoutGamepadConnected();
        }
    }

    protected abstract void showJoysticksInMapModeWithoutGamepadConnected();

    /**
     * Opens flight plan editing over the map: piloting controls are hidden, the stream moved left,
     * and the saved plan loaded and shown with editing on and automatic centering off.
     */
    protected void enterFlightPlanMode() {
        if (mMapUIController != null) {
            mMapUIController.showProductSelectionDialogIfNeeded();
        }
        hidePilotingTopToolbar();
        hideJoysticks();
        hideRecording();
        moveVideoStreamLeft();
        // Checked means joysticks hidden, matching the hidden joysticks above.
        mShowJoysticksSwitchView.setChecked(true);
        hideJoysticksSwitch();
        hideArtificialHorizon();
        mFlightPlanModeButton.setVisibility(GONE);
        hideFPVButton();
        // Set before configuring the map controller so updateMapNavigationMode selects the
        // flight-plan navigation mode.
        setPilotingMode(PILOTING_MODE_FLIGHTPLAN);

        if (mMapUIController != null) {
            mMapUIController.setAltitudeSeekBarEnabled(false);
            mMapUIController.setFlightPlanEditionEnabled(true);
            mMapUIController.loadSavedPlan();
            mMapUIController.showFlightPlan();
            mMapUIController.setMustRenderFlightPlan(true);
            mMapUIController.setCenterOn(MapController.CENTER_ON_NOTHING);
            mMapCenterOnButtonView.displayCenterOnUser();
        }
    }

    private void showMapLayer() {
        mMapButtonsLayerView.setVisibility(VISIBLE);
    }

    private void hideMapLayer() {
        mMapButtonsLayerView.setVisibility(GONE);
    }

    /**
     * Shows the radar map and fades in the circular map view.
     */
    protected void showMap() {
        mRadarMapView.setVisibility(VISIBLE);
        AnimationHelper.showWithFadeIn(mCircularMapView);

    }

    protected void hideMap() {
        mRadarMapView.setVisibility(GONE);
    }

    /**
     * Fades joysticks in only from GONE and out only from VISIBLE, so repeated calls do not replay
     * animations.
     */
    protected void showJoysticks() {
        if (mJoysticksLayout.getVisibility() == GONE) {
            mJoysticksLayout.setVisibility(VISIBLE);
            AnimationHelper.showWithFadeIn(mJoysticksLayout);
        }
    }

    protected void hideJoysticks() {
        if (mJoysticksLayout.getVisibility() == VISIBLE) {
            AnimationHelper.hideWithFadeOut(mJoysticksLayout);
        }
    }

    /**
     * The flight-plan button is faded in only when flight-plan registration is activated.
     */
    private void showFlightplanButton() {
        if (mFlightPlanRegistrationManager.isActivated()) {
            CameraSettingsHudView.fadeIn(mFlightPlanModeButton, true);
        }
    }

    /**
     * Fades in the recording view only when it is GONE.
     */
    protected void showRecording() {
        if (mRecordingView.getVisibility() == GONE) {
            CameraSettingsHudView.fadeIn(mRecordingView, true);
        }
    }

    protected void hideRecording() {
        CameraSettingsHudView.fadeOut(mRecordingView, true);
    }

    private void hideRecordingVideoButton() {
        CameraSettingsHudView.fadeOut(mRecordingVideoButtonView, true);
    }

    private void showRecordingVideoButton() {
        CameraSettingsHudView.fadeIn(mRecordingVideoButtonView, true);
    }

    private void hideRecordingPhotoButton() {
        CameraSettingsHudView.fadeOut(mRecordingPictureButtonView, true);
    }

    private void showRecordingPhotoButton() {
        CameraSettingsHudView.fadeIn(mRecordingPictureButtonView, true);
    }

    private void hideMapCenterOnButton() {
        CameraSettingsHudView.fadeOut(mMapCenterOnButtonView, true);
    }

    private void showMapCenterOnButton() {
        CameraSettingsHudView.fadeIn(mMapCenterOnButtonView, true);
    }

    protected void hideJoysticksSwitch() {
        CameraSettingsHudView.fadeOut(mShowJoysticksSwitchView, true);
    }

    protected void showJoysticksSwitch() {
        CameraSettingsHudView.fadeIn(mShowJoysticksSwitchView, true);
    }

    /**
     * The FPV button may be absent from the layout, so both helpers check for null.
     */
    protected void hideFPVButton() {
        if (mSwitchFpvButton != null) {
            CameraSettingsHudView.fadeOut(mSwitchFpvButton, true);
        }
    }

    protected void showFPVButton() {
        if (mSwitchFpvButton != null) {
            CameraSettingsHudView.fadeIn(mSwitchFpvButton, true);
        }
    }

    protected abstract boolean isFpvSupported();

    private void showMapCenterOn() {
        mMapCenterOnButtonView.setVisibility(VISIBLE);
    }

    private void hideMapCenterOn() {
        mMapCenterOnButtonView.setVisibility(GONE);
    }

    /**
     * Mini map reuses the radar map view in its small form; the tiny map is a separate icon.
     */
    private void showMiniMap() {
        mRadarMapView.setVisibility(VISIBLE);
        mRadarMapView.mini();
    }

    private void hideMiniMap() {
        mRadarMapView.setVisibility(GONE);
    }

    private void showTinyMap() {
        mMapTinyView.setVisibility(VISIBLE);
    }

    private void hideTinyMap() {
        mMapTinyView.setVisibility(GONE);
    }

    /**
     * Fades in toolbar and return-home button; record, FPV and map-overlay buttons are faded only
     * if already VISIBLE, so a button hidden by mode logic stays hidden.
     */
    protected void showPilotingTopToolbar() {
        CameraSettingsHudView.fadeIn(mPilotingToolbarView, true);
        CameraSettingsHudView.fadeIn(mReturnHomeButton, true);

        if (mRecordingPictureButtonView.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeIn(mRecordingPictureButtonView);

        if (mRecordingVideoButtonView.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeIn(mRecordingVideoButtonView);

        if (mSwitchFpvButton != null && mSwitchFpvButton.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeIn(mSwitchFpvButton);

        if (mMapOverlayButton.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeIn(mMapOverlayButton);
    }

    /**
     * Fades out the toolbar and any currently visible action buttons; enterCameraSettings and
     * enterFlightPlanMode use it.
     */
    protected void hidePilotingTopToolbar() {
        CameraSettingsHudView.fadeOut(mPilotingToolbarView, true);

        if (mRecordingPictureButtonView.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeOut(mRecordingPictureButtonView);

        if (mRecordingVideoButtonView.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeOut(mRecordingVideoButtonView);

        if (mReturnHomeButton.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeOut(mReturnHomeButton, true);

        if (mSwitchFpvButton != null && mSwitchFpvButton.getVisibility() == VISIBLE)
            CameraSettingsHudView.fadeOut(mSwitchFpvButton);
    }

    /**
     * Creates a fresh fixed-ratio TextureView in the current layout and registers it with the
     * streaming controller; the first child of the layout is unregistered and removed beforehand.
     */
    protected void initVideoStreaming() {
        mCurrentStreamingLayout.setVisibility(VISIBLE);

        // Remove any previous video view before adding a new one
        if (mCurrentStreamingLayout.getChildCount() > 0) {
            View previousVideoView = mCurrentStreamingLayout.getChildAt(0);
            mVideoStreamingController.unregisterView(previousVideoView);
            mCurrentStreamingLayout.removeView(previousVideoView);
        }

        mVideoStreamingView = new FixedRatioTextureView(mContext);
        mVideoStreamingView.setSurfaceTextureListener(new TextureViewSurfaceTextureDefaultListener());
        mCurrentStreamingLayout.addView(mVideoStreamingView);
        mVideoStreamingController.registerView(mVideoStreamingView);
    }

    /**
     * Detaches the video view and unregisters it; clearing the field also stops the decoder-ready
     * listener from registering a stale view.
     */
    protected void destroyVideoStream() {
        if (mVideoStreamingView != null) {
            try {
                mCurrentStreamingLayout.removeView(mVideoStreamingView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mVideoStreamingController.unregisterView(mVideoStreamingView);
            mVideoStreamingView = null;
        }
    }

    /**
     * Moves the stream to another layout: teardown and stopping the no-signal animation happen
     * before the field changes, because getNoSignalView picks the image by the current layout.
     */
    private void switchVideoStreamingLayout(ViewGroup streamingLayout) {
        destroyVideoStream();
        stopStreamingNoSignalAnimation();
        mCurrentStreamingLayout = streamingLayout;
        mCurrentStreamingLayout.setVisibility(VISIBLE);

        // A connected drone or remote controller starts video in the new layout; otherwise the
        // no-signal animation runs there.
        if (mConnectionState.isDroneConnected() || mConnectionState.isRemoteCtrlConnected()) {
            initVideoStreaming();
        } else {
            startStreamingNoSignalAnimation();
        }
    }

    /**
     * Centers the mini stream and pins the tiny-icon layout to the parent's left; the rule check
     * makes a repeated call skip the layout change but still notify the map controller.
     */
    protected void moveVideoStreamCenter() {
        AutoTransition transition = new AutoTransition();
        transition.setDuration(ANIM_STREAMING_MOVE_DURATION);
        // Layout-param changes after this call are animated over 150 ms on the root view.
        TransitionManager.beginDelayedTransition(mRootView, transition);

        // Center mini streaming horizontally
        RelativeLayout.LayoutParams miniStreamingLP = (RelativeLayout.LayoutParams) mMiniStreamingLayout.getLayoutParams();
        if (miniStreamingLP.getRules()[ALIGN_PARENT_LEFT] != 0) {
            miniStreamingLP.removeRule(ALIGN_PARENT_LEFT);
            miniStreamingLP.addRule(CENTER_HORIZONTAL);
            miniStreamingLP.leftMargin = 0;
            mMiniStreamingLayout.requestLayout();

            RelativeLayout.LayoutParams tinyLayoutLP = (RelativeLayout.LayoutParams) mTinyLayout.getLayoutParams();
            tinyLayoutLP.removeRule(RelativeLayout.RIGHT_OF);
            tinyLayoutLP.addRule(ALIGN_PARENT_LEFT);
            mTinyLayout.requestLayout();
        }
        if (mMapUIController != null) {
            mMapUIController.onVideoStreamCenter();
        }
    }

    /**
     * Pins the mini stream left with a margin and places the tiny-icon layout to its right;
     * skipped when the stream is not currently centered.
     */
    protected void moveVideoStreamLeft() {
        AutoTransition transition = new AutoTransition();
        transition.setDuration(ANIM_STREAMING_MOVE_DURATION);
        TransitionManager.beginDelayedTransition(mRootView, transition);

        // Stick mini streaming to the left
        RelativeLayout.LayoutParams miniStreamingLP = (RelativeLayout.LayoutParams) mMiniStreamingLayout.getLayoutParams();
        if (miniStreamingLP.getRules()[CENTER_HORIZONTAL] != 0) {
            miniStreamingLP.removeRule(CENTER_HORIZONTAL);
            miniStreamingLP.addRule(ALIGN_PARENT_LEFT);
            miniStreamingLP.leftMargin = (int) (getResources().getDimension(R.dimen.flightplan_round_button_spacing));
            mMiniStreamingLayout.requestLayout();

            RelativeLayout.LayoutParams tinyLayoutLP = (RelativeLayout.LayoutParams) mTinyLayout.getLayoutParams();
            tinyLayoutLP.removeRule(ALIGN_PARENT_LEFT);
            tinyLayoutLP.addRule(RelativeLayout.RIGHT_OF, mMiniStreamingLayout.getId());
            mTinyLayout.requestLayout();
        }
        if (mMapUIController != null) {
            mMapUIController.onVideoStreamLeft();
        }
    }

    /**
     * Picks the mini or full no-signal image according to which layout currently hosts the stream.
     */
    private ImageView getNoSignalView() {
        ImageView view = mCurrentStreamingLayout == mMiniStreamingLayout ? mMiniStreamingNoSignalView : mStreamingNoSignalView;
        return view;
    }

    /**
     * Shows the no-signal image for the current layout and starts its frame animation; an image
     * with no parent is first added to that layout.
     */
    private void startStreamingNoSignalAnimation() {
        ImageView noSignalV = getNoSignalView();
        noSignalV.setVisibility(View.VISIBLE);
        if (noSignalV.getParent() == null)
            mCurrentStreamingLayout.addView(noSignalV);

        if (noSignalV == mStreamingNoSignalView) {
            noSignalV.setImageResource(R.drawable.drawable_camera_nosignal);
        } else {
            noSignalV.setImageResource(R.drawable.drawable_camera_mini_nosignal);
        }


        // The drawable must be an animation-list for this cast; it is restarted from its first
        // frame each time.
        AnimationDrawable frameAnimation = (AnimationDrawable) noSignalV.getDrawable();
        frameAnimation.setCallback(noSignalV);
        frameAnimation.setVisible(true, true);
        frameAnimation.start();
    }

    /**
     * Hides the no-signal image and stops its animation; the drawable is then cleared, so a second
     * call finds null and skips the stop.
     */
    private void stopStreamingNoSignalAnimation() {
        ImageView noSignalV = getNoSignalView();
        noSignalV.setVisibility(View.GONE);
        AnimationDrawable frameAnimation = (AnimationDrawable) noSignalV.getDrawable();
        if (frameAnimation != null) {
            frameAnimation.stop();
            noSignalV.setImageDrawable(null);
        }
    }

    /**
     * Source-only annotation marking int values that must be camera mode constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_UNKNOWN, MODE_VIDEO, MODE_PHOTO, MODE_TIME_LAPSE})
    public @interface CameraMode {

    }

    /**
     * Source-only annotation marking int values that must be piloting mode constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PILOTING_MODE_STREAMING, PILOTING_MODE_FOLLOW_ME, PILOTING_MODE_MAP, PILOTING_MODE_FLIGHTPLAN})
    public @interface PilotingMode {

    }

    protected boolean isPilotingModeFlightPlan() {
        return mPilotingMode == PILOTING_MODE_FLIGHTPLAN;
    }

    protected boolean isPilotingModeFollowMe() {
        return mPilotingMode == PILOTING_MODE_FOLLOW_ME;
    }

    protected boolean isPilotingModeMap() {
        return mPilotingMode == PILOTING_MODE_MAP;
    }

    protected boolean isPilotingModeStreaming() {
        return mPilotingMode == PILOTING_MODE_STREAMING;
    }

    /**
     * Every mode change also refreshes the map navigation mode.
     */
    private void setPilotingMode(int pilotingMode) {
        mPilotingMode = pilotingMode;
        updateMapNavigationMode();
    }

    /**
     * Map navigation mode: 1 in map mode for a BebopModel, 0 in flight plan mode, -1 otherwise;
     * only flight plan mode enables flight-plan navigation on the center-on button.
     */
    private void updateMapNavigationMode() {
        if (mMapUIController != null) {
            int mapMode = -1;
            switch (mPilotingMode) {
                case PILOTING_MODE_MAP:
                    if (mDroneModel instanceof BebopModel) {
                        mapMode = 1;
                    }
                    mMapCenterOnButtonView.disableFlightPlanNavigation();
                    break;
                case PILOTING_MODE_FLIGHTPLAN:
                    mapMode = 0;
                    mMapCenterOnButtonView.enableFlightPlanNavigation();
                    break;
                default:
                    mMapCenterOnButtonView.disableFlightPlanNavigation();
                    break;
            }
            mMapUIController.setNavigationMode(mapMode);
        }
    }

    /**
     * A controller counts as connected when either a SkyController or a non-SkyController gamepad
     * is present.
     */
    protected boolean isControllerConnected() {
        return isSkycontrollerConnected() || isGamepadConnected();
    }

    /**
     * A selected gamepad that is itself a SkyController does not count as a gamepad.
     */
    protected boolean isGamepadConnected() {
        return mGamePadManager.getSelectedGamePad() != null && !mGamePadManager.getSelectedGamePad().isASkyController();
    }

    protected boolean isSkycontrollerConnected() {
        return mRemoteCtrlModel != null && mRemoteCtrlModel.getConnectionState().isRemoteCtrlConnected();
    }

    /**
     * When true, the map controller treats a missing SkyController as not connected.
     */
    protected abstract boolean isSkyControllerMandatory();

    /**
     * Dispatches preference changes by key while the HUD is resumed; unknown keys are ignored.
     */
    public class OnSharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        protected OnSharedPreferenceChangeListener() {

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            switch (key) {
                case "max_altitude":
                    onMaxAltitudeChanged();
                    break;
                case "map_type":
                    changeMapType();
                    break;
                case "show_map":
                    // In map mode the map is already full screen, so only other modes rebuild the
                    // mini or tiny map.
                    if (!isPilotingModeMap()) {
                        hideMiniMap();
                        hideTinyMap();
                        showMiniOrTinyMap();
                    }
                    break;
                case "show_framing_grid":
                    showOrHideGrid();
                    break;
                case "preset_mode":
                    if (mTelemetryUiController != null) {
                        mTelemetryUiController.updatePresetMode(mPresetModePreference.getPresetMode());
                    }
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    }
}
