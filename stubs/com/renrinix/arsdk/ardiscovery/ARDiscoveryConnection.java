// Stand-in for the drone SDK's connection handshake: the controller sends its JSON (onSendJson) to
// the device found at ip:port and reads the device's JSON answer (onReceiveJson). The exchange goes
// in-process to the stand-in device (com.renrinix.arsdk.device.StandInDevice) as JSON text; the key
// strings are the stand-in's own.
package com.renrinix.arsdk.ardiscovery;

import android.os.Handler;
import android.os.Looper;

import com.renrinix.arsdk.device.StandInDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ARDiscoveryConnection {
    public static final String ARDISCOVERY_CONNECTION_JSON_C2DPORT_KEY = "c2d_port";
    public static final String ARDISCOVERY_CONNECTION_JSON_D2CPORT_KEY = "d2c_port";
    public static final String ARDISCOVERY_CONNECTION_JSON_CONTROLLER_TYPE_KEY = "controller_type";
    public static final String ARDISCOVERY_CONNECTION_JSON_CONTROLLER_NAME_KEY = "controller_name";
    public static final String ARDISCOVERY_CONNECTION_JSON_DEVICE_ID_KEY = "device_id";
    public static final String ARDISCOVERY_CONNECTION_JSON_STATUS_KEY = "status";
    public static final String ARDISCOVERY_CONNECTION_JSON_QOS_MODE_KEY = "qos_mode";
    public static final String ARDISCOVERY_CONNECTION_JSON_SKYCONTROLLER_VERSION = "skycontroller_version";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM_FRAGMENT_SIZE_KEY = "arstream_fragment_size";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM_FRAGMENT_MAXIMUM_NUMBER_KEY = "arstream_fragment_maximum_number";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM_MAX_ACK_INTERVAL_KEY = "arstream_max_ack_interval";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_CLIENT_STREAM_PORT_KEY = "arstream2_client_stream_port";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_CLIENT_CONTROL_PORT_KEY = "arstream2_client_control_port";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_SERVER_STREAM_PORT_KEY = "arstream2_server_stream_port";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_SERVER_CONTROL_PORT_KEY = "arstream2_server_control_port";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_PACKET_SIZE_KEY = "arstream2_max_packet_size";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_LATENCY_KEY = "arstream2_max_latency";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_NETWORK_LATENCY_KEY = "arstream2_max_network_latency";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_MAX_BITRATE_KEY = "arstream2_max_bitrate";
    public static final String ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_PARAMETER_SETS_KEY = "arstream2_parameter_sets";

    private volatile boolean aborted;

    public ARDiscoveryConnection() {
    }

    /** The JSON the controller sends to the device (its d2c port, its name and type, ...). */
    public abstract JSONObject onSendJson();

    /** Receives the device's JSON answer (its c2d port, ...); the result is the handshake's. */
    public abstract ARDISCOVERY_ERROR_ENUM onReceiveJson(JSONObject json);

    /** Runs the handshake with the device whose discovery address is ip:port. */
    public ARDISCOVERY_ERROR_ENUM ControllerConnection(int port, String ip) {
        aborted = false;
        StandInDevice device = StandInDevice.atDiscoveryAddress(ip, port);
        if (device == null) return ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_ERROR_CONNECTION;
        JSONObject request = onSendJson();
        if (request == null) return ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_ERROR;
        waitForMainLooper();
        String answer = device.handshake(request.toString());
        if (aborted) return ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_ERROR_ABORT;
        JSONObject json;
        try {
            json = new JSONObject(answer);
        } catch (JSONException e) {
            return ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_ERROR_JSON_PARSING;
        }
        if (json.optInt(ARDISCOVERY_CONNECTION_JSON_STATUS_KEY, 0) != 0) return ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_ERROR_CONNECTION_REFUSED;
        return onReceiveJson(json);
    }

    /**
     * A real device answers over the network, after the phone's main thread has gone on with what
     * it does when a connection starts (making the drone's model, which then listens to the
     * device): the in-process stand-in answers only once the main looper has run since.
     */
    private static void waitForMainLooper() {
        if (Looper.myLooper() == Looper.getMainLooper()) return;
        CountDownLatch ran = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(ran::countDown);
        try {
            ran.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void ControllerConnectionAbort() {
        aborted = true;
    }

    public void dispose() {
    }
}
