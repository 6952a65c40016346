// Stand-in for the drone SDK's command enum ARCOMMANDS_GENERATOR_ERROR_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_GENERATOR_ERROR_ENUM {
    eARCOMMANDS_GENERATOR_ERROR_UNKNOWN_ENUM_VALUE(-1),
    ARCOMMANDS_GENERATOR_OK(0),
    ARCOMMANDS_GENERATOR_ERROR(1),
    ARCOMMANDS_GENERATOR_ERROR_NOT_ENOUGH_SPACE(2),
    ARCOMMANDS_GENERATOR_ERROR_MAX(3);

    private final int value;

    ARCOMMANDS_GENERATOR_ERROR_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_GENERATOR_ERROR_ENUM getFromValue(int value) {
        for (ARCOMMANDS_GENERATOR_ERROR_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARCOMMANDS_GENERATOR_ERROR_UNKNOWN_ENUM_VALUE;
    }
}
