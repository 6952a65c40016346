package com.renrinix.controller.devicecontrollers;

import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Network settings of one product: the buffer ids of both directions, their parameters, the ports
 * and the buffers on which device commands arrive. Each product fills them in updateParams, which
 * the constructor runs once the parameter lists exist.
 */
public abstract class ARNetworkConfig {

    /**
     * Maximum acknowledge interval of the video stream used until the device reports its own.
     */
    private static final int DEFAULT_VIDEO_MAX_ACK_INTERVAL = -1;

    /**
     * -1 marks a buffer id or port the product has not set; the getters return it unchanged.
     */
    protected int iobufferC2dNack = -1;
    protected int iobufferC2dAck = -1;
    protected int iobufferC2dEmergency = -1;
    protected int iobufferC2dArstreamAck = -1;
    protected int iobufferD2cNavdata = -1;
    protected int iobufferD2cEvents = -1;
    protected int iobufferD2cArstreamData = -1;

    protected int inboundPort = -1;
    protected int outboundPort = -1;

    protected boolean hasVideo = false;

    protected int[] bleNotificationIDs = null;

    protected final List<ARNetworkIOBufferParam> c2dParams = new ArrayList<ARNetworkIOBufferParam>();
    protected final List<ARNetworkIOBufferParam> d2cParams = new ArrayList<ARNetworkIOBufferParam>();

    /**
     * Ids of the device-to-controller buffers that carry commands; a reader runs on each.
     */
    protected int[] commandsBuffers = new int[0];

    /**
     * updateParams runs here, before any subclass field initializer. A subclass field it assigns
     * is assigned again by that field's own initializer afterwards, so it should only fill the
     * fields declared in this class.
     */
    protected ARNetworkConfig() {
        updateParams();
    }

    protected abstract void updateParams();

    public int getC2dNackId() {
        return iobufferC2dNack;
    }

    public int getC2dAckId() {
        return iobufferC2dAck;
    }

    public int getC2dEmergencyId() {
        return iobufferC2dEmergency;
    }

    public int getInboundPort() {
        return inboundPort;
    }

    /**
     * The array itself, not a copy. An empty array starts no reader.
     */
    public int[] getCommandsIOBuffers() {
        return commandsBuffers;
    }

    /**
     * A new array on each call, in list order; it does not follow later changes to the list.
     */
    public ARNetworkIOBufferParam[] getC2dParams() {
        return c2dParams.toArray(new ARNetworkIOBufferParam[c2dParams.size()]);
    }

    public ARNetworkIOBufferParam[] getD2cParams() {
        return d2cParams.toArray(new ARNetworkIOBufferParam[d2cParams.size()]);
    }

    public int getDefaultVideoMaxAckInterval() {
        return DEFAULT_VIDEO_MAX_ACK_INTERVAL;
    }
}
