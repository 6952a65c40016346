/*
 * Tracks the Wi-Fi band reported by the drone model's band state and emits a wifi_band entry with
 * the band value and the time it last changed.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiBand extends BlackboxRecordEntry {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_WIFI_BAND_KEY = "wifi_band";

    private int mBand;

    public WifiBand() {
        super(DATAS, WIFI_BAND, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // Starts at 2 rather than at a sentinel, so a first reading of 2 after a clear matches it
        // and is not recorded as a change, while a first reading of 5 is.
        mBand = 2;
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {
        int band = droneModel.getWifiBandState().getWifiBand();

        if (mBand != band) {
            mTimestamp = timestamp;
            mBand = band;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_WIFI_BAND_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mBand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
