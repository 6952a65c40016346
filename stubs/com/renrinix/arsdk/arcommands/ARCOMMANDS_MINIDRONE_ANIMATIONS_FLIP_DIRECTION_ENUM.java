// Stand-in for the drone SDK's command enum ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM {
    eARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_UNKNOWN_ENUM_VALUE(-1),
    ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_FRONT(0),
    ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_BACK(1),
    ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_RIGHT(2),
    ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_LEFT(3),
    ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_MAX(4);

    private final int value;

    ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM getFromValue(int value) {
        for (ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_UNKNOWN_ENUM_VALUE;
    }
}
