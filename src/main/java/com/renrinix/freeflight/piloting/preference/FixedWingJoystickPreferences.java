/*
 * Supplies the file name, key names and defaults for fixed-wing joystick settings, in the same
 * shape as the Bebop joystick class.
 */
package com.renrinix.freeflight.piloting.preference;

import android.support.annotation.NonNull;

public class FixedWingJoystickPreferences implements IJoystickPreferences {

    private static final String SHARED_PREFERENCES_KEY = "fixed_wing_js_pref";

    private static final String LEFT_HAND_KEY = "left_hand";
    /**
     * Named type rather than piloting_type; renaming it would stop existing stored values from
     * being found under this file.
     */
    private static final String PILOTING_TYPE_KEY = "type";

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
