/*
 * Routes Bluetooth LE connection and bonding messages to the OtaUpdateManager singleton and its
 * listener. handleMessage dispatches on msg.what. A disconnect may trigger a reconnect, depending
 * on the OTA state held in State. Bond messages are relayed to the listener. A connect message
 * runs checkServices, which classifies the device from the service and characteristic UUIDs in the
 * message bundle and sets capability flags on the manager. handleApplicationService and
 * handleBootloaderService then read those flags to choose which reads, registrations and CS key
 * requests to issue.
 */
package com.calterex.uenergy.ota.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.calterex.btsmart.BtSmartService;

import java.lang.ref.WeakReference;

/**
 * Handler for the Bluetooth LE connection and bonding messages. On connection it checks the discovered services
 * and characteristics to decide whether the device is in application, bootloader or refresh mode.
 */
class ConnectionHandler extends Handler {

    private static final String TAG = "ConnectionHandler";
    /**
     * Set by initConnectionHandler to a separate ConnectionHandler bound to the looper passed in.
     */
    private ConnectionHandler mHandler;
    /**
     * Return codes of checkServices; handleMessage compares against them, and any value other than
     * the three named modes marks the connection invalid.
     */
    private static final byte UNKNOWN_SERVICE_MODE = 0;
    private static final byte APPLICATION_SERVICE_MODE = 1;
    private static final byte BOOTLOADER_SERVICE_MODE = 2;
    private static final byte REFRESH_SERVICE_MODE = 3;

    /**
     * Passes the looper to Handler so messages are processed on that looper's thread.
     */
    private ConnectionHandler(Looper looper) {
        super(looper);
    }

    protected ConnectionHandler(String name) {
        // Builds the inner handler on the calling thread's looper.
        Looper mLooper = Looper.myLooper();

        // Instantiate the Handler object that will be used to send messages to
        // this ConnectionHandler object, and the ConnectionHandler will use the given
        // Looper object's message queue

        initConnectionHandler(mLooper);
    }

    private ConnectionHandler initConnectionHandler(Looper looper) {
        // Goes through the private looper constructor, stores the result in mHandler and returns
        // it.
        mHandler = new ConnectionHandler(looper);
        return mHandler;
    }

    @Override
    public void handleMessage(Message msg) {

        // The manager is looked up afresh on each message; listener stays null when getInstance
        // yields nothing, and every listener call in the dispatch below is guarded against that.
        IOtaMessageListener listener = null;

        // Gets the OtaUpdateManager instance
        WeakReference<OtaUpdateManager> weakReference = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());

        if (weakReference.get() != null) {
            listener = weakReference.get().getListener();
        }
        Log.d(TAG, "State.getOtaState() = " + State.getOtaState() + ", State.getState() = " + State.getState());

        switch (msg.what) {
            case BtSmartService.MESSAGE_DISCONNECTED:

                Log.d(TAG, "MESSAGE_DISCONNECTED");
                if (weakReference.get() != null) {
                    // The manager's disconnect runs first; a reconnect follows only for the two
                    // OTA states checked next.
                    weakReference.get().disconnect();

                    // In STATE_OTA_SET_MODE a plain connect is issued; after
                    // STATE_OTA_SET_TRANSFER_COMPLETE only a mesh device is reconnected, and with
                    // connect(true).
                    if (State.getOtaState() == State.OtaState.STATE_OTA_SET_MODE) {
                        Log.d(TAG, "reconnect for boot mode");
                        weakReference.get().connect();
                    } else if (State.getOtaState() == State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE) {
                        if (weakReference.get().getIsMeshDevice()) {
                            Log.d(TAG, "reconnect for refreshing");
                            weakReference.get().connect(true);
                        }
                    }
                }
                if (listener != null) {
                    // The listener hears of the disconnect whatever the OTA state, after any
                    // reconnect request.
                    listener.onConnectionStateUpdate(msg.what);
                }
                break;

            // Codes 16, 17 and 18 each forward the raw msg.what to onBondStateUpdate, so the
            // listener must tell them apart by that value.
            case 16:

                Log.d(TAG, "MESSAGE_DEVICE_BONDING");
                if (listener != null) {
                    listener.onBondStateUpdate(msg.what);
                }

                break;

            case 17:

                Log.d(TAG, "MESSAGE_DEVICE_BONDED");
                if (listener != null) {
                    listener.onBondStateUpdate(msg.what);
                }

                break;

            case 18:

                Log.d(TAG, "MESSAGE_DEVICE_BONDNONE");
                if (listener != null) {
                    listener.onBondStateUpdate(msg.what);
                }

                break;

            case BtSmartService.MESSAGE_CONNECTED:

                weakReference.get().clear();
                // Connected message received

                // Set the state to connected
                try {
                    // Blocks this handler's looper thread for one second; messages queued behind
                    // it wait until it returns.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the connect handling continues without the
                    // full pause.
                    Log.e(TAG, "InterruptedException!!!");
                }

                // Connection and OTA state are reset before classification, so the mode handlers
                // start from STATE_CONNECTED and STATE_OTA_IDLE.
                State.setState(State.ConnectionState.STATE_CONNECTED);
                State.setOtaState(State.OtaState.STATE_OTA_IDLE);
                // The first matching service UUID in the bundle decides, e.g. a list holding only
                // the bootloader UUID yields BOOTLOADER_SERVICE_MODE.
                byte mode = checkServices(msg);
                if (mode == APPLICATION_SERVICE_MODE) {
                    Log.d(TAG, "in application mode");
                    handleApplicationService();
                } else if (mode == BOOTLOADER_SERVICE_MODE) {
                    Log.d(TAG, "in bootloader mode");
                    handleBootloaderService();
                } else if (mode == REFRESH_SERVICE_MODE) {
                    // Nothing more is done here; checkServices has already called
                    // refreshAttribute.
                    Log.d(TAG, "Refresh Service mode");
                } else {
                    // Only this branch marks the state invalid and reports -1 to the listener.
                    State.setState(State.ConnectionState.STATE_INVALID);
                    Log.d(TAG, "in unknown mode");
                    if (listener != null) {
                        listener.onConnectionStateUpdate(-1);
                    }
                }
        }
    }

    /**
     * Runs after checkServices returned application mode, relying on the flags it set on the
     * manager.
     */
    private synchronized void handleApplicationService() {
        IOtaMessageListener listener = null;
        // Gets the OtaUpdateManager instance
        WeakReference<OtaUpdateManager> weakReference = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());

        if (weakReference.get() != null) {

            listener = weakReference.get().getListener();
        }
        State.setState(State.ConnectionState.STATE_CONNECTED);
        // For application service mode, we need to complete the authentication
        // procedure and enable the transfer of upgraded files indications
        if (weakReference.get() != null) {
            // When the bundle reported a finished attribute refresh, the flag is consumed and only
            // the version and authentication reads run. The OTA state then moves to
            // STATE_OTA_REFRESH_ATTRIBUTES, and the full setup below is skipped.
            if (weakReference.get().getRefreshAttributesDone()) {
                weakReference.get().setRefreshAttributesDone(false);
                weakReference.get().getSoftwareVersion();
                weakReference.get().readAuthenticatedCharacteristicInApp();
                State.setOtaState(State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES);
            } else {
                if (listener != null) {
                    // On a fresh application connection the listener gets 2. Then the version
                    // read, authentication read, service-changed indication and data-transfer
                    // notification on the application service are requested in that order.
                    listener.onConnectionStateUpdate(2);
                }
                Log.d(TAG, "getSoftwareVersion");
                weakReference.get().getSoftwareVersion();

                Log.d(TAG, "readAuthenticatedCharacteristicInApp");
                weakReference.get().readAuthenticatedCharacteristicInApp();

                Log.d(TAG, "registerServiceChangedIndication");
                weakReference.get().registerServiceChangedIndication();

                weakReference.get().registerDataTransferNotification(BtSmartService.BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid());

                // True only when checkServices found the READCSBLOCK characteristic; without it,
                // four readCSKeys calls with fixed argument pairs precede enableOTAMode, otherwise
                // readNextCsBlock is used.
                if (!weakReference.get().getCsBlockSupported()) {
                    Log.d(TAG, "readCSKeys for Bootloader version 4");
                    weakReference.get().readCSKeys(3, 1);
                    weakReference.get().readCSKeys(4, 2);
                    weakReference.get().readCSKeys(5, 17);
                    weakReference.get().readCSKeys(6, 18);
                    weakReference.get().enableOTAMode();
                } else {
                    Log.d(TAG, "readNextCsBlock");
                    weakReference.get().readNextCsBlock();
                }
            }
        }
    }

    /**
     * Runs after checkServices returned bootloader mode; the listener is told 2 before any request
     * is issued.
     */
    private synchronized void handleBootloaderService() {
        IOtaMessageListener listener = null;
        // Gets the OtaUpdateManager instance
        WeakReference<OtaUpdateManager> weakReference = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());

        if (weakReference.get() != null) {

            listener = weakReference.get().getListener();
        }

        if (listener != null) {
            listener.onConnectionStateUpdate(2);
        }

        if (weakReference.get() != null) {
            // checkServices sets this only when the bootloader software version characteristic was
            // listed.
            if (!weakReference.get().getBootloaderSoftwareVersionSupported()) { // BL Version 4 or 5
                Log.d(TAG, "Handle case for V4/V5");

                // With host validation on, only the data transfer characteristic is read and
                // onOtauStarted is not called.
                if (weakReference.get().getHostValidation()) {
                    weakReference.get().readDataTransferCharacteristic();
                } else {
                    weakReference.get().registerBootloaderTransferControlNotifiocation();

                    weakReference.get().readBootloadVersion();

                    // Set only when the READCSKEY characteristic was listed; each of the four key
                    // requests is followed by a read of the data transfer characteristic.
                    if (weakReference.get().getReadCskeyFromBootloader()) {
                        weakReference.get().readCSKeysFromBootloaderService(21, 1);
                        weakReference.get().readDataTransferCharacteristic();
                        weakReference.get().readCSKeysFromBootloaderService(22, 2);
                        weakReference.get().readDataTransferCharacteristic();
                        weakReference.get().readCSKeysFromBootloaderService(23, 17);
                        weakReference.get().readDataTransferCharacteristic();
                        weakReference.get().readCSKeysFromBootloaderService(24, 18);
                        weakReference.get().readDataTransferCharacteristic();
                    }

                    if (listener != null) {
                        // Signalled after the setup requests are issued, whether or not CS keys
                        // were requested.
                        listener.onOtauStarted();
                    }
                }
            } else {
                // Unbonded devices get an authentication read before the transfer control status
                // is read.
                if (!weakReference.get().isBonded()) {
                    weakReference.get().readAuthenticatedCharacteristic();
                }
                Log.d(TAG, "readTransferControlStatus");
                weakReference.get().readTransferControlStatus();
            }
        }
    }

    /**
     * Method that checks the services of the connected device
     *
     * @param msg
     * @return unknown/app/bootloader/refresh
     */
    private synchronized byte checkServices(Message msg) {
        // Gets the OtaUpdateManager instance
        WeakReference<OtaUpdateManager> weakReference = new WeakReference<>(OtaUpdateManager.getInstance());
        // The bundle is read by the keys SERVUUID_ARRAY, CHARAUUID_ARRAY, REFRESH_ATTRIBUTE and
        // REFRESH_ATTRIBUTE_DONE; a missing boolean key reads as false.
        Bundle bundle = msg.getData();
        ParcelUuid[] ServiceUuidArray;
        ServiceUuidArray = (ParcelUuid[]) bundle.getParcelableArray("SERVUUID_ARRAY");
        boolean isRefresh = bundle.getBoolean("REFRESH_ATTRIBUTE");
        boolean isRefreshAttributesDone = bundle.getBoolean("REFRESH_ATTRIBUTE_DONE");
        // These three flags are reset on every connect so an earlier device's values do not carry
        // over; only the characteristic loops below set them back to true.
        weakReference.get().setCsBlockSupported(false);
        weakReference.get().setReadCskeyFromBootloader(false);
        weakReference.get().setReadBootloaderSoftwareVersion(false);
        weakReference.get().setRefreshAttributesDone(isRefreshAttributesDone);
        Log.d(TAG, "checkServices: isRefresh = " + isRefresh);

        // A refresh request skips classification: refreshAttribute is called and no UUIDs are
        // inspected.
        if (!isRefresh) {
            // Services are checked in array order and the first application or bootloader UUID
            // returns at once, so a list holding both reports whichever comes first; a list with
            // neither yields UNKNOWN_SERVICE_MODE.
            for (ParcelUuid serviceUuid : ServiceUuidArray) {
                if (serviceUuid.getUuid().compareTo(BtSmartService.BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid()) == 0) {
                    Log.d(TAG, "found application UUID");
                    ParcelUuid[] charaUuidArray;
                    // The same characteristic array is read for either service and may be absent,
                    // in which case no flag is set but the mode is still returned.
                    charaUuidArray = (ParcelUuid[]) bundle.getParcelableArray("CHARAUUID_ARRAY");

                    if (charaUuidArray != null) {
                        for (ParcelUuid charaUuid : charaUuidArray) {
                            Log.d(TAG, "charaUuid = " + charaUuid.getUuid());

                            if (charaUuid.getUuid().compareTo(BtSmartService.BtSmartUuid.OTAU_APPLICATION_READCSBLOCK.getUuid()) == 0) {
                                weakReference.get().setCsBlockSupported(true);
                            }
                            // setCsrOtaVersion is only set to true here and is not reset earlier
                            // in this method.
                            if (charaUuid.getUuid().compareTo(BtSmartService.BtSmartUuid.OTAU_CSR_OTA_VERSION.getUuid()) == 0) {
                                weakReference.get().setCsrOtaVersion(true);
                            }
                        }
                    }

                    return (APPLICATION_SERVICE_MODE);
                }
                if (serviceUuid.getUuid().compareTo(BtSmartService.BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid()) == 0) {
                    Log.d(TAG, "found bootloader UUID");
                    ParcelUuid[] charaUuidArray;
                    charaUuidArray = (ParcelUuid[]) bundle.getParcelableArray("CHARAUUID_ARRAY");
                    if (charaUuidArray != null) {
                        for (ParcelUuid charaUuid : charaUuidArray) {
                            Log.d(TAG, "charaUuid = " + charaUuid.getUuid());

                            if (charaUuid.getUuid().compareTo(BtSmartService.BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid()) == 0) {
                                weakReference.get().setReadCskeyFromBootloader(true);
                            }
                            if (charaUuid.getUuid().compareTo(BtSmartService.BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION.getUuid()) == 0) {
                                weakReference.get().setReadBootloaderSoftwareVersion(true);
                            }
                        }
                    }

                    return (BOOTLOADER_SERVICE_MODE);
                }
            }
            return (UNKNOWN_SERVICE_MODE);
        } else {
            weakReference.get().refreshAttribute();
            return (REFRESH_SERVICE_MODE);
        }
    }
}
