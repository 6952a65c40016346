/*
 * Holds the app-side state of one drone together with the abstract command surface that
 * product-specific subclasses implement. The constructor derives a numeric type from the discovery
 * product, builds the flight-plan component map and registers location and barometer listeners,
 * which close() removes again. Subclasses fill the protected fields from drone notifications
 * through shared helpers such as onVideoStateChanged, onPhotoStateChanged and the serial and
 * lock-state updaters; each helper returns whether anything changed, and the public getters expose
 * the result. loadFromStore and saveToStore copy a fixed set of settings to and from
 * SharedPreferences under the KEY_ constants, so last known values exist before any connection.
 * Failed media events raise a temporary alert that a Handler clears after a fixed delay.
 */
package com.renrinix.freeflight.core.model;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.followme.FollowMeDroneRequests;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.media.MediaCountCompat;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.piloting.alert.AlertContainer;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;
import com.renrinix.freeflight.piloting.ui.util.CalibrationState;
import com.renrinix.freeflight.piloting.ui.util.WifiBandState;
import com.renrinix.freeflight.piloting.ui.util.WifiLocalisationState;
import com.renrinix.freeflight.piloting.ui.util.WifiNameState;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.settings.widget.WifiNetworkStatus;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;
import com.renrinix.freeflight.util.dataCollect.DataCollection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends Model. Each override here of close, loadFromStore and saveToStore calls the super
 * version first, and the notifyListener call used by the delayed alert clear is inherited rather
 * than declared in this class.
 */
public abstract class DroneModel extends Model {

    public static final double DEFAULT_GPS_VALUE = 500;
    public static final double DEFAULT_ALT_GPS_VALUE = 0;

    /**
     * UNKNOWN (-1) is reused as the unset value by most state families below: media recording,
     * photo capture, recording mode, frame rate, picture format, video resolutions, stream mode,
     * anti-flickering, white balance and return home type. A single comparison against it
     * therefore detects an unset value in any of them, which is how getVideoResolutionsWithDefault
     * picks its fallback.
     */
    public static final int UNKNOWN = -1;

    public static final int MEDIA_RECORDING_UNKNOWN = UNKNOWN;
    public static final int MEDIA_RECORDING_STARTED = 0;
    public static final int MEDIA_RECORDING_STOPPED = 1;
    public static final int MEDIA_RECORDING_UNAVAILABLE = 2;

    /**
     * Source-retention marker annotations like this one are dropped at compile time. They only
     * label int fields, parameters and return values as holding the constants declared just above
     * them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaRecordingState {
    }

    public static final int PHOTO_CAPTURE_UNKNOWN = UNKNOWN;
    public static final int PHOTO_CAPTURE_READY = 0;
    public static final int PHOTO_CAPTURE_BUSY = 1;
    public static final int PHOTO_CAPTURE_UNAVAILABLE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PhotoCaptureState {
    }

    public static final int UNKNOWN_AXIS = -1;
    public static final int AXIS_NONE = 0;
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;
    public static final int Z_AXIS = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Axis {
    }

    public static final int MAGNETO_CALIBRATED = 0;
    public static final int MAGNETO_NOT_CALIBRATED = 1;
    public static final int MAGNETO_CALIBRATION_FAILED = 2;
    public static final int MAGNETO_UNKNOWN_CALIBRATION_STATE = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MagnetoCalibrationStatus {
    }

    public static final int MAGNETO_CALIBRATION_STARTED = 0;
    public static final int MAGNETO_CALIBRATION_STOPPED = 1;
    public static final int MAGNETO_CALIBRATION_UNKNOWN = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MagnetoCalibrationProcedureState {
    }

    public static final int RECORDING_MODE_UNKNOWN = UNKNOWN;
    public static final int RECORDING_MODE_QUALITY = 0;
    public static final int RECORDING_MODE_TIME = 1;
    /**
     * The COUNT constants give the number of real values in a family rather than a value of their
     * own. Recording mode has 2 (0 and 1), frame rate 3, picture format 4 and white balance 5, so
     * any range check must stop below COUNT.
     */
    public static final int RECORDING_MODE_COUNT = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordingMode {
    }

    public static final int FRAME_RATE_UNKNOWN = UNKNOWN;
    public static final int FRAME_RATE_24_FPS = 0;
    public static final int FRAME_RATE_25_FPS = 1;
    public static final int FRAME_RATE_30_FPS = 2;
    public static final int FRAME_RATE_COUNT = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FrameRate {
    }

    public static final int PICTURE_FORMAT_UNKNOWN = UNKNOWN;
    public static final int PICTURE_FORMAT_RAW = 0;
    public static final int PICTURE_FORMAT_JPEG = 1;
    public static final int PICTURE_FORMAT_SNAPSHOT = 2;
    public static final int PICTURE_FORMAT_JPEG_FISHEYE = 3;
    public static final int PICTURE_FORMAT_COUNT = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureFormat {
    }

    public static final int VIDEO_RESOLUTIONS_UNKNOWN = UNKNOWN;
    public static final int VIDEO_RESOLUTIONS_REC1080_STREAM480 = 0;
    public static final int VIDEO_RESOLUTIONS_REC720_STREAM720 = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoResolutions {
    }


    public static final int VIDEO_STREAM_MODE_UNKNOWN = UNKNOWN;
    public static final int VIDEO_STREAM_MODE_LOW_LATENCY = 0;
    public static final int VIDEO_STREAM_MODE_HIGH_RELIABILITY = 1;
    public static final int VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoStreamMode {
    }

    public static final int ANTI_FLICKERING_UNKNOWN = UNKNOWN;
    public static final int ANTI_FLICKERING_AUTO = 0;
    public static final int ANTI_FLICKERING_50_HZ = 1;
    public static final int ANTI_FLICKERING_60_HZ = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AntiFlickeringMode {
    }

    public static final int WHITE_BALANCE_UNKNOWN = UNKNOWN;
    public static final int WHITE_BALANCE_AUTO = 0;
    public static final int WHITE_BALANCE_TUNGSTEN = 1;
    public static final int WHITE_BALANCE_DAYLIGHT = 2;
    public static final int WHITE_BALANCE_CLOUDY = 3;
    public static final int WHITE_BALANCE_COOL_WHITE = 4;
    public static final int WHITE_BALANCE_COUNT = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WhiteBalanceState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppCommand {
    }

    /**
     * Command codes delivered through notifyAppCommandListener to every registered
     * AppCommandListener.
     */
    public static final int CMD_UNKNOWN = -1;
    public static final int CMD_LANDING = 0;
    public static final int GPS_UNKNOWN = -1;
    public static final int GPS_FIXED = 0;
    public static final int GPS_NOT_FIXED = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GpsFixStatus {
    }

    /**
     * The constructor assigns mType only from BEBOP through ANAFI4K. EMERGENCY (5) is also
     * compared with mFlyingState in isOnTheGround, so it sits in the same int space as the
     * flying-state values LANDED through MOTOR_RAMPING.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int BEBOP = 0;
    public static final int BEBOP_2 = 1;
    public static final int CHIMERA = 2;
    public static final int EVINRUDE = 3;
    public static final int ANAFI4K = 4;
    public static final int EMERGENCY = 5;
    public static final int USER_TAKE_OFF = 6;
    public static final String SIMULATOR_CPU_ID = "P7000000000000000000";
    public static final int ALERT_SOUND_UNKNOWN = -1;
    public static final int ALERT_SOUND_STOPPED = 0;
    public static final int ALERT_SOUND_PLAYING = 1;
    public static final int ALERT_SOUND_UNAVAILABLE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlertSoundState {
    }

    /**
     * Time in milliseconds for which a non-NONE temporary alert stays set before the Handler
     * runnable in onNewTemporaryAlert resets it.
     */
    private static final int TEMPORARY_ALERT_DELAY_MS = 5000;

    public static final int FLIGHT_DISTANCE_RESTRICTION_UNAVAILABLE = -1;
    public static final int FLIGHT_DISTANCE_RESTRICTION_ENABLED = 0;
    public static final int FLIGHT_DISTANCE_RESTRICTION_DISABLED = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlightDistanceRestriction {
    }

    /**
     * Preference keys read by loadFromStore and written by saveToStore. Stored values are found
     * only by these exact strings, so renaming one silently drops the previously saved value, and
     * the load then falls back to the field's current default.
     */
    private static final String KEY_ALL_FLIGHTS_DURATION = "all_flights_duration";
    private static final String KEY_ANTI_FLICKERING_MODE = "anti_flickering_mode";
    private static final String KEY_AUTO_RECORD_ENABLED = "auto_record_enabled";
    private static final String KEY_BATTERY_LEVEL = "battery_level";
    protected static final String KEY_CALIBRATION_STATE = "calibration_state";
    private static final String KEY_DISTANCE_RESTRICTION_STATE = "distance_restriction_state";
    private static final String KEY_DISTANCE_RESTRICTION_STATUS = "distance_restriction_status";
    /**
     * Written as false by saveToStore. loadFromStore does not read it; it decides whether the
     * store is empty from the presence of KEY_NAME.
     */
    private static final String KEY_EMPTY = "empty";
    private static final String KEY_EXPOSITION_STATE = "exposition_state";
    private static final String KEY_FLIGHT_NUMBER = "flight_number";
    private static final String KEY_FRAME_RATE = "frame_rate";
    private static final String KEY_GPS_HARDWARE_VERSION = "gps_hardware_version";
    private static final String KEY_GPS_SOFTWARE_VERSION = "gps_software_verion";
    private static final String KEY_HIGH_PRODUCT_SERIAL = "high_product_serial";
    private static final String KEY_LAST_FLIGHT_DURATION = "last_flight_duration";
    private static final String KEY_LAST_KNOWN_LOCATION = "last_known_location";
    private static final String KEY_LAST_MOTOR_ERROR = "last_motor_error";
    private static final String KEY_LOW_PRODUCT_SERIAL = "low_product_serial";
    private static final String KEY_MAX_ALTITUDE_STATE = "max_altitude_state";
    private static final String KEY_MAX_DISTANCE_STATE = "max_distance_state";
    private static final String KEY_MAX_PITCH_STATE = "max_pitch_state";
    private static final String KEY_NAME = "name";
    private static final String KEY_PICTURE_FORMAT = "picture_format";
    private static final String KEY_RECORDING_MODE = "recording_mode";
    private static final String KEY_RECORDING_START_TIME = "recording_start_time";
    private static final String KEY_RETURN_HOME_DELAY = "return_home_delay";
    private static final String KEY_RETURN_HOME_TYPE = "return_home_type";
    private static final String KEY_RETURN_HOME_TYPE_DRONE = "return_home_type_drone";
    private static final String KEY_SATURATION_STATE = "saturation_state";
    private static final String KEY_TIME_LAPSE_ENABLED = "time_lapse_enabled";
    private static final String KEY_TIME_LAPSE_INTERVAL = "time_lapse_interval";
    private static final String KEY_VERSION = "version";
    private static final String KEY_VIDEO_RESOLUTIONS = "video_resolutions";
    private static final String KEY_WHITE_BALANCE_STATE = "white_balance_state";

    @NonNull
    private final Handler mHandler = new Handler();
    @NonNull
    protected final LocalStorage mLocalStorage;

    @NonNull
    private final ARDISCOVERY_PRODUCT_ENUM mProduct;
    @NonNull
    protected final ConnectionManager mConnectionManager;
    /**
     * Set once in the constructor from the discovery product and never changed. getAperture
     * switches on it.
     */
    private final int mType;
    /**
     * Stays true until loadFromStore finds a stored name or saveToStore runs; saveToStore sets it
     * to false before writing.
     */
    protected boolean mStoreEmpty = true;


    /**
     * Unregisters the two listeners registered by the constructor. Both are anonymous inner
     * instances that hold a reference to this model, so skipping this keeps the model reachable
     * from the location manager and the barometer.
     */
    @Override
    public void close() {
        super.close();
        if (mSmartLocationManager != null) {
            mSmartLocationManager.removeUpdates(mLocationListener);
        }
        if (mBarometer != null) {
            mBarometer.removeListener(mBarometerListener);
        }
    }

    /**
     * The location manager and the barometer are optional. When either is null, no listener is
     * registered for it, and close skips it.
     */
    protected DroneModel(@NonNull LocalStorage localStorage, @NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull ConnectionManager connectionManager, @Nullable SmartLocationManager locationManager, @Nullable Barometer barometer) {
        this.mLocalStorage = localStorage;
        this.mProduct = product;
        this.mConnectionManager = connectionManager;
        // Products not listed here, including unrecognised ones, fall through to BEBOP. For
        // example, an ANAFI4K product gives mType 4, while any other value gives 0.
        if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE) {
            mType = EVINRUDE;

        } else if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2) {
            mType = BEBOP_2;
        } else if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA) {
            mType = CHIMERA;
        } else if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ANAFI4K) {
            mType = ANAFI4K;
        } else {
            mType = BEBOP;
        }

        // The component map is created in the constructor rather than at its declaration because
        // the field is final and assigned exactly once here.
        mFlightPlanComponents = FlightPlanComponent.createComponentsMap();
        this.mBarometer = barometer;
        this.mSmartLocationManager = locationManager;
        // mLocationListener and mBarometerListener are field initializers, which Java runs before
        // this constructor body, so both are already non-null when they are registered here.
        if (mSmartLocationManager != null) {
            mSmartLocationManager.requestLocationUpdates(mLocationListener);
        }
        if (mBarometer != null) {
            mBarometer.setListener(mBarometerListener);
        }
    }

    /**
     * Each getter passes the field's current value as its default, so a missing key leaves that
     * field unchanged. The bounded, toggle, calibration and location states are final objects, so
     * the LocalStorage helpers must write into them in place instead of returning new ones.
     */
    @Override
    public void loadFromStore() {
        super.loadFromStore();
        final SharedPreferences preferences = mLocalStorage.getSharedPreferences();

        // The store counts as empty when no name was ever saved. getString with a null default
        // distinguishes this case from a stored empty name.
        mStoreEmpty = null == preferences.getString(KEY_NAME, null);
        // When no name is stored, getName() runs while mProductName is still null. It then
        // resolves from the device service or the product enum, and that value is written into
        // mProductName, which makes later getName calls return it directly.
        mProductName = preferences.getString(KEY_NAME, getName());
        mSoftwareVersion = preferences.getString(KEY_VERSION, mSoftwareVersion);
        mGpsSoftwareVersion = preferences.getString(KEY_GPS_SOFTWARE_VERSION, mGpsSoftwareVersion);
        mGpsHardwareVersion = preferences.getString(KEY_GPS_HARDWARE_VERSION, mGpsHardwareVersion);
        mHighProductSerial = preferences.getString(KEY_HIGH_PRODUCT_SERIAL, mHighProductSerial);
        mLowProductSerial = preferences.getString(KEY_LOW_PRODUCT_SERIAL, mLowProductSerial);
        mBatteryLevel = preferences.getInt(KEY_BATTERY_LEVEL, mBatteryLevel);
        mReturnHomeType = preferences.getInt(KEY_RETURN_HOME_TYPE, mReturnHomeType);
        mReturnHomeTypeDrone = preferences.getInt(KEY_RETURN_HOME_TYPE_DRONE, mReturnHomeTypeDrone);
        mFlightsNumber = preferences.getInt(KEY_FLIGHT_NUMBER, mFlightsNumber);
        mLastFlightDuration = preferences.getInt(KEY_LAST_FLIGHT_DURATION, mLastFlightDuration);
        mTotalFlightsDuration = preferences.getInt(KEY_ALL_FLIGHTS_DURATION, mTotalFlightsDuration);
        mLastMotorError = preferences.getInt(KEY_LAST_MOTOR_ERROR, mLastMotorError);
        mLocalStorage.loadDoubleBoundedState(KEY_RETURN_HOME_DELAY, mReturnHomeDelay);
        mLocalStorage.loadDoubleBoundedState(KEY_MAX_ALTITUDE_STATE, mMaxAltitudeState);
        mLocalStorage.loadDoubleBoundedState(KEY_MAX_DISTANCE_STATE, mMaxDistanceState);
        mLocalStorage.loadDoubleBoundedState(KEY_MAX_PITCH_STATE, mMaxPitchState);
        mFlightDistanceRestrictionStatus = preferences.getInt(KEY_DISTANCE_RESTRICTION_STATUS, mFlightDistanceRestrictionStatus);
        mLocalStorage.loadToggleState(KEY_DISTANCE_RESTRICTION_STATE, mDistanceRestrictionState);
        mLocalStorage.loadCalibrationState(KEY_CALIBRATION_STATE, mCalibrationState);
        mLocalStorage.loadLastKnowLocation(KEY_LAST_KNOWN_LOCATION, mPosition);
        mLocalStorage.loadDoubleBoundedState(KEY_EXPOSITION_STATE, mExpositionState);
        mLocalStorage.loadDoubleBoundedState(KEY_SATURATION_STATE, mSaturationState);
        mWhiteBalanceState = preferences.getInt(KEY_WHITE_BALANCE_STATE, mWhiteBalanceState);
        mVideoResolutions = preferences.getInt(KEY_VIDEO_RESOLUTIONS, mVideoResolutions);
        mRecordingMode = preferences.getInt(KEY_RECORDING_MODE, mRecordingMode);
        mFrameRate = preferences.getInt(KEY_FRAME_RATE, mFrameRate);
        mPictureFormat = preferences.getInt(KEY_PICTURE_FORMAT, mPictureFormat);
        mAntiFlickeringMode = preferences.getInt(KEY_ANTI_FLICKERING_MODE, mAntiFlickeringMode);
        mAutoRecordEnabled = preferences.getBoolean(KEY_AUTO_RECORD_ENABLED, mAutoRecordEnabled);
        mTimeLapseEnabled = preferences.getBoolean(KEY_TIME_LAPSE_ENABLED, mTimeLapseEnabled);
        mLocalStorage.loadDoubleBoundedState(KEY_TIME_LAPSE_INTERVAL, mTimeLapseInterval);
        mRecordingStartTime = preferences.getLong(KEY_RECORDING_START_TIME, mRecordingStartTime);
        // SystemClock.elapsedRealtime counts from device boot. A stored start time from an earlier
        // boot can exceed the current clock, for example 900000 stored against 60000 now; clamping
        // it to 60000 keeps a duration computed later as elapsedRealtime minus this value from
        // turning negative.
        mRecordingStartTime = Math.min(mRecordingStartTime, SystemClock.elapsedRealtime());
    }

    /**
     * Writes the same keys that loadFromStore reads, plus KEY_EMPTY, all in one editor. After this
     * runs, KEY_NAME holds a name, so a later loadFromStore sees a non-empty store.
     */
    @Override
    public void saveToStore() {
        super.saveToStore();
        mStoreEmpty = false;
        final SharedPreferences preferences = mLocalStorage.getSharedPreferences();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_EMPTY, false);
        // getName() writes the resolved name. When no name was set explicitly, the device-service
        // or product-enum name is stored, and on the next load it becomes mProductName.
        editor.putString(KEY_NAME, getName());
        editor.putString(KEY_VERSION, getSoftwareVersion());
        editor.putString(KEY_GPS_SOFTWARE_VERSION, getGpsSoftwareVersion());
        editor.putString(KEY_GPS_HARDWARE_VERSION, getGpsHardwareVersion());
        editor.putString(KEY_HIGH_PRODUCT_SERIAL, mHighProductSerial);
        editor.putString(KEY_LOW_PRODUCT_SERIAL, mLowProductSerial);
        editor.putInt(KEY_BATTERY_LEVEL, getBatteryLevel());
        editor.putInt(KEY_RETURN_HOME_TYPE, getReturnHomeType());
        editor.putInt(KEY_RETURN_HOME_TYPE_DRONE, getReturnHomeTypeDrone());
        editor.putInt(KEY_FLIGHT_NUMBER, getFlightNumber());
        editor.putInt(KEY_LAST_FLIGHT_DURATION, getLastFlightDuration());
        editor.putInt(KEY_ALL_FLIGHTS_DURATION, getTotalFlightsDuration());
        editor.putInt(KEY_LAST_MOTOR_ERROR, getLastMotorError());
        mLocalStorage.saveDoubleBoundedState(editor, KEY_RETURN_HOME_DELAY, getReturnHomeDelay());
        mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_ALTITUDE_STATE, getMaxAltitudeState());
        mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_DISTANCE_STATE, getMaxDistanceState());
        mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_PITCH_STATE, getMaxPitchState());
        editor.putInt(KEY_DISTANCE_RESTRICTION_STATUS, getFlightDistanceRestrictionStatus());
        mLocalStorage.saveToggleState(editor, KEY_DISTANCE_RESTRICTION_STATE, getDistanceRestrictionState());
        mLocalStorage.saveCalibrationState(editor, KEY_CALIBRATION_STATE, getCalibrationState());
        mLocalStorage.saveLastKnownLocation(editor, KEY_LAST_KNOWN_LOCATION, getPosition());
        mLocalStorage.saveDoubleBoundedState(editor, KEY_EXPOSITION_STATE, getExpositionState());
        mLocalStorage.saveDoubleBoundedState(editor, KEY_SATURATION_STATE, getSaturationState());
        editor.putInt(KEY_WHITE_BALANCE_STATE, getWhiteBalanceState());
        editor.putInt(KEY_VIDEO_RESOLUTIONS, getVideoResolutions());
        editor.putInt(KEY_RECORDING_MODE, getRecordingMode());
        editor.putInt(KEY_FRAME_RATE, getFrameRate());
        editor.putInt(KEY_PICTURE_FORMAT, getPictureFormat());
        editor.putInt(KEY_ANTI_FLICKERING_MODE, getAntiFlickeringMode());
        editor.putBoolean(KEY_AUTO_RECORD_ENABLED, isAutoRecordEnabled());
        editor.putBoolean(KEY_TIME_LAPSE_ENABLED, isTimeLapseEnabled());
        mLocalStorage.saveDoubleBoundedState(editor, KEY_TIME_LAPSE_INTERVAL, getTimeLapseInterval());
        editor.putLong(KEY_RECORDING_START_TIME, getRecordingStartTime());
        // apply() commits the editor to disk asynchronously and reports no failure, while the
        // in-memory preferences reflect the new values at once.
        editor.apply();
    }


    public int getType() {
        return mType;
    }

    @Nullable
    public ARDiscoveryDeviceService getDiscoveryDeviceService() {
        return mDeviceService;
    }

    @NonNull
    public String getName() {
        // The precedence is the explicit mProductName first, then the discovered service name,
        // then the generic name of the product enum, so a non-null string is returned whenever
        // ARDiscoveryService.getProductName returns one.
        return mProductName == null ? mDeviceService != null ? mDeviceService.getName() : ARDiscoveryService.getProductName(mProduct) : mProductName;
    }

    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mProduct;
    }

    public abstract boolean connectionProtocolEnded();

    @NonNull
    public ConnectionManager.ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public int getFlyingState() {
        return mFlyingState;
    }

    /**
     * Only TAKING_OFF (1), HOVERING (2) and FLYING (3) count as flying. LANDING (4) and
     * MOTOR_RAMPING (7) make both this method and isOnTheGround return false.
     */
    public boolean isFlying() {
        return mFlyingState == TAKING_OFF || mFlyingState == FLYING || mFlyingState == HOVERING;
    }

    /**
     * Compares mFlyingState with LANDED (0) and with the type constant EMERGENCY (5). The
     * media-state handlers use this check to decide whether a capture also counts toward
     * mMediaCountTakenDuringRun.
     */
    public boolean isOnTheGround() {
        return mFlyingState == LANDED || mFlyingState == EMERGENCY;
    }

    public int getReturnHomeStatus() {
        return mReturnHomeStatus;
    }

    public int getReturnHomeType() {
        return mReturnHomeType;
    }

    public int getReturnHomeTypeDrone() {
        return mReturnHomeTypeDrone;
    }

    @NonNull
    public DoubleBoundedState getReturnHomeDelay() {
        return mReturnHomeDelay;
    }

    @Override
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public int getMemorySizeInMByte() {
        return mMemorySizeInMByte;
    }

    public int getUsedMemorySizeInMByte() {
        return mUsedMemorySizeInMByte;
    }

    @Nullable
    public String getMassStorageName() {
        return mMassStorageName;
    }

    @Nullable
    public String getMassStoragePath() {
        return mMassStoragePath;
    }

    public boolean isMassStorageContentCmdSupported() {
        return mMassStorageContentCmdSupported;
    }

    public int getPhotoCount() {
        return mPhotoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.mPhotoCount = photoCount;
    }

    public int getVideoCount() {
        return mVideoCount;
    }

    public void setVideoCount(int videoCount) {
        this.mVideoCount = videoCount;
    }

    /**
     * Both counts start at -1, so this returns -2 until they are set. With 12 photos and 3 videos,
     * it returns 15.
     */
    public int getMediaCount() {
        return mPhotoCount + mVideoCount;
    }

    /**
     * Stores the total read count in local storage. The in-memory counts are replaced only when
     * the drone does not support the mass-storage content command, which presumably updates them
     * through another path.
     */
    public void setReadMediaCount(int photoCount, int videoCount) {
        // Rejects a negative total, for example the initial -1 and -1, so unset counts never
        // overwrite the stored read count. A mix such as 5 and -1 gives 4, which passes and is
        // saved.
        if (photoCount + videoCount < 0) {
            return;
        }
        mLocalStorage.saveReadMediaCount(photoCount + videoCount);
        if (!mMassStorageContentCmdSupported) {
            mPhotoCount = photoCount;
            mVideoCount = videoCount;
        }
    }

    public int getReadMediaCount() {
        return mLocalStorage.loadReadMediaCount();
    }

    public short getRssi() {
        return mRssi;
    }

    public int getGpsFixStatus() {
        return mGpsFixStatus;
    }

    /**
     * mGpsFixed can keep a stale true after disconnection. Checking the connection state first
     * makes this return false whenever the drone is not connected.
     */
    public boolean isGpsFixed() {
        return mConnectionState.isDroneConnected() && mGpsFixed;
    }

    public int getGpsSatelliteCount() {
        return mGpsSatelliteCount;
    }

    public boolean isLocationWithGpsFixed() {
        return mLocationWithGpsFixed;
    }

    @NonNull
    public Position getPosition() {
        return mPosition;
    }

    @Nullable
    public Position getGeofenceCenterPosition() {
        return mGeofenceCenterPosition;
    }

    public double getRelativeAltitude() {
        return mRelativeAltitude;
    }

    @NonNull
    public DoubleBoundedState getMaxAltitudeState() {
        return mMaxAltitudeState;
    }

    @NonNull
    public Position getHomePosition() {
        return mHomePosition;
    }

    public int getFlightDistanceRestrictionStatus() {
        return mFlightDistanceRestrictionStatus;
    }

    @NonNull
    public ToggleState getDistanceRestrictionState() {
        return mDistanceRestrictionState;
    }

    @NonNull
    public DoubleBoundedState getMaxDistanceState() {
        return mMaxDistanceState;
    }

    @NonNull
    public DoubleBoundedState getMaxPitchState() { return mMaxPitchState; }

    public double getSpeed() {
        return mSpeed;
    }

    public float getSpeedX() {
        return mSpeedX;
    }

    public float getSpeedY() {
        return mSpeedY;
    }

    public float getSpeedZ() {
        return mSpeedZ;
    }

    public boolean isVideoRecording() {
        return mVideoRecording;
    }

    public long getRecordingStartTime() {
        return mRecordingStartTime;
    }

    public long getLastRecordingDuration() {
        return mLastRecordingDuration;
    }

    public int getMediaRecordingState() {
        return mMediaRecordingState;
    }

    public int getPhotoCaptureState() {
        return mPhotoRecordingState;
    }

    @NonNull
    public DroneCamera getDroneCamera() {
        return mDroneCamera;
    }

    public int getDefaultCameraPan() {
        return mDefaultCameraPan;
    }

    public int getDefaultCameraTilt() {
        return mDefaultCameraTilt;
    }

    @NonNull
    public WifiBandState getWifiBandState() {return mWifiBandState;}

    @NonNull
    public WifiNameState getWifiNameState() {
        return mWifiNameState;
    }

    @NonNull
    public WifiLocalisationState getWifiLocalisationState() {
        return mWifiLocalisationState;
    }

    @Override
    @NonNull
    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    @NonNull
    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    @NonNull
    public String getGpsSoftwareVersion() {
        return mGpsSoftwareVersion;
    }

    @Nullable
    public String getGpsHardwareVersion() {
        return mGpsHardwareVersion;
    }

    @NonNull
    public String getProductSerial() {
        // Plain concatenation of the two halves. Both default to empty strings, so the result is
        // never null but may be partial or empty; isProductSerialFull tells these cases apart.
        return mHighProductSerial + mLowProductSerial;
    }

    public boolean isProductSerialFull() {
        return !TextUtils.isEmpty(mHighProductSerial) && !TextUtils.isEmpty(mLowProductSerial);
    }

    @Nullable
    protected String mProductName;

    @Nullable
    protected String mGpsHardwareVersion;

    @Nullable
    protected ARDiscoveryDeviceService mDeviceService;

    protected int mBatteryLevel;

    protected int mFlightsNumber;

    protected int mLastFlightDuration;


    protected int mTotalFlightsDuration;

    public int getFlightNumber() {
        return mFlightsNumber;
    }

    public int getLastFlightDuration() {
        return mLastFlightDuration;
    }

    public int getTotalFlightsDuration() {
        return mTotalFlightsDuration;
    }


    @NonNull
    public String getMotorSoftwareVersion() {
        return mMotorSoftwareVersion;
    }


    public int getLastMotorError() {
        return mLastMotorError;
    }

    public static final int MOTOR_UNKNOWN_STATE = -1;
    public static final int MOTOR_ERROR_NO_ERROR = 0;
    public static final int MOTOR_ERROR_EEPROM = 1;
    public static final int MOTOR_ERROR_MOTOR_STALLED = 2;
    public static final int MOTOR_ERROR_PROPELLER_SECURITY = 3;
    public static final int MOTOR_ERROR_COMMUNICATION_LOST = 4;
    public static final int MOTOR_ERROR_RC_EMERGENCY_STOP = 5;
    public static final int MOTOR_ERROR_REALTIME = 6;
    public static final int MOTOR_ERROR_MOTOR_SETTING = 7;
    public static final int MOTOR_ERROR_TEMPERATURE = 8;
    public static final int MOTOR_ERROR_BATTERY_VOLTAGE = 9;
    public static final int MOTOR_ERROR_LIPO_CELLS = 10;
    public static final int MOTOR_ERROR_MOSFET = 11;
    public static final int MOTOR_ERROR_BOOTLOADER = 12;
    public static final int MOTOR_ERROR_ASSERT = 13;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MotorState {
    }

    /**
     * Maps the MOTOR_ERROR_ values to display strings. MOTOR_UNKNOWN_STATE (-1), which is also the
     * initial mLastMotorError, and any other unmapped value fall into the default and return
     * R.string.unknown.
     */
    @StringRes
    public int getMotorErrorStringId(int motorError) {
        switch (motorError) {
            case MOTOR_ERROR_NO_ERROR:
                return R.string.hyphen;
            case MOTOR_ERROR_EEPROM:
                return R.string.failed_to_access_memory;
            case MOTOR_ERROR_MOTOR_STALLED:
                return R.string.motor_stalled;
            case MOTOR_ERROR_PROPELLER_SECURITY:
                return R.string.propeller_safety_cutout_triggered;
            case MOTOR_ERROR_COMMUNICATION_LOST:
                return R.string.failed_to_communicate_with_motor;
            case MOTOR_ERROR_RC_EMERGENCY_STOP:
                return R.string.emergency_stop;
            case MOTOR_ERROR_REALTIME:
                return R.string.motor_controller_error_;
            case MOTOR_ERROR_MOTOR_SETTING:
                return R.string.incorrect_value_in_motor_settings;
            case MOTOR_ERROR_TEMPERATURE:
                return R.string.temperature_error;
            case MOTOR_ERROR_BATTERY_VOLTAGE:
                return R.string.battery_voltage_out_of_bounds;
            case MOTOR_ERROR_LIPO_CELLS:
                return R.string.wrong_battery_cell_count;
            case MOTOR_ERROR_MOSFET:
                return R.string.motor_stage_broken;
            case MOTOR_ERROR_BOOTLOADER:
                return R.string.bootloader_error;
            case MOTOR_ERROR_ASSERT:
                return R.string.assert_error;
            default:
                return R.string.unknown;
        }
    }

    @NonNull
    public CalibrationState getCalibrationState() {
        return mCalibrationState;
    }

    public boolean isFlatTrimAllowed() {
        return mFlatTrimAllowed;
    }

    @NonNull
    public DoubleBoundedState getExpositionState() {
        return mExpositionState;
    }

    @NonNull
    public DoubleBoundedState getSaturationState() {
        return mSaturationState;
    }

    public int getWhiteBalanceState() {
        return mWhiteBalanceState;
    }

    public int getRecordingMode() {
        return mRecordingMode;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getPictureFormat() {
        return mPictureFormat;
    }

    /**
     * Returns display text chosen by mType. Because the constructor only assigns one of the five
     * listed types, the result is either "2.2" for BEBOP or "2.3" for the rest.
     */
    @NonNull
    public String getAperture() {
        switch (mType) {
            case BEBOP:
                return "2.2";
            case BEBOP_2:
            case CHIMERA:
            case EVINRUDE:
            case ANAFI4K:
                return "2.3";
            default:
                return "";
        }
    }

    public int getVideoResolutions() {
        return mVideoResolutions;
    }

    /**
     * When the drone has not reported a resolution yet (UNKNOWN, -1), the subclass's
     * getDefaultVideoResolutions supplies one, so callers always get a concrete value.
     */
    public int getVideoResolutionsWithDefault() {
        return mVideoResolutions == UNKNOWN ? getDefaultVideoResolutions() : mVideoResolutions;
    }

    public int getVideoStreamMode() {
        return mVideoStreamMode;
    }

    public int getAntiFlickeringMode() {
        return mAntiFlickeringMode;
    }

    public boolean isAntiflickeringCmdSupported() {
        return mIsAntiflickeringCmdSupported;
    }

    public boolean isAutoRecordEnabled() {
        return mAutoRecordEnabled;
    }

    public boolean isTimeLapseEnabled() {
        return mTimeLapseEnabled;
    }

    @NonNull
    public DoubleBoundedState getTimeLapseInterval() {
        return mTimeLapseInterval;
    }
    /**
     * Rebuilds mAuthChannelFinalList from mAuthorizedWifiChannels for the current indoor or
     * outdoor mode. The list is cleared first so repeated calls do not accumulate duplicates, and
     * it must run again whenever either the channel list or the localisation mode changes.
     */
    protected void filterAuthorizedChannels(){
        mAuthChannelFinalList.clear();
        for (WifiChannelInfo wifiChannelInfo : mAuthorizedWifiChannels) {
            // A channel allowed both indoors and outdoors always passes. Otherwise it must be
            // allowed in the current mode: in outdoor mode an indoor-only channel is dropped, and
            // indoors an outdoor-only channel is dropped.
            if ((wifiChannelInfo.indoorAllowed && wifiChannelInfo.outdoorAllowed) ||
                    (mWifiLocalisationState.isInOutdoorMode() && wifiChannelInfo.outdoorAllowed) ||
                    (!mWifiLocalisationState.isInOutdoorMode() && wifiChannelInfo.indoorAllowed)) {
                mAuthChannelFinalList.add(wifiChannelInfo);
            }
        }
        // Sorts by the natural ordering of WifiChannelInfo, which must implement Comparable for
        // this call to compile.
        Collections.sort(mAuthChannelFinalList);
    }

    @VideoResolutions
    protected abstract int getDefaultVideoResolutions();

    public static final int MAVLINK_STATE_UNKNOWN = -1;
    public static final int MAVLINK_STATE_PLAYING = 0;
    public static final int MAVLINK_STATE_PAUSED = 1;
    public static final int MAVLINK_STATE_STOPPED = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MavlinkPlayingState {
    }

    public int getFlightPlanMavlinkPlayingState() {
        return mFlightPlanMavlinkPlayingState.getState();
    }

    /**
     * A paused flight plan counts as active together with a playing one. Stopped and unknown
     * states do not.
     */
    public boolean isFlightPlanActive() {
        final int state = mFlightPlanMavlinkPlayingState.getState();
        return state == MAVLINK_STATE_PLAYING || state == MAVLINK_STATE_PAUSED;
    }

    /**
     * Returns the numeric value of the SDK enum instead of the mapped MAVLINK_STATE_ constant, so
     * the unknown enum value comes through as its own raw number.
     */
    public int getFlightPlanMavlinkPlayingRawState() {
        return mFlightPlanMavlinkPlayingState.getRawValue();
    }

    protected boolean mFlightPlanSupported = false;

    public boolean isFlightPlanSupported() {
        return mFlightPlanSupported;
    }

    @NonNull
    protected String mRunId = "";

    @NonNull
    public String getRunId() {
        return mRunId;
    }

    protected int mMediaCountTakenDuringRun;

    public int getMediaCountTakenDuringRun() {
        return mMediaCountTakenDuringRun;
    }

    public void setMediaCountTakenDuringRun(int mediaCountTakenDuringRun) {
        mMediaCountTakenDuringRun = mediaCountTakenDuringRun;
    }

    /**
     * Only zeroes the counter that the media-state handlers increment while the drone is not on
     * the ground. The run id is left as it is.
     */
    public void resetRunMediasInfo() {
        mMediaCountTakenDuringRun = 0;
    }

    @NonNull
    public Map<String, FlightPlanComponent> getFlightPlanComponents() {
        return mFlightPlanComponents;
    }

    /**
     * Marks every component's state as true. The map itself is untouched, so its keys survive the
     * reset.
     */
    public void resetComponentsState() {
        for (FlightPlanComponent flightPlanComponent : mFlightPlanComponents.values()) {
            flightPlanComponent.setState(true);
        }
    }

    public abstract void cancelLanding();

    public abstract void takeOff();

    public abstract void land();

    public abstract void emergencyStop();

    public abstract void takePicture();

    public abstract void startMediaRecording();

    public abstract void stopMediaRecording();

    public abstract void panCameraAt(float panSpeed);


    public abstract void tiltCameraAt(float tiltSpeed);

    public abstract void resetCamera();


    public abstract void pitchAt(float pitch);

    public abstract void rollAt(float roll);

    public abstract void yawTo(float yaw);

    public abstract void throttleAt(float speed);

    public abstract void validateFlatTrim();

    public abstract void restartNetworkScan();

    public abstract void restartNetworkAuthorizedCountryScan();

    public abstract void requestFollowMeReframing(int tiltPower, int panPower);

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners from inside onAppCommand
     * without a ConcurrentModificationException. The loop then iterates over a snapshot of the
     * list taken when it started.
     */
    @NonNull
    private final CopyOnWriteArrayList<AppCommandListener> mAppCommandListeners = new CopyOnWriteArrayList<>();

    /**
     * addIfAbsent keeps one entry per listener, so a listener registered twice still receives each
     * command only once.
     */
    public final void addAppCommandListener(@NonNull AppCommandListener listener) {
        mAppCommandListeners.addIfAbsent(listener);
    }

    public final void removeAppCommandListener(@NonNull AppCommandListener listener) {
        mAppCommandListeners.remove(listener);
    }

    public void notifyAppCommandListener(@AppCommand int command) {
        for (AppCommandListener listener : mAppCommandListeners) {
            listener.onAppCommand(command);
        }
    }

    public interface AppCommandListener {
        void onAppCommand(@AppCommand int command);
    }


    /**
     * Holds a single listener rather than a list; setting a new one replaces the previous one, and
     * setting null clears it.
     */
    @Nullable
    protected OnSpeedBridleListener mSpeedBridleListener;

    public void setOnSpeedBridleListener(@Nullable OnSpeedBridleListener onSpeedBridleListener) {
        mSpeedBridleListener = onSpeedBridleListener;
    }

    public interface OnSpeedBridleListener {
        void onSpeedBridle();
    }

    @Nullable
    public abstract String getCpuId();

    public abstract void startAlertSound();

    public abstract void stopAlertSound();

    /**
     * Shared by the FPV recording alert in onVideoStateChanged and the temporary alerts posted by
     * onNewTemporaryAlert.
     */
    @NonNull
    protected final AlertContainer mAlertContainer = new AlertContainer();

    @NonNull
    public AlertContainer getAlertContainer() {
        return mAlertContainer;
    }

    public int getAlertSoundState() {
        return mAlertSoundState;
    }

    public float getLastPitch() {
        return mLastPitch;
    }

    public float getLastRoll() {
        return mLastRoll;
    }

    public float getLastYaw() {
        return mLastYaw;
    }

    public float getLastGaz() {
        return mLastGaz;
    }

    /**
     * Sends the axis value through the subclass's pitchAt, then recomputes the activation flag
     * from all four mLast* values. The flag is only correct if pitchAt has already updated
     * mLastPitch when it returns; the three sibling methods below follow the same order.
     */
    public void pitchAtWithCommandsActivation(float pitch) {
        pitchAt(pitch);

        checkCommandsActivation();
    }

    public void rollAtWithCommandsActivation(float roll) {
        rollAt(roll);

        checkCommandsActivation();
    }

    public void yawToWithCommandsActivation(float yaw) {
        yawTo(yaw);

        checkCommandsActivation();
    }

    public void throttleAtWithCommandsActivation(float gaz) {
        throttleAt(gaz);

        checkCommandsActivation();
    }

    /**
     * Any non-zero axis activates the commands. Pitch 0, roll 0.3, yaw 0 and gaz 0 request true;
     * all four at 0 request false. The request is sent on every call, even when the result has not
     * changed.
     */
    private void checkCommandsActivation() {
        requestCommandsActivationChanged(mLastPitch != 0 || mLastRoll != 0 || mLastYaw != 0 || mLastGaz != 0);
    }

    public abstract void requestCommandsActivationChanged(boolean activated);

    /**
     * Base defaults for products without these features: 0 for the modes, and null for the
     * follow-me containers, the target trajectory and the RC controller model. Subclasses override
     * them where supported.
     */
    public int getPilotingMode() {
        return 0;
    }

    public int getFollowMeState() {
        return 0;
    }

    public int getBehaviorMode() {
        return 0;
    }

    @Nullable
    public FollowMeDroneRequests getFollowMeRequirementContainer() {
        return null;
    }

    @Nullable
    public FollowMeDroneRequests getFollowMeImprovementContainer() {
        return null;
    }

    @Nullable
    public Trajectory getTargetTrajectory() {
        return null;
    }

    @Nullable
    public RcControllerModel getRcControllerModel() {
        return null;
    }

    protected int mDefaultCameraPan;
    protected int mDefaultCameraTilt;

    protected boolean mVideoRecording;
    protected long mRecordingStartTime;
    protected long mLastRecordingDuration;

    /**
     * Video recording starts as MEDIA_RECORDING_UNKNOWN, while photo capture below starts as
     * READY. This start value matters: onVideoStateChanged resets the start time only after a
     * transition from STOPPED, and onPhotoStateChanged counts a photo only after a transition from
     * UNAVAILABLE.
     */
    @MediaRecordingState
    protected int mMediaRecordingState = MEDIA_RECORDING_UNKNOWN;
    @PhotoCaptureState
    protected int mPhotoRecordingState = PHOTO_CAPTURE_READY;
    @Nullable
    protected String mMassStorageIdKey;

    @Nullable
    protected String mMassStorageName;

    @Nullable
    protected String mMassStoragePath;

    protected boolean mMassStorageContentCmdSupported = false;

    /**
     * -1 marks a count that has not been received yet. setReadMediaCount refuses to save while the
     * photo and video values still sum to a negative number.
     */
    protected int mPhotoCount = -1;
    protected int mVideoCount = -1;
    protected int mPudCount = -1;
    protected int mCrashLogCount = -1;

    protected int mMemorySizeInMByte = 0;
    protected int mUsedMemorySizeInMByte = 0;

    protected short mRssi = 0;
    protected boolean mGpsFixed;
    protected int mGpsSatelliteCount;
    protected boolean mLocationWithGpsFixed;

    @Nullable
    protected Location mControllerLocation;
    @Nullable
    protected Position mGeofenceCenterPosition;

    @NonNull
    protected final DroneCamera mDroneCamera = new DroneCamera();

    protected final WifiBandState mWifiBandState = new WifiBandState();

    @NonNull
    protected final WifiNameState mWifiNameState = new WifiNameState();

    @NonNull
    protected final List<WifiNetworkStatus> mWifiList = new ArrayList<>();

    /**
     * mAuthorizedWifiChannels holds every channel the drone reports; mAuthChannelFinalList is the
     * filtered and sorted view rebuilt by filterAuthorizedChannels.
     */
    @NonNull
    protected final List<WifiChannelInfo> mAuthorizedWifiChannels = new ArrayList<>();

    @NonNull
    protected final List<WifiChannelInfo> mAuthChannelFinalList = new ArrayList<>();

    @NonNull
    protected final WifiLocalisationState mWifiLocalisationState = new WifiLocalisationState();

    /**
     * Updated in place and never replaced; getPosition returns this same object, and loadFromStore
     * and saveToStore persist it as the last known location.
     */
    protected final Position mPosition = new Position();
    @NonNull
    protected final Position mHomePosition = new Position();

    @NonNull
    protected final CalibrationState mCalibrationState = new CalibrationState();
    protected boolean mFlatTrimAllowed = true;

    @NonNull
    protected final DoubleBoundedState mExpositionState = DoubleBoundedState.copyOf(DronePreset.EXPOSITION_STATE);

    @NonNull
    protected final DoubleBoundedState mSaturationState = DoubleBoundedState.copyOf(DronePreset.SATURATION_STATE);

    @WhiteBalanceState
    protected int mWhiteBalanceState = WHITE_BALANCE_AUTO;

    @RecordingMode
    protected int mRecordingMode = DroneModel.RECORDING_MODE_UNKNOWN;

    @FrameRate
    protected int mFrameRate = DroneModel.FRAME_RATE_UNKNOWN;

    @PictureFormat
    protected int mPictureFormat = PICTURE_FORMAT_SNAPSHOT;

    @VideoResolutions
    protected int mVideoResolutions = VIDEO_RESOLUTIONS_UNKNOWN;

    @VideoStreamMode
    protected int mVideoStreamMode = VIDEO_STREAM_MODE_UNKNOWN;

    @AntiFlickeringMode
    protected int mAntiFlickeringMode = ANTI_FLICKERING_AUTO;

    protected boolean mIsAntiflickeringCmdSupported = false;

    protected boolean mAutoRecordEnabled = true;
    protected boolean mTimeLapseEnabled = false;
    @NonNull
    protected final DoubleBoundedState mTimeLapseInterval = DoubleBoundedState.copyOf(DronePreset.TIME_LAPSE_INTERVAL);

    /**
     * Wraps the raw flight-plan enum reported by the drone; the getters map it through getState to
     * the MAVLINK_STATE_ constants.
     */
    protected final FlightPlanMavlinkPlayState mFlightPlanMavlinkPlayingState = new FlightPlanMavlinkPlayState();

    public abstract void playMavlink(@NonNull String filePath);

    public abstract void pauseMavlink();

    public abstract void stopMavlink();

    /**
     * Stores the last reported flight-plan playing state and starts from the SDK's unknown enum
     * value, which reset() restores.
     */
    public static class FlightPlanMavlinkPlayState {
        @NonNull
        private ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM mState = ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM.eARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_UNKNOWN_ENUM_VALUE;

        /**
         * Returns true only when the state differs from the stored one, so callers can skip
         * notifications when the same state is reported again.
         */
        public boolean update(@NonNull ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM state) {
            boolean updated = false;
            if (mState != state) {
                updated = true;
                mState = state;
            }
            return updated;
        }

        public void reset() {
            mState = ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM.eARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_UNKNOWN_ENUM_VALUE;
        }

        public int getRawValue() {
            return mState.getValue();
        }

        /**
         * Private but reachable from DroneModel because it is nested there. PLAYING, PAUSED and
         * STOPPED map to their constants; the unknown enum value and any other value give
         * MAVLINK_STATE_UNKNOWN.
         */
        @MavlinkPlayingState
        private int getState() {
            switch (mState) {
                case ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_STOPPED:
                    return MAVLINK_STATE_STOPPED;
                case ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_PLAYING:
                    return MAVLINK_STATE_PLAYING;
                case ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_PAUSED:
                    return MAVLINK_STATE_PAUSED;
                default:
                    return MAVLINK_STATE_UNKNOWN;
            }
        }
    }

    @NonNull
    protected final Map<String, FlightPlanComponent> mFlightPlanComponents;

    @NonNull
    protected String mSoftwareVersion = "0.0.0";
    @NonNull
    protected String mHardwareVersion = "HW_00";
    @NonNull
    protected String mGpsSoftwareVersion = "";
    @NonNull
    protected String mHighProductSerial = "";
    @NonNull
    protected String mLowProductSerial = "";

    @NonNull
    protected String mMotorSoftwareVersion = "";
    protected int mLastMotorError = UNKNOWN;

    protected float mLastPitch;
    protected float mLastRoll;
    protected float mLastYaw;
    protected float mLastGaz;


    @Nullable
    protected final Barometer mBarometer;
    @Nullable
    protected final SmartLocationManager mSmartLocationManager;

    @NonNull
    private final SmartLocationManager.Listener mLocationListener = new SmartLocationManager.Listener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onControllerLocationChanged(Location location) {
            // The comparison is by reference. A repeated delivery of the same Location object is
            // ignored, but a new object with identical coordinates still triggers
            // userChangedUserGPSData.
            if (mControllerLocation != location) {
                mControllerLocation = location;
                userChangedUserGPSData();
            }
        }

        @Override
        public void onRotationChanged(float rotation) {
        }

        @Override
        public void onHomeLocationChanged(Location location) {
        }
    };

    /**
     * Called by field initializers further down, while DroneModel is still being constructed.
     * Overrides therefore run before the subclass's constructor body and its own field
     * initializers, and must not depend on subclass instance state.
     */
    @NonNull
    public abstract DoubleBoundedState getMaxAltitudePreset();

    @NonNull
    public abstract DoubleBoundedState getMaxDistancePreset();

    public abstract boolean isRollStabilizationSupported();

    @NonNull
    public abstract DoubleBoundedState getReturnHomeDelayPreset();

    @NonNull
    public abstract DoubleBoundedState getMaxPitchPreset();

    public abstract boolean isFollowMeSupported();

    /**
     * Numeric flying states stored in mFlyingState. isFlying and isOnTheGround classify them, and
     * the model starts at LANDED.
     */
    public static final int FLYING = 3;
    public static final int HOVERING = 2;
    public static final int TAKING_OFF = 1;
    public static final int LANDING = 4;
    public static final int LANDED = 0;
    public static final int MOTOR_RAMPING = 7;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlyingState {
    }

    public static final int RETURN_HOME_UNKNOWN = UNKNOWN;
    public static final int RETURN_HOME_AVAILABLE = 0;
    public static final int RETURN_HOME_IN_PROGRESS = 1;
    public static final int RETURN_HOME_UNAVAILABLE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReturnHomeStatus {
    }

    public static final int RETURN_HOME_TYPE_UNKNOWN = UNKNOWN;
    public static final int RETURN_HOME_TYPE_TAKE_OFF_POSITION = 0;
    public static final int RETURN_HOME_TYPE_PILOT_POSITION = 1;
    public static final int RETURN_HOME_TYPE_FOLLOWEE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReturnHomeType {
    }

    public static final int RETURN_HOME_TYPE_DRONE_UNKNOWN = UNKNOWN;
    public static final int RETURN_HOME_TYPE_DRONE_TAKE_OFF_POSITION = 0;
    public static final int RETURN_HOME_TYPE_DRONE_PILOT_POSITION = 1;
    public static final int RETURN_HOME_TYPE_DRONE_FIRST_FIX = 2;


    @Retention(RetentionPolicy.SOURCE)
    public @interface ReturnHomeDroneStatus {
    }

    public static final double RETURN_HOME_MIN_DELAY = 0.0;
    public static final double RETURN_HOME_MAX_DELAY = 120.0;

    @ReturnHomeStatus
    protected int mReturnHomeStatus = RETURN_HOME_UNAVAILABLE;

    @ReturnHomeType
    protected int mReturnHomeType = RETURN_HOME_TYPE_TAKE_OFF_POSITION;

    @ReturnHomeDroneStatus
    protected int mReturnHomeTypeDrone = RETURN_HOME_TYPE_DRONE_TAKE_OFF_POSITION;

    /**
     * Java runs this initializer, and the three below, in declaration order during DroneModel
     * construction, calling the abstract preset getters before any subclass field is set.
     */
    @NonNull
    protected final DoubleBoundedState mReturnHomeDelay = DoubleBoundedState.copyOf(this.getReturnHomeDelayPreset());

    protected final DoubleBoundedState mMaxAltitudeState = DoubleBoundedState.copyOf(this.getMaxAltitudePreset());
    protected final DoubleBoundedState mMaxDistanceState = DoubleBoundedState.copyOf(this.getMaxDistancePreset());

    protected final DoubleBoundedState mMaxPitchState = DoubleBoundedState.copyOf(this.getMaxPitchPreset());


    protected double mRelativeAltitude;
    protected float mSpeedX;
    protected float mSpeedY;
    protected float mSpeedZ;
    protected double mSpeed;

    @FlyingState
    protected int mFlyingState = LANDED;

    @NonNull
    protected ConnectionManager.ConnectionState mConnectionState = ConnectionManager.ConnectionState.STATE_NOT_CONNECTED;

    /**
     * Mutable drone position: a Location for latitude, longitude, altitude and time, plus separate
     * yaw, roll and pitch values. Each update method reports whether anything changed.
     */
    public static class Position implements Cloneable {

        private final Location mLocation;
        private double mYaw;
        private double mRoll;
        private double mPitch;

        public Position() {
            mLocation = new Location("Drone Location");
        }

        /**
         * The time field stays at the Location default, so a position built this way compares
         * unequal to any later update that carries a real timestamp.
         */
        public Position(double lat, double lng, double alt) {
            mLocation = new Location("Drone Location");
            this.mLocation.setLatitude(lat);
            this.mLocation.setLongitude(lng);
            this.mLocation.setAltitude(alt);
        }

        /**
         * Uses |= instead of || so that all four update methods run even after an earlier one has
         * reported a change. With short-circuiting, a changed location would leave the angles
         * stale.
         */
        public boolean update(@NonNull Position position) {
            boolean updated = false;
            final Location location = position.getLocation();

            updated |= this.updateLocation(location.getLatitude(), location.getLongitude(), position.getAltitude(), location.getTime());
            updated |= this.updateYaw(position.getYaw());
            updated |= this.updateRoll(position.getRoll());
            updated |= this.updatePitch(position.getPitch());

            return updated;
        }

        /**
         * Exact double comparisons. Any difference in one of the four values rewrites all of them,
         * and a changed timestamp alone counts as an update.
         */
        public boolean updateLocation(double latitude, double longitude, double altitude, long time) {
            boolean updated = false;
            if (mLocation.getLatitude() != latitude || mLocation.getLongitude() != longitude || mLocation.getAltitude() != altitude || mLocation.getTime() != time) {
                updated = true;
                mLocation.setLatitude(latitude);
                mLocation.setLongitude(longitude);
                mLocation.setAltitude(altitude);
                mLocation.setTime(time);
            }

            return updated;
        }

        public boolean updateYaw(double yaw) {
            boolean updated = false;

            if (mYaw != yaw) {
                updated = true;
                mYaw = yaw;
            }
            return updated;
        }

        public boolean updateRoll(double roll) {
            boolean updated = false;

            if (mRoll != roll) {
                updated = true;
                mRoll = roll;
            }
            return updated;
        }

        public boolean updatePitch(double pitch) {
            boolean updated = false;
            if (mPitch != pitch) {
                updated = true;
                mPitch = pitch;
            }

            return updated;
        }

        @NonNull
        public Location getLocation() {
            return mLocation;
        }

        public double getYaw() {
            return mYaw;
        }

        public double getRoll() {
            return mRoll;
        }

        public double getPitch() {
            return mPitch;
        }

        public double getLatitude() {
            return mLocation.getLatitude();
        }

        public double getLongitude() {
            return mLocation.getLongitude();
        }

        public double getAltitude() {
            return mLocation.getAltitude();
        }

        /**
         * Builds a fresh Location and copies latitude, longitude, altitude, time and the three
         * angles, so later changes to either object do not affect the other. Other Location
         * fields, such as accuracy, are not copied.
         */
        @Override
        public Position clone() {
            final Position position = new Position();
            position.mLocation.setLatitude(mLocation.getLatitude());
            position.mLocation.setLongitude(mLocation.getLongitude());
            position.mLocation.setAltitude(mLocation.getAltitude());
            position.mLocation.setTime(mLocation.getTime());
            position.mPitch = mPitch;
            position.mRoll = mRoll;
            position.mYaw = mYaw;

            return position;
        }
    }

    /**
     * Target position and velocity in north, east and down components; updates report whether any
     * value changed.
     */
    public static class Trajectory {
        @NonNull
        private final Location mLocation;
        private double mNorthSpeed;
        private double mEastSpeed;
        private double mDownSpeed;

        public Trajectory() {
            mLocation = new Location("Target Location");
        }

        public Trajectory(double lat, double lng, double alt, double speedNorth, double speedEast, double speedDown) {
            mLocation = new Location("Target Location");
            update(lat, lng, alt, speedNorth, speedEast, speedDown);
        }

        public Trajectory(double lat, double lng, double alt) {
            this(lat, lng, alt, 0, 0, 0);
        }

        public boolean update(@NonNull Trajectory trajectory) {
            Location location = trajectory.getLocation();
            return update(location.getLatitude(), location.getLongitude(), location.getAltitude(), trajectory.getNorthSpeed(), trajectory.getEastSpeed(), trajectory.getDownSpeed());
        }

        /**
         * Updates the location first, then the three speeds as a group. The call returns true if
         * either part changed, for example a location that stays the same with a north speed going
         * from 0 to 1.5.
         */
        public boolean update(double lat, double lng, double alt, double speedNorth, double speedEast, double speedDown) {
            boolean updated = updateLocation(lat, lng, alt);

            if (mNorthSpeed != speedNorth || mEastSpeed != speedEast || mDownSpeed != speedDown) {
                updated = true;
                mNorthSpeed = speedNorth;
                mEastSpeed = speedEast;
                mDownSpeed = speedDown;
            }
            return updated;
        }

        /**
         * Unlike Position.updateLocation, this ignores time, so only latitude, longitude or
         * altitude differences count as changes.
         */
        public boolean updateLocation(double lat, double lng, double alt) {
            boolean updated = false;
            if (mLocation.getLatitude() != lat || mLocation.getLongitude() != lng || mLocation.getAltitude() != alt) {
                updated = true;
                mLocation.setLatitude(lat);
                mLocation.setLongitude(lng);
                mLocation.setAltitude(alt);
            }

            return updated;
        }

        @NonNull
        public Location getLocation() {
            return mLocation;
        }

        public double getNorthSpeed() {
            return mNorthSpeed;
        }

        public double getEastSpeed() {
            return mEastSpeed;
        }

        public double getDownSpeed() {
            return mDownSpeed;
        }

        public double getLatitude() {
            return mLocation.getLatitude();
        }

        public double getLongitude() {
            return mLocation.getLongitude();
        }

        public double getAltitude() {
            return mLocation.getAltitude();
        }

        /**
         * Copies coordinates and speeds into a fresh Location; the timestamp is not copied.
         */
        @Override
        public Trajectory clone() {
            final Trajectory trajectory = new Trajectory();
            trajectory.mLocation.setLatitude(mLocation.getLatitude());
            trajectory.mLocation.setLongitude(mLocation.getLongitude());
            trajectory.mLocation.setAltitude(mLocation.getAltitude());
            trajectory.mNorthSpeed = mNorthSpeed;
            trajectory.mEastSpeed = mEastSpeed;
            trajectory.mDownSpeed = mDownSpeed;

            return trajectory;
        }
    }

    @GpsFixStatus
    protected int mGpsFixStatus = GPS_NOT_FIXED;

    @FlightDistanceRestriction
    protected int mFlightDistanceRestrictionStatus = FLIGHT_DISTANCE_RESTRICTION_ENABLED;

    @NonNull
    protected final ToggleState mDistanceRestrictionState = ToggleState.copyOf(DronePreset.DISTANCE_RESTRICTION_STATE);

    @AlertSoundState
    protected int mAlertSoundState = ALERT_SOUND_UNKNOWN;
    /**
     * Set only by updateFlightPlanLockState and read through isFlightPlanLocked.
     */
    private boolean mFlightPlanLocked = false;

    public boolean isFlightPlanLocked() {
        return mFlightPlanLocked;
    }

    @NonNull
    private final Barometer.Listener mBarometerListener = new Barometer.Listener() {
        @Override
        public void onChange(float altitude, long time) {
            userChangedUserBaroData(altitude, time);
        }
    };

    public abstract void shouldBlockBeyondMaxDistance(boolean distanceRestrictionEnabled);

    public abstract void setMaxDistance(final double max);

    public abstract void setMaxAltitude(final double max);

    public abstract void setMaxPitch(final double max);

    public abstract void startReturnHome();


    public abstract void stopReturnHome();

    public static final int UNKNOWN_WIFI_BAND_AUTH = -1;
    public static final int WIFI_BAND_AUTO_2_4GHZ = 0;
    public static final int WIFI_BAND_AUTO_5GHZ = 1;
    public static final int WIFI_BAND_AUTO_ALL = 2;
    public static final int WIFI_BAND_MANUAL = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiType {
    }

    public static final int UNKNOWN_WIFI_SECURITY = -1;
    public static final int WIFI_SECURITY_OPEN = 0;
    public static final int WIFI_SECURITY_WPA2 = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiSecurity {
    }

    public abstract void setWifiChannel(int band, int channel);

    public abstract void setWifiBandType(int bandType);

    public abstract void setWifiSecurity(int securityType, @NonNull String passPhrase);

    public abstract void setName(@NonNull String drone_name);

    public abstract void setOutdoorMode(boolean outdoor);

    public abstract void setWifiCountry(@NonNull WifiCountry wifiCountry);

    public abstract void userChangedUserBaroData(float altitude, long time);

    public abstract void userChangedUserGPSData();

    public abstract void startMagnetoCalibration();

    public abstract void stopMagnetoCalibration();

    public abstract void setVideoStreamMode(@VideoStreamMode int streamMode);

    public abstract void setAutoRecord(boolean enable);

    public abstract void setTimeLapse(boolean enable);

    public abstract void setTimeLapseInterval(float interval);

    public abstract void setImageExposition(float value);

    public abstract void setImageSaturation(float value);

    public abstract void setWhiteBalanceState(@WhiteBalanceState int whiteBalance);

    public abstract void setRecordingMode(@RecordingMode int recordingMode);

    public abstract void setFrameRate(@FrameRate int frameRate);

    public abstract void setPictureFormat(@PictureFormat int pictureFormat);

    public abstract void setVideoResolutions(@VideoResolutions int videoResolutions);

    public abstract void setAntiFlickeringMode(@AntiFlickeringMode int mode);

    public abstract void stopVideoStreaming();

    public abstract boolean startVideoStreaming();

    /**
     * Translates the SDK motor error enum into the MOTOR_ERROR_ constants that
     * getMotorErrorStringId understands. Unmapped values give MOTOR_UNKNOWN_STATE.
     */
    protected int getMotorState(ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM motorErrorStateEnum) {
        switch (motorErrorStateEnum) {
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_NOERROR:
                return MOTOR_ERROR_NO_ERROR;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERROREEPROM:
                return MOTOR_ERROR_EEPROM;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORMOTORSTALLED:
                return MOTOR_ERROR_MOTOR_STALLED;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORPROPELLERSECURITY:
                return MOTOR_ERROR_PROPELLER_SECURITY;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORCOMMLOST:
                return MOTOR_ERROR_COMMUNICATION_LOST;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORRCEMERGENCYSTOP:
                return MOTOR_ERROR_RC_EMERGENCY_STOP;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORREALTIME:
                return MOTOR_ERROR_REALTIME;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORMOTORSETTING:
                return MOTOR_ERROR_MOTOR_SETTING;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORTEMPERATURE:
                return MOTOR_ERROR_TEMPERATURE;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORBATTERYVOLTAGE:
                return MOTOR_ERROR_BATTERY_VOLTAGE;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORLIPOCELLS:
                return MOTOR_ERROR_LIPO_CELLS;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORMOSFET:
                return MOTOR_ERROR_MOSFET;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORBOOTLOADER:
                return MOTOR_ERROR_BOOTLOADER;
            case ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ERRORASSERT:
                return MOTOR_ERROR_ASSERT;
            default:
                return MOTOR_UNKNOWN_STATE;
        }
    }

    public abstract void setReturnHomeType(int returnHomeType);

    public abstract void setReturnHomeDelay(short returnHomeDelay);

    public abstract void reboot();

    /**
     * A null bundle leaves the lock state unchanged and returns false.
     */
    protected boolean updateFlightPlanLockState(@Nullable Bundle flightPlanStateBundle) {
        boolean updated = false;
        if (flightPlanStateBundle != null) {
            // Only a stored byte equal to 1 means locked. Any other byte, or a missing key, which
            // reads as the default 0, means unlocked.
            final boolean state = flightPlanStateBundle.getByte("DeviceControllerFlightPlanStateLockStateChangedNotificationLockStateKey", (byte) 0) == 1;
            if (state != mFlightPlanLocked) {
                mFlightPlanLocked = state;
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Returns true only when a non-empty value different from the stored high half arrives.
     */
    protected boolean updateProductSerialHigh(@Nullable Bundle productSerialHighBundle) {
        boolean updated = false;
        if (null != productSerialHighBundle) {
            // get the high serial number
            final String serialHigh = productSerialHighBundle.getString("DeviceControllerSettingsStateProductSerialHighChangedNotificationHighKey", null);
            // A null or empty serial is ignored, so once a half is set it cannot be cleared
            // through this path.
            if ((!TextUtils.isEmpty(serialHigh)) && (!mHighProductSerial.equals(serialHigh))) {
                // update the serial number
                mHighProductSerial = serialHigh;
                updated = true;
                // The full serial is registered only after both halves are known. If the high half
                // "AB" arrives while the low half is empty, nothing is registered; when the low
                // half "12" arrives later, updateProductSerialLow registers "AB12".
                if (!TextUtils.isEmpty(mLowProductSerial)) {
                    DataCollection.registerSerial(mHighProductSerial + mLowProductSerial);
                }
            }
        }
        return updated;
    }

    /**
     * Mirror of updateProductSerialHigh for the low half: empty values are ignored, and
     * registration waits until the high half is present.
     */
    protected boolean updateProductSerialLow(@Nullable Bundle productSerialLowBundle) {
        boolean updated = false;
        if (null != productSerialLowBundle) {
            // get the low serial number
            final String serialLow = productSerialLowBundle.getString("DeviceControllerSettingsStateProductSerialLowChangedNotificationLowKey", null);
            if ((!TextUtils.isEmpty(serialLow)) && (!mLowProductSerial.equals(serialLow))) {
                // update the serial number
                mLowProductSerial = serialLow;
                updated = true;
                if (!TextUtils.isEmpty(mHighProductSerial)) {
                    DataCollection.registerSerial(mHighProductSerial + mLowProductSerial);
                }
            }
        }
        return updated;
    }

    /**
     * Maps the drone's video state to MEDIA_RECORDING_ values, updates recording timing and media
     * counts, and keeps the FPV "not recording" alert in step with the new state. Returns true
     * when the mapped state changed.
     */
    protected boolean onVideoStateChanged(@NonNull ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM state, @NonNull ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM error) {

        final int oldMediaRecordingState = mMediaRecordingState;
        switch (state) {
            case ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_NOTAVAILABLE:
                mRecordingStartTime = 0;
                mMediaRecordingState = MEDIA_RECORDING_UNAVAILABLE;
                break;
            case ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_STOPPED:
                mMediaRecordingState = MEDIA_RECORDING_STOPPED;
                // mVideoRecording is recomputed only after the switch, so here it still tells
                // whether a real recording was running before this STOPPED report. For example,
                // with a start time of 10000 and a stop at 25000, the last duration is 15000
                // milliseconds and the video count goes up by one.
                if (mVideoRecording) {
                    mLastRecordingDuration = SystemClock.elapsedRealtime() - mRecordingStartTime;
                    MediaCountCompat.incrementVideoCount(this);
                    if (!isOnTheGround()) {
                        MediaCountCompat.incrementMediaCountTakenDuringRun(this);
                    }
                }
                mRecordingStartTime = 0;
                break;
            case ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_STARTED:
                mMediaRecordingState = MEDIA_RECORDING_STARTED;
                // The start time is set only on a STOPPED to STARTED transition with time lapse
                // off. A repeated STARTED report, or a report after UNKNOWN, keeps the earlier
                // start time. The count helpers are called with -1 on the same transition.
                if (oldMediaRecordingState == MEDIA_RECORDING_STOPPED && !mTimeLapseEnabled) {
                    mRecordingStartTime = SystemClock.elapsedRealtime();
                    MediaCountCompat.incrementPhotoCount(this, -1);
                    if (!isOnTheGround()) {
                        MediaCountCompat.incrementMediaCountTakenDuringRun(this, -1);
                    }
                }
                break;
            default:
                mRecordingStartTime = 0;
                mMediaRecordingState = MEDIA_RECORDING_UNAVAILABLE;
                break;
        }
        // With time lapse enabled, a STARTED state is not treated as video recording, so the
        // STOPPED branch then skips the duration and the video count.
        mVideoRecording = mMediaRecordingState == MEDIA_RECORDING_STARTED && !mTimeLapseEnabled;

        final boolean stateUpdated = mMediaRecordingState != oldMediaRecordingState;

        // The alert changes only on a real state change. Entering STOPPED or UNAVAILABLE adds the
        // FPV alert once, and entering STARTED removes it.
        if (stateUpdated) {
            if (mMediaRecordingState != DroneModel.MEDIA_RECORDING_STARTED) {
                mAlertContainer.addFpvAlert(Alert.FPV_VIDEO_NOT_RECORDING);
            } else {
                mAlertContainer.removeFpvAlert(Alert.FPV_VIDEO_NOT_RECORDING);
            }
        }

        return stateUpdated;
    }

    /**
     * Records the elapsed duration of the running recording without changing any recording state
     * or the start time.
     */
    protected void suspendRecordingDuration() {
        if (mVideoRecording) {
            mLastRecordingDuration = SystemClock.elapsedRealtime() - mRecordingStartTime;
        }
    }

    /**
     * Maps the drone's photo state to PHOTO_CAPTURE_ values and returns true when the mapped state
     * changed.
     */
    protected boolean onPhotoStateChanged(@NonNull ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM state, @NonNull ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM error) {
        final int oldPhotoRecordingState = mPhotoRecordingState;

        switch (state) {
            case ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_NOTAVAILABLE:
                mPhotoRecordingState = PHOTO_CAPTURE_UNAVAILABLE;
                break;
            case ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_BUSY:
                mPhotoRecordingState = PHOTO_CAPTURE_BUSY;
                break;
            case ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_READY:
                mPhotoRecordingState = PHOTO_CAPTURE_READY;
                // A photo is counted only on an UNAVAILABLE to READY transition. BUSY to READY
                // does not count, and neither does a READY report from the initial READY state.
                if (oldPhotoRecordingState == PHOTO_CAPTURE_UNAVAILABLE) {
                    MediaCountCompat.incrementPhotoCount(this);
                    if (!isOnTheGround()) {
                        MediaCountCompat.incrementMediaCountTakenDuringRun(this);
                    }
                }
                break;
            default:
                mPhotoRecordingState = PHOTO_CAPTURE_UNAVAILABLE;
                break;
        }

        return mPhotoRecordingState != oldPhotoRecordingState;
    }

    /**
     * Only FAILED events raise an alert. Busy, not available and low battery share the "can't take
     * picture" message, while memory full has its own.
     */
    protected void onPhotoEvent(@NonNull ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM event, @NonNull ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM error) {
        if (event == ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_FAILED) {
            switch (error) {
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_BUSY:
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_NOTAVAILABLE:
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_LOWBATTERY: {
                    onNewTemporaryAlert(Alert.CANNOT_TAKE_PHOTO, R.string.cant_take_picture, Alert.HIGH_CRITICALITY);
                }
                break;
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_MEMORYFULL: {
                    onNewTemporaryAlert(Alert.MEMORY_FULL, R.string.memory_full, Alert.HIGH_CRITICALITY);
                }
                break;
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_OK: {
                    // An OK error code sets the temporary alert to NONE, which clears any alert
                    // being shown. Execution then continues into the empty default.
                    onNewTemporaryAlert(Alert.NONE, android.R.string.unknownName, Alert.HIGH_CRITICALITY);
                }
                default:
                    break;
            }
        }
    }

    /**
     * Handles FAILED video events only, giving busy, low battery and memory full distinct alerts.
     * An OK error code resets the temporary alert to NONE, as in onPhotoEvent.
     */
    protected void onVideoEvent(@NonNull ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM event, ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM error) {
        if (event == ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_FAILED) {

            switch (error) {
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_BUSY: {
                    onNewTemporaryAlert(Alert.VIDEO_LOCKED, R.string.camera_is_busy_please_retry_later, Alert.HIGH_CRITICALITY);
                }
                break;
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_LOWBATTERY: {
                    onNewTemporaryAlert(Alert.VIDEO_LOW_BATTERY, R.string.battery_too_low_to_record, Alert.HIGH_CRITICALITY);
                }
                break;
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_MEMORYFULL: {
                    onNewTemporaryAlert(Alert.MEMORY_FULL, R.string.memory_full, Alert.HIGH_CRITICALITY);
                }
                break;
                case ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_OK: {
                    onNewTemporaryAlert(Alert.NONE, android.R.string.unknownName, Alert.HIGH_CRITICALITY);
                }
                default:
                    break;
            }
        }
    }

    /**
     * setInfo reports whether the temporary alert changed; only then is a clear scheduled. A NONE
     * alert schedules nothing, since it is already the cleared state. The return value is passed
     * back to the caller.
     */
    private boolean onNewTemporaryAlert(int type, @StringRes int messageId, int level) {
        boolean updated = mAlertContainer.getTemporaryAlert().setInfo(type, messageId, level);
        if (updated) {
            if (mAlertContainer.getTemporaryAlert().getType() != Alert.NONE) {
                // clear the temporary alert after a delay
                mHandler.removeCallbacksAndMessages(null);
                // removeCallbacksAndMessages(null) above drops any pending clear, so each new
                // alert gets the full delay. With an alert at 0 and another at 3000 milliseconds,
                // the clear happens at 8000, not at 5000.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the temporary alert with the level captured from the original
                        // call, then notifies listeners, because the change happens outside any
                        // drone notification that would otherwise trigger one.
                        mAlertContainer.getTemporaryAlert().setInfo(Alert.NONE, android.R.string.unknownName, level);
                        notifyListener();
                    }
                }, TEMPORARY_ALERT_DELAY_MS);
            }
        }
        return updated;
    }

}
