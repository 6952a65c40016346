// Stand-in for the drone SDK's command enum ARCOMMANDS_RC_CHANNEL_ACTION_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_RC_CHANNEL_ACTION_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    INVALID(0),
    ROLL(1),
    PITCH(2),
    YAW(3),
    GAZ(4),
    TAKEOFF_LAND(5),
    EMERGENCY(6),
    RETURN_HOME(7),
    PILOTING_MODE(8),
    TAKE_CONTROL(9),
    MAX(10);

    private final int value;

    ARCOMMANDS_RC_CHANNEL_ACTION_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_RC_CHANNEL_ACTION_ENUM getFromValue(int value) {
        for (ARCOMMANDS_RC_CHANNEL_ACTION_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
