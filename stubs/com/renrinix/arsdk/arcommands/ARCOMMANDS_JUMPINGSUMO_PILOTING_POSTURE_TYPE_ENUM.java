// Stand-in for the drone SDK's command enum ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM {
    eARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_UNKNOWN_ENUM_VALUE(-1),
    ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_STANDING(0),
    ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_JUMPER(1),
    ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_KICKER(2),
    ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_MAX(3);

    private final int value;

    ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_UNKNOWN_ENUM_VALUE;
    }
}
