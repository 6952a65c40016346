/*
 * Tracks the Wi-Fi channel reported by the drone model's band state and emits a wifi_channel entry
 * with the channel number and the time it last changed.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiChannel extends BlackboxRecordEntry {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_WIFI_CHANNEL_KEY = "wifi_channel";

    private int mChannel;

    public WifiChannel() {
        super(DATAS, WIFI_CHANNEL, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // Starting at 0 means a first reading of 0 after a clear is not counted as a change, while
        // a first reading of 6 is.
        mChannel = 0;
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {
        int channel = droneModel.getWifiBandState().getWifiChannel();

        // Repeated readings of the same channel leave the counter and timestamp alone.
        if (mChannel != channel) {
            mTimestamp = timestamp;
            mChannel = channel;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_WIFI_CHANNEL_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
