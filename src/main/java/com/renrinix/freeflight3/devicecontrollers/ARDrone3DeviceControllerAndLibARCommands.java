/*
 * Turns state reports from the drone command library into Android local broadcasts, and wraps
 * outgoing drone commands in small send helpers. initialize builds a cache with one Intent per
 * notification name. registerARCommandsListener then hands this object to ARCommand for 19
 * state-change callbacks, and unregisterARCommandsListener clears the same 19 slots. Each callback
 * packs its arguments into a Bundle and stores it in the shared notificationDictionary. It then
 * sends a generic dictionary-changed broadcast, followed by the cached Intent for that
 * notification. Each send helper builds one ARCommand, passes it to sendData with the caller's
 * buffer id and timeout policy, and returns whether the send succeeded, leaving state, start, stop
 * and the loop to subclasses.
 */
package com.renrinix.freeflight3.devicecontrollers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORD_VIDEO_RECORD_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3MediaRecordStatePictureStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3MediaRecordStateVideoStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3NetworkSettingsStateWifiSelectionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3NetworkStateAllWifiAuthChannelChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3NetworkStateAllWifiScanChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3NetworkStateWifiAuthChannelListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3NetworkStateWifiScanListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateAbsolutControlChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateMaxAltitudeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateMaxTiltChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateAlertStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateFlatTrimChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateFlyingStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SettingsStateProductGPSVersionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SettingsStateProductMotorVersionListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SpeedSettingsStateHullProtectionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SpeedSettingsStateOutdoorChangedListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.devicecontrollers.ARNetworkConfig;
import com.renrinix.controller.devicecontrollers.DEVICE_CONTROLLER_STATE_ENUM;
import com.renrinix.controller.devicecontrollers.DeviceController;

import java.util.HashMap;

/**
 * Implements every state listener interface so that one instance can be passed to each ARCommand
 * setter in registerARCommandsListener. Adding a notification takes five matching edits: the
 * interface here, the setter call in register, the null call in unregister, a cache entry in
 * initARDrone3DeviceControllerAndLibARCommandsIntents, and a handler with its constants.
 */
public abstract class ARDrone3DeviceControllerAndLibARCommands extends DeviceController implements ARCommandARDrone3MediaRecordStatePictureStateChangedListener, 
																									ARCommandARDrone3MediaRecordStateVideoStateChangedListener, 
																									ARCommandARDrone3PilotingStateFlatTrimChangedListener, 
																									ARCommandARDrone3PilotingStateFlyingStateChangedListener, 
																									ARCommandARDrone3PilotingStateAlertStateChangedListener, 
																									ARCommandARDrone3NetworkStateWifiScanListChangedListener, 
																									ARCommandARDrone3NetworkStateAllWifiScanChangedListener, 
																									ARCommandARDrone3NetworkStateWifiAuthChannelListChangedListener, 
																									ARCommandARDrone3NetworkStateAllWifiAuthChannelChangedListener, 
																									ARCommandARDrone3PilotingSettingsStateMaxAltitudeChangedListener, 
																									ARCommandARDrone3PilotingSettingsStateMaxTiltChangedListener, 
																									ARCommandARDrone3PilotingSettingsStateAbsolutControlChangedListener, 
																									ARCommandARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener, 
																									ARCommandARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener, 
																									ARCommandARDrone3SpeedSettingsStateHullProtectionChangedListener, 
																									ARCommandARDrone3SpeedSettingsStateOutdoorChangedListener, 
																									ARCommandARDrone3NetworkSettingsStateWifiSelectionChangedListener,
                                                                                                    ARCommandARDrone3SettingsStateProductMotorVersionListChangedListener,
                                                                                                    ARCommandARDrone3SettingsStateProductGPSVersionChangedListener
{
    // Log tag for every send helper below, so failed sends from this class show up under one name
    // in the log.
    private static final String ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG = "ARDrone3DeviceControllerAndLibARCommands";

    // Extends the base setup with this class's Intent cache. Every handler fetches its Intent from
    // that cache and calls sendBroadcast on it, so the cache has to exist before the first state
    // callback arrives.
    @Override
	protected void initialize(ARNetworkConfig netConfig, ARDiscoveryDeviceService service, double d2cTickInterval)
	{
		// The base controller is set up first with the same network config, discovery service and
		// tick interval, before anything specific to this class.
		super.initialize (netConfig, service, d2cTickInterval);
		
		// The cache is built after the base setup returns; until then the cache field is null and
		// any handler or getter call on it would throw.
		initARDrone3DeviceControllerAndLibARCommandsIntents();
	}

	// Registers this object for every ARDrone3 state callback it implements. The base registration
	// runs first, so the listeners set up by the parent class are in place before these are added.
	@Override
	protected void registerARCommandsListener ()
	{
        super.registerARCommandsListener ();

		// Each setter gets this instance, so the matching on...Update method further down receives
		// the decoded arguments of that command; the calls are made on the ARCommand class, not on
		// a command object.
		ARCommand.setARDrone3MediaRecordStatePictureStateChangedListener(this);
		
		ARCommand.setARDrone3MediaRecordStateVideoStateChangedListener(this);
		
		ARCommand.setARDrone3PilotingStateFlatTrimChangedListener(this);
		
		ARCommand.setARDrone3PilotingStateFlyingStateChangedListener(this);
		
		ARCommand.setARDrone3PilotingStateAlertStateChangedListener(this);
		
		ARCommand.setARDrone3NetworkStateWifiScanListChangedListener(this);
		
		ARCommand.setARDrone3NetworkStateAllWifiScanChangedListener(this);
		
		ARCommand.setARDrone3NetworkStateWifiAuthChannelListChangedListener(this);
		
		ARCommand.setARDrone3NetworkStateAllWifiAuthChannelChangedListener(this);
		
		ARCommand.setARDrone3PilotingSettingsStateMaxAltitudeChangedListener(this);
		
		ARCommand.setARDrone3PilotingSettingsStateMaxTiltChangedListener(this);
		
		ARCommand.setARDrone3PilotingSettingsStateAbsolutControlChangedListener(this);
		
		ARCommand.setARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener(this);
		
		ARCommand.setARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener(this);
		
		ARCommand.setARDrone3SpeedSettingsStateHullProtectionChangedListener(this);
		
		ARCommand.setARDrone3SpeedSettingsStateOutdoorChangedListener(this);
		
		ARCommand.setARDrone3NetworkSettingsStateWifiSelectionChangedListener(this);
		
		// The two product-version listeners feed handlers that keep per-item lists (motor versions
		// keyed by motor number) or a single entry (GPS version).
		ARCommand.setARDrone3SettingsStateProductMotorVersionListChangedListener(this);
		
		ARCommand.setARDrone3SettingsStateProductGPSVersionChangedListener(this);
	}
	
	// Undoes registerARCommandsListener by passing null to the same 19 setters in the same order,
	// so this controller stops receiving ARDrone3 state callbacks. Any listener added to the
	// register method needs a matching null call here, or it keeps pointing at this object.
	@Override
	protected void unregisterARCommandsListener ()
	{
        // The base listeners are cleared first, mirroring the order used when registering.
        super.unregisterARCommandsListener ();

		ARCommand.setARDrone3MediaRecordStatePictureStateChangedListener(null);
		
		ARCommand.setARDrone3MediaRecordStateVideoStateChangedListener(null);
		
		ARCommand.setARDrone3PilotingStateFlatTrimChangedListener(null);
		
		ARCommand.setARDrone3PilotingStateFlyingStateChangedListener(null);
		
		ARCommand.setARDrone3PilotingStateAlertStateChangedListener(null);
		
		ARCommand.setARDrone3NetworkStateWifiScanListChangedListener(null);
		
		ARCommand.setARDrone3NetworkStateAllWifiScanChangedListener(null);
		
		ARCommand.setARDrone3NetworkStateWifiAuthChannelListChangedListener(null);
		
		ARCommand.setARDrone3NetworkStateAllWifiAuthChannelChangedListener(null);
		
		ARCommand.setARDrone3PilotingSettingsStateMaxAltitudeChangedListener(null);
		
		ARCommand.setARDrone3PilotingSettingsStateMaxTiltChangedListener(null);
		
		ARCommand.setARDrone3PilotingSettingsStateAbsolutControlChangedListener(null);
		
		ARCommand.setARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener(null);
		
		ARCommand.setARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener(null);
		
		ARCommand.setARDrone3SpeedSettingsStateHullProtectionChangedListener(null);
		
		ARCommand.setARDrone3SpeedSettingsStateOutdoorChangedListener(null);
		
		ARCommand.setARDrone3NetworkSettingsStateWifiSelectionChangedListener(null);
		
		ARCommand.setARDrone3SettingsStateProductMotorVersionListChangedListener(null);
		
		ARCommand.setARDrone3SettingsStateProductGPSVersionChangedListener(null);
	}
	
	// Maps each notification name to one Intent whose action is that same name. It is created in
	// initARDrone3DeviceControllerAndLibARCommandsIntents, read by every handler and by the
	// protected getter, and stays null until initialize has run.
	private HashMap<String, Intent> aRDrone3DeviceControllerAndLibARCommandsIntentCache;
	
	// Creates the cache with one entry per notification constant. Each key is also passed as the
	// Intent action, so a receiver that filters on a notification constant matches the Intent
	// stored under that constant.
	private void initARDrone3DeviceControllerAndLibARCommandsIntents()
	{
		// Initial capacity 19 matches the 19 puts below; HashMap rounds it up to a 32-bucket table
		// with a resize threshold of 0.75 × 32 = 24, so all entries fit without rehashing.
		aRDrone3DeviceControllerAndLibARCommandsIntentCache = new HashMap<String, Intent>(19);
		// new Intent(String) sets only the action; extras are added later by the handler each time
		// the notification fires.
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotification, new Intent(ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotification, new Intent(ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification, new Intent(ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification, new Intent(ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification, new Intent(ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification, new Intent(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification, new Intent(ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification, new Intent(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification, new Intent(ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification, new Intent(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification, new Intent(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotification, new Intent(ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification, new Intent(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification, new Intent(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification, new Intent(ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotification, new Intent(ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification, new Intent(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification));
		
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification, new Intent(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification));
		
		// The last of 19 entries, in the same order as the listener registrations, which makes it
		// easy to check that every handler has an Intent.
		aRDrone3DeviceControllerAndLibARCommandsIntentCache.put(ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification, new Intent(ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification));
	}
	
	// Returns the cached Intent for a notification name, or null if the name was never put in the
	// map. HashMap.get hands back the stored object itself, so this is the same Intent the
	// handlers fill and broadcast.
	protected Intent getARDrone3DeviceControllerAndLibARCommandsIntent(String intendId)
	{
		// Throws if called before initialize, because the map is only created there.
		return aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(intendId);
	}

	// The notification name serves four roles: the cache key, the Intent action, the key in
	// notificationDictionary, and the key in the update dictionary of the generic broadcast.
	public static final String ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotification = "ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotification";
	
	// Keys inside the notification Bundle. Receivers read the picture state and the storage id
	// under these names with getByte, because the handler stores them as bytes.
	public static final String ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey = "ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey";
	public static final String ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey = "ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey";
	// Publishes a picture-state report. Both byte arguments are stored unchanged. The same Bundle
	// is saved in notificationDictionary and sent twice: once wrapped in the generic
	// dictionary-changed Intent, and once as the extras of the cached picture-state Intent.
	@Override
	public void onARDrone3MediaRecordStatePictureStateChangedUpdate(byte state, byte mass_storage_id)
	{
		// The update dictionary holds only this one notification, keyed by its name, so a
		// dictionary-changed receiver can tell which entry changed by the single key it finds.
		Bundle updateDictionary = new Bundle();
		// This Bundle carries the values themselves. The same object ends up in
		// notificationDictionary, in the update dictionary and in the cached Intent's extras.
		Bundle notificationBundle = new Bundle();
		notificationBundle.putByte(ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey, state);
		notificationBundle.putByte(ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey, mass_storage_id);
		// The notification is nested under its own name rather than flattened, so several
		// notifications could share one dictionary without their keys colliding.
		updateDictionary.putBundle(ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		// The generic Intent is created fresh on each call, so its extras hold only this update
		// and never keys left over from earlier reports.
		intentDicChanged.putExtras(updateDictionary);
		// Sent through LocalBroadcastManager, so it reaches only receivers registered with the
		// same application context inside this process.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerMediaRecordStatePictureStateChangedNotification);
		// putExtras merges the values into the cached Intent's existing extras. Because that
		// Intent is reused on every call, each key is overwritten with the newest value.
		intent.putExtras(notificationBundle);
		// The notification-specific broadcast goes out after the generic one, so listeners of both
		// see the same values in that order.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the video-state notification; receivers filter on it as the Intent action.
	public static final String ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotification = "ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotification";
	
	// The state key holds an int, not the enum; the storage-id key holds a raw byte.
	public static final String ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotificationStateKey = "ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotificationStateKey";
	public static final String ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotificationMass_storage_idKey = "ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotificationMass_storage_idKey";
	// Publishes a video-state report using the same three steps as the picture handler: store the
	// Bundle in notificationDictionary, send the dictionary-changed broadcast, then send the
	// cached Intent. The difference is that the state arrives as a library enum.
	@Override
	public void onARDrone3MediaRecordStateVideoStateChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM state, byte mass_storage_id)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// The enum is flattened to its getValue() int, since a Bundle cannot hold this enum type
		// directly. Receivers compare the int against the enum values or rebuild the enum from it.
		notificationBundle.putInt(ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotificationStateKey, state.getValue());
		// The mass storage id is passed through unchanged as a byte.
		notificationBundle.putByte(ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotificationMass_storage_idKey, mass_storage_id);
		updateDictionary.putBundle(ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		// Fresh dictionary-changed Intent carrying only the video-state entry.
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerMediaRecordStateVideoStateChangedNotification);
		// Replaces the state and storage-id extras left on the cached Intent by the previous video
		// report.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Notification for a flat-trim report, which has no arguments.
	public static final String ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification = "ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification";
	
	// Publishes a flat-trim report. With no values to carry, the Bundle stays empty. Its presence
	// in notificationDictionary records that the event arrived, and each new report replaces the
	// entry with a fresh empty Bundle.
	@Override
	public void onARDrone3PilotingStateFlatTrimChangedUpdate()
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// The update dictionary still carries the notification name with an empty Bundle, so
		// dictionary-changed receivers see which entry was touched.
		updateDictionary.putBundle(ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification);
		// No putExtras call here: the cached Intent is broadcast with only its action, and nothing
		// is ever added to its extras in this class.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the flying-state notification.
	public static final String ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification = "ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification";
	
	// Single key holding the flying state as an int.
	public static final String ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotificationStateKey = "ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotificationStateKey";
	// Publishes a flying-state report. The enum's getValue() int is stored under the state key,
	// then the usual store-then-broadcast sequence runs.
	@Override
	public void onARDrone3PilotingStateFlyingStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Passing a null state would make getValue() throw before anything is stored or broadcast.
		notificationBundle.putInt(ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotificationStateKey, state.getValue());
		updateDictionary.putBundle(ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		// Receivers that only need to know something changed can listen for the generic action;
		// those that care about flying state listen for the specific one.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification);
		// The flying-state int overwrites the previous value on the reused Intent.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the alert-state notification.
	public static final String ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification = "ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification";
	
	// Single key holding the alert state as an int.
	public static final String ARDrone3DeviceControllerPilotingStateAlertStateChangedNotificationStateKey = "ARDrone3DeviceControllerPilotingStateAlertStateChangedNotificationStateKey";
	// Publishes an alert-state report. The enum is reduced to its int value, so receivers get a
	// number rather than the library type.
	@Override
	public void onARDrone3PilotingStateAlertStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// getValue() is the only form of the alert state that leaves this method.
		notificationBundle.putInt(ARDrone3DeviceControllerPilotingStateAlertStateChangedNotificationStateKey, state.getValue());
		updateDictionary.putBundle(ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification);
		// Same reuse of the cached Intent as the other handlers; only the state key is ever set on
		// it.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the Wi-Fi scan-list notification. Unlike most notifications, its entry in
	// notificationDictionary holds a Bundle of Bundles, one per reported network.
	public static final String ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification = "ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification";
	
	// Keys inside each per-network Bundle: SSID string, RSSI short, band int and channel byte.
	public static final String ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey = "ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey";
	public static final String ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey = "ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey";
	public static final String ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationBandKey = "ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationBandKey";
	public static final String ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey = "ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey";
	// Adds one scanned network to an accumulating list instead of replacing the previous value.
	// Every report merges its network into the list stored in notificationDictionary, and both
	// broadcasts then carry the whole list rather than the single new network.
	@Override
	public void onARDrone3NetworkStateWifiScanListChangedUpdate(String ssid, short rssi, ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM band, byte channel)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// A null SSID is stored as null under the SSID key; it does not stop the handler.
		notificationBundle.putString(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey, ssid);
		notificationBundle.putShort(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey, rssi);
		// The band enum is stored as its int value, as in the other enum-carrying handlers.
		notificationBundle.putInt(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationBandKey, band.getValue());
		notificationBundle.putByte(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey, channel);

		// getBundle returns the Bundle already held in notificationDictionary, so the put below
		// changes that stored list in place.
		Bundle listDictionary = notificationDictionary.getBundle(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification);
		// Null on the first report, or whenever no list has been stored yet under this name.
		if (listDictionary == null)
		{
			// Starts an empty list, which becomes the stored entry once it is put back below.
			listDictionary = new Bundle();
		}
		// Each network is keyed by its SSID text; String.format with %s returns the string as is,
		// and a null SSID becomes the key "null". Reports for "A", "B", then "A" again leave two
		// entries, with the second "A" report replacing the first.
		listDictionary.putBundle(String.format("%s", ssid), notificationBundle);
		// From here on, notificationBundle means the whole list, so the update dictionary,
		// notificationDictionary and the cached Intent all get every network seen so far.
		notificationBundle = listDictionary;
		// The dictionary-changed broadcast therefore carries the full list under the scan-list
		// name, not just the newest network.
		updateDictionary.putBundle(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		// The list Bundle is attached by reference to this Intent's extras, but the Intent is sent
		// right away.
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification);
		// The cached Intent's extras become one nested Bundle per SSID, keyed by SSID; receivers
		// iterate the keys to read every network.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the notification that carries no values and is raised separately from the scan-list
	// entries.
	public static final String ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification = "ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification";
	
	// Publishes an argument-less report with an empty Bundle. It does not read or change the scan
	// list kept under the scan-list name.
	@Override
	public void onARDrone3NetworkStateAllWifiScanChangedUpdate()
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Empty Bundle under the notification name, as in the flat-trim handler.
		updateDictionary.putBundle(ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification);
		// Broadcast with no extras added, so receivers rely on the action alone.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the authorized-channel list notification. Its dictionary entry is a Bundle of
	// per-band Bundles.
	public static final String ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification = "ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification";
	
	// Keys inside each entry: band int, channel byte and the in_or_out byte, all stored without
	// conversion beyond the enum's getValue().
	public static final String ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey = "ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey";
	public static final String ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey = "ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey";
	public static final String ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationIn_or_outKey = "ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationIn_or_outKey";
	// Merges one authorized-channel report into a list kept in notificationDictionary, then
	// broadcasts the whole list. Entries are grouped by band only, so the list holds at most one
	// entry per band value.
	@Override
	public void onARDrone3NetworkStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// The band is stored as an int inside the entry, while the entry key below is built from
		// the enum's text.
		notificationBundle.putInt(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey, band.getValue());
		notificationBundle.putByte(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey, channel);
		notificationBundle.putByte(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationIn_or_outKey, in_or_out);
		
		// Same in-place update of the stored list as the scan-list handler.
		Bundle listDictionary = notificationDictionary.getBundle(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification);
		// First report for this notification, or no list stored yet.
		if (listDictionary == null)
		{
			listDictionary = new Bundle();
		}
		// The key is the band's toString() text, not the channel. Reporting channel 1 and then
		// channel 6 for the same band leaves only the channel 6 entry, because the second put
		// replaces the first under the same key.
		listDictionary.putBundle(String.format("%s", band), notificationBundle);
		// notificationBundle now refers to the full per-band list, which is what both broadcasts
		// send.
		notificationBundle = listDictionary;
		updateDictionary.putBundle(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification);
		// Receivers read one nested Bundle per band key from the cached Intent's extras.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the second argument-less network notification.
	public static final String ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification = "ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification";
	
	// Publishes an empty-Bundle report. Like the scan-list end report, it leaves the accumulated
	// authorized-channel list untouched.
	@Override
	public void onARDrone3NetworkStateAllWifiAuthChannelChangedUpdate()
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Stores a new empty Bundle under this name each time, replacing any previous one.
		updateDictionary.putBundle(ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification);
		// Sent with the action only; no extras are ever placed on this cached Intent.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the max-altitude notification, which carries a current value and its allowed range.
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification = "ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification";
	
	// Three float keys for current, min and max. Receivers need all three to bound a slider or
	// check input before sending a new value.
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey = "ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey";
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey = "ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey";
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey = "ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey";
	// Stores the three floats exactly as reported; no check that min ≤ current ≤ max is made here.
	@Override
	public void onARDrone3PilotingSettingsStateMaxAltitudeChangedUpdate(float current, float min, float max)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Floats go in with putFloat and must be read back with getFloat; a getDouble read would
		// not find them.
		notificationBundle.putFloat(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey, current);
		notificationBundle.putFloat(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey, min);
		notificationBundle.putFloat(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey, max);
		// Only the max-altitude entry is included in the update dictionary.
		updateDictionary.putBundle(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification);
		// The three keys are overwritten on the reused Intent at each report.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the max-tilt notification, built the same way as max altitude.
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification = "ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification";
	
	// Current, min and max keys, each a float.
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey = "ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey";
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey = "ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey";
	public static final String ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey = "ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey";
	// Publishes the tilt limit and its range unchanged. The floats pass through as received, so
	// their units are whatever the drone reports.
	@Override
	public void onARDrone3PilotingSettingsStateMaxTiltChangedUpdate(float current, float min, float max)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Stored with putFloat, like the other current/min/max handlers.
		notificationBundle.putFloat(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey, current);
		notificationBundle.putFloat(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey, min);
		notificationBundle.putFloat(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey, max);
		updateDictionary.putBundle(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification);
		// Same overwrite-on-reuse behaviour of the cached Intent.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the absolute-control setting notification.
	public static final String ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotification = "ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotification";
	
	// One key holding the setting as a raw byte.
	public static final String ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotificationOnKey = "ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotificationOnKey";
	// Publishes the absolute-control setting. The byte is stored without being turned into a
	// boolean, so receivers decide how to read values other than 0 and 1.
	@Override
	public void onARDrone3PilotingSettingsStateAbsolutControlChangedUpdate(byte on)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Raw byte, read back with getByte.
		notificationBundle.putByte(ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotificationOnKey, on);
		updateDictionary.putBundle(ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerPilotingSettingsStateAbsolutControlChangedNotification);
		// The single on key is replaced at each report.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the max-vertical-speed notification.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification = "ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification";
	
	// Current, min and max keys, all floats.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey = "ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey";
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey = "ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey";
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey = "ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey";
	// Publishes the vertical-speed limit and its range, following the same steps as the
	// max-altitude handler.
	@Override
	public void onARDrone3SpeedSettingsStateMaxVerticalSpeedChangedUpdate(float current, float min, float max)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Values are stored as given, with no clamping or unit change.
		notificationBundle.putFloat(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey, current);
		notificationBundle.putFloat(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey, min);
		notificationBundle.putFloat(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey, max);
		updateDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification);
		// The reused Intent's three float extras are overwritten.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the max-rotation-speed notification.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification = "ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification";
	
	// Current, min and max keys, all floats.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey = "ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey";
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey = "ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey";
	public static final String ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey = "ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey";
	// Publishes the rotation-speed limit and range using the store-then-broadcast sequence shared
	// by every handler here.
	@Override
	public void onARDrone3SpeedSettingsStateMaxRotationSpeedChangedUpdate(float current, float min, float max)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Stored unchanged as floats.
		notificationBundle.putFloat(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey, current);
		notificationBundle.putFloat(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey, min);
		notificationBundle.putFloat(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey, max);
		updateDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification);
		// Overwrites the previous rotation-speed extras on the cached Intent.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the hull-protection notification.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification = "ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification";
	
	// One key holding the presence flag as a raw byte.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotificationPresentKey = "ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotificationPresentKey";
	// Publishes whether hull protection is reported present. The byte is passed through unchanged.
	@Override
	public void onARDrone3SpeedSettingsStateHullProtectionChangedUpdate(byte present)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Raw byte; no mapping to true or false happens here.
		notificationBundle.putByte(ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotificationPresentKey, present);
		updateDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification);
		// Single key replaced at each report.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the outdoor-setting notification.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotification = "ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotification";
	
	// One key holding the outdoor flag as a raw byte.
	public static final String ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotificationOutdoorKey = "ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotificationOutdoorKey";
	// Publishes the outdoor setting as received, following the same pattern as the hull-protection
	// handler.
	@Override
	public void onARDrone3SpeedSettingsStateOutdoorChangedUpdate(byte outdoor)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Stored as a byte, read back with getByte.
		notificationBundle.putByte(ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotificationOutdoorKey, outdoor);
		updateDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerSpeedSettingsStateOutdoorChangedNotification);
		// Replaces the previous outdoor value on the cached Intent.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the Wi-Fi selection notification.
	public static final String ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification = "ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification";
	
	// Type and band keys hold ints from the enums; the channel key holds a raw byte.
	public static final String ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey = "ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey";
	public static final String ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey = "ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey";
	public static final String ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey = "ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey";
	// Publishes the current Wi-Fi selection. Both enums are reduced to their int values, and the
	// channel is kept as a byte. A null type or band would throw at getValue() before anything is
	// stored.
	@Override
	public void onARDrone3NetworkSettingsStateWifiSelectionChangedUpdate(ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM type, ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM band, byte channel)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Type as int.
		notificationBundle.putInt(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey, type.getValue());
		// Band as int. This uses the settings-state band enum, which is a different type from the
		// network-state band enums used by the list handlers.
		notificationBundle.putInt(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey, band.getValue());
		notificationBundle.putByte(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey, channel);
		updateDictionary.putBundle(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification);
		// The three selection keys are overwritten on the reused Intent.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the motor-version list notification. Its dictionary entry holds one Bundle per motor
	// number.
	public static final String ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification = "ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification";
	
	// Keys in each entry: motor number byte, plus type, software and hardware strings. The type
	// key stores the motor_type argument.
	public static final String ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationMotor_numberKey = "ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationMotor_numberKey";
	public static final String ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationTypeKey = "ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationTypeKey";
	public static final String ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationSoftwareKey = "ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationSoftwareKey";
	public static final String ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationHardwareKey = "ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationHardwareKey";
	// Merges one motor's version report into the list stored in notificationDictionary. It then
	// broadcasts every motor reported so far, keyed by motor number, so a later report for the
	// same motor replaces its entry.
	@Override
	public void onARDrone3SettingsStateProductMotorVersionListChangedUpdate(byte motor_number, String motor_type, String software, String hardware)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// The motor number is stored inside the entry as well as being used as its key.
		notificationBundle.putByte(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationMotor_numberKey, motor_number);
		notificationBundle.putString(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationTypeKey, motor_type);
		notificationBundle.putString(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationSoftwareKey, software);
		notificationBundle.putString(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotificationHardwareKey, hardware);
		
		// Same in-place update of the stored list as the other list handlers.
		Bundle listDictionary = notificationDictionary.getBundle(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification);
		// No list yet for this notification.
		if (listDictionary == null)
		{
			listDictionary = new Bundle();
		}
		// %d prints the signed byte in decimal: motor 1 gets key "1", and a byte value of (byte)
		// 200 prints as "-56", because Java bytes run from -128 to 127.
		listDictionary.putBundle(String.format("%d", motor_number), notificationBundle);
		// From here on, the whole motor list is what gets stored and broadcast.
		notificationBundle = listDictionary;
		updateDictionary.putBundle(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerSettingsStateProductMotorVersionListChangedNotification);
		// The cached Intent's extras become one nested Bundle per motor-number key.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	// Name of the GPS version notification, which holds a single entry rather than a list.
	public static final String ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification = "ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification";
	
	// Software and hardware keys, both strings.
	public static final String ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey = "ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey";
	public static final String ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey = "ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey";
	// Publishes the GPS software and hardware version strings. Each report replaces the previous
	// entry in notificationDictionary.
	@Override
	public void onARDrone3SettingsStateProductGPSVersionChangedUpdate(String software, String hardware)
	{
		Bundle updateDictionary = new Bundle();
		Bundle notificationBundle = new Bundle();
		// Null strings are stored as null rather than rejected.
		notificationBundle.putString(ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey, software);
		notificationBundle.putString(ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey, hardware);
		updateDictionary.putBundle(ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification, notificationBundle);
		
		// ensure value changes notification
		notificationDictionary.putBundle(ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification, notificationBundle);
		
		// broadcast update dictionary changed
		Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
		intentDicChanged.putExtras(updateDictionary);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
		
		// broadcast notification value changed
		Intent intent = aRDrone3DeviceControllerAndLibARCommandsIntentCache.get(ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification);
		// Both string keys are overwritten on the reused Intent.
		intent.putExtras(notificationBundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	

    // Sends the flat-trim command, which takes no arguments. Every send helper follows the same
    // shape: build the command, send it only if building returned ARCOMMANDS_GENERATOR_OK, log on
    // failure, and return whether sendData reported success. bufferId, timeOutPolicy and
    // networkNotificationData are handed to sendData unchanged.
    protected boolean ARDrone3DeviceController_SendPilotingFlatTrim(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Starts false, so a command that fails to build is reported the same way as a failed
        // send.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The setter fills the command and returns a generator status instead of throwing.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingFlatTrim();
        // Any status other than OK skips the send entirely.
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            // The boolean from sendData becomes the helper's result.
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            // The native command is released right after sendData returns, so it is not reused
            // across calls.
            cmd.dispose();
        }
        // One log line covers both a build failure and a send failure; the message does not say
        // which one happened.
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send FlatTrim command.");
        }

        // Callers get false for either failure.
        return sentStatus;
    }
    // Sends the take-off command. It has no arguments, and build, send, dispose and logging work
    // as in the flat-trim helper.
    protected boolean ARDrone3DeviceController_SendPilotingTakeOff(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // No caller-supplied values, so only the generator status can stop the send before
        // sendData.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingTakeOff();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send TakeOff command.");
        }

        return sentStatus;
    }
    // Sends a PCMD command with flag, roll, pitch, yaw and gaz as signed bytes (-128 to 127) and
    // psi as a float, all passed to the generator unchanged. No clamping happens here;
    // out-of-range values have to be handled by the caller before narrowing to byte.
    protected boolean ARDrone3DeviceController_SendPilotingPCMD(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte flag, byte roll, byte pitch, byte yaw, byte gaz, float psi)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The six values go straight into the generator in this order, and the order must match
        // the setter's parameters.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingPCMD(flag, roll, pitch, yaw, gaz, psi);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            // Failures are logged on every call, so a helper called at a high rate logs once per
            // failed call.
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send PCMD command.");
        }

        return sentStatus;
    }
    // Sends the landing command, with no arguments and the shared build-then-send steps.
    protected boolean ARDrone3DeviceController_SendPilotingLanding(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // No arguments, as with take-off.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingLanding();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Landing command.");
        }

        return sentStatus;
    }
    // Sends the emergency command, which has no arguments. It goes through the same sendData path,
    // so its delivery depends on the bufferId and timeOutPolicy the caller picks.
    protected boolean ARDrone3DeviceController_SendPilotingEmergency(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Built like the other argument-less commands.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingEmergency();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Emergency command.");
        }

        return sentStatus;
    }

    // Sends a flip command for the given direction enum. The enum is handed to the generator as
    // the object, not as an int.
    protected boolean ARDrone3DeviceController_SendAnimationsFlip(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM direction)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // A null direction is passed on to the generator as is.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3AnimationsFlip(direction);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Flip command.");
        }

        return sentStatus;
    }

    // Sends a camera-orientation command with tilt and pan as signed bytes, unchanged.
    protected boolean ARDrone3DeviceController_SendCameraOrientation(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte tilt, byte pan)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Tilt comes first, then pan, matching the setter's parameter order.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3CameraOrientation(tilt, pan);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            // The log names the command Orientation, so failures show up under that word.
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Orientation command.");
        }

        return sentStatus;
    }

    // Sends a take-picture command for the given mass storage id byte. This matches the
    // mass_storage_id that comes back in the picture-state handler.
    protected boolean ARDrone3DeviceController_SendMediaRecordPicture(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte mass_storage_id)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The storage id is the only argument.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3MediaRecordPicture(mass_storage_id);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Picture command.");
        }

        return sentStatus;
    }

    // Sends a video record command with the record enum and the mass storage id. The video-state
    // handler later reports the resulting state as an int.
    protected boolean ARDrone3DeviceController_SendMediaRecordVideo(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_MEDIARECORD_VIDEO_RECORD_ENUM record, byte mass_storage_id)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Record enum first, then storage id.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3MediaRecordVideo(record, mass_storage_id);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Video command.");
        }

        return sentStatus;
    }

    // Sends a Wi-Fi scan request for one band enum. Results come back through the scan-list
    // handler, which accumulates one entry per SSID.
    protected boolean ARDrone3DeviceController_SendNetworkWifiScan(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM band)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The band enum here is the network-command type, which is separate from the state band
        // enum used in the handler.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3NetworkWifiScan(band);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send WifiScan command.");
        }

        return sentStatus;
    }

    // Sends an authorized-channel request with no arguments. The replies come back through the
    // per-band authorized-channel list handler.
    protected boolean ARDrone3DeviceController_SendNetworkWifiAuthChannel(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // No arguments to validate, so only the generator status matters.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3NetworkWifiAuthChannel();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send WifiAuthChannel command.");
        }

        return sentStatus;
    }

    // Sends a new max-altitude value as a float. The reported value and range come back through
    // the max-altitude handler, which callers can use to bound this argument.
    protected boolean ARDrone3DeviceController_SendPilotingSettingsMaxAltitude(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float current)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The float is sent unchanged; this helper does no range check against the last reported
        // min and max.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsMaxAltitude(current);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send MaxAltitude command.");
        }

        return sentStatus;
    }

    // Sends a new max-tilt value as a float, with the same range caveat as max altitude.
    protected boolean ARDrone3DeviceController_SendPilotingSettingsMaxTilt(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float current)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Passed through unchanged.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsMaxTilt(current);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send MaxTilt command.");
        }

        return sentStatus;
    }

    // Sends the absolute-control setting as a raw byte, mirroring the byte the state handler
    // publishes.
    protected boolean ARDrone3DeviceController_SendPilotingSettingsAbsolutControl(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte on)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The byte goes to the generator with no mapping from a boolean.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsAbsolutControl(on);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send AbsolutControl command.");
        }

        return sentStatus;
    }

    // Sends a new max-vertical-speed float. The resulting value and range come back through the
    // vertical-speed handler.
    protected boolean ARDrone3DeviceController_SendSpeedSettingsMaxVerticalSpeed(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float current)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // No clamping to the last reported range.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3SpeedSettingsMaxVerticalSpeed(current);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send MaxVerticalSpeed command.");
        }

        return sentStatus;
    }

    // Sends a new max-rotation-speed float, built and sent like the other speed settings.
    protected boolean ARDrone3DeviceController_SendSpeedSettingsMaxRotationSpeed(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float current)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Passed unchanged to the generator.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3SpeedSettingsMaxRotationSpeed(current);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send MaxRotationSpeed command.");
        }

        return sentStatus;
    }

    // Sends the hull-protection flag as a raw byte, mirroring the value published by its state
    // handler.
    protected boolean ARDrone3DeviceController_SendSpeedSettingsHullProtection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte present)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The byte is forwarded as is.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3SpeedSettingsHullProtection(present);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send HullProtection command.");
        }

        return sentStatus;
    }

    // Sends the outdoor setting as a raw byte.
    protected boolean ARDrone3DeviceController_SendSpeedSettingsOutdoor(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte outdoor)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Forwarded unchanged.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3SpeedSettingsOutdoor(outdoor);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Outdoor command.");
        }

        return sentStatus;
    }

    // Sends a Wi-Fi selection made of a type enum, a band enum and a channel byte. The drone's
    // current selection comes back through the Wi-Fi selection handler as ints.
    protected boolean ARDrone3DeviceController_SendNetworkSettingsWifiSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Argument order is type, band, channel, matching the setter.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3NetworkSettingsWifiSelection(type, band, channel);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send WifiSelection command.");
        }

        return sentStatus;
    }

    // Despite the helper's name, it builds the ARDrone3 Debug video wobble-cancellation command.
    // The enable value is passed as a raw byte.
    protected boolean ARDrone3DeviceController_SendVideoEnableWobbleCancellation(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enable)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The command comes from the Debug group, unlike the other helpers above it.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3DebugVideoEnableWobbleCancellation(enable);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send EnableWobbleCancellation command.");
        }

        return sentStatus;
    }

    // Sends two float delays to the Debug video sync command, angles first and gyros second, both
    // unchanged.
    protected boolean ARDrone3DeviceController_SendVideoSyncAnglesGyros(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float anglesDelay_s, float gyrosDelay_s)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The parameter names end in _s, and the values are forwarded exactly as given.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3DebugVideoSyncAnglesGyros(anglesDelay_s, gyrosDelay_s);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send SyncAnglesGyros command.");
        }

        return sentStatus;
    }

    // Sends the Debug manual white-balance command, which has no arguments.
    protected boolean ARDrone3DeviceController_SendVideoManualWhiteBalance(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Built from the Debug group like the two helpers before it.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3DebugVideoManualWhiteBalance();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(ARDRONE3DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send ManualWhiteBalance command.");
        }

        return sentStatus;
    }

	// Redeclared abstract so that each concrete ARDrone3 controller must report its own connection
	// state.
	@Override
	public abstract DEVICE_CONTROLLER_STATE_ENUM getState ();

	// Each subclass supplies its own start sequence; initialize and listener registration are
	// defined above, but the order in which start uses them is left to the subclass.
	@Override
	public abstract void start ();

	// Each subclass supplies its own shutdown, which would normally include
	// unregisterARCommandsListener so that ARCommand stops calling back into this object.
	@Override
	public abstract void stop ();

	// The periodic work of the controller is left to subclasses; the send helpers above are the
	// building blocks it can call with a buffer id and timeout policy.
	@Override
	public abstract void controllerLoop ();
}
