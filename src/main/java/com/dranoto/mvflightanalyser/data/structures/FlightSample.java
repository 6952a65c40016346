package com.dranoto.mvflightanalyser.data.structures;

/*
 * one flight data sample, with all angles in degrees
 */
public class FlightSample {

    // seconds since the epoch
    public double time;
    public double latitude;
    public double longitude;
    public float altitude;

    // velocity relative to the heading: forward, lateral and vertical
    public float velocityX;
    public float velocityY;
    public float velocityZ;
    // horizontal ground speed
    public float speed;

    /**
     * Degrees. ParrotFlightRecord holds radians, so its angles must be converted before they go
     * here.
     */
    public float pitch;
    public float roll;
    public float yaw;
    public float gimbalPitch;
    public float gimbalYaw;

    public int wifiSignal;
    public int batteryLevel;
    // flying state of the drone, -1 when the log has none
    public int sampleCount;
    public int currentIndex;
    public int lastIndex;
}
