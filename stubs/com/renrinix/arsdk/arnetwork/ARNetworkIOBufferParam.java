// Stand-in for the drone SDK's network buffer parameters: a plain holder of one buffer's settings.
package com.renrinix.arsdk.arnetwork;

import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_FRAME_TYPE_ENUM;

public class ARNetworkIOBufferParam {
    public static final int ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER = -1;

    private final int id;
    private final ARNETWORKAL_FRAME_TYPE_ENUM dataType;
    private final int timeBetweenSendMs;
    private final int ackTimeoutMs;
    private final int numberOfRetry;
    private final int numberOfCell;
    private final int dataCopyMaxSize;
    private final boolean overwriting;

    public ARNetworkIOBufferParam(int id, ARNETWORKAL_FRAME_TYPE_ENUM dataType, int timeBetweenSendMs, int ackTimeoutMs,
                                  int numberOfRetry, int numberOfCell, int dataCopyMaxSize, boolean isOverwriting) {
        this.id = id;
        this.dataType = dataType;
        this.timeBetweenSendMs = timeBetweenSendMs;
        this.ackTimeoutMs = ackTimeoutMs;
        this.numberOfRetry = numberOfRetry;
        this.numberOfCell = numberOfCell;
        this.dataCopyMaxSize = dataCopyMaxSize;
        this.overwriting = isOverwriting;
    }

    public int getID() {
        return id;
    }

    public ARNETWORKAL_FRAME_TYPE_ENUM getDataType() {
        return dataType;
    }

    public int getTimeBetweenSendMs() {
        return timeBetweenSendMs;
    }

    public int getAckTimeoutMs() {
        return ackTimeoutMs;
    }

    public int getNumberOfRetry() {
        return numberOfRetry;
    }

    public int getNumberOfCell() {
        return numberOfCell;
    }

    public int getDataCopyMaxSize() {
        return dataCopyMaxSize;
    }

    public boolean isOverwriting() {
        return overwriting;
    }

    /** Nothing to release: the parameters are plain Java values. */
    public void dispose() {
    }
}
