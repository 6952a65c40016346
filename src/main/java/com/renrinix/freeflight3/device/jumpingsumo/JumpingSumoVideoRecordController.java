/*
 * Keeps the inherited record-controller state and reason in step with the Jumping Sumo's storage
 * and video-recording state, and sends video start and stop requests. Attaching a device
 * controller registers for local "notification dictionary changed" broadcasts and forces a full
 * refresh. Each refresh re-reads the controller's cached notification dictionary.
 * updateStorageMedia picks a target storage and a storage error. computeFinalState then maps the
 * video state and that storage error onto AVAILABLE, UNAVAILABLE or RECORDING. Start and stop set
 * BUSY with INPROGRESS until a later video-state notification settles the state, and failures are
 * reported through the delegate.
 */
package com.renrinix.freeflight3.device.jumpingsumo;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiver;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiverDelegate;
import com.renrinix.freeflight3.generic.ARMediaRecordController;

/**
 * Implements the receiver delegate so the NotificationDictionaryReceiver created below can call
 * onNotificationDictionaryChanged.
 */
public class JumpingSumoVideoRecordController extends ARMediaRecordController
        implements NotificationDictionaryReceiverDelegate {
    private JumpingSumoDeviceController deviceController;
    /**
     * Storage picked by updateStorageMedia: plugged, not internal and not full. Null when no entry
     * qualifies.
     */
    private Integer currentMassStorageId;
    /**
     * Id captured at start so stopRecording still has a target if currentMassStorageId later
     * becomes null.
     */
    private Integer recordingMassStorageId;
    /**
     * Set to OK by updateStorageMedia only together with a non-null currentMassStorageId.
     * Otherwise it is NOSTORAGEMEDIA or STORAGEMEDIAFULL, and it stays NOTREADY until a storage
     * list is first read.
     */
    private eARMEDIACONTROLLER_ERROR massStorageError;

    private Context context;

    private NotificationDictionaryReceiver notificationDictionaryReceiver;

    public JumpingSumoVideoRecordController(Context context) {
        super();

        // Starts BUSY with NOTREADY, so a start or stop made before the first refresh is reported
        // as a failure with reason NOTREADY.
        setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY);
        setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_BUSY);
        setDelegate(null);
        this.deviceController = null;
        this.massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY;
        this.currentMassStorageId = null;

        this.context = context;

        // The receiver is created once here, but it is registered only while a device controller
        // is attached.
        initBroadcastReceivers();
    }

    public JumpingSumoDeviceController getDeviceController() {
        return this.deviceController;
    }

    /**
     * Only the null-to-controller and controller-to-null transitions act. Swapping one controller
     * for another keeps the existing registration and does no refresh.
     */
    public void setDeviceController(JumpingSumoDeviceController deviceController) {
        // Unregister the old device controller if required
        boolean performRefresh = false;
        if ((this.deviceController != null) && (deviceController == null)) {
            unregisterReceivers();
            goToNotReady();
        } else if ((this.deviceController == null) && (deviceController != null)) {
            registerReceivers();
            performRefresh = true;
        }

        // Assigned before the refresh because updateStorageMedia and computeFinalState read
        // this.deviceController.
        this.deviceController = deviceController;

        // Refresh the state from the new device controller
        if (performRefresh) {
            // A null dictionary selects the full-refresh branch.
            onNotificationDictionaryChanged(null);
        }
    }

    public Integer getCurrentMassStorageId() {
        return currentMassStorageId;
    }

    /**
     * The storage is chosen only by updateStorageMedia, so this argument has no effect.
     */
    public void setCurrentMassStorageId(Integer currentMassStorageId) {
        // this parameter is ignored
    }

    @Override
    public void startRecording() {
        if (this.deviceController != null) {
            switch (getState()) {
                case ARMEDIARECORDCONTROLLER_STATE_AVAILABLE:
                    setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_INPROGRESS);
                    setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_BUSY);
                    // Remembered for stopRecording's fallback.
                    recordingMassStorageId = currentMassStorageId;
                    this.deviceController.userRequestRecordVideoStart(currentMassStorageId.byteValue());
                    break;
                case ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE:
                case ARMEDIARECORDCONTROLLER_STATE_BUSY:
                    // Reports the current reason, for example INPROGRESS while a request is
                    // pending or NOSTORAGEMEDIA when no storage is usable.
                    if (getDelegate() != null) {
                        getDelegate().onARMediaRecordControllerFailed(this, getReason());
                    }
                    break;
                default:
                    break;
            }
        } else {
            // With no controller attached, the caller gets a NOTREADY failure instead of a
            // request.
            goToNotReady();
        }
    }

    @Override
    public void stopRecording() {
        if (this.deviceController != null) {
            switch (getState()) {
                case ARMEDIARECORDCONTROLLER_STATE_BUSY:
                    if (getDelegate() != null) {
                        getDelegate().onARMediaRecordControllerFailed(this, getReason());
                    }
                    break;
                case ARMEDIARECORDCONTROLLER_STATE_RECORDING:
                    // Uses the current storage if there is one, else the one recording started on.
                    // For example, if current is null after an unplug and the recording id is 3,
                    // the stop is sent for 3.
                    Integer stopStorageId = (currentMassStorageId != null) ? currentMassStorageId : recordingMassStorageId;
                    if (stopStorageId == null) {
                        if (getDelegate() != null) {
                            // With no id at all, the failure carries massStorageError and the
                            // state stays RECORDING.
                            getDelegate().onARMediaRecordControllerFailed(this, massStorageError);
                        }
                        break;
                    }
                    this.deviceController.userRequestRecordVideoStop(stopStorageId.byteValue());
                    // Stays BUSY until the video-state notification reports STOPPED or FAILED.
                    setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_INPROGRESS);
                    setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_BUSY);
                    break;
                default:
                    break;
            }
        } else {
            goToNotReady();
        }
    }

    @Override
    public void onNotificationDictionaryChanged(Bundle dictionary) {
        if (dictionary == null) {
            // Full refresh
            updateStorageMedia();
            computeFinalState(false);
        } else {
            // Required when mass storage plug/unplug or become full.
            if (dictionary.containsKey("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification")) {
                updateStorageMedia();
                computeFinalState(false);
            }

            if (dictionary.containsKey("JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification")) {
                computeFinalState(true);
            }
        }
    }

    private void initBroadcastReceivers() {
        notificationDictionaryReceiver = new NotificationDictionaryReceiver(this);
    }

    private void registerReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

        // Any broadcast with this action reaches the receiver while a controller is attached.
        lbm.registerReceiver(notificationDictionaryReceiver,
                new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

        lbm.unregisterReceiver(notificationDictionaryReceiver);
    }

    /**
     * Always informs the delegate, if one is set, after switching to UNAVAILABLE with NOTREADY.
     */
    private void goToNotReady() {
        setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY);
        setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE);
        ARMediaRecordControllerDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.onARMediaRecordControllerFailed(this, getReason());
        }
    }

    /**
     * Reads the controller's cached dictionary rather than the changed-keys bundle. A known video
     * state takes priority, and without one only the storage error decides. Does nothing when no
     * controller is attached.
     */
    private void computeFinalState(boolean notifyErrors) {
        if (this.deviceController != null) {
            ARBundle notififDict = this.deviceController.getNotificationDictionary();
            if (notififDict.containsKey("JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification")) {
                // The enum is built from an int stored under the state key inside the nested
                // video-state bundle.
                ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM newVideoState = ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM.getFromValue(notififDict.getBundle("JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification").getInt("JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotificationStateKey"));
                switch (newVideoState) {
                    case ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_STARTED:
                        // Notify start of video recording
                        setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK);
                        // STARTED means RECORDING regardless of any storage error.
                        setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_RECORDING);
                        break;
                    case ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_STOPPED:
                    case ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_FAILED:
                        // Video recording stopped or failed
                        boolean failed = false;
                        if (newVideoState == ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM.ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_FAILED) {
                            failed = true;
                        }

                        // After a stop or failure, storage decides whether recording is possible
                        // again. A storage error also marks the stop as failed. For example,
                        // STOPPED while the only card is full gives UNAVAILABLE with
                        // STORAGEMEDIAFULL.
                        if (massStorageError == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                            setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK);
                            setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_AVAILABLE);
                        } else {
                            failed = true;
                            setReason(massStorageError);
                            setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE);
                        }

                        // Only calls triggered by a video-state notification report failures. The
                        // reported reason comes from guessFailureReason and can differ from the
                        // reason just set.
                        if (failed && notifyErrors) {
                            eARMEDIACONTROLLER_ERROR reason = guessFailureReason();
                            ARMediaRecordControllerDelegate delegate = getDelegate();
                            if (delegate != null) {
                                delegate.onARMediaRecordControllerFailed(this, reason);
                            }
                        }

                        break;
                    // Other video states leave the state untouched, so a BUSY set by a request
                    // persists.
                    default:
                        break;
                }
            } else {
                if (massStorageError == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                    setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK);
                    setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_AVAILABLE);
                } else {
                    setReason(massStorageError);
                    setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE);
                }
            }
        }
    }

    /**
     * Needs a non-null deviceController. If the storage list is absent, both the id and the error
     * keep their previous values.
     */
    private void updateStorageMedia() {
        ARBundle notififDict = this.deviceController.getNotificationDictionary();
        if (notififDict.containsKey("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification")) {
            Bundle commonStateMassStorageInfoStateListChanged =
                    notififDict.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification");
            //mass_storage_id, plugged, full, internal, size
            Integer lastVideoStorageId = currentMassStorageId;
            // The previous id is kept in lastVideoStorageId so the same storage can be preferred
            // again.
            currentMassStorageId = null;
            // Reset so a list with no usable entry ends with a null id and NOSTORAGEMEDIA, or
            // STORAGEMEDIAFULL if a full one was seen.
            massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOSTORAGEMEDIA;

            Bundle infoDict;
            int massStorageId;
            boolean isPlugged;
            boolean isInternalMemory;
            boolean isFull;
            int bestScore = 0;
            int score;

            // Each usable entry scores 10, plus 10 if it matches the previous id, and only a
            // strictly higher score wins. So with ties the first one in keySet order is kept. For
            // example, usable ids 1 and 2 with previous 2: id 1 is chosen with 10, then id 2
            // replaces it with 20.
            for (String massStorageIdKey : commonStateMassStorageInfoStateListChanged.keySet()) {
                infoDict = commonStateMassStorageInfoStateListChanged.getBundle(massStorageIdKey);
                massStorageId = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey");
                isPlugged = (infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey") != (byte) 0);
                isInternalMemory = (infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey") != (byte) 0);
                isFull = (infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationFullKey") != (byte) 0);
                if ((isPlugged) && (!isInternalMemory)) {
                    if (isFull) {
                        // Once a usable storage has been found, a full one later in the list
                        // cannot override OK.
                        if (massStorageError != eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK)
                            massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_STORAGEMEDIAFULL;
                    } else {
                        // Prefer the storage used last time
                        score = 10;
                        // The Integer is unboxed here, and the null check before it prevents a
                        // NullPointerException.
                        if ((lastVideoStorageId != null) && (massStorageId == lastVideoStorageId)) {
                            score += 10;
                        }

                        if (score > bestScore) {
                            currentMassStorageId = massStorageId;
                            massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK;
                            bestScore = score;
                        }
                    }
                }
            }
        }
    }

    /**
     * Never returns OK: a single cause is returned as itself, two causes become UNKNOWN, and no
     * cause also gives UNKNOWN. For example, a full card with low battery first yields
     * STORAGEMEDIAFULL, and the battery check then turns it into UNKNOWN.
     */
    private eARMEDIACONTROLLER_ERROR guessFailureReason() {
        eARMEDIACONTROLLER_ERROR reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK;
        if (this.deviceController == null) {
            reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY;
        } else {
            ARBundle notififDict = this.deviceController.getNotificationDictionary();

            // Take care of low battery.
            boolean lowBattery = false;
            if (notififDict.containsKey("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification")) {
                Bundle alertState = notififDict.getBundle("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification");
                if (alertState.containsKey("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotificationStateKey")) {
                    // Only LOW_BATTERY and CRITICAL_BATTERY count as a battery cause.
                    ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM newAlertState = ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue(alertState.getInt("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotificationStateKey"));
                    switch (newAlertState) {
                        case ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_LOW_BATTERY:
                        case ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CRITICAL_BATTERY:
                            lowBattery = true;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Take care of media error.
            boolean mediaError = false;
            // Any non-OK storage value counts, including NOTREADY before the first storage list.
            if (massStorageError != eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                mediaError = true;
            }

            // Decide on reason.
            if (mediaError) {
                if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                    reason = massStorageError;
                } else {
                    reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
                }
            }
            if (lowBattery) {
                if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                    reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_LOWBATTERY;
                } else {
                    reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
                }
            }
            // Covers a failure with neither a storage nor a battery cause, such as FAILED with
            // good storage and a normal battery.
            if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
            }
        }
        return reason;
    }
}
