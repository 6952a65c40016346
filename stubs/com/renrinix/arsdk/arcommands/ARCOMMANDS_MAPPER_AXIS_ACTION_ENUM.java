// Stand-in for the drone SDK's command enum ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM {
    UNKNOWN_ENUM_VALUE(-1),
    APP_0(0),
    APP_1(1),
    APP_2(2),
    APP_3(3),
    APP_4(4),
    APP_5(5),
    APP_6(6),
    APP_7(7),
    APP_8(8),
    APP_9(9),
    APP_10(10),
    APP_11(11),
    APP_12(12),
    APP_13(13),
    APP_14(14),
    APP_15(15),
    ROLL(16),
    PITCH(17),
    YAW(18),
    GAZ(19),
    CAMERA_TILT(20),
    MAX(21);

    private final int value;

    ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM getFromValue(int value) {
        for (ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return UNKNOWN_ENUM_VALUE;
    }
}
