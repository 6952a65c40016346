/*
 * Stores the FPV view mode as an int in a private preferences file with no cache. getViewMode
 * reads the file each time and setViewMode writes with apply(), so a read right after a write
 * already sees the new value.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FpvViewModePreference implements ILocalPreference {

    private static final String SHARED_PREFERENCES_KEY = "fpv_view_mode_pref";
    private static final String FPV_VIEW_MODE_KEY = "fpv_view_mode";

    public static final int DRONE_VIEW = 0;
    public static final int SEE_THROUGH = 1;

    @NonNull
    private final SharedPreferences mFpvViewModeSharedPreferences;

    public FpvViewModePreference(@NonNull Context context) {
        mFpvViewModeSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public int getViewMode(){
        return mFpvViewModeSharedPreferences.getInt(FPV_VIEW_MODE_KEY, DRONE_VIEW);
    }

    public void setViewMode(@ViewMode int mode){
        mFpvViewModeSharedPreferences.edit().putInt(FPV_VIEW_MODE_KEY, mode).apply();
    }

    /**
     * Any value other than DRONE_VIEW becomes DRONE_VIEW: 0 gives 1, 1 gives 0, and a stored 5
     * would give 0.
     */
    public void switchMode(){
        int mode = getViewMode();

        mode = (mode == DRONE_VIEW) ? SEE_THROUGH : DRONE_VIEW;

        setViewMode(mode);
    }

    public void reset() {
        setViewMode(DRONE_VIEW);
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mFpvViewModeSharedPreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        // Only the view-mode key is handled; there is nothing cached to reload, so it just reports
        // true.
        return key.equals(FPV_VIEW_MODE_KEY);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DRONE_VIEW, SEE_THROUGH})
    public @interface ViewMode {}
}
