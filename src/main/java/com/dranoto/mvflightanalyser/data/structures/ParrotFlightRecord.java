package com.dranoto.mvflightanalyser.data.structures;

/*
 * one metadata sample embedded in a drone's video, angles in radians
 */
public class ParrotFlightRecord {

    public double timestamp;
    public double latitude;
    public double longitude;
    public float altitude;
    public float speedX;
    public float speedY;
    public float speedZ;
    /**
     * Radians, unlike DjiFlightRecord and FlightSample, which hold degrees.
     */
    public double pitch;
    public double roll;
    public double yaw;
    public float cameraTilt;
    public float cameraPan;
    public int wifiSignal;
    public int batteryLevel;
    public int alertState;
    public int recording;
    public int pictureCount;
}
