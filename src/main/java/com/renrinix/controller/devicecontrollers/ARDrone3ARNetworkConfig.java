/*
 * Fills the inherited network settings with fixed values for this device type: buffer IDs, inbound
 * and outbound ports, video turned on, no BLE notification IDs, and new lists of
 * controller-to-device and device-to-controller buffer parameters. Each call to updateParams
 * rebuilds both lists from scratch and disposes the old entries first.
 */
package com.renrinix.controller.devicecontrollers;

import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParam;
import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_FRAME_TYPE_ENUM;
import com.renrinix.arsdk.arnetworkal.ARNetworkALManager;

public final class ARDrone3ARNetworkConfig extends ARNetworkConfig {

    private static final String TAG = ARDrone3ARNetworkConfig.class.getSimpleName();

    @Override
    protected void updateParams() {

        iobufferC2dNack = 10;
        iobufferC2dAck = 11;
        iobufferC2dEmergency = 12;
        // The two device-to-controller IDs are one and two below half of the Wi-Fi ID maximum, so
        // they sit next to each other.
        iobufferD2cNavdata = (ARNetworkALManager.ARNETWORKAL_MANAGER_WIFI_ID_MAX / 2) - 1;
        iobufferD2cEvents = (ARNetworkALManager.ARNETWORKAL_MANAGER_WIFI_ID_MAX / 2) - 2;

        inboundPort = 54321;
        outboundPort = 43210;

        hasVideo = true;

        bleNotificationIDs = null;

        // Each old parameter is disposed before the list is cleared, so the rebuilt entries
        // replace them instead of leaving the previous ones undisposed.
        if (c2dParams != null) {
            for (ARNetworkIOBufferParam buff : c2dParams) {
                buff.dispose();
            }
        }
        c2dParams.clear();

        // The non-acknowledged buffer carries plain data frames, while the ack and emergency
        // buffers carry data-with-ack frames.
        c2dParams.add(new ARNetworkIOBufferParam(iobufferC2dNack, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA, 0, ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER, ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER, 5, 128, true));
        c2dParams.add(new ARNetworkIOBufferParam(iobufferC2dAck, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK, 0, 150, 5, 100, 4096, false));
        c2dParams.add(new ARNetworkIOBufferParam(iobufferC2dEmergency, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK, 0, 150, ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER, 1, 128, false));

        if (d2cParams != null) {
            for (ARNetworkIOBufferParam buff : d2cParams) {
                buff.dispose();
            }
        }
        d2cParams.clear();

        d2cParams.add(new ARNetworkIOBufferParam(iobufferD2cNavdata, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA, 0, ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER, ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER, 20, 128, true));
        d2cParams.add(new ARNetworkIOBufferParam(iobufferD2cEvents, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK, 0, 150, 5, 20, 4096, false));

        // Only the two device-to-controller buffers are listed as command buffers.
        commandsBuffers = new int[] {
                iobufferD2cNavdata,
                iobufferD2cEvents
        };

    }
}
