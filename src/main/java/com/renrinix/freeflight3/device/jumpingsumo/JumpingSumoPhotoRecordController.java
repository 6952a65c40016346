/*
 * Drives photo capture on a Jumping Sumo device through the generic record-controller state
 * machine. Attaching a device controller registers a local broadcast receiver and refreshes the
 * state, and each later notification-dictionary change re-selects a mass storage and recomputes
 * availability. startRecording moves an available controller to busy and sends the picture request
 * with the chosen storage id. A later picture-state notification settles the state and, when the
 * reported state is zero, tells the delegate why. Detaching the device controller unregisters the
 * receiver and reports not-ready.
 */
package com.renrinix.freeflight3.device.jumpingsumo;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiver;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiverDelegate;
import com.renrinix.freeflight3.generic.ARMediaRecordController;

public class JumpingSumoPhotoRecordController extends ARMediaRecordController implements NotificationDictionaryReceiverDelegate {
    
    /**
     * Constructor
     * @param context The context used to register for notification broadcasts
     */
    public JumpingSumoPhotoRecordController(Context context)
    {
        // The controller starts busy with a not-ready reason, so startRecording only reports
        // failure until storage info makes it available.
        super();
        
        this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY);
        this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_BUSY);
        this.setDelegate(null);
        
        deviceController = null;
        massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY;
        currentMassStorageId_ = null;
        
        // The receiver is created now but is registered only once a device controller is attached.
        this.context = context;
        initBroadcastReceivers();
    }

    /**
     * @return Returns the device controller to be used by this photo record controller
     */
    public JumpingSumoDeviceController getDeviceController()
    {
        return deviceController;
    }
    
    /**
     * @param deviceController The device controller to be used by this photo record controller
     */
    public void setDeviceController(JumpingSumoDeviceController deviceController)
    {
        // Only a change between null and non-null touches registration; replacing one attached
        // controller with another keeps the existing registration and triggers no refresh.
        boolean callOnNotificationDictionaryChanged = false;
        if ((this.deviceController != null) && (deviceController == null))
        {
            unregisterReceivers();
            this.goToNotReady();
        }
        else if ((this.deviceController == null) && (deviceController != null))
        {
            registerReceivers();
            callOnNotificationDictionaryChanged = true;
        }
        
        // The field is assigned before the refresh below because updateStorageMedia and
        // computeFinalState read deviceController.
        this.deviceController = deviceController;
        
        if (callOnNotificationDictionaryChanged)
        {
            // A null dictionary makes the handler re-read the storage list and recompute the state
            // from the controller's full notification dictionary.
            onNotificationDictionaryChanged(null);
        }
    }
    

    
    
    
	/**
	 * @return the currently detected mass storage id used for data transmission
	 */
	public Integer getCurrentMassStorageId() {
		// Null when the last storage list held no plugged, non-full storage.
		return currentMassStorageId_;
	}

	/**
	 * Has no effect: the mass storage id is chosen from the reported storage list.
	 * @param currentMassStorageId ignored
	 */
	public void setCurrentMassStorageId(Integer currentMassStorageId) {
	}
	
	public void startRecording () {
        if (this.deviceController != null)
        {
            switch (this.getState())
            {
                // Availability means the last storage scan set massStorageError to OK, which only
                // happens together with a non-null storage id, so byteValue has a value to read.
                case ARMEDIARECORDCONTROLLER_STATE_AVAILABLE:
                    // The controller stays busy until a picture-state notification arrives and
                    // computeFinalState(true) re-derives the state.
                    this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_INPROGRESS);
                    this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_BUSY);
                    this.deviceController.userRequestRecordPicture(currentMassStorageId_.byteValue());
                    break;
                
                case ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE:
                // A request made while one is in progress, or while unavailable, is rejected
                // through the delegate with the stored reason, such as INPROGRESS or
                // NOSTORAGEMEDIA.
                case ARMEDIARECORDCONTROLLER_STATE_BUSY:
                    if (this.getDelegate() != null)
                    {
                        this.getDelegate().onARMediaRecordControllerFailed(this, this.getReason());
                    }
                    break;
            }
        }
        else
        {
            // Without a device controller, every request ends in the unavailable state with a
            // not-ready failure.
            this.goToNotReady();
        }
	}
	
	public void stopRecording () {
	    if (this.deviceController != null)
        {
            switch (this.getState())
            {
                // Photo capture has nothing to stop, so only a busy controller reports its current
                // reason as a failure; other states are ignored.
                case ARMEDIARECORDCONTROLLER_STATE_BUSY:
                    if (this.getDelegate() != null)
                    {
                        this.getDelegate().onARMediaRecordControllerFailed(this, this.getReason());
                    }
                    break;
                
                default:
                    break;
            }
        }
        else
        {
            this.goToNotReady();
        }
	}
	    
    /**********************************
     * 
     * Notification dictionary changed
     * 
     *********************************/
    /**
     * Called when the notification dictionary has changed
     * @param notificationDictionary The changed notifications, or null to refresh everything
     */
    public void onNotificationDictionaryChanged(Bundle notificationDictionary)
    {
        if (notificationDictionary == null)
        {
            updateStorageMedia();
            computeFinalState(false);
        }
        else
        {
            // Both checks can match one dictionary. Storage is then re-selected first, so the
            // picture-state evaluation below uses the fresh storage error.
            if (notificationDictionary.containsKey("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"))
            {
                updateStorageMedia();
                computeFinalState(false);
            }
            
            if (notificationDictionary.containsKey("JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification"))
            {
                // Passing true marks that a capture finished, which lets computeFinalState report
                // a failed picture.
                computeFinalState(true);
            }
        }
    }
    
    /*******************
     * 
     * Private
     * 
     ******************/
    /**
     * Initializes the broadcast receivers. 
     */
    private void initBroadcastReceivers ()
    {
        notificationDictionaryReceiver = new NotificationDictionaryReceiver (this);
    }
    
    /**
     * Registers the broadcast receivers. 
     */
    private void registerReceivers ()
    {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        // Only intents with this action reach the receiver, and only while a device controller is
        // attached.
        lbm.registerReceiver(notificationDictionaryReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
    }
    
    /**
     * Unregisters the broadcast receivers. 
     */
    private void unregisterReceivers ()
    {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.unregisterReceiver(notificationDictionaryReceiver);
    }

    
    /**
     * This runs whenever the device controller is missing or removed, and the delegate hears of it
     * on each call, not only on the first transition.
     */
    private void goToNotReady ()
    {
        this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY);
        this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE);
        
        ARMediaRecordControllerDelegate delegate = this.getDelegate();
        
        if (delegate != null)
        {
            delegate.onARMediaRecordControllerFailed(this, this.getReason());
        }
    }
    
    /**
     * Determine the final state of the photo capture
     * @param withRecordCompleted <code>true</code> if the photo capture was performed, else <code>false</code>
     */
    private void computeFinalState (boolean withRecordCompleted)
    {
        // With no device controller nothing changes, so a not-ready state set elsewhere stays in
        // place.
        if (this.deviceController != null)
        {
            // Availability depends only on the storage selection; the picture state never makes
            // the controller available or unavailable on its own.
            if (massStorageError == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK)
            {
                this.setReason(eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK);
                this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_AVAILABLE);
            }
            else
            {
                this.setReason(massStorageError);
                this.setState(eARMEDIARECORDCONTROLLER_STATE.ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE);
            }
            
            // Because == binds tighter than &&, this reads: the dictionary has a picture-state
            // entry, its state byte is 0, and a capture just completed. Only then is a failure
            // reported, after the state has already been reset above.
            if ((deviceController.getNotificationDictionary().containsKey("JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification"))
                && (deviceController.getNotificationDictionary().getBundle("JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification").getByte("JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey") != 0)
                == false
              && withRecordCompleted)
            {
                eARMEDIACONTROLLER_ERROR reason = this.guessFailureReason();
                ARMediaRecordControllerDelegate delegate = this.getDelegate();
                
                if (delegate != null)
                {
                    delegate.onARMediaRecordControllerFailed(this, reason);
                }
            }
        }
    }
    
    /**
     * Update the storage media with the latest informations
     */
    private void updateStorageMedia ()
    {
        // This assumes deviceController is non-null; both callers reach it only after a controller
        // has been attached.
        ARBundle notificationDictionary = deviceController.getNotificationDictionary();
        
        // If the list notification is absent, the previous storage id and error are kept
        // unchanged.
        if (notificationDictionary.containsKey("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"))
        {
            Bundle commonStateMassStorageInfoStateListChanged = notificationDictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification");
            
            // The last storage id is remembered so that storage gets a bonus and stays selected
            // when nothing better appears.
            Integer lastPhotoStorageId = currentMassStorageId_;
            currentMassStorageId_ = null;
            // The error starts as no-storage. A full plugged storage upgrades it to
            // STORAGEMEDIAFULL and any usable one to OK, and a later full entry can't downgrade
            // OK.
            massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOSTORAGEMEDIA;
            
            // Each usable storage scores 10, plus 10 if it is external, plus 5 if it was the last
            // one used. For example, a previously used internal storage scores 15 and a new
            // external one scores 20, so the external one wins. The strict > means ties keep the
            // first entry in key iteration order.
            int bestScore = 0;
            
            for (String massStorageIdKey : commonStateMassStorageInfoStateListChanged.keySet())
            {
                Bundle infoDict = commonStateMassStorageInfoStateListChanged.getBundle(massStorageIdKey);
                
                // getByte widens to int with its sign, matching the signed byte that
                // startRecording sends back through byteValue.
                int massStorageId = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey");
                boolean isPlugged = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey") != 0;
                boolean isInternalMemory = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey") != 0;
                boolean isFull = infoDict.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationFullKey") != 0;
                
                if (isPlugged)
                {
                    if (isFull)
                    {
                        if (massStorageError != eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK)
                        {
                            massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_STORAGEMEDIAFULL;
                        }
                    }
                    else
                    {
                        int score = 10;
                        
                        if (isInternalMemory == false)
                        {
                            score += 10;
                        }
                        
                        if ((lastPhotoStorageId != null) && (massStorageId == lastPhotoStorageId))
                        {
                            score += 5;
                        }
                        
                        if (score > bestScore)
                        {
                            currentMassStorageId_ = massStorageId;
                            massStorageError = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK;
                            bestScore = score;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Determine the reason explaining why a photo capture cannot be performed
     * @return Reason explaining why a photo capture cannot be performed
     */
    private eARMEDIACONTROLLER_ERROR guessFailureReason ()
    {
        boolean mediaError = false;
        boolean lowBattery = false;
        
        // The reason starts at OK so each detected cause can tell whether another cause was
        // already found.
        eARMEDIACONTROLLER_ERROR reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK;
        
        if (this.deviceController == null)
        {
            reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_NOTREADY;
        }
        else
        {
            ARBundle notififDict = deviceController.getNotificationDictionary();
            
            if (notififDict.containsKey("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification"))
            {
                Bundle alertState = notififDict.getBundle("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification");
                
                if (alertState.containsKey("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotificationStateKey"))
                {
                    // The alert state is read as an int and mapped to the piloting alert enum;
                    // only the low and critical battery values count here.
                    ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM newAlertState = ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue(alertState.getInt("JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotificationStateKey"));
                
                    switch (newAlertState)
                    {
                        case ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_LOW_BATTERY:
                        case ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CRITICAL_BATTERY:
                            lowBattery = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            
            // Any storage error counts as a media error, including the initial not-ready value
            // before the first storage scan.
            if (massStorageError != eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK)
            {
            	mediaError = true;
            }
            
            if (mediaError)
            {
				if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK)
				{
					reason = massStorageError;
				}
				else
				{
					reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
				}
            }
            
            // Low battery alone gives LOWBATTERY. Combined with a media error, such as a full
            // storage, the result becomes UNKNOWN.
            if (lowBattery)
            {
				if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK)
				{
					reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_LOWBATTERY;
				}
				else
				{
					reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
				}
            }
            
            // The method never returns OK: with no recognized cause, the reason is UNKNOWN.
            if (reason == eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_OK)
            {
                reason = eARMEDIACONTROLLER_ERROR.ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN;
            }
        }
        
        return reason;
    }



    /**
     * Non-null exactly while the broadcast receiver is registered; while it is null, every request
     * goes to not-ready.
     */
    private JumpingSumoDeviceController deviceController;
    
    private Integer currentMassStorageId_;
    /**
     * Holds the result of the last storage scan: OK, NOSTORAGEMEDIA, STORAGEMEDIAFULL, or the
     * initial NOTREADY.
     */
    private eARMEDIACONTROLLER_ERROR massStorageError;
    
    //Broadcast receiver
    private NotificationDictionaryReceiver notificationDictionaryReceiver;
    
    //Context
    private Context context;
}
