/*
 * Tracks whether a mini drone can take a picture right now and sends the picture request. Setting
 * a non-null device controller registers a local broadcast receiver built with this object as its
 * delegate, and each changed dictionary reaches onNotificationDictionaryChanged, which rescans the
 * storage list (updateStorageMedia) and then recomputes state and reason (computeFinalState).
 * startRecording sends a request only in AVAILABLE state and moves to BUSY until a picture-state
 * notification triggers a recompute. Failures go to the delegate, with a cause from
 * guessFailureReason. Clearing the controller unregisters the receiver and forces UNAVAILABLE with
 * NOTREADY.
 */
package com.renrinix.freeflight3.device.minidrone;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.freeflight3.devicecontrollers.MiniDroneDeviceController;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiver;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiverDelegate;
import com.renrinix.freeflight3.generic.ARMediaRecordController;

public class MiniDronePhotoRecordController extends ARMediaRecordController implements NotificationDictionaryReceiverDelegate {
    private Context context;
    private MiniDroneDeviceController deviceController;
    private NotificationDictionaryReceiver notificationDictionaryReceiver;
    /**
     * Result of the last storage scan: OK only while a plugged, non-full medium is selected;
     * otherwise NOTREADY, NOSTORAGEMEDIA or STORAGEMEDIAFULL.
     */
    private eARMEDIACONTROLLER_ERROR massStorageError;
    /**
     * Id of the selected storage medium, or null when none qualifies; startRecording unboxes it.
     */
    private Integer currentMassStorageId;

    /**
     * Starts BUSY with NOTREADY; the receiver is created here but stays unregistered until a
     * device controller is set.
     */
    public MiniDronePhotoRecordController (Context context) {
        this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY);
        this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_BUSY);
        this.setDelegate(null);
        this.deviceController = null;
        this.massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY;
        this.currentMassStorageId = null;

        this.context = context;
        this.initBroadcastReceivers();
    }

    public MiniDroneDeviceController getDeviceController () {
        return this.deviceController;
    }

    /**
     * Only null-to-controller and controller-to-null transitions register or unregister the
     * receiver; swapping one controller for another keeps the registration and skips the refresh.
     */
    public void setDeviceController (MiniDroneDeviceController deviceController) {
        boolean performRefresh = false;

        if ((this.deviceController != null) && (deviceController == null)) {
            this.unregisterReceivers();
            this.goToNotReady();
        } else if ((this.deviceController == null) && (deviceController != null)) {
            this.registerReceivers();
            performRefresh = true;
        }

        // Must be assigned before the refresh, because onNotificationDictionaryChanged(null)
        // reaches updateStorageMedia, which dereferences this.deviceController.
        this.deviceController = deviceController;

        if (performRefresh) {
            // A null dictionary stands for the initial refresh, so state is derived from the
            // controller's current dictionary rather than waiting for the next broadcast.
            this.onNotificationDictionaryChanged(null);
        }
    }

    public Integer getCurrentMassStorageId() {
        return this.currentMassStorageId;
    }

    /**
     * The id changes only through updateStorageMedia, so the argument is dropped.
     */
    public void setCurrentMassStorageId(Integer currentMassStorageId) {
        // readonly - ignore
    }


    /**
     * Asks the device to take a picture on the selected storage media
     */
    @Override
    public void startRecording() {
        if (this.deviceController != null) {
            switch (this.getState()) {
            case ARMEDIARECORDCONTROLLER_STATE_AVAILABLE:
                // we can start recording
                this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_INPROGRESS);
                // The state stays BUSY with INPROGRESS until a picture-state notification calls
                // computeFinalState(true).
                this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_BUSY);
                // Not null here: computeFinalState sets AVAILABLE only when massStorageError is
                // OK, and updateStorageMedia sets OK only together with an id.
                this.deviceController.userRequestRecordPicture(this.currentMassStorageId.byteValue());
                break;

            case ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE:
            case ARMEDIARECORDCONTROLLER_STATE_BUSY:
                // we can't start recording
                if (this.getDelegate() != null) {
                    // Reports the stored reason, for example INPROGRESS while a picture is pending
                    // or the storage error while UNAVAILABLE.
                    this.getDelegate().onARMediaRecordControllerFailed(this, this.getReason());
                }
                break;

            default:
                break;
            }
        } else {
            // Without a controller, any request just sets UNAVAILABLE/NOTREADY and tells the
            // delegate.
            this.goToNotReady();
        }
    }

    /**
     * Pictures can't be stopped; only reports a failure while busy.
     */
    @Override
    public void stopRecording() {
        if (this.deviceController != null) {
            switch (this.getState()) {
            // Only BUSY reports a failure; a picture in progress can't be cancelled, and other
            // states ignore the call.
            case ARMEDIARECORDCONTROLLER_STATE_BUSY:
                // we can't stop recording
                if (this.getDelegate() != null) {
                    this.getDelegate().onARMediaRecordControllerFailed(this, this.getReason());
                }
                break;

            default:
                break;
            }
        } else {
            this.goToNotReady();
        }
    }

    /**
     * Called when the notification dictionary has changed.
     * @param dictionary is the new dictionary.
     **/
    @Override
    public void onNotificationDictionaryChanged (Bundle dictionary) {
        if (dictionary == null) {   // init
            this.updateStorageMedia();
            this.computeFinalState(false);
        } else {
            // When both keys are present, storage is rescanned first, so the picture-state check
            // below sees the new storage error; computeFinalState then runs twice.
            if (dictionary.containsKey("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification")) {
                this.updateStorageMedia();
                this.computeFinalState(false);
            }

            if (dictionary.containsKey("MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification")) {
                // This is the only path with notifyErrors true, so failures are reported only when
                // a picture result arrives, not on storage changes.
                this.computeFinalState (true);
            }
        }
    }

    /**
     * Initializes device controller broadcast receivers
     */
    private void initBroadcastReceivers () {
        this.notificationDictionaryReceiver = new NotificationDictionaryReceiver (this);
    }

    /**
     * Registers device controller broadcast receivers
     */
    private void registerReceivers() {
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(this.context);
        // Listens only for the DeviceControllerNotificationDictionaryChanged action, and only to
        // local broadcasts inside this app process.
        localBroadcastMgr.registerReceiver(this.notificationDictionaryReceiver, new IntentFilter ("DeviceControllerNotificationDictionaryChanged"));
    }

    /**
     * Unregisters device controller broadcast receivers
     */
    private void unregisterReceivers() {
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(this.context);
        localBroadcastMgr.unregisterReceiver(this.notificationDictionaryReceiver);
    }

    /**
     * Sets state to NOT_READY
     */
    private void goToNotReady() {
        // The reason is set before the state, so the delegate callback below reads NOTREADY
        // through getReason.
        this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY);
        this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE);

        ARMediaRecordControllerDelegate delegate = this.getDelegate();
        if (delegate != null) {
            delegate.onARMediaRecordControllerFailed(this, this.getReason());
        }
    }

    /**
     * Re-evaluates the current state
     * @param notifyErrors said whether to notify errors.
     */
    private void computeFinalState (boolean notifyErrors) {
        // With no controller nothing changes, and the state keeps whatever goToNotReady set.
        if (this.deviceController != null) {
            // Update reason/state
            if (this.massStorageError == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK);
                this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_AVAILABLE);
            } else {
                this.setReason(this.massStorageError);
                this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE);
            }

            // should we report a failure
            ARBundle dict = this.deviceController.getNotificationDictionary();
            // A missing picture-state entry counts as failure; a zero state byte also counts as
            // failure, and any non-zero byte counts as success.
            boolean recordOk = (dict.containsKey("MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification")) &&
                    (dict.getBundle("MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification").getByte("MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey") != 0);
            if ((!recordOk) && (notifyErrors)) {
                eARMEDIACONTROLLER_ERROR failureReason = this.guessFailureReason();
                ARMediaRecordControllerDelegate delegate = this.getDelegate();
                if (delegate != null) {
                    delegate.onARMediaRecordControllerFailed(this, failureReason);
                }
            }
        }
    }

    /**
     * Update the storage media selection
     */
    private void updateStorageMedia () {
        // Callers reach this only while a controller is set, since the receiver is registered only
        // then.
        ARBundle deviceControllerDictionary = this.deviceController.getNotificationDictionary();
        // If the storage list is absent, the previous selection and error are kept unchanged.
        if (deviceControllerDictionary.containsKey("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification")) {
            Bundle commonStateMassStorageInfoStateListChanged = deviceControllerDictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification");

            // Resets before the scan, so a medium that vanished from the list can't stay selected.
            this.currentMassStorageId = null;
            this.massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOSTORAGEMEDIA;

            // The first plugged, non-full medium in the bundle's key iteration order wins.
            for (String massStorageIdKey : commonStateMassStorageInfoStateListChanged.keySet()) {
                Bundle infoDict = commonStateMassStorageInfoStateListChanged.getBundle(massStorageIdKey);
                int massStorageId = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey");
                boolean isPlugged = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey") != 0;
                boolean isFull = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationFullKey") != 0;

                // Unplugged media are skipped; if every entry is unplugged, the error stays
                // NOSTORAGEMEDIA.
                if (isPlugged) {
                    // Check free space
                    if (isFull) {
                        // don't override a storage media already selected
                        if (massStorageError != eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                            // Example: A full then B free gives FULL, then B selected with OK; B
                            // free then A full stays OK, because the guard blocks the downgrade.
                            this.massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_STORAGEMEDIAFULL;
                        }
                    } else if (this.currentMassStorageId == null) {
                        // select the storage media if none is selected yet
                        this.currentMassStorageId = massStorageId;
                        this.massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK;
                    }
                }
            }
        }
    }

    /**
     * Guess what is the reason of the failure of the current media stream
     * @return the failure reason
     */
    private eARMEDIACONTROLLER_ERROR guessFailureReason () {
        // Combines causes: storage alone gives the storage error, low battery alone gives
        // LOWBATTERY, both or neither give UNKNOWN, and no controller gives NOTREADY.
        eARMEDIACONTROLLER_ERROR reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK;
        boolean mediaError = false;
        boolean lowBattery = false;

        if (this.deviceController == null) {
            reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY;
        } else {
            // check the battery level
            ARBundle notififDict = this.deviceController.getNotificationDictionary();
            if (notififDict.containsKey("MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification")) {
                Bundle alertState = notififDict.getBundle("MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification");
                if (alertState.containsKey("MiniDroneDeviceControllerPilotingStateAlertStateChangedNotificationStateKey")) {
                    ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM newAlertState = ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue(alertState.getInt("MiniDroneDeviceControllerPilotingStateAlertStateChangedNotificationStateKey"));
                    // LOW_BATTERY and CRITICAL_BATTERY both map to lowBattery; every other alert
                    // is ignored.
                    switch (newAlertState) {
                    case ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_LOW_BATTERY:
                    case ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CRITICAL_BATTERY:
                        lowBattery = true;
                        break;

                    default:
                        break;
                    }
                }
            }

            mediaError = (this.massStorageError != eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK);

            if (mediaError) {
                // Reason is still OK at this point, so a media error becomes the stored storage
                // error.
                if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                    reason = this.massStorageError;
                } else {
                    reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
                }
            }

            if (lowBattery) {
                if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                    // If a media error was already set, adding low battery turns the reason into
                    // UNKNOWN.
                    reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_LOWBATTERY;
                } else {
                    reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
                }
            }

            if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK) {
                // A failure with no identifiable cause is reported as UNKNOWN, never as OK.
                reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
            }
        }

        return reason;
    }

}
