/*
 * Gathers everything the radar display needs: the controller's orientation from Sensors, the
 * controller's location and distance from RelativePositionController, the drone's attitude,
 * location and optional target trajectory from DroneModel, and GPS-fix state from either the
 * remote controller model or the phone. Each callback writes into one of the shared Position
 * objects and then calls refresh, which notifies every registered Listener. The sensor,
 * drone-model and relative-position callbacks share mLastUpdate, so together they refresh at most
 * once per 200 ms, while GPS-fix and remote-controller callbacks refresh every time. resume
 * subscribes to all sources and pause unsubscribes them, picking the same GPS source, chosen once
 * in the constructor.
 */
package com.renrinix.freeflight.piloting.ui.radar;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.util.WifiBandState;
import com.renrinix.freeflight.piloting.utils.Sensors;
import com.renrinix.freeflight.util.Limit;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public class Radar {

    /**
     * Throttle interval in milliseconds, compared against elapsedRealtime differences. With a
     * refresh at t=900, an event at t=1000 is skipped (100 is not above 200) and one at t=1101
     * refreshes.
     */
    private static final long MODEL_REFRESH_TIME = 200L;
    @NonNull
    private final List<Listener> mListeners = new ArrayList<>();
    @NonNull
    private final Position mControllerPosition = new Position();
    @NonNull
    private final Position mFpvControllerPosition = new Position();
    @NonNull
    private final Position mDronePosition = new Position();
    /**
     * Last drone attitude seen, used only to detect attitude changes. The constructor sets its yaw
     * to Float.MAX_VALUE so the first model change always counts as different.
     */
    private final DroneModel.Position mPreviousDroneModelPosition = new DroneModel.Position();
    /**
     * Stays -1 until the first updatePosition callback arrives.
     */
    private float mDistance = -1;
    @NonNull
    private final Sensors mSensors;
    @NonNull
    private final Sensors.SensorsListener mSensorsListener = new Sensors.SensorsListener() {
        @Override
        public void onChange(float orientation,
                             float roll,
                             float pitch,
                             float fpvOrientation,
                             float fpvRoll,
                             float fpvPitch) {
            // Sensor events are frequent. Only the stored angles update on every event; listeners
            // hear about them at most once per MODEL_REFRESH_TIME.
            long newTime = SystemClock.elapsedRealtime();

            mControllerPosition.mYaw = orientation;
            mControllerPosition.mPitch = roll;
            mControllerPosition.mRoll = pitch;
            mFpvControllerPosition.mYaw = fpvOrientation;
            mFpvControllerPosition.mPitch = fpvRoll;
            mFpvControllerPosition.mRoll = fpvPitch;

            //adjust the orientation of the drone icon when we track his rotation
            if (mDroneTargetPosition != null) {
                mDroneTargetPosition.mYaw = orientation;
                mDroneTargetPosition.mPitch = roll;
                mDroneTargetPosition.mRoll = pitch;
            }

            // A skipped event is not replayed. Its values become visible on the next refresh
            // triggered by any source.
            if (newTime - mLastUpdate > MODEL_REFRESH_TIME) {
                refresh();
                mLastUpdate = newTime;
            }
        }
    };
    private final Model.Listener mModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            long newTime = SystemClock.elapsedRealtime();
            // The drone location is passed to the relative-position controller on every model
            // change, before and regardless of the throttle.
            mRelativePositionController.updateDroneLocation(mDroneModelPosition.getLocation());

            // mDronePosition, including its location, is rewritten only when pitch, yaw or roll
            // changed. A location change with an identical attitude leaves the previous location
            // in place.
            if (!areDroneAttitudeEquals(
                    mPreviousDroneModelPosition,
                    mDroneModelPosition)) {

                mPreviousDroneModelPosition.update(mDroneModelPosition);
                mDronePosition.mirror(
                        mDroneModelPosition,
                        mDroneModel.getRelativeAltitude());
            }
            // A missing trajectory drops the target to null, so getDroneTargetPosition can return
            // null. Otherwise one Position instance is created lazily and then reused.
            DroneModel.Trajectory targetTrajectory =  mDroneModel.getTargetTrajectory();
            if (targetTrajectory == null) {
                mDroneTargetPosition = null;
            } else {
                if (mDroneTargetPosition == null) {
                    mDroneTargetPosition = new Position();
                }
                mDroneTargetPosition.setLocation(targetTrajectory.getLocation(),
                        targetTrajectory.getAltitude());
            }

            if (newTime - mLastUpdate > MODEL_REFRESH_TIME) {
                refresh();
                mLastUpdate = newTime;
            }
        }
    };

    private final RelativePositionController.Listener mRelativePositionListener = new RelativePositionController.Listener() {
        @Override
        public void updateRotation(float rotation) {
        }

        @Override
        public void updatePosition(float distance, float bearingTo, float bearingFrom) {
            long newTime = SystemClock.elapsedRealtime();

            Location location = mRelativePositionController.getControllerLocation();
            // Controller locations get altitude 0. Location.setAltitude also marks the altitude as
            // present, so pitchTo on these positions computes with 0 rather than returning
            // INVALID.
            mControllerPosition.setLocation(location, 0);
            mFpvControllerPosition.setLocation(location, 0);
            mDistance = distance;

            if (newTime - mLastUpdate > MODEL_REFRESH_TIME) {
                refresh();
                mLastUpdate = newTime;
            }
        }
    };
    @NonNull
    private final Model.Listener mRemoteCtrlModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            if (mRemoteCtrlModel != null) {
                if (mUseRemoteCtrlGps) {
                    // A fix status of 0 counts as fixed. This branch refreshes without the
                    // throttle and without touching mLastUpdate.
                    mControllerGpsFixed = mRemoteCtrlModel.getGpsFixStatus() == 0;
                }
                refresh();
            }
        }
    };
    @NonNull
    private final SmartLocationManager.GpsFixStatusListener mGpsFixStatusListener = new SmartLocationManager.GpsFixStatusListener() {
        @Override
        public void onGpsStatusChange(boolean locationAvailable) {
            // Phone GPS path. The refresh is unthrottled, like the remote-controller one.
            mControllerGpsFixed = locationAvailable;
            refresh();
        }
    };
    @NonNull
    private final SmartLocationManager mSmartLocationManager;
    private long mLastUpdate;
    @NonNull
    private final DroneModel mDroneModel;
    @Nullable
    private final SkyControllerModel mRemoteCtrlModel;
    @NonNull
    private final DroneCamera mDroneCamera;
    private final WifiBandState mWifiBandState;
    private final DroneModel.Position mDroneModelPosition;
    @NonNull
    private final RelativePositionController mRelativePositionController;
    @Nullable
    private Position mDroneTargetPosition;

    /**
     * Used only to log the interval between refreshes.
     */
    long lastDraw = System.currentTimeMillis();

    /**
     * Mutable snapshot of a location plus yaw/pitch/roll. INVALID marks missing values and is what
     * the comparison methods return when a location is absent.
     */
    public static class Position {
        /**
         * Float.MAX_VALUE widened to double. It is the initial value of every angle and the value
         * returned by bearingTo, distanceTo and pitchTo when data is missing.
         */
        public static final double INVALID = Float.MAX_VALUE;
        /**
         * Earth equatorial radius in metres (WGS 84), added to altitude to get the distance from
         * the centre.
         */
        private static final double R = 6378137.0;
        private static final double FLAT_MULTIPLICATOR = 0.9966471893352525;
        @Nullable
        private Location mLocation;
        /**
         * Inputs of the last computeRelativePitch call. pitchTo reuses mRelativePitch while all
         * six coordinates match exactly.
         */
        private double mLat1 = 0.0;
        private double mLat2 = 0.0;
        private double mLon1 = 0.0;
        private double mLon2 = 0.0;
        private double mAlt1 = 0.0;
        private double mAlt2 = 0.0;
        private double mRelativePitch = 0;

        private double mYaw = INVALID;
        private double mPitch = INVALID;
        private double mRoll = INVALID;

        /**
         * Roll and pitch go through toDegrees, so they are read as radians. Yaw is stored
         * unconverted.
         */
        public void mirror(@NonNull DroneModel.Position position, double altitude) {
            mYaw = position.getYaw();
            mRoll = toDegrees(position.getRoll());
            mPitch = toDegrees(position.getPitch());
            setLocation(position.getLocation(), altitude);
        }

        /**
         * An existing Location is updated in place: only latitude and longitude are copied and
         * altitude is overridden. Other fields keep the values from the first copy. Callers
         * holding getLocation's result see these updates.
         */
        public void setLocation(@Nullable Location location, double altitude) {
            if (location == null) {
                mLocation = null;
            } else if (mLocation != null) {
                mLocation.setLatitude(location.getLatitude());
                mLocation.setLongitude(location.getLongitude());
                mLocation.setAltitude(altitude);
            } else {
                mLocation = new Location(location);
                mLocation.setAltitude(altitude);
            }
        }

        public double getYaw() {
            return mYaw;
        }

        public double getPitch() {
            return mPitch;
        }

        public double getRoll() {
            return mRoll;
        }


        @Nullable
        public Location getLocation() {
            return mLocation;
        }


        public boolean isLocationAvailable() {
            return mLocation != null;
        }

        public boolean isOrientationAvailable() {
            // All three angles must differ from INVALID. Each callback that writes them sets all
            // three together.
            return mYaw != INVALID && mPitch != INVALID && mRoll != INVALID;
        }

        /**
         * Android Location bearing in degrees east of true north, or INVALID if either side has no
         * location.
         */
        public double bearingTo(Position otherPosition) {
            if (mLocation == null || otherPosition.mLocation == null) {
                return Position.INVALID;
            } else {
                return mLocation.bearingTo(otherPosition.mLocation);
            }
        }
        /**
         * Android Location distance in metres, or INVALID if either side has no location.
         */
        public double distanceTo(Position otherPosition) {
            if (mLocation == null || otherPosition.mLocation == null) {
                return Position.INVALID;
            } else {
                return mLocation.distanceTo(otherPosition.mLocation);
            }
        }
        /**
         * Both locations need an altitude. The cache belongs to the receiver, so alternating
         * a.pitchTo(b) and a.pitchTo(c) recomputes on every call.
         */
        public double pitchTo(Position otherPosition) {
            double res;
            if (mLocation == null
                    || otherPosition.mLocation == null
                    || !mLocation.hasAltitude()
                    || !otherPosition.mLocation.hasAltitude()) {
                res = Position.INVALID;
            } else if (mLocation.getLatitude() == mLat1
                    && mLocation.getLongitude() == mLon1
                    && mLocation.getAltitude() == mAlt1
                    && otherPosition.mLocation.getLatitude() == mLat2
                    && otherPosition.mLocation.getLongitude() == mLon2
                    && otherPosition.mLocation.getAltitude() == mAlt2) {
                res = mRelativePitch;
            } else {
                mRelativePitch = computeRelativePitch(mLocation, otherPosition.mLocation);
                mLat1 = mLocation.getLatitude();
                mLon1 = mLocation.getLongitude();
                mAlt1 = mLocation.getAltitude();
                mLat2 = otherPosition.mLocation.getLatitude();
                mLon2 = otherPosition.mLocation.getLongitude();
                mAlt2 = otherPosition.mLocation.getAltitude();
                res = mRelativePitch;
            }
            return res;
        }

        /**
         * Places both points in Cartesian space, z scaled by FLAT_MULTIPLICATOR, then applies the
         * law of cosines to the triangle centre–point1–point2. The result is the angle at point1
         * between the line toward the centre and the line toward point2. At the equator, point2
         * straight above gives cos −1, so 180°; straight below gives cos 1, so 0°; horizontal is
         * near 90°.
         */
        private double computeRelativePitch(Location l1, Location l2)
        {
            // spherical coordinates x = r cos(lon) sin(lat+90) y = rsin(lon) sin(lat+90) z = r cos(lat+90) * 0.9966471893352525

            double theta1 = toRadians(l1.getLatitude() + 90.0);
            double phy1 = toRadians(l1.getLongitude() + 180.0);
            double theta2 = toRadians(l2.getLatitude() + 90.0);
            double phy2 = toRadians(l2.getLongitude() + 180.0);

            double r1 = Position.R + l1.getAltitude();
            double x1 = r1 * sin(theta1) * cos(phy1);
            double y1 = r1 * sin(theta1) * sin(phy1);
            double z1 = r1 * cos(theta1) * FLAT_MULTIPLICATOR;

            double r2 = Position.R + l2.getAltitude();
            double x2 = r2 * sin(theta2) * cos(phy2);
            double y2 = r2 * sin(theta2) * sin(phy2);
            double z2 = r2 * cos (theta2) * FLAT_MULTIPLICATOR;

            double lconnecting = Math.sqrt(pow(x2-x1, 2.0) + pow(y2-y1, 2.0) + pow(z2-z1, 2.0));
            // Rounding can push the ratio slightly outside [-1, 1], where acos returns NaN.
            // Limit.getLimitedValue is given bounds -1 and 1 before acos.
            double alpha1 = Math.acos(Limit.getLimitedValue((pow(r1, 2) + pow(lconnecting, 2) - pow(r2,2)) / (2 * r1 * lconnecting), -1.0, 1.0));

            return toDegrees(alpha1);
        }
    }

    /**
     * Called from refresh, and once on registration so a new listener draws the current state
     * immediately.
     */
    public interface Listener {
        void shouldRefresh();
    }
    private boolean mControllerGpsFixed;
    private boolean mUseRemoteCtrlGps;
    /**
     * Remote-controller GPS is used unless there is no remote controller or its type is 1 or 3.
     * getSkyControllerHeading also uses attitude heading for those types.
     */
    public Radar(@NonNull Context context, @NonNull SmartLocationManager smartLocationManager, @NonNull DroneModel droneModel, @Nullable SkyControllerModel remoteCtrlModel) {
        mSensors = new Sensors(context);
        mSmartLocationManager = smartLocationManager;
        mDroneModel = droneModel;
        mRemoteCtrlModel = remoteCtrlModel;
        mDroneCamera = mDroneModel.getDroneCamera();
        mWifiBandState = mDroneModel.getWifiBandState();
        mDroneModelPosition = droneModel.getPosition();
        mRelativePositionController = new RelativePositionController(context, smartLocationManager, mRelativePositionListener);
        if (remoteCtrlModel != null) {
            final int remoteCtrlType = remoteCtrlModel.getType();
            mUseRemoteCtrlGps = (remoteCtrlType != 1
                    && remoteCtrlType != 3);
        } else {
            mUseRemoteCtrlGps = false;
        }
        mPreviousDroneModelPosition.updateYaw(Float.MAX_VALUE); // to force it to refresh
    }

    /**
     * Must be balanced by pause. The GPS listener chosen here matches the one pause removes,
     * because mUseRemoteCtrlGps never changes after construction.
     */
    public void resume() {
        mRelativePositionController.resume();
        mDroneModel.addListener(mModelListener);
        mSensors.registerListener(mSensorsListener);
        mSensors.resume();
        if (mUseRemoteCtrlGps && mRemoteCtrlModel != null) {
            mRemoteCtrlModel.addListener(mRemoteCtrlModelListener);
        } else {
            mSmartLocationManager.addPhoneGpsFixListener(mGpsFixStatusListener);
        }
    }

    public void pause() {
        mRelativePositionController.pause();
        mSensors.pause();
        mSensors.unregisterListener(mSensorsListener);
        mDroneModel.removeListener(mModelListener);
        if (mUseRemoteCtrlGps && mRemoteCtrlModel != null) {
            mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
        } else {
            mSmartLocationManager.removePhoneGpsFixListener(mGpsFixStatusListener);
        }
    }
    /**
     * Duplicates are ignored, so a listener never receives two callbacks per refresh.
     */
    public void addListener(@NonNull Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            listener.shouldRefresh();
        }
    }
    public void removeListener(@NonNull Listener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Listeners are notified synchronously on the calling thread, which is whichever source
     * triggered the refresh.
     */
    private void refresh() {
        long t = System.currentTimeMillis();
        Log.d("debug_lag", "radar refresh was " + (t - lastDraw) + " ago");
        lastDraw = t;
        for (Listener listener : mListeners) {
            listener.shouldRefresh();
        }
    }

    public int getWifiBand() {
        return mWifiBandState.getWifiBand();
    }

    /**
     * Returns INVALID when there is no remote controller, calibration is needed, the type is not
     * 0, 1 or 3, or a type 1/3 attitude has no heading. Type 0 takes the bearing of its position's
     * location.
     */
    public double getSkyControllerHeading() {
        double heading = Position.INVALID;
        if (mRemoteCtrlModel != null && !mRemoteCtrlModel.needCalibration()) {
            final int remoteCtrlType = mRemoteCtrlModel.getType();
            switch (remoteCtrlType) {
                case 0:
                    heading = mRemoteCtrlModel.getPosition().getLocation().getBearing();
                    break;
                case 1:
                case 3:
                    if (mRemoteCtrlModel.getAttitude().hasHeading()) {
                        heading = mRemoteCtrlModel.getAttitude().getHeading();
                    }
                    break;
            }
        }
        return heading;
    }

    public boolean isSkyControllerAvailable() {
        return mRemoteCtrlModel != null && mRemoteCtrlModel.getConnectionState().isRemoteCtrlConnected();
    }

    public boolean isSkyControllerHeadingAvailable() {
        return mRemoteCtrlModel != null && !mRemoteCtrlModel.needCalibration();
    }

    /**
     * True only for drone type 3.
     */
    public boolean isConnectedToEvinrude() {
        return mDroneModel.getType() == 3;
    }

    @NonNull
    public Position getControllerPosition() {
        return mControllerPosition;
    }

    @NonNull
    public Position getFpvControllerPosition() {
        return mFpvControllerPosition;
    }

    @NonNull
    public Position getDronePosition() {
        return mDronePosition;
    }

    @Nullable
    public Position getDroneTargetPosition(){
        return mDroneTargetPosition;
    }

    @NonNull
    public DroneCamera getDroneCamera() {
        return mDroneCamera;
    }

    /**
     * -1 until the first relative-position update. Availability is reported separately by
     * isDistanceAvailable.
     */
    public float getDistance(){
        return mDistance;
    }

    public boolean isDistanceAvailable() {
        return mRelativePositionController.isAvailable();
    }

    /**
     * False for drone type 3 or for camera stabilization modes 2 and 3.
     */
    public boolean isDroneVideoPitchStabilized() {
        int stabilizationMode = mDroneCamera.getStabilizationMode();
        return mDroneModel.getType() != 3
                && stabilizationMode != 3
                && stabilizationMode != 2;
    }

    private boolean areDroneAttitudeEquals(@NonNull DroneModel.Position previousPosition, @NonNull DroneModel.Position newPosition) {
        return previousPosition.getPitch() == newPosition.getPitch() &&
                previousPosition.getYaw() == newPosition.getYaw() &&
                previousPosition.getRoll() == newPosition.getRoll();
    }
    /**
     * Requires both a controller fix, from whichever GPS source was chosen, and a drone GPS fix.
     */
    public boolean isLocationAvailable() {
        return mControllerGpsFixed && mDroneModel.isLocationWithGpsFixed();
    }
}
