/*
 * Maps integer MAVLink command codes to named constants, so a mission item's raw command can be
 * handled as a typed value; any code not listed resolves to Mavlink_Command_UNKNOWN.
 */
package com.renrinix.freeflight.flightplan.mavlink;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;

public enum MavlinkCommand {
    Mavlink_Command_UNKNOWN(-1),
    MAV_CMD_NAV_WAYPOINT(16),
    MAV_CMD_NAV_LAND(21),
    MAV_CMD_DO_CHANGE_SPEED(178),
    MAV_CMD_NAV_TAKEOFF(22),
    MAV_CMD_DO_SET_ROI(201),
    MAV_CMD_VIDEO_START_CAPTURE(2500),
    MAV_CMD_VIDEO_STOP_CAPTURE(2501),
    MAV_CMD_IMAGE_START_CAPTURE(2000),
    MAV_CMD_IMAGE_STOP_CAPTURE(2001),
    MAV_CMD_PANORAMA_CREATE(2800),
    MAV_CMD_CONDITION_DELAY(112),
    MAV_CMD_SET_VIEW_MODE(50000);

    private final int mCode;

    MavlinkCommand(int code) {
        mCode = code;
    }

    /**
     * Scans every constant in a linear search and returns the first one whose code matches; for
     * example, 21 gives MAV_CMD_NAV_LAND, while 999 matches nothing and stays
     * Mavlink_Command_UNKNOWN.
     */
    public static MavlinkCommand getCommand(int value) {
        MavlinkCommand retVal = Mavlink_Command_UNKNOWN;

        for (MavlinkCommand state : MavlinkCommand.values()) {
            if (value == state.getCommandCode()) {
                retVal = state;
                break;
            }
        }

        return retVal;
    }

    public int getCommandCode() {
        return mCode;
    }

    /**
     * Applies the same lookup to the mission item's command field.
     */
    public static MavlinkCommand getMissionItemCommandType(@NonNull ARMavlinkMissionItem missionItem) {
        return getCommand(missionItem.getCommand());
    }
}
