/*
 * Tracks the drone's return-home status code from the drone model and emits a product_rth_state
 * entry with the raw integer and the time it last changed.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnHomeState extends BlackboxRecordEntry {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_RETURN_HOME_STATE_KEY = "product_rth_state";

    private int mReturnHomeStatus;

    public ReturnHomeState() {
        super(DATAS, RTH_HOME, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // -1 stands for no status seen yet, so the first status other than -1 after a clear is
        // recorded.
        mReturnHomeStatus = -1;
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {
        int returnHomeStatus = droneModel.getReturnHomeStatus();

        // Only a change is recorded; a status reported repeatedly keeps the timestamp of its first
        // appearance.
        if (mReturnHomeStatus != returnHomeStatus) {
            mTimestamp = timestamp;
            mReturnHomeStatus = returnHomeStatus;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_RETURN_HOME_STATE_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mReturnHomeStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
