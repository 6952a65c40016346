/*
 * Keeps two flags, whether a condition is met and whether an auto-launch is pending; the pending
 * flag is raised only when the condition turns from unmet to met and dropped whenever it is unmet.
 * Subclasses supply the launch intent and may override the launch type, which defaults to
 * LAUNCH_NOW.
 */
package com.renrinix.freeflight.core;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AutoLaunchChecker {

    public static final int LAUNCH_LATER = 0;
    public static final int LAUNCH_NOW = 1;
    public static final int NO_NEED_LAUNCH = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchType {
    }

    private boolean mNeedAutoLaunch;
    private boolean mConditionMet;

    @Nullable
    public abstract Intent getLaunchIntent();

    @LaunchType
    public int getLaunchType(@NonNull Activity currentActivity){
        return LAUNCH_NOW;
    }

    /**
     * Only a false-to-true change raises the pending flag, so after setNeedAutoLaunch(false) a
     * repeated true leaves it cleared.
     */
    public void setCondition(boolean newValue) {
        if (!mConditionMet && newValue) {
            mNeedAutoLaunch = true;
        }
        mConditionMet = newValue;
        if (!mConditionMet) {
            mNeedAutoLaunch = false;
        }
    }

    /**
     * Overrides must call this so both flags return to false.
     */
    @CallSuper
    public void reset() {
        mNeedAutoLaunch = false;
        mConditionMet = false;
    }

    public boolean isConditionMet() {
        return mConditionMet;
    }

    public boolean isNeedAutoLaunch() {
        return mNeedAutoLaunch;
    }

    public void setNeedAutoLaunch(boolean needAutoLaunch) {
        mNeedAutoLaunch = needAutoLaunch;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ConditionMet=" + mConditionMet + ", NeedAutoLaunch=" + mNeedAutoLaunch + "}";
    }
}
