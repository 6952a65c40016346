package com.renrinix.freeflight3.update;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Sends the MCU image of a remote over Bluetooth LE: a start command with the image size on the
 * control characteristic, the image in chunks on the data characteristic, each chunk once the
 * previous one is written, then an end command. Listener calls are made on the main thread.
 */
public class McuUpdateManager {

    private static final String TAG = "McuUpdateManager";

    /**
     * The remote must expose this service with both characteristics, or onServicesDiscovered
     * reports ERROR.
     */
    static final UUID MCU_UPDATE_SERVICE_UUID = UUID.fromString("6d3b0101-1c5e-4f0a-9a5e-7a1d2c3b4e5f");
    static final UUID MCU_UPDATE_CONTROL_UUID = UUID.fromString("6d3b0102-1c5e-4f0a-9a5e-7a1d2c3b4e5f");
    static final UUID MCU_UPDATE_DATA_UUID = UUID.fromString("6d3b0103-1c5e-4f0a-9a5e-7a1d2c3b4e5f");

    /**
     * First byte of every control write. COMMAND_START is followed by the image size, while
     * COMMAND_END is sent alone.
     */
    static final byte COMMAND_START = 1;
    static final byte COMMAND_END = 2;

    /**
     * Payload of one write without a raised MTU.
     */
    private static final int CHUNK_SIZE = 20;

    /**
     * Listener calls and each next chunk are posted here, so they run on the main thread and not
     * in the GATT callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final String mFilePath;
    private OnRemoteUpdateListener mUpdateListener;

    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mControl;
    private BluetoothGattCharacteristic mData;
    private byte[] mImage;
    /**
     * Bytes of mImage already handed to a data write. The next chunk starts at this offset.
     */
    private int mSent;
    /**
     * Set once the end command is written. Its completed write then means FINISH, and a disconnect
     * after it is not an error.
     */
    private boolean mEndSent;

    public McuUpdateManager(Context context, String mcuFilePath, OnRemoteUpdateListener updateListener) {
        mContext = context;
        mFilePath = mcuFilePath;
        mUpdateListener = updateListener;
    }

    /**
     * The whole image is read first, so an unreadable file reports ERROR before any connection is
     * made. Each call restarts the transfer at the first byte.
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        Log.d(TAG, "connect() called with: bluetoothDevice = [" + bluetoothDevice + "]");
        try {
            mImage = readImage(mFilePath);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + mFilePath, e);
            notifyState(UpdateState.ERROR);
            return;
        }
        mSent = 0;
        mEndSent = false;
        notifyState(UpdateState.CONNECTING);
        mGatt = bluetoothDevice.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * Reports STOPPED at once on the calling thread, then drops the listener, so notifications
     * still posted are not delivered.
     */
    public void release() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        if (mUpdateListener != null) {
            mUpdateListener.onStateChanged(UpdateState.STOPPED);
        }
        mUpdateListener = null;
    }

    private static byte[] readImage(String path) throws IOException {
        File file = new File(path);
        // The image must be under 2 GiB, because its length is taken as an int.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the array is full. A file
            // that ends early raises IOException.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new IOException("unexpected end of " + path);
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange " + status + " " + newState);
            // Events from a connection that was released or replaced by a later connect are
            // ignored.
            if (gatt != mGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                notifyState(UpdateState.STARTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !mEndSent) {
                notifyState(UpdateState.ERROR);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(MCU_UPDATE_SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Log.e(TAG, "no MCU update service " + status);
                notifyState(UpdateState.ERROR);
                return;
            }
            mControl = service.getCharacteristic(MCU_UPDATE_CONTROL_UUID);
            mData = service.getCharacteristic(MCU_UPDATE_DATA_UUID);
            if (mControl == null || mData == null) {
                notifyState(UpdateState.ERROR);
                return;
            }
            notifyState(UpdateState.UPLOADING);
            notifyProgress(0);
            int size = mImage.length;
            // The size goes as four bytes, least significant first. For example, 70000 bytes
            // (0x11170) are sent as 1, 0x70, 0x11, 0x01, 0x00.
            write(mControl, new byte[] { COMMAND_START, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24) });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "write failed " + status);
                notifyState(UpdateState.ERROR);
                return;
            }
            // The end command's write is the last one, and its success finishes the update.
            if (mEndSent) {
                notifyState(UpdateState.FINISH);
                return;
            }
            if (characteristic.getUuid().equals(MCU_UPDATE_DATA_UUID)) {
                // Percent of the image written. Only data writes get here, so the image is not
                // empty. 100L keeps the product from overflowing an int. For example, 60 of 250
                // bytes gives 24.
                notifyProgress((int) ((mSent * 100L) / mImage.length));
            }
            // Android GATT takes one write at a time. This write is done, so the next one may
            // start, and it is posted to the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendNext();
                }
            });
        }
    };

    /**
     * Writes the next chunk of up to CHUNK_SIZE bytes, or the end command once the whole image is
     * sent. An empty image goes straight from the start command to the end command.
     */
    private void sendNext() {
        // Nothing more is written after release().
        if (mGatt == null) {
            return;
        }
        if (mSent < mImage.length) {
            // The last chunk holds the rest: 50 bytes go as 20, 20 and 10.
            int length = Math.min(CHUNK_SIZE, mImage.length - mSent);
            byte[] chunk = new byte[length];
            System.arraycopy(mImage, mSent, chunk, 0, length);
            mSent += length;
            write(mData, chunk);
        } else {
            // Set before the write, so that its callback already sees the end state.
            mEndSent = true;
            write(mControl, new byte[] { COMMAND_END });
        }
    }

    @SuppressWarnings("deprecation")
    private void write(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        // A write the stack refuses to start gets no callback, so the update ends here with ERROR.
        if (!mGatt.writeCharacteristic(characteristic)) {
            notifyState(UpdateState.ERROR);
        }
    }

    /**
     * Posted so the listener is called on the main thread and is skipped once release() has
     * dropped it.
     */
    private void notifyProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUpdateListener != null) {
                    mUpdateListener.onProgress(progress);
                }
            }
        });
    }

    /**
     * States are posted in the same way as progress, so they arrive in the order they were sent.
     */
    private void notifyState(final UpdateState state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(state);
                }
            }
        });
    }
}
