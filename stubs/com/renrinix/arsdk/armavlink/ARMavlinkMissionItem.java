// Stand-in for the drone SDK's mission item: one MAVLink mission item (command, frame, four
// parameters and a position), with the factories the flight plan code builds its items with.
package com.renrinix.arsdk.armavlink;

public class ARMavlinkMissionItem
{
    /** MAVLink command codes of the items made here. */
    static final int MAV_CMD_NAV_WAYPOINT = 16;
    static final int MAV_CMD_NAV_LAND = 21;
    static final int MAV_CMD_NAV_TAKEOFF = 22;
    static final int MAV_CMD_CONDITION_DELAY = 112;
    static final int MAV_CMD_DO_CHANGE_SPEED = 178;
    static final int MAV_CMD_DO_SET_ROI = 201;
    static final int MAV_CMD_IMAGE_START_CAPTURE = 2000;
    static final int MAV_CMD_IMAGE_STOP_CAPTURE = 2001;
    static final int MAV_CMD_VIDEO_START_CAPTURE = 2500;
    static final int MAV_CMD_VIDEO_STOP_CAPTURE = 2501;
    static final int MAV_CMD_PANORAMA_CREATE = 2800;
    static final int MAV_CMD_SET_VIEW_MODE = 50000;

    /** MAVLink frames: a position relative to the take-off altitude, or no position. */
    static final int MAV_FRAME_MISSION = 2;
    static final int MAV_FRAME_GLOBAL_RELATIVE_ALT = 3;

    private float param1;
    private float param2;
    private float param3;
    private float param4;
    private float x;
    private float y;
    private float z;
    private int seq;
    private int command;
    private int frame;
    private int current;
    private int autocontinue = 1;

    ARMavlinkMissionItem(int command, int frame, float param1, float param2, float param3, float param4,
                         float x, float y, float z)
    {
        this.command = command;
        this.frame = frame;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private static ARMavlinkMissionItem item(int command, float param1, float param2, float param3, float param4)
    {
        return new ARMavlinkMissionItem(command, MAV_FRAME_MISSION, param1, param2, param3, param4, 0, 0, 0);
    }

    private static ARMavlinkMissionItem located(int command, float param1, float param2, float param3, float param4,
                                                float latitude, float longitude, float altitude)
    {
        return new ARMavlinkMissionItem(command, MAV_FRAME_GLOBAL_RELATIVE_ALT, param1, param2, param3, param4,
                latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkNavWaypointMissionItem(float latitude, float longitude, float altitude, float yaw)
    {
        return located(MAV_CMD_NAV_WAYPOINT, 0, 0, 0, yaw, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkLandMissionItem(float latitude, float longitude, float altitude, float yaw)
    {
        return located(MAV_CMD_NAV_LAND, 0, 0, 0, yaw, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkTakeoffMissionItem(float latitude, float longitude, float altitude, float yaw, float pitch)
    {
        return located(MAV_CMD_NAV_TAKEOFF, pitch, 0, 0, yaw, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkDelay(float delay)
    {
        return item(MAV_CMD_CONDITION_DELAY, delay, 0, 0, 0);
    }

    public static ARMavlinkMissionItem CreateMavlinkChangeSpeedMissionItem(int groundSpeed, float speed, float throttle)
    {
        return item(MAV_CMD_DO_CHANGE_SPEED, groundSpeed, speed, throttle, 0);
    }

    public static ARMavlinkMissionItem CreateMavlinkSetROI(MAV_ROI mode, int missionIndex, int roiIndex,
                                                           float latitude, float longitude, float altitude)
    {
        return located(MAV_CMD_DO_SET_ROI, mode.getValue(), missionIndex, roiIndex, 0, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkSetViewMode(MAV_VIEW_MODE_TYPE type, int roiIndex)
    {
        return item(MAV_CMD_SET_VIEW_MODE, type.getValue(), roiIndex, 0, 0);
    }

    public static ARMavlinkMissionItem CreateMavlinkImageStartCaptureMissionItem(float period, float imagesCount, float resolution)
    {
        return item(MAV_CMD_IMAGE_START_CAPTURE, period, imagesCount, resolution, 0);
    }

    public static ARMavlinkMissionItem CreateMavlinkImageStopCaptureMissionItem()
    {
        return item(MAV_CMD_IMAGE_STOP_CAPTURE, 0, 0, 0, 0);
    }

    public static ARMavlinkMissionItem CreateMavlinkVideoStartCaptureMissionItem(float cameraId, float framesPerSecond, float resolution)
    {
        return item(MAV_CMD_VIDEO_START_CAPTURE, cameraId, framesPerSecond, resolution, 0);
    }

    public static ARMavlinkMissionItem CreateMavlinkVideoStopCaptureMissionItem()
    {
        return item(MAV_CMD_VIDEO_STOP_CAPTURE, 0, 0, 0, 0);
    }

    public static ARMavlinkMissionItem CreateMavlinkCreatePanoramaMissionItem(float horizontalAngle, float verticalAngle,
                                                                              float horizontalRotationSpeed, float verticalRotationSpeed)
    {
        return item(MAV_CMD_PANORAMA_CREATE, horizontalAngle, verticalAngle, horizontalRotationSpeed, verticalRotationSpeed);
    }

    /** The values live in this object; there is nothing to fetch. */
    public void updateFromNative()
    {
    }

    public float getParam1() { return param1; }
    public float getParam2() { return param2; }
    public float getParam3() { return param3; }
    public float getParam4() { return param4; }
    public void setParam3(float param3) { this.param3 = param3; }
    /** The latitude. */
    public float getX() { return x; }
    /** The longitude. */
    public float getY() { return y; }
    /** The altitude. */
    public float getZ() { return z; }
    public int getSeq() { return seq; }
    public int getCommand() { return command; }
    public int getFrame() { return frame; }
    public int getCurrent() { return current; }
    public int getAutocontinue() { return autocontinue; }

    void setSeq(int seq) { this.seq = seq; }
    void setCurrent(int current) { this.current = current; }
    void setAutocontinue(int autocontinue) { this.autocontinue = autocontinue; }
}
