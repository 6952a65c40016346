/*
 * Holds one pitch-mode int, starting at -1. Copy and value factories build instances, and the
 * update methods store a new value and return true only when it differed from the stored one.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.support.annotation.NonNull;

public class PitchModeState {

    private int mPitchMode = -1;

    @NonNull
    public static PitchModeState copyOf(@NonNull PitchModeState other) {
        PitchModeState dest = new PitchModeState();
        dest.mPitchMode = other.mPitchMode;
        return dest;
    }

    @NonNull
    public static PitchModeState createFromValue(int pitchMode) {
        PitchModeState dest = new PitchModeState();
        dest.mPitchMode = pitchMode;
        return dest;
    }

    /**
     * Delegates to update(int), copying only the other's value.
     */
    public boolean update(@NonNull PitchModeState other) {
        return update(other.mPitchMode);
    }

    public boolean update(int pitchMode) {
        boolean result = false;
        if (mPitchMode != pitchMode) {
            result = true;
            mPitchMode = pitchMode;
        }
        return result;
    }

    public int getPitchMode() {
        return mPitchMode;
    }
}
