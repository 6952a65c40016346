// Stand-in for the drone SDK's link-layer error codes (the SDK is native and not available here).
package com.renrinix.arsdk.arnetworkal;

public enum ARNETWORKAL_ERROR_ENUM {
    ARNETWORKAL_OK(0),
    ARNETWORKAL_ERROR(1),
    ARNETWORKAL_ERROR_BAD_PARAMETER(2),
    ARNETWORKAL_ERROR_NETWORK(3),
    ARNETWORKAL_ERROR_NETWORK_TYPE(4);

    private final int value;

    ARNETWORKAL_ERROR_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARNETWORKAL_ERROR_ENUM getFromValue(int value) {
        for (ARNETWORKAL_ERROR_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
