package com.renrinix.freeflight3.update;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.calterex.btsmart.BtSmartService;
import com.renrinix.freeflight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio image of a Flypad goes over the air to the remote, with the remote's own
 * configuration keys (read from it first) merged in at the offsets of the key database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsrUpdateManagerTest {

    @Test
    public void imageReachesTheRemoteWithItsOwnKeysMerged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BtSmartService service = Robolectric.setupService(BtSmartService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BtSmartService.class), service.onBind(null));

        byte[] image = new byte[100];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (0x80 + i);
        }
        File file = new File(app.getFilesDir(), "csr.img");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }

        final List<UpdateState> states = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        CsrUpdateManager manager = new CsrUpdateManager(app, file.getPath(), R.raw.flypad_update_cskey_db, new OnRemoteUpdateListener() {
            @Override
            public void onProgress(int value) {
                progress.add(value);
            }

            @Override
            public void onStateChanged(@NonNull UpdateState state) {
                states.add(state);
            }
        });
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        manager.connect(remote);

        assertTrue(runUntil(() -> states.contains(UpdateState.FINISH) || states.contains(UpdateState.ERROR), 20000));
        assertEquals(Arrays.asList(UpdateState.CONNECTING, UpdateState.STARTED, UpdateState.STARTED, UpdateState.UPLOADING, UpdateState.FINISH), states);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        byte[] received = BtSmartService.getReceivedImage("00:11:22:33:44:55");
        // the remote's address, low byte first, at offset 8, its crystal trim at 14
        assertArrayEquals(new byte[] { 0x55, 0x44, 0x33, 0x22, 0x11, 0x00, 0x21, 0x00 }, Arrays.copyOfRange(received, 8, 16));
        assertEquals(image.length, received.length);
        assertArrayEquals(Arrays.copyOfRange(image, 0, 8), Arrays.copyOfRange(received, 0, 8));
        assertArrayEquals(Arrays.copyOfRange(image, 48, 100), Arrays.copyOfRange(received, 48, 100));
        manager.release();
    }

    /**
     * Runs the main looper until the condition holds; background work gets real time meanwhile.
     */
    private static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        for (long waited = 0; waited <= timeoutMillis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }
}
