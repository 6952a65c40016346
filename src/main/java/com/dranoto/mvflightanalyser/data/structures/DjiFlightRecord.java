package com.dranoto.mvflightanalyser.data.structures;

/*
 * one line of a DJI flight log, angles in degrees
 */
public class DjiFlightRecord {

    public double timestamp;
    public double latitude;
    public double longitude;
    public float altitude;
    public float speedX;
    public float speedY;
    public float speedZ;
    /**
     * Degrees, as in FlightSample, so these copy across without conversion.
     */
    public double pitch;
    public double roll;
    public double yaw;
    public float cameraTilt;
    public float cameraPan;
    public float cameraRoll;
}
