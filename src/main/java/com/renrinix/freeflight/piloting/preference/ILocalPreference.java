/*
 * Common contract for preference holders: expose their SharedPreferences and report whether a
 * changed key belongs to them, returning true when it is handled.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public interface ILocalPreference {

    @NonNull SharedPreferences getSharedPreferences();

    boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key);
}
