/*
 * Binds the map screen's sliders, buttons and dialogs to the current drone and remote-controller
 * models, the flight plan data center and two map action controllers, one for editing a flight
 * plan and one for tap mode. The owner calls start, resume, pause, stop and destroy in lifecycle
 * order. Start and stop attach and detach the model, mavlink and scroll listeners, resume and
 * pause handle location updates and the speed bridle callback, and stop also saves the current
 * plan. Drone and remote model changes run updateView, which refreshes flying, home, mavlink,
 * connection, component and geofence state in turn and pushes it to the MapController. The action
 * controllers call back through the UiLayerUpdater to move sliders, toggle buttons and test
 * geofence distances, and playFlightPlan runs a chain of checks before asking the
 * FlightPlanManager to play or pause.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.FlightPlanComponent;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.flightplan.FlightPlanComponentError;
import com.renrinix.freeflight.flightplan.FlightPlanManager;
import com.renrinix.freeflight.flightplan.FlightPlanToolbarView;
import com.renrinix.freeflight.flightplan.MapController;
import com.renrinix.freeflight.flightplan.NewFlightPlanComponentsErrorsContainer;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkController;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkFileListActivity;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkStateListener;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.flightplan.utils.LoadState;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.map.GLMapLayout;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.MapGLRenderingView;
import com.renrinix.freeflight.map.RadarMapView;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.animations.AnimationsConstants;
import com.renrinix.freeflight.piloting.utils.AnimationAdapter;
import com.renrinix.freeflight.piloting.widget.CenterOnImageButton;
import com.renrinix.freeflight.settings.CalibrationActivity;
import com.renrinix.freeflight.tapmode.TapModeMapActionController;
import com.renrinix.freeflight.update.UpdateListActivity;
import com.renrinix.freeflight.util.Version;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.view.VerticalSlider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Map;

public class MapUIController {

    /**
     * Drones reporting a software version below this one get a warning dialog instead of playing,
     * but only when the plan uses the POI continue mode; see playFlightPlan.
     */
    private static final Version FIRMWARE_POI_VERSION = new Version("3.2.0");

    /* DRAWABLE LEVELS */
    private static final int DRAWABLE_LEVEL_PLAY = 0;
    /**
     * Levels of the play button's drawable, paired with the PLAY level above: PAUSE is shown only
     * while the drone's mavlink state is playing, and PLAY in every other state.
     */
    private static final int DRAWABLE_LEVEL_PAUSE = 1;

    /* STATES' CONSTANTS */
    public static final int NONE = -1;
    /**
     * Values held in mNavigationMode. NONE (-1) is also the initial value, and setNavigationMode
     * treats any value other than FLIGHTPLAN or TAPMODE as leaving both modes.
     */
    public static final int FLIGHTPLAN = 0;
    public static final int TAPMODE = 1;

    public static final int POINT_UNKNOWN = -1;
    /**
     * Kinds of point the altitude slider edits. The kind is stored in mPointType together with
     * mPointIndex and passed back to the flight plan action controller when the user moves the
     * slider.
     */
    public static final int POINT_WAY = 0;
    public static final int POINT_POI = 1;

    /**
     * Source-only marker annotations put on int parameters that take the NONE/FLIGHTPLAN/TAPMODE
     * and POINT_* constants; they add no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PointType {
    }

    /**
     * Bound to the main looper, so snapshot callbacks, which may arrive on another thread, are
     * handled on the UI thread.
     */
    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public final static int NB_BUTTONS_TOP_SIDE = 3;

    @NonNull
    protected ConnectionManager.ConnectionState mDroneConnectionState = ConnectionManager.ConnectionState.STATE_UNKNOWN;
    /**
     * Component error dialogs keyed by component type, so a dialog can be closed once the drone
     * reports that component as OK again. A second error for the same type replaces the stored
     * reference.
     */
    @NonNull
    private SparseArray<AlertDialog> mAlertDialogs = new SparseArray<>();
    /**
     * Last flying state read from the drone model, or -1 when there is no drone.
     * updateHomeLocation uses it to stop taking the home position while the drone is landed or in
     * emergency.
     */
    private int mFlyingState = -1;
    /**
     * Starts at -1 (NONE) until setNavigationMode is called. The altitude slider's behaviour and
     * maximum depend on it.
     */
    private int mNavigationMode = -1;
    @NonNull
    private ARDISCOVERY_PRODUCT_ENUM mPlanProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;
    /**
     * Which point the altitude slider currently edits. It is set with mPointIndex from the action
     * controller's callbacks and sent back on every user change.
     */
    private int mPointType = POINT_UNKNOWN;
    private int mPointIndex = -1;
    /**
     * Slider values captured when a touch begins, so the end-of-drag callbacks can report the
     * value before and after the whole gesture as one pair.
     */
    private int mAltitudeOnStartTracking;
    private int mSpeedOnStartTracking;
    /**
     * Last mavlink playing state seen from the drone model. updateMavlinkState acts only when the
     * model's value differs from it.
     */
    private int mFlightPlanMavlinkPlayingState = DroneModel.MAVLINK_STATE_UNKNOWN;
    /**
     * Set by setFlightPlanEditionEnabled. Undo, redo and the speed slider become interactive only
     * while it is true.
     */
    private boolean mEditionEnabled = false;
    /**
     * Tracks whether the fade-out has run, so showButtons and hideButtons animate only on a real
     * change.
     */
    private boolean mButtonsHidden = false;
    private boolean mUndoButtonEnabled = false;
    private boolean mRedoButtonEnabled = false;
    /**
     * True between showPoiEditionStarted and showPoiEditionEnded. It blocks the button fade
     * animations during that time.
     */
    private boolean mPoiEditionStarted = false;
    /**
     * Lock state last read from a FixedWingModel. The play button is enabled with its negation
     * whenever the mavlink state changes.
     */
    private boolean mMavlinkLocked = false;

    /**
     * Set by destroy. The dialog-showing methods return early once it is true.
     */
    private boolean mDestroyed = false;

    /**
     * Last move-to status and target forwarded to the map. updateMoveTo compares against them to
     * drop repeated reports.
     */
    private int mMoveToStatus = QuadcopterModel.MOVE_TO_STATUS_UNKNOWN;
    private DroneModel.Position mMoveToPosition;

    /**
     * Last piloted POI status and position forwarded to the map. updatePilotedPOI compares against
     * them to drop repeated reports.
     */
    private int mPilotedPOIStatus = QuadcopterModel.PILOTED_POI_STATUS_UNKNOWN;
    private DroneModel.Position mPilotedPOIPosition;

    @Nullable
    private DroneModel mDroneModel;
    @Nullable
    private Location mHomeLocation;
    /**
     * Last centering target other than CENTER_ON_NOTHING, so the center-on button can go back to
     * it after the user scrolls the map.
     */
    private int mCenterOn;
    /**
     * True between start and stop. A drone model that arrives while started gets its listeners at
     * once; otherwise start attaches them.
     */
    private boolean mStarted;
    /**
     * True between resume and pause. A snapshot that completes while paused is deferred through
     * mShouldUpdateUiSnapshotReady.
     */
    private boolean mResumed;
    private boolean mShouldUpdateUiSnapshotReady;
    /**
     * While true, stop skips saving the current plan; start resets it to false.
     */
    private boolean mOpeningPiloting;

    @NonNull
    private final Context mContext;
    @NonNull
    private final View mRootView;
    @NonNull
    private final ModelStore mModelStore;
    @Nullable
    private SkyControllerModel mRemoteCtrlModel;
    @NonNull
    private FlightPlanDataCenter mDataCenter;
    @NonNull
    private SmartLocationManager mSmartLocationManager;
    @NonNull
    private final FlightPlanManager mFlightPlanManager;
    @NonNull
    private NewFlightPlanComponentsErrorsContainer mComponentsErrorsContainer;
    private GLMapLayout mMapLayout;
    @NonNull
    private final RadarMapView mRadarMapView;
    private MapGLRenderingView mMapGLRenderingView;
    /**
     * When false, the play and timeline buttons stay disabled whatever the plan holds.
     */
    private final boolean mFlightPlanPlayable;
    private Snackbar mSnackbar;
    @NonNull
    private final SnapshotTaker.SnapshotListener mSnapshotListener;

    /* USER LOCATION */
    @Nullable
    private Location mUserLocation;

    /* UI */
    @NonNull
    private final TextView mProductTextView;
    @NonNull
    private final TextView mTitleView;
    @NonNull
    private final RelativeLayout mAltitudeSeekBarLayout;
    @NonNull
    private final TextView mAltitudeValue;
    @NonNull
    private final VerticalSlider mAltitudeSeekBar;
    @NonNull
    private final RelativeLayout mSpeedSeekBarLayout;
    @NonNull
    private final TextView mSpeedValue;
    @NonNull
    private final SeekBar mSpeedSeekBar;

    @NonNull
    private final ImageButton mTimelineButton;
    @NonNull
    private final ImageButton mUndoButton;
    @NonNull
    private final ImageButton mRedoButton;
    @NonNull
    private final ImageButton mPlayButton;
    @NonNull
    private final View mFlightsView;
    @NonNull
    protected final FlightPlanToolbarView mFlightPlanToolbarView;
    @NonNull
    private final Animation mButtonsFadeInAnimation;
    @NonNull
    private final Animation mButtonsFadeOutAnimation;
    @NonNull
    private final MapController mMapController;

    /* MAP PROCESSING*/
    @NonNull
    private final FlightPlanMapActionController mFlightPlanMapActionController;
    @Nullable
    private TapModeMapActionController mTapModeMapActionController;

    @Nullable
    private SnapshotTaker mSnapshotTaker;

    private CenterOnImageButton mCenterOnImageButton;

    private boolean mIsMapAlreadyDisplayed = false;

    /**
     * Location callbacks, registered in resume and removed in pause. The user location also tells
     * the center-on button whether centering on the user is possible.
     */
    @NonNull
    private final SmartLocationManager.Listener mLocationListener = new SmartLocationManager.Listener() {
        @Override
        public void onControllerLocationChanged(Location location) {
            mUserLocation = location;
            mMapController.setUserLocation(mUserLocation);
            mCenterOnImageButton.setUserLocationKnown(mUserLocation != null);

        }

        @Override
        public void onHomeLocationChanged(Location location) {
            mMapController.setHomeLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onRotationChanged(float rotationRads) {
            // The same heading drives both the user marker on the map and the radar view's
            // compass.
            mMapController.setUserRotation(rotationRads);
            mRadarMapView.compassHeading(rotationRads);
        }
    };

    private final GLMapLayout.OnMapScrollListener mOnMapMovedListener = new GLMapLayout.OnMapScrollListener() {
        @Override
        public boolean onMapScroll(MotionEvent motionEvent) {
            // Scrolling the map stops any centering
            setCenterOn(MapController.CENTER_ON_NOTHING);
            return false;
        }
    };

    /**
     * Callback surface handed to MapController and FlightPlanMapActionController. Through it, map
     * interaction changes this screen's sliders, buttons and geofence alerts.
     */
    @NonNull
    private final UiLayerUpdater mUiLayerUpdater = new UiLayerUpdater() {
        @Override
        public void showPoiEditionStarted(@NonNull FlightPlanPoi poi) {
            // Editing a POI shows the altitude slider loaded with the POI's rounded altitude (for
            // example 24.6 gives 25) and tags it POINT_POI, so user moves are applied to that POI.
            // The speed slider is hidden.
            mPoiEditionStarted = true;
            setAltitudeSeekBarEnabled(true);
            setSpeedSeekBarEnabled(false);
            setAltitudeProgressBarValue(POINT_POI, poi.getIndex(), Math.round(poi.getAltitude()));
            mSpeedSeekBarLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showPoiEditionEnded() {
            // Ends POI edition by disabling both sliders and showing the timeline and play buttons
            // again. The speed layout's visibility is set last, so it ends VISIBLE even though
            // setSpeedSeekBarEnabled(false) made it GONE.
            mPoiEditionStarted = false;
            setAltitudeSeekBarEnabled(false);
            setSpeedSeekBarEnabled(false);
            mTimelineButton.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.VISIBLE);
            mSpeedSeekBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void setSeekBarEnabled(boolean altitudeSeekBar, boolean speedSeekBar) {
            setAltitudeSeekBarEnabled(altitudeSeekBar);
            setSpeedSeekBarEnabled(speedSeekBar);
        }

        @Override
        public void setAltitudeSeekBarEnabled(boolean enabled) {
            mAltitudeSeekBarLayout.setEnabled(enabled);
            mAltitudeSeekBar.setEnabled(enabled);
            // Enabling also sets the maximum. In FLIGHTPLAN mode it is the drone's max altitude
            // bound, otherwise its current max altitude setting; for example, a 150 bound with a
            // 50 setting gives 150 when planning and 50 in tap mode. Without a drone the previous
            // maximum stays.
            if (enabled) {
                mAltitudeSeekBarLayout.setVisibility(View.VISIBLE);
                if (mDroneModel != null) {
                    mAltitudeSeekBar.setMax((int) (mNavigationMode == FLIGHTPLAN
                            ? mDroneModel.getMaxAltitudeState().getMaxBound()
                            : mDroneModel.getMaxAltitudeState().getCurrentValue()));
                }
            } else {
                // GONE rather than INVISIBLE, so the disabled slider takes no space in the layout.
                mAltitudeSeekBarLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setAltitudeProgressBarValue(@PointType int type, int index, int height) {
            // Records which point the slider belongs to before moving it, so the next user change
            // is routed to that point.
            mPointType = type;
            mPointIndex = index;
            setAltitudeProgress(height);
        }

        @Override
        public void setSpeedSeekBarEnabled(boolean enabled) {
            // Visibility follows the request alone, but interaction also needs edition to be
            // enabled. In read-only mode the slider therefore shows a waypoint's speed without
            // letting it change.
            final boolean uiEnabled = enabled && isEditionEnabled();
            mSpeedSeekBarLayout.setEnabled(uiEnabled);
            mSpeedSeekBar.setEnabled(uiEnabled);
            if (enabled) {
                mSpeedSeekBarLayout.setVisibility(View.VISIBLE);
            } else {
                mSpeedSeekBarLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setSpeedProgressBarValue(int index, int speed) {
            mPointType = POINT_WAY;
            mPointIndex = index;
            // Slider progress is speed minus one: a waypoint speed of 5 is stored as progress 4
            // and shown as 5, so progress 0 stands for speed 1.
            setSpeedProgress(speed - 1);
        }

        @Override
        public void updatePlayButton(boolean enabled) {
            // Play needs three things at once: the caller's request, a playable screen and at
            // least one waypoint. With an empty plan it stays disabled.
            mPlayButton.setEnabled(enabled && mFlightPlanPlayable && mDataCenter.getNbWayPoints() > 0);
        }

        @Override
        public void updateLayerButtons(boolean enabled) {
            // Timeline follows the same rule as play, so both buttons are enabled or disabled
            // together.
            final boolean buttonsEnabled = enabled && mFlightPlanPlayable && mDataCenter.getNbWayPoints() > 0;
            mPlayButton.setEnabled(buttonsEnabled);
            mTimelineButton.setEnabled(buttonsEnabled);
        }

        @Override
        public boolean isUndoButtonEnabled() {
            return mUndoButtonEnabled;
        }

        @Override
        public void setUndoButtonEnabled(boolean b) {
            // The requested state is kept even while edition is off, so isUndoButtonEnabled
            // reports what the history allows while the button itself stays disabled.
            mUndoButtonEnabled = b;
            mUndoButton.setEnabled(b && isEditionEnabled());
        }

        @Override
        public boolean isRedoButtonEnabled() {
            return mRedoButtonEnabled;
        }

        @Override
        public void setRedoButtonEnabled(boolean b) {
            mRedoButtonEnabled = b;
            mRedoButton.setEnabled(b && isEditionEnabled());
        }

        @Override
        public void showButtons() {
            // Skipped while the buttons are already shown or during POI edition, so repeated calls
            // start no new animation.
            if (mButtonsHidden && !mPoiEditionStarted) {
                startButtonsAnimations(mButtonsFadeInAnimation);
                mButtonsHidden = false;
            }
        }

        @Override
        public void hideButtons() {
            if (!mButtonsHidden && !mPoiEditionStarted) {
                startButtonsAnimations(mButtonsFadeOutAnimation);
                mButtonsHidden = true;
            }
        }

        @Override
        public boolean isEditionEnabled() {
            return mEditionEnabled;
        }

        // Raises an alert when the point lies at or beyond the drone's current max distance from
        // home, measured with Location.distanceTo. For example, with a 100 limit a point 120 away
        // is on alert and one 99 away is not. Without home, drone or position it returns false;
        // the type argument is not used here.
        @Override
        public boolean checkGeofenceAlert(int type, @Nullable LatLng position) {
            boolean onAlert = false;
            if (mHomeLocation != null && mDroneModel != null && position != null) {
                Location location = new Location("Geofence Test Location");
                location.setLatitude(position.latitude);
                location.setLongitude(position.longitude);
                double distanceMax = mDroneModel.getMaxDistanceState().getCurrentValue();
                onAlert = mHomeLocation.distanceTo(location) >= distanceMax;
            }
            return onAlert;
        }

        @Override
        public void updateGeofenceAlert(int type, boolean geofenceAlert) {
            mMapController.updateGeofenceAlert(type, geofenceAlert);
        }
    };

    @NonNull
    private final ModelStore.Listener mModelStoreListener = new ModelStore.Listener() {
        @Override
        public void onModelChange(@Nullable Model model) {
            if (mDroneModel != model) {
                if (mDroneModel != null) {
                    mDroneModel.removeListener(mDroneModelListener);
                    mDroneModel.setOnSpeedBridleListener(null);
                }
                // The store must supply a DroneModel or null here; any other model fails this
                // cast.
                mDroneModel = (DroneModel) model;
                if (mDroneModel != null) {
                    updateFlightPlanComponents(false);
                    if (mStarted) {
                        mDroneModel.addListener(mDroneModelListener);
                        mDroneModel.setOnSpeedBridleListener(mSpeedBridleEventReceiver);
                    }
                }
            }
        }
    };

    @NonNull
    private final ModelStore.RemoteCtrlListener mRemoteModelStoreListener = new ModelStore.RemoteCtrlListener() {
        @Override
        public void onRemoteCtrlModelChange(@Nullable Model remoteCtrlModel) {
            if (mRemoteCtrlModel != remoteCtrlModel) {
                // Only the reference is swapped. Listeners are attached to the remote model in
                // start and removed in stop.
                mRemoteCtrlModel = (SkyControllerModel) remoteCtrlModel;
            }
        }
    };

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateView(false);
        }
    };

    @NonNull
    private final Model.Listener mRemoteCtrlModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateView(false);
        }
    };

    private final MavlinkStateListener mMavlinkStateListener = new MavlinkStateListener() {
        @Override
        public void onMavlinkStateChanged(int mavlinkState) {
            // Reacts to the FlightPlanManager's own mavlink state, as opposed to
            // updateMavlinkState, which reads the drone model's playing state.
            switch (mavlinkState) {
                case MavlinkController.MAVLINK_STATE_NONE:
                    // Back to idle: the stored drone playing state is forgotten so the next model
                    // update applies again, play is re-enabled, and the play icon is shown.
                    mFlightPlanMavlinkPlayingState = DroneModel.MAVLINK_STATE_UNKNOWN;
                    mUiLayerUpdater.updatePlayButton(true);
                    mPlayButton.getDrawable().setLevel(DRAWABLE_LEVEL_PLAY);
                    break;
                case MavlinkController.MAVLINK_STATE_WRITING:
                    // Play stays disabled while the plan file is being written.
                    mUiLayerUpdater.updatePlayButton(false);
                    break;
                case MavlinkController.MAVLINK_STATE_FAIL:
                    // Sending the plan failed: offer to retry
                    mUiLayerUpdater.updatePlayButton(true);
                    Snackbar sendingErrorSnackbar = Snackbar.make(mRootView, R.string.flightplan_sending_error, Snackbar.LENGTH_LONG);
                    sendingErrorSnackbar.setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playFlightPlan();
                        }
                    });
                    sendingErrorSnackbar.show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCreateMavlinkFileToSend(@NonNull String filePath) {
            // The data center writes the current plan to the path the manager asks for.
            mDataCenter.createMavlinkFile(filePath);
        }
    };

    @NonNull
    private final DroneModel.OnSpeedBridleListener mSpeedBridleEventReceiver = new DroneModel.OnSpeedBridleListener() {
        @Override
        public void onSpeedBridle() {
            final Snackbar bridleSnackbar = Snackbar.make(mRootView, R.string.flightplan_speed_bridle, Snackbar.LENGTH_LONG);
            bridleSnackbar.setAction(R.string.dismiss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bridleSnackbar.dismiss();
                }
            });
            bridleSnackbar.show();
        }
    };

    /**
     * Builds the screen in a fixed order: models and managers first, then the views with their
     * listeners, then MapController with the user and home locations, then the action controllers
     * that take MapController's GL scenes. The snapshot taker, center-on button and map padding
     * come last because they use those controllers. minimized goes to MapController, and
     * flightPlanPlayable gates play and timeline.
     */
    public MapUIController(@NonNull Context context,
                           @NonNull ModelStore modelStore,
                           @NonNull SmartLocationManager smartLocationManager,
                           @NonNull View rootView,
                           @NonNull FlightPlanDataCenter dataCenter,
                           @NonNull final OnButtonClickListener onButtonClickListener,
                           MapGLRenderingView mapGLRenderingView,
                           GLMapLayout mapLayout,
                           IMap map, IMapView mapView,
                           @NonNull RadarMapView radarMapView,
                           CenterOnImageButton centerOnImageButton,
                           boolean minimized,
                           boolean flightPlanPlayable) {
        mContext = context;
        mRootView = rootView;

        mModelStore = modelStore;
        mRemoteCtrlModel = (SkyControllerModel) modelStore.getRemoteCtrlModel();

        mDataCenter = dataCenter;
        // The target product starts as the one saved in the plan; setPlanProductInfo changes it
        // later.
        mPlanProduct = mDataCenter.getGeneralInfo().getProduct();

        mSmartLocationManager = smartLocationManager;
        mFlightPlanManager = CoreManager.getInstance().getFlightPlanManager();
        mFlightPlanManager.setSkyControllerModel(mRemoteCtrlModel);

        mComponentsErrorsContainer = new NewFlightPlanComponentsErrorsContainer(this);

        mMapLayout = mapLayout;
        mRadarMapView = radarMapView;
        mMapGLRenderingView = mapGLRenderingView;
        mFlightPlanPlayable = flightPlanPlayable;

        mModelStore.addListener(mModelStoreListener);
        mModelStore.addRemoteCtrlListener(mRemoteModelStoreListener);

        // Runs once the snapshot is ready and posts its work to the main handler. When resumed, it
        // re-enables buttons and gestures and opens the folder callback. When paused, only the
        // re-enable is deferred to resume, and the folder callback is not made.
        mSnapshotListener = new SnapshotTaker.SnapshotListener() {
            @Override
            public void onSnapshotReady() {
                final IMap map = mMapController.getMap();
                if (map != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mResumed) {
                                updateUiTakingSnapshot(true);
                                onButtonClickListener.onFolderButtonClick(mPlanProduct, SavedPlanMapInfo.buildFromMap(map));
                            } else {
                                mShouldUpdateUiSnapshotReady = true;
                            }
                        }
                    });
                }
            }
        };

        mProductTextView = (TextView) rootView.findViewById(R.id.text_product);

        mTitleView = (TextView) rootView.findViewById(R.id.text_title);
        mAltitudeSeekBarLayout = (RelativeLayout) rootView.findViewById(R.id.layout_slider_altitude);
        mAltitudeValue = (TextView) rootView.findViewById(R.id.slider_altitude_value);
        mAltitudeSeekBar = (VerticalSlider) rootView.findViewById(R.id.slider_altitude);
        mAltitudeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider means different things per mode. In FLIGHTPLAN it edits the selected
                // point's altitude and always updates the label. In TAPMODE it sets the tap mode
                // target altitude, and the label is written by setAltitudeProgress rather than
                // here.
                switch (mNavigationMode) {
                    case FLIGHTPLAN:
                        mAltitudeValue.setText(String.valueOf(progress));
                        if (fromUser) {
                            mFlightPlanMapActionController.changePointAltitude(mPointType, mPointIndex, progress);
                        }
                        break;

                    case TAPMODE:
                        if (fromUser) {
                            if (mTapModeMapActionController != null) {
                                mTapModeMapActionController.changeAltitude(progress);
                            }

                            // In move-to or piloted POI mode the label is refreshed through
                            // setAltitudeProgress, because the TAPMODE branch does not write it.
                            if (mDroneModel != null && (((BebopModel) mDroneModel).isInPilotedPOIMode() || ((BebopModel) mDroneModel).isInMoveToMode())) {
                                setAltitudeProgress(progress);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the starting value so the drag end reports the altitude before and after
                // the whole gesture.
                mAltitudeOnStartTracking = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mFlightPlanMapActionController.changePointHeightEnded(mPointType, mPointIndex, mAltitudeOnStartTracking, seekBar.getProgress());
            }
        });
        // Sliders start hidden. Each disable call comes after its own views are looked up, because
        // it touches them.
        mUiLayerUpdater.setAltitudeSeekBarEnabled(false);

        mSpeedSeekBarLayout = (RelativeLayout) rootView.findViewById(R.id.layout_slider_speed);
        mSpeedValue = (TextView) rootView.findViewById(R.id.slider_speed_value);
        mSpeedSeekBar = (SeekBar) rootView.findViewById(R.id.slider_speed);
        mSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label and controller both get progress plus one, the inverse of
                // setSpeedProgressBarValue's minus one; progress 0 means speed 1.
                mSpeedValue.setText(String.valueOf(progress + 1));
                if (fromUser) {
                    mFlightPlanMapActionController.changeSelectedWayPointSpeed(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSpeedOnStartTracking = seekBar.getProgress() + 1;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mFlightPlanMapActionController.changeSpeedEnded(mSpeedOnStartTracking, seekBar.getProgress() + 1);
            }
        });
        mUiLayerUpdater.setSpeedSeekBarEnabled(false);

        mTimelineButton = (ImageButton) rootView.findViewById(R.id.flightplan_timeline);
        mTimelineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the timeline on the waypoint the action controller reports as selected.
                int selectedWayPointIndex = mFlightPlanMapActionController.getSelectedWayPointIndex();
                onButtonClickListener.onTimelineClick(selectedWayPointIndex);
            }
        });

        mUndoButton = (ImageButton) rootView.findViewById(R.id.button_undo);
        mUndoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlightPlanMapActionController.undo();
            }
        });

        mRedoButton = (ImageButton) rootView.findViewById(R.id.button_redo);
        mRedoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlightPlanMapActionController.redo();
            }
        });

        mFlightsView = rootView.findViewById(R.id.button_flightplan_flights);
        mFlightsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking a snapshot first disables layer buttons and map gestures; the snapshot
                // listener turns them back on.
                if (mSnapshotTaker != null) {
                    updateUiTakingSnapshot(false);
                    mSnapshotTaker.takeSnapshot();
                }
            }
        });

        mFlightPlanToolbarView = (FlightPlanToolbarView) rootView.findViewById(R.id.flightplan_toolbar_view);

        mPlayButton = (ImageButton) rootView.findViewById(R.id.button_play);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playFlightPlan();
            }
        });

        // AlphaAnimation only changes drawing, so each fade's end listener also sets the real
        // visibility. It is VISIBLE after fade-in and INVISIBLE after fade-out, which keeps the
        // buttons' space in the layout.
        mButtonsFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        mButtonsFadeInAnimation.setDuration(500);
        mButtonsFadeInAnimation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                changeButtonsVisibility(View.VISIBLE);
            }
        });
        mButtonsFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mButtonsFadeOutAnimation.setDuration(500);
        mButtonsFadeOutAnimation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                changeButtonsVisibility(View.INVISIBLE);
            }
        });

        // Flying state and home location are read before MapController is built, so its first home
        // marker uses them.
        mUserLocation = mSmartLocationManager.getUserLocation();
        updateFlyingState();
        updateHomeLocation();

        // 2D/3D Map
        mMapController = new MapController(context, mapLayout, mapGLRenderingView, mUiLayerUpdater, minimized);
        mMapController.setUserLocation(mUserLocation);
        mMapController.setHomeLocation(mHomeLocation);

        mMapController.setMap(map, mapView);
        mMapController.initMapParams();

        updateGeofence();

        // The map is refreshed once, on the first size callback where both sides are positive. The
        // flag keeps later resizes from refreshing again.
        mMapLayout.addSizeChangedListener(new GLMapLayout.OnMapSizeChangedListener() {

            @Override
            public void onSizeChanged(int width, int height) {
                if (width > 0 && height > 0 && !mIsMapAlreadyDisplayed) {
                    mIsMapAlreadyDisplayed = true;

                    forceRefreshMap();
                }
            }
        });

        // MapController Init
        mFlightPlanMapActionController = new FlightPlanMapActionController(mContext, mapGLRenderingView,
                mMapController.getFlightPlanGlScene(), mapLayout, map, mDataCenter, mPlanProduct,
                mDataCenter.getPlanProductCharacteristics(), mUiLayerUpdater);

        // Tap mode exists only for a BebopModel drone present at construction. Otherwise
        // mTapModeMapActionController stays null, and each use of it below is null-checked.
        if (mDroneModel instanceof BebopModel) {
            mTapModeMapActionController = new TapModeMapActionController(mContext, mapGLRenderingView,
                    (BebopModel) mDroneModel, mapLayout, map, mMapController.getTapModeGlScene());
        }

        mSnapshotTaker = new SnapshotTaker(MavlinkFileListActivity.TEMP_SNAPSHOT, map, mapGLRenderingView, mSnapshotListener);

        // The center-on button learns whether the drone and user positions are known and enables
        // the matching targets.
        final boolean droneConnected = mDroneModel != null && mDroneModel.getConnectionState().isDroneConnected();

        mCenterOnImageButton = centerOnImageButton;
        mCenterOnImageButton.setData(mUserLocation, droneConnected);

        setupMapPadding();

        // The saved plan is loaded and the UI reset here only when the mode is already FLIGHTPLAN.
        if (mNavigationMode == FLIGHTPLAN) {
            loadSavedPlan();
            resetUiForNewPlan();
        }

        fixPreLollipopTheme(context, rootView);

        FontUtils.applyFont(context, mTitleView);

    }

    public void setMinified(boolean minified) {
        mMapController.setMinified(minified);
    }

    /**
     * Chooses the next centering target. In FLIGHTPLAN mode it always centers on the user.
     * Otherwise it cycles. After a scroll it returns to the last target if still available, or
     * else to the drone. From the drone it moves to the user when the user location is known, and
     * from the user it moves to the drone when connected. If the other target is missing, it stays
     * put.
     */
    public void onCenterOnButtonClicked() {
        final boolean enableCenterOnUser = mUserLocation != null;
        final boolean enableCenterOnDrone = mDroneModel != null && mDroneModel.getConnectionState().isDroneConnected();

        // Centering values: 0 none, 1 drone, 2 user
        if (mNavigationMode == FLIGHTPLAN) {
            setCenterOn(MapController.CENTER_ON_USER);
        } else {
            switch (mMapController.getCurrentCentering()) {
                case MapController.CENTER_ON_NOTHING:
                    if (mCenterOn == MapController.CENTER_ON_USER && enableCenterOnUser) {
                        setCenterOn(MapController.CENTER_ON_USER);
                    } else if (mCenterOn == MapController.CENTER_ON_DRONE && enableCenterOnDrone) {
                        setCenterOn(MapController.CENTER_ON_DRONE);
                    } else {
                        setCenterOn(MapController.CENTER_ON_DRONE);
                    }
                    break;
                case MapController.CENTER_ON_DRONE:
                    if (enableCenterOnUser) {
                        setCenterOn(MapController.CENTER_ON_USER);
                    } else if (enableCenterOnDrone) {
                        setCenterOn(MapController.CENTER_ON_DRONE);
                    }
                    break;
                case MapController.CENTER_ON_USER:
                    if (enableCenterOnDrone) {
                        setCenterOn(MapController.CENTER_ON_DRONE);
                    } else if (enableCenterOnUser) {
                        setCenterOn(MapController.CENTER_ON_USER);
                    }
                    break;
            }
        }

    }

    /**
     * Forwards a move-to report to the map unless it repeats the last one, with forceUpdate
     * bypassing the filter. For example, RUNNING at the same lat/long is dropped, while RUNNING
     * then DONE is applied. RUNNING adds the target marker and, outside FLIGHTPLAN, shows the
     * altitude slider at the target altitude cast to int. DONE, CANCELED and ERROR remove the
     * marker and hide the slider unless a piloted POI still needs it.
     */
    public void updateMoveTo(int status, DroneModel.Position moveToPosition, boolean forceUpdate) {
        if (forceUpdate || (status != QuadcopterModel.MOVE_TO_STATUS_UNKNOWN && // If we get an unknown state, the last move to is not updated
                (mMoveToStatus != status || mMoveToPosition == null || mMoveToPosition.getLatitude() != moveToPosition.getLatitude() || mMoveToPosition.getLongitude() != moveToPosition.getLongitude()))) { // If the moveTo position is the same as the previous one do not forward it
            mMoveToStatus = status;
            mMoveToPosition = moveToPosition;
            switch (mMoveToStatus) {
                case QuadcopterModel.MOVE_TO_STATUS_RUNNING: // running
                    mMapController.addMoveToWayPoint(moveToPosition);
                    if (mNavigationMode != FLIGHTPLAN) {
                        mUiLayerUpdater.setAltitudeSeekBarEnabled(true);
                        setAltitudeProgress((int) moveToPosition.getAltitude());
                    }
                    break;
                case QuadcopterModel.MOVE_TO_STATUS_DONE:
                case QuadcopterModel.MOVE_TO_STATUS_CANCELED:
                case QuadcopterModel.MOVE_TO_STATUS_ERROR:
                    mMapController.removeMoveToWayPoint();
                    if (!isPilotedPOIRunning()) {
                        mUiLayerUpdater.setAltitudeSeekBarEnabled(false);
                    }
                    break;
            }
        }
    }


    /**
     * Filters piloted POI reports the same way updateMoveTo does. PENDING and RUNNING place the
     * POI marker and, outside FLIGHTPLAN, show the altitude slider at its altitude. AVAILABLE and
     * UNAVAILABLE remove the marker and hide the slider unless a move-to is running.
     */
    public void updatePilotedPOI(int status, DroneModel.Position pilotedPOIPosition, boolean forceUpdate) {
        if (forceUpdate || (status != QuadcopterModel.PILOTED_POI_STATUS_UNKNOWN && // If we get an unknown state, the last piloted POI is not updated
                (mPilotedPOIStatus != status || mPilotedPOIPosition == null || mPilotedPOIPosition.getLatitude() != pilotedPOIPosition.getLatitude() || mPilotedPOIPosition.getLongitude() != pilotedPOIPosition.getLongitude()))) { // If the POI location is the same as the previous one do not forward it
            mPilotedPOIStatus = status;
            mPilotedPOIPosition = pilotedPOIPosition;
            switch (mPilotedPOIStatus) {
                case QuadcopterModel.PILOTED_POI_STATUS_UNAVAILABLE:
                case QuadcopterModel.PILOTED_POI_STATUS_AVAILABLE:
                    mMapController.removePilotedPOI();
                    if (!isMoveToRunning()) {
                        mUiLayerUpdater.setAltitudeSeekBarEnabled(false);
                    }
                    break;
                case QuadcopterModel.PILOTED_POI_STATUS_PENDING:
                case QuadcopterModel.PILOTED_POI_STATUS_RUNNING:
                    mMapController.addPilotedPOI(pilotedPOIPosition);
                    if (mNavigationMode != FLIGHTPLAN) {
                        mUiLayerUpdater.setAltitudeSeekBarEnabled(true);
                        setAltitudeProgress((int) pilotedPOIPosition.getAltitude());
                    }
                    break;

            }
        }
    }

    private boolean isMoveToRunning() {
        return mMoveToStatus == QuadcopterModel.MOVE_TO_STATUS_RUNNING;
    }

    /**
     * PENDING counts as running, so a move-to that ends while a POI is pending keeps the slider
     * visible.
     */
    private boolean isPilotedPOIRunning() {
        return mPilotedPOIStatus == QuadcopterModel.PILOTED_POI_STATUS_RUNNING || mPilotedPOIStatus == QuadcopterModel.PILOTED_POI_STATUS_PENDING;
    }

    /**
     * Switches modes by stopping the controller of the mode being left and starting the new one.
     * FLIGHTPLAN hides the altitude slider, re-centers the camera on the plan's waypoints and
     * shows the edit widgets. Leaving FLIGHTPLAN clears its geofence alerts and hides the widgets.
     * Any other value stops both controllers.
     */
    public void setNavigationMode(@NavigationMode int newMode) {
        switch (newMode) {
            case FLIGHTPLAN:
                if (mTapModeMapActionController != null) {
                    mTapModeMapActionController.stop();
                }
                mUiLayerUpdater.setAltitudeSeekBarEnabled(false);
                mFlightPlanMapActionController.start();
                mMapController.initCameraFromMapInfo(mDataCenter.getWayPoints());
                showFlightPlanWidgets();
                break;
            case TAPMODE:
                if (mNavigationMode == FLIGHTPLAN) {
                    mFlightPlanMapActionController.stop();
                    mMapController.clearGeofenceAlerts();
                }

                if (mTapModeMapActionController != null) {
                    mTapModeMapActionController.start();
                }
                hideFlightPlanWidgets();

                // The mode is set early here so updateView(true) already sees TAPMODE and uses the
                // drone's current max altitude for the slider while a move-to or POI is in
                // progress.
                if (shouldDisplaySeekBar()) {
                    mNavigationMode = newMode;
                    updateView(true);
                }

                break;
            default:
                if (mNavigationMode == FLIGHTPLAN) {
                    mFlightPlanMapActionController.stop();
                    mMapController.clearGeofenceAlerts();
                }
                if (mTapModeMapActionController != null) {
                    mTapModeMapActionController.stop();
                }
                mUiLayerUpdater.setAltitudeSeekBarEnabled(false);
                hideFlightPlanWidgets();
                break;
        }
        mNavigationMode = newMode;
    }

    public void showFlightPlanWidgets() {
        mUndoButton.setVisibility(View.VISIBLE);
        mRedoButton.setVisibility(View.VISIBLE);
        mFlightPlanToolbarView.setVisibility(View.VISIBLE);
    }

    public void hideFlightPlanWidgets() {
        mUndoButton.setVisibility(View.GONE);
        mRedoButton.setVisibility(View.GONE);
        mFlightPlanToolbarView.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty or null stored title shows the localized new-plan string instead.
     */
    private String getTitle() {
        String title = mDataCenter.getGeneralInfo().getTitle();
        return TextUtils.isEmpty(title) ? mContext.getString(R.string.new_) : title;
    }

    /**
     * True only for a BebopModel with no animation running that is in move-to or piloted POI mode.
     */
    public boolean shouldDisplaySeekBar() {
        if (mDroneModel instanceof BebopModel) {
            BebopModel bebopModel = (BebopModel) mDroneModel;
            if (bebopModel.getCurrentAnimation() == AnimationsConstants.ANIMATION_NONE && (bebopModel.isInMoveToMode() || bebopModel.isInPilotedPOIMode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the plan's saved product first, then defers drawing waypoints and POIs until the
     * camera, set from those waypoints, has loaded.
     */
    public void loadSavedPlan() {
        ARDISCOVERY_PRODUCT_ENUM planProduct = mDataCenter.getGeneralInfo().getProduct();
        setPlanProductInfo(planProduct, ProductCharacteristicsFactory.create(mContext, planProduct));
        mTitleView.setText(getTitle());

        mMapController.setOnCameraLoadedListener(new MapController.OnCameraLoadedListener() {
            @Override
            public void onLoad() {
                mMapController.displayFlightPlan(mDataCenter.getWayPoints(), mDataCenter.getPois(), mDataCenter.isBuckled());
            }
        });

        mMapController.initCameraFromMapInfo(mDataCenter.getWayPoints());
    }

    /**
     * Checks, in order, that the drone is connected and of the plan's product, supports flight
     * plans, is calibrated (except EVINRUDE), has a landing point in the plan (EVINRUDE only), has
     * a GPS fix, and runs firmware recent enough for POI continue mode when the plan uses it. The
     * first failing check shows its message and returns.
     */
    public void playFlightPlan() {
        if (mDroneModel == null || !mDroneConnectionState.isDroneConnected() || !this.mPlanProduct.equals(mDroneModel.getProduct())) {
            final Snackbar noDroneSnackbar = Snackbar.make(mRootView, mContext.getString(R.string.connect_to, ARDiscoveryService.getProductName(mPlanProduct)), Snackbar.LENGTH_LONG);
            noDroneSnackbar.show();
            return;
        }

        if (!mDroneModel.isFlightPlanSupported()) {
            final Snackbar firmwareSnackbar = Snackbar.make(mRootView, mContext.getString(R.string.flightplan_fw_update_needed), Snackbar.LENGTH_LONG);
            firmwareSnackbar.show();
            return;
        }

        // Type 3 is the fixed wing drone
        if (mDroneModel.getType() != DroneModel.EVINRUDE
                && !mDroneModel.getCalibrationState().isDroneCalibrated()) {
            final Snackbar calibrationSnackBar = Snackbar.make(mRootView, mContext.getString(R.string.flightplan_component_calibration), Snackbar.LENGTH_LONG);
            calibrationSnackBar.setAction(R.string.calibration_calibrate, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCalibrationClicked();
                }
            });
            calibrationSnackBar.show();
            return;
        }

        if (mDroneModel.getType() == DroneModel.EVINRUDE
                && !mDataCenter.hasFixedWingLanding()) {
            final Snackbar landingSnackBar = Snackbar.make(mRootView, mContext.getString(R.string.landing_point_missing), Snackbar.LENGTH_LONG);
            landingSnackBar.show();
            return;
        }

        if (!mDroneModel.isGpsFixed()) {
            final Snackbar gpsSnackBar = Snackbar.make(mRootView, mContext.getString(R.string.flightplan_component_gps), Snackbar.LENGTH_LONG);
            gpsSnackBar.show();
            return;
        }

        // For example, a drone below 3.2.0 with a plan using POI continue mode gets the warning
        // dialog. At 3.2.0 or above, or without that mode, play goes ahead.
        final Version droneFwVersion = new Version(mDroneModel.getSoftwareVersion());
        if (droneFwVersion.compareTo(FIRMWARE_POI_VERSION) < 0 && mDataCenter.isPoiContinueModeUsed()) {
            showPoiNotSupportedWarningDialog();
            return;
        }

        // Play stays disabled until a later mavlink state change or component error enables it
        // again. Component states are reset before the request, so fresh errors are detected.
        mPlayButton.setEnabled(false);
        mDroneModel.resetComponentsState();
        mComponentsErrorsContainer.resetComponentsErrorState();
        mFlightPlanManager.requestPlayOrPause(mDroneModel);
    }

    public void onCalibrationClicked() {
        if (mDroneModel != null) {
            mDroneModel.getCalibrationState().reset();
            mContext.startActivity(CalibrationActivity.getStartingIntent(mContext, mDroneModel.getProduct()));
        }
    }

    /**
     * Continue requests play directly, without the button disable and component reset done in
     * playFlightPlan. Update opens the update list, and Cancel only closes the dialog.
     */
    private void showPoiNotSupportedWarningDialog() {
        if (mDestroyed) {
            return;
        }

        final DialogInterface.OnClickListener onContinueClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDroneModel != null) {
                    mFlightPlanManager.requestPlayOrPause(mDroneModel);
                }
            }
        };

        final DialogInterface.OnClickListener onUpdateClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(UpdateListActivity.getStartingIntent(mContext));
            }
        };

        new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.warning)
                .setMessage(R.string.flightplan_pois_not_supported)
                .setPositiveButton(R.string.continue_message, onContinueClickListener)
                .setNeutralButton(R.string.update, onUpdateClickListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Builds the warning from the component error's own text and actions. The negative button is
     * added only when its text resource id is non-zero. The dialog is stored by component type so
     * hideComponentErrorDialog can close it.
     */
    private void showComponentErrorDialog(@NonNull FlightPlanComponentError componentError) {
        if (mDestroyed) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatLightDialogStyle).setTitle(R.string.warning)
                .setMessage(componentError.getMessage())
                .setPositiveButton(componentError.getPositiveActionButtonText(), componentError.getPositiveActionButtonOnClickListener());

        final int negativeButtonResId = componentError.getNegativeActionButtonText();
        if (negativeButtonResId != 0) {
            builder.setNegativeButton(negativeButtonResId, componentError.getNegativeActionButtonOnClickListener());
        }
        final AlertDialog alert = builder.create();

        mAlertDialogs.put(componentError.getComponent().getType(), alert);
        alert.show();
    }

    /**
     * Dismisses the dialog only if it is showing, but always drops the entry. A type without a
     * dialog is a no-op.
     */
    private void hideComponentErrorDialog(int componentType) {
        AlertDialog displayedDialog = mAlertDialogs.get(componentType, null);
        if (displayedDialog != null && displayedDialog.isShowing()) {
            displayedDialog.dismiss();
        }
        mAlertDialogs.remove(componentType);
    }

    /**
     * Attaches the model, mavlink and map scroll listeners that stop removes, and restarts plan
     * editing when in FLIGHTPLAN.
     */
    public void start() {
        mStarted = true;
        if (mDroneModel != null) {
            mDroneModel.addListener(mDroneModelListener);
        }
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.addListener(mRemoteCtrlModelListener);
        }
        if (mNavigationMode == FLIGHTPLAN) {
            mFlightPlanMapActionController.start();
        }
        mFlightPlanManager.addMavlinkStateListener(mMavlinkStateListener);
        mMapLayout.addOnMapScrollListener(mOnMapMovedListener, 0);
        mOpeningPiloting = false;
    }

    /**
     * Also applies a snapshot completion that arrived while paused, re-enabling buttons and
     * gestures.
     */
    public void resume() {
        mResumed = true;
        mSmartLocationManager.requestLocationUpdates(mLocationListener);
        if (mDroneModel != null) {
            mDroneModel.setOnSpeedBridleListener(mSpeedBridleEventReceiver);
        }
        mTitleView.setText(getTitle());
        if (mShouldUpdateUiSnapshotReady) {
            updateUiTakingSnapshot(true);
            mShouldUpdateUiSnapshotReady = false;
        }
    }

    /**
     * Stops location updates and the speed bridle callback, so no bridle snackbar is raised while
     * paused.
     */
    public void pause() {
        mResumed = false;
        mMapController.pause();
        mSmartLocationManager.removeUpdates(mLocationListener);
        if (mDroneModel != null) {
            mDroneModel.setOnSpeedBridleListener(null);
        }
        dismissSnackbar();
    }

    /**
     * Saves the plan with the map's camera info, the displayed title and the current time, unless
     * no map is set or piloting is being opened. It then detaches everything start attached.
     */
    public void stop() {
        mStarted = false;

        final IMap map = mMapController.getMap();
        if (map != null && !mOpeningPiloting) {
            mDataCenter.saveCurrentState(null, mPlanProduct, mTitleView.getText().toString(), new Date(),
                    SavedPlanMapInfo.buildFromMap(map));
        }

        if (mDroneModel != null) {
            mDroneModel.removeListener(mDroneModelListener);
        }
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
        }
        mMapLayout.removeOnMapScrollListener(mOnMapMovedListener);
        mFlightPlanManager.removeMavlinkStateListener(mMavlinkStateListener);
        mFlightPlanMapActionController.stop();
    }

    /**
     * Blocks later dialogs, releases the map controller and stops listening to the model store.
     */
    public void destroy() {
        mDestroyed = true;

        mMapController.destroy();
        mModelStore.removeListener(mModelStoreListener);
        mModelStore.removeRemoteCtrlListener(mRemoteModelStoreListener);
    }

    public void saveInstanceState(@NonNull Bundle outState) {
    }

    public void lowMemory() {
    }

    /**
     * Handles the plan list screen's result. RESULT_NEW clears everything and asks for a product,
     * and RESULT_LOAD loads the plan with the returned uuid. Other result codes return false so
     * the caller can handle them.
     */
    public boolean onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        switch (resultCode) {
            case MavlinkFileListActivity.RESULT_NEW: // new plan requested
                createNewFlightPlan();
                showProductSelectionDialog();
                break;
            case MavlinkFileListActivity.RESULT_LOAD: // saved plan selected
                String uuid = data.getStringExtra(MavlinkFileListActivity.KEY_EXTRA_UUID);
                chargeNewMavLinkFile(uuid);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Clears the stored plan, the map and the editing controller, then resets the title, buttons
     * and the manager's controller.
     */
    private void createNewFlightPlan() {
        mDataCenter.clear();
        mMapController.clear();
        mFlightPlanMapActionController.clear();
        mTitleView.setText(getTitle());
        resetUiForNewPlan();
        mFlightPlanManager.resetController();
    }

    /**
     * Keeps the current plan when no uuid is given or the data center cannot load it. Otherwise it
     * clears the map and the editing state and reloads from the refreshed data.
     */
    private void chargeNewMavLinkFile(@Nullable String uuid) {
        if (uuid == null || !mDataCenter.refreshPlanWithSavedPlan(uuid)) {
            return;
        }
        mMapController.clear();
        mFlightPlanMapActionController.clear();
        loadSavedPlan();
        resetUiForNewPlan();
    }

    public void showProductSelectionDialog() {
        if (mDestroyed) {
            return;
        }

        // Picking a product applies it with characteristics built for that product.
        final SelectProductDialog selectProductDialog = new SelectProductDialog(mContext, new SelectProductDialog.OnProductSelectedListener() {
            @Override
            public void onProductSelected(@NonNull ARDISCOVERY_PRODUCT_ENUM planProduct) {
                ProductCharacteristics planProductCharacteristics = ProductCharacteristicsFactory.create(mContext, planProduct);
                setPlanProductInfo(planProduct, planProductCharacteristics);
            }
        });

        selectProductDialog.show();
    }

    /**
     * Shows the altitude slider when shouldDisplaySeekBar holds and hides it otherwise.
     */
    public void enableAltitudeSeekBarIfNeeded() {
        mUiLayerUpdater.setAltitudeSeekBarEnabled(shouldDisplaySeekBar());
    }

    public void setAltitudeSeekBarEnabled(boolean enabled) {
        mUiLayerUpdater.setAltitudeSeekBarEnabled(enabled);
    }

    /**
     * Ignored in FLIGHTPLAN, where the maximum comes from the plan product or the drone's max
     * bound.
     */
    public void setMaxAltitude(float altitude) {
        if (mNavigationMode != FLIGHTPLAN) {
            mAltitudeSeekBar.setMax((int) altitude);
        }
    }

    /**
     * Fresh plan state: layer buttons follow the waypoint count, both sliders are hidden, and undo
     * and redo are cleared.
     */
    private void resetUiForNewPlan() {
        mUiLayerUpdater.updateLayerButtons(true);
        mUiLayerUpdater.setSeekBarEnabled(false, false);
        mUiLayerUpdater.setRedoButtonEnabled(false);
        mUiLayerUpdater.setUndoButtonEnabled(false);
    }

    /**
     * The same animation instance runs on all five views, so they fade together.
     */
    private void startButtonsAnimations(Animation animation) {
        mTimelineButton.startAnimation(animation);
        mUndoButton.startAnimation(animation);
        mRedoButton.startAnimation(animation);
        mAltitudeSeekBarLayout.startAnimation(animation);
        mSpeedSeekBarLayout.startAnimation(animation);
    }

    private void changeButtonsVisibility(int visibility) {
        mTimelineButton.setVisibility(visibility);
        mUndoButton.setVisibility(visibility);
        mRedoButton.setVisibility(visibility);
        mAltitudeSeekBarLayout.setVisibility(visibility);
        mSpeedSeekBarLayout.setVisibility(visibility);
    }

    //
    //  SETTERS
    //

    @UiThread
    public void setPlanProductInfo(@NonNull ARDISCOVERY_PRODUCT_ENUM planProduct, @NonNull ProductCharacteristics planProductCharacteristics) {
        // Propagates the product to the data center, the editing controller and the map, and sizes
        // the sliders. The altitude max is the product's max altitude cast to int. The speed max
        // is max horizontal speed minus one; for example, 12 gives progress 0 to 11 for speeds 1
        // to 12. A fixed-wing plan hides the speed slider instead.
        mPlanProduct = planProduct;
        mDataCenter.getGeneralInfo().setProduct(planProduct);
        mDataCenter.setPlanProductInfo(planProduct, planProductCharacteristics);
        mFlightPlanMapActionController.setPlanProductInfo(planProduct, planProductCharacteristics);
        mMapController.setPlanProductInfos(planProduct, planProductCharacteristics);
        mAltitudeSeekBar.setMax((int) planProductCharacteristics.getMaxAltitude());
        if (ProductSpecificBehaviour.isPlanForFixedWing(planProduct)) {
            mSpeedSeekBarLayout.setVisibility(View.GONE);
        } else {
            mSpeedSeekBar.setMax(planProductCharacteristics.getMaxHorizontalSpeed() - 1);
        }
    }

    @UiThread
    private void updateUiTakingSnapshot(boolean enable) {
        // Toggles layer buttons and map gestures together: false while a snapshot is pending, true
        // when it is done.
        mUiLayerUpdater.updateLayerButtons(enable);
        mMapController.enableGestures(enable);
    }

    /**
     * Sets label and slider together, because programmatic progress changes do not update the
     * label in TAPMODE.
     */
    private void setAltitudeProgress(int progress) {
        mAltitudeValue.setText(String.valueOf(progress));
        mAltitudeSeekBar.setProgress(progress);
    }

    private void setSpeedProgress(int progress) {
        mSpeedValue.setText(String.valueOf(progress + 1));
        mSpeedSeekBar.setProgress(progress);
    }

    private void fixPreLollipopTheme(@NonNull Context context, @NonNull View rootView) {
        // Below API 21, the button and slider icons are tinted by hand with ThemeTintDrawable.
        if (Build.VERSION.SDK_INT < 21) {
            mTimelineButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mTimelineButton.getDrawable()));
            mUndoButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mUndoButton.getDrawable()));
            mRedoButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mRedoButton.getDrawable()));
            mPlayButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mPlayButton.getDrawable()));

            // AltitudeSeekBar
            ImageView altitudeSeekbarView = (ImageView) rootView.findViewById(R.id.slider_altitude_icn);
            altitudeSeekbarView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, altitudeSeekbarView.getDrawable()));

            // SpeedSeekBar
            ImageView speedSeekbarView = (ImageView) rootView.findViewById(R.id.slider_speed_icn);
            speedSeekbarView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, speedSeekbarView.getDrawable()));
        }
    }

    /**
     * Refreshes after model changes in this order: map, flying state, home location (only while
     * unknown), mavlink state, connection, component errors (shown only in FLIGHTPLAN), geofence,
     * then fixed-wing lock state. With updateAll on a BebopModel, move-to and piloted POI are
     * forced through even when unchanged.
     */
    private void updateView(boolean updateAll) {
        mMapController.updateView(mDroneModel);
        updateFlyingState();

        if (mHomeLocation == null) {
            updateHomeLocation();
            mMapController.setHomeLocation(mHomeLocation);
        }
        updateMavlinkState();

        updateConnectionState();
        updateFlightPlanComponents(mNavigationMode == FLIGHTPLAN);

        updateGeofence();

        if (mDroneModel instanceof FixedWingModel) {
            updateFlyingState();
            updateFlightPlanLockState();
        }

        if (updateAll && mDroneModel instanceof BebopModel) {
            updateMoveTo(((BebopModel) mDroneModel).getMoveToStatus(), ((BebopModel) mDroneModel).getMoveToLocation(), updateAll);
            updatePilotedPOI(((BebopModel) mDroneModel).getPilotedPOIStatus(), ((BebopModel) mDroneModel).getPilotedPOILocation(), updateAll);
        }
    }

    private void updateHomeLocation() {
        // Takes the drone's home position only while it is not landed or in emergency, so the last
        // value is kept meanwhile. A home with latitude and longitude both zero is dropped while
        // disconnected.
        if (mDroneModel != null && mFlyingState != DroneModel.LANDED && mFlyingState != DroneModel.EMERGENCY) {
            mHomeLocation = mDroneModel.getHomePosition().getLocation();
        }

        if (!mDroneConnectionState.isDroneConnected() && mHomeLocation != null && mHomeLocation.getLatitude() == 0 && mHomeLocation.getLongitude() == 0) {
            mHomeLocation = null;
        }
    }

    private void updateFlyingState() {
        // -1 marks the absence of a drone.
        final int flyingState = mDroneModel != null ? mDroneModel.getFlyingState() : -1;
        if (mFlyingState != flyingState) {
            mFlyingState = flyingState;
        }
    }

    private void dismissSnackbar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    private void updateFlightPlanLockState() {
        final boolean flightPlanLockState = mDroneModel != null && mDroneModel.isFlightPlanLocked();
        // Acts only on a change, and refreshes the play button only while it is visible.
        if (mMavlinkLocked != flightPlanLockState) {
            mMavlinkLocked = flightPlanLockState;

            // The lock state changed, refresh the Play Button State
            if (mPlayButton.getVisibility() == View.VISIBLE) {
                mUiLayerUpdater.updatePlayButton(!mMavlinkLocked);
            }
        }
    }

    private void updateGeofence() {
        // The geofence radius is the drone's current max distance. The restriction is drawn active
        // only when its toggle is on and the drone is connected.
        if (mDroneModel != null) {
            final boolean restrictionEnabled = mDroneModel.getDistanceRestrictionState().getToggleState()
                    && mDroneModel.getConnectionState().isDroneConnected();
            mMapController.setGeofence(mDroneModel.getMaxDistanceState().getCurrentValue(), restrictionEnabled);
        }
    }

    private void updateMavlinkState() {
        // Maps the drone's playing, paused or stopped state onto the manager's mavlink state;
        // other values only refresh the button. For example, PLAYING sets the PAUSE level on the
        // play icon, and any other state sets PLAY. Play is enabled unless the plan is locked.
        final int playingState = mDroneModel != null ? mDroneModel.getFlightPlanMavlinkPlayingState() : DroneModel.MAVLINK_STATE_UNKNOWN;
        if (playingState != mFlightPlanMavlinkPlayingState) {
            mFlightPlanMavlinkPlayingState = playingState;
            switch (mFlightPlanMavlinkPlayingState) {
                case DroneModel.MAVLINK_STATE_PLAYING:
                    mFlightPlanManager.goToMavlinkState(MavlinkController.MAVLINK_STATE_PLAYING);
                    break;
                case DroneModel.MAVLINK_STATE_PAUSED:
                    mFlightPlanManager.goToMavlinkState(MavlinkController.MAVLINK_STATE_PAUSED);
                    break;
                case DroneModel.MAVLINK_STATE_STOPPED:
                    mFlightPlanManager.goToMavlinkState(MavlinkController.MAVLINK_STATE_STOPPED);
                    break;
            }

            mUiLayerUpdater.updatePlayButton(!mMavlinkLocked);
            mPlayButton.getDrawable().setLevel(mFlightPlanMavlinkPlayingState != DroneModel.MAVLINK_STATE_PLAYING ? DRAWABLE_LEVEL_PLAY : DRAWABLE_LEVEL_PAUSE);
        }
    }

    private void updateConnectionState() {
        final ConnectionManager.ConnectionState connectionState = mDroneModel != null ? mDroneModel.getConnectionState() : ConnectionManager.ConnectionState.STATE_UNKNOWN;
        // On a change to disconnected, the manager's controller is reset and any snackbar is
        // dismissed. The center-on button is told whether the drone position can be used.
        if (mDroneConnectionState != connectionState) {
            mDroneConnectionState = connectionState;
            final boolean droneConnected = mDroneConnectionState.isDroneConnected();
            if (!droneConnected) {
                mFlightPlanManager.resetController();
                dismissSnackbar();
            }
            mCenterOnImageButton.setDroneLocationKnown(droneConnected);
        }
    }

    /**
     * Syncs drone component states into the local error container and picks one error to show. For
     * example, if component A turns KO and component B turns OK, B's dialog is closed and A's
     * error is kept. Only the first newly failing component is shown, and only when showError is
     * true. Components unknown to the container are skipped.
     */
    private void updateFlightPlanComponents(boolean showError) {
        if (mDroneModel != null) {
            FlightPlanComponentError componentToShow = null;

            final Map<String, FlightPlanComponent> modelComponents = mDroneModel.getFlightPlanComponents();
            final Map<String, FlightPlanComponentError> localComponentsError = mComponentsErrorsContainer.getComponentsErrors();

            for (Map.Entry<String, FlightPlanComponent> entry : modelComponents.entrySet()) {
                FlightPlanComponentError localComponentError = localComponentsError.get(entry.getKey());
                if (localComponentError != null) {
                    FlightPlanComponent modelComponent = entry.getValue(); // State of the component in the drone model
                    FlightPlanComponent localComponent = localComponentError.getComponent(); // State of the component in the family

                    final boolean modelComponentState = modelComponent.getState(); // Current component state of the drone model
                    final boolean localComponentState = localComponent.getState(); // Current component state of the family model

                    if (modelComponentState != localComponentState) {
                        localComponent.setState(modelComponentState); // Update the current component state of the family model
                        if (modelComponentState) {
                            // If the component is now OK, hide any dialog error that might be present
                            hideComponentErrorDialog(modelComponent.getType());
                        } else if (componentToShow == null) {
                            componentToShow = localComponentError; // If the component is KO, store it
                        }
                    }
                }
            }

            if (showError && componentToShow != null) {
                // Play is re-enabled together with the dialog, since playFlightPlan disabled it
                // before the request.
                mUiLayerUpdater.updatePlayButton(true);
                showComponentErrorDialog(componentToShow);
            }
        }
    }

    /**
     * Both action controllers get the same interaction padding. The logo padding starts in the
     * video-left layout, matching onVideoStreamLeft.
     */
    private void setupMapPadding() {
        Resources resources = mContext.getResources();
        int horizontalPadding = (int) resources.getDimension(R.dimen.map_interaction_padding);
        int bottomPadding = (int) resources.getDimension(R.dimen.map_interaction_padding_bottom);

        mFlightPlanMapActionController.updateMapInteractionPadding(horizontalPadding, bottomPadding);
        if (mTapModeMapActionController != null) {
            mTapModeMapActionController.updateMapInteractionPadding(horizontalPadding, bottomPadding);
        }

        mMapController.setMapLogoPaddingVertical(R.dimen.map_logo_padding_vertical_video_left);
    }

    /**
     * Only stores the flag; undo, redo and the speed slider read it on their next update.
     */
    public void setFlightPlanEditionEnabled(boolean enabled) {
        mEditionEnabled = enabled;
    }

    public void setCenterOn(int centerOn) {
        // Map and button always take the given target, including CENTER_ON_NOTHING after a scroll.
        mMapController.setCenterOn(centerOn);
        mCenterOnImageButton.setCenterOn(centerOn);

        // Remember the last real centering target
        if (centerOn != MapController.CENTER_ON_NOTHING) {
            mCenterOn = centerOn;
        }
    }

    public void forceRefreshMap() {
        // new Handler() binds to the calling thread's looper, so the refresh runs after the
        // current message, for example after the size callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mMapController.forceRefreshMap(mDroneModel);
            }
        });
    }

    public void showFlightPlan() {
        // Clears the map before redrawing, so only the data center's current waypoints and POIs
        // remain.
        mMapController.clear();
        mMapController.displayFlightPlan(mDataCenter.getWayPoints(), mDataCenter.getPois(), mDataCenter.isBuckled());
    }

    public void showElementsOnMap(boolean show) {
        // Toggles GL rendering. When shown during a move-to or piloted POI, a full update restores
        // the slider and markers.
        mMapGLRenderingView.setMustRender(show);

        if (shouldDisplaySeekBar()) {
            updateView(true);
        }
    }

    public void showProductSelectionDialogIfNeeded() {
        // Asks for a product only on the very first load, and marks that load done before showing
        // the dialog.
        final LoadState loadState = new LoadState(mContext);
        if (loadState.isFirstLoad()) {
            loadState.setLoadedOnce();
            showProductSelectionDialog();
        }
    }

    public void setMustRenderFlightPlan(boolean render) {
        mMapController.setMustRenderFlightPlan(render);
    }

    public void setMustRenderTapMode(boolean render) {
        mMapController.setMustRenderTapMode(render);
    }

    public void clearMap() {
        mMapController.clear();
    }

    public void setTapModeEditionEnabled(boolean enable) {
        if (mTapModeMapActionController != null) {
            mTapModeMapActionController.setEditionEnabled(enable);
        }
    }

    public void onVideoStreamCenter() {
        mMapController.setMapLogoPaddingVertical(R.dimen.map_logo_padding_vertical_video_center);
    }

    public void onVideoStreamLeft() {
        mMapController.setMapLogoPaddingVertical(R.dimen.map_logo_padding_vertical_video_left);
    }

    /* INTERFACES */

    public interface OnButtonClickListener {
        /**
         * Called once a map snapshot is ready while the screen is resumed, with the plan product
         * and map info built from the map.
         */
        void onFolderButtonClick(@NonNull ARDISCOVERY_PRODUCT_ENUM planProduct, @NonNull SavedPlanMapInfo mapInfo);

        /**
         * Receives the waypoint index the action controller reports as selected.
         */
        void onTimelineClick(int wayPointIndex);
    }

    /**
     * Implemented by mUiLayerUpdater and handed to MapController and
     * FlightPlanMapActionController, so map interaction can drive the screen's widgets.
     */
    public interface UiLayerUpdater {
        public void showPoiEditionStarted(@NonNull FlightPlanPoi poi);

        public void showPoiEditionEnded();

        public void setSeekBarEnabled(boolean altitudeSeekBar, boolean speedSeekBar);

        public void setAltitudeSeekBarEnabled(boolean enabled);

        public void setAltitudeProgressBarValue(@PointType int type, int index, int height);

        public void setSpeedSeekBarEnabled(boolean enabled);

        public void setSpeedProgressBarValue(int index, int speed);

        public void updatePlayButton(boolean enabled);

        public void updateLayerButtons(boolean enabled);

        public boolean isUndoButtonEnabled();

        public void setUndoButtonEnabled(boolean b);

        public boolean isRedoButtonEnabled();

        public void setRedoButtonEnabled(boolean b);

        public void showButtons();

        public void hideButtons();

        public boolean isEditionEnabled();

        public boolean checkGeofenceAlert(int type, @Nullable LatLng position);

        public void updateGeofenceAlert(int type, boolean geofenceAlert);
    }

}
