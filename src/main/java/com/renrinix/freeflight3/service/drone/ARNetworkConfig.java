package com.renrinix.freeflight3.service.drone;

import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParam;
import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParamBuilder;
import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_FRAME_TYPE_ENUM;
import com.renrinix.arsdk.arstream.ARStreamReader;

public final class ARNetworkConfig {
    public static final String TAG = "NetworkConfig";

    // CHANGE THE CONNECTION PORTS

    public static final int __CLIENT_TO_DEVICE_PORT = 43210;
    public static final int __DEVICE_TO_CLIENT_PORT = 54321;

    // CHANGE THE TIMEOUT

    public static final int __NETWORK_TIMEOUT_SEC = 3;

    // CHANGE THE BUFFER / FRAME

    private static final int __NB_CLIENT_TO_DEVICE_BUFFERS = 4;
    private static final int __NB_DEVICE_TO_CLIENT_BUFFERS  = 3;

    // CHANGE THE NON ACKNOWLEDGED DATA CONFIGURATION

    public static final int __CD_NONACK_COMMANDS_ID              = 10;
    private static final ARNETWORKAL_FRAME_TYPE_ENUM __CD_NONACK_COMMANDS_TYPE        = ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA;
    private static final int __CD_NONACK_COMMANDS_BUFFER_LEN    = 1;
    private static final int __CD_NONACK_COMMANDS_PERIOD_MS     = 20;
    private static final boolean __CD_NONACK_COMMANDS_IS_OVERWRITE = true;
    private static final int __CD_NONACK_COMMANDS_DATA_COPY_MAX_SIZE = 128;
    private static final int __CD_NONACK_COMMANDS_INDEX         = 0;

    // CHANGE THE ACKNOWLEDGED DATA CONFIGURATION

    public static final int __CD_ACK_COMMANDS_ID              = 11;
    private static final ARNETWORKAL_FRAME_TYPE_ENUM __CD_ACK_COMMANDS_TYPE    = ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK;
    private static final int __CD_ACK_COMMANDS_BUFFER_LEN    = 20;
    private static final int __CD_ACK_COMMANDS_PERIOD_MS     = 20;
    private static final int __CD_ACK_COMMANDS_MAX_RETRY     = 3;
    private static final boolean __CD_ACK_COMMANDS_IS_OVERWRITE = false;
    private static final int __CD_ACK_COMMANDS_DATA_COPY_MAX_SIZE = 128;
    private static final int __CD_ACK_COMMANDS_TIMEOUT_MS      = 500;
    private static final int __CD_ACK_COMMANDS_INDEX        = 1;

    // CHANGE THE EMERGENCY DATA CONFIGURATION

    public static final int __CD_EMERGENCY_ID              = 12;
    private static final ARNETWORKAL_FRAME_TYPE_ENUM __CD_EMERGENCY_TYPE        = ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK;
    private static final int __CD_EMERGENCY_BUFFER_LEN    = 1;
    private static final int __CD_EMERGENCY_PERIOD_MS     = 1;
    private static final int __CD_EMERGENCY_MAX_RETRY    = ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER;
    private static final boolean __CD_EMERGENCY_IS_OVERWRITE = false;
    private static final int __CD_EMERGENCY_DATA_COPY_MAX_SIZE = 128;
    private static final int __CD_EMERGENCY_TIMEOUT_MS      = 100;
    private static final int __CD_EMERGENCY_INDEX        = 2;

    // CHANGE THE VIDEO ACK CONFIGURATION

    private static final int __CD_VIDEO_ACK_ID              = 13;
    private static final int __CD_VIDEO_ACK_INDEX           = 3;

    // CHANGE THE NAVDATA CONFIGURATION

    public static final int __DC_NAVDATA_ID              = 127;
    private static final ARNETWORKAL_FRAME_TYPE_ENUM __DC_NAVDATA_TYPE        = ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK;
    private static final int __DC_NAVDATA_BUFFER_LEN    = 20;
    private static final boolean __DC_NAVDATA_IS_OVERWRITE = false;
    public static final int __DC_NAVDATA_DATA_COPY_MAX_SIZE= 128;
    private static final int __DC_NAVDATA_INDEX        = 0;

    // CHANGE THE EVENT CONFIGURATION

    public static final int __DC_EVENT_ID              = 126;
    private static final ARNETWORKAL_FRAME_TYPE_ENUM __DC_EVENT_TYPE        = ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK;
    private static final int __DC_EVENT_BUFFER_LEN    = 20;
    private static final boolean __DC_EVENT_IS_OVERWRITE = false;
    public static final int __DC_EVENT_DATA_COPY_MAX_SIZE = 128;
    private static final int __DC_EVENT_INDEX        = 1;

    // CHANGE THE VIDEO CONFIGURATION

    private static final int __DC_VIDEO_DATA_ID        = 125;
    private static final int __DC_VIDEO_DATA_INDEX        = 2;

 // DO NOT EDIT BEYOND THIS LINE ###################################################################

    // Buffers descriptions building methods

    public static ARNetworkIOBufferParam[] deviceToClientParams()
    {
        ARNetworkIOBufferParam[] retParams = {
                // navdata buffer :
            new ARNetworkIOBufferParamBuilder(__DC_NAVDATA_ID).setDataType(__DC_NAVDATA_TYPE)
                .setDataCopyMaxSize(__DC_NAVDATA_DATA_COPY_MAX_SIZE).setNumberOfCell(__DC_NAVDATA_BUFFER_LEN)
                .setOverwriting(__DC_NAVDATA_IS_OVERWRITE).build(),

                // event buffer :
            new ARNetworkIOBufferParamBuilder(__DC_EVENT_ID).setDataType(__DC_EVENT_TYPE)
                .setDataCopyMaxSize(__DC_EVENT_DATA_COPY_MAX_SIZE).setNumberOfCell(__DC_EVENT_BUFFER_LEN)
                .setOverwriting(__DC_EVENT_IS_OVERWRITE).build(),

                // video buffer
            ARStreamReader.newDataARNetworkIOBufferParam( __DC_VIDEO_DATA_ID, 0, 0)
        };

        return retParams;
    }

    public static ARNetworkIOBufferParam[] clientToDeviceParams()
    {
        ARNetworkIOBufferParam[] retParams = {
                // non-acknowledged buffer (piloting commands (PCMD)) :
            new ARNetworkIOBufferParamBuilder(__CD_NONACK_COMMANDS_ID).setDataType(__CD_NONACK_COMMANDS_TYPE)
                .setDataCopyMaxSize(__CD_NONACK_COMMANDS_DATA_COPY_MAX_SIZE)
                .setNumberOfCell(__CD_NONACK_COMMANDS_BUFFER_LEN).setTimeBetweenSendMs(__CD_NONACK_COMMANDS_PERIOD_MS)
                .setOverwriting(__CD_NONACK_COMMANDS_IS_OVERWRITE).build(),

                // acknowledged buffer :
            new ARNetworkIOBufferParamBuilder(__CD_ACK_COMMANDS_ID).setDataType(__CD_ACK_COMMANDS_TYPE)
                .setDataCopyMaxSize(__CD_ACK_COMMANDS_DATA_COPY_MAX_SIZE)
                .setNumberOfCell(__CD_ACK_COMMANDS_BUFFER_LEN).setTimeBetweenSendMs(__CD_ACK_COMMANDS_PERIOD_MS)
                .setAckTimeoutMs(__CD_ACK_COMMANDS_TIMEOUT_MS).setNumberOfRetry(__CD_ACK_COMMANDS_MAX_RETRY).setOverwriting(__CD_ACK_COMMANDS_IS_OVERWRITE).build(),

                // emergency buffer :
            new ARNetworkIOBufferParamBuilder(__CD_EMERGENCY_ID).setDataType(__CD_EMERGENCY_TYPE)
                .setDataCopyMaxSize(__CD_EMERGENCY_DATA_COPY_MAX_SIZE)
                .setNumberOfCell(__CD_EMERGENCY_BUFFER_LEN).setTimeBetweenSendMs(__CD_EMERGENCY_PERIOD_MS)
                .setAckTimeoutMs(__CD_EMERGENCY_TIMEOUT_MS).setNumberOfRetry(__CD_EMERGENCY_MAX_RETRY).setOverwriting(__CD_EMERGENCY_IS_OVERWRITE).build(),

                // video ack buffer :
            ARStreamReader.newAckARNetworkIOBufferParam( __CD_VIDEO_ACK_ID /* C2D ACK_ID*/)
        };
        return retParams;
    }

    // Disposing method
    public static void disposeParams( ARNetworkIOBufferParam[] params)
    {
        for(ARNetworkIOBufferParam param: params)
        {
            param.dispose();
        }
    }
}
