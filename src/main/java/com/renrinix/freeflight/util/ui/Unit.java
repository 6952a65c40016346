/*
 * Lists the measurement units, each bound to the string resource ID that getResId returns, so
 * callers can look up the unit's label text.
 */
package com.renrinix.freeflight.util.ui;

import android.support.annotation.StringRes;

import com.renrinix.freeflight.R;

public enum Unit {
    METER(R.string.meter_unit),
    METER_PER_SECOND(R.string.m_per_second_unit),
    DEGREE(R.string.degree_unit),
    DEGREE_PER_SECOND(R.string.degree_per_second_unit),
    SECOND(R.string.second_unit),;

    @StringRes
    private final int mResId;

    Unit(@StringRes final int resId) {
        mResId = resId;
    }

    @StringRes
    public int getResId() {
        return mResId;
    }
}
