/*
 * Captures the drone's position at the moment it enters the taking-off state and writes it as a
 * latitude, longitude and altitude object under product_gps_takingoff. update() tracks every
 * flying-state change, but only the transition into TAKING_OFF stamps the time, copies the
 * position and bumps the change counter, so the entry holds the position of the latest takeoff.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsTakingOff extends BlackboxRecordEntry {

    private static final String PRODUCT_GPS_TAKING_OFF_KEY = "product_gps_takingoff";

    private static final String PRODUCT_GPS_LATITUDE = "latitude";
    private static final String PRODUCT_GPS_LONGITUDE = "longitude";
    private static final String PRODUCT_GPS_ALTITUDE = "altitude";
    /**
     * Used for latitude and longitude only; clear() resets altitude to 0.0, so a record made
     * before any takeoff reads 500.0, 500.0 and 0.0.
     */
    private static final double PRODUCT_GPS_INVALID_POSITION = 500.0;
    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private int mFlyingState;
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;

    public GpsTakingOff() {
        super(DATAS, GPS_TAKING_OFF, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        mFlyingState = -1;
        mLatitude = PRODUCT_GPS_INVALID_POSITION;
        mLongitude = PRODUCT_GPS_INVALID_POSITION;
        mAltitude = 0.0d;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        int flyingState = droneModel.getFlyingState();
        // The stored state is updated before the check, so staying in TAKING_OFF across calls
        // records only once; leaving it and entering it again, for example after a landing,
        // records a new position over the old one.
        if (mFlyingState != flyingState) {
            mFlyingState = flyingState;
            // record the position once, when the drone starts taking off
            if (flyingState == DroneModel.TAKING_OFF) {
                mTimestamp = time;
                DroneModel.Position position = droneModel.getPosition();
                mLatitude = position.getLatitude();
                mLongitude = position.getLongitude();
                mAltitude = position.getAltitude();
                mVariableUpdatedCount++;
            }
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_GPS_TAKING_OFF_KEY);
            jsonObject.put("timestamp", mTimestamp);
            JSONObject jsonGpsData = new JSONObject();
            jsonGpsData.put(PRODUCT_GPS_LATITUDE, mLatitude);
            jsonGpsData.put(PRODUCT_GPS_LONGITUDE, mLongitude);
            jsonGpsData.put(PRODUCT_GPS_ALTITUDE, mAltitude);
            jsonObject.put("datas", jsonGpsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
