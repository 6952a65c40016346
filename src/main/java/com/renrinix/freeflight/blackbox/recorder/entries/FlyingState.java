/*
 * Records the drone's flying state as a blackbox entry: update() polls the model and, on each
 * change, stamps the time and bumps the change counter, while getJsonObject() writes the latest
 * value under product_flying_state.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyingState extends BlackboxRecordEntry {

    private static final String PRODUCT_FLYING_STATE_KEY = "product_flying_state";

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private int mFlyingState;

    public FlyingState() {
        super(DATAS, FLYING_STATE, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        // With -1 as the starting value, the first polled state other than -1 counts as a change
        // and is stamped with that call's time.
        mFlyingState = -1;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        int flyingState = droneModel.getFlyingState();
        if (mFlyingState != flyingState) {
            mTimestamp = time;
            mFlyingState = flyingState;
            mVariableUpdatedCount++;
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_FLYING_STATE_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mFlyingState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
