// Stand-in for the drone SDK's command enum ARCOMMANDS_RC_CHANNEL_TYPE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_RC_CHANNEL_TYPE_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    INVALID(0),
    SIGNED_AXIS(1),
    UNSIGNED_AXIS(2),
    MONOSTABLE_BUTTON(3),
    BISTABLE_BUTTON(4),
    TRISTATE_BUTTON(5),
    ROTARY_BUTTON(6),
    MAX(7);

    private final int value;

    ARCOMMANDS_RC_CHANNEL_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_RC_CHANNEL_TYPE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_RC_CHANNEL_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
