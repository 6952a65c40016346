package com.renrinix.freeflight.flightplan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * Remembers across launches whether a flight plan load has happened.
 */
public class LoadState {

    private static final String SHARED_PREFERENCES_NAME = "flightplan_load_state_preferences";
    private static final String FIRST_LOAD_KEY = "is_first_load";

    @NonNull
    private final SharedPreferences mPreferences;

    public LoadState(@NonNull Context context) {
        mPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * States if the first load has not occurred yet.
     * @return true if no load has been saved yet, false otherwise
     */
    public boolean isFirstLoad() {
        // Only whether the key exists matters; the stored boolean is never read.
        return !mPreferences.contains(FIRST_LOAD_KEY);
    }

    /**
     * Saves a state where the first load has already occurred.
     */
    public void setLoadedOnce() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(FIRST_LOAD_KEY, true);
        // apply writes asynchronously, so a read right after still sees the new value in memory.
        editor.apply();
    }
}
