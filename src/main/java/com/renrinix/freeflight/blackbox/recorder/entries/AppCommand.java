/*
 * Logs app commands as a blackbox entry that is pushed rather than polled: update() ignores the
 * drone model, and values arrive only through updateAppCommand(), whose latest accepted mode is
 * written under the app_command key as a landing label or an empty string.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCommand extends BlackboxRecordEntry implements BlackboxRecordEntry.AppCommandUpdatable {

    private static final String PRODUCT_APP_COMMAND_KEY = "app_command";
    private static final String PRODUCT_APP_COMMAND_LANDING = "landing";

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private int mAppCommand;

    public AppCommand() {
        super(DATAS, APP_CMD, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        mAppCommand = DroneModel.CMD_UNKNOWN;
    }

    @Override
    public void update(double time, @NonNull DroneModel droneModel) {

    }

    @Override
    public void updateAppCommand(double time, int mode) {
        if (mode != DroneModel.CMD_UNKNOWN) {
            mTimestamp = time;
            mAppCommand = mode;
            mVariableUpdatedCount++;
        }
    }

    @NonNull
    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", PRODUCT_APP_COMMAND_KEY);
            jsonObject.put("timestamp", mTimestamp);
            String landingCommand = "";
            // Only CMD_LANDING maps to a label; every other stored command, including the
            // CMD_UNKNOWN left by clear(), is written as an empty string.
            switch (mAppCommand) {
                case DroneModel.CMD_LANDING:
                    landingCommand = PRODUCT_APP_COMMAND_LANDING;
                    break;
                default:
            }
            jsonObject.put("datas", landingCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
