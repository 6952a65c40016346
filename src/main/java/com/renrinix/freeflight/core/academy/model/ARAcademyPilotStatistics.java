/*
 * Holds a pilot's aggregate flight numbers as Gson reads them from JSON: counts of drones, runs,
 * photos, videos and crashes, averages, maxima, totals, and the last flight's date and duration.
 * Counts and the maximum altitude are ints, while averages, the maximum speed and durations are
 * doubles. The last date stays as text. The getters and setters pass values straight through, and
 * no average is computed from the counts here.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

public class ARAcademyPilotStatistics {

    private static final String ARACADEMY_PILOTSTATISTICS_NULL = "null";
    private static final String ARACADEMY_PILOTSTATISTICS_TAG = ARAcademyPilotStatistics.class.getSimpleName();

    /**
     * Each constant is the JSON key bound to the annotated field below. Editing one changes which
     * property Gson maps, while renaming the Java field does not.
     */
    private static final String ARACADEMY_PILOTSTATISTICS_COUNT_DRONES = "count_drones";
    private static final String ARACADEMY_PILOTSTATISTICS_COUNT_RUNS = "count_runs";
    private static final String ARACADEMY_PILOTSTATISTICS_TIME_AVERAGE = "time_average";
    private static final String ARACADEMY_PILOTSTATISTICS_COUNT_PHOTOS = "count_photos";
    private static final String ARACADEMY_PILOTSTATISTICS_CRASH_AVERAGE = "crash_average";
    private static final String ARACADEMY_PILOTSTATISTICS_COUNT_CRASH = "count_crash";
    private static final String ARACADEMY_PILOTSTATISTICS_ALTITUDE_MAX = "altitude_max";
    private static final String ARACADEMY_PILOTSTATISTICS_LAST_DATE = "last_date";
    private static final String ARACADEMY_PILOTSTATISTICS_SPEED_MAX = "speed_max";
    private static final String ARACADEMY_PILOTSTATISTICS_LAST_DURATION = "last_duration";
    private static final String ARACADEMY_PILOTSTATISTICS_COUNT_VIDEOS = "count_videos";
    private static final String ARACADEMY_PILOTSTATISTICS_TIME_TOTAL = "time_total";

    /**
     * The numeric fields have no initializer, so a key absent from the JSON leaves 0 or 0.0, which
     * looks the same as a real zero from the server.
     */
    @SerializedName(ARACADEMY_PILOTSTATISTICS_COUNT_DRONES)
    protected int pilotStatisticsCountDrones;
    @SerializedName(ARACADEMY_PILOTSTATISTICS_COUNT_RUNS)
    protected int pilotStatisticsCountRuns;
    /**
     * Gson reads a JSON number such as 12.5 into this double unchanged; an integral value like 12
     * becomes 12.0.
     */
    @SerializedName(ARACADEMY_PILOTSTATISTICS_TIME_AVERAGE)
    protected double pilotStatisticsTimeAverage;
    @SerializedName(ARACADEMY_PILOTSTATISTICS_COUNT_PHOTOS)
    protected int pilotStatisticsCountPhotos;
    @SerializedName(ARACADEMY_PILOTSTATISTICS_CRASH_AVERAGE)
    protected double pilotStatisticsCrashAverage;
    @SerializedName(ARACADEMY_PILOTSTATISTICS_COUNT_CRASH)
    protected int pilotStatisticsCountCrash;
    /**
     * This field is an int, so Gson needs an integral JSON number here; a value such as 12.5 makes
     * parsing fail rather than being rounded.
     */
    @SerializedName(ARACADEMY_PILOTSTATISTICS_ALTITUDE_MAX)
    protected int pilotStatisticsAltitudeMax;
    /**
     * The last date is kept as the text received, with no parsing or format check. It defaults to
     * the empty string, and an explicit JSON null stores null.
     */
    @SerializedName(ARACADEMY_PILOTSTATISTICS_LAST_DATE)
    protected String pilotStatisticsLastDate = "";
    @SerializedName(ARACADEMY_PILOTSTATISTICS_SPEED_MAX)
    protected double pilotStatisticsSpeedMax;
    @SerializedName(ARACADEMY_PILOTSTATISTICS_LAST_DURATION)
    protected double pilotStatisticsLastDuration;
    @SerializedName(ARACADEMY_PILOTSTATISTICS_COUNT_VIDEOS)
    protected int pilotStatisticsCountVideos;
    @SerializedName(ARACADEMY_PILOTSTATISTICS_TIME_TOTAL)
    protected double pilotStatisticsTimeTotal;

    public int getCountDrones() {
        return pilotStatisticsCountDrones;
    }

    public void setCountDrones(int countDrones) {
        this.pilotStatisticsCountDrones = countDrones;
    }

    public int getCountRuns() {
        return pilotStatisticsCountRuns;
    }

    public void setCountRuns(int countRuns) {
        this.pilotStatisticsCountRuns = countRuns;
    }

    public double getTimeAverage() {
        return pilotStatisticsTimeAverage;
    }

    /**
     * The int argument is widened to double on assignment, so setTimeAverage(90) stores 90.0. A
     * fractional average can only come from deserialization or direct field access.
     */
    public void setTimeAverage(int timeAverage) {
        this.pilotStatisticsTimeAverage = timeAverage;
    }

    public int getCountPhotos() {
        return pilotStatisticsCountPhotos;
    }

    public void setCountPhotos(int countPhotos) {
        this.pilotStatisticsCountPhotos = countPhotos;
    }

    public double getCrashAverage() {
        return pilotStatisticsCrashAverage;
    }

    public void setCrashAverage(double crashAverage) {
        this.pilotStatisticsCrashAverage = crashAverage;
    }

    public int getCountCrash() {
        return pilotStatisticsCountCrash;
    }

    public void setCountCrash(int countCrash) {
        this.pilotStatisticsCountCrash = countCrash;
    }

    public int getAltitudeMax() {
        return pilotStatisticsAltitudeMax;
    }

    public void setAltitudeMax(int altitudeMax) {
        this.pilotStatisticsAltitudeMax = altitudeMax;
    }

    public String getLastDate() {
        return pilotStatisticsLastDate;
    }

    public void setLastDate(String lastDate) {
        this.pilotStatisticsLastDate = lastDate;
    }

    public double getSpeedMax() {
        return pilotStatisticsSpeedMax;
    }

    public void setSpeedMax(double speedMax) {
        this.pilotStatisticsSpeedMax = speedMax;
    }

    public double getLastDuration() {
        return pilotStatisticsLastDuration;
    }

    /**
     * Like setTimeAverage, this takes an int and widens it, so setLastDuration(45) stores 45.0.
     */
    public void setLastDuration(int lastDuration) {
        this.pilotStatisticsLastDuration = lastDuration;
    }

    public int getCountVideos() {
        return pilotStatisticsCountVideos;
    }

    public void setCountVideos(int countVideos) {
        this.pilotStatisticsCountVideos = countVideos;
    }

    public double getTimeTotal() {
        return pilotStatisticsTimeTotal;
    }

    public void setTimeTotal(double timeTotal) {
        this.pilotStatisticsTimeTotal = timeTotal;
    }

}
