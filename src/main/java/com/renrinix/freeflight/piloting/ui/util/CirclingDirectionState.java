/*
 * Wraps a single circling-direction int, starting at -1. Factories copy or build an instance, and
 * the update methods store a new value and report whether it differed from the stored one.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.support.annotation.NonNull;

public class CirclingDirectionState {

    private int mCirclingDirection = -1;

    @NonNull
    public static CirclingDirectionState copyOf(@NonNull CirclingDirectionState other) {
        CirclingDirectionState dest = new CirclingDirectionState();
        dest.mCirclingDirection = other.mCirclingDirection;
        return dest;
    }

    @NonNull
    public static CirclingDirectionState createFromValue(int circlingDirection) {
        CirclingDirectionState dest = new CirclingDirectionState();
        dest.mCirclingDirection = circlingDirection;
        return dest;
    }

    /**
     * Delegates to update(int), so only the other's value is copied, and the result is true only
     * when it differed.
     */
    public boolean update(@NonNull CirclingDirectionState other) {
        return update(other.mCirclingDirection);
    }

    public boolean update(int circlingDirection) {
        boolean result = false;
        if (mCirclingDirection != circlingDirection) {
            result = true;
            mCirclingDirection = circlingDirection;
        }
        return result;
    }

    public int getCirclingDirection() {
        return mCirclingDirection;
    }
}
