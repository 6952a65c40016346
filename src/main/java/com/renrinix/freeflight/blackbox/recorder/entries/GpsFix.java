/*
 * Records changes of the drone's GPS fix status as a blackbox entry, keeping the raw status in
 * memory but writing it out as a 0 or 1 flag under product_gps_fix.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsFix extends BlackboxRecordEntry {

    private static final String PRODUCT_GPS_FIX_KEY = "product_gps_fix";

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private int mGpsFixStatus;

    public GpsFix() {
        super(DATAS, GPS_FIX, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        mGpsFixStatus = DroneModel.GPS_UNKNOWN;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        int fixStatus = droneModel.getGpsFixStatus();
        if (mGpsFixStatus != fixStatus) {
            mTimestamp = time;
            mGpsFixStatus = fixStatus;
            mVariableUpdatedCount++;
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_GPS_FIX_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mGpsFixStatus == DroneModel.GPS_FIXED ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
