/*
 * Holds the connection and video stream parameters for one device as a mutable record. reset sets
 * every field to a default or to a -1 or null marker. updateFrom then overlays the values found in
 * a discovery JSON reply, and copyFrom duplicates another instance field by field. Call reset
 * before updateFrom, because updateFrom falls back to the current value for each missing key. The
 * IP address and serial are set only through their setters or copyFrom. usesARStream2 checks the
 * two ARStream2 ports to decide whether that stream is configured.
 */
package com.renrinix.controller.devicecontrollers;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryConnection;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

import org.json.JSONObject;

/**
 * Keeps information about the device, as exposed during the discovery process.
 */
public class DeviceDiscoveryInfo {

    //region Constants
    private static final int DEFAULT_VIDEO_FRAGMENT_SIZE = 1000;
    /**
     * reset gives these defaults to the video fragment size and the maximum fragment count, and
     * updateFrom keeps them when the JSON lacks those keys.
     */
    private static final int DEFAULT_VIDEO_FRAGMENT_MAXIMUM_NUMBER = 128;
    //endregion Constants

    //region Members
    private String  ipAddress;
    private String  serial;
    /**
     * -1 after reset, until a discovery reply supplies a port.
     */
    private int     c2dPort;
    private int     qosMode;
    private String  napSoftVersion;
    private int     videoFragmentSize;
    private int     videoFragmentMaximumNumber;
    private int     videoMaxAckInterval;

    // ARStream2 parameters
    private int     arStream2ServerStreamPort;
    private int     arStream2ServerControlPort;
    private int     arStream2MaxPacketSize;
    private int     arStream2MaxLatency;
    private int     arStream2MaxNetworkLatency;
    private int     arStream2MaxBitrate;
    private String  arStream2ParameterSets;
    //endregion Members

    //region Public methods
    public void reset(ARNetworkConfig netConfig) {
        ipAddress = null;
        serial = null;
        c2dPort = -1;
        qosMode = 0;
        napSoftVersion = null;
        videoFragmentSize = DEFAULT_VIDEO_FRAGMENT_SIZE;
        videoFragmentMaximumNumber = DEFAULT_VIDEO_FRAGMENT_MAXIMUM_NUMBER;
        // netConfig must be non-null here, because it is dereferenced to get the default ack
        // interval.
        videoMaxAckInterval = netConfig.getDefaultVideoMaxAckInterval();

        // reset ARStream2 with non-valid values so that it is disabled by default
        this.arStream2ServerStreamPort = -1;
        this.arStream2ServerControlPort = -1;
        this.arStream2MaxPacketSize = -1;
        this.arStream2MaxLatency = -1;
        this.arStream2MaxNetworkLatency = -1;
        this.arStream2MaxBitrate = -1;
        this.arStream2ParameterSets = null;
    }

    /**
     * Each optInt or optString call uses the current field value as its fallback, so an absent key
     * leaves the field unchanged. For example, after reset a reply without the C2D port key leaves
     * c2dPort at -1, while a reply with port 4000 sets it to 4000.
     */
    public void updateFrom(JSONObject json, ARDiscoveryDeviceService deviceService) {
        // A value that cannot be read as an int also falls back to the current value.
        c2dPort = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_C2DPORT_KEY, c2dPort);
        qosMode = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_QOS_MODE_KEY, qosMode);
        napSoftVersion = json.optString(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_SKYCONTROLLER_VERSION, napSoftVersion);
        videoFragmentSize = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM_FRAGMENT_SIZE_KEY, videoFragmentSize);
        videoFragmentMaximumNumber = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM_FRAGMENT_MAXIMUM_NUMBER_KEY, videoFragmentMaximumNumber);
        videoMaxAckInterval = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM_MAX_ACK_INTERVAL_KEY, videoMaxAckInterval);

        // ARStream2
        arStream2ServerStreamPort = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_SERVER_STREAM_PORT_KEY, arStream2ServerStreamPort);
        // Both ARStream2 ports must be in the reply for usesARStream2 to return true; the other
        // ARStream2 values do not affect that result.
        arStream2ServerControlPort = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_SERVER_CONTROL_PORT_KEY, arStream2ServerControlPort);
        arStream2MaxPacketSize = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_PACKET_SIZE_KEY, arStream2MaxPacketSize);
        arStream2MaxLatency = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_LATENCY_KEY, arStream2MaxLatency);
        arStream2MaxNetworkLatency = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_NETWORK_LATENCY_KEY, arStream2MaxNetworkLatency);
        arStream2MaxBitrate = json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_BITRATE_KEY, arStream2MaxBitrate);
        arStream2ParameterSets = json.optString(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_PARAMETER_SETS_KEY, arStream2ParameterSets);
    }

    /**
     * Copies all fifteen fields, including the IP address and serial that updateFrom leaves alone;
     * the String fields end up sharing the same references as other.
     */
    public void copyFrom(DeviceDiscoveryInfo other) {
        ipAddress = other.ipAddress;
        serial = other.serial;
        c2dPort = other.c2dPort;
        qosMode = other.qosMode;
        napSoftVersion = other.napSoftVersion;
        videoFragmentSize = other.videoFragmentSize;
        videoFragmentMaximumNumber = other.videoFragmentMaximumNumber;
        videoMaxAckInterval = other.videoMaxAckInterval;
        arStream2ServerStreamPort = other.arStream2ServerStreamPort;
        arStream2ServerControlPort = other.arStream2ServerControlPort;
        arStream2MaxPacketSize = other.arStream2MaxPacketSize;
        arStream2MaxLatency = other.arStream2MaxLatency;
        arStream2MaxNetworkLatency = other.arStream2MaxNetworkLatency;
        arStream2MaxBitrate = other.arStream2MaxBitrate;
        arStream2ParameterSets = other.arStream2ParameterSets;
    }
    //endregion Public methods

    //region Getters
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getC2dPort() {
        return c2dPort;
    }

    public int getQosMode() {
        return qosMode;
    }

    public String getNapSoftVersion() {
        return napSoftVersion;
    }

    public int getVideoFragmentSize() {
        return videoFragmentSize;
    }

    public int getVideoFragmentMaximumNumber() {
        return videoFragmentMaximumNumber;
    }

    public int getVideoMaxAckInterval() {
        return videoMaxAckInterval;
    }
    //endregion Getters

    //region ARStream2
    public int getArStream2ServerStreamPort() {
        return arStream2ServerStreamPort;
    }

    public int getArStream2ServerControlPort() {
        return arStream2ServerControlPort;
    }

    public int getArStream2MaxPacketSize() {
        return arStream2MaxPacketSize;
    }

    public int getArStream2MaxLatency() {
        return arStream2MaxLatency;
    }

    public int getArStream2MaxNetworkLatency() {
        return arStream2MaxNetworkLatency;
    }

    public int getArStream2MaxBitrate() {
        return arStream2MaxBitrate;
    }

    public String getArStream2ParameterSets() {
        return arStream2ParameterSets;
    }

    /**
     * True only when neither ARStream2 port holds the -1 marker. For example, stream port 5004
     * with control port -1 gives false. Any other value, even 0, counts as set.
     */
    public boolean usesARStream2() {
        return arStream2ServerStreamPort != -1 && arStream2ServerControlPort != -1;
    }
    //endregion ARStream2
}
