/*
 * Picks one position and one heading for the controlling device and broadcasts them to registered
 * listeners. Positions come from the phone's GPS, a fused source (Google Play Services when
 * present, the framework otherwise) and locations pushed in by a remote controller. setMode
 * decides which platform requests run, and every location callback stores its fix before
 * updateSelectedLocation picks a winner, refreshes the magnetic declination and feeds the country
 * detector. Heading comes from the rotation-vector sensor unless remote-controller data exists,
 * and udpateSelectedRotation applies that precedence. start and stop bracket the Play Services
 * connection, whose callbacks resume any fused request left pending in mWantingGoogleLocation.
 */
package com.renrinix.freeflight.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SmartLocationManager implements LocationListener, com.google.android.gms.location.LocationListener, SensorEventListener {

    private static final String TAG = "FF4.Location";

    /**
     * Extras key stamped with System.currentTimeMillis() whenever a location is received or handed
     * out, so it records when this class obtained the location, not when the fix was measured.
     */
    public static final String TIMESTAMP_KEY = "timestamp";

    /**
     * Minimum sensor accuracy status for a heading to be published; 2 equals
     * SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, and remote-controller headings are assigned
     * this value so they always pass.
     */
    public static final int SENSOR_MIN_ACCURACY = 2;

    /**
     * Accuracy in meters forced onto every skycontroller location in onLocationChanged, which
     * keeps it under the 12 m threshold and therefore publishable.
     */
    private static final float DEFAULT_SKYCONTROLLER_ACCURACY = 5.0f;

    /**
     * Provider string that onLocationChanged matches to route a fix into the remote-controller
     * slot instead of the phone GPS or fused slots.
     */
    public static final String SKYCONTROLLER_PROVIDER = "skycontroller";

    /**
     * Degrees subtracted from the true-north heading after it is wrapped into 0..360, so the
     * published phone heading ranges from -6 to 353.
     */
    private static final int ARM_DISPLACEMENT_DEGREES = 6;

    /**
     * Low-rate GPS interval, and also the delay after which the phone GPS is reported as not fixed
     * if no accepted fix arrives.
     */
    private static final long GPS_REFRESH_TIME_MS = 10 * 1000; // 10s
    private static final float GPS_REFRESH_DISTANCE = 0; // 0 meter
    /**
     * Interval for high-rate GPS and for fused requests on either backend.
     */
    private static final long FAST_GPS_REFRESH_TIME_MS = 500; // 0.5s
    /**
     * Fastest delivery interval given to Play Services fused requests.
     */
    private static final long FASTEST_GPS_REFRESH_TIME_MS = 100; // 0.1s

    /**
     * Broadcast listened to only in GPS modes; its boolean "enabled" extra is forwarded to
     * listeners as a provider status change.
     */
    private static final String GPS_FIX_CHANGE_ACTION = "android.location.GPS_FIX_CHANGE";
    private static final String EXTRA_GPS_ENABLED = "enabled";

    private static final IntentFilter GPS_FIX_CHANGE_INTENT_FILTER = new IntentFilter(GPS_FIX_CHANGE_ACTION);

    /**
     * Age gap beyond which isBetterThan prefers the newer fix whatever its accuracy; 11 s is one
     * second above the 10 s low-rate GPS interval. Older platforms compare wall-clock
     * milliseconds, newer ones elapsed-realtime nanoseconds.
     */
    private static final long SWITCH_ON_FRESHNESS_CLIFF_MS = 11 * 1000; // 11s
    private static final long SWITCH_ON_FRESHNESS_CLIFF_NS = 11000000000L; // 11s

    /**
     * Accuracy radius in meters that a fix must not exceed to count as a GPS fix, to be published
     * to listeners, or to be returned by getUserLocation in place of the home location.
     */
    public static final float GPS_MIN_ACCURACY_IN_METER = 12;

    @NonNull
    private final Context mApplicationContext;

    @NonNull
    private final LocationManager mLocationManager;

    /**
     * Listeners for location, home, heading and status; iteration and changes synchronize on the
     * list itself.
     */
    @NonNull
    private final List<Listener> mListeners = new ArrayList<>();

    /**
     * Listeners for the phone GPS fix state; each one receives the current state as soon as it is
     * added.
     */
    @NonNull
    private final List<GpsFixStatusListener> mPhoneGpsFixListeners = new ArrayList<>();

    private SensorManager mSensorManager;

    private Sensor mRotationVector;

    /**
     * Set by setHomeLocation; getUserLocation returns it when the selected location is missing or
     * too inaccurate.
     */
    @Nullable
    private Location mHomeLocation;

    /**
     * Rebuilt from every selected location so computeTrueNorth can add the local declination;
     * while null, headings stay magnetic.
     */
    @Nullable
    private GeomagneticField mGeomagneticField;

    /**
     * Last phone heading in whole degrees; onSensorChanged notifies only when this integer
     * changes, which filters sub-degree jitter.
     */
    private int mHeading;

    /**
     * Last status from onAccuracyChanged; it gates phone-sensor headings in
     * udpateSelectedRotation.
     */
    private int mAccuracy;

    /**
     * Latest remote-controller location; while non-null it overrides both the phone location and
     * the phone heading, and stopMode clears it when leaving LOCATION_MODE_REMOTE_CONTROL.
     */
    @Nullable
    private Location mSkyControllerLocation;

    private float mSensorRotation;

    /**
     * Heading pushed through updateSkycontrollerRotation; -1 marks it as unset, which
     * udpateSelectedRotation checks and stopMode restores.
     */
    private float mSkycontrollerRotation = -1.0f;

    private float mSelectedRotation;

    /**
     * Copy of the winning fix built by updateSelectedLocation, so later changes to the stored
     * source fixes do not alter it.
     */
    @Nullable
    private Location mSelectedLocation;

    /**
     * Latest fix from GPS_PROVIDER; every other non-skycontroller provider, Play Services updates
     * included, lands in mFusedLocation.
     */
    @Nullable
    private Location mGPSLocation;

    @Nullable
    private Location mFusedLocation;

    /**
     * Current LocationMode; it starts stopped and changes only through setMode.
     */
    private int mMode = LOCATION_MODE_STOPPED;
    /**
     * Set when a start attempt found location permission missing; lets setMode or
     * onPermissionsGranted restart the current mode once permission exists.
     */
    private boolean mWasMissingPermissions;

    /**
     * 4x4 rotation matrix reused across sensor events; getOrientation writes azimuth, pitch and
     * roll in radians into the first three entries of mOrientation.
     */
    @NonNull
    private float[] mRotationMatrix = new float[16];

    @NonNull
    private float[] mOrientation = new float[9];

    /**
     * Bound to the looper of the thread that constructs the manager; it runs the not-fixed
     * watchdog below.
     */
    @NonNull
    private final Handler mPhoneGpsFixHandler;

    /**
     * Last phone GPS fix state sent to listeners; notifyPhoneGpsFixStatus broadcasts only when it
     * changes.
     */
    private boolean mPhoneGpsFixed;

    /**
     * Watchdog posted by updatePhoneGpsFixStatus; it runs only when no accepted phone fix arrives
     * for GPS_REFRESH_TIME_MS, and then reports the GPS as not fixed.
     */
    @NonNull
    private final Runnable mNotifyGpsNotFixedRunnable = new Runnable() {
        @Override
        public void run() {
            notifyPhoneGpsFixStatus(false);
        }
    };

    /**
     * Collects system services and builds the Play Services client without connecting it; start()
     * connects it. Play Services availability is checked once here and stays fixed for the
     * object's life.
     */
    public SmartLocationManager(@NonNull Context context) {
        mApplicationContext = context.getApplicationContext();
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mRotationVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        mGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.i(TAG, "connected to GooglePlayServices, mWantingGoogleLocation=" + mWantingGoogleLocation);
                        // On connection, resumes a fused request that was wanted while
                        // disconnected: at once if settings are already known to be ready,
                        // otherwise after a settings check with no activity, so no resolution
                        // dialog can appear.
                        if (mWantingGoogleLocation) {
                            if (mLocationSettingsReady) {
                                startGoogleLocationRequest();
                            } else {
                                checkGoogleLocationSettings(null, 0);
                            }
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.i(TAG, "connection to GooglePlayServices suspended:" + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.w(TAG, "connection to GooglePlayServices failed = " + connectionResult);
                    }
                })
                .addApiIfAvailable(LocationServices.API)
                .build();

        mPhoneGpsFixHandler = new Handler();

        mCountryDetector = new CountryDetector(context);
    }

    /**
     * mWantingGoogleLocation means a fused request should start once connected and settings are
     * ready; mLocationSettingsReady records the last settings check; mRequestingGoogleLocation
     * means updates are registered, which prevents registering twice.
     */
    private final GoogleApiClient mGoogleApiClient;

    private boolean mWantingGoogleLocation;
    private boolean mLocationSettingsReady;
    private boolean mRequestingGoogleLocation;

    private final boolean mGooglePlayServicesAvailable;

    /**
     * Built by startFusedRequest, then reused by the settings check and the Play Services update
     * request.
     */
    @Nullable
    private LocationRequest mLocationRequest;

    /**
     * Tracks registration so stopMode unregisters only a receiver that was registered, because
     * unregistering an unknown receiver throws.
     */
    private boolean mGpsFixChangeReceiverRegistered;

    /**
     * Turns the GPS fix broadcast into the LocationListener status callback, so listeners see it
     * through onStatusChanged like any provider status.
     */
    private final BroadcastReceiver mGpsLocalGpsFixStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GPS_FIX_CHANGE_ACTION.equals(intent.getAction())) {
                boolean enabled = intent.getBooleanExtra(EXTRA_GPS_ENABLED, false);
                onStatusChanged(LocationManager.GPS_PROVIDER, (enabled) ? LocationProvider.AVAILABLE : LocationProvider.TEMPORARILY_UNAVAILABLE, null);
            }
        }
    };

    /**
     * Adds the listener at most once and starts heading sensors unless the remote controller
     * supplies heading. It does not start any location mode; setMode does that.
     */
    @RequiresPermission(anyOf = { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION" })
    public void requestLocationUpdates(@NonNull Listener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
        if (mMode != LOCATION_MODE_REMOTE_CONTROL) {
            registerSensors();
        }
    }

    /**
     * Removing the last listener turns heading sensors off even while a mode that registered them
     * is still active.
     */
    public void removeUpdates(@NonNull Listener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
            // Sensors are unregistered only once no listener remains registered.
            if (mListeners.isEmpty()) {
                unregisterSensors();
            }
        }
    }

    /**
     * Rotation-vector events arrive in onSensorChanged at UI rate, and accuracy changes arrive in
     * onAccuracyChanged.
     */
    public void registerSensors() {
        mSensorManager.registerListener(this, mRotationVector, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregisterSensors() {
        mSensorManager.unregisterListener(this);
    }

    /**
     * Duplicates are ignored, and a new listener hears the current state at once instead of
     * waiting for the next change.
     */
    public void addPhoneGpsFixListener(@NonNull GpsFixStatusListener gpsFixStatusListener) {
        if (!mPhoneGpsFixListeners.contains(gpsFixStatusListener)) {
            mPhoneGpsFixListeners.add(gpsFixStatusListener);
            gpsFixStatusListener.onGpsStatusChange(mPhoneGpsFixed);
        }
    }

    public void removePhoneGpsFixListener(@NonNull GpsFixStatusListener gpsFixStatusListener) {
        mPhoneGpsFixListeners.remove(gpsFixStatusListener);
    }

    /**
     * Returns the selected location only if it reports an accuracy of 12 m or better, and
     * otherwise the home location, which may itself be null. Example: a 30 m fused fix yields the
     * home location.
     */
    @Nullable
    public Location getUserLocation() {
        Location location = mSelectedLocation;
        if (!checkAccuracy(location, GPS_MIN_ACCURACY_IN_METER)) {
            location = mHomeLocation;
        }
        return location;
    }

    /**
     * Returns the last known location.
     *
     * @return location reported by the different providers or by Google Play Services
     */
    @SuppressLint({ "MissingPermission" })
    @Nullable
    public Location getLastKnownLocation() {
        // Without permission the cached selection is returned. With a connected Play Services
        // client, its last location is returned. Otherwise the cached selection is returned, or,
        // if there is none, the better of the framework's last GPS and network fixes.
        Location choosedLocation = null;
        if (!isPermissionGranted()) {
            Log.w(TAG, "Must ask in some activity Location permission");
            choosedLocation = mSelectedLocation;
        } else {
            if (mGooglePlayServicesAvailable && mGoogleApiClient.isConnected()) {
                choosedLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if(choosedLocation!=null){
                    Bundle extras;
                    if (choosedLocation.getExtras() != null) {
                        extras = choosedLocation.getExtras();
                    } else {
                        extras = new Bundle();
                    }
                    // Stamps the retrieval time so consumers can judge freshness through
                    // TIMESTAMP_KEY.
                    extras.putLong(TIMESTAMP_KEY, System.currentTimeMillis());
                    choosedLocation.setExtras(extras);
                }
            } else if (mSelectedLocation == null) {
                Location lastKnownLocationGPS = null;
                Location lastKnownLocationNetwork = null;
                // A failing lookup is logged and leaves that fix null, so the comparison below
                // still runs with whatever was obtained.
                try {
                    lastKnownLocationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    lastKnownLocationNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                choosedLocation = LocationUtils.getBetterLocation(lastKnownLocationGPS, lastKnownLocationNetwork);
                if(choosedLocation!=null){
                    Bundle extras;
                    if (choosedLocation.getExtras() != null) {
                        extras = choosedLocation.getExtras();
                    } else {
                        extras = new Bundle();
                    }
                    extras.putLong(TIMESTAMP_KEY, System.currentTimeMillis());
                    choosedLocation.setExtras(extras);
                }

            } else {
                choosedLocation = mSelectedLocation;
            }
        }

        return choosedLocation;
    }

    public Location getHomeLocation() {
        return mHomeLocation;
    }

    /**
     * Shared callback for framework and Play Services updates. Every fix gets TIMESTAMP_KEY.
     * Skycontroller fixes get a fixed 5 m accuracy and also refresh the heading, because their
     * bearing takes precedence. Phone fixes without a positive accuracy are dropped before they
     * touch fix status or selection.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        Log.d(TAG, "onLocationChanged() called provider=" + location.getProvider() + ", location = [" + location + "]");
        Bundle extras;
        if (location.getExtras() != null) {
            extras = location.getExtras();
        } else {
            extras = new Bundle();
        }
        extras.putLong(TIMESTAMP_KEY, System.currentTimeMillis());
        location.setExtras(extras);
        if (SKYCONTROLLER_PROVIDER.equals(location.getProvider())) {
            mSkyControllerLocation = location;
            mSkyControllerLocation.setAccuracy(DEFAULT_SKYCONTROLLER_ACCURACY);
            updateSelectedLocation();
            udpateSelectedRotation();
        } else {
            if (location.hasAccuracy() && location.getAccuracy() > 0) {
                updatePhoneGpsFixStatus(location);

                // GPS fixes and all other phone fixes are kept in separate slots so that
                // isBetterThan can weigh them against each other.
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    mGPSLocation = location;
                } else {
                    mFusedLocation = location;
                }
                updateSelectedLocation();
            }
        }
    }

    /**
     * A fix of 8 m reports fixed and one of 20 m reports not fixed; either way the watchdog is
     * rearmed for 10 s, so silence also ends in not fixed.
     */
    private void updatePhoneGpsFixStatus(@NonNull Location location) {
        boolean gpsFixed = location.getAccuracy() <= GPS_MIN_ACCURACY_IN_METER;
        mPhoneGpsFixHandler.removeCallbacks(mNotifyGpsNotFixedRunnable);
        mPhoneGpsFixHandler.postDelayed(mNotifyGpsNotFixedRunnable, GPS_REFRESH_TIME_MS);
        notifyPhoneGpsFixStatus(gpsFixed);
    }

    /**
     * Only a change is broadcast, so repeated fixes of the same quality notify nobody.
     */
    private void notifyPhoneGpsFixStatus(boolean fixed) {
        if (mPhoneGpsFixed != fixed) {
            mPhoneGpsFixed = fixed;
            for (GpsFixStatusListener listener : mPhoneGpsFixListeners) {
                listener.onGpsStatusChange(mPhoneGpsFixed);
            }
        }
    }

    private final CountryDetector mCountryDetector;

    /**
     * Listeners are called in reverse registration order under the list lock, so a listener that
     * removes itself during the callback does not cause another to be skipped.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged() called with: provider = [" + provider + "], status = [" + status + "], extras = [" + extras + "]");
        synchronized (mListeners) {
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onStatusChanged(provider, status, extras);
            }
        }
    }

    /**
     * Provider enable and disable events are ignored; GPS availability reaches listeners only
     * through the fix-change broadcast.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Remote-controller heading in degrees; it overrides the phone sensor but not the bearing of a
     * remote-controller location.
     */
    public void updateSkycontrollerRotation(double skycontrollerRotation) {
        mSkycontrollerRotation = (float) skycontrollerRotation;
        udpateSelectedRotation();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mSkyControllerLocation == null) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
                // Remapping with AXIS_X and AXIS_Z measures the azimuth for a device held upright
                // instead of lying flat.
                SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, mRotationMatrix);
                SensorManager.getOrientation(mRotationMatrix, mOrientation);
                float yawRadians = (float) Math.toDegrees(mOrientation[0]);
                float yaw = computeTrueNorth(yawRadians);
                // Wrapping before the cast turns a negative heading such as -30 into 330 rather
                // than -30.
                int intYaw = (int) mod(yaw, 360f) - ARM_DISPLACEMENT_DEGREES;
                if (intYaw != mHeading) {
                    mHeading = intYaw;
                    onRotationChanged(mHeading);
                }
            }
        }
    }

    /**
     * Declination depends on place and time, so it is computed from the selected fix's latitude,
     * longitude, altitude and time.
     */
    private void updateGeomagneticField() {
        if (mSelectedLocation != null) {
            mGeomagneticField = new GeomagneticField((float) mSelectedLocation.getLatitude(), (float) mSelectedLocation.getLongitude(), (float) mSelectedLocation.getAltitude(), mSelectedLocation.getTime());
        }
    }

    /**
     * Adds the declination, positive to the east, to turn a magnetic heading into a true one;
     * without a field the heading is returned unchanged.
     */
    private float computeTrueNorth(float heading) {
        float correctedHeading = heading;
        if (mGeomagneticField != null) {
            correctedHeading += mGeomagneticField.getDeclination();
        }
        return correctedHeading;
    }

    /**
     * Floored modulo whose result has the sign of b: mod(-30, 360) = (-30 + 360) % 360 = 330, and
     * mod(370, 360) = 10.
     */
    public static float mod(float a, float b) {
        return (a % b + b) % b;
    }

    /**
     * Stores whichever status arrives; only the rotation vector is registered with this listener.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * Phone headings are ignored once a remote-controller location exists, because its bearing
     * wins anyway.
     */
    private void onRotationChanged(float heading) {
        if (mSkyControllerLocation == null) {
            mSensorRotation = heading;
            udpateSelectedRotation();
        }
    }

    /**
     * Re-runs startMode for the current mode, without stopMode, only when an earlier start was
     * blocked by missing permissions.
     */
    public void onPermissionsGranted() {
        if (mWasMissingPermissions) {
            mWasMissingPermissions = false;
            startMode(mMode);
        }
    }

    /**
     * Source-only annotation limiting setMode arguments to the five mode constants below.
     */
    @IntDef(value = {
            LOCATION_MODE_STOPPED,
            LOCATION_MODE_REMOTE_CONTROL,
            LOCATION_MODE_GPS_LIGHT,
            LOCATION_MODE_FUSED,
            LOCATION_MODE_GPS_FULL,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationMode {
    }

    static final int LOCATION_MODE_STOPPED = 1;
    static final int LOCATION_MODE_REMOTE_CONTROL = 2;
    static final int LOCATION_MODE_GPS_LIGHT = 3;
    static final int LOCATION_MODE_FUSED = 4;
    static final int LOCATION_MODE_GPS_FULL = 5;

    /**
     * Stops the old mode before starting the new one. Calling with the same mode does nothing
     * unless permissions were missing, in which case that mode is restarted.
     */
    protected void setMode(@LocationMode int mode) {
        if (mMode != mode || mWasMissingPermissions) {
            stopMode(mMode);
            mMode = mode;
            mWasMissingPermissions = false;
            startMode(mMode);
        }
    }

    /**
     * STOPPED and REMOTE_CONTROL request no platform updates; remote-controller data arrives
     * through onLocationChanged and updateSkycontrollerRotation. Every mode except REMOTE_CONTROL
     * turns heading sensors on.
     */
    private void startMode(@LocationMode int mode) {
        switch (mode) {
            case LOCATION_MODE_STOPPED: {
                Log.d(TAG, "startMode stopped");
                break;
            }
            case LOCATION_MODE_REMOTE_CONTROL: {
                Log.d(TAG, "startMode skycontroller");
                break;
            }
            case LOCATION_MODE_GPS_LIGHT: {
                Log.d(TAG, "startMode gps low rate");
                startGpsRequest(true);
                break;
            }
            case LOCATION_MODE_GPS_FULL: {
                Log.d(TAG, "startMode gps high rate");
                startGpsRequest(false);
                break;
            }
            case LOCATION_MODE_FUSED: {
                Log.d(TAG, "startMode fused");
                startFusedRequest();
                break;
            }
        }
        if (mode != LOCATION_MODE_REMOTE_CONTROL) {
            registerSensors();
        }
    }

    /**
     * Mirrors startMode: remote-controller state goes back to its unset values, GPS modes drop the
     * receiver and framework updates, and fused mode undoes whichever backend startFusedRequest
     * used.
     */
    private void stopMode(@LocationMode int mode) {
        switch (mode) {
            case LOCATION_MODE_STOPPED: {
                break;
            }
            case LOCATION_MODE_REMOTE_CONTROL: {
                mSkyControllerLocation = null;
                mSkycontrollerRotation = -1.0f;
                break;
            }
            case LOCATION_MODE_GPS_LIGHT:
            case LOCATION_MODE_GPS_FULL: {
                if (mGpsFixChangeReceiverRegistered) {
                    mApplicationContext.unregisterReceiver(mGpsLocalGpsFixStatusChangeReceiver);
                    mGpsFixChangeReceiverRegistered = false;
                }
                mLocationManager.removeUpdates(this);
                break;
            }
            case LOCATION_MODE_FUSED: {
                if (isPermissionGranted()) {
                    if (mGooglePlayServicesAvailable) {
                        stopGoogleLocationRequest();
                    } else {
                        mLocationManager.removeUpdates(this);
                    }
                }
                break;
            }
        }
        if (mode != LOCATION_MODE_REMOTE_CONTROL) {
            unregisterSensors();
        }
    }

    /**
     * Both fine and coarse permission must be held; below API 23 they are granted at install time,
     * so the check returns true.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return (ActivityCompat.checkSelfPermission(mApplicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(mApplicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Logs only on the first blocked start, until setMode or onPermissionsGranted clears the flag.
     */
    private void updateMissingPermissionsFlag() {
        if (!mWasMissingPermissions) {
            mWasMissingPermissions = true;
            Log.w(TAG, "Must ask in some activity Location permission");
        }
    }

    /**
     * Starts GPS only when the device has GPS hardware, permission is granted and the provider is
     * enabled, at 10 s for low frequency or 0.5 s otherwise, with no distance filter. A disabled
     * provider only logs and does not set the retry flag.
     */
    @SuppressLint("MissingPermission")
    private void startGpsRequest(boolean lowFrequency) {
        PackageManager packageManager = mApplicationContext.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            if (!isPermissionGranted()) {
                updateMissingPermissionsFlag();
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, lowFrequency ? GPS_REFRESH_TIME_MS : FAST_GPS_REFRESH_TIME_MS, GPS_REFRESH_DISTANCE, this);
                mApplicationContext.registerReceiver(mGpsLocalGpsFixStatusChangeReceiver, GPS_FIX_CHANGE_INTENT_FILTER);
                mGpsFixChangeReceiverRegistered = true;
            } else {
                Log.e(TAG, "startGpsRequest no gps provider");
            }
        } else {
            Log.e(TAG, "startGpsRequest no gps feature");
        }
    }

    /**
     * Uses Play Services with a 0.5 s high-accuracy request when available. Otherwise it uses the
     * framework provider that best matches an empty Criteria, at the same rate.
     */
    @SuppressLint("MissingPermission")
    private void startFusedRequest() {
        PackageManager packageManager = mApplicationContext.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            if (!isPermissionGranted()) {
                updateMissingPermissionsFlag();
            } else {
                if (mGooglePlayServicesAvailable) {
                    mLocationRequest = createLocationRequest(FAST_GPS_REFRESH_TIME_MS, FASTEST_GPS_REFRESH_TIME_MS,
                            LocationRequest.PRIORITY_HIGH_ACCURACY);
                    tryToStartGoogleLocationRequest();
                } else {
                    // Use Android Location API as fallback
                    mLocationManager.requestLocationUpdates(FAST_GPS_REFRESH_TIME_MS, GPS_REFRESH_DISTANCE, new Criteria(),
                            this, null);
                }
            }
        } else {
            Log.e(TAG, "startFusedRequest no feature location");
        }
    }

    /**
     * Defers the request while disconnected, where onConnected resumes it, or while settings are
     * unconfirmed, where a successful settings check resumes it.
     */
    private void tryToStartGoogleLocationRequest() {
        if (mGoogleApiClient.isConnected()) {
            if (mLocationSettingsReady) {
                startGoogleLocationRequest();
            } else {
                mWantingGoogleLocation = true;
                checkGoogleLocationSettings(null, 0);
            }
        } else {
            mWantingGoogleLocation = true;
        }
    }

    /**
     * Records a settings outcome, such as the answer to the resolution dialog; a true value starts
     * a pending fused request.
     */
    public void setLocationSettingsReady(boolean locationSettingsReady) {
        Log.d(TAG, "setLocationSettingsReady= " + locationSettingsReady
                + ", previous=" + mLocationSettingsReady
                + ", mWantingGoogleLocation=" + mWantingGoogleLocation
        );
        mLocationSettingsReady = locationSettingsReady;
        if (locationSettingsReady && mWantingGoogleLocation) {
            startGoogleLocationRequest();
        }
    }

    /**
     * Asks Play Services whether the device settings satisfy mLocationRequest. With an activity, a
     * fixable failure opens the resolution dialog; without one, the check only records that
     * settings are not ready. Skipped in remote-control mode, where no phone location is needed.
     */
    public void checkGoogleLocationSettings(@Nullable final Activity activity, final int requestCode) {
        Log.d(TAG, "checkGoogleLocationSettings googleplay=" + mGooglePlayServicesAvailable
                + ", connected=" + mGoogleApiClient.isConnected()
                + ", activity=" + activity
        );
        if (mMode != LOCATION_MODE_REMOTE_CONTROL) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
                    .setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    Log.d(TAG, "checkGoogleLocationSettings result=" + status + ", mWantingGoogleLocation=" + mWantingGoogleLocation
                            + ", activity=" + activity
                    );
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS: {
                            mLocationSettingsReady = true;
                            if (mWantingGoogleLocation) {
                                startGoogleLocationRequest();
                            }
                            break;
                        }
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                            mLocationSettingsReady = false;
                            // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                if (activity != null)
                                    status.startResolutionForResult(activity, requestCode);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        }
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            mLocationSettingsReady = false;
                            break;
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "checkGoogleLocationSettings not needed because we are using SkyController location");
        }
    }

    /**
     * Connects Play Services and starts country detection, seeding it with the last known location
     * when one exists. Fused updates begin on connection only if a fused request is pending.
     */
    public void start() {
        mGoogleApiClient.connect();
        mCountryDetector.start();
        // connect() returns before the connection completes, so this lookup may still see a
        // disconnected client and use the cached or framework fixes.
        final Location lastKnownLocation = getLastKnownLocation();
        if (lastKnownLocation != null) {
            mCountryDetector.onLocationAvailable(lastKnownLocation);
        }
    }

    /**
     * Removes active fused updates but sets mWantingGoogleLocation, so the next start() resumes
     * them in onConnected. The mode itself is left unchanged.
     */
    public void stop() {
        if (mRequestingGoogleLocation) {
            mRequestingGoogleLocation = false;
            mWantingGoogleLocation = true;
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi
                        .removeLocationUpdates(mGoogleApiClient, this);
            }
        }
        mGoogleApiClient.disconnect();
        mCountryDetector.stop();
    }

    @Nullable
    public String getCountryCode() {
        return mCountryDetector.getCountryCode();
    }

    /**
     * Requests fused updates only when connected and not already requesting, and clears the
     * pending flag first. Without permission it only sets the retry flag, and the pending flag
     * stays cleared.
     */
    @SuppressLint("MissingPermission")
    private void startGoogleLocationRequest() {
        if (mGoogleApiClient.isConnected()) {
            mWantingGoogleLocation = false;
            if (!mRequestingGoogleLocation) {
                if (isPermissionGranted()) {
                    mRequestingGoogleLocation = true;
                    Log.d(TAG, "start Google Location Request with settings: " + mLocationRequest);
                    LocationServices.FusedLocationApi
                            .requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } else {
                    updateMissingPermissionsFlag();
                }
            }
        }
    }

    /**
     * Clears the pending and settings-ready flags, so a later fused start rechecks settings, then
     * removes updates only if they were registered.
     */
    private void stopGoogleLocationRequest() {
        mWantingGoogleLocation = false;
        mLocationSettingsReady = false;
        if (mRequestingGoogleLocation) {
            mRequestingGoogleLocation = false;
            Log.d(TAG, "stop Google Location Request with settings: " + mLocationRequest);
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi
                        .removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    /**
     * Helper method to create Google location request settings.
     */
    protected static LocationRequest createLocationRequest(long interval, long fastestInterval, int priority) {
        // The interval is the preferred update rate; fastestInterval caps how often updates,
        // including ones requested by other apps, are delivered.
        LocationRequest request = new LocationRequest();
        request.setInterval(interval);
        request.setFastestInterval(fastestInterval);
        request.setPriority(priority);
        return request;
    }

    /**
     * A remote-controller location wins outright. Otherwise GPS is chosen when isBetterThan
     * prefers it over the fused fix, else the fused fix, and the previous selection is kept when
     * both are null. Declination and the country detector update on every call, but listeners hear
     * only of selections at 12 m or better.
     */
    private void updateSelectedLocation() {
        if (mSkyControllerLocation != null) {
            mSelectedLocation = new Location(mSkyControllerLocation);
        } else {
            if (isBetterThan(mGPSLocation, mFusedLocation)) {
                mSelectedLocation = new Location(mGPSLocation);
            } else {
                if (mFusedLocation != null) {
                    mSelectedLocation = new Location(mFusedLocation);
                }
            }
        }
        updateGeomagneticField();
        mCountryDetector.onLocationAvailable(mSelectedLocation);

        if (checkAccuracy(mSelectedLocation, GPS_MIN_ACCURACY_IN_METER)) {
            Log.d(TAG, "mSelectedLocation lat = [" + mSelectedLocation.getLatitude() + "], long = [" + mSelectedLocation.getLongitude() + "] provider =  " + mSelectedLocation.getProvider() + " | accuracy = " + mSelectedLocation.getAccuracy());
            synchronized (mListeners) {
                for (int i = mListeners.size() - 1; i >= 0; i--) {
                    mListeners.get(i).onControllerLocationChanged(mSelectedLocation);
                }
            }
        }

    }

    /**
     * Heading precedence: the remote-controller location's bearing, then the pushed
     * remote-controller rotation, then the phone sensor heading. The first two count as
     * SENSOR_MIN_ACCURACY so they always publish; the sensor heading publishes only at medium
     * accuracy or better.
     */
    private void udpateSelectedRotation() {
        int accuracy;
        if (mSkyControllerLocation != null) {
            mSelectedRotation = mSkyControllerLocation.getBearing();
            accuracy = SENSOR_MIN_ACCURACY;
        } else if (mSkycontrollerRotation != -1) {
            mSelectedRotation = mSkycontrollerRotation;
            accuracy = SENSOR_MIN_ACCURACY;
        } else {
            mSelectedRotation = mSensorRotation;
            accuracy = mAccuracy;
        }
        if (accuracy >= SENSOR_MIN_ACCURACY) {
            synchronized (mListeners) {
                for (int i = mListeners.size() - 1; i >= 0; i--) {
                    mListeners.get(i).onRotationChanged(mSelectedRotation);
                }
            }
        }
    }

    /**
     * The drone's position only feeds the country detector and never affects the selected location
     * or heading.
     */
    void setDroneLocation(@Nullable Location droneLocation) {
        mCountryDetector.onLocationAvailable(droneLocation);
    }

    /**
     * Mutates the given location: its accuracy is forced to 12 m so getUserLocation accepts it,
     * and TIMESTAMP_KEY is stamped. A null clears the home location and is still broadcast.
     */
    protected void setHomeLocation(@Nullable final Location homeLocation) {
        if (homeLocation != null) {
            homeLocation.setAccuracy(GPS_MIN_ACCURACY_IN_METER);
            Bundle extras;
            if (homeLocation.getExtras() != null) {
                extras = homeLocation.getExtras();
            } else {
                extras = new Bundle();
            }
            extras.putLong(TIMESTAMP_KEY, System.currentTimeMillis());
            homeLocation.setExtras(extras);
        }
        mHomeLocation = homeLocation;
        updateHomeLocation();
    }

    private void updateHomeLocation() {
        synchronized (mListeners) {
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onHomeLocationChanged(mHomeLocation);
            }
        }
    }

    /**
     * Determines whether one Location reading is better than the currentBest Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    @SuppressLint("NewApi")
    private static boolean isBetterThan(@Nullable Location location, @Nullable Location currentBestLocation) {
        if (location == null) {
            // A new location is never better than no location
            return false;
        }

        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }
        // Check whether the new location fix is newer or older
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            if (timeDelta > SWITCH_ON_FRESHNESS_CLIFF_MS) {
                return true;
            } else if (timeDelta < -SWITCH_ON_FRESHNESS_CLIFF_MS) {
                return false;
            }
        } else {
            // Elapsed-realtime nanoseconds are monotonic, so changes to the device clock cannot
            // skew this comparison.
            long timeDelta = location.getElapsedRealtimeNanos() - currentBestLocation.getElapsedRealtimeNanos();
            if (timeDelta > SWITCH_ON_FRESHNESS_CLIFF_NS) {
                return true;
            } else if (timeDelta < -SWITCH_ON_FRESHNESS_CLIFF_NS) {
                return false;
            }
        }

        // Check whether the new location fix is more or less accurate
        if (!location.hasAccuracy()) {
            return false;
        } else if (!currentBestLocation.hasAccuracy()) {
            return true;
        }
        boolean isMoreAccurate = location.getAccuracy() < currentBestLocation.getAccuracy();

        return isMoreAccurate;
    }

    /**
     * True only for a non-null location with an accuracy at or under maxAccuracy; with a 12 m
     * limit, 12 m passes and 12.1 m fails.
     */
    public static boolean checkAccuracy(@Nullable Location location, float maxAccuracy) {
        return (location != null) && location.hasAccuracy() && (location.getAccuracy() <= maxAccuracy);
    }

    /**
     * Callbacks run under the listener lock, in reverse registration order.
     */
    public interface Listener {
        /**
         * Receives only selected locations at 12 m accuracy or better.
         */
        void onControllerLocationChanged(Location location);

        /**
         * May receive null when the home location is cleared.
         */
        void onHomeLocationChanged(Location location);

        /**
         * Heading in degrees, from the remote controller or the phone sensor.
         */
        void onRotationChanged(float rotation);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    /**
     * Interface definition for callbacks to be invoked when the Phone Gps fix changes
     */
    public interface GpsFixStatusListener {
        /**
         * Called once on registration with the current state, then on each change.
         */
        void onGpsStatusChange(boolean gpsFixed);
    }
}
