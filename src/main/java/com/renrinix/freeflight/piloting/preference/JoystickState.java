/*
 * Caches the piloting controller type and left-handedness, read from a SharedPreferences file
 * whose name, keys and defaults come from the supplied IJoystickPreferences. Setters write only to
 * the file and never touch the cached fields. The cache is refreshed by update(), which runs in
 * the constructor and again from onPreferenceChanged() when one of the two keys changes. Each
 * refresh raises a one-shot flag that hasChanged() reports and then clears, so a poller sees each
 * refresh once.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class JoystickState implements ILocalPreference {

    @NonNull
    private final SharedPreferences mJoystickSharedPreferences;

    private int mPilotingControllerType;

    private boolean mLeftHanded;

    @NonNull
    private final IJoystickPreferences mJoystickPreferences;

    private boolean mUpdated = false;

    public JoystickState(@NonNull Context context, @NonNull IJoystickPreferences joystickPreferences) {
        mJoystickPreferences = joystickPreferences;
        mJoystickSharedPreferences = context.getSharedPreferences(joystickPreferences.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        update();
    }

    public int getControllerType() {
        return mPilotingControllerType;
    }

    public void setControllerType(int controllerType) {
        // Compares with the cached field, which only update() refreshes, and skips the write when
        // they are equal.
        if (mPilotingControllerType != controllerType) {
            mJoystickSharedPreferences.edit().putInt(mJoystickPreferences.getPilotingTypePreferenceKey(), controllerType).apply();
        }
    }

    public boolean isLeftHanded() {
        return mLeftHanded;
    }

    public void setLeftHanded(boolean leftHanded) {
        if (mLeftHanded != leftHanded) {
            mJoystickSharedPreferences.edit().putBoolean(mJoystickPreferences.getLeftHandnessPreferenceKey(), leftHanded).apply();
        }
    }

    /**
     * Re-reads both values, using the IJoystickPreferences defaults when absent, and marks the
     * state as changed even if nothing differs.
     */
    public void update() {
        mPilotingControllerType = mJoystickSharedPreferences.getInt(mJoystickPreferences.getPilotingTypePreferenceKey(), mJoystickPreferences.getDefaultPilotingType());
        mLeftHanded = mJoystickSharedPreferences.getBoolean(mJoystickPreferences.getLeftHandnessPreferenceKey(), mJoystickPreferences.getDefaultLeftHandness());
        mUpdated = true;
    }

    /**
     * Goes through the setters, so a value already equal to its cached default is not written, and
     * the cache itself changes only once the change callback calls update().
     */
    public void reset() {
        setControllerType(mJoystickPreferences.getDefaultPilotingType());
        setLeftHanded(mJoystickPreferences.getDefaultLeftHandness());
    }

    /**
     * Reads and clears the flag: the first call after update() returns true, and later calls
     * return false until the next update().
     */
    public boolean hasChanged() {
        boolean updated = false;
        if (mUpdated) {
            updated = true;
            mUpdated = false;
        }
        return updated;
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mJoystickSharedPreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        // Both owned keys trigger the same full re-read; any other key leaves the cache untouched
        // and returns false.
        boolean changed = true;

        if (mJoystickPreferences.getPilotingTypePreferenceKey().equals(key)) {
            update();
        } else if (mJoystickPreferences.getLeftHandnessPreferenceKey().equals(key)) {
            update();
        } else {
            changed = false;
        }

        return changed;
    }
}
