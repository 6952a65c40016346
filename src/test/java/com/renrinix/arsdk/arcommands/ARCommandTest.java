package com.renrinix.arsdk.arcommands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ARCommandTest {

    @After
    public void unregister() {
        ARCommand.setARDrone3NetworkStateWifiScanListChangedListener(null);
    }

    /** A frame as the network hands it over: the encoded bytes in a command of its own. */
    private static ARCommand received(ARCommand sent, int length) {
        ARCommand frame = new ARCommand(128);
        frame.setData(sent.getByteData(), length);
        return frame;
    }

    @Test
    public void decodeHandsTheEncodedArgumentsToTheRegisteredListener() {
        final Object[][] got = new Object[1][];
        ARCommand.setARDrone3NetworkStateWifiScanListChangedListener(new ARCommandARDrone3NetworkStateWifiScanListChangedListener() {
            @Override
            public void onARDrone3NetworkStateWifiScanListChangedUpdate(String ssid, short rssi, ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM band, byte channel) {
                got[0] = new Object[] {ssid, rssi, band, channel};
            }
        });
        ARCommand sent = new ARCommand();
        assertEquals(ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK,
                     sent.setARDrone3NetworkStateWifiScanListChanged("réseau", (short) -72,
                             ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_5GHZ, (byte) 149));

        assertEquals(ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK, received(sent, sent.getDataSize()).decode());
        assertArrayEquals(new Object[] {"réseau", (short) -72,
                                        ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_5GHZ,
                                        (byte) 149}, got[0]);
    }

    @Test
    public void decodeReportsAMissingListenerAndACutFrame() {
        ARCommand sent = new ARCommand();
        sent.setARDrone3PilotingPCMD((byte) 1, (byte) 10, (byte) -10, (byte) 0, (byte) 0, 0.5f);
        assertEquals(ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_ERROR_NO_CALLBACK, received(sent, sent.getDataSize()).decode());
        assertEquals(ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_ERROR_NOT_ENOUGH_DATA, received(sent, sent.getDataSize() - 1).decode());
    }
}
