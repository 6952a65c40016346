// Stand-in for the drone SDK's builder of network buffer parameters.
package com.renrinix.arsdk.arnetwork;

import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_FRAME_TYPE_ENUM;

public class ARNetworkIOBufferParamBuilder {
    private final int id;
    private ARNETWORKAL_FRAME_TYPE_ENUM dataType = ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA;
    private int timeBetweenSendMs = 0;
    private int ackTimeoutMs = ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER;
    private int numberOfRetry = ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER;
    private int numberOfCell = 1;
    private int dataCopyMaxSize = 0;
    private boolean overwriting = false;

    public ARNetworkIOBufferParamBuilder(int id) {
        this.id = id;
    }

    public ARNetworkIOBufferParamBuilder setDataType(ARNETWORKAL_FRAME_TYPE_ENUM dataType) {
        this.dataType = dataType;
        return this;
    }

    public ARNetworkIOBufferParamBuilder setTimeBetweenSendMs(int timeBetweenSendMs) {
        this.timeBetweenSendMs = timeBetweenSendMs;
        return this;
    }

    public ARNetworkIOBufferParamBuilder setAckTimeoutMs(int ackTimeoutMs) {
        this.ackTimeoutMs = ackTimeoutMs;
        return this;
    }

    public ARNetworkIOBufferParamBuilder setNumberOfRetry(int numberOfRetry) {
        this.numberOfRetry = numberOfRetry;
        return this;
    }

    public ARNetworkIOBufferParamBuilder setNumberOfCell(int numberOfCell) {
        this.numberOfCell = numberOfCell;
        return this;
    }

    public ARNetworkIOBufferParamBuilder setDataCopyMaxSize(int dataCopyMaxSize) {
        this.dataCopyMaxSize = dataCopyMaxSize;
        return this;
    }

    public ARNetworkIOBufferParamBuilder setOverwriting(boolean overwriting) {
        this.overwriting = overwriting;
        return this;
    }

    public ARNetworkIOBufferParam build() {
        return new ARNetworkIOBufferParam(id, dataType, timeBetweenSendMs, ackTimeoutMs, numberOfRetry, numberOfCell,
                                          dataCopyMaxSize, overwriting);
    }
}
