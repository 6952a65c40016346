// Stand-in for the drone SDK's command enum ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM {
    eARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_UNKNOWN_ENUM_VALUE(-1),
    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_STEADY(0),
    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_MOVING(1),
    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_MAX(2);

    private final int value;

    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_UNKNOWN_ENUM_VALUE;
    }
}
