/*
 * Tracks the drone, the home point and the pilot's device, and turns them into three values that
 * it pushes to registered listeners: the distance from the drone to the user, the distance from
 * home to the user, and a bearing. Drone positions come in through updateDroneLocation. Controller
 * position, rotation and home position come from the SmartLocationManager through the inner
 * listener, which resume registers and pause removes. Each update method first compares the new
 * fix with the stored copy and does nothing when the compared fields match, so listeners only hear
 * about real changes. Stored locations are copies, never the caller's objects.
 */
package com.renrinix.freeflight.piloting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renrinix.freeflight.location.SmartLocationManager;

import java.util.ArrayList;
import java.util.List;

public class RelativePositionController
{
    private static final String TAG = "FF4.Location.Relative";

    @NonNull
    private final Context mApplicationContext;
    /**
     * A value of -1 marks the home-to-user distance as unknown. It is set back to -1 whenever a
     * recomputation finds no home or no user location.
     */
    private float         mDistanceToHome = -1;
    /**
     * Distance in metres from the drone toward the user, from Location.distanceTo. It is set to 0
     * when the user fix fails the accuracy check, and the bearing below is zeroed the same way.
     */
    private float         mDistanceToDrone;
    @NonNull
    private final List<Listener> mListeners;
    private float mBearing;
    @Nullable
    private Location mDroneLocation;
    @Nullable
    private Location mHomeLocation;
    @Nullable
    private Location mControllerLocation;
    /**
     * Best known position of the person flying. It is filled from the manager's user location, and
     * it is overwritten with the controller location whenever that passes the accuracy check.
     */
    @Nullable
    private Location mUserLocation;
    private float    mControllerRotation;
    private final SmartLocationManager mLocationManager;
    /**
     * Routes manager callbacks into the update methods and ignores provider status changes. It
     * only receives anything between resume and pause.
     */
    private final SmartLocationManager.Listener mLocationListener = new SmartLocationManager.Listener()
    {
        @Override
        public void onControllerLocationChanged(Location location)
        {
            updateControllerLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onRotationChanged(float rotation)
        {
            updateControllerRotation(rotation);
        }

        @Override
        public void onHomeLocationChanged(Location location)
        {
            updateHomeLocation(location);
        }
    };

    public RelativePositionController(@NonNull final Context context,
                                      @NonNull SmartLocationManager locationManager,
                                      @NonNull Listener listener)
    {
        // Only the application context is kept, so the controller never holds the caller's
        // context, which may be an activity.
        mApplicationContext = context.getApplicationContext();
        mLocationManager = locationManager;
        // Runtime permission checks only exist from API 23; below that the install-time permission
        // is enough.
        boolean checkPermissionNeeded = Build.VERSION.SDK_INT >=23;
        Location location = null;
        if (!checkPermissionNeeded || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            location = mLocationManager.getUserLocation();
        }
        else
        {
            Log.w(TAG, "Must ask in some activity Location permission");
        }
        // The initial user fix is kept only if SmartLocationManager.checkAccuracy accepts it
        // against 12. Without permission, location is still null when it reaches this check.
        if (SmartLocationManager.checkAccuracy(location, 12))
        {
            mUserLocation = location;
        }
        // The listener given to the constructor is always the first to be notified.
        mListeners = new ArrayList<>();
        mListeners.add(listener);
    }

    /**
     * Duplicates are not filtered, so a listener registered twice gets every notification twice.
     * unregisterListener removes one occurrence per call.
     */
    public void registerListener(@NonNull Listener listener)
    {
        mListeners.add(listener);
    }

    public void unregisterListener(@NonNull Listener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * On API 23 and later without the location permission, no updates are requested and only a
     * warning is logged. The controller then changes only through direct calls.
     */
    public void resume()
    {
        if (Build.VERSION.SDK_INT >=23 &&
                ContextCompat.checkSelfPermission(mApplicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED)
        {
            Log.w(TAG, "Must ask in some activity Location permission");
            return;
        }
        mLocationManager.requestLocationUpdates(mLocationListener);
    }

    public void pause()
    {
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * Positions can be reported once the drone location is known together with at least one of the
     * user or controller locations.
     */
    public boolean isAvailable()
    {
        return (mUserLocation != null || mControllerLocation != null) &&
               mDroneLocation != null;
    }

    public void updateDroneLocation(@NonNull Location droneLocation)
    {
        // A change means any difference in longitude, latitude or altitude; accuracy and time are
        // not compared.
        boolean needToUpdate = isDroneLocationDifferent(droneLocation);
        if (needToUpdate)
        {
            if (mDroneLocation == null)
            {
                mDroneLocation = new Location(droneLocation);
            }
            else
            {
                mDroneLocation.set(droneLocation);
            }

            // The user location is refreshed from the manager on each drone move, so the distance
            // follows the latest user fix even without a controller callback. A null result keeps
            // the previous user location.
            Location userLocation = mLocationManager.getUserLocation();

            if (userLocation != null)
            {
                if (mUserLocation == null)
                {
                    mUserLocation = new Location(userLocation);
                }
                else
                {
                    mUserLocation.set(userLocation);
                }
            }

            // When the user fix fails the accuracy check, distance and bearing are reset to 0
            // rather than left stale. The home distance is not recomputed on this path.
            if (SmartLocationManager.checkAccuracy(mUserLocation, 12))
            {
                mDistanceToDrone = mDroneLocation.distanceTo(mUserLocation);
                mBearing = mDroneLocation.bearingTo(mUserLocation);
            }
            else
            {
                mDistanceToDrone = 0;
                mBearing = 0;
            }

            notifyPositionUpdated();
        }
    }

    public void updateControllerLocation(@NonNull Location controllerLocation)
    {
        // Unlike the drone check, altitude is not compared here, but the fix's bearing is.
        boolean needToUpdate = isControllerLocationDifferent(controllerLocation);
        if (needToUpdate)
        {
            if (mControllerLocation == null)
            {
                mControllerLocation = new Location(controllerLocation);
            }
            else
            {
                mControllerLocation.set(controllerLocation);
            }

            // An accurate controller fix replaces the user location, so both distances and the
            // bearing are then measured from the controller.
            if (SmartLocationManager.checkAccuracy(mControllerLocation, 12))
            {
                if (mUserLocation == null)
                {
                    mUserLocation = new Location(mControllerLocation);
                }
                else
                {
                    mUserLocation.set(mControllerLocation);
                }

                // Without a drone fix nothing is measured, and listeners are still notified with
                // the previous values.
                if (mDroneLocation != null)
                {
                    mDistanceToDrone = mDroneLocation.distanceTo(mUserLocation);
                    mDistanceToHome = mHomeLocation != null
                                      ? mHomeLocation.distanceTo(mUserLocation)
                                      : -1;
                    mBearing = mDroneLocation.bearingTo(mUserLocation);
                }
            }
            else
            {
                Log.w(TAG, "got new controller location with wrong accuracy: " + controllerLocation);
            }

            // Listeners are notified even when the new fix was rejected for accuracy; in that case
            // they receive unchanged values.
            notifyPositionUpdated();
        }
    }

    public void updateControllerRotation(float rotation)
    {
        // The float comparison is exact, so any change in value, however small, triggers a
        // rotation notification.
        boolean needToUpdate = rotation != mControllerRotation;
        if (needToUpdate)
        {
            mControllerRotation = rotation;
            notifyRotationUpdated();
        }
    }

    @Nullable
    public Location getControllerLocation()
    {
        return mControllerLocation;
    }

    @Nullable
    public Location getDroneLocation()
    {
        return mDroneLocation;
    }

    @Nullable
    public Location getHomeLocation()
    {
        return mHomeLocation;
    }

    public float getControllerRotation()
    {
        return mControllerRotation;
    }

    public float getDistanceToDrone()
    {
        return mDistanceToDrone;
    }

    /**
     * Reached only from the manager callback, and it may receive null, which clears the stored
     * home.
     */
    private void updateHomeLocation(Location homeLocation)
    {
        boolean needToUpdate = isHomeLocationDifferent(homeLocation);
        if (needToUpdate)
        {
            if (homeLocation != null)
            {
                if (mHomeLocation == null)
                {
                    mHomeLocation = new Location(homeLocation);
                }
                else
                {
                    mHomeLocation.set(homeLocation);
                }

                // Example: a home 50 m from a known user gives 50; with no user location yet, the
                // distance is -1.
                mDistanceToHome = mUserLocation != null
                                  ? mHomeLocation.distanceTo(mUserLocation)
                                  : -1;
            }
            else
            {
                mHomeLocation = null;
            }

            notifyPositionUpdated();
        }
    }

    /**
     * Each listener gets the current cached values. Parts the triggering update did not recompute
     * keep their earlier values.
     */
    private void notifyPositionUpdated()
    {
        for (Listener listener : mListeners)
        {
            listener.updatePosition(mDistanceToDrone, mDistanceToHome, mBearing);
        }
    }

    private void notifyRotationUpdated()
    {
        for (Listener listener : mListeners)
        {
            listener.updateRotation(mControllerRotation);
        }
    }

    private boolean isDroneLocationDifferent(@NonNull Location newLocation)
    {
        return mDroneLocation == null ||
               mDroneLocation.getLongitude() != newLocation.getLongitude() ||
               mDroneLocation.getLatitude() != newLocation.getLatitude() ||
               mDroneLocation.getAltitude() != newLocation.getAltitude();
    }

    private boolean isControllerLocationDifferent(@NonNull Location newLocation)
    {
        return mControllerLocation == null ||
               mControllerLocation.getLongitude() != newLocation.getLongitude() ||
               mControllerLocation.getLatitude() != newLocation.getLatitude() ||
               mControllerLocation.getBearing() != newLocation.getBearing();
    }

    private boolean isHomeLocationDifferent(Location newLocation)
    {
        // Null on one side counts as a change only when the other side is non-null. Two nulls are
        // equal, so repeated null home callbacks notify once.
        return (mHomeLocation == null && newLocation != null) || (mHomeLocation != null && newLocation == null) ||
               (mHomeLocation != null &&
                (mHomeLocation.getLongitude() != newLocation.getLongitude() ||
                 mHomeLocation.getLatitude() != newLocation.getLatitude() ||
                 mHomeLocation.getBearing() != newLocation.getBearing()));
    }

    /**
     * Receives distances in metres (with -1 for an unknown home distance), a bearing in degrees,
     * and the controller rotation exactly as the manager reported it.
     */
    public interface Listener
    {
        void updatePosition(float distanceToDrone, float distanceToHome, float bearing);
        void updateRotation(float controllerRotation);
    }
}
