/*
 * Runs FlypadUploaderTask under Robolectric against an in-process BtSmartService and shadowed
 * Bluetooth links. The success test writes a PLF holding a radio image and a microcontroller image
 * into the product's folder under the files directory, connects the pad, and checks that the radio
 * image reaches BtSmartService with the remote's keys merged in. It then plays the remote's
 * microcontroller side by offering a GATT service whose writes on the data characteristic are
 * collected while being passed on to the task's callback. The second test gives the task no
 * firmware file and expects a failure.
 */
package com.renrinix.freeflight.update.task;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;

import com.calterex.btsmart.BtSmartService;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.gamepad.model.TinosGamePad;
import com.renrinix.webstubs.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Flypad's firmware goes to the connected remote, let go first, in its two stages: the radio
 * image over the air through the radio library, then the microcontroller image over Bluetooth LE.
 */
@RunWith(RobolectricTestRunner.class)
public class FlypadUploaderTaskTest {

    /**
     * Its bytes, in reverse order, are what the merged radio image must contain.
     */
    private static final String ADDRESS = "00:11:22:33:44:66";

    @After
    public void tearDown() throws Exception {
        // Reset after each test so nothing from the pad or the radio service carries over.
        CoreTestSupport.resetCore();
    }

    @Test
    public void bothImagesOfTheFirmwareReachTheRemote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BtSmartService radio = Robolectric.setupService(BtSmartService.class);
        // Any bind to BtSmartService then gets this instance's binder, so the task talks to it
        // in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BtSmartService.class), radio.onBind(null));

        // Only its length and the eight bytes at offsets 8 to 16 are checked later.
        byte[] csr = new byte[64];
        byte[] mcu = new byte[50];
        // Counting bytes, so any lost, repeated or reordered chunk shows up in the comparison.
        for (int i = 0; i < mcu.length; i++) {
            mcu[i] = (byte) i;
        }
        // Insertion order is kept, so the PLF holds the radio image first.
        Map<String, byte[]> images = new LinkedHashMap<>();
        images.put("CSR_Application_update.img", csr);
        images.put("MCU_Application_BLE_update.bin", mcu);
        // The folder is named after the product ID written as four lowercase hex digits,
        // zero-padded.
        File folder = new File(app.getFilesDir(), String.format(Locale.US, "plfFolder/%04x",
                ARDiscoveryService.getProductID(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS)));
        folder.mkdirs();
        Files.write(new File(folder, "flypad.plf").toPath(), UpdateServer.makePlf("1.2.0", images));

        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // Creating the pad opens the first GATT link to the remote, which the next lines connect.
        TinosGamePad flypad = new TinosGamePad(remote, app);
        flypad.setSelected(true);
        shadowOf(shadowOf(remote).getBluetoothGatts().get(0)).notifyConnection(ADDRESS);
        // Slot 0 says the task ended and slot 1 whether it succeeded; an array, because the
        // anonymous class cannot assign locals.
        final boolean[] result = new boolean[2];
        new FlypadUploaderTask(app, flypad, new UploaderTask.Listener() {
            @Override
            public void onProgressChange(float progress) {
            }

            @Override
            public void onFinish(boolean success) {
                result[0] = true;
                result[1] = success;
            }
        }).execute();

        // the radio image first
        assertTrue("the radio image is sent", CoreTestSupport.runUntil(() -> BtSmartService.getReceivedImage(ADDRESS) != null, 30000));
        // Merging the keys overwrites bytes and leaves the length unchanged.
        assertEquals(csr.length, BtSmartService.getReceivedImage(ADDRESS).length);
        // with the remote's own keys merged in: its address, low byte first, at offset 8, its crystal trim at 14
        assertArrayEquals(new byte[] { 0x66, 0x44, 0x33, 0x22, 0x11, 0x00, 0x21, 0x00 },
                Arrays.copyOfRange(BtSmartService.getReceivedImage(ADDRESS), 8, 16));

        // then the remote's microcontroller, reached over Bluetooth LE (after the pad's own link)
        List<BluetoothGatt> links = shadowOf(remote).getBluetoothGatts();
        // Any link beyond the first is the task's own connection to the remote.
        assertTrue("the remote is reached", CoreTestSupport.runUntil(() -> links.size() > 1, 5000));
        // The newest link is the task's one.
        ShadowBluetoothGatt link = shadowOf(links.get(links.size() - 1));
        // Two writable characteristics are offered, but only the second one's writes count as the
        // image.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("6d3b0101-1c5e-4f0a-9a5e-7a1d2c3b4e5f"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("6d3b0102-1c5e-4f0a-9a5e-7a1d2c3b4e5f"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString("6d3b0103-1c5e-4f0a-9a5e-7a1d2c3b4e5f"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        link.addDiscoverableService(service);
        // the remote keeps what it is sent on the data characteristic
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The task's callback is kept so that each event can still be forwarded to it.
        BluetoothGattCallback program = link.getGattCallback();
        // Only the connection, discovery and write events are passed on; other callbacks go
        // nowhere.
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                program.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                program.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Compared by identity with the characteristic object offered above.
                if (characteristic == data) {
                    received.write(characteristic.getValue(), 0, characteristic.getValue().length);
                }
                // Forwarded after copying, so the task still gets each write's completion.
                program.onCharacteristicWrite(gatt, characteristic, status);
            }
        });
        // This connection event starts the task's service discovery on the new link.
        link.notifyConnection(ADDRESS);

        assertTrue("the update ends", CoreTestSupport.runUntil(() -> result[0], 10000));
        assertTrue(result[1]);
        // The remote received the whole microcontroller image, in order.
        assertArrayEquals(mcu, received.toByteArray());
    }

    @Test
    public void withoutAFirmwareFileTheUploadEndsInFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No firmware file is written for this test.
        TinosGamePad flypad = new TinosGamePad(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), app);
        // A Boolean, so null tells that onFinish was never called apart from a false result.
        final Boolean[] success = new Boolean[1];
        new FlypadUploaderTask(app, flypad, new UploaderTask.Listener() {
            @Override
            public void onProgressChange(float progress) {
            }

            @Override
            public void onFinish(boolean done) {
                success[0] = done;
            }
        }).execute();

        assertTrue("the caller hears the end", CoreTestSupport.runUntil(() -> success[0] != null, 5000));
        // The task reports failure instead of never finishing.
        assertEquals(Boolean.FALSE, success[0]);
    }
}
