package com.dranoto.mvflightanalyser.data.structures;

/*
 * motion class of a sample or series: per axis 0 still, 1 negative, 2 positive, with the change
 * that follows, then the yaw and gimbal pitch rotation
 */
public class FlightSummary {

    public int xDirection;
    public int xDirectionNext;
    public int yDirection;
    public int yDirectionNext;
    public int zDirection;
    public int zDirectionNext;
    public int yawDirection;
    public int pitchDirection;

    // eight digits: x, x change, y, y change, z, z change, yaw, pitch
    public String toCode() {
        // String.valueOf makes each + a string join; without it the first ints would be added.
        // Example: 2,0,1,0,0,0,2,1 gives "20100021". The code is eight characters only while every
        // field is 0 to 9.
        return String.valueOf(xDirection) + xDirectionNext + yDirection + yDirectionNext
                + zDirection + zDirectionNext + yawDirection + pitchDirection;
    }
}
