/*
 * Caches three first-person-view settings (enabled, auto-launch and glasses type) from a private
 * preferences file. Setters write only when the value differs from the cache. The cache is
 * refreshed by update(), in the constructor and when onPreferenceChanged sees one of the three
 * keys, so until then the getters return the earlier values. A static helper reads the enabled
 * flag without building an instance.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.util.Screen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FpvStatePreference implements ILocalPreference {

    private static final String SHARED_PREFERENCES_KEY = "fpv_state_pref";
    private static final String GLASSES_TYPE = "glasses_type";
    private static final String FPV_AUTO_LAUNCH_ENABLED = "fpv_auto_launch";
    private static final boolean FPV_AUTO_LAUNCH_DEFAULT_VALUE = true;
    private static final String FPV_ENABLED_KEY = "fpv_enabled";
    private static final int GLASSES_TYPE_DEFAULT_VALUE = 1;
    public static final int COCKPIT_GLASSES_1 = 1;
    public static final int COCKPIT_GLASSES_2 = 2;

    private boolean mFpvEnabled;
    /**
     * Fixed at construction; when true, setFpvEnabled never writes, so the enabled flag keeps its
     * stored value or the default false.
     */
    private final boolean mIsLargeScreen;
    private boolean mFpvAutoLaunchEnabled;
    private int mGlassesType;

    @NonNull
    private final SharedPreferences mFpvSharedPreferences;

    public FpvStatePreference(@NonNull Context context) {
        mFpvSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        mIsLargeScreen = Screen.isLargeScreen(context);
        update();
    }

    public boolean isFpvEnabled() {
        return mFpvEnabled;
    }
    public void setFpvEnabled(boolean isFpvEnabled){
        // Example: on a large screen, setFpvEnabled(true) with the cache at false does nothing.
        if(isFpvEnabled != mFpvEnabled && !mIsLargeScreen){
            mFpvSharedPreferences.edit().putBoolean(FPV_ENABLED_KEY, isFpvEnabled).apply();
        }
    }

    public boolean isFpvAutoLaunchEnabled(){
        return mFpvAutoLaunchEnabled;
    }
    public void setFpvAutoLaunchEnabled(boolean isAutoLaunchEnabled){
        if(isAutoLaunchEnabled != mFpvAutoLaunchEnabled){
            mFpvSharedPreferences.edit().putBoolean(FPV_AUTO_LAUNCH_ENABLED, isAutoLaunchEnabled).apply();
        }
    }

    public int getGlassesType(){
        return mGlassesType;
    }

    public void setGlassesType(@GlassesType int glassesType){
        if(glassesType != mGlassesType){
            mFpvSharedPreferences.edit().putInt(GLASSES_TYPE, glassesType).apply();
        }
    }


    /**
     * Source retention drops the annotation from compiled classes; it only restricts arguments
     * during lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({COCKPIT_GLASSES_1, COCKPIT_GLASSES_2})
    public @interface GlassesType{}

    public void update() {
        mFpvEnabled = mFpvSharedPreferences.getBoolean(FPV_ENABLED_KEY, false);
        mFpvAutoLaunchEnabled = mFpvSharedPreferences.getBoolean(FPV_AUTO_LAUNCH_ENABLED, FPV_AUTO_LAUNCH_DEFAULT_VALUE);
        // A missing key defaults to 1, the same value as COCKPIT_GLASSES_1.
        mGlassesType = mFpvSharedPreferences.getInt(GLASSES_TYPE, GLASSES_TYPE_DEFAULT_VALUE);
    }

    /**
     * Resets only auto-launch to true; the enabled flag and glasses type keep their values.
     */
    public void reset() {
        setFpvAutoLaunchEnabled(FPV_AUTO_LAUNCH_DEFAULT_VALUE);
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mFpvSharedPreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        if(key.equals(FPV_ENABLED_KEY)
                || key.equals(FPV_AUTO_LAUNCH_ENABLED)
                || key.equals(GLASSES_TYPE)){
            update();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the file directly, so it sees the latest stored value even when no instance has
     * refreshed its cache; its default of false matches update().
     */
    public static boolean isFpvEnabled(@NonNull Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getBoolean(FPV_ENABLED_KEY, false);
    }
}
