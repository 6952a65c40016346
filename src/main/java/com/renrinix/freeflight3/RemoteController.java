package com.renrinix.freeflight3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bluetooth LE link to a remote: connects to it, turns the notifications of its input
 * characteristic into joystick, button and battery events through a {@link FrameResolver}, and
 * reads its software and firmware revisions and serial number from the device information
 * service. Every listener is called on the main thread.
 */
public class RemoteController implements FrameResolver.Listener
{
    /**
     * Tag of every log line of this class.
     */
    private static final String TAG = "RemoteController";

    /**
     * Service of the remote's input frames; discovery scans for it.
     */
    public static final UUID TINOS_UUID = UUID.fromString("6d3b0001-1c5e-4f0a-9a5e-7a1d2c3b4e5f");

    /**
     * Characteristic of {@link #TINOS_UUID} that notifies one input frame at a time.
     */
    static final UUID INPUT_FRAME_UUID = UUID.fromString("6d3b0002-1c5e-4f0a-9a5e-7a1d2c3b4e5f");

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFORMATION_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_REVISION_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /**
     * Posted in this order: CONNECTING from connect, CONNECTED when the link is up, then
     * DISCONNECTING and DISCONNECTED from disconnect, or DISCONNECTED alone when the link drops.
     */
    public enum ConnectionState
    {
        STATE_DISCONNECTED,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISCONNECTING
    }

    private final Context mContext;
    /**
     * GATT callbacks may arrive on another thread, so every connection and info event is posted
     * through this main-thread handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameResolver mFrameResolver;

    /**
     * Copy-on-write lists let a listener add or remove itself during a dispatch loop without a
     * ConcurrentModificationException.
     */
    private final List<OnRemoteConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final List<OnRemoteBatteryListener> mBatteryListeners = new CopyOnWriteArrayList<>();
    private final List<OnRemoteInputListener> mInputListeners = new CopyOnWriteArrayList<>();
    private final List<OnRemoteInfosListener> mInfoListeners = new CopyOnWriteArrayList<>();

    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;

    /**
     * Device information characteristics still to read, in the order of onInfosRecovered.
     */
    private final List<BluetoothGattCharacteristic> mInfoReads = new ArrayList<>();
    /**
     * One value per finished read, in the order of mInfoReads, so its size is the index of the
     * next characteristic to read.
     */
    private final List<String> mInfoValues = new ArrayList<>();

    public RemoteController(Context context)
    {
        // The application context is kept so the controller holds no activity alive.
        mContext = context.getApplicationContext();
        mFrameResolver = new FrameResolver(this);
    }

    public void addConnectionListener(OnRemoteConnectionListener listener)
    {
        mConnectionListeners.add(listener);
    }

    public void removeConnectionListener(OnRemoteConnectionListener listener)
    {
        mConnectionListeners.remove(listener);
    }

    public void addBatteryListener(OnRemoteBatteryListener listener)
    {
        mBatteryListeners.add(listener);
    }

    public void removeBatteryListener(OnRemoteBatteryListener listener)
    {
        mBatteryListeners.remove(listener);
    }

    public void addInputListener(OnRemoteInputListener listener)
    {
        mInputListeners.add(listener);
    }

    public void removeInputListener(OnRemoteInputListener listener)
    {
        mInputListeners.remove(listener);
    }

    public void addInfoListener(OnRemoteInfosListener listener)
    {
        mInfoListeners.add(listener);
    }

    public void removeInfoListener(OnRemoteInfosListener listener)
    {
        mInfoListeners.remove(listener);
    }

    /**
     * Connects to the remote; a link to another remote is closed first.
     */
    public void connect(BluetoothDevice device)
    {
        // Connecting again to the device already linked does nothing and posts no new state.
        if (mGatt != null) {
            if (device.equals(mDevice)) {
                return;
            }
            // Callbacks of the closed link are dropped later by the gatt != mGatt check.
            closeGatt();
        }
        mDevice = device;
        notifyConnectionState(ConnectionState.STATE_CONNECTING);
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    public void disconnect()
    {
        if (mGatt != null) {
            notifyConnectionState(ConnectionState.STATE_DISCONNECTING);
            closeGatt();
            mFrameResolver.reset();
            notifyConnectionState(ConnectionState.STATE_DISCONNECTED);
        }
    }

    private void closeGatt()
    {
        BluetoothGatt gatt = mGatt;
        // Cleared before disconnect so any callback still raised for this link fails the gatt !=
        // mGatt check.
        mGatt = null;
        gatt.disconnect();
        gatt.close();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            Log.d(TAG, "onConnectionStateChange " + status + " " + newState);
            // Ignores a link that was replaced or closed.
            if (gatt != mGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                notifyConnectionState(ConnectionState.STATE_CONNECTED);
                // Reading and subscribing continue in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                mGatt = null;
                // The resolver runs on the main thread, so its reset is posted there; the
                // DISCONNECTED post follows it on the same queue, so listeners see it after the
                // reset.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mFrameResolver.reset();
                    }
                });
                notifyConnectionState(ConnectionState.STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onServicesDiscovered failed " + status);
                return;
            }
            // Drops values of an earlier discovery, so the read sequence restarts from index 0.
            mInfoReads.clear();
            mInfoValues.clear();
            BluetoothGattService infoService = gatt.getService(DEVICE_INFORMATION_SERVICE_UUID);
            if (infoService != null) {
                // This order fixes the indexes read in readNextInfo: 0 software, 1 firmware, 2
                // serial number.
                for (UUID uuid : new UUID[] { SOFTWARE_REVISION_UUID, FIRMWARE_REVISION_UUID, SERIAL_NUMBER_UUID }) {
                    BluetoothGattCharacteristic characteristic = infoService.getCharacteristic(uuid);
                    if (characteristic != null) {
                        mInfoReads.add(characteristic);
                    }
                }
            }
            BluetoothGattService inputService = gatt.getService(TINOS_UUID);
            BluetoothGattCharacteristic input = (inputService != null) ? inputService.getCharacteristic(INPUT_FRAME_UUID) : null;
            if (input != null) {
                // This only enables local delivery; the remote sends notifications once the
                // configuration descriptor below is written.
                gatt.setCharacteristicNotification(input, true);
                BluetoothGattDescriptor config = input.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // Only one GATT operation may be pending, so the reads wait for
                    // onDescriptorWrite.
                    gatt.writeDescriptor(config);
                    // the information is read once the descriptor is written
                    return;
                }
            } else {
                Log.e(TAG, "no input characteristic");
            }
            // Reached without an input characteristic or its descriptor, so the reads start at
            // once.
            readNextInfo(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            // The write status is not checked: the reads go on even when the subscription failed.
            readNextInfo(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            byte[] value = characteristic.getValue();
            // A failed read or a null value stores an empty string, so the index still advances
            // and the remaining reads go on.
            mInfoValues.add((status == BluetoothGatt.GATT_SUCCESS && value != null) ? new String(value, StandardCharsets.UTF_8) : "");
            readNextInfo(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            if (INPUT_FRAME_UUID.equals(characteristic.getUuid())) {
                // Copied so that a later notification cannot change the frame before the posted
                // runnable reads it.
                final byte[] frame = characteristic.getValue().clone();
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mFrameResolver.onFrameReceived(frame);
                    }
                });
            }
        }
    };

    private void readNextInfo(BluetoothGatt gatt)
    {
        // The number of values read is the index of the next read.
        if (mInfoValues.size() < mInfoReads.size()) {
            gatt.readCharacteristic(mInfoReads.get(mInfoValues.size()));
        } else if (mInfoValues.size() == 3) {
            // the radio (CSR) version is the software revision, the MCU's the firmware revision
            final String csrVersion = mInfoValues.get(0);
            final String mcuVersion = mInfoValues.get(1);
            final String serialNumber = mInfoValues.get(2);
            // The values are copied into finals first, so clearing here cannot empty what the
            // posted runnable reports.
            mInfoValues.clear();
            mInfoReads.clear();
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (OnRemoteInfosListener listener : mInfoListeners) {
                        listener.onInfosRecovered(csrVersion, mcuVersion, serialNumber);
                    }
                }
            });
        }
    }

    private void notifyConnectionState(final ConnectionState state)
    {
        // Taken now so listeners get the device of this change even if connect replaces mDevice
        // before the post runs.
        final BluetoothDevice device = mDevice;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (OnRemoteConnectionListener listener : mConnectionListeners) {
                    listener.onConnectionStateChanged(device, state);
                }
            }
        });
    }

    @Override
    public void onFramePresenceChange(boolean framePresent)
    {
        // Presence changes are only logged; no listener receives them.
        Log.d(TAG, "onFramePresenceChange " + framePresent);
    }

    @Override
    public void onRemoteJoystickEvent(int leftJoyXValue, int leftJoyYValue, int rightJoyXValue, int rightJoyYValue)
    {
        // Input and battery events are dispatched directly, not posted like connection and info
        // events.
        for (OnRemoteInputListener listener : mInputListeners) {
            listener.onRemoteJoystickEvent(leftJoyXValue, leftJoyYValue, rightJoyXValue, rightJoyYValue);
        }
    }

    @Override
    public void onRemoteButtonEvent(int remoteAction, int remoteActionState)
    {
        for (OnRemoteInputListener listener : mInputListeners) {
            listener.onRemoteButtonEvent(remoteAction, remoteActionState);
        }
    }

    @Override
    public void onBatteryChange(int batteryLevel)
    {
        for (OnRemoteBatteryListener listener : mBatteryListeners) {
            listener.onBatteryChange(batteryLevel);
        }
    }
}
