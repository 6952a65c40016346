/*
 * Tracks whether an external game pad is connected, as pushed through updateGamePad(). It emits an
 * entry whose type is external_remote_connected or external_remote_disconnected, with the pad name
 * as datas. Drone-model updates are ignored.
 */
package com.renrinix.freeflight.blackbox.recorder.entries;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.blackbox.recorder.BlackboxRecordEntry;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePad;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteState extends BlackboxRecordEntry implements BlackboxRecordEntry.GamePadUpdatable {

    private static final int MINIMUM_NOTIFY_COUNT = 1;

    private static final String EXTERNAL_REMOTE_DISCONNECTED_KEY = "external_remote_disconnected";
    private static final String EXTERNAL_REMOTE_CONNECTED_KEY = "external_remote_connected";

    /**
     * Compared by reference in updateGamePad(), so passing a different GamePad object counts as a
     * change even when its state matches.
     */
    @Nullable
    private GamePad mGamePad;
    private boolean mGamePadConnected;
    @NonNull
    private String mGamePadName = "";

    public RemoteState() {
        super(DATAS, REMOTE_STATE, MINIMUM_NOTIFY_COUNT);
        clear();
    }

    @Override
    public void clear() {
        super.clear();

        mGamePad = null;
        mGamePadConnected = false;
        mGamePadName = "";
    }

    @Override
    public void update(double timestamp, @NonNull DroneModel droneModel) {}

    @Override
    public void updateGamePad(double timestamp, @NonNull GamePad gamePad) {
        boolean gamePadConnected = false;
        // The latest name is stored on every call, even when the counter below does not move, so a
        // later getJsonObject() shows it.
        String gamePadName = gamePad.getName();

        if (!mGamePadName.equals(gamePadName)) {
            mGamePadName = gamePadName;
        }

        // A pad that reports itself connected but has an empty name is treated as disconnected.
        gamePadConnected = gamePad.isConnected() && !mGamePadName.isEmpty();

        // Example: the same pad object going from disconnected to connected flips the flag and
        // bumps the counter once, while a name change with the same object and flag does not.
        if ((mGamePad != gamePad) || (mGamePadConnected != gamePadConnected)) {
            mTimestamp = timestamp;
            mGamePad = gamePad;
            mGamePadConnected = gamePadConnected;
            mVariableUpdatedCount++;
        }
    }

    @Override
    @NonNull
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", mGamePadConnected ? EXTERNAL_REMOTE_CONNECTED_KEY : EXTERNAL_REMOTE_DISCONNECTED_KEY);
            jsonObject.put("timestamp", mTimestamp);
            jsonObject.put("datas", mGamePadName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
