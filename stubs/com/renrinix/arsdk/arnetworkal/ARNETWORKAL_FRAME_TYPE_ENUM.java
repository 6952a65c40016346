// Stand-in for the drone SDK's link-layer frame types (the SDK is native and not available here).
package com.renrinix.arsdk.arnetworkal;

public enum ARNETWORKAL_FRAME_TYPE_ENUM {
    ARNETWORKAL_FRAME_TYPE_UNINITIALIZED(0),
    ARNETWORKAL_FRAME_TYPE_ACK(1),
    ARNETWORKAL_FRAME_TYPE_DATA(2),
    ARNETWORKAL_FRAME_TYPE_DATA_LOW_LATENCY(3),
    ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK(4),
    ARNETWORKAL_FRAME_TYPE_MAX(5);

    private final int value;

    ARNETWORKAL_FRAME_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARNETWORKAL_FRAME_TYPE_ENUM getFromValue(int value) {
        for (ARNETWORKAL_FRAME_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
