package com.renrinix.controller.devicecontrollers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandDroneManagerAuthenticationFailedListener;
import com.renrinix.arsdk.arcommands.ARCommandDroneManagerConnectionStateListener;
import com.renrinix.arsdk.arcommands.ARCommandDroneManagerDroneListItemListener;
import com.renrinix.arsdk.arcommands.ARCommandMapperApplicationButtonEventListener;
import com.renrinix.arsdk.arcommands.ARCommandMapperAxisMappingItemListener;
import com.renrinix.arsdk.arcommands.ARCommandMapperButtonMappingItemListener;
import com.renrinix.arsdk.arcommands.ARCommandMapperExpoMapItemListener;
import com.renrinix.arsdk.arcommands.ARCommandMapperGrabAxisEventListener;
import com.renrinix.arsdk.arcommands.ARCommandMapperGrabButtonEventListener;
import com.renrinix.arsdk.arcommands.ARCommandMapperGrabStateListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerAccessPointSettingsStateWifiSelectionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerAxisFiltersStateCurrentAxisFiltersListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerAxisMappingsStateCurrentAxisMappingsListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerButtonEventsSettingsListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerButtonMappingsStateCurrentButtonMappingsListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerCoPilotingStatePilotingSourceListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerCommonStateAllStatesChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerDeviceStateConnexionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerGamepadInfosStateGamepadControlListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSettingsStateAllSettingsChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSettingsStateProductSerialChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSettingsStateProductVariantChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSettingsStateProductVersionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSkyControllerStateAttitudeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSkyControllerStateBatteryChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSkyControllerStateGpsFixChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerSkyControllerStateGpsPositionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerWifiStateConnexionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerWifiStateWifiAuthChannelListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerWifiStateWifiListListener;
import com.renrinix.arsdk.arcommands.ARCommandSkyControllerWifiStateWifiSignalChangedListener;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.freeflight3.devicecontrollers.NetworkNotificationData;

/**
 * SkyController layer over DeviceController. It receives the SkyController, Mapper and
 * DroneManager state commands, keeps the latest value of each in skyControllerNotificationDictionary
 * and republishes it through LocalBroadcastManager (the dictionary-changed broadcast of this layer is
 * SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED); it also wraps each outgoing command of those
 * projects in a send helper. The notification dictionary it shows is the common one and its own
 * together.
 */
public abstract class SkyControllerDeviceControllerAndLibARCommands extends DeviceController implements
        ARCommandSkyControllerSettingsStateAllSettingsChangedListener,
        ARCommandSkyControllerCommonStateAllStatesChangedListener,
        ARCommandSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener,
        ARCommandSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener,
        ARCommandSkyControllerAccessPointSettingsStateWifiSelectionChangedListener,
        ARCommandSkyControllerAxisFiltersStateCurrentAxisFiltersListener,
        ARCommandSkyControllerAxisMappingsStateCurrentAxisMappingsListener,
        ARCommandSkyControllerButtonEventsSettingsListener,
        ARCommandSkyControllerButtonMappingsStateCurrentButtonMappingsListener,
        ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateListener,
        ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener,
        ARCommandSkyControllerCoPilotingStatePilotingSourceListener,
        ARCommandSkyControllerDeviceStateConnexionChangedListener,
        ARCommandSkyControllerGamepadInfosStateGamepadControlListener,
        ARCommandSkyControllerSettingsStateProductSerialChangedListener,
        ARCommandSkyControllerSettingsStateProductVariantChangedListener,
        ARCommandSkyControllerSettingsStateProductVersionChangedListener,
        ARCommandSkyControllerSkyControllerStateAttitudeChangedListener,
        ARCommandSkyControllerSkyControllerStateBatteryChangedListener,
        ARCommandSkyControllerSkyControllerStateGpsFixChangedListener,
        ARCommandSkyControllerSkyControllerStateGpsPositionChangedListener,
        ARCommandSkyControllerWifiStateConnexionChangedListener,
        ARCommandSkyControllerWifiStateWifiAuthChannelListChangedListener,
        ARCommandSkyControllerWifiStateWifiListListener,
        ARCommandSkyControllerWifiStateWifiSignalChangedListener,
        ARCommandMapperApplicationButtonEventListener,
        ARCommandMapperAxisMappingItemListener,
        ARCommandMapperButtonMappingItemListener,
        ARCommandMapperExpoMapItemListener,
        ARCommandMapperGrabAxisEventListener,
        ARCommandMapperGrabButtonEventListener,
        ARCommandMapperGrabStateListener,
        ARCommandDroneManagerAuthenticationFailedListener,
        ARCommandDroneManagerConnectionStateListener,
        ARCommandDroneManagerDroneListItemListener
{

    // Log tag for every ARSALPrint error raised here, whether for a bad enum argument from the
    // device or for a command that could not be sent.
    private static final String TAG = SkyControllerDeviceControllerAndLibARCommands.class.getSimpleName();

    // Action of the broadcast sent before each per-notification broadcast. Its extras hold only
    // the notification that just changed, under that notification's name, not the whole
    // dictionary; a receiver wanting the full state calls getNotificationDictionary.
    public static final String SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED = "skyControllerDeviceControllerNotificationDictionaryChanged";

    /**
     * Latest known value of every SkyController, Mapper and DroneManager notification, keyed by
     * notification name.
     */
    protected final Bundle skyControllerNotificationDictionary = new Bundle();

    // Returns the common notifications and this layer's together. It locks the same monitor as the
    // synchronized update handlers below, so it never runs while a handler is halfway through
    // storing an entry.
    @Override
    public ARBundle getNotificationDictionary() {
        synchronized (this) {
            return new ARBundle(notificationDictionary, skyControllerNotificationDictionary);
        }
    }

    // Adds this layer's SkyController, Mapper and DroneManager listeners on top of those the base
    // class registers. Every setter called here has a matching call with null in
    // unregisterARCommandsListener; a command added to one list must be added to the other.
    @Override
    protected void registerARCommandsListener() {
        // Keep the super call. Without it the common commands handled by the base class get no
        // listener.
        super.registerARCommandsListener();
        ARCommand.setSkyControllerSettingsStateAllSettingsChangedListener(this);
        ARCommand.setSkyControllerCommonStateAllStatesChangedListener(this);
        ARCommand.setSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener(this);
        ARCommand.setSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener(this);
        ARCommand.setSkyControllerAccessPointSettingsStateWifiSelectionChangedListener(this);
        ARCommand.setSkyControllerAxisFiltersStateCurrentAxisFiltersListener(this);
        ARCommand.setSkyControllerAxisMappingsStateCurrentAxisMappingsListener(this);
        ARCommand.setSkyControllerButtonEventsSettingsListener(this);
        ARCommand.setSkyControllerButtonMappingsStateCurrentButtonMappingsListener(this);
        ARCommand.setSkyControllerCalibrationStateMagnetoCalibrationStateListener(this);
        ARCommand.setSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener(this);
        ARCommand.setSkyControllerCoPilotingStatePilotingSourceListener(this);
        ARCommand.setSkyControllerDeviceStateConnexionChangedListener(this);
        ARCommand.setSkyControllerGamepadInfosStateGamepadControlListener(this);
        ARCommand.setSkyControllerSettingsStateProductSerialChangedListener(this);
        ARCommand.setSkyControllerSettingsStateProductVariantChangedListener(this);
        ARCommand.setSkyControllerSettingsStateProductVersionChangedListener(this);
        ARCommand.setSkyControllerSkyControllerStateAttitudeChangedListener(this);
        ARCommand.setSkyControllerSkyControllerStateBatteryChangedListener(this);
        ARCommand.setSkyControllerSkyControllerStateGpsFixChangedListener(this);
        ARCommand.setSkyControllerSkyControllerStateGpsPositionChangedListener(this);
        ARCommand.setSkyControllerWifiStateConnexionChangedListener(this);
        ARCommand.setSkyControllerWifiStateWifiAuthChannelListChangedListener(this);
        ARCommand.setSkyControllerWifiStateWifiListListener(this);
        ARCommand.setSkyControllerWifiStateWifiSignalChangedListener(this);
        // The Mapper commands also report to this object; their entries go into
        // skyControllerNotificationDictionary and are announced with the same dictionary-changed
        // action.
        ARCommand.setMapperApplicationButtonEventListener(this);
        ARCommand.setMapperAxisMappingItemListener(this);
        ARCommand.setMapperButtonMappingItemListener(this);
        ARCommand.setMapperExpoMapItemListener(this);
        ARCommand.setMapperGrabAxisEventListener(this);
        ARCommand.setMapperGrabButtonEventListener(this);
        ARCommand.setMapperGrabStateListener(this);
        // The DroneManager commands follow the same path as the Mapper ones.
        ARCommand.setDroneManagerAuthenticationFailedListener(this);
        ARCommand.setDroneManagerConnectionStateListener(this);
        ARCommand.setDroneManagerDroneListItemListener(this);
    }

    // Clears every listener set in registerARCommandsListener by passing null, in the same order,
    // so this object gets no more of these commands afterwards.
    @Override
    protected void unregisterARCommandsListener() {
        // The base listeners are cleared as well; dropping this call would leave them set after
        // this layer has let go of its own.
        super.unregisterARCommandsListener();
        ARCommand.setSkyControllerSettingsStateAllSettingsChangedListener(null);
        ARCommand.setSkyControllerCommonStateAllStatesChangedListener(null);
        ARCommand.setSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener(null);
        ARCommand.setSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener(null);
        ARCommand.setSkyControllerAccessPointSettingsStateWifiSelectionChangedListener(null);
        ARCommand.setSkyControllerAxisFiltersStateCurrentAxisFiltersListener(null);
        ARCommand.setSkyControllerAxisMappingsStateCurrentAxisMappingsListener(null);
        ARCommand.setSkyControllerButtonEventsSettingsListener(null);
        ARCommand.setSkyControllerButtonMappingsStateCurrentButtonMappingsListener(null);
        ARCommand.setSkyControllerCalibrationStateMagnetoCalibrationStateListener(null);
        ARCommand.setSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener(null);
        ARCommand.setSkyControllerCoPilotingStatePilotingSourceListener(null);
        ARCommand.setSkyControllerDeviceStateConnexionChangedListener(null);
        ARCommand.setSkyControllerGamepadInfosStateGamepadControlListener(null);
        ARCommand.setSkyControllerSettingsStateProductSerialChangedListener(null);
        ARCommand.setSkyControllerSettingsStateProductVariantChangedListener(null);
        ARCommand.setSkyControllerSettingsStateProductVersionChangedListener(null);
        ARCommand.setSkyControllerSkyControllerStateAttitudeChangedListener(null);
        ARCommand.setSkyControllerSkyControllerStateBatteryChangedListener(null);
        ARCommand.setSkyControllerSkyControllerStateGpsFixChangedListener(null);
        ARCommand.setSkyControllerSkyControllerStateGpsPositionChangedListener(null);
        ARCommand.setSkyControllerWifiStateConnexionChangedListener(null);
        ARCommand.setSkyControllerWifiStateWifiAuthChannelListChangedListener(null);
        ARCommand.setSkyControllerWifiStateWifiListListener(null);
        ARCommand.setSkyControllerWifiStateWifiSignalChangedListener(null);
        ARCommand.setMapperApplicationButtonEventListener(null);
        ARCommand.setMapperAxisMappingItemListener(null);
        ARCommand.setMapperButtonMappingItemListener(null);
        ARCommand.setMapperExpoMapItemListener(null);
        ARCommand.setMapperGrabAxisEventListener(null);
        ARCommand.setMapperGrabButtonEventListener(null);
        ARCommand.setMapperGrabStateListener(null);
        ARCommand.setDroneManagerAuthenticationFailedListener(null);
        ARCommand.setDroneManagerConnectionStateListener(null);
        ARCommand.setDroneManagerDroneListItemListener(null);
    }

    // Every update handler below follows one sequence: build a bundle for the notification, store
    // it in skyControllerNotificationDictionary under the notification name, send the
    // dictionary-changed broadcast holding only that entry, then send a broadcast whose action is
    // the notification name. The method is synchronized on this, so handlers run one at a time and
    // never overlap getNotificationDictionary.
    @Override
    public synchronized void onSkyControllerSettingsStateAllSettingsChangedUpdate() {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // This notification has no arguments, so an empty bundle is stored and broadcast. A reader
        // tells it has arrived by the presence of the key, not by any field inside.
        updateDictionary.putBundle("SkyControllerDeviceControllerSettingsStateAllSettingsChangedNotification", notificationBundle);
        // The same bundle object goes into the update and into the stored dictionary; this class
        // does not change it after this point.
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSettingsStateAllSettingsChangedNotification", notificationBundle);

        // The dictionary-changed broadcast goes out before the per-notification one.
        // LocalBroadcastManager.sendBroadcast queues delivery, so receivers run after this method
        // returns and may find a newer value in getNotificationDictionary than the one in their
        // intent.
        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        // The action string equals the dictionary key. A receiver registered for it gets the
        // bundle's fields as top-level extras of the intent, not a nested bundle.
        Intent intent = new Intent("SkyControllerDeviceControllerSettingsStateAllSettingsChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Same empty-bundle sequence as the all-settings handler, under its own notification name;
    // each arrival replaces the stored empty bundle and sends both broadcasts again.
    @Override
    public synchronized void onSkyControllerCommonStateAllStatesChangedUpdate() {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        updateDictionary.putBundle("SkyControllerDeviceControllerCommonStateAllStatesChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerCommonStateAllStatesChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerCommonStateAllStatesChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Single-value notification: each report replaces the stored one. The channel is kept as the
    // signed Java byte received, so a reader needing the unsigned value masks it with 0xFF; a raw
    // 0xA5 reads back as -91 and 165 after masking.
    @Override
    public synchronized void onSkyControllerAccessPointSettingsStateAccessPointChannelChangedUpdate(byte channel) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointChannelChangedNotificationChannelKey", channel);
        updateDictionary.putBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointChannelChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointChannelChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointChannelChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Replaces the stored SSID. A null ssid is stored as a null string, so getString on the entry
    // returns null rather than a missing key.
    @Override
    public synchronized void onSkyControllerAccessPointSettingsStateAccessPointSSIDChangedUpdate(String ssid) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointSSIDChangedNotificationSsidKey", ssid);
        updateDictionary.putBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointSSIDChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointSSIDChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointSSIDChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // band arrives as a plain int here, not as an enum, so there is no null check and it is stored
    // exactly as received; the channel byte has the same sign rule as the access point channel.
    @Override
    public synchronized void onSkyControllerAccessPointSettingsStateWifiSelectionChangedUpdate(int band, byte channel) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotificationBandKey", band);
        notificationBundle.putByte("SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotificationChannelKey", channel);
        updateDictionary.putBundle("SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // List notification: the stored value is a bundle of entries, one nested bundle per axis,
    // keyed by axis_id in decimal. A second report for the same axis replaces that axis's entry.
    // Example: reports for axes 0, 2, then 0 again leave two entries, "0" and "2", with "0"
    // holding the latest filter string.
    @Override
    public synchronized void onSkyControllerAxisFiltersStateCurrentAxisFiltersUpdate(int axis_id, String filter_uid_or_builder) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotificationAxisIdKey", axis_id);
        notificationBundle.putString("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotificationFilterUidOrBuilderKey", filter_uid_or_builder);
        // Null until the first report for this notification arrives; the next step then starts a
        // fresh list.
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // The key is axis_id written in decimal, so 3 becomes "3" and a negative id such as -1
        // becomes "-1".
        listDictionary.putBundle(String.format("%d", axis_id), notificationBundle);
        // From here notificationBundle is the whole list, not the single entry. Both broadcasts
        // and the stored value carry every axis seen so far, and per-notification receivers read
        // nested bundles by key rather than top-level fields.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Keyed list like the axis filters: one entry per axis_id in decimal, each new report for an
    // axis replacing that axis's entry.
    @Override
    public synchronized void onSkyControllerAxisMappingsStateCurrentAxisMappingsUpdate(int axis_id, String mapping_uid) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotificationAxisIdKey", axis_id);
        notificationBundle.putString("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotificationMappingUidKey", mapping_uid);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Same decimal key rule as the axis filters; mapping_uid is stored as given, including
        // null.
        listDictionary.putBundle(String.format("%d", axis_id), notificationBundle);
        // Broadcasts carry the full list of axes, not just the one reported.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // No-argument notification, stored and broadcast as an empty bundle like the all-settings one.
    @Override
    public synchronized void onSkyControllerButtonEventsSettingsUpdate() {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        updateDictionary.putBundle("SkyControllerDeviceControllerButtonEventsSettingsNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerButtonEventsSettingsNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerButtonEventsSettingsNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Keyed list again, this time by key_id in decimal: a button reported twice keeps only its
    // latest mapping, while different buttons accumulate.
    @Override
    public synchronized void onSkyControllerButtonMappingsStateCurrentButtonMappingsUpdate(int key_id, String mapping_uid) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotificationKeyIdKey", key_id);
        notificationBundle.putString("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotificationMappingUidKey", mapping_uid);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        listDictionary.putBundle(String.format("%d", key_id), notificationBundle);
        // Broadcasts carry every button mapping seen so far.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Enum arguments are stored as their getValue() int. When status is null, its key is left out
    // and an error is logged, but the three quality bytes are still stored and both broadcasts
    // still go out. Bundle.getInt on the missing key returns 0, so a reader should check
    // containsKey before trusting the status.
    @Override
    public synchronized void onSkyControllerCalibrationStateMagnetoCalibrationStateUpdate(ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM status, byte x_quality, byte y_quality, byte z_quality) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (status != null) {
            notificationBundle.putInt("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationStatusKey", status.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `status` in SkyControllerCalibrationStateMagnetoCalibrationState command from the device.");
        }
        // The quality values are stored as raw signed bytes; this layer does no scaling or range
        // check.
        notificationBundle.putByte("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationXQualityKey", x_quality);
        notificationBundle.putByte("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationYQualityKey", y_quality);
        notificationBundle.putByte("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationZQualityKey", z_quality);
        updateDictionary.putBundle("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Carries only the state. A null state leaves an empty bundle, which still replaces any
    // earlier stored state and is still broadcast, so a reader can find the notification present
    // but without a state key.
    @Override
    public synchronized void onSkyControllerCalibrationStateMagnetoCalibrationStateV2Update(ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_ENUM state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateV2NotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in SkyControllerCalibrationStateMagnetoCalibrationStateV2 command from the device.");
        }
        updateDictionary.putBundle("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateV2Notification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateV2Notification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateV2Notification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // source arrives as a plain int and is stored unchecked; the enum used when sending a piloting
    // source plays no part here.
    @Override
    public synchronized void onSkyControllerCoPilotingStatePilotingSourceUpdate(int source) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("SkyControllerDeviceControllerCoPilotingStatePilotingSourceNotificationSourceKey", source);
        updateDictionary.putBundle("SkyControllerDeviceControllerCoPilotingStatePilotingSourceNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerCoPilotingStatePilotingSourceNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerCoPilotingStatePilotingSourceNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Single-value notification. A null status drops only the status key; device_name and
    // device_product_id are still stored.
    @Override
    public synchronized void onSkyControllerDeviceStateConnexionChangedUpdate(ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM status, String device_name, short device_product_id) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (status != null) {
            notificationBundle.putInt("SkyControllerDeviceControllerDeviceStateConnexionChangedNotificationStatusKey", status.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `status` in SkyControllerDeviceStateConnexionChanged command from the device.");
        }
        notificationBundle.putString("SkyControllerDeviceControllerDeviceStateConnexionChangedNotificationDeviceNameKey", device_name);
        // The product id is a Java short, so raw values above 32767 read back negative; mask with
        // 0xFFFF for the unsigned form. A raw 0x9000 reads back as -28672 and 36864 after masking.
        notificationBundle.putShort("SkyControllerDeviceControllerDeviceStateConnexionChangedNotificationDeviceProductIDKey", device_product_id);
        updateDictionary.putBundle("SkyControllerDeviceControllerDeviceStateConnexionChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerDeviceStateConnexionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerDeviceStateConnexionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Appended list: every report becomes a new entry, even a repeat of the same control, and
    // nothing in this class removes entries. A null type drops only the type key of that entry.
    @Override
    public synchronized void onSkyControllerGamepadInfosStateGamepadControlUpdate(ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM type, int id, String name) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (type != null) {
            notificationBundle.putInt("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotificationTypeKey", type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `type` in SkyControllerGamepadInfosStateGamepadControl command from the device.");
        }
        notificationBundle.putInt("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotificationIdKey", id);
        notificationBundle.putString("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotificationNameKey", name);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // The key is the entry count after the copy, so with entries "0", "1" and "2" stored, the
        // new one gets "3". Keys stay consecutive from "0" only because entries are never removed
        // here.
        listDictionary.putBundle(String.format("%d", listDictionary.size()), notificationBundle);
        // Broadcasts carry every control reported so far.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Replaces the stored serial number; a null serial is stored as a null string.
    @Override
    public synchronized void onSkyControllerSettingsStateProductSerialChangedUpdate(String serial_number) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotificationSerialNumberKey", serial_number);
        updateDictionary.putBundle("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null variant leaves an empty bundle that still replaces the earlier stored variant, so a
    // previously known variant is lost from the dictionary.
    @Override
    public synchronized void onSkyControllerSettingsStateProductVariantChangedUpdate(ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM variant) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (variant != null) {
            notificationBundle.putInt("SkyControllerDeviceControllerSettingsStateProductVariantChangedNotificationVariantKey", variant.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `variant` in SkyControllerSettingsStateProductVariantChanged command from the device.");
        }
        updateDictionary.putBundle("SkyControllerDeviceControllerSettingsStateProductVariantChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSettingsStateProductVariantChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerSettingsStateProductVariantChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Both version strings are kept in one entry; each report replaces both, even if only one of
    // them changed.
    @Override
    public synchronized void onSkyControllerSettingsStateProductVersionChangedUpdate(String software, String hardware) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("SkyControllerDeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey", software);
        notificationBundle.putString("SkyControllerDeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey", hardware);
        updateDictionary.putBundle("SkyControllerDeviceControllerSettingsStateProductVersionChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSettingsStateProductVersionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerSettingsStateProductVersionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The four float components are stored under separate keys in the order q0 to q3, exactly as
    // received; no normalisation or conversion happens here.
    @Override
    public synchronized void onSkyControllerSkyControllerStateAttitudeChangedUpdate(float q0, float q1, float q2, float q3) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ0Key", q0);
        notificationBundle.putFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ1Key", q1);
        notificationBundle.putFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ2Key", q2);
        notificationBundle.putFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ3Key", q3);
        updateDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The percentage is stored as a raw signed byte without a range check.
    @Override
    public synchronized void onSkyControllerSkyControllerStateBatteryChangedUpdate(byte percent) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("SkyControllerDeviceControllerSkyControllerStateBatteryChangedNotificationPercentKey", percent);
        updateDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateBatteryChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateBatteryChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerSkyControllerStateBatteryChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The fix flag is kept as the byte received; this layer does not turn it into a boolean, so
    // readers compare it to zero themselves.
    @Override
    public synchronized void onSkyControllerSkyControllerStateGpsFixChangedUpdate(byte fixed) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("SkyControllerDeviceControllerSkyControllerStateGpsFixChangedNotificationFixedKey", fixed);
        updateDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateGpsFixChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateGpsFixChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerSkyControllerStateGpsFixChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Latitude and longitude keep double precision and heading stays a float; no check is made on
    // their ranges.
    @Override
    public synchronized void onSkyControllerSkyControllerStateGpsPositionChangedUpdate(double latitude, double longitude, float heading) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotificationLatitudeKey", latitude);
        notificationBundle.putDouble("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotificationLongitudeKey", longitude);
        notificationBundle.putFloat("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotificationHeadingKey", heading);
        updateDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The ssid is written before the status check, so a null status still leaves the SSID in the
    // stored entry.
    @Override
    public synchronized void onSkyControllerWifiStateConnexionChangedUpdate(String ssid, ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM status) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("SkyControllerDeviceControllerWifiStateConnexionChangedNotificationSsidKey", ssid);
        if (status != null) {
            notificationBundle.putInt("SkyControllerDeviceControllerWifiStateConnexionChangedNotificationStatusKey", status.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `status` in SkyControllerWifiStateConnexionChanged command from the device.");
        }
        updateDictionary.putBundle("SkyControllerDeviceControllerWifiStateConnexionChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerWifiStateConnexionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerWifiStateConnexionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Appended list like the gamepad controls: each report adds an entry keyed by the current
    // entry count. The same band and channel reported twice give two entries, and a null band
    // drops only that entry's band key.
    @Override
    public synchronized void onSkyControllerWifiStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (band != null) {
            notificationBundle.putInt("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationBandKey", band.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `band` in SkyControllerWifiStateWifiAuthChannelListChanged command from the device.");
        }
        notificationBundle.putByte("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationChannelKey", channel);
        notificationBundle.putByte("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationInOrOutKey", in_or_out);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Counting after the copy, an empty list gives "0" for the first entry, then "1", and so
        // on.
        listDictionary.putBundle(String.format("%d", listDictionary.size()), notificationBundle);
        // Broadcasts carry the whole accumulated channel list.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Keyed by bssid: a network reported again replaces its earlier entry, while different bssids
    // accumulate. Two networks sharing an SSID but with different bssids stay separate entries,
    // and networks no longer reported remain until something else removes them.
    @Override
    public synchronized void onSkyControllerWifiStateWifiListUpdate(String bssid, String ssid, byte secured, byte saved, int rssi) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("SkyControllerDeviceControllerWifiStateWifiListNotificationBssidKey", bssid);
        notificationBundle.putString("SkyControllerDeviceControllerWifiStateWifiListNotificationSsidKey", ssid);
        notificationBundle.putByte("SkyControllerDeviceControllerWifiStateWifiListNotificationSecuredKey", secured);
        notificationBundle.putByte("SkyControllerDeviceControllerWifiStateWifiListNotificationSavedKey", saved);
        notificationBundle.putInt("SkyControllerDeviceControllerWifiStateWifiListNotificationRssiKey", rssi);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerWifiStateWifiListNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // The bssid string itself is the key, with no decimal formatting as in the id-keyed lists.
        listDictionary.putBundle(bssid, notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("SkyControllerDeviceControllerWifiStateWifiListNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerWifiStateWifiListNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerWifiStateWifiListNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Replaces the stored signal level with the raw byte received.
    @Override
    public synchronized void onSkyControllerWifiStateWifiSignalChangedUpdate(byte level) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("SkyControllerDeviceControllerWifiStateWifiSignalChangedNotificationLevelKey", level);
        updateDictionary.putBundle("SkyControllerDeviceControllerWifiStateWifiSignalChangedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerWifiStateWifiSignalChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("SkyControllerDeviceControllerWifiStateWifiSignalChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Mapper notifications use the "MapperDeviceController" prefix but live in the same dictionary
    // and are announced with the same SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED action. A null
    // action drops the action key and logs an error; the empty bundle still replaces the stored
    // one.
    @Override
    public synchronized void onMapperApplicationButtonEventUpdate(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (action != null) {
            notificationBundle.putInt("MapperDeviceControllerApplicationButtonEventNotificationActionKey", action.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `action` in MapperApplicationButtonEvent command from the device.");
        }
        updateDictionary.putBundle("MapperDeviceControllerApplicationButtonEventNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("MapperDeviceControllerApplicationButtonEventNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("MapperDeviceControllerApplicationButtonEventNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Keyed list by uid in decimal: a mapping item reported again replaces its entry. A null
    // action drops only the action key; product, axis and buttons are still stored.
    @Override
    public synchronized void onMapperAxisMappingItemUpdate(int uid, short product, ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action, int axis, int buttons) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("MapperDeviceControllerAxisMappingItemNotificationUidKey", uid);
        notificationBundle.putShort("MapperDeviceControllerAxisMappingItemNotificationProductKey", product);
        if (action != null) {
            notificationBundle.putInt("MapperDeviceControllerAxisMappingItemNotificationActionKey", action.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `action` in MapperAxisMappingItem command from the device.");
        }
        notificationBundle.putInt("MapperDeviceControllerAxisMappingItemNotificationAxisKey", axis);
        notificationBundle.putInt("MapperDeviceControllerAxisMappingItemNotificationButtonsKey", buttons);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("MapperDeviceControllerAxisMappingItemNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // uid 12 is stored under "12"; items with the same uid but a different product still
        // overwrite each other, because the product is not part of the key.
        listDictionary.putBundle(String.format("%d", uid), notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("MapperDeviceControllerAxisMappingItemNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("MapperDeviceControllerAxisMappingItemNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("MapperDeviceControllerAxisMappingItemNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Same uid-keyed list as the axis mapping items, holding button mapping items; a null action
    // leaves the rest of the entry in place.
    @Override
    public synchronized void onMapperButtonMappingItemUpdate(int uid, short product, ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action, int buttons) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("MapperDeviceControllerButtonMappingItemNotificationUidKey", uid);
        notificationBundle.putShort("MapperDeviceControllerButtonMappingItemNotificationProductKey", product);
        if (action != null) {
            notificationBundle.putInt("MapperDeviceControllerButtonMappingItemNotificationActionKey", action.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `action` in MapperButtonMappingItem command from the device.");
        }
        notificationBundle.putInt("MapperDeviceControllerButtonMappingItemNotificationButtonsKey", buttons);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("MapperDeviceControllerButtonMappingItemNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Key is uid in decimal, so the product does not separate entries.
        listDictionary.putBundle(String.format("%d", uid), notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("MapperDeviceControllerButtonMappingItemNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("MapperDeviceControllerButtonMappingItemNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("MapperDeviceControllerButtonMappingItemNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Uid-keyed list of expo items. A null expo drops only the expo key; uid, product and axis are
    // still stored.
    @Override
    public synchronized void onMapperExpoMapItemUpdate(int uid, short product, int axis, ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expo) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("MapperDeviceControllerExpoMapItemNotificationUidKey", uid);
        notificationBundle.putShort("MapperDeviceControllerExpoMapItemNotificationProductKey", product);
        notificationBundle.putInt("MapperDeviceControllerExpoMapItemNotificationAxisKey", axis);
        if (expo != null) {
            notificationBundle.putInt("MapperDeviceControllerExpoMapItemNotificationExpoKey", expo.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `expo` in MapperExpoMapItem command from the device.");
        }
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("MapperDeviceControllerExpoMapItemNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Key is uid in decimal, as in the other Mapper item lists.
        listDictionary.putBundle(String.format("%d", uid), notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("MapperDeviceControllerExpoMapItemNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("MapperDeviceControllerExpoMapItemNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("MapperDeviceControllerExpoMapItemNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Only the latest grab axis event is kept in the dictionary. Each queued per-notification
    // intent holds its own bundle, so a receiver listening to that action still sees every event,
    // while getNotificationDictionary shows only the last one.
    @Override
    public synchronized void onMapperGrabAxisEventUpdate(int axis, byte value) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("MapperDeviceControllerGrabAxisEventNotificationAxisKey", axis);
        notificationBundle.putByte("MapperDeviceControllerGrabAxisEventNotificationValueKey", value);
        updateDictionary.putBundle("MapperDeviceControllerGrabAxisEventNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("MapperDeviceControllerGrabAxisEventNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("MapperDeviceControllerGrabAxisEventNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Same rule as the axis events: the dictionary keeps only the last button event, and every
    // event gets its own broadcast.
    @Override
    public synchronized void onMapperGrabButtonEventUpdate(int button, int event) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("MapperDeviceControllerGrabButtonEventNotificationButtonKey", button);
        notificationBundle.putInt("MapperDeviceControllerGrabButtonEventNotificationEventKey", event);
        updateDictionary.putBundle("MapperDeviceControllerGrabButtonEventNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("MapperDeviceControllerGrabButtonEventNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("MapperDeviceControllerGrabButtonEventNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Replaces the stored grab state with the three ints received, unchecked.
    @Override
    public synchronized void onMapperGrabStateUpdate(int buttons, int axes, int buttons_state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("MapperDeviceControllerGrabStateNotificationButtonsKey", buttons);
        notificationBundle.putInt("MapperDeviceControllerGrabStateNotificationAxesKey", axes);
        notificationBundle.putInt("MapperDeviceControllerGrabStateNotificationButtonsStateKey", buttons_state);
        updateDictionary.putBundle("MapperDeviceControllerGrabStateNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("MapperDeviceControllerGrabStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("MapperDeviceControllerGrabStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Only the most recent authentication failure is kept; an earlier failure for another drone is
    // overwritten.
    @Override
    public synchronized void onDroneManagerAuthenticationFailedUpdate(String serial, short model, String name) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("DroneManagerDeviceControllerAuthenticationFailedNotificationSerialKey", serial);
        notificationBundle.putShort("DroneManagerDeviceControllerAuthenticationFailedNotificationModelKey", model);
        notificationBundle.putString("DroneManagerDeviceControllerAuthenticationFailedNotificationNameKey", name);
        updateDictionary.putBundle("DroneManagerDeviceControllerAuthenticationFailedNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("DroneManagerDeviceControllerAuthenticationFailedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DroneManagerDeviceControllerAuthenticationFailedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null state drops only the state key; serial, model and name are still stored and
    // broadcast.
    @Override
    public synchronized void onDroneManagerConnectionStateUpdate(ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM state, String serial, short model, String name) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("DroneManagerDeviceControllerConnectionStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in DroneManagerConnectionState command from the device.");
        }
        notificationBundle.putString("DroneManagerDeviceControllerConnectionStateNotificationSerialKey", serial);
        // model is a Java short; the same 0xFFFF mask applies if an unsigned value is needed.
        notificationBundle.putShort("DroneManagerDeviceControllerConnectionStateNotificationModelKey", model);
        notificationBundle.putString("DroneManagerDeviceControllerConnectionStateNotificationNameKey", name);
        updateDictionary.putBundle("DroneManagerDeviceControllerConnectionStateNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("DroneManagerDeviceControllerConnectionStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DroneManagerDeviceControllerConnectionStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Drone list keyed by serial: a drone reported again replaces its entry, while different
    // serials accumulate. A null security drops only that key.
    @Override
    public synchronized void onDroneManagerDroneListItemUpdate(String serial, short model, String name, byte connection_order, byte active, byte visible, ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM security, byte has_saved_key, byte rssi) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("DroneManagerDeviceControllerDroneListItemNotificationSerialKey", serial);
        notificationBundle.putShort("DroneManagerDeviceControllerDroneListItemNotificationModelKey", model);
        notificationBundle.putString("DroneManagerDeviceControllerDroneListItemNotificationNameKey", name);
        notificationBundle.putByte("DroneManagerDeviceControllerDroneListItemNotificationConnectionOrderKey", connection_order);
        notificationBundle.putByte("DroneManagerDeviceControllerDroneListItemNotificationActiveKey", active);
        notificationBundle.putByte("DroneManagerDeviceControllerDroneListItemNotificationVisibleKey", visible);
        if (security != null) {
            notificationBundle.putInt("DroneManagerDeviceControllerDroneListItemNotificationSecurityKey", security.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `security` in DroneManagerDroneListItem command from the device.");
        }
        notificationBundle.putByte("DroneManagerDeviceControllerDroneListItemNotificationHasSavedKeyKey", has_saved_key);
        notificationBundle.putByte("DroneManagerDeviceControllerDroneListItemNotificationRssiKey", rssi);
        Bundle listDictionary = skyControllerNotificationDictionary.getBundle("DroneManagerDeviceControllerDroneListItemNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // The serial string is the key, so two reports with equal serials but different names
        // leave one entry holding the later name.
        listDictionary.putBundle(serial, notificationBundle);
        // Broadcasts carry the full drone list seen so far.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("DroneManagerDeviceControllerDroneListItemNotification", notificationBundle);
        skyControllerNotificationDictionary.putBundle("DroneManagerDeviceControllerDroneListItemNotification", notificationBundle);

        Intent intentDicChanged = new Intent(SKYCONTROLLER_NOTIFICATION_DICTIONARY_CHANGED);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DroneManagerDeviceControllerDroneListItemNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Send helpers share one shape: build an ARCommand and encode it; only when the generator
    // reports OK is it passed to sendData with the caller's buffer id, time-out policy and
    // notification data, then disposed. The result is false both when encoding fails and when
    // sendData returns false.
    protected boolean SkyControllerDeviceController_SendSettingsAllSettings(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerSettingsAllSettings();
        // Any generator result other than OK skips sending, and sentStatus stays false.
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        // Both failure causes produce this same log line, so the log alone cannot tell an encoding
        // error from a send failure.
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send SettingsAllSettings command.");
        }

        return sentStatus;
    }

    // Same send shape for the all-states request, which takes no arguments.
    protected boolean SkyControllerDeviceController_SendCommonAllStates(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerCommonAllStates();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CommonAllStates command.");
        }

        return sentStatus;
    }

    // Takes no arguments; the wifi list itself comes back through
    // onSkyControllerWifiStateWifiListUpdate.
    protected boolean SkyControllerDeviceController_SendWifiRequestWifiList(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerWifiRequestWifiList();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send WifiRequestWifiList command.");
        }

        return sentStatus;
    }

    // bssid, ssid and passphrase go to the generator unchanged. The failure log names only the
    // command, never the arguments.
    protected boolean SkyControllerDeviceController_SendWifiConnectToWifi(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, String bssid, String ssid, String passphrase)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerWifiConnectToWifi(bssid, ssid, passphrase);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send WifiConnectToWifi command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape as the other requests.
    protected boolean SkyControllerDeviceController_SendWifiRequestCurrentWifi(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerWifiRequestCurrentWifi();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send WifiRequestCurrentWifi command.");
        }

        return sentStatus;
    }

    // The ssid goes to the generator unchanged; an encoding error means nothing is sent and false
    // is returned.
    protected boolean SkyControllerDeviceController_SendWifiForgetWifi(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, String ssid)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerWifiForgetWifi(ssid);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send WifiForgetWifi command.");
        }

        return sentStatus;
    }

    // Takes no arguments; the answer arrives through
    // onSkyControllerWifiStateWifiAuthChannelListChangedUpdate, which appends entries.
    protected boolean SkyControllerDeviceController_SendWifiWifiAuthChannel(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerWifiWifiAuthChannel();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send WifiWifiAuthChannel command.");
        }

        return sentStatus;
    }

    // The ssid goes to the generator unchanged; the new value is reported back through the access
    // point SSID handler.
    protected boolean SkyControllerDeviceController_SendAccessPointSettingsAccessPointSSID(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, String ssid)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerAccessPointSettingsAccessPointSSID(ssid);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AccessPointSettingsAccessPointSSID command.");
        }

        return sentStatus;
    }

    // The channel byte goes to the generator unchanged; the same signed-byte rule as in the
    // channel handler applies to the value passed.
    protected boolean SkyControllerDeviceController_SendAccessPointSettingsAccessPointChannel(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte channel)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerAccessPointSettingsAccessPointChannel(channel);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AccessPointSettingsAccessPointChannel command.");
        }

        return sentStatus;
    }

    // type and band are enums passed as given to the generator; any error it reports means nothing
    // is sent and false is returned.
    protected boolean SkyControllerDeviceController_SendAccessPointSettingsWifiSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerAccessPointSettingsWifiSelection(type, band, channel);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AccessPointSettingsWifiSelection command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape.
    protected boolean SkyControllerDeviceController_SendDeviceRequestDeviceList(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerDeviceRequestDeviceList();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send DeviceRequestDeviceList command.");
        }

        return sentStatus;
    }

    // device_name goes to the generator unchanged.
    protected boolean SkyControllerDeviceController_SendDeviceConnectToDevice(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, String device_name)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerDeviceConnectToDevice(device_name);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send DeviceConnectToDevice command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape.
    protected boolean SkyControllerDeviceController_SendCameraResetOrientation(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerCameraResetOrientation();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CameraResetOrientation command.");
        }

        return sentStatus;
    }

    // key_id and mapping_uid go to the generator unchanged; the resulting mapping is reported back
    // through the keyed button mappings list.
    protected boolean SkyControllerDeviceController_SendButtonMappingsSetButtonMapping(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, int key_id, String mapping_uid)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerButtonMappingsSetButtonMapping(key_id, mapping_uid);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send ButtonMappingsSetButtonMapping command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape.
    protected boolean SkyControllerDeviceController_SendButtonMappingsDefaultButtonMapping(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerButtonMappingsDefaultButtonMapping();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send ButtonMappingsDefaultButtonMapping command.");
        }

        return sentStatus;
    }

    // axis_id and mapping_uid go to the generator unchanged; the result is reported back through
    // the keyed axis mappings list.
    protected boolean SkyControllerDeviceController_SendAxisMappingsSetAxisMapping(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, int axis_id, String mapping_uid)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerAxisMappingsSetAxisMapping(axis_id, mapping_uid);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AxisMappingsSetAxisMapping command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape.
    protected boolean SkyControllerDeviceController_SendAxisMappingsDefaultAxisMapping(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerAxisMappingsDefaultAxisMapping();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AxisMappingsDefaultAxisMapping command.");
        }

        return sentStatus;
    }

    // filter_uid_or_builder goes to the generator as given; the result is reported back through
    // the keyed axis filters list.
    protected boolean SkyControllerDeviceController_SendAxisFiltersSetAxisFilter(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, int axis_id, String filter_uid_or_builder)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerAxisFiltersSetAxisFilter(axis_id, filter_uid_or_builder);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AxisFiltersSetAxisFilter command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape.
    protected boolean SkyControllerDeviceController_SendAxisFiltersDefaultAxisFilters(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerAxisFiltersDefaultAxisFilters();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AxisFiltersDefaultAxisFilters command.");
        }

        return sentStatus;
    }

    // The source enum is passed as given. The matching state comes back as a plain int in
    // onSkyControllerCoPilotingStatePilotingSourceUpdate.
    protected boolean SkyControllerDeviceController_SendCoPilotingSetPilotingSource(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM source)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerCoPilotingSetPilotingSource(source);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CoPilotingSetPilotingSource command.");
        }

        return sentStatus;
    }

    // enable is passed as a raw byte, unchecked; what the device does with it is up to the device.
    protected boolean SkyControllerDeviceController_SendCalibrationEnableMagnetoCalibrationQualityUpdates(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enable)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerCalibrationEnableMagnetoCalibrationQualityUpdates(enable);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CalibrationEnableMagnetoCalibrationQualityUpdates command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape.
    protected boolean SkyControllerDeviceController_SendCalibrationStartCalibration(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerCalibrationStartCalibration();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CalibrationStartCalibration command.");
        }

        return sentStatus;
    }

    // Takes no arguments; same send shape.
    protected boolean SkyControllerDeviceController_SendCalibrationAbortCalibration(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setSkyControllerCalibrationAbortCalibration();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CalibrationAbortCalibration command.");
        }

        return sentStatus;
    }

    // Takes no arguments; discovered drones come back through the serial-keyed drone list handler.
    protected boolean DroneManagerDeviceController_SendDiscoverDrones(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setDroneManagerDiscoverDrones();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send DiscoverDrones command.");
        }

        return sentStatus;
    }

    // serial and key go to the generator unchanged; like every helper here, the failure log does
    // not include them.
    protected boolean DroneManagerDeviceController_SendConnect(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, String serial, String key)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setDroneManagerConnect(serial, key);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Connect command.");
        }

        return sentStatus;
    }

    // The serial goes to the generator unchanged.
    protected boolean DroneManagerDeviceController_SendForget(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, String serial)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setDroneManagerForget(serial);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Forget command.");
        }

        return sentStatus;
    }

    // buttons and axes are passed as plain ints, unchecked.
    protected boolean MapperDeviceController_SendGrab(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, int buttons, int axes)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setMapperGrab(buttons, axes);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Grab command.");
        }

        return sentStatus;
    }

    // The product short goes to the generator unchanged.
    protected boolean MapperDeviceController_SendResetMapping(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, short product)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setMapperResetMapping(product);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send ResetMapping command.");
        }

        return sentStatus;
    }

    // product, action and buttons go to the generator as given; any generator error means nothing
    // is sent.
    protected boolean MapperDeviceController_SendMapButtonAction(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, short product, ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action, int buttons)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setMapperMapButtonAction(product, action, buttons);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MapButtonAction command.");
        }

        return sentStatus;
    }

    // product, action, axis and buttons go to the generator as given.
    protected boolean MapperDeviceController_SendMapAxisAction(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, short product, ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action, int axis, int buttons)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setMapperMapAxisAction(product, action, axis, buttons);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MapAxisAction command.");
        }

        return sentStatus;
    }

    // product, axis and the expo enum go to the generator as given; the result is reported back
    // through the uid-keyed expo list.
    protected boolean MapperDeviceController_SendSetExpo(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, short product, int axis, ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expo)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setMapperSetExpo(product, axis, expo);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send SetExpo command.");
        }

        return sentStatus;
    }
}
