/*
 * Records the most recent MPP button action pushed through updateMppButtonAction(), with its
 * timestamp, and serialises it as a mpp_button datas entry. Drone-model updates are ignored; the
 * action only arrives through the MppButtonActionUpdatable interface.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MppButton extends BlackboxRecordEntry implements BlackboxRecordEntry.MppButtonActionUpdatable {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_MPP_BUTTON_KEY = "mpp_button";

    private int mMppButtonAction;

    public MppButton() {
        super(DATAS, BUTTON_ACTION, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // After a clear, the action reads as unknown until a known action arrives.
        mMppButtonAction = MPP_BUTTON_ACTION_UNKNOWN;
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {}

    @Override
    public void updateMppButtonAction(double timestamp, int mppButonAction) {
        // Unknown actions are dropped, and any other action counts even if it repeats the previous
        // one, so the same action sent twice raises the counter by 2.
        if (mppButonAction != MPP_BUTTON_ACTION_UNKNOWN) {
            mTimestamp = timestamp;
            mMppButtonAction = mppButonAction;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_MPP_BUTTON_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mMppButtonAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
