/*
 * Film-making preset that stores its five limits in its own preferences file. Its defaults are
 * tilt 8, tilt speed 80, vertical speed 1, rotation speed 13 and banked turn on, each lower than
 * the racing preset's.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;

public class BebopFilmMakingPresetsPreference extends ABebopPresetsPreference {

    /**
     * Differs from the racing file name, so the two presets keep separate stored values.
     */
    private static final String PREFS_BEBOP_PILOTING = "PREFS_BEBOP_PILOTING_FILM_MAKING";

    public BebopFilmMakingPresetsPreference(Context context) {
        super(context);
    }

    @Override
    protected String getSharedPreferencesKey() {
        return PREFS_BEBOP_PILOTING;
    }

    @Override
    public int getDefaultMaxTilt() {
        return 8;
    }

    @Override
    public int getDefaultMaxTiltSpeed() {
        return 80;
    }

    @Override
    public int getDefaultMaxVerticalSpeed() {
        return 1;
    }

    @Override
    public int getDefaultMaxRotationSpeed() {
        return 13;
    }

    @Override
    public boolean getDefaultBankedTurn() {
        return true;
    }

    /**
     * Each recommended value sits above its default, for example tilt 15 against a default of 8.
     */
    @Override
    public int getRecommendedMaxTilt() {
        return 15;
    }

    @Override
    public int getRecommendedMaxTiltSpeed() {
        return 100;
    }

    @Override
    public int getRecommendedMaxVerticalSpeed() {
        return 4;
    }

    @Override
    public int getRecommendedMaxRotationSpeed() {
        return 20;
    }
}
