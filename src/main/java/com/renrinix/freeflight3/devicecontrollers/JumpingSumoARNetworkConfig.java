/*
 * Supplies a fixed network setup for one device type by overriding updateParams, which writes the
 * inherited buffer IDs, ports, video flag and buffer parameter lists. Each ARNetworkIOBufferParam
 * takes its ID from the fields assigned at the top of the method, so those assignments must run
 * before the lists are built.
 */
package com.renrinix.freeflight3.devicecontrollers;

import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParam;
import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_FRAME_TYPE_ENUM;
import com.renrinix.arsdk.arnetworkal.ARNetworkALManager;
import com.renrinix.controller.devicecontrollers.ARNetworkConfig;

public final class JumpingSumoARNetworkConfig extends ARNetworkConfig {

    private static final String TAG = JumpingSumoARNetworkConfig.class.getSimpleName();

    @Override
    protected void updateParams() {
        /* - Buffer IDs - */
        iobufferC2dNack = 10;
        iobufferC2dAck = 11;
        iobufferC2dEmergency = 12;
        iobufferC2dArstreamAck = 13;
        
        // Device-to-controller IDs count down from half of ARNETWORKAL_MANAGER_WIFI_ID_MAX (half
        // minus 1, 2 and 3), apart from the small fixed IDs 10 to 13 above.
        iobufferD2cNavdata = ARNetworkALManager.ARNETWORKAL_MANAGER_WIFI_ID_MAX /2 - 1;
        iobufferD2cEvents = ARNetworkALManager.ARNETWORKAL_MANAGER_WIFI_ID_MAX /2 - 2;
        iobufferD2cArstreamData = ARNetworkALManager.ARNETWORKAL_MANAGER_WIFI_ID_MAX /2 - 3;

        /* - Port Configuration - */
        inboundPort = 54321;
        outboundPort = 43210;

        hasVideo = true;

        bleNotificationIDs = null;

        // Clearing first keeps a repeated call from appending duplicate entries to the list.
        c2dParams.clear();
        c2dParams.add (new ARNetworkIOBufferParam (iobufferC2dNack, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA,
                5,
                ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER,
                ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER,
                10,
                128,
                false
        ));

        // Unlike the buffer above, this one uses the acknowledged frame type, with finite values
        // 500 and 3 in place of the infinite ones.
        c2dParams.add (new ARNetworkIOBufferParam (iobufferC2dAck, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK,
                20,
                500,
                3,
                20,
                128,
                false
        ));

        d2cParams.clear();
        d2cParams.add (new ARNetworkIOBufferParam (iobufferD2cNavdata, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA,
                20,
                ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER,
                ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER,
                10,
                128,
                false
        ));

        d2cParams.add(new ARNetworkIOBufferParam (iobufferD2cEvents, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK,
                20,
                500,
                3,
                20,
                128,
                false
        ));

        // Only the navdata and events buffers are listed here; the stream data ID is not included.
        commandsBuffers = new int[] {
                iobufferD2cNavdata,
                iobufferD2cEvents
        };
    }
}
