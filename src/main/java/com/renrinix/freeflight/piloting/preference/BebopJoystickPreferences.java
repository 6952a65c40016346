/*
 * Supplies the preferences file name, key names and defaults for Bebop joystick settings; it
 * stores nothing itself and leaves reads and writes to the caller.
 */
package com.renrinix.freeflight.piloting.preference;

import android.support.annotation.NonNull;

public class BebopJoystickPreferences implements IJoystickPreferences {

    private static final String SHARED_PREFERENCES_KEY = "bebop_js_pref";
    /**
     * left_hand is also the fixed-wing key, but the file names differ, so the two values stay
     * separate.
     */
    private static final String LEFT_HAND_KEY = "left_hand";
    private static final String PILOTING_TYPE_KEY = "piloting_type";

    @Override
    @NonNull
    public String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }

    @Override
    @NonNull
    public String getLeftHandnessPreferenceKey() {
        return LEFT_HAND_KEY;
    }

    @Override
    @NonNull
    public String getPilotingTypePreferenceKey() {
        return PILOTING_TYPE_KEY;
    }

    @Override
    public boolean getDefaultLeftHandness() {
        return false;
    }

    @Override
    public int getDefaultPilotingType() {
        return 2;
    }
}
