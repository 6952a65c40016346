// Stand-in for the drone SDK's network error codes (the SDK is native and not available here).
package com.renrinix.arsdk.arnetwork;

public enum ARNETWORK_ERROR_ENUM {
    ARNETWORK_OK(0),
    ARNETWORK_ERROR(1),
    ARNETWORK_ERROR_BAD_PARAMETER(2),
    ARNETWORK_ERROR_ID_UNKNOWN(3),
    ARNETWORK_ERROR_BUFFER_SIZE(4),
    ARNETWORK_ERROR_BUFFER_EMPTY(5),
    ARNETWORK_ERROR_BUFFER_FULL(6),
    ARNETWORK_ERROR_MANAGER(7);

    private final int value;

    ARNETWORK_ERROR_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARNETWORK_ERROR_ENUM getFromValue(int value) {
        for (ARNETWORK_ERROR_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
