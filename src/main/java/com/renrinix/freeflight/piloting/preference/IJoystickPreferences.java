/*
 * Describes a set of joystick settings: the preferences file name, the key names for handedness
 * and piloting type, and their defaults.
 */
package com.renrinix.freeflight.piloting.preference;

import android.support.annotation.NonNull;

public interface IJoystickPreferences {
    @NonNull
    String getSharedPreferencesKey();

    @NonNull
    String getLeftHandnessPreferenceKey();
    @NonNull
    String getPilotingTypePreferenceKey();

    boolean getDefaultLeftHandness();
    int getDefaultPilotingType();

}
