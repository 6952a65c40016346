// Stand-in for the drone SDK's command enum ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM {
    eARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_UNKNOWN_ENUM_VALUE(-1),
    ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_MAX(0);

    private final int value;

    ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_UNKNOWN_ENUM_VALUE;
    }
}
