/*
 * Holds one set of settings as plain mutable fields: data file paths, title texts, style and theme
 * indices, a duration, a music path with a start offset, and several on/off switches. An instance
 * is filled either by the no-argument constructor's defaults plus later setters, or all at once by
 * the full constructor. The values are read back through the getters, and toString renders them
 * for logging.
 */
package com.dranoto.mvdronecomposer;

import java.util.ArrayList;

public class SettingsParam {
    /**
     * The list is stored and returned by reference, because the setter and getter neither copy nor
     * check it, so later changes to the caller's list show up here. The no-argument constructor
     * leaves it null.
     */
    private ArrayList<String> dataFilePathArray;
    private String title;
    private String subtitle;
    /**
     * The style and theme indices are plain ints with no range check in this class.
     */
    private int styleIndex;
    private int themeIndex;
    private int duration;
    private String musicPath;
    private float musicStartTimeMs;
    private boolean allowTakeOff;
    private boolean allowLanding;
    private boolean disableCredit;
    private boolean disableWatermark;
    private boolean disableLocationAndDate;
    private boolean disableTelemetry;
    private boolean disableMapTrace;

    /**
     * The defaults are an empty title and subtitle, both indices 0, duration 10, music offset 0
     * and every switch false; dataFilePathArray and musicPath stay null.
     */
    public SettingsParam() {
        this.title = "";
        this.subtitle = "";
        this.styleIndex = 0;
        this.themeIndex = 0;
        this.duration = 10;
        this.musicStartTimeMs = 0;
        this.allowTakeOff = false;
        this.allowLanding = false;
        this.disableCredit = false;
        this.disableWatermark = false;
        this.disableLocationAndDate = false;
        this.disableTelemetry = false;
        this.disableMapTrace = false;
    }

    /**
     * Each argument is assigned through its setter and nothing is validated, so nulls and
     * out-of-range values are stored as given.
     */
    public SettingsParam(ArrayList<String> dataFilePathArray,
                         String title, String subtitle,
                         int styleIndex, int themeIndex, int duration,
                         String musicPath, float musicStartTimeMs,
                         boolean allowTakeOff, boolean allowLanding,
                         boolean disableCredit, boolean disableWatermark, boolean disableLocationAndDate, boolean disableTelemetry, boolean disableMapTrace) {
        setDataFilePathArray(dataFilePathArray);
        setTitle(title);
        setSubtitle(subtitle);
        setStyleIndex(styleIndex);
        setThemeIndex(themeIndex);
        setDuration(duration);
        setMusicPath(musicPath);
        setMusicStartTimeMs(musicStartTimeMs);
        setAllowTakeOff(allowTakeOff);
        setAllowLanding(allowLanding);
        setDisableCredit(disableCredit);
        setDisableWatermark(disableWatermark);
        setDisableLocationAndDate(disableLocationAndDate);
        setDisableTelemetry(disableTelemetry);
        setDisableMapTrace(disableMapTrace);
    }

    public ArrayList<String> getDataFilePathArray() {
        return dataFilePathArray;
    }

    public void setDataFilePathArray(ArrayList<String> dataFilePathArray) {
        this.dataFilePathArray = dataFilePathArray;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public float getMusicStartTimeMs() {
        return musicStartTimeMs;
    }

    public void setMusicStartTimeMs(float musicStartTimeMs) {
        this.musicStartTimeMs = musicStartTimeMs;
    }

    public boolean isAllowTakeOff() {
        return allowTakeOff;
    }

    public void setAllowTakeOff(boolean allowTakeOff) {
        this.allowTakeOff = allowTakeOff;
    }

    public boolean isAllowLanding() {
        return allowLanding;
    }

    public void setAllowLanding(boolean allowLanding) {
        this.allowLanding = allowLanding;
    }

    public boolean isDisableCredit() {
        return disableCredit;
    }

    public void setDisableCredit(boolean disableCredit) {
        this.disableCredit = disableCredit;
    }

    public boolean isDisableWatermark() {
        return disableWatermark;
    }

    public void setDisableWatermark(boolean disableWatermark) {
        this.disableWatermark = disableWatermark;
    }

    public boolean isDisableLocationAndDate() {
        return disableLocationAndDate;
    }

    public void setDisableLocationAndDate(boolean disableLocationAndDate) {
        this.disableLocationAndDate = disableLocationAndDate;
    }

    public boolean isDisableTelemetry() {
        return disableTelemetry;
    }

    public void setDisableTelemetry(boolean disableTelemetry) {
        this.disableTelemetry = disableTelemetry;
    }

    public boolean isDisableMapTrace() {
        return disableMapTrace;
    }

    public void setDisableMapTrace(boolean disableMapTrace) {
        this.disableMapTrace = disableMapTrace;
    }

    @Override
    public String toString() {
        // dataFilePathArray is left out of the text, and null fields print as "null"; result stays
        // null only if building the string throws.
        String result = null;
        try {
            result = "::SettingsParam:: title: " + this.title + ", subTitle: " + this.subtitle + ", styleIndex: " + styleIndex + ", themeIndex: " + themeIndex + ", duration: " + duration + ", musicPath: " + musicPath + ", musicStartTimeMs: " + musicStartTimeMs + ", allowTakeOff: " + allowTakeOff + ", allowLanding: " + allowLanding + ", disableCredit: " + disableCredit + ", disableWatermark: " + disableWatermark + ", disableLocationAndDate: " + disableLocationAndDate + ", disableTelemetry: " + disableTelemetry + ", disableMapTrace: " + disableMapTrace;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
