/*
 * Tracks the return-home status and the drone and controller GPS state, turning satellite counts
 * and controller accuracy into 0–4 signal levels for display. Each update method stores the values
 * that changed, recomputes the matching level only when something changed, and returns whether
 * anything changed.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.support.annotation.NonNull;

public class GpsStatusesState {
    private int mReturnHomeStatus = -1;
    private boolean mDroneGpsFixed;
    private boolean mControllerGpsFixed;
    private int mDroneGpsLevel;
    private int mControllerGpsLevel;
    private int mDroneGpsSatelliteCount;
    private float mControllerGpsAccuracy;

    /**
     * Copies another instance field by field through the single-value updaters, so the levels are
     * recomputed here rather than copied. The non-short-circuit |= keeps every updater running
     * even after one has returned true.
     */
    public boolean update(@NonNull GpsStatusesState other) {
        boolean result = updateReturnHomeStatus(other.mReturnHomeStatus);
        result |= updateDroneGpsStatus(other.mDroneGpsFixed, other.mDroneGpsSatelliteCount);
        result |= updateControllerGpsStatus(other.mControllerGpsFixed, other.mControllerGpsAccuracy);
        return result;
    }

    public boolean updateReturnHomeStatus(int returnHomeStatus) {
        boolean result = false;
        if (returnHomeStatus != mReturnHomeStatus) {
            result = true;
            mReturnHomeStatus = returnHomeStatus;
        }
        return result;
    }

    /**
     * The level steps every three satellites: 0–2 gives 0, 3–5 gives 1, 6–8 gives 2, 9–11 gives 3
     * and 12 or more gives 4. For example, 7 satellites gives level 2. The fixed flag does not
     * affect the level; it only decides whether a recompute happens.
     */
    public boolean updateDroneGpsStatus(boolean fixed, int satelliteCount) {
        boolean result = false;
        if (mDroneGpsSatelliteCount != satelliteCount) {
            mDroneGpsSatelliteCount = satelliteCount;
            result = true;
        }
        if (mDroneGpsFixed != fixed) {
            mDroneGpsFixed = fixed;
            result = true;
        }
        if (result) {
            if (mDroneGpsSatelliteCount < 3) {
                mDroneGpsLevel = 0;
            } else if (mDroneGpsSatelliteCount < 6){
                mDroneGpsLevel = 1;
            } else if (mDroneGpsSatelliteCount < 9) {
                mDroneGpsLevel = 2;
            } else if (mDroneGpsSatelliteCount < 12) {
                mDroneGpsLevel = 3;
            } else {
                mDroneGpsLevel = 4;
            }
        }
        return result;
    }

    /**
     * Smaller accuracy values give higher levels: a negative value gives 0, up to 5 gives 4, up to
     * 15 gives 3, up to 50 gives 2, up to 100 gives 1, and above 100 gives 0. For example, 12.5
     * gives level 3.
     */
    public boolean updateControllerGpsStatus(boolean fixed, float accuracy) {
        boolean result = false;
        if (mControllerGpsAccuracy != accuracy) {
            mControllerGpsAccuracy = accuracy;
            result = true;
        }
        if (mControllerGpsFixed != fixed) {
            mControllerGpsFixed = fixed;
            result = true;
        }
        if (result) {
            if (mControllerGpsAccuracy < 0) {
                mControllerGpsLevel = 0;
            } else if (mControllerGpsAccuracy <= 5) {
                mControllerGpsLevel = 4;
            } else if (mControllerGpsAccuracy <= 15) {
                mControllerGpsLevel = 3;
            } else if (mControllerGpsAccuracy <= 50) {
                mControllerGpsLevel = 2;
            } else if (mControllerGpsAccuracy <= 100) {
                mControllerGpsLevel = 1;
            } else {
                mControllerGpsLevel = 0;
            }
        }
        return result;
    }

    public int getDroneGpsLevel() {
        return mDroneGpsLevel;
    }

    public int getControllerGpsLevel() {
        return mControllerGpsLevel;
    }

    /**
     * Depends only on the drone fix flag, not on the return-home status or the satellite count.
     */
    public boolean isReturnHomeAvailable() {
        return mDroneGpsFixed;
    }
}
