/*
 * Records the type of the drone's permanent alert as a blackbox entry. update() polls the alert
 * container on each call and stores the type only when it differs from the last one, stamping the
 * time and bumping the shared change counter; getJsonObject() writes the latest type under the
 * product_alert key.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.alert.Alert;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertState extends BlackboxRecordEntry {

    private static final String PRODUCT_ALERT_STATE_KEY = "product_alert";

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private int mAlertType;

    public AlertState() {
        super(DATAS, ALERT, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        mAlertType = 0;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        Alert permanentAlert = droneModel.getAlertContainer().getPermanentAlert();
        if (permanentAlert != null) {
            int alertType = permanentAlert.getType();
            if (mAlertType != alertType) {
                mTimestamp = time;
                mAlertType = alertType;
                mVariableUpdatedCount++;
            }
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_ALERT_STATE_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mAlertType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
