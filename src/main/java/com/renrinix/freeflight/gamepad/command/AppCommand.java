/*
 * Enumerates in-app navigation commands that, when executed, inject a key press into a
 * BaseInputConnection. Each constant carries an id counted up from APP_START_INDEX, a label
 * resource, the navigation type and its repetition settings, which the getters hand back to
 * callers that decide when and how often to call execute. Every execute ignores its value argument
 * and calls sendKeyEvent with one key code, so none of these commands is analog.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.renrinix.freeflight.R;

public enum AppCommand implements Command<BaseInputConnection> {

    /**
     * Back and validate fire once per press: not repeatable, NO_INTERVAL, no acceleration.
     */
    CMD_BACK(APP_START_INDEX, R.string.gamepad_mapping_cmd_back, TYPE_NAVIGATION, false, NO_INTERVAL, false) {
        @Override
        public void execute(@NonNull BaseInputConnection inputConnection, float value) {
            Log.d("AppCommand", "execute " + this);
            sendKeyEvent(inputConnection, KeyEvent.KEYCODE_BACK);
        }
    },

    CMD_VALIDATE(APP_START_INDEX + 1, R.string.gamepad_mapping_cmd_validate, TYPE_NAVIGATION, false, NO_INTERVAL, false) {
        @Override
        public void execute(@NonNull BaseInputConnection inputConnection, float value) {
            Log.d("AppCommand", "execute " + this);
            sendKeyEvent(inputConnection, KeyEvent.KEYCODE_DPAD_CENTER);
        }
    },

    /**
     * The four directions are repeatable every REPEATING_NAVIGATION_INTERVAL_MS (300 ms) with
     * acceleration enabled, so a held direction keeps sending key presses; they pass 0 as their
     * label resource.
     */
    CMD_LEFT(APP_START_INDEX + 2, 0, TYPE_NAVIGATION, true, REPEATING_NAVIGATION_INTERVAL_MS, true) {
        @Override
        public void execute(@NonNull BaseInputConnection inputConnection, float value) {
            Log.d("AppCommand", "execute " + this);
            sendKeyEvent(inputConnection, KeyEvent.KEYCODE_DPAD_LEFT);
        }
    },

    CMD_RIGHT(APP_START_INDEX + 3, 0, TYPE_NAVIGATION, true, REPEATING_NAVIGATION_INTERVAL_MS, true) {
        @Override
        public void execute(@NonNull BaseInputConnection inputConnection, float value) {
            Log.d("AppCommand", "execute " + this);
            sendKeyEvent(inputConnection, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    },

    CMD_UP(APP_START_INDEX + 4, 0, TYPE_NAVIGATION, true, REPEATING_NAVIGATION_INTERVAL_MS, true) {
        @Override
        public void execute(@NonNull BaseInputConnection inputConnection, float value) {
            Log.d("AppCommand", "execute " + this);
            sendKeyEvent(inputConnection, KeyEvent.KEYCODE_DPAD_UP);
        }
    },

    CMD_DOWN(APP_START_INDEX + 5, 0, TYPE_NAVIGATION, true, REPEATING_NAVIGATION_INTERVAL_MS, true) {
        @Override
        public void execute(@NonNull BaseInputConnection inputConnection, float value) {
            Log.d("AppCommand", "execute " + this);
            sendKeyEvent(inputConnection, KeyEvent.KEYCODE_DPAD_DOWN);
        }
    };

    /**
     * Ids run from 300 to 305 in declaration order, APP_START_INDEX plus offsets 0 to 5.
     */
    @IntRange(from = APP_START_INDEX)
    private final int mId;

    @StringRes
    private final int mResId;

    @Command.Type
    private final int mType;

    private final boolean mRepeatable;
    private final int mRepeatingIntervalInMs;
    private final boolean mShouldAccelerate;

    /**
     * Arguments are stored unchanged; the constructor checks nothing, so the range and type
     * annotations only guide lint.
     */
    AppCommand(@IntRange(from = APP_START_INDEX) int id, @StringRes int resId, @Command.Type int type,
               boolean repeatable, int repeatingIntervalInMs, boolean shouldAccelerate) {
        this.mId = id;
        this.mResId = resId;
        this.mRepeatable = repeatable;
        this.mType = type;
        this.mRepeatingIntervalInMs = repeatingIntervalInMs;
        this.mShouldAccelerate = shouldAccelerate;
    }

    @IntRange(from = APP_START_INDEX)
    @Override
    public int getId() {
        return mId;
    }

    @StringRes
    @Override
    public int getResId() {
        return mResId;
    }

    @Override
    public boolean isAnalog() {
        return false;
    }

    @Command.Type
    @Override
    public int getType() {
        return mType;
    }

    /**
     * Read together with getRepeatingIntervalInMs and shouldAccelerate; only the four direction
     * constants return true here.
     */
    @Override
    public boolean needRepetition() {
        return mRepeatable;
    }

    @Override
    public int getRepeatingIntervalInMs() {
        return mRepeatingIntervalInMs;
    }

    @Override
    public boolean shouldAccelerate() {
        return mShouldAccelerate;
    }

    /**
     * Emits a full key press, ACTION_DOWN followed by ACTION_UP for the same key code, in the
     * order a physical press produces them.
     */
    private static void sendKeyEvent(@NonNull BaseInputConnection inputConnection, int keyCode) {
        Log.d("AppCommand", "sendKeyEvent() called with: keyCode = [" + keyCode + "]");
        KeyEvent keyEvent;
        // Send a key down event
        keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        inputConnection.sendKeyEvent(keyEvent);
        // Send a key up event
        keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        inputConnection.sendKeyEvent(keyEvent);
    }
}
