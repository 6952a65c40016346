/*
 * Runs an over-the-air firmware update of a Bluetooth LE device through the OtaUpdateManager
 * singleton and reports coarse states and progress to an OnRemoteUpdateListener. The constructor
 * binds the OTA service, and connect either connects at once or waits for onServiceConnected.
 * Library callbacks arrive through mOtaMessageListener. Once the reported CSR OTA version is above
 * 4, the code reads CS blocks one at a time: first the build id, which loads a matching cskey list
 * from XML in a background task, then the address, crystal trim and root blocks, each read
 * starting the next. When the library reaches the transfer-control state, startDownloading merges
 * those values into the image file in a second background task and starts sending chunks.
 */
package com.renrinix.freeflight3.update;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.calterex.uenergy.ota.model.CsKeyXmlParser;
import com.calterex.uenergy.ota.model.CskeyItem;
import com.calterex.uenergy.ota.model.IOtaMessageListener;
import com.calterex.uenergy.ota.model.OtaUpdateManager;
import com.calterex.uenergy.ota.model.State;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class CsrUpdateManager {

    private static final String TAG = "CsrUpdateManager";

    /**
     * Build id given to the parser when it falls back to the packaged raw resource, and the value
     * mCSVersion is reset to; while mCSVersion holds it, the build-id guard in onCsBlockData
     * accepts any id.
     */
    private static final int DEFAULT_CS_VERSION = 0;
    /**
     * Exclusive upper bound for a build id in LoadCskeysFromXmlFileTask: ids 1 to 99 pass, while 0
     * or 100 makes the task return false.
     */
    private static final int MAX_CS_KEY_NUMBER = 100;

    /**
     * Uppercase hex digits, indexed by a 4-bit value in bytesToHex.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Main-looper handler; callbacks post their follow-up OtaUpdateManager calls through it, so
     * those calls run after the callback has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    private BluetoothDevice bleDevice;

    /**
     * Image file path read by MergeCsKeysToImage; startDownloading stops early when it is null.
     */
    private String filePath;
    /**
     * Raw resource id parsed when the file named by CsKeyXmlParser.CSKEY_XML_FILE does not exist.
     */
    private int csKeyDbRawId;

    /**
     * Build id from the first CS block, read as a little-endian 16-bit value; reset to 0 on
     * connection states 2, 3 and -1 so the next session reads it again.
     */
    private int mCSVersion = 0;
    /**
     * Values taken from CS blocks and passed to setImageData; mBtAddress stays null and
     * mCrystalTrim stays -1 until their blocks arrive, and startDownloading checks both.
     */
    private String mBtAddress;
    private int mCrystalTrim = -1;
    private String mIdentityRoot;
    private String mEncryptionRoot;
    private final static int MESSAGE_UNKNOWN = -1;

    /**
     * Application slots; onOtauStarted picks the slot other than mCurrentApplicationOnChip.
     */
    private final static int APPL_ON_CHIP_1 = 1;
    private final static int APPL_ON_CHIP_2 = 2;

    /**
     * Slot reported by onApplicationOnChipUpdate; it is 0 until then, which makes onOtauStarted
     * choose slot 1.
     */
    private int mCurrentApplicationOnChip;
    /**
     * mServiceReady follows the service binding callbacks, and mWantConnection records a connect
     * request made before binding finished so onServiceConnected can replay it.
     */
    private boolean mServiceReady = false;
    private boolean mWantConnection = false;

    /**
     * Receives every callback from OtaUpdateManager after connect hands it over, turns them into
     * UpdateState changes and drives the chain of CS block reads.
     */
    private IOtaMessageListener mOtaMessageListener = new IOtaMessageListener() {

        @Override
        public void onBtAddressUpdate(String addres) {
            // The address reported here may later be overwritten by the READ_CS_BLOCK_BT_ADDRESS
            // block.
            mBtAddress = addres;
            Log.d(TAG, "onBtAddressUpdate() called with: addres = [" + addres
                    + "]");
        }

        @Override
        public void onCrystalTrimUpdate(int value) {
            Log.d(TAG, "onCrystalTrimUpdate() called with: value = [" + value
                    + "]");
        }

        @Override
        public void onIdentityRootUpdate(String value) {
            Log.d(TAG, "onIdentityRootUpdate() called with: value = [" + value
                    + "]");
        }

        @Override
        public void onEncryptionRootUpdate(String value) {
            Log.d(TAG, "onEncryptionRootUpdate() called with: value = [" + value
                    + "]");
        }

        @Override
        public void onBootloaderVersionUpdate(String version) {
            Log.d(TAG, "onBootloaderVersionUpdate() called with: version = ["
                    + version + "]");
        }

        @Override
        public void onCsrOtaVersionUpdate(String version) {
            Log.d(TAG, "onCsrOtaVersionUpdate() called with: version = ["
                    + version + "]");
            try {
                // The version arrives as a string, and a non-numeric value is caught below without
                // starting any read. Only values above 4 start the CS block sequence: "5" posts
                // readNextCsBlock, while "4" does nothing.
                int ver = Integer.parseInt(version);
                if (ver > 4) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            OtaUpdateManager.getInstance().readNextCsBlock();
                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSoftwareVersionUpdate(String version) {
            Log.d(TAG, "onSoftwareVersionUpdate() called with: version = ["
                    + version + "]");

        }

        @Override
        public void onApplicationVersionUpdate(String version) {
            Log.d(TAG, "onApplicationVersionUpdate() called with: version = ["
                    + version + "]");
        }

        @Override
        public void onOtaMessageUpdate(int errorMessageId) {
            Log.d(TAG, "onOtaMessageUpdate() called with: errorMessageId = ["
                    + errorMessageId + "]");

            // Codes 1 to 8, 10 and 12 each log a message and report ERROR; any other code, such as
            // 9 or 11, is ignored.
            switch (errorMessageId) {
            case 1:
                Log.d(TAG, "onOtaMessageUpdate: Read Bluetooth address error!");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 2:
                Log.d(TAG,
                        "onOtaMessageUpdate: Read cyrstal trim value error!");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 3:
                Log.d(TAG, "onOtaMessageUpdate: Read identity root error!");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 4:
                Log.d(TAG, "onOtaMessageUpdate: Read encryption root error!");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 5:
                Log.d(TAG,
                        "onOtaMessageUpdate: Read challenge response failed, please check "
                                + "the configuration");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 6:
                Log.d(TAG, "onOtaMessageUpdate: Set OTAU mode error");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 7:
                Log.d(TAG, "onOtaMessageUpdate: Remote target rejected the package sent");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 8:
                Log.d(TAG, "onOtaMessageUpdate: Request boot loader transfer control notification failed!");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 10:
                Log.d(TAG, "onOtaMessageUpdate: Access remote GATT service or characteristic error.");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            case 12:
                Log.d(TAG, "onOtaMessageUpdate: The target might not have to set application position.");
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
                break;
            default:
                break;

            }

        }

        @Override
        public void onConnectionStateUpdate(int state) {
            Log.d(TAG, "onConnectionStateUpdate() called with: state = ["
                    + state + "]");
            // State 2 reports STARTED and clears the stored build id; -1 and 3 only clear it, so a
            // later session does not compare against an old build id.
            switch (state) {
            case 2:
                mUpdateListener.onStateChanged(UpdateState.STARTED);
                mCSVersion = 0;
                break;

            case -1:
            case 3:
                mCSVersion = 0;
                break;
            default:
                break;
            }
        }

        @Override
        public void onBondStateUpdate(int state) {
            Log.d(TAG, "onBondStateUpdate() called with: state = [" + state
                    + "]");

        }

        @Override
        public void onOtaProgressUpdate(int progress, int size, int sentNumber) {
            Log.d(TAG, "onOtaProgressUpdate() called with: progress = ["
                    + progress + "], size = [" + size + "], sentNumber = ["
                    + sentNumber + "]");
            if (mUpdateListener != null) {
                mUpdateListener.onProgress(progress);
            }
        }

        @Override
        public void onOtaStateUpdate(State.OtaState state) {
            Log.d(TAG, "onOtaStateUpdate() called with: state = [" + state
                    + "]");
            // Most states are only logged. Transfer control starts the image download, transfer
            // complete reports FINISH, and abort reports ERROR.
            switch (state) {
            case STATE_OTA_INIT_READ_BT_ADDRESS:
                Log.d(TAG, "onOtaStateUpdate: Read Bluetooth address ");
                break;
            case STATE_OTA_INIT_READ_XTAL_TRIM:
                Log.d(TAG, "onOtaStateUpdate: Read crystal trim value");
                break;
            case STATE_OTA_SET_MODE:
                Log.d(TAG, "onOtaStateUpdate: Enter OTAU boot loader mode");
                break;
            case STATE_OTA_INIT_READ_IDENTITY_ROOT:
                Log.d(TAG, "onOtaStateUpdate: Read identity root");
                break;
            case STATE_OTA_INIT_READ_ENCRYPTION_ROOT:
                Log.d(TAG, "onOtaStateUpdate: Read encryption root");
                break;
            case STATE_OTA_SET_CURRENT_APP:
                Log.d(TAG, "onOtaStateUpdate: Set onchip application success, " +
                        "get ready to download image");
                break;
            case STATE_OTA_SET_TRANSFER_CTRL:
                Log.d(TAG, "onOtaStateUpdate: Downloading");
                Log.d(TAG, "Device state is: " + bleDevice.getBondState() + ". startDownloading...");
                // startDownloading checks the file path and the address and trim read from CS
                // blocks before it merges and sends the image.
                startDownloading();
                break;
            case STATE_OTA_SET_TRANSFER_COMPLETE:
                Log.d(TAG, "onOtaStateUpdate: Download completed");
                mUpdateListener.onStateChanged(UpdateState.FINISH);
                break;
            case STATE_OTA_PAUSE_DATA_TRANSFER:
                Log.d(TAG, "onOtaStateUpdate: ");
                break;
            case STATE_OTA_ABORT_DATA_TRANSFER:
                Log.d(TAG, "onOtaStateUpdate: Download Paused!");
                mUpdateListener.onStateChanged(UpdateState.ERROR);
                Log.i(TAG, "Remove bonding when aborting");
                break;
            case STATE_OTA_INIT_READ_CHALLENGE:
                Log.d(TAG, "onOtaStateUpdate: Read challenge key");
                break;
            case STATE_OTA_WRITE_RESPONSE:
                Log.d(TAG, "onOtaStateUpdate: Respond to the challenge");
                break;
            case STATE_OTA_READ_CS_BLOCK:
                Log.d(TAG, "onOtaStateUpdate: Read CS Block data");
                break;
            case STATE_OTA_RECONNECT_GATT:
                Log.d(TAG, "onOtaStateUpdate: Waiting in few seconds to refresh the version and cached attributes");
                break;
            case STATE_OTA_GET_CURRENT_APP:
                Log.d(TAG, "onOtaStateUpdate: current app");
                break;
            default:
                break;
            }
        }

        @Override
        public void onOtaTransferControlStatus(short state) {
            Log.d(TAG, "onOtaTransferControlStatus() called with: state = ["
                    + state + "]");

            // State 0 reads the data transfer characteristic, and state 1 sets up the bootloader
            // notification, reads versions, may read four CS keys and then starts the update; both
            // act only when the bootloader software version is supported.
            switch (state) {
            case 0:
                Log.d(TAG, "SET_TRANSFER_CONTROL_INIT");

                OtaUpdateManager otaUpdate = OtaUpdateManager.getInstance();
                if (otaUpdate.getBootloaderSoftwareVersionSupported()) {
                    otaUpdate.readDataTransferCharacteristic();
                }
                break;
            case 1:
                Log.d(TAG, "SET_TRANSFER_CONTROL_READY");
                OtaUpdateManager otaUpdateManager = OtaUpdateManager
                        .getInstance();

                if (otaUpdateManager.getBootloaderSoftwareVersionSupported()) {
                    /** Setup Service */
                    Log.d(TAG, "registerBootloaderTransferControlNotifiocation");
                    otaUpdateManager.registerBootloaderTransferControlNotifiocation();

                    /** Read version */
                    Log.d(TAG, "readBootloadVersion");
                    otaUpdateManager.readBootloadVersion();

                    Log.d(TAG, "readBootloaderSoftwareVersion");
                    otaUpdateManager.readBootloaderSoftwareVersion();

                    // Each CS key request is followed by a read of the data transfer
                    // characteristic, in the order the log messages name: address, crystal trim,
                    // identity root, encryption root.
                    if (otaUpdateManager.getReadCskeyFromBootloader()) {
                        Log.d(TAG, "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_BT_FROM_BL");

                        otaUpdateManager.readCSKeysFromBootloaderService(21, 1);
                        otaUpdateManager.readDataTransferCharacteristic();

                        Log.d(TAG, "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_XLST_FROM_BL");
                        otaUpdateManager
                                .readCSKeysFromBootloaderService(22, 2);
                        otaUpdateManager.readDataTransferCharacteristic();

                        Log.d(TAG, "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_IDROOT_FROM_BL");
                        otaUpdateManager
                                .readCSKeysFromBootloaderService(23, 17);
                        otaUpdateManager.readDataTransferCharacteristic();

                        Log.d(TAG, "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_ENCROOT_FROM_BL");
                        otaUpdateManager
                                .readCSKeysFromBootloaderService(24, 18);
                        otaUpdateManager.readDataTransferCharacteristic();
                    }

                    // This calls the listener's own onOtauStarted directly, which picks the target
                    // slot and marks transfer control as in progress.
                    onOtauStarted();
                }
                break;
            default:
                // Nothing to do
            }
        }

        @Override
        public void onCsBlockData(byte[] data) {
            // Blocks shorter than two bytes are dropped, because the build id and crystal trim
            // cases read data[0] and data[1]; a dropped block does not advance the read sequence.
            if (data == null || data.length == 0 || data.length == 1) {
                Log.w(TAG, "data =" + data);
                return;
            }
            State.ReadCsBlockState state = State.getReadCsBlockState();

            // A null read state cannot be matched. A build id is also rejected when one is already
            // stored and the new one is higher: with 3 stored, {4, 0} gives 4 > 3 and returns,
            // while with 0 stored any id is accepted.
            if (state == null
                    || ((state == State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID)
                            && (mCSVersion < ((data[1] << 8) | data[0])) && (mCSVersion != DEFAULT_CS_VERSION))) {
                Log.w(TAG, "state = " + state + ", mCSVersion = " + mCSVersion);
                return;
            }

            switch (state) {
            case READ_CS_BLOCK_BUILD_ID:
                // Little-endian build id, e.g. {0x05, 0x00} gives 5, which also becomes the
                // argument the XML parser filters on.
                mCSVersion = (data[1] << 8) | data[0];
                Log.d(TAG, "READ_CS_BLOCK_BUILD_ID: data = "
                        + bytesToHex(data));
                // the next block is read once the cskey list has been loaded
                new LoadCskeysFromXmlFileTask().execute(mCSVersion);
                // Returning skips the post at the end, so the state advances only once, from the
                // task's onPostExecute; if loading fails, no further block is read.
                return;
            case READ_CS_BLOCK_BT_ADDRESS:
                String address = "";
                // Bytes are written in reverse order as colon-separated uppercase pairs, e.g.
                // {0x66, 0x55, 0x44, 0x33, 0x22, 0x11} gives 11:22:33:44:55:66 once the trailing
                // colon is cut off.
                for (int i = data.length - 1; i >= 0; i--) {
                    address += String.format("%02X:", data[i]);
                }
                final String btAddress = address.substring(0, address.length() - 1);
                mBtAddress = btAddress;
                Log.d(TAG, "READ_CS_BLOCK_BT_ADDRESS: data = "
                        + bytesToHex(data));
                // The raw bytes, not the formatted string, go into the merged cskey entry whose id
                // matches this block state.
                setMergedCskeyValue(
                        State.ReadCsBlockState.READ_CS_BLOCK_BT_ADDRESS.valueOf(), data);

                break;
            case READ_CS_BLOCK_XLST:
                // Same little-endian read as the build id, e.g. {0x20, 0x00} gives 32, which also
                // moves mCrystalTrim off -1 for the startDownloading check.
                mCrystalTrim = (data[1] << 8) | data[0];
                Log.d(TAG, "READ_CS_BLOCK_XLST: data = " + bytesToHex(data));
                setMergedCskeyValue(
                        State.ReadCsBlockState.READ_CS_BLOCK_XLST.valueOf(),
                        data);
                break;
            case READ_CS_BLOCK_IDENTITY_ROOT:
                String idRoot = "";
                // Unlike the address, the identity root keeps the received byte order and uses
                // lowercase hex.
                for (byte bb : data) {
                    idRoot += String.format("%02x", bb);
                }
                mIdentityRoot = idRoot;
                Log.d(TAG, "READ_CS_BLOCK_IDENTITY_ROOT: data = "
                        + bytesToHex(data));
                setMergedCskeyValue(
                        State.ReadCsBlockState.READ_CS_BLOCK_IDENTITY_ROOT
                                .valueOf(), data);
                break;
            case READ_CS_BLOCK_ENCRYPTION_ROOT:
                String encRoot = "";
                for (byte bb : data) {
                    encRoot += String.format("%02x", bb);
                }
                mEncryptionRoot = encRoot;
                Log.d(TAG, "READ_CS_BLOCK_ENCRYPTION_ROOT: data = "
                        + bytesToHex(data));
                setMergedCskeyValue(
                        State.ReadCsBlockState.READ_CS_BLOCK_ENCRYPTION_ROOT
                                .valueOf(), data);
                break;
            default:
                break;
            }

            // Each block handled above advances the read state and asks for the next block on the
            // main looper, so blocks are read one after another, each started by the previous
            // result.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OtaUpdateManager.getInstance().setNextReadCsBlockState();
                    OtaUpdateManager.getInstance().readNextCsBlock();

                }
            });
        }

        @Override
        public void onOtauEnabled(boolean enabled) {
            Log.d(TAG, "onOtauEnabled() called with: enabled = [" + enabled
                    + "]");
            // OTA mode is requested whenever this callback fires, whether enabled is true or
            // false.
            OtaUpdateManager.getInstance().enableOTAMode();

        }

        @Override
        public void onOtauStarted() {
            Log.d(TAG, "onOtauStarted() called with: ");
            // On the main looper: slot 1 on chip selects slot 2, any other value selects slot 1,
            // then transfer control is set in progress.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: mCurrentApplicationOnChip "
                            + mCurrentApplicationOnChip);
                    if (mCurrentApplicationOnChip == APPL_ON_CHIP_1) {
                        OtaUpdateManager.getInstance().setApplicationOnChip(
                                APPL_ON_CHIP_2);
                    } else {
                        OtaUpdateManager.getInstance().setApplicationOnChip(
                                APPL_ON_CHIP_1);
                    }
                    OtaUpdateManager.getInstance().setTransferControlInProgress();
                }
            });
        }

        @Override
        public void onApplicationOnChipUpdate(String id) {
            Log.d(TAG, "onApplicationOnChipUpdate: " + id);
            // The id must be a decimal string, because Integer.parseInt throws
            // NumberFormatException for anything else.
            mCurrentApplicationOnChip = Integer.parseInt(id);
        }
    };

    /**
     * Receives state and progress updates; release sets it to null.
     */
    private OnRemoteUpdateListener mUpdateListener;


    public CsrUpdateManager(Context context, String csrFilePath, int csKeyDbRawId,
            OnRemoteUpdateListener updateListener) {
        this.context = context;
        this.filePath = csrFilePath;
        this.csKeyDbRawId = csKeyDbRawId;
        this.mUpdateListener = updateListener;
        // Binding starts here, and connect may be called before it completes because the request
        // is then deferred.
        initCsrService(context);
    }

    public void connect(BluetoothDevice bluetoothDevice) {
        Log.d(TAG, "connect() called with: bluetoothDevice = [" + bluetoothDevice + "]");
        this.bleDevice = bluetoothDevice;
        // When the service is not bound yet, only the flag is set; onServiceConnected later
        // connects with the device stored above.
        if (mServiceReady) {
            connect();
        } else {
            mWantConnection = true;
        }
    }

    private void connect() {
        Log.d(TAG, "connect: ");
        // Clearing the flag stops a later rebind from connecting a second time.
        mWantConnection = false;
        OtaUpdateManager.getInstance().connect(bleDevice,
                mOtaMessageListener);
        if (mUpdateListener != null) {
            mUpdateListener.onStateChanged(UpdateState.CONNECTING);
        }
    }

    private void initCsrService(Context context) {

        OtaUpdateManager.initialize(context, new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "onServiceConnected: ");
                mServiceReady = true;
                if (mWantConnection) {
                    // The connect is posted to the main looper rather than run inside the binding
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    });
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mServiceReady = false;
            }
        });

        // Host validation is switched off right after initialisation, before any connection is
        // made.
        OtaUpdateManager.getInstance().setHostValidation(false);
    }

    private void startDownloading() {
        if (filePath == null) {
            Log.e(TAG, "mFilePath is null...");
            return;
        }
        // Both values come from CS blocks; if they were not read, the download does not start and
        // no state is reported.
        if ((mBtAddress == null) || (mCrystalTrim == -1)) {
            Log.e(TAG, "mBtAddress or mCrystalTrim is empty");
            return;
        }

        if (mUpdateListener != null) {
            mUpdateListener.onStateChanged(UpdateState.UPLOADING);
        }

        if (mUpdateListener != null) {
            mUpdateListener.onProgress(0);
        }

        Log.w(TAG, "startDownloading");
        // clear is called before the merge task gives the library new image data.
        OtaUpdateManager.getInstance().clear();

        // Reading and merging run in the background, and the result decides whether chunks are
        // sent or ERROR is reported.
        new MergeCsKeysToImage().execute(filePath);
    }

    public void release() {
        // destroy uses the Context from the constructor, and STOPPED is reported before the
        // listener reference is dropped.
        OtaUpdateManager.getInstance().destroy(context);
        if (mUpdateListener != null) {
            mUpdateListener.onStateChanged(UpdateState.STOPPED);
        }
        mUpdateListener = null;
    }

    /**
     * Finds the first entry in the library's cskey list with the given id, builds a new item with
     * its name, id, offset and length, copies the block bytes into its value and adds it to the
     * merged list. Nothing is added when the list is null or no id matches, and an exception, such
     * as one from the copy, is logged and dropped.
     */
    private void setMergedCskeyValue(int cskeyId, byte[] data) {
        ArrayList<CskeyItem> mList = OtaUpdateManager.getInstance()
                .getCskeyList();
        if (mList != null) {
            try {
                for (CskeyItem entry : mList) {
                    if (entry.id == cskeyId) {
                        CskeyItem cskeyItem = new CskeyItem(entry.name,
                                entry.id, entry.offset, entry.length);
                        System.arraycopy(data, 0, cskeyItem.value, 0,
                                data.length);
                        Log.d(TAG,
                                "setMergedCskeyValue: name = " + entry.name
                                        + ", value = "
                                        + bytesToHex(cskeyItem.value));
                        OtaUpdateManager.getInstance().addMergedCskeyItem(
                                cskeyItem);
                        return;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Reading CS Block throw exception!");
            }
        }
    }

    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte, high nibble first, e.g. {0x1F, 0xA0} gives 1FA0; masking with
        // 0xFF maps negative bytes into 0..255 before the shift.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Load cskey from xml db in background
     *
     */
    private class LoadCskeysFromXmlFileTask extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... buildId) {
            Log.w(TAG, "Cskey build id is:" + buildId[0]);
            // Build ids outside 1..99 fail, so a stored id of 0 also fails here.
            if (buildId[0] <= 0 || buildId[0] >= MAX_CS_KEY_NUMBER) {
                Log.e(TAG, "Cskey build id is not right," + buildId[0]);
                return false;
            }

            // The file named by CsKeyXmlParser.CSKEY_XML_FILE takes precedence and is parsed for
            // the device build id; without it, the packaged raw resource is parsed with
            // DEFAULT_CS_VERSION.
            File file = new File(CsKeyXmlParser.CSKEY_XML_FILE);
            InputStream in = null;
            try {
                CsKeyXmlParser parser = new CsKeyXmlParser();

                ArrayList<CskeyItem> cskeys;
                //load the xml file if it exists
                if (file.exists()) {
                    in = new FileInputStream(file);
                    cskeys = (ArrayList<CskeyItem>) parser.parse(in, buildId[0]);
                } else {
                    // otherwise load the default xml file packaged as raw resource
                    in = context.getResources().openRawResource(csKeyDbRawId);
                    cskeys = (ArrayList<CskeyItem>) parser.parse(in, DEFAULT_CS_VERSION);
                }

                // The stream is closed before the result is checked, and setting in to null keeps
                // the catch blocks from closing it again.
                in.close();
                in = null;
                // A null or empty list counts as failure, so onPostExecute does not move past the
                // build id.
                if ((cskeys != null) && (cskeys.size() > 0)) {
                    Log.w(TAG, "LoadCskeysFromXmlFileTask setCskeyList");
                    OtaUpdateManager.getInstance().setCskeyList(cskeys);
                } else {
                    return false;
                }
            } catch (FileNotFoundException e) {
                // Each catch closes the stream if it was opened and returns false.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return false;
                    }
                }
                e.printStackTrace();
                return false;
            } catch (XmlPullParserException e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Only after the cskey list is stored does the read state move past the build id; on
            // failure the CS block sequence ends here.
            if (result) {
                OtaUpdateManager.getInstance().setNextReadCsBlockState();
                OtaUpdateManager.getInstance().readNextCsBlock();
            } else {
                Log.w(TAG, "Read CSKey XML file error!");
            }
        }
    }

    /**
     * Merge CsKey into image data to a byte array in background
     */
    private class MergeCsKeysToImage extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... filePath) {
            boolean rtn;
            // The whole file goes into one array sized from File.length(), with a single read call
            // for the full length; a missing file makes FileInputStream throw
            // FileNotFoundException, which yields false.
            File imgFile = new File(filePath[0]);
            int size = (int) imgFile.length();
            byte[] data = new byte[size];
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(imgFile));
                buf.read(data, 0, data.length);

                // setImageData receives the image along with the values read from the CS blocks,
                // and its boolean result is what onPostExecute acts on.
                rtn = OtaUpdateManager.getInstance().setImageData(data, mBtAddress,
                        mCrystalTrim, mIdentityRoot, mEncryptionRoot);
                buf.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                rtn = false;
            } catch (IOException e) {
                e.printStackTrace();
                rtn = false;
            }
            return rtn;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Success starts sending image chunks; failure reports ERROR to the listener if one is
            // still set.
            if (result) {
                OtaUpdateManager.getInstance().sendNextImageChunk();
            } else {
                if (mUpdateListener != null) {
                    mUpdateListener.onStateChanged(UpdateState.ERROR);
                }
            }
        }
    }

}
