// Stand-in for the drone SDK's network callback causes (the SDK is native and not available here).
package com.renrinix.arsdk.arnetwork;

public enum ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM {
    ARNETWORK_MANAGER_CALLBACK_STATUS_SENT(0),
    ARNETWORK_MANAGER_CALLBACK_STATUS_ACK_RECEIVED(1),
    ARNETWORK_MANAGER_CALLBACK_STATUS_TIMEOUT(2),
    ARNETWORK_MANAGER_CALLBACK_STATUS_CANCEL(3),
    ARNETWORK_MANAGER_CALLBACK_STATUS_FREE(4),
    ARNETWORK_MANAGER_CALLBACK_STATUS_DONE(5);

    private final int value;

    ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM getFromValue(int value) {
        for (ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
