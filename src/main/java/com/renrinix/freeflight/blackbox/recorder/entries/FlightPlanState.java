/*
 * Records the raw flight plan playing state read from the drone model as a blackbox entry, storing
 * it only when it differs from the last stored value and writing it under the product_fp_state
 * key.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightPlanState extends BlackboxRecordEntry {

    private static final String PRODUCT_FLIGHT_PLAN_STATE_KEY = "product_fp_state";

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private int mMavlinkPlayingState;

    public FlightPlanState() {
        super(DATAS, FP_STATE, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        // Starting from -1 makes the first update record any other state, for example 0, as a
        // change; if the model also reports -1, nothing is recorded.
        mMavlinkPlayingState = -1;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        int mavlinkPlayingState = droneModel.getFlightPlanMavlinkPlayingRawState();
        if (mMavlinkPlayingState != mavlinkPlayingState) {
            mTimestamp = time;
            mMavlinkPlayingState = mavlinkPlayingState;
            mVariableUpdatedCount++;
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_FLIGHT_PLAN_STATE_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mMavlinkPlayingState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
