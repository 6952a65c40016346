/*
 * Holds the user's choices for a generated video (music, source files, style, theme, duration and
 * overlays) and turns them into a SettingsParam with build(). A process-wide instance comes from
 * getInstance, while the public constructor can also create separate ones; both start from
 * resetParam's defaults. Theme and style are int constants checked by the IntDef annotations.
 * build() maps THEME_NONE to the simple theme with all overlays off.
 */
package com.renrinix.freeflight.flightdirector.util;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.dranoto.mvdronecomposer.SettingsParam;

import java.util.ArrayList;

public class SettingsParamsBuilder {
    @IntDef({
            THEME_NONE,
            THEME_SIMPLE,
            THEME_QUADRANT,
            THEME_CARDWIPE,
            THEME_LOWER_THIRD,
            THEME_BLINDS,
            THEME_DIAGONAL,
            THEME_RED_RIBBON,
            THEME_WIPEOUT,
            THEME_TRAVELOGUE,
            THEME_ELLIPSE
    })
    public @interface Theme{}

    public static final int THEME_NONE = -1;
    public static final int THEME_SIMPLE = 0;
    public static final int THEME_QUADRANT = 1;
    public static final int THEME_CARDWIPE = 2;
    public static final int THEME_LOWER_THIRD = 3;
    public static final int THEME_BLINDS = 4;
    public static final int THEME_DIAGONAL = 5;
    public static final int THEME_RED_RIBBON = 6;
    public static final int THEME_WIPEOUT = 7;
    public static final int THEME_TRAVELOGUE = 8;
    public static final int THEME_ELLIPSE = 9;

    @IntDef({
            STYLE_STORY,
            STYLE_CINEMATIC,
            STYLE_TRAILER
    })
    public @interface Style{}
    public static final int STYLE_STORY = 0;
    public static final int STYLE_CINEMATIC = 1;
    public static final int STYLE_TRAILER = 2;

    /**
     * Selectable durations; the first entry, 15, is the default set by resetParam.
     */
    public static final int[] DEFAULT_DURATION_ARRAY = new int[] {15, 30, 60, 90, 120, 150};
    private static SettingsParamsBuilder sInstance;

    private int mDuration;
    @Theme
    private int mTheme;
    @Style
    private int mStyle;
    private boolean mDisplayLocation;
    private boolean mDisplayGpsMap;
    private boolean mDisplayTelemetry;
    private boolean mDisplayLogo;
    @NonNull
    private String mMusicPath;
    private float mMusicStartTime;
    @NonNull
    private ArrayList<String> mDataFilePathArray;
    private boolean mAllowLanding;
    private boolean mAllowTakeOff;

    /**
     * The context is used only on the first call, to pick a random soundtrack; later calls return
     * the same instance and ignore it.
     */
    public static SettingsParamsBuilder getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new SettingsParamsBuilder(context);
        }
        return sInstance;
    }

    /**
     * This method computes the max number of moments depending on duration
     *
     * @param duration = video duration chosen by user
     * @return number of moments that can be picked up
     */
    public static int getMaxMomentsCount(int duration) {
        // Three moments per 15 units of duration, with integer division: 15 gives 3, 60 gives 12,
        // and 20 gives 4.
        return (3 * duration) / 15;
    }

    public SettingsParamsBuilder(@NonNull Context context) {
        resetParam(context);
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public void setMusicPath(@NonNull String musicPath) {
        mMusicPath = musicPath;
    }

    public ArrayList<String> getDataFilePathArray() {
        // Returns the stored list itself, so edits by the caller change what build() passes on.
        return mDataFilePathArray;
    }

    public boolean hasManyVideos(){
        // True for two or more paths; false for one or none.
        return (mDataFilePathArray.size()>1);
    }

    public void setDataFilePaths(@NonNull ArrayList<String> dataFilePathArray) {
        // Keeps the caller's list rather than a copy.
        mDataFilePathArray = dataFilePathArray;
    }

    @Style
    public int getStyle() {
        return mStyle;
    }

    public void setStyle(@Style int style) {
        mStyle = style;
    }

    @Theme
    public int getTheme() {
        return mTheme;
    }

    public void setTheme(@Theme int theme) {
        mTheme = theme;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public boolean isDisplayLocation() {
        return mDisplayLocation;
    }

    public void setDisplayLocation(boolean displayLocation) {
        mDisplayLocation = displayLocation;
    }

    public boolean isDisplayGpsMap() {
        return mDisplayGpsMap;
    }

    public void setDisplayGpsMap(boolean displayGpsMap) {
        mDisplayGpsMap = displayGpsMap;
    }

    public boolean isDisplayTelemetry() {
        return mDisplayTelemetry;
    }

    public void setDisplayTelemetry(boolean displayTelemetry) {
        mDisplayTelemetry = displayTelemetry;
    }

    public boolean isDisplayLogo() {
        return mDisplayLogo;
    }

    public void setDisplayLogo(boolean displayLogo) {
        mDisplayLogo = displayLogo;
    }

    public void setMusicStartTime(float musicStartTime) {
        mMusicStartTime = musicStartTime;
    }

    /**
     * Also called by the constructor. It restores every field, picks a new random soundtrack and
     * replaces the file path list with a fresh empty one.
     */
    public void resetParam(@NonNull Context context) {
        mMusicPath = SoundtrackManager.randomSoundtrack(context);
        mMusicStartTime = 0;
        mDataFilePathArray = new ArrayList<>();
        mStyle = STYLE_STORY;
        mTheme = THEME_NONE;
        mDuration = DEFAULT_DURATION_ARRAY[0];
        mAllowLanding = false;  // Set so as to say "it is not allowed to land"
        mAllowTakeOff = false;  // Set so as to say "it is not allowed to take off"
        mDisplayLocation = false;
        mDisplayGpsMap = false;
        mDisplayTelemetry = false;
        mDisplayLogo = true;
    }

    public SettingsParam build() {
        SettingsParam settingsParams = new SettingsParam();

        settingsParams.setMusicPath(mMusicPath);
        settingsParams.setMusicStartTimeMs(mMusicStartTime);
        settingsParams.setDataFilePathArray(mDataFilePathArray);
        settingsParams.setStyleIndex(mStyle);
        settingsParams.setAllowLanding(mAllowLanding);
        settingsParams.setAllowTakeOff(mAllowTakeOff);

        settingsParams.setDuration(mDuration);

        // With a real theme, the overlay flags follow the user's choices, inverted because
        // SettingsParam takes disable flags.
        if (mTheme != THEME_NONE) {
            settingsParams.setThemeIndex(mTheme);
            settingsParams.setDisableLocationAndDate(!mDisplayLocation);
            settingsParams.setDisableMapTrace(!mDisplayGpsMap);
            settingsParams.setDisableTelemetry(!mDisplayTelemetry);
        } else {
            // With no theme, a theme index is still sent: the simple theme, with location, map
            // trace and telemetry all disabled whatever the display flags say.
            settingsParams.setThemeIndex(THEME_SIMPLE);
            settingsParams.setDisableLocationAndDate(true);
            settingsParams.setDisableMapTrace(true);
            settingsParams.setDisableTelemetry(true);
        }
        // The logo flag controls both the watermark and the credits, whatever the theme.
        settingsParams.setDisableWatermark(!mDisplayLogo);
        settingsParams.setDisableCredit(!mDisplayLogo);

        return settingsParams;
    }
}
