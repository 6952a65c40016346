// Stand-in for the drone SDK's network callback answers (the SDK is native and not available here).
package com.renrinix.arsdk.arnetwork;

public enum ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM {
    ARNETWORK_MANAGER_CALLBACK_RETURN_DEFAULT(0),
    ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP(1),
    ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY(2),
    ARNETWORK_MANAGER_CALLBACK_RETURN_FLUSH(3);

    private final int value;

    ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM getFromValue(int value) {
        for (ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
