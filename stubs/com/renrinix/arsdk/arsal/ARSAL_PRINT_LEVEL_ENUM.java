// Stand-in for the drone SDK's log levels (the SDK is native and not available here).
package com.renrinix.arsdk.arsal;

public enum ARSAL_PRINT_LEVEL_ENUM {
    ARSAL_PRINT_FATAL(0),
    ARSAL_PRINT_ERROR(1),
    ARSAL_PRINT_WARNING(2),
    ARSAL_PRINT_INFO(3),
    ARSAL_PRINT_DEBUG(4),
    ARSAL_PRINT_VERBOSE(5),
    ARSAL_PRINT_MAX(6);

    private final int value;

    ARSAL_PRINT_LEVEL_ENUM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
