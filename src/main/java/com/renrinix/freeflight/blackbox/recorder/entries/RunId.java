/*
 * Tracks the run identifier reported by the drone model and emits a product_run_id entry holding
 * the identifier and the time it last changed.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RunId extends BlackboxRecordEntry {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String PRODUCT_RUN_ID_KEY = "product_run_id";

    @Nullable
    private String mRunId;

    public RunId() {
        super(DATAS, RUN_ID, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        // org.json drops a key that is put with a null value, so the entry carries no datas until
        // the first update.
        mRunId = null;
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {
        String runId = droneModel.getRunId();

        // equals(null) is false, so the first identifier after a clear is recorded, and later
        // calls record only a different identifier.
        if (!runId.equals(mRunId)) {
            mTimestamp = timestamp;
            mRunId = runId;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_RUN_ID_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mRunId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
