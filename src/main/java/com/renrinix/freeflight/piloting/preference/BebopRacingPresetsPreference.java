/*
 * Racing preset that stores its five limits in its own preferences file. Its defaults are tilt 30,
 * tilt speed 200, vertical speed 5 and rotation speed 150, with banked turn off.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;

public class BebopRacingPresetsPreference extends ABebopPresetsPreference {

    private static final String PREFS_BEBOP_PILOTING = "PREFS_BEBOP_PILOTING_RACING";

    public BebopRacingPresetsPreference(Context context) {
        super(context);
    }

    @Override
    protected String getSharedPreferencesKey() {
        return PREFS_BEBOP_PILOTING;
    }

    @Override
    public int getDefaultMaxTilt() {
        return 30;
    }

    @Override
    public int getDefaultMaxTiltSpeed() {
        return 200;
    }

    @Override
    public int getDefaultMaxVerticalSpeed() {
        return 5;
    }

    @Override
    public int getDefaultMaxRotationSpeed() {
        return 150;
    }

    @Override
    public boolean getDefaultBankedTurn() {
        return false;
    }

    /**
     * All four recommended getters return the same constant -9999, which reaches
     * DoubleBoundedRecommendedState through the getMax*Data methods like any other recommended
     * value.
     */
    @Override
    public int getRecommendedMaxTilt() {
        return -9999;
    }

    @Override
    public int getRecommendedMaxTiltSpeed() {
        return -9999;
    }

    @Override
    public int getRecommendedMaxVerticalSpeed() {
        return -9999;
    }

    @Override
    public int getRecommendedMaxRotationSpeed() {
        return -9999;
    }
}
