/*
 * Tracks the drone's home position from the drone model and emits a product_home entry whose datas
 * is a nested object with latitude, longitude and altitude. update() compares all three
 * coordinates with the last stored ones. When any of them differs, it records the new position and
 * timestamp.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.location.Location;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductHome extends BlackboxRecordEntry {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_HOME_KEY = "product_home";

    private static final String LATITUDE_KEY = "latitude";
    private static final String LONGITUDE_KEY = "longitude";
    private static final String ALTITUDE_KEY = "altitude";

    private double mLatitude;
    private double mLongitude;
    private double mAltitude;

    public ProductHome() {
        super(DATAS, HOME, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // 500 lies outside the latitude range of -90 to 90 and the longitude range of -180 to 180,
        // so the first home fix after a clear is treated as a change.
        mLatitude = 500; // invalid default value
        mLongitude = 500; // invalid default value
        mAltitude = 500; // invalid default value
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {
        Location homeLocation = droneModel.getHomePosition().getLocation();

        double latitude = homeLocation.getLatitude();
        double longitude = homeLocation.getLongitude();
        double altitude = homeLocation.getAltitude();


        // This is an exact double comparison, so any difference in any coordinate counts as a new
        // position; for example, an altitude moving from 10.0 to 10.01 alone bumps the counter.
        if ((mLatitude != latitude) || (mLongitude != longitude) || (mAltitude != altitude)) {
            mTimestamp = timestamp;
            mLatitude = latitude;
            mLongitude = longitude;
            mAltitude = altitude;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_HOME_KEY);
            jsonObject.put("timestamp", mTimestamp);
            JSONObject homeLocation = new JSONObject();
            homeLocation.put(LATITUDE_KEY, mLatitude);
            homeLocation.put(LONGITUDE_KEY, mLongitude);
            homeLocation.put(ALTITUDE_KEY, mAltitude);
            jsonObject.put("datas", homeLocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
