/*
 * Turns state reports decoded from the Jumping Sumo link into Android local broadcasts, and
 * encodes outgoing commands for the network layer. Once registerARCommandsListener has made this
 * object the ARCommand listener, each of the 22 state callbacks packs its fields into a Bundle. It
 * stores that Bundle in the inherited notificationDictionary under the notification's name,
 * broadcasts a "DeviceControllerNotificationDictionaryChanged" intent holding just that entry, and
 * then broadcasts a cached Intent named after the notification. The cache is built in initialize
 * and must exist before any callback runs. The send methods go the other way: each encodes one
 * ARCommand, hands it to the inherited sendData and reports whether it went out. Subclasses supply
 * the controller loop, state and start/stop.
 */
package com.renrinix.freeflight3.devicecontrollers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMODEBUG_ANIMATION_PLAYANIMATION_ID_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPLOADCHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_JUMP_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_SIMPLEANIMATION_ID_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGSSTATE_THEMECHANGED_THEME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_MEDIASTREAMINGSTATE_VIDEOENABLECHANGED_ENABLED_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_NETWORK_WIFISCAN_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_POSTURECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTDELETECHANGED_RESULTCODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTUPLOADCHANGED_RESULTCODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoAnimationsStateJumpLoadChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoAudioSettingsStateMasterVolumeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoAudioSettingsStateThemeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoDebugUserScriptStateUserScriptParsedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoMediaRecordStatePictureStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoMediaRecordStateVideoStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoMediaStreamingStateVideoEnableChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoNetworkSettingsStateWifiSelectionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoNetworkStateAllWifiAuthChannelChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoNetworkStateAllWifiScanChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoNetworkStateLinkQualityChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoNetworkStateWifiAuthChannelListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoNetworkStateWifiScanListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoPilotingStateAlertStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoPilotingStatePostureChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoRoadPlanStatePlayScriptChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoRoadPlanStateScriptDeleteChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoRoadPlanStateScriptMetadataListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoRoadPlanStateScriptUploadChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoSettingsStateProductGPSVersionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandJumpingSumoSpeedSettingsStateOutdoorChangedListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.devicecontrollers.ARNetworkConfig;
import com.renrinix.controller.devicecontrollers.DEVICE_CONTROLLER_STATE_ENUM;
import com.renrinix.controller.devicecontrollers.DeviceController;

import java.util.HashMap;

/**
 * Abstract base that listens for 22 Jumping Sumo state commands and offers one protected send
 * helper per outgoing command. A concrete controller extends it and supplies controllerLoop,
 * getState, start and stop, which are the four abstract methods at the end. Each implemented
 * listener interface has one callback below, and each callback reads the intent cache field. A new
 * state command therefore needs four changes: the interface here, the register and unregister
 * calls, a cache entry, and a callback method.
 */
public abstract class JumpingSumoDeviceControllerAndLibARCommands extends DeviceController implements ARCommandJumpingSumoPilotingStatePostureChangedListener, ARCommandJumpingSumoPilotingStateAlertStateChangedListener, ARCommandJumpingSumoAnimationsStateJumpLoadChangedListener, ARCommandJumpingSumoSettingsStateProductGPSVersionChangedListener, ARCommandJumpingSumoMediaRecordStatePictureStateChangedListener, ARCommandJumpingSumoMediaRecordStateVideoStateChangedListener, ARCommandJumpingSumoNetworkSettingsStateWifiSelectionChangedListener, ARCommandJumpingSumoNetworkStateWifiScanListChangedListener, ARCommandJumpingSumoNetworkStateAllWifiScanChangedListener, ARCommandJumpingSumoNetworkStateWifiAuthChannelListChangedListener, ARCommandJumpingSumoNetworkStateAllWifiAuthChannelChangedListener, ARCommandJumpingSumoNetworkStateLinkQualityChangedListener, ARCommandJumpingSumoAudioSettingsStateMasterVolumeChangedListener, ARCommandJumpingSumoAudioSettingsStateThemeChangedListener, ARCommandJumpingSumoRoadPlanStateScriptMetadataListChangedListener, ARCommandJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener, ARCommandJumpingSumoRoadPlanStateScriptUploadChangedListener, ARCommandJumpingSumoRoadPlanStateScriptDeleteChangedListener, ARCommandJumpingSumoRoadPlanStatePlayScriptChangedListener, ARCommandJumpingSumoSpeedSettingsStateOutdoorChangedListener, ARCommandJumpingSumoMediaStreamingStateVideoEnableChangedListener, ARCommandJumpingSumoDebugUserScriptStateUserScriptParsedListener{
	
    /**
     * Log tag used by every send helper when it reports, through ARSALPrint.e, that a command
     * could not be encoded or sent.
     */
    private static final String JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG = "JumpingSumoDeviceControllerAndLibARCommands";
    
    // Mapping from a command key to an intent
	private HashMap<String, Intent> jumpingSumoDeviceControllerAndLibARCommandsIntentCache;
	
    /**
     * Extends the base initialization with this class's intent cache. The base setup runs first
     * and the cache is built second, so by the time initialize returns, every notification name
     * has its Intent ready for the callbacks.
     */
    @Override
	protected void initialize(ARNetworkConfig netConfig, ARDiscoveryDeviceService service, double interval) {
		// Runs the inherited setup with the same network config, discovery service and interval,
		// unchanged, before anything specific to this class is created.
		super.initialize(netConfig, service, interval);

		// Builds the map from notification name to Intent. Every callback below fetches its Intent
		// from this map and calls putExtras or sendBroadcast on it, so a callback running before
		// this line would find no map to read.
		initJumpingSumoDeviceControllerAndLibARCommandsIntents();
	}
	
	/**
	 * Makes this object the receiver for all 22 Jumping Sumo state commands, after the base class
	 * has registered its own listeners. Each setter is called on the ARCommand class itself rather
	 * than on an instance. This list must stay in step with the implemented interfaces and with
	 * unregisterARCommandsListener, or a callback either never fires or keeps firing after
	 * teardown.
	 */
	@Override
	protected void registerARCommandsListener()
	{
		// The base registration runs before the Jumping Sumo ones, which mirrors the order used in
		// unregisterARCommandsListener.
		super.registerARCommandsListener();
		// Set the ARCommandListener to the ARCommand callback will be called on the given object
		ARCommand.setJumpingSumoPilotingStatePostureChangedListener(this);
		ARCommand.setJumpingSumoPilotingStateAlertStateChangedListener(this);
		ARCommand.setJumpingSumoAnimationsStateJumpLoadChangedListener(this);
		ARCommand.setJumpingSumoSettingsStateProductGPSVersionChangedListener(this);
		ARCommand.setJumpingSumoMediaRecordStatePictureStateChangedListener(this);
		ARCommand.setJumpingSumoMediaRecordStateVideoStateChangedListener(this);
		ARCommand.setJumpingSumoNetworkSettingsStateWifiSelectionChangedListener(this);
		// The scan-list, auth-channel-list and script-metadata-list registrations feed the three
		// callbacks that merge each report into a stored list instead of replacing the previous
		// value.
		ARCommand.setJumpingSumoNetworkStateWifiScanListChangedListener(this);
		ARCommand.setJumpingSumoNetworkStateAllWifiScanChangedListener(this);
		ARCommand.setJumpingSumoNetworkStateWifiAuthChannelListChangedListener(this);
		ARCommand.setJumpingSumoNetworkStateAllWifiAuthChannelChangedListener(this);
		ARCommand.setJumpingSumoNetworkStateLinkQualityChangedListener(this);
		ARCommand.setJumpingSumoAudioSettingsStateMasterVolumeChangedListener(this);
		ARCommand.setJumpingSumoAudioSettingsStateThemeChangedListener(this);
		ARCommand.setJumpingSumoRoadPlanStateScriptMetadataListChangedListener(this);
		ARCommand.setJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener(this);
		ARCommand.setJumpingSumoRoadPlanStateScriptUploadChangedListener(this);
		ARCommand.setJumpingSumoRoadPlanStateScriptDeleteChangedListener(this);
		ARCommand.setJumpingSumoRoadPlanStatePlayScriptChangedListener(this);
		ARCommand.setJumpingSumoSpeedSettingsStateOutdoorChangedListener(this);
		ARCommand.setJumpingSumoMediaStreamingStateVideoEnableChangedListener(this);
		// The user-script-parsed listener is the only Debug-group state command registered here.
		// Its callback publishes under a notification name spelled UserScriptState rather than
		// Debug.
		ARCommand.setJumpingSumoDebugUserScriptStateUserScriptParsedListener(this);
	}
	
	/**
	 * Clears the same 22 listeners that registerARCommandsListener set, by passing null to each
	 * setter, after the base class has cleared its own. Any listener added to the register list
	 * needs a matching null here.
	 */
	@Override
	protected void unregisterARCommandsListener()
	{
		// The inherited listeners are removed first, and then each Jumping Sumo setter is given
		// null.
		super.unregisterARCommandsListener();
		// Set the ARCommandListener to null, no callback will be called
		ARCommand.setJumpingSumoPilotingStatePostureChangedListener(null);
		ARCommand.setJumpingSumoPilotingStateAlertStateChangedListener(null);
		ARCommand.setJumpingSumoAnimationsStateJumpLoadChangedListener(null);
		ARCommand.setJumpingSumoSettingsStateProductGPSVersionChangedListener(null);
		ARCommand.setJumpingSumoMediaRecordStatePictureStateChangedListener(null);
		ARCommand.setJumpingSumoMediaRecordStateVideoStateChangedListener(null);
		ARCommand.setJumpingSumoNetworkSettingsStateWifiSelectionChangedListener(null);
		ARCommand.setJumpingSumoNetworkStateWifiScanListChangedListener(null);
		ARCommand.setJumpingSumoNetworkStateAllWifiScanChangedListener(null);
		ARCommand.setJumpingSumoNetworkStateWifiAuthChannelListChangedListener(null);
		ARCommand.setJumpingSumoNetworkStateAllWifiAuthChannelChangedListener(null);
		ARCommand.setJumpingSumoNetworkStateLinkQualityChangedListener(null);
		ARCommand.setJumpingSumoAudioSettingsStateMasterVolumeChangedListener(null);
		ARCommand.setJumpingSumoAudioSettingsStateThemeChangedListener(null);
		ARCommand.setJumpingSumoRoadPlanStateScriptMetadataListChangedListener(null);
		ARCommand.setJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener(null);
		ARCommand.setJumpingSumoRoadPlanStateScriptUploadChangedListener(null);
		ARCommand.setJumpingSumoRoadPlanStateScriptDeleteChangedListener(null);
		ARCommand.setJumpingSumoRoadPlanStatePlayScriptChangedListener(null);
		ARCommand.setJumpingSumoSpeedSettingsStateOutdoorChangedListener(null);
		ARCommand.setJumpingSumoMediaStreamingStateVideoEnableChangedListener(null);
		ARCommand.setJumpingSumoDebugUserScriptStateUserScriptParsedListener(null);
	}
	
	/**
	 * Fills the cache with one Intent per notification name. Each Intent's action is the same
	 * string as its key, so a receiver can filter on that name. The 22 entries match the 22
	 * callbacks one for one. Each Intent object is created once here and reused by every later
	 * broadcast of that notification.
	 */
	private void initJumpingSumoDeviceControllerAndLibARCommandsIntents()
	{
		// Creates a new map each time initialization runs, so Intents, and any extras merged into
		// them, from an earlier run are dropped. The initial capacity of 22 equals the number of
		// entries put below.
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache = new HashMap<String, Intent>(22);
		
		// Each entry uses the notification constant both as the map key and as the Intent action.
		// A lookup with any other string returns null from HashMap.get.
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerPilotingStatePostureChangedNotification, new Intent(JumpingSumoDeviceControllerPilotingStatePostureChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification, new Intent(JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotification, new Intent(JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification, new Intent(JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification, new Intent(JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification, new Intent(JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification, new Intent(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification, new Intent(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification));
		// The two "All…Changed" entries, this one and the auth-channel one, back callbacks that
		// broadcast their Intent without adding extras, so these Intents carry only their action.
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerNetworkStateAllWifiScanChangedNotification, new Intent(JumpingSumoDeviceControllerNetworkStateAllWifiScanChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification, new Intent(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerNetworkStateAllWifiAuthChannelChangedNotification, new Intent(JumpingSumoDeviceControllerNetworkStateAllWifiAuthChannelChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotification, new Intent(JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification, new Intent(JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification, new Intent(JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification, new Intent(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification, new Intent(JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification, new Intent(JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotification, new Intent(JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification, new Intent(JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification, new Intent(JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification));
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotification, new Intent(JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotification));
		// The key uses the UserScriptState name, which is the same constant that
		// onJumpingSumoDebugUserScriptStateUserScriptParsedUpdate looks up.
		jumpingSumoDeviceControllerAndLibARCommandsIntentCache.put(JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotification, new Intent(JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotification));
	}
	
	/**
	 * Returns the shared cached Intent for a notification name, or null when the name is not one
	 * of the 22 put in the cache. The caller gets the same object the callbacks broadcast, so any
	 * extras it adds will also go out on later broadcasts of that notification.
	 */
	protected Intent getJumpingSumoDeviceControllerAndLibARCommandsIntent(String key)
	{
		// Plain HashMap lookup. If called before initialize has built the cache, the field is
		// still unset and the lookup cannot complete.
		return jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(key);
	}
	
	/**
	 * Notification names come first, each followed by the keys of its fields. Every constant's
	 * value equals its own identifier. A name is used three ways: as the Intent action, as the
	 * cache key, and as the key in notificationDictionary and the dictionary-change extras. A
	 * "…Key" constant names one field inside that notification's Bundle.
	 */
	public static final String JumpingSumoDeviceControllerPilotingStatePostureChangedNotification = "JumpingSumoDeviceControllerPilotingStatePostureChangedNotification";
	/**
	 * Holds the posture state as an int taken from the enum's getValue, so receivers must read it
	 * with getInt.
	 */
	public static final String JumpingSumoDeviceControllerPilotingStatePostureChangedNotificationStateKey = "JumpingSumoDeviceControllerPilotingStatePostureChangedNotificationStateKey";
	public static final String JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification = "JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification";
	/**
	 * Holds the alert state as an int from getValue, stored the same way as the posture state.
	 */
	public static final String JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotificationStateKey = "JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotificationStateKey";
	public static final String JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotification = "JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotification";
	/**
	 * Holds the jump-load state as an int from getValue.
	 */
	public static final String JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotificationStateKey = "JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotificationStateKey";
	public static final String JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification = "JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification";
	/**
	 * Holds the software string and, on the next key, the hardware string, both exactly as
	 * received, with no parsing.
	 */
	public static final String JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey = "JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey";
	public static final String JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey = "JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey";
	public static final String JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification = "JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification";
	/**
	 * The picture state's fields are both stored as bytes, state included, unlike the video state,
	 * which stores its state as an int.
	 */
	public static final String JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey = "JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey";
	public static final String JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey = "JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey";
	public static final String JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification = "JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification";
	/**
	 * The video state here is an int from getValue, while the mass-storage id beside it is a byte.
	 */
	public static final String JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotificationStateKey = "JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotificationStateKey";
	public static final String JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotificationMass_storage_idKey = "JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotificationMass_storage_idKey";
	public static final String JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification = "JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification";
	/**
	 * The Wi-Fi selection type and band are ints from getValue, and the channel on the following
	 * key is a byte.
	 */
	public static final String JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey = "JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey";
	public static final String JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey = "JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey";
	public static final String JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey = "JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey";
	/**
	 * This notification's stored value is a list Bundle keyed by SSID, not a single record. The
	 * four keys below name fields inside each per-network entry.
	 */
	public static final String JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification = "JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification";
	public static final String JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey = "JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey";
	/**
	 * The RSSI is stored with putShort, so it must be read back with getShort. A getInt or getByte
	 * on this key does not return the value.
	 */
	public static final String JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey = "JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey";
	public static final String JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationBandKey = "JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationBandKey";
	public static final String JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey = "JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey";
	/**
	 * A notification with no field keys. Its Bundle is always empty.
	 */
	public static final String JumpingSumoDeviceControllerNetworkStateAllWifiScanChangedNotification = "JumpingSumoDeviceControllerNetworkStateAllWifiScanChangedNotification";
	/**
	 * This is also a list notification. Its entries are keyed by band and channel, and each entry
	 * holds the three fields named below.
	 */
	public static final String JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification = "JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification";
	public static final String JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey = "JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey";
	public static final String JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey = "JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey";
	/**
	 * Stored as a byte with putByte. Receivers read it with getByte.
	 */
	public static final String JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationIn_or_outKey = "JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationIn_or_outKey";
	/**
	 * A notification with no field keys, like the scan-list counterpart above.
	 */
	public static final String JumpingSumoDeviceControllerNetworkStateAllWifiAuthChannelChangedNotification = "JumpingSumoDeviceControllerNetworkStateAllWifiAuthChannelChangedNotification";
	public static final String JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotification = "JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotification";
	/**
	 * Link quality is a single byte. Every report replaces the previous one.
	 */
	public static final String JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotificationQualityKey = "JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotificationQualityKey";
	public static final String JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification = "JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification";
	/**
	 * The master volume is a single byte, passed through exactly as received.
	 */
	public static final String JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotificationVolumeKey = "JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotificationVolumeKey";
	public static final String JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification = "JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification";
	/**
	 * The audio theme is an int from the enum's getValue.
	 */
	public static final String JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotificationThemeKey = "JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotificationThemeKey";
	/**
	 * This list notification is keyed by each script's uuid. The five keys below are the fields of
	 * one script's entry.
	 */
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification = "JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification";
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationUuidKey = "JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationUuidKey";
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationVersionKey = "JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationVersionKey";
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationProductKey = "JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationProductKey";
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationNameKey = "JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationNameKey";
	/**
	 * lastModified is stored with putLong and must be read back with getLong.
	 */
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationLastModifiedKey = "JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationLastModifiedKey";
	/**
	 * A notification with no field keys. It sits alongside the metadata list without changing it.
	 */
	public static final String JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification = "JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification";
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification = "JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification";
	/**
	 * The upload, delete and play result codes are each an int from their own enum's getValue,
	 * under separate keys.
	 */
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotificationResultCodeKey = "JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotificationResultCodeKey";
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotification = "JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotification";
	public static final String JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotificationResultCodeKey = "JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotificationResultCodeKey";
	public static final String JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification = "JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification";
	public static final String JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotificationResultCodeKey = "JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotificationResultCodeKey";
	public static final String JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification = "JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification";
	/**
	 * The outdoor setting is a raw byte.
	 */
	public static final String JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotificationOutdoorKey = "JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotificationOutdoorKey";
	public static final String JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotification = "JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotification";
	/**
	 * The streaming enable state is an int from getValue, although the matching send helper takes
	 * a byte.
	 */
	public static final String JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotificationEnabledKey = "JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotificationEnabledKey";
	public static final String JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotification = "JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotification";
	/**
	 * success is a byte and, on the next key, message is a String. Both belong to the
	 * user-script-parsed notification.
	 */
	public static final String JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotificationSuccessKey = "JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotificationSuccessKey";
	public static final String JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotificationMessageKey = "JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotificationMessageKey";
	
	/**
	 * Publishes a posture change. Each single-value callback follows the same steps. It builds a
	 * Bundle of fields and stores it in notificationDictionary under the notification name,
	 * replacing any earlier value. It then broadcasts a new dictionary-change Intent holding only
	 * that entry, and finally the cached per-notification Intent with the fields merged in. The
	 * two broadcasts are queued in that order.
	 */
	@Override
	public void onJumpingSumoPilotingStatePostureChangedUpdate(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_POSTURECHANGED_STATE_ENUM state)
	{
		// updateDictionary carries just this one entry to dictionary-change listeners, so they
		// receive a delta rather than the whole dictionary. notificationBundle holds the decoded
		// fields.
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// Stores the enum's numeric value rather than the enum object, which keeps the Bundle to
		// primitive types. For example, a state whose getValue returns 2 is read back by getInt as
		// 2.
		notificationBundle.putInt(JumpingSumoDeviceControllerPilotingStatePostureChangedNotificationStateKey, state.getValue());
		
		// The same Bundle object goes into the delta and into the stored dictionary. The stored
		// copy keeps only the latest posture, with no history.
		updateDictionary.putBundle(JumpingSumoDeviceControllerPilotingStatePostureChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerPilotingStatePostureChangedNotification, notificationBundle);
		
		// A new Intent is created for every call. The action string is written out here instead of
		// being held in a constant, so any receiver must match this exact spelling.
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		// Uses LocalBroadcastManager, so the Intent reaches only receivers registered through it
		// in this app's process. It does not go to other apps.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		// Fetches the shared cached Intent for this notification. It comes from the cache filled
		// by initJumpingSumoDeviceControllerAndLibARCommandsIntents.
		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerPilotingStatePostureChangedNotification);
		// putExtras merges into the extras already on the reused Intent. The state key is the same
		// on every call, so the new value overwrites the old one rather than adding a second
		// entry.
		intent.putExtras(notificationBundle);
		// Sent after the dictionary has been updated, so a receiver that reacts to this Intent by
		// reading notificationDictionary sees the new posture.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes an alert-state change with the same single-value steps as the posture callback.
	 * The one field is the enum's int value.
	 */
	@Override
	public void onJumpingSumoPilotingStateAlertStateChangedUpdate(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The alert state's getValue result is stored as an int under the alert-state key.
		notificationBundle.putInt(JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotificationStateKey, state.getValue());
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification, notificationBundle);
		// Replaces the previous alert state in the stored dictionary. Only the latest one is kept.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		// The cached alert Intent is reused, and each call overwrites its single state extra.
		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerPilotingStateAlertStateChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes a jump-load state change with the single-value steps. The state is stored as the
	 * int from getValue.
	 */
	@Override
	public void onJumpingSumoAnimationsStateJumpLoadChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPLOADCHANGED_STATE_ENUM state)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The jump-load state is stored as an int and read back with getInt.
		notificationBundle.putInt(JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotificationStateKey, state.getValue());
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotification, notificationBundle);
		// The stored jump-load entry is replaced on each report.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerAnimationsStateJumpLoadChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes the GPS software and hardware version strings. Both go into one Bundle under
	 * separate keys, and that Bundle replaces the previous one.
	 */
	@Override
	public void onJumpingSumoSettingsStateProductGPSVersionChangedUpdate(String software, String hardware)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// Strings are stored exactly as received. A null argument is stored as a null value for
		// its key.
		notificationBundle.putString(JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey, software);
		notificationBundle.putString(JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey, hardware);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification, notificationBundle);
		// The stored entry always holds the software and hardware strings as a pair, both from the
		// same report.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerSettingsStateProductGPSVersionChangedNotification);
		// Both string extras are overwritten on the reused Intent at every report.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes a picture state change. Both arguments arrive as raw bytes and are stored as
	 * bytes, without any enum conversion.
	 */
	@Override
	public void onJumpingSumoMediaRecordStatePictureStateChangedUpdate(byte state, byte mass_storage_id)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The state and the mass-storage id are both stored with putByte. Readers need getByte for
		// each of them.
		notificationBundle.putByte(JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey, state);
		notificationBundle.putByte(JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey, mass_storage_id);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification, notificationBundle);
		// Replaces the stored picture-state entry, so only the latest state and mass-storage id
		// remain.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerMediaRecordStatePictureStateChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes a video recording state change. The state is an enum converted to int, and the
	 * mass-storage id stays a byte.
	 */
	@Override
	public void onJumpingSumoMediaRecordStateVideoStateChangedUpdate(ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM state, byte mass_storage_id)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The state is stored as the int from getValue, beside a byte id under the next key.
		// Readers must use getInt for the first and getByte for the second.
		notificationBundle.putInt(JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotificationStateKey, state.getValue());
		notificationBundle.putByte(JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotificationMass_storage_idKey, mass_storage_id);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification, notificationBundle);
		// Replaces the stored video-state entry with this report.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerMediaRecordStateVideoStateChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes the current Wi-Fi selection as three fields: type and band as ints from getValue,
	 * and channel as a raw byte.
	 */
	@Override
	public void onJumpingSumoNetworkSettingsStateWifiSelectionChangedUpdate(ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM type, ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM band, byte channel)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The type and band enums are each reduced to their getValue int before they are stored.
		notificationBundle.putInt(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey, type.getValue());
		notificationBundle.putInt(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey, band.getValue());
		// A Java byte holds -128 to 127. A receiver that wants an unsigned channel number must
		// widen it with & 0xFF; for example, a stored -107 reads as 149.
		notificationBundle.putByte(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey, channel);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification, notificationBundle);
		// A single selection is kept. Each report replaces the previous type, band and channel
		// together.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerNetworkSettingsStateWifiSelectionChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Adds one scanned network to a growing list instead of replacing a single value. Each report
	 * becomes a four-field Bundle. That Bundle is put into the stored list Bundle under the SSID,
	 * and the whole list is then re-stored and broadcast.
	 */
	@Override
	public void onJumpingSumoNetworkStateWifiScanListChangedUpdate(String ssid, short rssi, ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM band, byte channel)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Will point at the accumulated list, which is either the one already stored or a new
		// empty Bundle.
		Bundle listDictionary;
		

		// The per-network entry holds the SSID, the RSSI as a short, the band as an int from
		// getValue, and the channel as a byte.
		notificationBundle.putString(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey, ssid);
		notificationBundle.putShort(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey, rssi);
		notificationBundle.putInt(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationBandKey, band.getValue());
		notificationBundle.putByte(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey, channel);
		
		// Reads the list built by earlier reports. Bundle.getBundle returns null when nothing is
		// stored under this name yet, which is the case for the first scan result.
		listDictionary = notificationDictionary.getBundle(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification);
		
		// On the first report there is no stored list, so a new Bundle is started. Later reports
		// reuse and extend the stored one in place.
		if (listDictionary == null)
		{
			listDictionary = new Bundle();
		}
		
		// Formatting with %s gives the SSID text itself, or "null" for a null SSID. Reports for
		// "A", "B", then "A" again leave two entries, with the second "A" report replacing the
		// first. Two networks that share an SSID therefore keep only the latest one.
		listDictionary.putBundle(String.format("%s", ssid), notificationBundle);

		// From here on the variable holds the list. Both the dictionary entry and the extras below
		// carry every network collected so far, each under its own SSID key.
		notificationBundle = listDictionary;
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification, notificationBundle);
		// Re-stores the same list object that was read above. The stored list is modified in
		// place, and this put keeps the dictionary mapping pointing at it.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerNetworkStateWifiScanListChangedNotification);
		// Each SSID becomes a top-level extra on the reused cached Intent. Extras from earlier
		// calls stay on it, and a repeated SSID overwrites its own key.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Publishes that the all-scan notification arrived. An empty Bundle is stored under its name,
	 * and the cached Intent is broadcast without adding extras. The scan list stored by the
	 * previous callback is not touched here.
	 */
	@Override
	public void onJumpingSumoNetworkStateAllWifiScanChangedUpdate()
	{
		Bundle updateDictionary = new Bundle();
		// Empty on purpose. This notification has no fields, and the entry only records that it
		// arrived.
		Bundle notificationBundle = new Bundle();

		
		updateDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateAllWifiScanChangedNotification, notificationBundle);
		// Stores the empty Bundle under its own name. The scan-list entry stays under its separate
		// name.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateAllWifiScanChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		// The cached Intent is broadcast as it is. initialize gives it only an action, and nothing
		// here adds extras, so it carries just the notification name.
		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerNetworkStateAllWifiScanChangedNotification);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * This adds one authorized-channel report to the stored list. The band is stored as an
	 * int, and the channel and in_or_out as signed bytes.
	 */
	@Override
	public void onJumpingSumoNetworkStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out)
	{
		// The delta Bundle for dictionary-change listeners. As in the scan-list callback, it will
		// end up holding the whole list.
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		Bundle listDictionary;

		// The band is reduced to its getValue int for the field, even though the list key below is
		// built from the enum's string form.
		notificationBundle.putInt(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey, band.getValue());
		notificationBundle.putByte(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey, channel);
		notificationBundle.putByte(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotificationIn_or_outKey, in_or_out);
		
		// This uses the same accumulation as the scan list. The stored value is a Bundle of
		// per-band-and-channel Bundles, each holding the band, channel and in_or_out keys.
		listDictionary = notificationDictionary.getBundle(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification);
		
		// The first authorized-channel report starts an empty list. Later reports extend the list
		// that is already stored.
		if (listDictionary == null)
		{
			listDictionary = new Bundle();
		}
		
		// The key is the band's string form through %s, which is the enum's toString() result, not
		// the int stored under the band key, followed by the channel. Only a report for the same
		// band and channel replaces an earlier one, so each band keeps all its channels.
		listDictionary.putBundle(String.format("%s_%d", band, channel), notificationBundle);

		// Both broadcasts below carry the whole list, not only this report.
		notificationBundle = listDictionary;
		
		// The delta sent to dictionary-change listeners therefore holds every band and channel
		// entry collected so far.
		updateDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerNetworkStateWifiAuthChannelListChangedNotification);
		// Each band_channel key becomes a top-level extra on the reused cached Intent. Keys from
		// earlier reports stay on it.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * This notification carries no fields and leaves the stored list untouched. The
	 * cached intent is broadcast without extras.
	 */
	@Override
	public void onJumpingSumoNetworkStateAllWifiAuthChannelChangedUpdate()
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		
		// Records the notification's arrival with an empty Bundle under its own name. It sits
		// beside the channel list stored under a different name.
		updateDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateAllWifiAuthChannelChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateAllWifiAuthChannelChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		// The cached Intent has only its action, because initialize gives it no extras and this
		// method adds none.
		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerNetworkStateAllWifiAuthChannelChangedNotification);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Publishes the link quality as one byte. Each report replaces the stored value and overwrites
	 * the single extra on the cached Intent.
	 */
	@Override
	public void onJumpingSumoNetworkStateLinkQualityChangedUpdate(byte quality)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The quality byte is passed through unchanged and is read back with getByte.
		notificationBundle.putByte(JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotificationQualityKey, quality);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerNetworkStateLinkQualityChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes the master volume as one byte, passed through exactly as received. Each report
	 * replaces the previous value.
	 */
	@Override
	public void onJumpingSumoAudioSettingsStateMasterVolumeChangedUpdate(byte volume)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The volume is stored with putByte. A receiver wanting a 0 to 255 reading would widen it
		// with & 0xFF.
		notificationBundle.putByte(JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotificationVolumeKey, volume);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerAudioSettingsStateMasterVolumeChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes the audio theme as the int from getValue. Each report replaces the previous value.
	 */
	@Override
	public void onJumpingSumoAudioSettingsStateThemeChangedUpdate(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGSSTATE_THEMECHANGED_THEME_ENUM theme)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// Only the numeric value is stored. Receivers compare it against the enum's numbers rather
		// than enum constants.
		notificationBundle.putInt(JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotificationThemeKey, theme.getValue());
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerAudioSettingsStateThemeChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Adds one script's metadata to a list keyed by uuid. Each report becomes a five-field Bundle:
	 * uuid, name and product as Strings, version as a byte and lastModified as a long. It is put
	 * into the stored list, and the whole list is re-stored and broadcast.
	 */
	@Override
	public void onJumpingSumoRoadPlanStateScriptMetadataListChangedUpdate(String uuid, byte version, String product, String name, long lastModified)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		Bundle listDictionary;

		// The uuid is stored both inside the entry and, below, as the entry's key in the list.
		notificationBundle.putString(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationUuidKey, uuid);
		notificationBundle.putByte(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationVersionKey, version);
		notificationBundle.putString(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationProductKey, product);
		notificationBundle.putString(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationNameKey, name);
		notificationBundle.putLong(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationLastModifiedKey, lastModified);
		
		// The list built by earlier metadata reports. It is null until the first one arrives.
		listDictionary = notificationDictionary.getBundle(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification);
		
		// The first report starts an empty list, and later ones add to the stored list in place.
		if (listDictionary == null)
		{
			listDictionary = new Bundle();
		}
		
		// %s leaves the uuid text unchanged, and a null uuid becomes "null". A second report with
		// the same uuid replaces that script's entry, so each uuid keeps only its latest metadata.
		listDictionary.putBundle(String.format("%s", uuid), notificationBundle);

		// From this point the broadcasts carry every script collected so far, not only this one.
		notificationBundle = listDictionary;
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification, notificationBundle);
		// Re-stores the list object that was just extended, keeping it under the metadata-list
		// name.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification);
		// Each uuid becomes a top-level extra on the reused cached Intent, whose earlier keys
		// remain.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Publishes that the all-scripts notification arrived. An empty Bundle is stored and the
	 * cached Intent is broadcast without extras. The script metadata list is left as it was.
	 */
	@Override
	public void onJumpingSumoRoadPlanStateAllScriptsMetadataChangedUpdate()
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		
		updateDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification, notificationBundle);
		// Stored under its own name, so the metadata list under the other name is not touched.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		// Broadcast without putExtras, so the Intent carries only its action name.
		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Publishes the result of a script upload as the int from the result-code enum. Each report
	 * replaces the previous one.
	 */
	@Override
	public void onJumpingSumoRoadPlanStateScriptUploadChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTUPLOADCHANGED_RESULTCODE_ENUM resultCode)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The result code is stored as a plain int. Receivers compare it against the enum's
		// numeric values.
		notificationBundle.putInt(JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotificationResultCodeKey, resultCode.getValue());
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes the result of a script delete as an int result code, following the same
	 * single-value steps as the upload result.
	 */
	@Override
	public void onJumpingSumoRoadPlanStateScriptDeleteChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTDELETECHANGED_RESULTCODE_ENUM resultCode)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The delete result is an int from its own enum, under its own key. It is kept apart from
		// the upload and play results.
		notificationBundle.putInt(JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotificationResultCodeKey, resultCode.getValue());
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerRoadPlanStateScriptDeleteChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes the result of a play-script request as an int result code. Each report replaces
	 * the previous one.
	 */
	@Override
	public void onJumpingSumoRoadPlanStatePlayScriptChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM resultCode)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The play result is stored under its own key, so it never overwrites the upload or delete
		// results.
		notificationBundle.putInt(JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotificationResultCodeKey, resultCode.getValue());
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes the outdoor speed setting as a raw byte. Each report replaces the previous value.
	 */
	@Override
	public void onJumpingSumoSpeedSettingsStateOutdoorChangedUpdate(byte outdoor)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// Stored with putByte exactly as received. No conversion to a boolean is done here.
		notificationBundle.putByte(JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotificationOutdoorKey, outdoor);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerSpeedSettingsStateOutdoorChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	/**
	 * Publishes whether video streaming is enabled, as the int from the enum's getValue.
	 */
	@Override
	public void onJumpingSumoMediaStreamingStateVideoEnableChangedUpdate(ARCOMMANDS_JUMPINGSUMO_MEDIASTREAMINGSTATE_VIDEOENABLECHANGED_ENABLED_ENUM enabled)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// The state is read from an enum here, but the matching send helper takes a plain byte.
		// Receivers get the enum's number through getInt.
		notificationBundle.putInt(JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotificationEnabledKey, enabled.getValue());
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotification, notificationBundle);
		notificationDictionary.putBundle(JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerMediaStreamingStateVideoEnableChangedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Publishes the outcome of parsing a user script: a success byte and a message String, stored
	 * under the UserScriptState notification name.
	 */
	@Override
	public void onJumpingSumoDebugUserScriptStateUserScriptParsedUpdate(byte success, String message)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();

		// success stays a byte, with no conversion to boolean. message is stored as received, and
		// a null message is stored as null.
		notificationBundle.putByte(JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotificationSuccessKey, success);
		notificationBundle.putString(JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotificationMessageKey, message);
		
		updateDictionary.putBundle(JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotification, notificationBundle);
		// Only the latest parse outcome is kept in the dictionary.
		notificationDictionary.putBundle(JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotification, notificationBundle);
		
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);


		Intent intent = jumpingSumoDeviceControllerAndLibARCommandsIntentCache.get(JumpingSumoDeviceControllerUserScriptStateUserScriptParsedNotification);
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}


    /**
     * Encodes a piloting command from flag, speed and turn and passes it to sendData. Each send
     * helper has the same shape. It returns true only when encoding succeeds and sendData reports
     * success. When encoding fails nothing is sent, and the result is false. Every failure writes
     * one error log line.
     */
    protected boolean JumpingSumoDeviceController_SendPilotingPCMD(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, byte flag, byte speed, byte turn)
    {
        // Starts at OK but is overwritten by the encoder's result before it is read, so this value
        // has no effect.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        // Defaults to false, so the method returns false whenever the encoding branch below is
        // skipped.
        boolean sentStatus = false;
        
        /* JumpingSumoDeviceController PCMD */
        ARCommand command = new ARCommand();
        
        // The three byte arguments are passed to the encoder exactly as given, with no range
        // checks or scaling here.
        cmdError = command.setJumpingSumoPilotingPCMD(flag, speed, turn);
        // Sending happens only when encoding reports OK. Any other generator error skips sendData
        // entirely.
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            // The buffer id, callback enum and callback data are passed through untouched. The
            // choice of buffer is left to the caller.
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            // The command is disposed once sendData has returned, whatever its result.
            command.dispose();
        }
        
        // One message covers both failure causes, an encoding error or sendData returning false,
        // so the log does not say which one happened.
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send PCMD command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a posture change from the given posture type enum. It follows the same encode, send
     * and dispose steps as the PCMD helper.
     */
    protected boolean JumpingSumoDeviceController_SendPilotingPosture(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM type)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // The enum goes straight to the encoder, and any encoding error means nothing is sent.
        cmdError = command.setJumpingSumoPilotingPosture(type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Posture command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a piloting cap offset from a float. The value is passed to the encoder unchanged,
     * with no clamping here.
     */
    protected boolean JumpingSumoDeviceController_SendPilotingAddCapOffset(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, float offset)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoPilotingAddCapOffset(offset);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            // This failure text is also used by
            // JumpingSumoDeviceController_SendAnimationAddCapOffset, so the log alone does not
            // show which of the two helpers failed.
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send AddCapOffset command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a command that takes no arguments, so only the three network parameters vary between
     * calls.
     */
    protected boolean JumpingSumoDeviceController_SendAnimationsJumpStop(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // With no arguments to check, the only encoding outcome left is the generator's own
        // status.
        cmdError = command.setJumpingSumoAnimationsJumpStop();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send JumpStop command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a no-argument jump cancel command, using the same encode, send and dispose steps.
     */
    protected boolean JumpingSumoDeviceController_SendAnimationsJumpCancel(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // Any generator status other than OK means nothing is sent, and the log reports a
        // JumpCancel failure.
        cmdError = command.setJumpingSumoAnimationsJumpCancel();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send JumpCancel command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a no-argument jump load command. Its state reports come back through
     * onJumpingSumoAnimationsStateJumpLoadChangedUpdate, which is registered above.
     */
    protected boolean JumpingSumoDeviceController_SendAnimationsJumpLoad(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // Only the generator result decides whether sendData is reached.
        cmdError = command.setJumpingSumoAnimationsJumpLoad();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send JumpLoad command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a jump using the given jump type enum, which is passed to the encoder unchanged.
     */
    protected boolean JumpingSumoDeviceController_SendAnimationsJump(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_JUMP_TYPE_ENUM type)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // The type goes straight into the encoder. There is no check here beyond the encoder's
        // status.
        cmdError = command.setJumpingSumoAnimationsJump(type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Jump command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a simple animation from its id enum. This is a different enum type from the one
     * taken by JumpingSumoDeviceController_SendAnimationPlayAnimation.
     */
    protected boolean JumpingSumoDeviceController_SendAnimationsSimpleAnimation(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_SIMPLEANIMATION_ID_ENUM id)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoAnimationsSimpleAnimation(id);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send SimpleAnimation command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a picture request for the given mass-storage id byte, using the same encode, send
     * and dispose steps.
     */
    protected boolean JumpingSumoDeviceController_SendMediaRecordPicture(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, byte mass_storage_id)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // The mass-storage id is a raw byte passed through unchanged.
        cmdError = command.setJumpingSumoMediaRecordPicture(mass_storage_id);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Picture command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a video record command from a record enum and a mass-storage id byte, in that
     * argument order.
     */
    protected boolean JumpingSumoDeviceController_SendMediaRecordVideo(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_ENUM record, byte mass_storage_id)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // The encoder takes the enum first and then the byte, matching this method's parameter
        // order.
        cmdError = command.setJumpingSumoMediaRecordVideo(record, mass_storage_id);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Video command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a Wi-Fi selection from a type enum, a band enum and a channel byte. These are the
     * outgoing counterparts of the fields published by the Wi-Fi selection callback.
     */
    protected boolean JumpingSumoDeviceController_SendNetworkSettingsWifiSelection(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // The arguments are passed as given. The channel is a signed byte, so values above 127
        // must already be in their negative byte form.
        cmdError = command.setJumpingSumoNetworkSettingsWifiSelection(type, band, channel);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send WifiSelection command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a Wi-Fi scan request for one band enum, using the same encode, send and dispose
     * steps.
     */
    protected boolean JumpingSumoDeviceController_SendNetworkWifiScan(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMO_NETWORK_WIFISCAN_BAND_ENUM band)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // Only the band is encoded. The scan-list callback above stores whatever results arrive,
        // keyed by SSID.
        cmdError = command.setJumpingSumoNetworkWifiScan(band);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send WifiScan command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a no-argument request for authorized channels. It uses the same pattern and logs
     * WifiAuthChannel on failure.
     */
    protected boolean JumpingSumoDeviceController_SendNetworkWifiAuthChannel(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoNetworkWifiAuthChannel();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send WifiAuthChannel command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a master volume byte. The value is not range-checked here before encoding.
     */
    protected boolean JumpingSumoDeviceController_SendAudioSettingsMasterVolume(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, byte volume)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // The volume byte goes to the encoder unchanged.
        cmdError = command.setJumpingSumoAudioSettingsMasterVolume(volume);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send MasterVolume command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes an audio theme from the settings theme enum. This enum type differs from the state
     * enum read in onJumpingSumoAudioSettingsStateThemeChangedUpdate.
     */
    protected boolean JumpingSumoDeviceController_SendAudioSettingsTheme(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM theme)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoAudioSettingsTheme(theme);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Theme command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a no-argument request for all script metadata, using the same encode, send and
     * dispose steps.
     */
    protected boolean JumpingSumoDeviceController_SendRoadPlanAllScriptsMetadata(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoRoadPlanAllScriptsMetadata();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send AllScriptsMetadata command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a script-uploaded command from a uuid and an md5Hash string. Both are passed as
     * given; nothing here computes or checks the hash.
     */
    protected boolean JumpingSumoDeviceController_SendRoadPlanScriptUploaded(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, String uuid, String md5Hash)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // Two strings go to the encoder in uuid then md5Hash order. Any generator error leaves
        // sentStatus false.
        cmdError = command.setJumpingSumoRoadPlanScriptUploaded(uuid, md5Hash);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send ScriptUploaded command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a delete request for the script with the given uuid string.
     */
    protected boolean JumpingSumoDeviceController_SendRoadPlanScriptDelete(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, String uuid)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoRoadPlanScriptDelete(uuid);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send ScriptDelete command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a play request for the script with the given uuid string, using the same encode,
     * send and dispose steps.
     */
    protected boolean JumpingSumoDeviceController_SendRoadPlanPlayScript(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, String uuid)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoRoadPlanPlayScript(uuid);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send PlayScript command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes the outdoor speed setting as a raw byte, the same type the outdoor state callback
     * publishes.
     */
    protected boolean JumpingSumoDeviceController_SendSpeedSettingsOutdoor(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, byte outdoor)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoSpeedSettingsOutdoor(outdoor);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Outdoor command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes the video streaming enable flag as a byte, although the matching state callback
     * reports it through an enum.
     */
    protected boolean JumpingSumoDeviceController_SendMediaStreamingVideoEnable(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, byte enable)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // The enable byte goes to the encoder unchanged.
        cmdError = command.setJumpingSumoMediaStreamingVideoEnable(enable);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send VideoEnable command.");
        }
        
        return sentStatus;
    }

    /**
     * Although its name has no Debug part, this helper encodes a Debug-group command through
     * setJumpingSumoDebugJumpSetJumpMotor, with a single speed byte.
     */
    protected boolean JumpingSumoDeviceController_SendJumpSetJumpMotor(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, byte speed)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoDebugJumpSetJumpMotor(speed);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send SetJumpMotor command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a Debug-group camera orientation command from one byte named speedIncrement, passed
     * through unchanged.
     */
    protected boolean JumpingSumoDeviceController_SendJumpSetCameraOrientation(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, byte speedIncrement)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        // Uses the Debug-group setter. A generator error logs SetCameraOrientation and returns
        // false.
        cmdError = command.setJumpingSumoDebugJumpSetCameraOrientation(speedIncrement);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send SetCameraOrientation command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a Debug-group command that carries a filename string, passed to the encoder as
     * given.
     */
    protected boolean JumpingSumoDeviceController_SendAudioPlaySoundWithName(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, String filename)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoDebugAudioPlaySoundWithName(filename);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send PlaySoundWithName command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a no-argument Debug-group command, using the same encode, send and dispose steps.
     */
    protected boolean JumpingSumoDeviceController_SendMiscDebugEvent(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoDebugMiscDebugEvent();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send DebugEvent command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a Debug-group animation from the JUMPINGSUMODEBUG id enum. This enum is separate
     * from the one used by JumpingSumoDeviceController_SendAnimationsSimpleAnimation.
     */
    protected boolean JumpingSumoDeviceController_SendAnimationPlayAnimation(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, ARCOMMANDS_JUMPINGSUMODEBUG_ANIMATION_PLAYANIMATION_ID_ENUM id)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoDebugAnimationPlayAnimation(id);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send PlayAnimation command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes the Debug-group cap offset through setJumpingSumoDebugAnimationAddCapOffset. It
     * takes the same float as the piloting version, which has its own helper above.
     */
    protected boolean JumpingSumoDeviceController_SendAnimationAddCapOffset(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData, float offset)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoDebugAnimationAddCapOffset(offset);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            // This text matches the piloting AddCapOffset helper's message, so the two failures
            // look identical in the log.
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send AddCapOffset command.");
        }
        
        return sentStatus;
    }

    /**
     * Encodes a no-argument Debug-group user-script-uploaded command. Parse results come back
     * through the user-script-parsed callback.
     */
    protected boolean JumpingSumoDeviceController_SendUserScriptUserScriptUploaded(int ackBufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM resultCallback, NetworkNotificationData resultCallbackData)
    {
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;
        
        ARCommand command = new ARCommand();
        
        cmdError = command.setJumpingSumoDebugUserScriptUserScriptUploaded();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(command, ackBufferId, resultCallback, resultCallbackData);
            command.dispose();
        }
        
        if (sentStatus == false)
        {
            ARSALPrint.e(JUMPINGSUMODEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send UserScriptUploaded command.");
        }
        
        return sentStatus;
    }

    /**
     * Left abstract for the concrete controller, which supplies the loop behavior.
     */
    @Override
    public abstract void controllerLoop();

    /**
     * Each subclass reports its own controller state through this enum.
     */
    @Override
    public abstract DEVICE_CONTROLLER_STATE_ENUM getState();

    /**
     * The subclass defines how the controller starts.
     */
    @Override
    public abstract void start();

    /**
     * The subclass defines how the controller stops.
     */
    @Override
    public abstract void stop();
}
