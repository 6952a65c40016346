/*
 * Turns messages from the Bluetooth service into OTA state changes and listener callbacks, all
 * handled on the main thread. A handler bound to the main looper takes each message, fetches the
 * current listener from the OtaUpdateManager singleton, and branches first on msg.what and then on
 * the client request id carried in the message bundle. Characteristic values are decoded by
 * request id and by the shared State.getOtaState(). Write completions move that shared state
 * forward and, for some ids, call back into the manager to issue further reads or send the next
 * image chunk. Failed requests become numeric codes for onOtaMessageUpdate.
 */
package com.calterex.uenergy.ota.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calterex.btsmart.BtSmartService;

import java.lang.ref.WeakReference;

/**
* The OtaMessageHandler handles callbacks from OTA process,updates the state
* machine state and Requests action on UI based on the message received.
*/
class OtaMessageHandler {

    private static final String TAG = "OtaMessageHandler";

    /**
     * The only handler this object owns; it is created once in the constructor and handed out by
     * getHandler().
     */
    private SmHandler mSmHandler;

    /**
     * Builds the handler on the given looper and stores it in mSmHandler, so getHandler() returns
     * the same instance for the life of this object.
     */
    private SmHandler initStateMachine(Looper looper) {
        mSmHandler = new SmHandler(looper);
        return mSmHandler;
    }

    /**
     * Always uses the main looper, so every message posted to getHandler() is processed on the UI
     * thread whatever thread sends it.
     */
    protected OtaMessageHandler(String name) {
            Looper looper = Looper.getMainLooper();
            initStateMachine(looper);
    }

    /**
     * Senders post their messages here; the returned handler processes them one at a time in the
     * order they were queued.
     */
    public final Handler getHandler() {
        return mSmHandler;
    }

    /**
     * Static, so it keeps no reference to the outer object; it reaches the manager and listener
     * through the OtaUpdateManager singleton on each message.
     */
    private static class SmHandler extends Handler {

        /**
         * Holds the last value received while a CS block state is active; it persists between
         * messages and is replaced by each new one.
         */
        byte[] csblockNotificationValue = null;

        private SmHandler(Looper looper) {
           super(looper);
        }

        /**
         * Reads the listener, the request id and the current OTA state afresh for each message, so
         * state changes made by one message shape how the next one is read.
         */
        @Override
        public final void handleMessage(Message msg) {
            IOtaMessageListener listener = null;
            // Resolved again for every message; if getInstance() returns null the listener stays
            // null and every listener call below is skipped.
            WeakReference<OtaUpdateManager> OtaManagerweakRef = new WeakReference<OtaUpdateManager>(OtaUpdateManager.getInstance());

            if (OtaManagerweakRef.get() != null) {
                listener = OtaManagerweakRef.get().getListener();
            }
            // Bundle.getInt returns 0 when the key is missing, so a message without a request id
            // is treated as request 0.
            int requestId = msg.getData().getInt("CLIENTREQUESTID");

            // The label lets the oversized-challenge path leave the outer switch directly,
            // skipping the state checks that follow the inner request-id switch.
            messageSwitch:
            switch (msg.what) {
                // Runs the request-id switch first; unless the labelled break is taken, the
                // state-based chain after that switch also runs for the same value.
                case BtSmartService.MESSAGE_CHARACTERISTIC_VALUE:
                    if (listener != null) {
                        switch (requestId) {
                            // The four bootloader read states set by write completions 21 to 24
                            // are checked first; each plain break here exits only the inner
                            // switch, so the chain below still runs.
                            case 9:
                                if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL) {
                                    String address = "";

                                    byte[] btAddress = msg.getData().getByteArray("CVALUE");
                                    // Bytes are read from last to first, so {0x01, 0x02, 0x03}
                                    // becomes "03:02:01:" before the trailing colon is removed.
                                    for (int i = btAddress.length - 1; i >= 0; i--) {
                                        address += String.format("%02X:", btAddress[i]);
                                    }
                                    // Drops the final colon left by the loop, turning "03:02:01:"
                                    // into "03:02:01".
                                    address = address.substring(0, address.length() - 1);
                                    listener.onBtAddressUpdate(address);
                                    break;
                                }
                                if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL) {
                                    byte[] crystalTrimValue =
                                            msg.getData().getByteArray("CVALUE");
                                    // Only the first byte of the value is passed on.
                                    listener.onCrystalTrimUpdate(crystalTrimValue[0]);
                                    break;
                                }
                                if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL) {
                                    byte[] identityRootValue =
                                            msg.getData().getByteArray("CVALUE");
                                    String identityRootkey="";
                                    // Produces lowercase hex two digits per byte, so {0x0A, (byte)
                                    // 0xFF} gives "0aff"; the formatter treats negative bytes as
                                    // unsigned.
                                    for (byte aByte : identityRootValue) {
                                        identityRootkey+= String.format("%02x", aByte);
                                    }
                                    listener.onIdentityRootUpdate(identityRootkey);
                                    break;
                                }
                                if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL) {
                                    byte[] encryptionValue =
                                            msg.getData().getByteArray("CVALUE");
                                    String encrytionKey="";
                                    for (byte aByte : encryptionValue) {
                                        encrytionKey += String.format("%02x", aByte);
                                    }
                                    listener.onEncryptionRootUpdate(encrytionKey);
                                    break;
                                }
                                // Any other value is treated as the challenge to answer
                                State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_CHALLENGE);
                                // The listener hears of the challenge state before the value is
                                // checked, so it is notified even when the challenge is later
                                // rejected.
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_CHALLENGE);
                                byte[] challenge = msg.getData().getByteArray("CVALUE");

                                if (challenge != null) {
                                    if (OtaManagerweakRef.get() != null) {
                                        // A challenge longer than the shared key is refused with
                                        // code 5, and the labelled break skips both the reply and
                                        // the state chain below.
                                        if (challenge.length > OtaUpdateManager.mSharedSecretKeySdk.length) {
                                            if (listener != null) {
                                                listener.onOtaMessageUpdate(5);
                                            }
                                            break messageSwitch;
                                        }
                                        // The encrypted challenge is written back on the data
                                        // transfer characteristic; nothing is written when
                                        // encryptData returns null.
                                        byte[] response = OtaManagerweakRef.get().encryptData(challenge);
                                        if (response != null) {
                                                OtaManagerweakRef.get().writeDataTransferCharacteristic(response);
                                        }
                                    }
                                }
                                break;

                            case 11:
                                byte[] bootLoaderVersion =
                                        msg.getData().getByteArray("CVALUE");
                                // The first byte is formatted as a signed decimal, so a value of 3
                                // is reported as "3".
                                listener.onBootloaderVersionUpdate
                                        (String.format("%d", bootLoaderVersion[0]));
                                break;

                            case 13:
                                Log.d(TAG, "REQUEST_GET_APPLCATION_ONCHIP: ");
                                Log.d(TAG, "REQUEST_GET_APPLCATION_ONCHIP: State.getOtaState() " + State.getOtaState());


                                byte[] applVersion =
                                        msg.getData().getByteArray("CVALUE");
                                Log.d(TAG, "handleMessage: " + applVersion[0]);
                                // The first byte is reported as a signed decimal string.
                                listener.onApplicationOnChipUpdate("" + applVersion[0]);

                                // Only while attributes are being refreshed does this read also
                                // start a timer; the manager is captured now, so the timer acts on
                                // that instance even if the singleton changes.
                                if(State.getOtaState() == State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES) {
                                    Log.d(TAG, "REQUEST_GET_APPLCATION_ONCHIP2: ");

                                    final OtaUpdateManager manager = OtaManagerweakRef.get();

                                    // The new Handler is bound to the current thread's looper,
                                    // which here is the main looper; after 10000 ms it calls
                                    // disconnect() on the captured manager.
                                    new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (manager != null) {
                                                    Log.d("OtaMessagehandler", "REQUEST_GET_APPLCATION_ONCHIP timeout, disconnect!");

                                                    manager.disconnect();
                                                } else {
                                                    Log.e("OtaMessagehandler", "OtaManagerweakRef is null!");
                                                }
                                            }
                                        }, 10000);
                                }
                                break;

                            case 25:
                                byte[] otaTransferCtrl =
                                        msg.getData().getByteArray("CVALUE");
                                // Only the first byte of the transfer control value is forwarded.
                                listener.onOtaTransferControlStatus(otaTransferCtrl[0]);
                                break;

                            case 27:
                                byte[] softwareRevision =
                                        msg.getData().getByteArray("CVALUE");
                                // The raw bytes are decoded with the platform default charset.
                                listener.onSoftwareVersionUpdate(new String(softwareRevision));
                                break;

                            case 28:
                                byte[] version = msg.getData().getByteArray("CVALUE");
                                // The first byte is converted to a signed decimal string.
                                listener.onCsrOtaVersionUpdate(version[0] + "");
                                break;

                            case 29:
                                byte[] appVersion = msg.getData().getByteArray("CVALUE");
                                listener.onApplicationVersionUpdate(new String(appVersion));
                                break;

                            default:
                                break;
                        }

                        // Runs after the request-id switch for every characteristic value that
                        // reached it, choosing a decoding by OTA state alone whatever the request
                        // id was.
                        if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS) {
                            String address = "";
                            byte[] value = msg.getData().getByteArray("CVALUE");

                            // Unlike the bootloader address above, bytes keep their received order
                            // here, so {0x01, 0x02} becomes "01:02".
                            for (byte aByte : value) {
                                address += String.format("%02X:", aByte);
                            }
                            address = address.substring(0, address.length() - 1);
                            listener.onBtAddressUpdate(address);
                        } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM) {
                            byte[] crystalTrimValue = msg.getData().getByteArray("CVALUE");
                            listener.onCrystalTrimUpdate(crystalTrimValue[0]);
                        } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT) {
                            String strRoot = "";
                            byte[] identityRootValue = msg.getData().getByteArray("CVALUE");

                            for (byte aByte : identityRootValue) {
                                // Same lowercase hex encoding as the bootloader branch, two
                                // characters per byte.
                                strRoot += String.format("%02x", aByte);
                            }
                            listener.onIdentityRootUpdate(strRoot);
                        } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT) {
                            String strRoot = "";
                            byte[] encryptionRootValue = msg.getData().getByteArray("CVALUE");

                            for (byte aByte : encryptionRootValue) {
                                strRoot += String.format("%02x", aByte);
                            }
                            listener.onEncryptionRootUpdate(strRoot);
                        } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_CS_BLOCK || State.getOtaState() == State.OtaState.STATE_OTA_READ_CS_BLOCK) {
                            csblockNotificationValue=msg.getData().getByteArray("CVALUE");
                            if (csblockNotificationValue != null) {
                                // The value is stored whatever its size, but it reaches the
                                // listener only when it is at most 16 bytes and the request id is
                                // 0, which includes a message with no id in its bundle.
                                if (csblockNotificationValue.length <= 16 && requestId == 0) {
                                    Log.d("OtaMessagehandler", "State.getOtaState() = " + State.getOtaState());
                                    listener.onCsBlockData(csblockNotificationValue);
                                }
                            }
                        } else if(State.getOtaState() == State.OtaState.STATE_OTA_SET_TRANSFER_CTRL){
                            // In this state a value is only logged; the state change itself comes
                            // from a write completion or from message 19.
                            Log.d("OtaMessagehandler","Set Boot loader transfer control in progress");
                        } else {
                            byte[] value = msg.getData().getByteArray("CVALUE");
                            // Values of up to two bytes are dropped silently; longer ones are
                            // logged with their first two bytes.
                            if (value.length > 2) {
                                Log.d(TAG, "onNotify was ignored,state :=" + State.getOtaState().valueOf() + ",value[0]=" + value[0] + ",value[1]=" + value[1]);
                            }
                        }
                    }
                    break;

                // Failures produce only a code for the listener; the OTA state is left unchanged.
                case BtSmartService.MESSAGE_REQUEST_FAILED:
                    // Request ids are mapped to listener callback codes
                    switch (requestId) {
                        // For example, a failed request 7 reports 6 and a failed request 9 reports
                        // 5, the same code used for an oversized challenge, while an unlisted id
                        // such as 20 is passed through unchanged.
                        case 3:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(1);
                            }
                            break;

                        case 4:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(2);
                            }
                            break;

                        case 5:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(3);
                            }
                            break;

                        case 6:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(4);
                            }
                            break;

                        case 7:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(6);
                            }
                            break;

                        case 8:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(8);
                            }
                            break;

                        case 9:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(5);
                            }
                            break;

                        case 12:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(12);
                            }
                            break;

                        case 15:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(11);
                            }
                            break;

                        case 16:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(7);
                            }
                            break;

                        default:
                            if (listener != null) {
                                listener.onOtaMessageUpdate(requestId);
                            }
                            break;
                    }
                    break;

                // Each completed write moves the shared OTA state forward, so the next
                // characteristic value is decoded against the new state.
                case BtSmartService.MESSAGE_WRITE_COMPLETE:
                    switch (requestId) {
                        // Ids 3 to 7 each switch to one init read state (or set mode) and notify
                        // the listener of it.
                        case 3:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS);
                            }
                            break;

                        case 4:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM);
                            }
                            break;

                        case 5:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT);
                            }
                            break;

                        case 6:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT);
                            }
                            break;

                        case 7:
                            State.setOtaState(State.OtaState.STATE_OTA_SET_MODE);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_MODE);
                            }
                            break;

                        // Here the listener is notified before the state is set, unlike the other
                        // cases.
                        case 10:
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_WRITE_RESPONSE);
                            }
                            State.setOtaState(State.OtaState.STATE_OTA_WRITE_RESPONSE);
                            if (OtaManagerweakRef.get() != null) {
                                // Registers for transfer control notifications before the version
                                // and key reads are issued through the manager.
                                OtaManagerweakRef.get().registerBootloaderTransferControlNotifiocation();
                                OtaManagerweakRef.get().readBootloadVersion();
                                if (OtaManagerweakRef.get().getBootloaderSoftwareVersionSupported()) {
                                    OtaManagerweakRef.get().readBootloaderSoftwareVersion();
                                }
                                if (OtaManagerweakRef.get().getReadCskeyFromBootloader()) {
                                    // The second arguments 1, 2, 17 and 18 equal the
                                    // ReadCsBlockState indices for address, crystal, identity root
                                    // and encryption root; each key request is followed by a read
                                    // of the data transfer characteristic.
                                    OtaManagerweakRef.get().readCSKeysFromBootloaderService(21, 1);
                                    OtaManagerweakRef.get().readDataTransferCharacteristic();
                                    OtaManagerweakRef.get().readCSKeysFromBootloaderService(22, 2);
                                    OtaManagerweakRef.get().readDataTransferCharacteristic();
                                    OtaManagerweakRef.get().readCSKeysFromBootloaderService(23, 17);
                                    OtaManagerweakRef.get().readDataTransferCharacteristic();
                                    OtaManagerweakRef.get().readCSKeysFromBootloaderService(24, 18);
                                    OtaManagerweakRef.get().readDataTransferCharacteristic();
                                }
                                if (listener != null) {
                                    // Reported only when the manager is still available, since
                                    // this call sits inside the manager null check.
                                    listener.onOtauStarted();
                                }
                            }
                            break;

                        case 12:
                            State.setOtaState(State.OtaState.STATE_OTA_SET_CURRENT_APP);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_CURRENT_APP);
                            }
                            break;

                        // Ids 14 and 15 lead to the same transfer control state.
                        case 14:
                        case 15:
                            State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                            }
                            break;

                        // Each completed chunk write updates progress, increments the manager's
                        // counter and sends the next chunk, so the transfer runs as a chain of
                        // write completions.
                        case 16:
                            State.setOtaState(State.OtaState.STATE_OTA_DATA_TRANSFER);
                            if (OtaManagerweakRef.get() != null) {
                                OtaManagerweakRef.get().updateProgressbar();
                                OtaManagerweakRef.get().increment();
                                OtaManagerweakRef.get().sendNextImageChunk();
                            }
                            break;

                        // Updates progress once more before the listener is told that the transfer
                        // is complete.
                        case 17:
                            State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE);
                            if (OtaManagerweakRef.get() != null) {
                                OtaManagerweakRef.get().updateProgressbar();
                            }
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE);
                            }
                            break;

                        // Pause and abort both reset the manager's sent count before changing
                        // state.
                        case 18:
                            if (OtaManagerweakRef.get() != null) {
                                OtaManagerweakRef.get().resetSentNum();
                            }
                            State.setOtaState(State.OtaState.STATE_OTA_PAUSE_DATA_TRANSFER);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_PAUSE_DATA_TRANSFER);
                            }
                            break;

                        case 19:
                            if (OtaManagerweakRef.get() != null) {
                                OtaManagerweakRef.get().resetSentNum();
                            }
                            State.setOtaState(State.OtaState.STATE_OTA_ABORT_DATA_TRANSFER);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_ABORT_DATA_TRANSFER);
                            }
                            break;

                        // The READ_CS_BLOCK state set here is one of the two states the chain
                        // above accepts for CS block data.
                        case 20:
                            State.setOtaState(State.OtaState.STATE_OTA_READ_CS_BLOCK);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_READ_CS_BLOCK);
                            }
                            break;

                        // Ids 21 to 24 set the bootloader read states that the request-9 value
                        // case above checks to choose its decoding.
                        case 21:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL);
                            }
                            break;

                        case 22:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL);
                            }
                            break;

                        case 23:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL);
                            }
                            break;

                        case 24:
                            State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL);
                            if (listener != null) {
                                listener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL);
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                // Message types 14 and 15 carry no request id check and map straight to codes 9
                // and 10.
                case 14:
                    if (listener != null) {
                        listener.onOtaMessageUpdate(9);
                    }
                    break;

                case 15:
                    if (listener != null) {
                        listener.onOtaMessageUpdate(10);
                    }
                    break;

                // Message 19 changes state only for request 15, giving the same result as a write
                // completion for that id.
                case 19:
                    if (requestId == 15) {
                        State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                        if (listener != null) {
                            listener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
