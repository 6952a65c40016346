/*
 * Records the piloting mode read from the drone model as a blackbox entry under the
 * product_followme_state key, stamping and counting only changes.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowMeMode extends BlackboxRecordEntry {

    private static final String PRODUCT_FOLLOWME_STATE_KEY = "product_followme_state";

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private int mFollowMeMode;

    public FollowMeMode() {
        super(DATAS, FOLLOW_ME, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        mFollowMeMode = -1;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {
        int mode = droneModel.getPilotingMode();
        if (mode != mFollowMeMode) {
            mTimestamp = time;
            mFollowMeMode = mode;
            mVariableUpdatedCount++;
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_FOLLOWME_STATE_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mFollowMeMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
