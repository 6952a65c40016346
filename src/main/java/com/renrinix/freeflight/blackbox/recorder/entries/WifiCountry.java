/*
 * Tracks the Wi-Fi country code from the drone model's localisation state and emits a wifi_country
 * entry with the code and the time it last changed.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.ui.util.WifiLocalisationState;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiCountry extends BlackboxRecordEntry {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_WIFI_COUNTRY_KEY = "wifi_country";

    @Nullable
    private String mCountry;

    public WifiCountry() {
        super(DATAS, WIFI_COUNTRY, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // With null stored, org.json drops the datas key, so until the first update the entry
        // carries only type and timestamp.
        mCountry = null;
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {
        WifiLocalisationState wifiLocalisationState = droneModel.getWifiLocalisationState();
        // The comparison uses the code string, so two country objects with the same code count as
        // no change.
        String country = wifiLocalisationState.getWifiCountry().getCode();

        // equals(null) is false, so the first code after a clear is recorded.
        if (!country.equals(mCountry)) {
            mTimestamp = timestamp;
            mCountry = country;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_WIFI_COUNTRY_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mCountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
