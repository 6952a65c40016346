package com.calterex.uenergy.ota.model;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calterex.btsmart.BtSmartService;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Drives an over-the-air update of the radio chip through the Bluetooth LE service: it issues the
 * reads, writes and notification requests, each under a request id that {@link OtaMessageHandler}
 * turns into listener callbacks, keeps the configuration (CS) keys read from the device, merges
 * them into the image and sends the image chunk by chunk. Connection messages go to
 * {@link ConnectionHandler}.
 */
public class OtaUpdateManager {

    private static final String TAG = "OtaUpdateManager";

    /**
     * Secret shared with the bootloader to answer its challenge; a chip given no secret uses zeros.
     */
    static final byte[] mSharedSecretKeySdk = new byte[16];

    /**
     * Generic Attribute service and Service Changed characteristic, standard 16-bit Bluetooth SIG
     * UUIDs on the base UUID. An indication there means the device's attribute table changed.
     */
    private static final UUID GENERIC_ATTRIBUTE_SERVICE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_CHANGED = UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");

    // Request ids, as OtaMessageHandler reads them
    private static final int REQUEST_SET_OTA_MODE = 7;
    /**
     * Every id here must stay distinct, and distinct from the ids callers pass to readCSKeys and
     * readCSKeysFromBootloaderService. Otherwise the handler mistakes one reply for another.
     */
    private static final int REQUEST_TRANSFER_CONTROL_NOTIFICATION = 8;
    private static final int REQUEST_READ_DATA_TRANSFER = 9;
    private static final int REQUEST_WRITE_RESPONSE = 10;
    private static final int REQUEST_READ_BOOTLOADER_VERSION = 11;
    private static final int REQUEST_SET_APPLICATION_ON_CHIP = 12;
    private static final int REQUEST_GET_APPLICATION_ON_CHIP = 13;
    private static final int REQUEST_TRANSFER_CONTROL_IN_PROGRESS = 14;
    private static final int REQUEST_IMAGE_CHUNK = 16;
    private static final int REQUEST_TRANSFER_COMPLETE = 17;
    private static final int REQUEST_READ_CS_BLOCK = 20;
    private static final int REQUEST_READ_TRANSFER_CONTROL = 25;
    private static final int REQUEST_READ_SOFTWARE_VERSION = 27;
    private static final int REQUEST_READ_CSR_OTA_VERSION = 28;
    private static final int REQUEST_DATA_TRANSFER_NOTIFICATION = 30;
    private static final int REQUEST_SERVICE_CHANGED_INDICATION = 31;

    // Values of the transfer control characteristic
    private static final byte TRANSFER_CONTROL_IN_PROGRESS = 2;
    private static final byte TRANSFER_CONTROL_COMPLETE = 4;

    /**
     * Written to the current application characteristic, this value makes the device restart in
     * its bootloader.
     */
    private static final byte BOOT_MODE = 0;

    /**
     * Image bytes per write.
     */
    private static final int CHUNK_SIZE = 20;

    private static OtaUpdateManager sInstance;

    private BtSmartService mService;
    private ServiceConnection mServiceConnection;
    private ConnectionHandler mConnectionHandler;
    private Handler mOtaHandler;

    private BluetoothDevice mDevice;
    private IOtaMessageListener mListener;

    private boolean mIsMeshDevice;
    private boolean mRefreshAttributesDone;
    private boolean mCsBlockSupported;
    private boolean mCsrOtaVersion;
    private boolean mCsrOtaVersionRequested;
    private boolean mReadCskeyFromBootloader;
    private boolean mReadBootloaderSoftwareVersion;
    private boolean mHostValidation;

    private ArrayList<CskeyItem> mCskeyList;
    private final ArrayList<CskeyItem> mMergedCskeyList = new ArrayList<>();

    private byte[] mImage;
    private int mSentNum;
    private int mChunkInFlight;

    private OtaUpdateManager() {
    }

    /**
     * Synchronized so two first calls can't create two managers.
     */
    public static synchronized OtaUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new OtaUpdateManager();
        }
        return sInstance;
    }

    /**
     * Binds the Bluetooth LE service; the given connection is told once it is bound. Must be
     * called on a thread with a looper, which then receives the connection messages.
     */
    public static void initialize(Context context, final ServiceConnection serviceConnection) {
        final OtaUpdateManager manager = getInstance();
        manager.mConnectionHandler = new ConnectionHandler("ConnectionHandler");
        manager.mOtaHandler = new OtaMessageHandler("OtaMessageHandler").getHandler();
        manager.mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only a binder from this process yields the service. Otherwise mService stays
                // null and every read, write and notification request is silently dropped.
                if (service instanceof BtSmartService.LocalBinder) {
                    manager.mService = ((BtSmartService.LocalBinder) service).getService();
                }
                // Forwarded after mService is set, so the caller can use the manager from this
                // callback.
                serviceConnection.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                manager.mService = null;
                serviceConnection.onServiceDisconnected(name);
            }
        };
        // Bound through the application context so the binding outlives the caller. destroy must
        // unbind through the same context.
        Context appContext = context.getApplicationContext();
        appContext.bindService(new Intent(appContext, BtSmartService.class), manager.mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void destroy(Context context) {
        // Runs while mService is still set, so the link is actually closed before unbinding.
        disconnect();
        if (mServiceConnection != null) {
            context.getApplicationContext().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        mService = null;
        mListener = null;
        mDevice = null;
        // Also resets the CS block reads to the build id for the next update.
        clear();
    }

    public IOtaMessageListener getListener() {
        return mListener;
    }

    // {{{ connection

    public void connect(BluetoothDevice device, IOtaMessageListener listener) {
        mDevice = device;
        mListener = listener;
        // The OTA version is asked again for each new device.
        mCsrOtaVersionRequested = false;
        // Keys from an earlier device must not be merged into this device's image.
        mCskeyList = null;
        mMergedCskeyList.clear();
        State.setOtaState(State.OtaState.STATE_OTA_IDLE);
        connect();
    }

    /**
     * Connects again to the last device, e.g. once it restarted in its bootloader.
     */
    public void connect() {
        // Returns without changing the connection state.
        if (mService == null || mDevice == null) {
            Log.e(TAG, "connect: no service or no device");
            return;
        }
        State.setState(State.ConnectionState.STATE_CONNECTING);
        mService.connectAsClient(mDevice, mConnectionHandler);
    }

    /**
     * Reconnection that refreshes the cached attributes of a mesh device.
     */
    public void connect(boolean refreshAttributes) {
        Log.d(TAG, "connect refreshAttributes = " + refreshAttributes);
        connect();
    }

    public void disconnect() {
        if (mService != null) {
            mService.disconnect();
        }
        // Set to idle even when no service is bound.
        State.setState(State.ConnectionState.STATE_IDLE);
    }

    public boolean isBonded() {
        return mDevice != null && mDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public void refreshAttribute() {
        Log.d(TAG, "refreshAttribute");
    }

    // }}}

    // {{{ flags set from the services found on connection

    public boolean getIsMeshDevice() {
        return mIsMeshDevice;
    }

    public boolean getRefreshAttributesDone() {
        return mRefreshAttributesDone;
    }

    public void setRefreshAttributesDone(boolean done) {
        mRefreshAttributesDone = done;
    }

    public boolean getCsBlockSupported() {
        return mCsBlockSupported;
    }

    public void setCsBlockSupported(boolean supported) {
        mCsBlockSupported = supported;
    }

    public void setCsrOtaVersion(boolean supported) {
        mCsrOtaVersion = supported;
    }

    public boolean getReadCskeyFromBootloader() {
        return mReadCskeyFromBootloader;
    }

    public void setReadCskeyFromBootloader(boolean supported) {
        mReadCskeyFromBootloader = supported;
    }

    public void setReadBootloaderSoftwareVersion(boolean supported) {
        mReadBootloaderSoftwareVersion = supported;
    }

    public boolean getBootloaderSoftwareVersionSupported() {
        return mReadBootloaderSoftwareVersion;
    }

    public boolean getHostValidation() {
        return mHostValidation;
    }

    public void setHostValidation(boolean hostValidation) {
        mHostValidation = hostValidation;
    }

    // }}}

    // {{{ application mode

    public void getSoftwareVersion() {
        read(REQUEST_READ_SOFTWARE_VERSION, appService(), BtSmartService.BtSmartUuid.OTAU_VERSION.getUuid());
    }

    /**
     * Reads the application slot in use; the read is encrypted, so it also asks for bonding.
     */
    public void readAuthenticatedCharacteristicInApp() {
        read(REQUEST_GET_APPLICATION_ON_CHIP, appService(), BtSmartService.BtSmartUuid.OTAU_CURRENT_APP.getUuid());
    }

    public void registerServiceChangedIndication() {
        if (mService != null) {
            mService.requestCharacteristicNotification(REQUEST_SERVICE_CHANGED_INDICATION, GENERIC_ATTRIBUTE_SERVICE, SERVICE_CHANGED, mOtaHandler);
        }
    }

    public void registerDataTransferNotification(UUID serviceUuid) {
        if (mService != null) {
            mService.requestCharacteristicNotification(REQUEST_DATA_TRANSFER_NOTIFICATION, serviceUuid,
                    BtSmartService.BtSmartUuid.OTAU_DATA_TRANSFER.getUuid(), mOtaHandler);
        }
    }

    /**
     * Asks the application for one CS key; its value comes back as a data transfer notification.
     */
    public void readCSKeys(int requestId, int cskeyId) {
        // The id goes as one byte, so 256 would be sent as 0.
        write(requestId, appService(), BtSmartService.BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid(), new byte[] { (byte) cskeyId });
    }

    /**
     * Reads the next CS block. A device that has the OTA version characteristic is asked its version
     * first, and its listener calls this again when the version allows block reads. Once every block
     * is read, the device is switched to its bootloader.
     */
    public void readNextCsBlock() {
        // The version is asked only once per connect(device, listener). Later calls go on to the
        // blocks.
        if (mCsrOtaVersion && !mCsrOtaVersionRequested) {
            mCsrOtaVersionRequested = true;
            read(REQUEST_READ_CSR_OTA_VERSION, appService(), BtSmartService.BtSmartUuid.OTAU_CSR_OTA_VERSION.getUuid());
            return;
        }
        State.ReadCsBlockState blockState = State.getReadCsBlockState();
        // A null block state ends the reads.
        if (blockState == null) {
            enableOTAMode();
        } else {
            // The block number is sent as one byte.
            write(REQUEST_READ_CS_BLOCK, appService(), BtSmartService.BtSmartUuid.OTAU_APPLICATION_READCSBLOCK.getUuid(),
                    new byte[] { (byte) blockState.valueOf() });
        }
    }

    public void setNextReadCsBlockState() {
        State.ReadCsBlockState blockState = State.getReadCsBlockState();
        if (blockState != null) {
            // Once the state is null it stays null until clear().
            State.setReadCsBlockState(blockState.getNext());
        }
    }

    /**
     * Restarts the device in its bootloader.
     */
    public void enableOTAMode() {
        write(REQUEST_SET_OTA_MODE, appService(), BtSmartService.BtSmartUuid.OTAU_CURRENT_APP.getUuid(), new byte[] { BOOT_MODE });
    }

    // }}}

    // {{{ bootloader mode

    public void readAuthenticatedCharacteristic() {
        read(REQUEST_GET_APPLICATION_ON_CHIP, bootService(), BtSmartService.BtSmartUuid.OTAU_CURRENT_APP.getUuid());
    }

    public void readTransferControlStatus() {
        read(REQUEST_READ_TRANSFER_CONTROL, bootService(), BtSmartService.BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid());
    }

    public void registerBootloaderTransferControlNotifiocation() {
        if (mService != null) {
            mService.requestCharacteristicNotification(REQUEST_TRANSFER_CONTROL_NOTIFICATION, bootService(),
                    BtSmartService.BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid(), mOtaHandler);
        }
    }

    public void readBootloadVersion() {
        read(REQUEST_READ_BOOTLOADER_VERSION, bootService(), BtSmartService.BtSmartUuid.OTAU_VERSION.getUuid());
    }

    public void readBootloaderSoftwareVersion() {
        read(REQUEST_READ_SOFTWARE_VERSION, bootService(), BtSmartService.BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION.getUuid());
    }

    /**
     * Selects a CS key in the bootloader; the next data transfer read returns its value.
     */
    public void readCSKeysFromBootloaderService(int requestId, int cskeyId) {
        write(requestId, bootService(), BtSmartService.BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid(), new byte[] { (byte) cskeyId });
    }

    public void readDataTransferCharacteristic() {
        read(REQUEST_READ_DATA_TRANSFER, bootService(), BtSmartService.BtSmartUuid.OTAU_DATA_TRANSFER.getUuid());
    }

    public void writeDataTransferCharacteristic(byte[] value) {
        write(REQUEST_WRITE_RESPONSE, bootService(), BtSmartService.BtSmartUuid.OTAU_DATA_TRANSFER.getUuid(), value);
    }

    /**
     * Answers the bootloader's challenge: the challenge, padded with zeros to one block, encrypted
     * with the shared secret. Returns null when it cannot be encrypted.
     */
    public byte[] encryptData(byte[] challenge) {
        try {
            // One 16-byte AES block, the length of the shared secret.
            byte[] block = new byte[mSharedSecretKeySdk.length];
            // A challenge longer than 16 bytes throws ArrayIndexOutOfBoundsException, which is not
            // caught here. An 8-byte challenge leaves bytes 8 to 15 zero.
            System.arraycopy(challenge, 0, block, 0, challenge.length);
            // NoPadding is enough because the block is always exactly 16 bytes.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mSharedSecretKeySdk, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "encryptData", e);
            return null;
        }
    }

    /**
     * Sets the slot (1 or 2) that receives the image.
     */
    public void setApplicationOnChip(int application) {
        // The slot number goes as one byte.
        write(REQUEST_SET_APPLICATION_ON_CHIP, bootService(), BtSmartService.BtSmartUuid.OTAU_CURRENT_APP.getUuid(), new byte[] { (byte) application });
    }

    public void setTransferControlInProgress() {
        write(REQUEST_TRANSFER_CONTROL_IN_PROGRESS, bootService(), BtSmartService.BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid(),
                new byte[] { TRANSFER_CONTROL_IN_PROGRESS });
    }

    // }}}

    // {{{ CS keys and image

    public ArrayList<CskeyItem> getCskeyList() {
        return mCskeyList;
    }

    public void setCskeyList(ArrayList<CskeyItem> cskeys) {
        mCskeyList = cskeys;
    }

    public void addMergedCskeyItem(CskeyItem item) {
        mMergedCskeyList.add(item);
    }

    /**
     * Keeps a copy of the image with the device's own CS keys merged in at their offsets. Returns
     * false when a key does not fit in the image. The addresses and roots read one by one are
     * already among the merged keys.
     */
    public boolean setImageData(byte[] data, String btAddress, int crystalTrim, String identityRoot, String encryptionRoot) {
        // The other arguments are only logged. Only the merged keys change the image.
        Log.d(TAG, "setImageData " + data.length + " bytes for " + btAddress + ", crystal trim " + crystalTrim
                + ", roots " + identityRoot + " " + encryptionRoot);
        // An empty image is refused, and any earlier image stays in place.
        if (data.length == 0) {
            return false;
        }
        // A copy, so the caller's array is untouched and a refused merge leaves mImage as it was.
        byte[] image = data.clone();
        for (CskeyItem item : mMergedCskeyList) {
            // With a 1000-byte image, a 4-byte key at offset 996 fits, but a 6-byte one is
            // refused.
            if (item.offset < 0 || item.offset + item.length > image.length) {
                Log.e(TAG, "cskey " + item.name + " does not fit in the image");
                return false;
            }
            // Keys are copied in list order, so a later key overwrites an earlier one where they
            // overlap.
            System.arraycopy(item.value, 0, image, item.offset, item.length);
        }
        mImage = image;
        // A new image always starts its transfer at byte 0.
        mSentNum = 0;
        mChunkInFlight = 0;
        return true;
    }

    /**
     * Sends the next chunk of the image, or the transfer completion once all of it is sent.
     */
    public void sendNextImageChunk() {
        if (mImage == null) {
            return;
        }
        // mSentNum is not advanced here. increment() must follow each acknowledged write, or the
        // same chunk is sent again.
        if (mSentNum < mImage.length) {
            mChunkInFlight = Math.min(CHUNK_SIZE, mImage.length - mSentNum);
            byte[] chunk = new byte[mChunkInFlight];
            System.arraycopy(mImage, mSentNum, chunk, 0, mChunkInFlight);
            write(REQUEST_IMAGE_CHUNK, bootService(), BtSmartService.BtSmartUuid.OTAU_DATA_TRANSFER.getUuid(), chunk);
        } else {
            // Each further call writes the completion again.
            write(REQUEST_TRANSFER_COMPLETE, bootService(), BtSmartService.BtSmartUuid.OTAU_TRANSFER_CONTROL.getUuid(),
                    new byte[] { TRANSFER_CONTROL_COMPLETE });
        }
    }

    /**
     * Reports the progress counting the chunk just written.
     */
    public void updateProgressbar() {
        if (mImage != null && mListener != null) {
            // Counts the chunk in flight. With a 45-byte image and 40 bytes sent, this reports
            // 88%.
            int sent = mSentNum + mChunkInFlight;
            // The long product keeps images above about 21 MB from overflowing the percentage.
            mListener.onOtaProgressUpdate((int) ((sent * 100L) / mImage.length), mImage.length, sent);
        }
    }

    public void increment() {
        // A second call before the next chunk adds nothing, since the chunk in flight is then 0.
        mSentNum += mChunkInFlight;
        mChunkInFlight = 0;
    }

    public void resetSentNum() {
        mSentNum = 0;
        mChunkInFlight = 0;
    }

    /**
     * Forgets the image and the transfer, and starts the CS block reads from the build id again.
     */
    public void clear() {
        mImage = null;
        resetSentNum();
        State.setReadCsBlockState(State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID);
    }

    // }}}

    private static UUID appService() {
        return BtSmartService.BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid();
    }

    private static UUID bootService() {
        return BtSmartService.BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid();
    }

    private void read(int requestId, UUID service, UUID characteristic) {
        // With no service, the request is dropped and no reply ever reaches the handler.
        if (mService != null) {
            mService.requestCharacteristicRead(requestId, service, characteristic, mOtaHandler);
        }
    }

    private void write(int requestId, UUID service, UUID characteristic, byte[] value) {
        if (mService != null) {
            mService.requestCharacteristicWrite(requestId, service, characteristic, value, mOtaHandler);
        }
    }
}
