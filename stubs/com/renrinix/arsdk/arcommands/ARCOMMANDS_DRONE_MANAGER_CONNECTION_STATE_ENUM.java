// Stand-in for the drone SDK's command enum ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    IDLE(0),
    SEARCHING(1),
    CONNECTING(2),
    CONNECTED(3),
    DISCONNECTING(4),
    MAX(5);

    private final int value;

    ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
