// Stand-in for the drone SDK's command enum ARCOMMANDS_RC_RECEIVER_STATE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_RC_RECEIVER_STATE_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    DISCONNECTED(0),
    CONNECTED(1),
    MAX(2);

    private final int value;

    ARCOMMANDS_RC_RECEIVER_STATE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_RC_RECEIVER_STATE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_RC_RECEIVER_STATE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
