/*
 * Keeps two follow-me flags in a private preferences file, shared through one lazily created
 * instance. The getters read the file on every call, so there is no cache to refresh, and the
 * setters always write with apply().
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class FollowMePreference implements ILocalPreference {

    private static final String SHARED_PREFERENCES_KEY = "follow_me_preferences";
    private static final String SHOW_ON_ERROR_KEY = "show_on_error";
    private static final String FIRST_USE_KEY = "follow_me_first_use";

    private static FollowMePreference sFollowMePreference;

    @NonNull
    private final SharedPreferences mFollowMePreferences;

    /**
     * The first caller's context opens the file; later calls return the same instance and ignore
     * their context.
     */
    public static FollowMePreference getInstance(@NonNull Context context) {
        if (sFollowMePreference == null) {
            sFollowMePreference = new FollowMePreference(context);
        }
        return sFollowMePreference;
    }

    private FollowMePreference(@NonNull Context context) {
        mFollowMePreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public boolean getShowOnError() {
        return mFollowMePreferences.getBoolean(SHOW_ON_ERROR_KEY, false);
    }

    public boolean isFirstUse() {
        // An absent key reads as true, so first use holds until setFirstUse(false) has been
        // stored.
        return mFollowMePreferences.getBoolean(FIRST_USE_KEY, true);
    }

    public void setShowOnError(boolean showOnError) {
        mFollowMePreferences.edit().putBoolean(SHOW_ON_ERROR_KEY, showOnError).apply();
    }

    public void setFirstUse(boolean firstUse) {
        mFollowMePreferences.edit().putBoolean(FIRST_USE_KEY, firstUse).apply();
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mFollowMePreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        // Only the show-on-error key counts as handled; a first-use change returns false.
        return key.equals(SHOW_ON_ERROR_KEY);
    }
}
