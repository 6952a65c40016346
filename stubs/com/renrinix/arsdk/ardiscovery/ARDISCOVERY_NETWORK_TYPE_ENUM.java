// Stand-in for the drone SDK's discovery network types.
package com.renrinix.arsdk.ardiscovery;

public enum ARDISCOVERY_NETWORK_TYPE_ENUM {
    ARDISCOVERY_NETWORK_TYPE_UNKNOWN(0),
    ARDISCOVERY_NETWORK_TYPE_NET(1),
    ARDISCOVERY_NETWORK_TYPE_BLE(2),
    ARDISCOVERY_NETWORK_TYPE_USBMUX(3),
    ARDISCOVERY_NETWORK_TYPE_MAX(4);

    private final int value;

    ARDISCOVERY_NETWORK_TYPE_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARDISCOVERY_NETWORK_TYPE_ENUM getFromValue(int value) {
        for (ARDISCOVERY_NETWORK_TYPE_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return ARDISCOVERY_NETWORK_TYPE_UNKNOWN;
    }
}
