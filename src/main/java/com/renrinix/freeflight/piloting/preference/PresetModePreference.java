/*
 * Stores a single integer preset mode in its own private preferences file, read with a default of
 * 0. switchMode() toggles between 0 and 1, reset() writes 0, and onPreferenceChanged() recognises
 * only the mode key.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PresetModePreference implements ILocalPreference {

    public static final String PRESET_MODE_KEY = "preset_mode";

    private static final String SHARED_PREFERENCES_KEY = "preset_mode_pref";

    @NonNull
    private final SharedPreferences mPresetModeSharedPreferences;

    public PresetModePreference(@NonNull Context context) {
        mPresetModeSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public int getPresetMode() {
        return mPresetModeSharedPreferences.getInt(PRESET_MODE_KEY, 0);
    }

    public void setPresetMode(int presetMode) {
        mPresetModeSharedPreferences.edit().putInt(PRESET_MODE_KEY, presetMode).apply();
    }

    public void switchMode() {
        // Any stored value other than 0 maps to 0, so 0 becomes 1, 1 becomes 0, and a stored 2
        // also becomes 0.
        final int nextMode = getPresetMode() == 0 ? 1 : 0;
        setPresetMode(nextMode);
    }

    public void reset() {
        // Writes 0 explicitly, the same value getPresetMode() returns when the key is absent.
        setPresetMode(0);
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mPresetModeSharedPreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        return key.equals(PRESET_MODE_KEY);
    }

    /**
     * Source-retention annotation with no members; it is not kept at runtime and enforces nothing
     * by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PresetMode {
    }
}
