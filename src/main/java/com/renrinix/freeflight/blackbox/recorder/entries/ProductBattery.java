/*
 * Tracks the drone battery level from the drone model and emits a product_battery entry with the
 * level and the time it last changed.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBattery extends BlackboxRecordEntry {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_BATTERY_KEY = "product_battery";

    private int mBatteryLevel;

    public ProductBattery() {
        super(DATAS, BATTERY, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // -1 marks that no reading has been taken yet, so the first level other than -1 after a
        // clear differs from it and is recorded.
        mBatteryLevel = -1;
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {
        int batteryLevel = droneModel.getBatteryLevel();
        // Only a change counts: readings of 80, 80 and 79 after a clear bump the counter twice and
        // keep the timestamp of the 79 reading.
        if (mBatteryLevel != batteryLevel) {
            mTimestamp = timestamp;
            mBatteryLevel = batteryLevel;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_BATTERY_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mBatteryLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
