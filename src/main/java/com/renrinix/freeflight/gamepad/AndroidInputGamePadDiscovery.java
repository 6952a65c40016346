/*
 * Polls Android's input-device list on the main thread every two seconds while scanning. Each
 * joystick or gamepad it finds is collected as an AndroidInputGamePad, and listeners are told when
 * the set differs from the previous poll. startScan sets the scanning flag and runs the first poll
 * at once. Each poll then reposts itself through mScanRunnable, so the loop lasts until stopScan
 * clears the flag and removes the pending post. Results pass through a DiscoveryListContainer,
 * which holds both the published list and the list being built by the current poll.
 */
package com.renrinix.freeflight.gamepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.InputDevice;

import com.renrinix.freeflight.gamepad.model.AndroidInputGamePad;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public class AndroidInputGamePadDiscovery extends DiscoveryBase {

    private static final String TAG = "AndroidInputDiscovery";

    /**
     * Delay between polls, in milliseconds; each poll schedules the next one before it walks the
     * devices.
     */
    private static final long SCAN_PERIOD_MS = 2000;

    private final @NonNull Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            internalScan();
        }
    };
    private final @NonNull DiscoveryListContainer mDiscoveryListContainer;
    private final @NonNull Handler mHandler;
    /**
     * Stays null when the device lacks Bluetooth LE; in that case no gamepad is ever flagged as
     * Bluetooth.
     */
    private @Nullable BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;

    public AndroidInputGamePadDiscovery(@NonNull Context context) {
        mDiscoveryListContainer = new DiscoveryListContainer();
        mHandler = new Handler(Looper.getMainLooper());

        // Bonded devices are read only when the LE feature is present, so a device without LE
        // reports every pad as non-Bluetooth.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    @Override
    public void startScan() {
        Log.d(TAG, "startScan ");
        mScanning = true;
        internalScan();
    }

    @Override
    public void stopScan() {
        mScanning = false;
        // Removes the queued poll; even if one still ran, the cleared flag makes internalScan
        // return without doing any work.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void internalScan() {
        if (mScanning) {
            // Reposting first keeps a steady cadence whatever the work below costs: a poll at t=0
            // queues the next one for t=2000 ms.
            mHandler.postDelayed(mScanRunnable, SCAN_PERIOD_MS);

            final Set<BluetoothDevice> bondedDevices;
            if (mBluetoothAdapter != null) {
                bondedDevices = mBluetoothAdapter.getBondedDevices();
            } else {
                bondedDevices = null;
            }

            // getDevice returns null for an id whose device is no longer present, hence the skip
            // below.
            final int[] deviceIds = InputDevice.getDeviceIds();
            for(int id : deviceIds) {
                final InputDevice dev = InputDevice.getDevice(id);
                if (dev == null) {
                    continue;
                }
                final int src = dev.getSources();

                // check that device is a joystick or a gamepad
                if ((src & InputDevice.SOURCE_JOYSTICK) ==
                        InputDevice.SOURCE_JOYSTICK
                        || (src & InputDevice.SOURCE_GAMEPAD)
                        == InputDevice.SOURCE_GAMEPAD) {
                    // a device is considered bluetooth if its name matches a bonded device
                    boolean bluetooth = false;
                    if (bondedDevices != null) {
                        for (BluetoothDevice bondedDevice : bondedDevices) {
                            // Matching is by exact name and a null input-device name never
                            // matches, so two devices that share a bonded name are both flagged.
                            if (dev.getName() != null && dev.getName().equals(bondedDevice.getName())) {
                                bluetooth = true;
                                break;
                            }
                        }
                    }
                    // add also puts the pad straight into the published list; its return value is
                    // ignored here because the swap below decides whether to notify.
                    mDiscoveryListContainer.add(new AndroidInputGamePad(dev, bluetooth));
                }
            }
            // The swap compares this poll's pads with the last published set; notifying only on a
            // change keeps listeners from firing on every poll.
            if (mDiscoveryListContainer.swapCurrentList()) {
                notifyListChange();
            }
        }
    }

    @Override
    public @NonNull List<GamePad> getList() {
        return mDiscoveryListContainer.getList();
    }
}
