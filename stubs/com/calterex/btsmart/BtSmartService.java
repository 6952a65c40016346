/*
 * Stand-in for the radio chip library's Bluetooth LE service (com.calterex.btsmart.BtSmartService)
 * and, behind it, for the radio of a Flypad remote. There is no Bluetooth radio here: each
 * connected device is a small model of the remote's radio that answers reads, writes and
 * notification requests the way the over-the-air update expects. It runs in application mode
 * (configuration blocks readable, OTA version 6) until asked to enter its bootloader, then takes
 * an application image in chunks and goes back to application mode when the transfer completes.
 * The last image each device received can be read back with getReceivedImage.
 */
package com.calterex.btsmart;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BtSmartService extends Service {

    /** Message codes sent to the client handlers. */
    public static final int MESSAGE_CONNECTED = 2;
    public static final int MESSAGE_DISCONNECTED = 3;
    public static final int MESSAGE_CHARACTERISTIC_VALUE = 4;
    public static final int MESSAGE_REQUEST_FAILED = 5;
    public static final int MESSAGE_WRITE_COMPLETE = 11;

    public enum BtSmartUuid {
        OTAU_APPLICATION_SERVICE("7a2e1016-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_BOOTLOADER_SERVICE("7a2e1010-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_VERSION("7a2e1011-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_CURRENT_APP("7a2e1013-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_DATA_TRANSFER("7a2e1014-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_TRANSFER_CONTROL("7a2e1015-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_APPLICATION_READCSKEY("7a2e1017-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_APPLICATION_READCSBLOCK("7a2e1018-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_CSR_OTA_VERSION("7a2e1019-3c1d-4b8e-a0f1-5d6c7b8a9e0f"),
        OTAU_BOOTLOADER_SOFTWARE_VERSION("7a2e101a-3c1d-4b8e-a0f1-5d6c7b8a9e0f");

        private final UUID mUuid;

        BtSmartUuid(String uuid) {
            mUuid = UUID.fromString(uuid);
        }

        public UUID getUuid() {
            return mUuid;
        }
    }

    public class LocalBinder extends Binder {
        public BtSmartService getService() {
            return BtSmartService.this;
        }
    }

    private static final Map<String, byte[]> sReceivedImages = new HashMap<>();

    private final IBinder mBinder = new LocalBinder();

    private RemoteRadio mRadio;
    private Handler mConnectionHandler;
    private Handler mNotificationHandler;

    /**
     * The last application image the device of this address received, or null.
     */
    public static synchronized byte[] getReceivedImage(String address) {
        return sReceivedImages.get(address);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void connectAsClient(BluetoothDevice device, Handler connectionHandler) {
        if (mRadio == null || !mRadio.mAddress.equals(device.getAddress())) {
            mRadio = new RemoteRadio(device.getAddress());
        }
        mConnectionHandler = connectionHandler;
        Bundle data = new Bundle();
        boolean boot = mRadio.mBootloader;
        data.putParcelableArray("SERVUUID_ARRAY", new ParcelUuid[] {
                new ParcelUuid((boot ? BtSmartUuid.OTAU_BOOTLOADER_SERVICE : BtSmartUuid.OTAU_APPLICATION_SERVICE).getUuid()) });
        BtSmartUuid[] characteristics = boot
                ? new BtSmartUuid[] { BtSmartUuid.OTAU_VERSION, BtSmartUuid.OTAU_CURRENT_APP, BtSmartUuid.OTAU_DATA_TRANSFER,
                        BtSmartUuid.OTAU_TRANSFER_CONTROL, BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION }
                : new BtSmartUuid[] { BtSmartUuid.OTAU_VERSION, BtSmartUuid.OTAU_CURRENT_APP, BtSmartUuid.OTAU_DATA_TRANSFER,
                        BtSmartUuid.OTAU_APPLICATION_READCSKEY, BtSmartUuid.OTAU_APPLICATION_READCSBLOCK, BtSmartUuid.OTAU_CSR_OTA_VERSION };
        ParcelUuid[] charaUuids = new ParcelUuid[characteristics.length];
        for (int i = 0; i < characteristics.length; i++) {
            charaUuids[i] = new ParcelUuid(characteristics[i].getUuid());
        }
        data.putParcelableArray("CHARAUUID_ARRAY", charaUuids);
        send(connectionHandler, MESSAGE_CONNECTED, 0, data);
    }

    public void disconnect() {
        mNotificationHandler = null;
        if (mConnectionHandler != null) {
            Handler handler = mConnectionHandler;
            mConnectionHandler = null;
            send(handler, MESSAGE_DISCONNECTED, 0, new Bundle());
        }
    }

    public void requestCharacteristicNotification(int requestId, UUID service, UUID characteristic, Handler handler) {
        if (mRadio == null || mConnectionHandler == null) {
            send(handler, MESSAGE_REQUEST_FAILED, requestId, new Bundle());
        } else if (BtSmartUuid.OTAU_DATA_TRANSFER.getUuid().equals(characteristic)) {
            mNotificationHandler = handler;
        }
    }

    public void requestCharacteristicRead(int requestId, UUID service, UUID characteristic, Handler handler) {
        byte[] value = isOpen(service) ? mRadio.read(characteristic) : null;
        if (value == null) {
            send(handler, MESSAGE_REQUEST_FAILED, requestId, new Bundle());
        } else {
            sendValue(handler, requestId, value);
        }
    }

    public void requestCharacteristicWrite(int requestId, UUID service, UUID characteristic, byte[] value, Handler handler) {
        if (!isOpen(service) || !mRadio.write(characteristic, value)) {
            send(handler, MESSAGE_REQUEST_FAILED, requestId, new Bundle());
            return;
        }
        send(handler, MESSAGE_WRITE_COMPLETE, requestId, new Bundle());
        byte[] notification = mRadio.takeNotification();
        if (notification != null && mNotificationHandler != null) {
            sendValue(mNotificationHandler, 0, notification);
        }
        if (mRadio.takeReboot()) {
            disconnect();
        }
    }

    private boolean isOpen(UUID service) {
        return mRadio != null && mConnectionHandler != null
                && (mRadio.mBootloader ? BtSmartUuid.OTAU_BOOTLOADER_SERVICE : BtSmartUuid.OTAU_APPLICATION_SERVICE).getUuid().equals(service);
    }

    private static void sendValue(Handler handler, int requestId, byte[] value) {
        Bundle data = new Bundle();
        data.putByteArray("CVALUE", value);
        send(handler, MESSAGE_CHARACTERISTIC_VALUE, requestId, data);
    }

    private static void send(Handler handler, int what, int requestId, Bundle data) {
        if (requestId != 0) {
            data.putInt("CLIENTREQUESTID", requestId);
        }
        Message message = handler.obtainMessage(what);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * The remote's radio: its configuration blocks, its mode, and the image being received.
     */
    private static class RemoteRadio {
        private final String mAddress;
        private final byte[][] mBlocks = new byte[19][];
        private boolean mBootloader;
        private boolean mReboot;
        private byte mCurrentApp = 1;
        private byte mTransferControl = 1;
        private byte[] mNotification;
        private byte[] mPendingKey;
        private ByteArrayOutputStream mImage;

        RemoteRadio(String address) {
            mAddress = address;
            // build id 5, then the blocks keyed by their ids
            mBlocks[0] = new byte[] { 5, 0 };
            byte[] bdaddr = new byte[6];
            String[] parts = address.split(":");
            for (int i = 0; i < 6 && i < parts.length; i++) {
                bdaddr[5 - i] = (byte) Integer.parseInt(parts[i], 16);
            }
            mBlocks[1] = bdaddr;
            mBlocks[2] = new byte[] { 0x21, 0x00 };
            mBlocks[17] = fill(0x11);
            mBlocks[18] = fill(0x22);
        }

        private static byte[] fill(int b) {
            byte[] v = new byte[16];
            for (int i = 0; i < v.length; i++) {
                v[i] = (byte) (b + i);
            }
            return v;
        }

        byte[] read(UUID characteristic) {
            if (BtSmartUuid.OTAU_VERSION.getUuid().equals(characteristic)) {
                // the application's version string, or the bootloader's version number
                return mBootloader ? new byte[] { 6 } : "1.0.0".getBytes();
            } else if (BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION.getUuid().equals(characteristic) && mBootloader) {
                return "6.0".getBytes();
            } else if (BtSmartUuid.OTAU_CSR_OTA_VERSION.getUuid().equals(characteristic) && !mBootloader) {
                return new byte[] { 6 };
            } else if (BtSmartUuid.OTAU_CURRENT_APP.getUuid().equals(characteristic)) {
                return new byte[] { mCurrentApp };
            } else if (BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid().equals(characteristic) && mBootloader) {
                return new byte[] { mTransferControl };
            } else if (BtSmartUuid.OTAU_DATA_TRANSFER.getUuid().equals(characteristic)) {
                byte[] key = mPendingKey;
                mPendingKey = null;
                return (key != null) ? key : new byte[] { 0, 0, 0 };
            }
            return null;
        }

        boolean write(UUID characteristic, byte[] value) {
            if (value == null || value.length == 0) {
                return false;
            }
            if (BtSmartUuid.OTAU_APPLICATION_READCSBLOCK.getUuid().equals(characteristic) && !mBootloader) {
                // block id, then the length wanted
                byte[] block = (value[0] >= 0 && value[0] < mBlocks.length) ? mBlocks[value[0]] : null;
                if (block == null) {
                    return false;
                }
                mNotification = block;
            } else if (BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid().equals(characteristic)) {
                byte[] key = (value[0] >= 0 && value[0] < mBlocks.length) ? mBlocks[value[0]] : null;
                if (key == null) {
                    return false;
                }
                if (mBootloader) {
                    mPendingKey = key;
                } else {
                    mNotification = key;
                }
            } else if (BtSmartUuid.OTAU_CURRENT_APP.getUuid().equals(characteristic)) {
                if (value[0] == 0 && !mBootloader) {
                    // enter the bootloader: the radio restarts
                    mBootloader = true;
                    mReboot = true;
                } else {
                    mCurrentApp = value[0];
                }
            } else if (BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid().equals(characteristic) && mBootloader) {
                mTransferControl = value[0];
                if (value[0] == 2) {
                    mImage = new ByteArrayOutputStream();
                } else if (value[0] == 4) {
                    if (mImage == null) {
                        return false;
                    }
                    synchronized (BtSmartService.class) {
                        sReceivedImages.put(mAddress, mImage.toByteArray());
                    }
                    mImage = null;
                    mBootloader = false;
                    mReboot = true;
                } else if (value[0] == 5) {
                    mImage = null;
                }
            } else if (BtSmartUuid.OTAU_DATA_TRANSFER.getUuid().equals(characteristic)) {
                if (mBootloader && mImage != null) {
                    mImage.write(value, 0, value.length);
                }
            } else {
                return false;
            }
            return true;
        }

        byte[] takeNotification() {
            byte[] n = mNotification;
            mNotification = null;
            return n;
        }

        boolean takeReboot() {
            boolean r = mReboot;
            mReboot = false;
            return r;
        }
    }
}
