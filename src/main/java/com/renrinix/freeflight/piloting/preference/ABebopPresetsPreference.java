/*
 * Holds one cached set of five piloting limits (max tilt, tilt speed, vertical speed, rotation
 * speed and banked turn). They are backed by a SharedPreferences file chosen by the subclass,
 * which also supplies the defaults and recommended values. Setters only write to the file; the
 * cached fields change only when update() runs, in the constructor and whenever
 * onPreferenceChanged receives one of the five keys. Until that happens, a getter keeps returning
 * the earlier value after a setter call. The getMax*Data methods pair a model's bounded state with
 * this preset's recommended value.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.util.DoubleBoundedRecommendedState;

public abstract class ABebopPresetsPreference extends APresetsPreference{

    private static final String PREFS_MAX_TILT = "PREFS_MAX_TILT";
    private static final String PREFS_MAX_TILT_SPEED = "PREFS_MAX_TILT_SPEED";
    private static final String PREFS_MAX_VERTICAL_SPEED = "PREFS_MAX_VERTICAL_SPEED";
    private static final String PREFS_MAX_ROTATION_SPEED = "PREFS_MAX_ROTATION_SPEED";
    private static final String PREFS_BANKED_TURN = "PREFS_BANKED_TURN";

    /**
     * Cached copies of the stored values, read by the getters, equals and the setters' change
     * checks, and written only by update().
     */
    private float mMaxTilt;
    private float mMaxTiltSpeed;
    private float mMaxVerticalSpeed;
    private float mMaxRotationSpeed;
    private boolean mBankedTurn;

    /**
     * Defaults are ints and widen to float when used as getFloat fallbacks or passed to setters,
     * so a default of 8 is cached as 8.0f.
     */
    public abstract int getDefaultMaxTilt();
    public abstract int getDefaultMaxTiltSpeed();
    public abstract int getDefaultMaxVerticalSpeed();
    public abstract int getDefaultMaxRotationSpeed();
    public abstract boolean getDefaultBankedTurn();

    public ABebopPresetsPreference(Context context) {
        super(context);
        // Runs after super() has opened mSharedPreferences, and calls the subclass's default
        // getters before the subclass constructor body runs, so those getters must not depend on
        // subclass fields.
        update();
    }

    public void update(){
        // A missing key falls back to the subclass default; a key stored with another type makes
        // getFloat or getBoolean throw ClassCastException.
        mMaxTilt = mSharedPreferences.getFloat(PREFS_MAX_TILT, getDefaultMaxTilt());
        mMaxTiltSpeed = mSharedPreferences.getFloat(PREFS_MAX_TILT_SPEED, getDefaultMaxTiltSpeed());
        mMaxVerticalSpeed = mSharedPreferences.getFloat(PREFS_MAX_VERTICAL_SPEED, getDefaultMaxVerticalSpeed());
        mMaxRotationSpeed = mSharedPreferences.getFloat(PREFS_MAX_ROTATION_SPEED, getDefaultMaxRotationSpeed());
        mBankedTurn = mSharedPreferences.getBoolean(PREFS_BANKED_TURN, getDefaultBankedTurn());
    }

    /**
     * Writes each default through its setter, so a value equal to the cached one is skipped, and
     * the cache itself is refreshed only by the later change callback.
     */
    public void reset(){
        setMaxTilt(getDefaultMaxTilt());
        setMaxTiltSpeed(getDefaultMaxTiltSpeed());
        setMaxVerticalSpeed(getDefaultMaxVerticalSpeed());
        setMaxRotationSpeed(getDefaultMaxRotationSpeed());
        setBankedTurn(getDefaultBankedTurn());
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        // Any one of the five keys reloads all five fields and reports the change as handled;
        // other keys return false and leave the cache untouched.
        if(key.equals(PREFS_MAX_TILT)
                || key.equals(PREFS_MAX_TILT_SPEED)
                || key.equals(PREFS_MAX_VERTICAL_SPEED)
                || key.equals(PREFS_MAX_ROTATION_SPEED)
                || key.equals(PREFS_BANKED_TURN)){
            update();
            return true;
        } else {
            return false;
        }
    }

    public float getMaxTilt() {
        return mMaxTilt;
    }

    public void setMaxTilt(float maxTilt) {
        // The check uses the cached field, so writing the value already cached does nothing;
        // apply() updates the in-memory preferences at once and saves to disk in the background.
        if(maxTilt != mMaxTilt){
            mSharedPreferences.edit().putFloat(PREFS_MAX_TILT, maxTilt).apply();
        }
    }

    public float getMaxTiltSpeed() {
        return mMaxTiltSpeed;
    }

    public void setMaxTiltSpeed(float maxTiltSpeed) {
        if(mMaxTiltSpeed != maxTiltSpeed) {
            mSharedPreferences.edit().putFloat(PREFS_MAX_TILT_SPEED, maxTiltSpeed).apply();
        }
    }

    public float getMaxVerticalSpeed() {
        return mMaxVerticalSpeed;
    }

    public void setMaxVerticalSpeed(float maxVerticalSpeed) {
        if(mMaxVerticalSpeed != maxVerticalSpeed) {
            mSharedPreferences.edit().putFloat(PREFS_MAX_VERTICAL_SPEED, maxVerticalSpeed).apply();
        }
    }

    public float getMaxRotationSpeed() {
        return mMaxRotationSpeed;
    }

    public void setMaxRotationSpeed(float maxRotationSpeed) {
        if(mMaxRotationSpeed != maxRotationSpeed){
            mSharedPreferences.edit().putFloat(PREFS_MAX_ROTATION_SPEED, maxRotationSpeed).apply();
        }
    }

    public boolean getBankedTurn() {
        return mBankedTurn;
    }

    public void setBankedTurn(boolean bankedTurn) {
        if(mBankedTurn != bankedTurn) {
            mSharedPreferences.edit().putBoolean(PREFS_BANKED_TURN, bankedTurn).apply();
        }
    }

    /**
     * Builds the display data from the model's max-pitch state and this preset's recommended tilt;
     * the three methods below follow the same pattern with their own model state and recommended
     * value.
     */
    public DoubleBoundedRecommendedState getMaxTiltData(@NonNull QuadcopterModel bebopModel) {
            return DoubleBoundedRecommendedState.createFromBoundedState(bebopModel.getMaxPitchState(), getRecommendedMaxTilt());

    }

    public DoubleBoundedRecommendedState getMaxTiltSpeedData(@NonNull QuadcopterModel bebopModel) {
            return DoubleBoundedRecommendedState.createFromBoundedState(bebopModel.getMaxPitchSpeedState(), getRecommendedMaxTiltSpeed());
    }

    public DoubleBoundedRecommendedState getMaxVerticalSpeedData(@NonNull QuadcopterModel bebopModel) {
            return DoubleBoundedRecommendedState.createFromBoundedState(bebopModel.getMaxVerticalSpeedState(), getRecommendedMaxVerticalSpeed());
    }

    public DoubleBoundedRecommendedState getMaxRotationSpeedData(@NonNull QuadcopterModel bebopModel) {
            return DoubleBoundedRecommendedState.createFromBoundedState(bebopModel.getMaxRotationSpeedState(), getRecommendedMaxRotationSpeed());
    }

    /**
     * Each subclass returns a fixed recommended value per setting, which is passed on by the
     * matching getMax*Data method.
     */
    public abstract int getRecommendedMaxTilt();
    public abstract int getRecommendedMaxTiltSpeed();
    public abstract int getRecommendedMaxVerticalSpeed();
    public abstract int getRecommendedMaxRotationSpeed();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a film preset never equals a racing preset
        // even when all five values match.
        if (o == null || getClass() != o.getClass()) return false;

        ABebopPresetsPreference that = (ABebopPresetsPreference) o;

        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike the
        // != used by the setters.
        if (Float.compare(that.mMaxTilt, mMaxTilt) != 0) return false;
        if (Float.compare(that.mMaxTiltSpeed, mMaxTiltSpeed) != 0) return false;
        if (Float.compare(that.mMaxVerticalSpeed, mMaxVerticalSpeed) != 0) return false;
        if (Float.compare(that.mMaxRotationSpeed, mMaxRotationSpeed) != 0) return false;
        return mBankedTurn == that.mBankedTurn;

    }
}
