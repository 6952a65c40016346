/*
 * Drives a drone information screen: it inflates a layout into the window, binds its views, and
 * keeps them in step with a DroneModel that may be null. Model change callbacks and
 * device-connector state changes both lead to updateView, which refreshes connection visibility,
 * battery, position, calibration styling and the beep buttons; a connector state change also
 * rebuilds the info list through initView first. The map manager and relative position controller
 * follow the host's resume, pause, low-memory and destroy calls, while start and stop pair the
 * connector and gamepad listener registrations. Gamepad input is forwarded to a CommandMapper that
 * is rebuilt when the selected gamepad changes, and a RecyclerView adapter shows label and value
 * rows, with an update banner on the software-version row.
 */
package com.renrinix.freeflight.infos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.BaseInputConnection;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.mapper.CommandMapper;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadMappingFactory;
import com.renrinix.freeflight.home.widget.WifiSignalView;
import com.renrinix.freeflight.infos.flattrim.DroneFlatTrimActivity;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.map.MapViewFactory;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.widget.RoundedCornerLayout;
import com.renrinix.freeflight.settings.CalibrationActivity;
import com.renrinix.freeflight.update.UpdateListActivity;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.user.UserRemoteCtrl;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DroneInfosUiController implements UIController {

    protected static final int MOTOR_OK_DRAWABLE_LEVEL = 0;
    protected static final int MOTOR_ERROR_DRAWABLE_LEVEL = 1;
    protected static final int MOTOR_UNKNOWN_DRAWABLE_LEVEL = 2;

    private static final String GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps";
    private static final String URI_GEO = "geo";
    private static final String URI_QUERY = "q";

    /**
     * Battery percentages strictly above FULL_THRESHOLD use FULL_COLOR, those strictly above
     * MEDIUM_THRESHOLD use MEDIUM_COLOR, and the rest use EMPTY_COLOR, so 40 is medium and 20 is
     * empty.
     */
    private static final int FULL_THRESHOLD = 40;
    private static final int MEDIUM_THRESHOLD = 20;

    private static final int FULL_COLOR = Color.rgb(0, 255, 138);
    private static final int MEDIUM_COLOR = Color.rgb(255, 194, 0);
    private static final int EMPTY_COLOR = Color.rgb(255, 0, 0);

    /**
     * View types for the info adapter; DRONE_INFO_SOFTWARE_VERSION also doubles as the list
     * position that gets the update row, so it must match the index of the software version entry
     * built in initView.
     */
    private static final int DRONE_INFO_OTHER = 0;
    private static final int DRONE_INFO_SOFTWARE_VERSION = 1;

    private static final int LOCATION_ITEM_SOFTWARE_VERSION = 1;

    @NonNull
    private final Window mWindow;
    @NonNull
    private final Context mContext;
    @Nullable
    protected final DroneModel mModel;
    @NonNull
    private final GamePadManager mGamePadManager;
    @NonNull
    private final DeviceConnector mDeviceConnector;

    //drone infos views
    @NonNull
    private final View mRootLayout;
    @NonNull
    private final RelativeLayout mMapLayout;
    @NonNull
    private final ProgressBar mBatteryProgressBar;
    @NonNull
    private final TextView mBatteryTextView;
    @NonNull
    private final TextView mDroneTitleTextView;
    @NonNull
    private final TextView mDroneNotConnectedTextView;
    @NonNull
    private final RoundedCornerLayout mDroneWifiSignalLayout;
    @NonNull
    private final WifiSignalView mDroneWifiSignal;
    @NonNull
    private final TextView mDroneWifiSignalText;
    @NonNull
    private final ImageView mBeepDroneButton;
    @NonNull
    private final ImageView mStopBeepDroneButton;
    @NonNull
    private final Button mDroneCalibrationButton;
    @NonNull
    private final Button mDroneFlatTrimButton;
    @NonNull
    private final TextView mLastTimeUsedText;
    @NonNull
    private final FrameLayout mDronePositionLayout;
    @NonNull
    private final TextView mLastKnownPositionText;
    @Nullable
    private RecyclerView mRecyclerView;
    @NonNull
    private final TextView mLastKnownPositionStatus;
    @Nullable
    private String mDroneInfosTitle;

    //GAMEPAD
    @Nullable
    private CommandMapper mMapper;
    @Nullable
    private GamePad mGamePad;

    //state
    private int mDeviceConnectorState = 0;
    /**
     * Last alert sound state reflected in the beep buttons; -1 means nothing has been applied,
     * which forces the next connected update to set button visibility.
     */
    private int mAlertSoundState = -1;

    private SmartLocationManager mSmartLocationManager;
    private RelativePositionController mRelativePositionController;

    private DroneInfosMapManager mMapManager;

    /**
     * Reacts only to changes of the drone's connection state: a new state re-runs initView and
     * then updateView, and the state is stored after the comparison so the first call with a
     * non-zero state also triggers a rebuild.
     */
    private final DeviceConnector.IListener mDeviceConnectorListener = new DeviceConnector.IListener() {
        @Override
        public void onStateChanged(int deviceState, @Nullable
        UserDrone userDrone, int remoteCtrlState, @Nullable
                                           UserRemoteCtrl userRemoteCtrl) {
            // Comparing before storing means repeated callbacks with the same state leave the
            // views untouched.
            if (deviceState != mDeviceConnectorState) {
                initView(mModel);
                updateView();
            }
            mDeviceConnectorState = deviceState;
        }
    };

    /**
     * Rebuilds the gamepad command mapping whenever a different gamepad is selected; the key and
     * motion handlers below read mMapper, so clearing it here makes them report events as
     * unhandled.
     */
    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener() {
        @Override
        public void onGamePadChange(@Nullable GamePad gamePad) {
            if (mGamePad != gamePad) {
                mGamePad = gamePad;
                if (mGamePad != null && mModel != null) {
                    // The input connection is attached to the window's content view so the mapping
                    // can inject key events into this screen.
                    BaseInputConnection baseInputConnection = new BaseInputConnection(mWindow.findViewById(android.R.id.content),
                                                                                      true);
                    GamePadMapping gamepadMapping = GamePadMappingFactory.create(mContext,
                                                                                 mGamePad,
                                                                                 mModel.getProduct(),
                                                                                 0,
                                                                                 0,
                                                                                 2,
                                                                                 mModel,
                                                                                 DroneInfosUiController.this,
                                                                                 null,
                                                                                 baseInputConnection);
                    mMapper = new CommandMapper(mContext, gamepadMapping);
                } else {
                    // With no gamepad or no drone model there is nothing to map, so all gamepad
                    // events fall through.
                    mMapper = null;
                }
            }
        }
    };

    /**
     * Empty callbacks: the controller is fed drone locations from updateView, but this screen does
     * not display the distance or rotation it reports.
     */
    @NonNull
    private final RelativePositionController.Listener mRelativePositionListener = new RelativePositionController.Listener() {
        @Override
        public void updatePosition(float distanceToDrone, float distanceToHome, float bearing) {
        }

        @Override
        public void updateRotation(float rotation) {
        }
    };

    /**
     * Every model change redraws the dynamic parts of the screen through updateView.
     */
    @NonNull
    private final Model.Listener mModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateView();
        }
    };

    /**
     * Builds the screen in a fixed order: the layout must be inflated into layout_drone before any
     * view lookup, because every findViewById below searches the window and would return null for
     * views not yet inflated.
     */
    public DroneInfosUiController(@NonNull Context context,
                                  @Nullable DroneModel model,
                                  @NonNull Window window,
                                  @NonNull GamePadManager gamePadManager,
                                  @NonNull DeviceConnector deviceConnector,
                                  SmartLocationManager smartLocationManager,
                                  @LayoutRes int layout) {
        mWindow = window;
        mContext = context;
        mModel = model;
        mGamePadManager = gamePadManager;
        mDeviceConnector = deviceConnector;
        // The caller's layout is inflated as a child of this frame, so the same controller can
        // serve different layouts that share these view ids.
        FrameLayout droneLayout = (FrameLayout) mWindow.findViewById(R.id.layout_drone);
        LayoutInflater.from(context).inflate(layout, droneLayout);

        mRootLayout = mWindow.findViewById(R.id.layout_root_drone_info);
        mMapLayout = (RelativeLayout) mWindow.findViewById(R.id.drone_info_map_layout);
        mBatteryProgressBar = (ProgressBar) mWindow.findViewById(R.id.progress_battery);
        mBatteryTextView = (TextView) mWindow.findViewById(R.id.text_battery);
        mDroneTitleTextView = (TextView) mWindow.findViewById(R.id.title);
        mDroneNotConnectedTextView = (TextView) mWindow.findViewById(R.id.text_not_connected_status);
        mDroneWifiSignalLayout = (RoundedCornerLayout) mWindow.findViewById(R.id.layout_drone_wifi_signal);
        mDroneWifiSignal = (WifiSignalView) mWindow.findViewById(R.id.drone_wifi_signal);
        mDroneWifiSignalText = (TextView) mWindow.findViewById(R.id.text_drone_wifi_signal);
        mBeepDroneButton = (ImageButton) mWindow.findViewById(R.id.button_beep_drone);
        mStopBeepDroneButton = (ImageButton) mWindow.findViewById(R.id.button_stop_beep_drone);
        mDroneCalibrationButton = (Button) mWindow.findViewById(R.id.button_drone_calibration);
        mDroneFlatTrimButton = (Button) mWindow.findViewById(R.id.button_drone_flat_trim);
        mLastTimeUsedText = (TextView) mWindow.findViewById(R.id.drone_last_time_used_text);
        mDronePositionLayout = (FrameLayout) mWindow.findViewById(R.id.drone_position_layout);
        mLastKnownPositionText = (TextView) mWindow.findViewById(R.id.drone_last_known_position);
        mRecyclerView = (RecyclerView) mWindow.findViewById(R.id.recycler_view);
        mLastKnownPositionStatus = (TextView) mWindow.findViewById(R.id.drone_position_status);

        // The relative position controller needs the location manager, and the map manager needs
        // both the controller and the model, so these three steps must stay in this order.
        mSmartLocationManager = smartLocationManager;
        mRelativePositionController = new RelativePositionController(mContext, mSmartLocationManager, mRelativePositionListener);
        mMapManager = new DroneInfosMapManager(MapViewFactory.create(mMapLayout, 0));
        // The map view gets its create call before init so it is ready before the manager starts
        // using it; no saved state is restored.
        mMapManager.getMapView().onCreate(null);
        mMapManager.init(mRelativePositionController, mModel);

        // Only attaches click listeners; nothing is sent to the drone until a button is pressed.
        beepMyDrone();
        flatTrim();
        calibrateDrone();
        seeDroneLocation();

        // initView fills the static info list and registers the model listener, so updateView
        // callbacks only start arriving once a model is present.
        initView(model);

        FontUtils.applyFont(context, mBatteryTextView);
        FontUtils.applyFont(context, mDroneTitleTextView);
        FontUtils.applyFont(context, mDroneNotConnectedTextView);
        FontUtils.applyFont(context, mDroneWifiSignalText);
        FontUtils.applyFont(context, mDroneCalibrationButton);
        FontUtils.applyFont(context, mDroneFlatTrimButton);
        FontUtils.applyFont(context, mLastTimeUsedText);
        FontUtils.applyFont(context, mLastKnownPositionText);
        FontUtils.applyFont(context, mLastKnownPositionStatus);
    }

    /**
     * Listener registration is paired with stop so that no connector or gamepad callbacks reach
     * this controller while it is stopped.
     */
    @Override
    public void start() {
        mDeviceConnector.registerListener(mDeviceConnectorListener);
        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Detaches from the model and tears down the map; after this the controller should not receive
     * lifecycle calls.
     */
    @Override
    public void destroy() {
        if (mModel != null) {
            mModel.removeListener(mModelListener);
        }
        mMapManager.stop();
        mMapManager.getMapView().onDestroy();
    }

    @Override
    public void lowMemory() {
        mMapManager.getMapView().onLowMemory();
    }

    /**
     * Resume and pause forward to the position controller and the map view in mirrored order, each
     * undoing the other.
     */
    @Override
    public void resume() {
        mRelativePositionController.resume();
        mMapManager.getMapView().onResume();
    }

    @Override
    public void pause() {
        mMapManager.getMapView().onPause();
        mRelativePositionController.pause();
    }

    @Override
    public void stop() {
        mDeviceConnector.unregisterListener(mDeviceConnectorListener);
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Never consumes the back key, leaving navigation to the host.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onSettingsPressed() {
    }

    /**
     * Wires the beep and stop-beep buttons; each click checks the model's current alert state, so
     * a press made while the state is already different does nothing.
     */
    private void beepMyDrone() {
        mBeepDroneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mModel != null && mModel.getAlertSoundState() == DroneModel.ALERT_SOUND_STOPPED) {
                    mModel.startAlertSound();
                    // The stop button's image must be an AnimationDrawable for this cast; it is
                    // started here so the stop button is already animating when updateView makes
                    // it visible.
                    final AnimationDrawable frameAnimation = (AnimationDrawable) mStopBeepDroneButton.getDrawable();
                    // Setting the button as callback lets each animation frame invalidate and
                    // redraw the button.
                    frameAnimation.setCallback(mStopBeepDroneButton);
                    frameAnimation.setVisible(true, true);
                    // Calling start on a running animation is skipped so it is not restarted from
                    // its first frame.
                    if (!frameAnimation.isRunning()) {
                        frameAnimation.start();
                    }
                }
            }
        });
        // Stopping is only requested while the model reports the sound as playing; the button swap
        // happens later, when updateView sees the new state.
        mStopBeepDroneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mModel != null && mModel.getAlertSoundState() == DroneModel.ALERT_SOUND_PLAYING) {
                    mModel.stopAlertSound();
                }
            }
        });
    }

    /**
     * Resets the model's calibration state before opening the calibration screen, so that screen
     * starts from a clean state for this product.
     */
    private void calibrateDrone() {
        mDroneCalibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mModel != null) {
                    mModel.getCalibrationState().reset();
                    mContext.startActivity(CalibrationActivity.getStartingIntent(mContext, mModel.getProduct()));
                }
            }
        });
    }

    /**
     * The flat trim button is only enabled when connected and the model allows flat trim, as set
     * in updateConnectionState.
     */
    private void flatTrim() {
        mDroneFlatTrimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mModel != null) {
                    mContext.startActivity(DroneFlatTrimActivity.getIntent(mContext));
                }
            }
        });
    }

    /**
     * Opens the drone's last position in the maps app, for example latitude 48.85 and longitude
     * 2.35 give a geo URI with opaque part "48.85,2.35" and a q parameter "48.85,2.35(label)" so
     * the pin carries the localized label.
     */
    private void seeDroneLocation() {
        mDronePositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mModel != null) {
                    Location droneLocation = mModel.getPosition().getLocation();
                    double latitude = droneLocation.getLatitude();
                    double longitude = droneLocation.getLongitude();
                    String droneLocationName = mContext.getResources().getString(R.string.last_drone_location);
                    String query = latitude + "," + longitude + "(" + droneLocationName + ")";

                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(URI_GEO);
                    builder.opaquePart(latitude + "," + longitude);
                    builder.appendQueryParameter(URI_QUERY, query);
                    Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
                    // Restricting the intent to one package means resolveActivity returns null
                    // when that app is absent, which leads to the snackbar instead of an exception
                    // from startActivity.
                    intent.setPackage(GOOGLE_MAPS_PACKAGE_NAME);
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    } else {
                        Snackbar.make(mRootLayout, mContext.getResources().getString(R.string.google_maps_not_installed),
                                      Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Fills the title, wifi band text and the info list from the model; a null model leaves all of
     * these views as inflated. The row order matters: the software version must stay at index 1,
     * because the adapter picks the update row by position.
     */
    private void initView(DroneModel model) {
        Resources resources = mContext.getResources();
        if (model != null) {
            // initView runs from the constructor and again on each connector state change, and
            // each run calls addListener again.
            model.addListener(mModelListener);
            mDroneInfosTitle = model.getName();
            List<Pair<String, String>> droneInfosList = new ArrayList<>();
            droneInfosList.add(new Pair<>(resources.getString(R.string.product_type), ARDiscoveryService.getProductName(model.getProduct())));
            droneInfosList.add(new Pair<>(resources.getString(R.string.software_version), model.getSoftwareVersion()));
            droneInfosList.add(new Pair<>(resources.getString(R.string.hardware_version), model.getHardwareVersion()));
            droneInfosList.add(new Pair<>(resources.getString(R.string.gps_version), model.getGpsSoftwareVersion()));
            droneInfosList.add(new Pair<>(resources.getString(R.string.serial_number), model.getProductSerial()));
            // The flight count is turned into a String by concatenation because the list holds
            // string pairs.
            droneInfosList.add(new Pair<>(resources.getString(R.string.flights_number), model.getFlightNumber() + ""));
            droneInfosList.add(new Pair<>(resources.getString(R.string.last_flight), getReadableDuration(resources,
                                                                                                        model.getLastFlightDuration())));
            droneInfosList.add(new Pair<>(resources.getString(R.string.total_flight_time), getReadableDuration(resources,
                                                                                                               model.getTotalFlightsDuration())));
            droneInfosList.add(new Pair<>(resources.getString(R.string.last_motor_error), getReadableError(resources,
                                                                                                           model.getLastMotorError())));

            mDroneTitleTextView.setText(mDroneInfosTitle);

            // wifi band type: 0 = 2.4 GHz, 1 = 5 GHz, 2 = all, 3 = manual
            int wifiBandResource;
            switch (model.getWifiBandState().getWifiType()) {
                case DroneModel.WIFI_BAND_AUTO_2_4GHZ:
                    wifiBandResource = R.string.piloting_settings_network_2_4;
                    break;
                case DroneModel.WIFI_BAND_AUTO_5GHZ:
                    wifiBandResource = R.string.piloting_settings_network_5;
                    break;
                case DroneModel.WIFI_BAND_AUTO_ALL:
                    wifiBandResource = R.string.piloting_settings_network_all;
                    break;
                case DroneModel.WIFI_BAND_MANUAL:
                    wifiBandResource = R.string.piloting_settings_network_manual;
                    break;
                default:
                    wifiBandResource = R.string.question_mark;
                    break;
            }

            // Unknown band values fall back to a question mark rather than leaving the previous
            // text.
            mDroneWifiSignalText.setText(wifiBandResource);

            // A fresh adapter is set on every call, so the whole list is rebuilt from the newly
            // read model values.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(new DroneInfosAdapter(droneInfosList));

            FontUtils.applyFont(mContext, mDroneNotConnectedTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        }
    }

    /**
     * Marker annotation with no members, retained only in source, so it has no effect at run time.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface MotorDrawableLevel {
    }

    /**
     * Refreshes the parts of the screen that change while connected, reading the model on each
     * call; with no model it does nothing.
     */
    protected void updateView() {
        if (mModel != null) {
            updateConnectionState();
            int batteryLevel = mModel.getBatteryLevel();
            // The bar's current progress serves as the last shown level, so text, progress and
            // colors are only rewritten when the level changes.
            if (batteryLevel != mBatteryProgressBar.getProgress()) {
                mBatteryTextView.setText(String.format(mContext.getResources().getString(R.string.percentage), batteryLevel));
                mBatteryProgressBar.setProgress(batteryLevel);
                if (batteryLevel > FULL_THRESHOLD) {
                    // mutate gives this bar its own drawable state, so the color filter does not
                    // tint other views sharing the same progress drawable.
                    mBatteryProgressBar.getProgressDrawable().mutate().setColorFilter(FULL_COLOR, PorterDuff.Mode.SRC_IN);
                    mBatteryTextView.setTextColor(FULL_COLOR);
                } else if (batteryLevel > MEDIUM_THRESHOLD) {
                    mBatteryProgressBar.getProgressDrawable().mutate().setColorFilter(MEDIUM_COLOR, PorterDuff.Mode.SRC_IN);
                    mBatteryTextView.setTextColor(MEDIUM_COLOR);
                } else {
                    mBatteryProgressBar.getProgressDrawable().mutate().setColorFilter(EMPTY_COLOR, PorterDuff.Mode.SRC_IN);
                    mBatteryTextView.setTextColor(EMPTY_COLOR);
                }
            }

            Location droneLocation = mModel.getPosition().getLocation();
            // A latitude or longitude of exactly zero is treated as no known position and hides
            // the position block.
            if (droneLocation.getLatitude() != 0 && droneLocation.getLongitude() != 0) {
                // The timestamp of the drone fix is shown as the last time used, formatted as day,
                // month, year and 24-hour time.
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date = new Date(droneLocation.getTime());
                mLastTimeUsedText.setText(df.format(date));
                String locationString = getDMSLocation(droneLocation.getLatitude(), true) + " " + getDMSLocation(droneLocation.getLongitude(),
                                                                                                                 false);
                mLastKnownPositionText.setText(locationString);
                int positionStatusId;
                // The same coordinates are labelled as current when the drone is connected and as
                // last known otherwise.
                if (mModel.getConnectionState().isDroneConnected()) {
                    positionStatusId = R.string.drone_info_current_position;
                } else {
                    positionStatusId = R.string.drone_info_last_known_position;
                }
                mLastKnownPositionStatus.setText(positionStatusId);
                mDronePositionLayout.setVisibility(View.VISIBLE);

                // Feeds the position to the relative position controller, whose callbacks here are
                // empty.
                mRelativePositionController.updateDroneLocation(droneLocation);

            } else {
                mDronePositionLayout.setVisibility(View.GONE);
            }

            // An uncalibrated drone gets the warning button style so the calibration button stands
            // out.
            if (!mModel.getCalibrationState().isDroneCalibrated()) {
                mDroneCalibrationButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_warning_selector));
                mDroneCalibrationButton.setTextColor(ContextCompat.getColor(mContext, R.color.btn_warning_stroke_color));
            } else {
                mDroneCalibrationButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_selector));
                mDroneCalibrationButton.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            }

            updateAlertSoundState(mModel.getAlertSoundState());
        }
    }

    /**
     * Shows at most one beep button, and only while connected; a disconnect hides both and resets
     * the cached state to -1, so the first update after reconnecting always re-applies visibility.
     */
    private void updateAlertSoundState(int alertSoundState) {
        if (mModel != null) {
            boolean isConnected = mModel.getConnectionState().isDroneConnected();
            if (!isConnected) {
                mStopBeepDroneButton.setVisibility(View.GONE);
                mBeepDroneButton.setVisibility(View.GONE);
                mAlertSoundState = -1;
            } else if (alertSoundState != mAlertSoundState) {
                mAlertSoundState = alertSoundState;
                // alert sound state: 0 = off, 1 = playing
                switch (alertSoundState) {
                    case 0:
                        mStopBeepDroneButton.setVisibility(View.GONE);
                        mBeepDroneButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mStopBeepDroneButton.setVisibility(View.VISIBLE);
                        mBeepDroneButton.setVisibility(View.GONE);
                        break;
                    // Any other state value hides both buttons.
                    default:
                        mStopBeepDroneButton.setVisibility(View.GONE);
                        mBeepDroneButton.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Shows battery and wifi views only while connected and the not-connected label only while
     * disconnected; returns false when there is no model.
     */
    protected boolean updateConnectionState() {
        boolean isConnected = false;
        if (mModel != null) {
            isConnected = mModel.getConnectionState().isDroneConnected();
            mDroneWifiSignalLayout.setVisibility(isConnected ? View.VISIBLE : View.GONE);

            mBatteryProgressBar.setVisibility(isConnected ? View.VISIBLE : View.GONE);
            mBatteryTextView.setVisibility(isConnected ? View.VISIBLE : View.GONE);

            mDroneNotConnectedTextView.setVisibility(isConnected ? View.GONE : View.VISIBLE);

            mDroneCalibrationButton.setEnabled(isConnected);
            // Flat trim needs both a connection and the model's permission, while calibration
            // needs only a connection.
            mDroneFlatTrimButton.setEnabled(isConnected && mModel.isFlatTrimAllowed());
        }
        return isConnected;
    }

    /**
     * Converts decimal degrees to degrees, minutes and seconds with a hemisphere letter: 48.8566
     * gives 48 degrees, 0.8566 times 60 = 51.396 so 51 minutes, 0.396 times 60 = 23.76 seconds,
     * shown as 48°51'23.76''N.
     */
    private String getDMSLocation(double latlng, boolean lattitude) {
        // The sign is dropped here and expressed only by the N/S or E/W letter, so -2.35 with
        // lattitude false ends in W.
        double degrees = Math.abs(latlng);
        double minutes = degrees % 1 * 60;
        double seconds = minutes % 1 * 60;
        String orientation;
        if (lattitude) {
            orientation = latlng >= 0 ? "N" : "S";
        } else {
            orientation = latlng >= 0 ? "E" : "W";
        }
        // Minutes are right-aligned in two characters, so 5 minutes prints as a space then 5; the
        // device locale sets the decimal separator of the seconds.
        return String.format(mContext.getResources().getConfiguration().locale, "%d°%2d'%.2f''%s", (int) degrees, (int) minutes, seconds,
                             orientation);
    }

    /**
     * Formats a duration as hours, minutes and seconds, for example 3725 gives 5 seconds, 62 % 60
     * = 2 minutes and 1 hour, shown as 01:02:05; zero or negative values show the hyphen string.
     */
    private String getReadableDuration(@NonNull Resources resources, int timeInSeconds) {
        String duration;
        if (timeInSeconds <= 0) {
            duration = resources.getString(R.string.hyphen);
        } else {
            long seconds = timeInSeconds % 60;
            long minutes = timeInSeconds / 60 % 60;
            // Hours do not wrap at 24, so durations of a day or more keep whole days: 90061 s (1
            // day, 1 h, 1 min, 1 s) shows as "25:01:01".
            long hours = timeInSeconds / 3600;
            duration = String.format(mContext.getResources().getConfiguration().locale, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return duration;
    }

    /**
     * The model maps the error code to a string resource id, so this needs a non-null model;
     * initView only calls it inside its null check.
     */
    private String getReadableError(@NonNull Resources resources, int errorId) {
        return resources.getString(mModel.getMotorErrorStringId(errorId));
    }

    // GAMEPAD
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        // Gamepad handlers all return false when no mapper exists, letting the host handle the
        // event.
        return mMapper != null && mMapper.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent) {
        return mMapper != null && mMapper.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent motionEvent) {
        return mMapper != null && mMapper.onGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX,
                                   float leftJoystickY,
                                   float rightJoystickX,
                                   float rightJoystickY,
                                   float topLeftJoystickX,
                                   float topLeftJoystickY,
                                   float topRightJoystickX,
                                   float topRightJoystickY) {
        return mMapper != null && mMapper.onJoystickEvent(leftJoystickX,
                                                          leftJoystickY,
                                                          rightJoystickX,
                                                          rightJoystickY,
                                                          topLeftJoystickX,
                                                          topLeftJoystickY,
                                                          topRightJoystickX,
                                                          topRightJoystickY);
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        return mMapper != null && mMapper.onTriggerEvent(leftTriggerValue, rightTriggerValue);
    }

    /**
     * Row for the software version that adds an update banner; a click on the banner opens the
     * update list.
     */
    private class DroneInfosUpdateViewHolder extends DroneInfosViewHolder {

        final RoundedCornerLayout mRoundedCornerLayout;
        final RelativeLayout mUpdateLayout;
        final TextView mUpdateTextView;

        DroneInfosUpdateViewHolder(@NonNull View itemView) {
            super(itemView);

            mRoundedCornerLayout = (RoundedCornerLayout) itemView.findViewById(R.id.drone_info_update_round_layout);
            mUpdateLayout = (RelativeLayout) itemView.findViewById(R.id.drone_info_update_layout);
            mUpdateTextView = (TextView) itemView.findViewById(R.id.drone_info_update_text);

            mUpdateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(UpdateListActivity.getStartingIntent(mContext));
                }
            });
            FontUtils.applyFont(itemView.getContext(), mUpdateTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        }

        /**
         * Shows or hides the update banner and sets the icon placed before the version value: a
         * mandatory update uses red colors, the mandatory icon and an error icon, an optional one
         * uses green and the update icon, and no update hides the banner and shows a check icon.
         */
        void checkUpdate(boolean updateAvailable, boolean mandatory, String updateText) {
            Drawable save = null;
            if (updateAvailable) {
                mRoundedCornerLayout.setVisibility(View.VISIBLE);
                mUpdateTextView.setText(updateText);
                int layoutBackground = mandatory ? R.color.homepage_status_bar_alert_color : R.color.transparent_green;
                int textColor = mandatory ? R.color.red : R.color.green;
                int levelList = mandatory ? R.drawable.ic_mandatory_update : R.drawable.ic_update;
                Drawable downloadIcon = ContextCompat.getDrawable(mContext, levelList);
                if (mandatory) {
                    save = ContextCompat.getDrawable(mContext, R.drawable.ic_error_red);
                }
                mUpdateLayout.setBackgroundColor(ContextCompat.getColor(mContext, layoutBackground));
                mUpdateTextView.setTextColor(ContextCompat.getColor(mContext, textColor));
                mUpdateTextView.setCompoundDrawablesWithIntrinsicBounds(downloadIcon, null, null, null);
            } else {
                mRoundedCornerLayout.setVisibility(View.GONE);
                save = ContextCompat.getDrawable(mContext, R.drawable.ic_check);
            }
            // Relative start placement puts the status icon on the leading side in both
            // left-to-right and right-to-left layouts; a null drawable clears it, as for a
            // non-mandatory update.
            mValueView.setCompoundDrawablesRelativeWithIntrinsicBounds(save, null, null, null);
        }
    }

    /**
     * Plain label and value row; both texts use the medium font variant.
     */
    private class DroneInfosViewHolder extends RecyclerView.ViewHolder {

        final TextView mTitleView;
        final TextView mValueView;

        DroneInfosViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.drone_info_title);
            mValueView = (TextView) itemView.findViewById(R.id.drone_info_text_value);
            FontUtils.applyFont(itemView.getContext(), mTitleView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
            FontUtils.applyFont(itemView.getContext(), mValueView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        }

        void populateTextView(String title, String value) {
            mTitleView.setText(title);
            mValueView.setText(value);
        }
    }

    /**
     * Adapter over the label and value pairs built in initView; it keeps the list as given.
     */
    private class DroneInfosAdapter extends RecyclerView.Adapter<DroneInfosViewHolder> {

        @NonNull
        private final List<Pair<String, String>> mInfos;

        private DroneInfosAdapter(@NonNull List<Pair<String, String>> list) {
            mInfos = list;
        }

        @Override
        public DroneInfosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DroneInfosViewHolder viewHolder;
            // The software version row inflates a different layout that holds the update banner.
            if (viewType == DRONE_INFO_SOFTWARE_VERSION) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drone_infos_update, parent, false);
                viewHolder = new DroneInfosUpdateViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drone_infos, parent, false);
                viewHolder = new DroneInfosViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 1 gets the update view type, which is why initView keeps the software
            // version at that index.
            if (position == DRONE_INFO_SOFTWARE_VERSION) {
                return DRONE_INFO_SOFTWARE_VERSION;
            }
            return DRONE_INFO_OTHER;
        }

        @Override
        public void onBindViewHolder(DroneInfosViewHolder holder, int position) {
            Pair<String, String> data = mInfos.get(position);
            String title = data.first;
            String value = data.second;
            holder.populateTextView(title, value);

            // Only the update row queries firmware availability, so the checks run each time that
            // row is bound.
            if (holder instanceof DroneInfosUpdateViewHolder) {
                boolean embeddedUpdate = FirmwareVersionChecker.shouldUpdateProductFromEmbeddedVersion(mContext,
                                                                                                       mModel.getProduct(),
                                                                                                       mModel.getSoftwareVersion());
                boolean serverUpdate = FirmwareVersionChecker.shouldUpdateProductFromServerVersion(mContext,
                                                                                                   mModel.getProduct(),
                                                                                                   mModel.getSoftwareVersion());
                boolean mandatoryUpdate = FirmwareVersionChecker.isProductUpdateMandatory(mContext,
                                                                                          mModel.getProduct(),
                                                                                          mModel.getSoftwareVersion());

                // An update counts as available if either the embedded or the server firmware is
                // newer than the drone's version.
                boolean updateAvailable = embeddedUpdate || serverUpdate;

                String updateText = "";
                // When both sources report an update, the embedded firmware version is shown; an
                // empty text is only passed when no update is available and the banner is hidden.
                if (embeddedUpdate) {
                    updateText = FirmwareVersionChecker.getEmbeddedFirmwareVersion(mContext, mModel.getProduct());
                } else if (serverUpdate) {
                    updateText = FirmwareVersionChecker.getServerFirmwareVersion(mContext, mModel.getProduct());
                }

                ((DroneInfosUpdateViewHolder) holder).checkUpdate(updateAvailable, mandatoryUpdate, updateText);
            }

        }

        @Override
        public int getItemCount() {
            return mInfos.size();
        }
    }

}
