package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.piloting.preference.ILocalPreference;

/**
 * Placement of the FPV image in the glasses: horizontal and vertical pan, offset between the
 * eyes and scale. The setters change the values in use at once (while the user calibrates);
 * {@link #saveToPreferences()} keeps them, and {@link #update()} reloads the kept ones.
 */
public class FpvEyesCalibrationPreferences implements ILocalPreference {

    /**
     * This is the name of the preference file, and the keys below are stored in it. Renaming
     * either loses the calibrations already kept.
     */
    private static final String SHARED_PREFERENCES_KEY = "fpv_eyes_calibration_pref";
    private static final String PAN_H_KEY = "pan_h";
    private static final String PAN_V_KEY = "pan_v";
    private static final String IPD_OFFSET_KEY = "ipd_offset";
    private static final String VIEW_SCALE_KEY = "view_scale";

    private static final float PAN_H_DEFAULT_VALUE = 0.f;
    private static final float PAN_V_DEFAULT_VALUE = 0.f;
    private static final float IPD_OFFSET_DEFAULT_VALUE = 0.f;
    /**
     * A scale of 1 means no scaling, and the pans and offset of 0 mean no shift.
     */
    private static final float VIEW_SCALE_DEFAULT_VALUE = 1.f;

    @NonNull
    private final SharedPreferences mSharedPreferences;

    private float mPanH;
    private float mPanV;
    private float mIpdOffset;
    private float mViewScale;

    public FpvEyesCalibrationPreferences(@NonNull Context context) {
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // The kept values are loaded here, so the getters are valid as soon as the object exists.
        update();
    }

    public float getPanH() {
        return mPanH;
    }

    /**
     * Setters only change the values in memory. They reach the file only through
     * saveToPreferences.
     */
    public void setPanH(float panH) {
        mPanH = panH;
    }

    public float getPanV() {
        return mPanV;
    }

    public void setPanV(float panV) {
        mPanV = panV;
    }

    public float getIpdOffset() {
        return mIpdOffset;
    }

    public void setIpdOffset(float ipdOffset) {
        mIpdOffset = ipdOffset;
    }

    public float getViewScale() {
        return mViewScale;
    }

    public void setViewScale(float viewScale) {
        mViewScale = viewScale;
    }

    /**
     * Reloads the kept values, dropping changes not saved.
     */
    public void update() {
        mPanH = mSharedPreferences.getFloat(PAN_H_KEY, PAN_H_DEFAULT_VALUE);
        mPanV = mSharedPreferences.getFloat(PAN_V_KEY, PAN_V_DEFAULT_VALUE);
        mIpdOffset = mSharedPreferences.getFloat(IPD_OFFSET_KEY, IPD_OFFSET_DEFAULT_VALUE);
        mViewScale = mSharedPreferences.getFloat(VIEW_SCALE_KEY, VIEW_SCALE_DEFAULT_VALUE);
    }

    public void saveToPreferences() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The change listener then reloads the values just saved.
        mSharedPreferences.edit()
                .putFloat(PAN_H_KEY, mPanH)
                .putFloat(PAN_V_KEY, mPanV)
                .putFloat(IPD_OFFSET_KEY, mIpdOffset)
                .putFloat(VIEW_SCALE_KEY, mViewScale)
                .apply();
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        // Any of the four keys reloads all four. It returns false for keys it does not own, so
        // another handler can take them.
        if (key.equals(PAN_H_KEY) || key.equals(PAN_V_KEY) || key.equals(IPD_OFFSET_KEY) || key.equals(VIEW_SCALE_KEY)) {
            update();
            return true;
        }
        return false;
    }
}
