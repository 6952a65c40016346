// Stand-in for the drone SDK's command enum ARCOMMANDS_DECODER_ERROR_ENUM: the values are the stand-in's own
// numbering (0, 1, ... in order, MAX after the last, -1 for an unknown value).
package com.renrinix.arsdk.arcommands;

public enum ARCOMMANDS_DECODER_ERROR_ENUM {
    eARCOMMANDS_DECODER_ERROR_UNKNOWN_ENUM_VALUE(-1),
    ARCOMMANDS_DECODER_OK(0),
    ARCOMMANDS_DECODER_ERROR(1),
    ARCOMMANDS_DECODER_ERROR_NO_CALLBACK(2),
    ARCOMMANDS_DECODER_ERROR_UNKNOWN_COMMAND(3),
    ARCOMMANDS_DECODER_ERROR_NOT_ENOUGH_DATA(4),
    ARCOMMANDS_DECODER_ERROR_MAX(5);

    private final int value;

    ARCOMMANDS_DECODER_ERROR_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARCOMMANDS_DECODER_ERROR_ENUM getFromValue(int value) {
        for (ARCOMMANDS_DECODER_ERROR_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARCOMMANDS_DECODER_ERROR_UNKNOWN_ENUM_VALUE;
    }
}
