// Stand-in for the drone SDK's command enum ARCOMMANDS_ANIMATION_TYPE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_ANIMATION_TYPE_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    NONE(0),
    FLIP(1),
    HORIZONTAL_PANORAMA(2),
    DRONIE(3),
    HORIZONTAL_REVEAL(4),
    VERTICAL_REVEAL(5),
    SPIRAL(6),
    PARABOLA(7),
    CANDLE(8),
    DOLLY_SLIDE(9),
    MAX(10);

    private final int value;

    ARCOMMANDS_ANIMATION_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_ANIMATION_TYPE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_ANIMATION_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
