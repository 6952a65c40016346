// Stand-in for the drone SDK's command enum ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    NORMAL(0),
    ONCE_THEN_MIRRORED(1),
    MAX(2);

    private final int value;

    ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
