// Stand-in for the drone SDK's command enum ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    LINEAR(0),
    EXPO_0(1),
    EXPO_1(2),
    EXPO_2(3),
    EXPO_4(4),
    MAX(5);

    private final int value;

    ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM getFromValue(int value) {
        for (ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
