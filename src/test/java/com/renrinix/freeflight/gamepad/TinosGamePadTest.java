package com.renrinix.freeflight.gamepad;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.gamepad.model.TinosGamePad;
import com.renrinix.freeflight.util.dataCollect.DataCollection;
import com.renrinix.freeflight3.RemoteController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Flypad, the Bluetooth LE remote: once selected it is connected, its serial and versions are
 * read from its device information, and the input frames it notifies become the pad's key and
 * stick events.
 */
@RunWith(RobolectricTestRunner.class)
public class TinosGamePadTest {

    private static final String ADDRESS = "00:11:22:33:44:88";

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void framesOfTheRemoteBecomeKeyAndStickEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        TinosGamePad pad = new TinosGamePad(remote, app);
        List<KeyEvent> keys = new ArrayList<>();
        List<float[]> sticks = new ArrayList<>();
        // Records every key event and the four main stick values of each stick event. Trigger
        // events are left unhandled.
        pad.addEventListener(new GamePad.EventListener() {
            @Override
            public boolean onJoystickEvent(float leftX, float leftY, float rightX, float rightY,
                                           float topLeftX, float topLeftY, float topRightX, float topRightY) {
                sticks.add(new float[] { leftX, leftY, rightX, rightY });
                return true;
            }

            @Override
            public boolean onKeyEvent(@NonNull KeyEvent keyEvent) {
                keys.add(keyEvent);
                return true;
            }

            @Override
            public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
                return false;
            }
        });

        // Selecting the pad opens its GATT link. The test takes the first GATT the shadow
        // recorded, so this must come first.
        pad.setSelected(true);
        BluetoothGatt gatt = shadowOf(remote).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        // The remote's input characteristic notifies. It carries the standard client
        // characteristic configuration descriptor (0x2902) so notifications can be switched on.
        BluetoothGattService service = new BluetoothGattService(RemoteController.TINOS_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic input = new BluetoothGattCharacteristic(UUID.fromString("6d3b0002-1c5e-4f0a-9a5e-7a1d2c3b4e5f"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        input.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(input);
        link.addDiscoverableService(service);
        // The standard Device Information service (0x180A).
        BluetoothGattService info = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // model, serial, firmware, hardware and software revisions, manufacturer
        String[] values = { "Flypad", "PI040500AA0A000042", "1.4.2", "HW03", "6.0.1", "Maker" };
        for (int i = 0; i < values.length; i++) {
            // The values go to characteristics 0x2A24 through 0x2A29 in order. For example, i = 1
            // gives 0x2A25 for the serial.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(String.format("00002a2%x-0000-1000-8000-00805f9b34fb", 4 + i)),
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.setValue(values[i]);
            info.addCharacteristic(characteristic);
        }
        link.addDiscoverableService(info);
        // The services are added before the connection is reported, so discovery finds them.
        link.notifyConnection(ADDRESS);
        assertTrue("the remote is connected", CoreTestSupport.runUntil(pad::isConnected, 1000));
        // Waits until the serial has been read. That serial must then be the only one queued for
        // data collection.
        assertTrue("its information is read", CoreTestSupport.runUntil(() -> !pad.getSerialVersion().isEmpty(), 1000));
        assertEquals(Collections.singleton("PI040500AA0A000042"), DataCollection.getSerialsToSend(app));
        assertEquals("1.4.2", pad.getMcuVersion());
        assertEquals("6.0.1", pad.getCsrVersion());

        // the take-off button pressed, the left stick pushed right
        notify(gatt, input, new byte[] { 90, 1, 0, (byte) 128, (byte) 128, (byte) 255, (byte) 128 });
        // the button released
        notify(gatt, input, new byte[] { 90, 0, 0, (byte) 128, (byte) 128, (byte) 255, (byte) 128 });

        // Exactly one down and one up event: no extra key events come from the frames' stick
        // bytes.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_BUTTON_5, keys.get(0).getKeyCode());
        assertEquals(1f, sticks.get(0)[0], 0.001f);
        assertEquals(0f, sticks.get(0)[1], 0.001f);
        assertEquals(90, pad.getBatteryLevel());
    }

    /**
     * The remote notifies one input frame.
     */
    @SuppressWarnings("deprecation")
    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic input, byte[] frame) throws Exception {
        // The callback reads the frame from the characteristic, so setValue must come before it.
        // The callback is invoked by hand, then the looper gets 100 ms to pass the frame on.
        input.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, input);
        CoreTestSupport.runUntil(() -> false, 100);
    }
}
