/*
 * Owns one film-making and one racing preset preference, both created from the same context, and
 * copies the selected preset's five cached values onto a Bebop model. applyValues is static and
 * takes the profile number, the holder and the model, so the caller chooses which holder to read
 * from. The setters can replace either preset, which changes what later applyValues calls send.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;

import com.renrinix.freeflight.piloting.model.bebop.BebopModel;

public class BebopPilotingPresetsValues {

    private BebopFilmMakingPresetsPreference mFilmPresetsPreference;
    private BebopRacingPresetsPreference mRacingPresetsPreference;

    /**
     * Reads through the getters, which return cached values, so a value written by a setter
     * reaches the model only after that preset's change callback has refreshed its cache. The
     * chosen preset must be non-null.
     */
    public static void applyValues(int pilotingProfile, BebopPilotingPresetsValues bebopPilotingPresetsValues, BebopModel model) {
        ABebopPresetsPreference bebopPresetsPreference = null;
        switch (pilotingProfile) {
            // 1 is the racing profile, anything else falls back to film making
            case 1:
                bebopPresetsPreference = bebopPilotingPresetsValues.getRacingPresetsPreference();
                break;
            default:
                bebopPresetsPreference = bebopPilotingPresetsValues.getFilmPresetsPreference();
                break;
        }
        // Tilt maps onto pitch: getMaxTilt feeds setMaxPitch and getMaxTiltSpeed feeds
        // setMaxPitchSpeed.
        model.setMaxPitch(bebopPresetsPreference.getMaxTilt());
        model.setMaxPitchSpeed(bebopPresetsPreference.getMaxTiltSpeed());
        model.setMaxVerticalSpeed(bebopPresetsPreference.getMaxVerticalSpeed());
        model.setMaxRotationSpeed(bebopPresetsPreference.getMaxRotationSpeed());
        model.setBankTurn(bebopPresetsPreference.getBankedTurn());
    }

    /**
     * Each preset reads its own file once here, through the update call in its constructor.
     */
    public BebopPilotingPresetsValues(Context context) {
        mFilmPresetsPreference = new BebopFilmMakingPresetsPreference(context);
        mRacingPresetsPreference = new BebopRacingPresetsPreference(context);
    }

    public BebopFilmMakingPresetsPreference getFilmPresetsPreference() {
        return mFilmPresetsPreference;
    }

    public void setFilmPresetsPreference(BebopFilmMakingPresetsPreference filmPresetsPreference) {
        mFilmPresetsPreference = filmPresetsPreference;
    }

    public BebopRacingPresetsPreference getRacingPresetsPreference() {
        return mRacingPresetsPreference;
    }

    public void setRacingPresetsPreference(BebopRacingPresetsPreference racingPresetsPreference) {
        mRacingPresetsPreference = racingPresetsPreference;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BebopPilotingPresetsValues)) return false;

        BebopPilotingPresetsValues that = (BebopPilotingPresetsValues) o;

        if (mFilmPresetsPreference != null || that.mFilmPresetsPreference != null) {
            if (mFilmPresetsPreference == null || that.mFilmPresetsPreference == null) {
                return false;
            }
            // Delegates to ABebopPresetsPreference.equals, which compares the runtime class and
            // the five cached values, not the file contents.
            if (!mFilmPresetsPreference.equals(that.mFilmPresetsPreference)) return false;

            if (mRacingPresetsPreference != null || that.mRacingPresetsPreference != null) {
                if (mRacingPresetsPreference == null || that.mRacingPresetsPreference == null) {
                    return false;
                }
                if (!mRacingPresetsPreference.equals(that.mRacingPresetsPreference)) return false;
            }
        }
        return true;
    }
}
