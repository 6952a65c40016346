// Stand-in for the drone SDK's command enum ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM {
    eARCOMMANDS_COMMON_MAVLINK_START_TYPE_UNKNOWN_ENUM_VALUE(-1),
    ARCOMMANDS_COMMON_MAVLINK_START_TYPE_FLIGHTPLAN(0),
    ARCOMMANDS_COMMON_MAVLINK_START_TYPE_MAX(1);

    private final int value;

    ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARCOMMANDS_COMMON_MAVLINK_START_TYPE_UNKNOWN_ENUM_VALUE;
    }
}
