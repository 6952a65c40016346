// Stand-in for the drone SDK's discovery error codes.
package com.renrinix.arsdk.ardiscovery;

public enum ARDISCOVERY_ERROR_ENUM {
    ARDISCOVERY_OK(0),
    ARDISCOVERY_ERROR(1),
    ARDISCOVERY_ERROR_CONNECTION(2),
    ARDISCOVERY_ERROR_ABORT(3),
    ARDISCOVERY_ERROR_JSON_PARSING(4),
    ARDISCOVERY_ERROR_CONNECTION_REFUSED(5);

    private final int value;

    ARDISCOVERY_ERROR_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARDISCOVERY_ERROR_ENUM getFromValue(int value) {
        for (ARDISCOVERY_ERROR_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return ARDISCOVERY_ERROR;
    }
}
