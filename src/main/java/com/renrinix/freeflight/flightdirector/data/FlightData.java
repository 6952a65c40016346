/*
 * Immutable description of one theme choice: a SettingsParamsBuilder theme constant plus either a
 * drawable to show or a text name, depending on which constructor built it.
 */
package com.renrinix.freeflight.flightdirector.data;

import android.support.annotation.DrawableRes;

import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;

public class FlightData {

    @SettingsParamsBuilder.Theme
    private int mTheme;
    @DrawableRes
    private int mImageRes;
    private String mName;

    public FlightData(@SettingsParamsBuilder.Theme int theme,
                      @DrawableRes int imageRes) {
        this.mTheme = theme;
        // Image items get an empty name rather than null.
        this.mName = "";
        this.mImageRes = imageRes;
    }

    public FlightData(@SettingsParamsBuilder.Theme int theme,
                      String name) {
        this.mTheme = theme;
        this.mName = name;
        // Named items carry -1 as their image resource.
        this.mImageRes = -1;
    }

    public String getName() {
        return mName;
    }

    public int getTheme() {
        return mTheme;
    }

    public int getImageRes() {
        return mImageRes;
    }
}
