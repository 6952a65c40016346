/*
 * Discovers BLE remotes advertising the service UUID RemoteController.TINOS_UUID, in repeating
 * cycles driven by a main-thread Handler. Each cycle starts an LE scan and stops it after four
 * seconds. At ten seconds the cycle swaps the collected list into place, notifies listeners if it
 * changed, and begins the next cycle through startScan. Scan callbacks are reposted to the
 * Handler, so list updates and notifications happen on the main looper. When the device has no BLE
 * feature the adapter stays null, and startScan and stopScan do nothing.
 */
package com.renrinix.freeflight.gamepad;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renrinix.freeflight.gamepad.model.TinosGamePad;
import com.renrinix.freeflight3.RemoteController;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleGamePadDiscovery extends DiscoveryBase {

    private static final String TAG = "BleGamePadDiscovery";

    /**
     * Length of a full cycle in milliseconds, counted from the start of the scan; with a 4000 ms
     * scan this leaves 6000 ms idle before the restart.
     */
    private static final long BLE_SCAN_PERIOD = 10000;

    private static final long BLE_SCAN_DURATION = 4000;

    private final @NonNull Context mContext;
    /**
     * Restricts startLeScan to devices advertising this service UUID.
     */
    private final @NonNull UUID[] mUuidFilter;

    private final @NonNull Handler mHandler;
    private final @NonNull DiscoveryListContainer mDiscoveryListContainer;

    private @Nullable BluetoothAdapter mBluetoothAdapter;
    private @Nullable BluetoothAdapter.LeScanCallback mLeScanCallback;

    private boolean mScanning;

    private final Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            internalStopScan();
        }
    };

    /**
     * Calling startScan after the swap schedules both runnables again, which is what keeps the
     * cycles repeating.
     */
    private final Runnable mRestartScanRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run mRestartScanRunnable");
            if (mDiscoveryListContainer.swapCurrentList()) {
                notifyListChange();
            }
            startScan();
        }
    };

    public BleGamePadDiscovery(@NonNull Context context) {
        mContext = context;
        mUuidFilter = new UUID[] { RemoteController.TINOS_UUID };
        mHandler = new Handler(Looper.getMainLooper());
        mDiscoveryListContainer = new DiscoveryListContainer();

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            mLeScanCallback = createScanCallback();
        }
    }

    @Override
    public void startScan() {
        if (mBluetoothAdapter != null) {
            Log.d(TAG, "startScan ");
            mScanning = true;
            internalStartScan();
            // Both delays are measured from this call, so the stop fires at 4 s and the restart at
            // 10 s of each cycle.
            mHandler.postDelayed(mStopScanRunnable, BLE_SCAN_DURATION);
            mHandler.postDelayed(mRestartScanRunnable, BLE_SCAN_PERIOD);
        }
    }

    @Override
    public void stopScan() {
        if (mBluetoothAdapter != null) {
            mScanning = false;
            // This also drops scan results still queued from the callback; any result that runs
            // anyway adds nothing, because the flag is now false.
            mHandler.removeCallbacksAndMessages(null);
            internalStopScan();
            // Emptying both lists means the next startScan reports every remote it finds as new.
            mDiscoveryListContainer.clear();
        }
    }

    @SuppressWarnings("deprecation")
    private void internalStartScan() {
        if (mScanning) {
            mBluetoothAdapter.startLeScan(mUuidFilter, mLeScanCallback);
        }
    }

    @SuppressWarnings("deprecation")
    private void internalStopScan() {
        // Only reached while the adapter is non-null, since startScan and stopScan check it before
        // any scheduling.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    @Override
    public @NonNull List<GamePad> getList() {
        return mDiscoveryListContainer.getList();
    }

    private @NonNull BluetoothAdapter.LeScanCallback createScanCallback() {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi,
                                 final byte[] scanRecord) {
                Log.d(TAG, "onLeScan " + device + " " + device.getName());
                // Moving to the main Handler means the container's plain ArrayLists are only ever
                // touched from one thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // add returns true only for a remote not already in the published list, so
                        // listeners hear about a device once while it stays listed, not on every
                        // advertisement.
                        if (mScanning && mDiscoveryListContainer.add
                                (new TinosGamePad(device, mContext))) {
                            notifyListChange();
                        }
                    }
                });
            }
        };
    }

}
