/*
 * Holds the outcome of one flight analysis: time span, drone type, timing entries, recorded
 * locations, and peak altitude and speed.
 */
package com.dranoto.mvflightanalyser.data.structures;

import android.location.Location;

import java.util.ArrayList;

public class MVFlightAnalyserResult {
    
    public double dataStartTime;
    public double dataDuration;
    public String droneType;
    public ArrayList<MVFlightTimings> timingsArray;
    public ArrayList<Location> locationArray;
    public float maxAltitude;
    public float maxSpeed;

    public MVFlightAnalyserResult() {

        // Both lists start empty rather than null.
        timingsArray = new ArrayList<>();
        locationArray = new ArrayList<>();
    }
}
