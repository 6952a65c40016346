/*
 * Mutable fields for one timed segment: take-off and landing flags, start, end and timestamp
 * times, effect type and data file path.
 */
package com.dranoto.mvflightanalyser.data.structures;

/**
 * Data structure for a flight description
 */
public class MVFlightTimings {
    
    public boolean isTakeOff;
    public boolean isLanding;
    public double startTime;
    public double endTime;
    public double timestamp;
    public String compositionEffectType;
    public String dataFilePath;
}
