/*
 * Stores the maximum altitude as a float in a private preferences file. When nothing is stored, it
 * falls back to the current value of BebopPreset.MAX_ALTITUDE_STATE. reset() writes that same
 * value, and onPreferenceChanged() answers for the altitude key only.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.piloting.model.bebop.BebopPreset;

public class SafetyPreference implements ILocalPreference {

    private static final String SHARED_PREFERENCES_KEY = "safety_pref";

    public static final String MAX_ALTITUDE_KEY = "max_altitude";

    @NonNull
    private final SharedPreferences mSafetySharedPreferences;

    public SafetyPreference(@NonNull Context context) {
        mSafetySharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public float getMaxAltitude() {
        // The default is read from the preset on each call and converted to float through Double,
        // so it follows the preset's value at that moment.
        return mSafetySharedPreferences.getFloat(MAX_ALTITUDE_KEY, Double.valueOf(BebopPreset.MAX_ALTITUDE_STATE.getCurrentValue()).floatValue());
    }

    public void setMaxAltitude(float max) {
        mSafetySharedPreferences.edit().putFloat(MAX_ALTITUDE_KEY, max).apply();
    }

    public void reset() {
        // Stores the preset's value as it is at reset time; unlike an absent key, this stored
        // number no longer follows later preset changes.
        setMaxAltitude(Double.valueOf(BebopPreset.MAX_ALTITUDE_STATE.getCurrentValue()).floatValue());
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mSafetySharedPreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        return key.equals(MAX_ALTITUDE_KEY);
    }
}
