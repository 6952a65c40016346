// Stand-in for the drone SDK's product families.
package com.renrinix.arsdk.ardiscovery;

public enum ARDISCOVERY_PRODUCT_FAMILY_ENUM {
    eARDISCOVERY_PRODUCT_FAMILY_UNKNOWN_ENUM_VALUE(-1),
    ARDISCOVERY_PRODUCT_FAMILY_ARDRONE(0),
    ARDISCOVERY_PRODUCT_FAMILY_JS(1),
    ARDISCOVERY_PRODUCT_FAMILY_MINIDRONE(2),
    ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER(3),
    ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING(4),
    ARDISCOVERY_PRODUCT_FAMILY_GAMEPAD(5),
    ARDISCOVERY_PRODUCT_FAMILY_MAX(6);

    private final int value;

    ARDISCOVERY_PRODUCT_FAMILY_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARDISCOVERY_PRODUCT_FAMILY_ENUM getFromValue(int value) {
        for (ARDISCOVERY_PRODUCT_FAMILY_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return eARDISCOVERY_PRODUCT_FAMILY_UNKNOWN_ENUM_VALUE;
    }
}
