/*
 * Turns the ARCommand library's common-state callbacks into Android local broadcasts, and wraps
 * the library's common outgoing commands. initialize fills a cache with one Intent per
 * notification name, and registerARCommandsListener then hands this object to each ARCommand
 * listener setter; initialize must come first, because every handler takes its Intent from that
 * cache without a null check. Each callback packs its arguments into a Bundle, stores it in
 * notificationDictionary, then broadcasts a fresh DictionaryChanged Intent followed by the cached
 * per-notification Intent. Each DeviceController_Send method encodes one command into a new
 * ARCommand and passes it to the subclass's sendData.
 */
package com.renrinix.freeflight3.devicecontrollers;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateAllStatesChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateBatteryStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateCurrentDateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateCurrentTimeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateMassStorageInfoRemainingListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateMassStorageInfoStateListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateMassStorageStateListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonControllerStateIsPilotingChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonDebugStatsEventSendPacketListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonOverHeatStateOverHeatChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonOverHeatStateOverHeatRegulationChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateAllSettingsChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateAutoCountryChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateCountryChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateProductNameChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateProductSerialHighChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateProductSerialLowChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateProductVersionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonSettingsStateResetChangedListener;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARNativeData;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.devicecontrollers.ARBundle;

import java.util.HashMap;

/**
 * Abstract Service that implements all 19 ARCommand listener interfaces, so that one instance can
 * be passed to every setter in registerARCommandsListener. A subclass must supply sendData, which
 * carries the encoded commands, and must call initialize before any callback can arrive. The
 * subclass also decides when to register and unregister the listeners. The handlers below share
 * two pieces of state: the Intent cache and notificationDictionary.
 */
public abstract class DeviceControllerAndLibARCommands extends Service implements
        ARCommandCommonSettingsStateAllSettingsChangedListener, ARCommandCommonSettingsStateResetChangedListener,
        ARCommandCommonSettingsStateProductNameChangedListener, ARCommandCommonSettingsStateProductVersionChangedListener,
        ARCommandCommonSettingsStateProductSerialHighChangedListener, ARCommandCommonSettingsStateProductSerialLowChangedListener,
        ARCommandCommonSettingsStateCountryChangedListener, ARCommandCommonSettingsStateAutoCountryChangedListener,
        ARCommandCommonCommonStateAllStatesChangedListener, ARCommandCommonCommonStateBatteryStateChangedListener,
        ARCommandCommonCommonStateMassStorageStateListChangedListener, ARCommandCommonCommonStateMassStorageInfoStateListChangedListener,
        ARCommandCommonCommonStateCurrentDateChangedListener, ARCommandCommonCommonStateCurrentTimeChangedListener,
        ARCommandCommonCommonStateMassStorageInfoRemainingListChangedListener, ARCommandCommonOverHeatStateOverHeatChangedListener,
        ARCommandCommonOverHeatStateOverHeatRegulationChangedListener, ARCommandCommonControllerStateIsPilotingChangedListener,
        ARCommandCommonDebugStatsEventSendPacketListener

{

    /**
     * Log tag used only by the ARSALPrint.e calls in the DeviceController_Send methods when a
     * command fails to encode or to send.
     */
    private static final String DEVICECONTROLLERANDLIBARCOMMANDS_TAG = "DeviceControllerAndLibARCommands";

    /**
     * Action of the broadcast sent first by every handler. Its extras hold one entry, keyed by the
     * notification name of the callback that fired, whose value is that callback's payload Bundle.
     * A receiver of this action can therefore tell which notification changed from the single key
     * present.
     */
    public static final String DeviceControllerNotificationDictionaryChanged = "DeviceControllerNotificationDictionaryChanged";

    /**
     * Each ...Notification constant serves three purposes: Intent action of its specific
     * broadcast, key in the Intent cache, and key in notificationDictionary. Changing one of these
     * strings changes all three at once, so receivers filtering on the old action would stop
     * matching.
     */
    public static final String DeviceControllerSettingsStateAllSettingsChangedNotification = "DeviceControllerSettingsStateAllSettingsChangedNotification";
    public static final String DeviceControllerSettingsStateResetChangedNotification = "DeviceControllerSettingsStateResetChangedNotification";
    public static final String DeviceControllerSettingsStateProductNameChangedNotification = "DeviceControllerSettingsStateProductNameChangedNotification";
    /**
     * The ...Key constants name the fields inside a payload Bundle. Receivers read them with the
     * getter that matches the type each handler stored: String here, and byte, int or short
     * elsewhere.
     */
    public static final String DeviceControllerSettingsStateProductNameChangedNotificationNameKey = "DeviceControllerSettingsStateProductNameChangedNotificationNameKey";
    public static final String DeviceControllerSettingsStateProductVersionChangedNotification = "DeviceControllerSettingsStateProductVersionChangedNotification";
    public static final String DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey = "DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey";
    public static final String DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey = "DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey";
    public static final String DeviceControllerSettingsStateProductSerialHighChangedNotification = "DeviceControllerSettingsStateProductSerialHighChangedNotification";
    public static final String DeviceControllerSettingsStateProductSerialHighChangedNotificationHighKey = "DeviceControllerSettingsStateProductSerialHighChangedNotificationHighKey";
    public static final String DeviceControllerSettingsStateProductSerialLowChangedNotification = "DeviceControllerSettingsStateProductSerialLowChangedNotification";
    public static final String DeviceControllerSettingsStateProductSerialLowChangedNotificationLowKey = "DeviceControllerSettingsStateProductSerialLowChangedNotificationLowKey";
    public static final String DeviceControllerSettingsStateCountryChangedNotification = "DeviceControllerSettingsStateCountryChangedNotification";
    public static final String DeviceControllerSettingsStateCountryChangedNotificationCodeKey = "DeviceControllerSettingsStateCountryChangedNotificationCodeKey";
    public static final String DeviceControllerSettingsStateAutoCountryChangedNotification = "DeviceControllerSettingsStateAutoCountryChangedNotification";
    public static final String DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey = "DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey";
    public static final String DeviceControllerCommonStateAllStatesChangedNotification = "DeviceControllerCommonStateAllStatesChangedNotification";
    public static final String DeviceControllerCommonStateBatteryStateChangedNotification = "DeviceControllerCommonStateBatteryStateChangedNotification";
    /**
     * The battery percent is stored with putByte. It must be read back with getByte, since a
     * different getter finds no value of that type under the key.
     */
    public static final String DeviceControllerCommonStateBatteryStateChangedNotificationPercentKey = "DeviceControllerCommonStateBatteryStateChangedNotificationPercentKey";
    public static final String DeviceControllerCommonStateMassStorageStateListChangedNotification = "DeviceControllerCommonStateMassStorageStateListChangedNotification";
    /**
     * The keys for the two mass-storage list notifications are used inside each per-storage entry.
     * The entries themselves sit in an outer Bundle keyed by the storage id as decimal text.
     */
    public static final String DeviceControllerCommonStateMassStorageStateListChangedNotificationMass_storage_idKey = "DeviceControllerCommonStateMassStorageStateListChangedNotificationMass_storage_idKey";
    public static final String DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey = "DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey";
    public static final String DeviceControllerCommonStateMassStorageInfoStateListChangedNotification = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotification";
    public static final String DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey";
    /**
     * Size and used size are stored as ints, while the plugged, full and internal flags beside
     * them are stored as bytes.
     */
    public static final String DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey";
    public static final String DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsed_sizeKey = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsed_sizeKey";
    public static final String DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey";
    public static final String DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationFullKey = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationFullKey";
    public static final String DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey";
    public static final String DeviceControllerCommonStateCurrentDateChangedNotification = "DeviceControllerCommonStateCurrentDateChangedNotification";
    /**
     * Date and time arrive as Strings and are stored unchanged. No parsing or checking happens
     * before they are broadcast.
     */
    public static final String DeviceControllerCommonStateCurrentDateChangedNotificationDateKey = "DeviceControllerCommonStateCurrentDateChangedNotificationDateKey";
    public static final String DeviceControllerCommonStateCurrentTimeChangedNotification = "DeviceControllerCommonStateCurrentTimeChangedNotification";
    public static final String DeviceControllerCommonStateCurrentTimeChangedNotificationTimeKey = "DeviceControllerCommonStateCurrentTimeChangedNotificationTimeKey";
    public static final String DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotification = "DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotification";
    public static final String DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationFree_spaceKey = "DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationFree_spaceKey";
    public static final String DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationRec_timeKey = "DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationRec_timeKey";
    public static final String DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationPhoto_remainingKey = "DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationPhoto_remainingKey";
    public static final String DeviceControllerOverHeatStateOverHeatChangedNotification = "DeviceControllerOverHeatStateOverHeatChangedNotification";
    public static final String DeviceControllerOverHeatStateOverHeatRegulationChangedNotification = "DeviceControllerOverHeatStateOverHeatRegulationChangedNotification";
    /**
     * The regulation type is the raw byte from the callback, broadcast without any mapping to a
     * named value.
     */
    public static final String DeviceControllerOverHeatStateOverHeatRegulationChangedNotificationRegulationTypeKey = "DeviceControllerOverHeatStateOverHeatRegulationChangedNotificationRegulationTypeKey";
    public static final String DeviceControllerControllerStateIsPilotingChangedNotification = "DeviceControllerControllerStateIsPilotingChangedNotification";
    public static final String DeviceControllerControllerStateIsPilotingChangedNotificationPilotingKey = "DeviceControllerControllerStateIsPilotingChangedNotificationPilotingKey";
    /**
     * The notification constant's name differs from its listener's name
     * (DebugStatsEventSendPacket). Keep the constant as written when matching receivers, since it
     * is the Intent action.
     */
    public static final String DeviceControllerStatsEventSendPacketNotification = "DeviceControllerStatsEventSendPacketNotification";
    public static final String DeviceControllerStatsEventSendPacketNotificationPacketKey = "DeviceControllerStatsEventSendPacketNotificationPacketKey";

    /**
     * Holds one reusable Intent per notification name, and is null until initialize runs. The same
     * Intent object is broadcast on every call of its handler. putExtras adds to that Intent's
     * existing extras, so keys from earlier calls remain on it and get overwritten only when the
     * same key is written again.
     */
    private HashMap<String, Intent> deviceControllerAndLibARCommandsIntentCache;

    /**
     * Latest payload for every notification received so far, keyed by notification name. It starts
     * empty, so a name that has never fired has no entry. For the two mass-storage list
     * notifications the value is a nested Bundle of per-storage entries, not a single payload.
     */
    protected Bundle notificationDictionary = new Bundle();

    /**
     * Builds the Intent cache. Call this before registerARCommandsListener: the handlers
     * dereference the cached Intent directly, and before this runs the cache field is null.
     * Calling it again replaces the cache with new Intent objects, dropping any extras accumulated
     * on the old ones.
     */
    protected void initialize() {
        initDeviceControllerAndLibARCommandsIntents();
    }

    /**
     * Each setter is a static call on the ARCommand class that receives this service for one
     * callback type; no ARCommand instance is involved. A new listener interface added to the
     * class declaration needs its setter here and its null counterpart in
     * unregisterARCommandsListener.
     */
    protected void registerARCommandsListener() {
        ARCommand.setCommonSettingsStateAllSettingsChangedListener(this);
        ARCommand.setCommonSettingsStateResetChangedListener(this);
        ARCommand.setCommonSettingsStateProductNameChangedListener(this);
        ARCommand.setCommonSettingsStateProductVersionChangedListener(this);
        ARCommand.setCommonSettingsStateProductSerialHighChangedListener(this);
        ARCommand.setCommonSettingsStateProductSerialLowChangedListener(this);
        ARCommand.setCommonSettingsStateCountryChangedListener(this);
        ARCommand.setCommonSettingsStateAutoCountryChangedListener(this);
        ARCommand.setCommonCommonStateAllStatesChangedListener(this);
        ARCommand.setCommonCommonStateBatteryStateChangedListener(this);
        ARCommand.setCommonCommonStateMassStorageStateListChangedListener(this);
        ARCommand.setCommonCommonStateMassStorageInfoStateListChangedListener(this);
        ARCommand.setCommonCommonStateCurrentDateChangedListener(this);
        ARCommand.setCommonCommonStateCurrentTimeChangedListener(this);
        ARCommand.setCommonCommonStateMassStorageInfoRemainingListChangedListener(this);
        ARCommand.setCommonOverHeatStateOverHeatChangedListener(this);
        ARCommand.setCommonOverHeatStateOverHeatRegulationChangedListener(this);
        ARCommand.setCommonControllerStateIsPilotingChangedListener(this);
        ARCommand.setCommonDebugStatsEventSendPacketListener(this);
    }

    /**
     * Mirrors registerARCommandsListener setter for setter, passing null instead of this. Keep the
     * two lists in step, so that no setter is left holding this service after the subclass
     * unregisters.
     */
    protected void unregisterARCommandsListener() {
        ARCommand.setCommonSettingsStateAllSettingsChangedListener(null);
        ARCommand.setCommonSettingsStateResetChangedListener(null);
        ARCommand.setCommonSettingsStateProductNameChangedListener(null);
        ARCommand.setCommonSettingsStateProductVersionChangedListener(null);
        ARCommand.setCommonSettingsStateProductSerialHighChangedListener(null);
        ARCommand.setCommonSettingsStateProductSerialLowChangedListener(null);
        ARCommand.setCommonSettingsStateCountryChangedListener(null);
        ARCommand.setCommonSettingsStateAutoCountryChangedListener(null);
        ARCommand.setCommonCommonStateAllStatesChangedListener(null);
        ARCommand.setCommonCommonStateBatteryStateChangedListener(null);
        ARCommand.setCommonCommonStateMassStorageStateListChangedListener(null);
        ARCommand.setCommonCommonStateMassStorageInfoStateListChangedListener(null);
        ARCommand.setCommonCommonStateCurrentDateChangedListener(null);
        ARCommand.setCommonCommonStateCurrentTimeChangedListener(null);
        ARCommand.setCommonCommonStateMassStorageInfoRemainingListChangedListener(null);
        ARCommand.setCommonOverHeatStateOverHeatChangedListener(null);
        ARCommand.setCommonOverHeatStateOverHeatRegulationChangedListener(null);
        ARCommand.setCommonControllerStateIsPilotingChangedListener(null);
        ARCommand.setCommonDebugStatsEventSendPacketListener(null);
    }

    /**
     * Creates one Intent per notification whose action equals its map key. Looking up a name
     * therefore yields an Intent that, when broadcast, reaches receivers filtering on that same
     * name.
     */
    private void initDeviceControllerAndLibARCommandsIntents() {

        // With the default load factor of 0.75, a requested capacity of 19 rounds up to a table of
        // 32 with a resize threshold of 24. The 19 entries below therefore fit without a rehash.
        deviceControllerAndLibARCommandsIntentCache = new HashMap<String, Intent>(19);
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateAllSettingsChangedNotification, new Intent(
                DeviceControllerSettingsStateAllSettingsChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateResetChangedNotification, new Intent(
                DeviceControllerSettingsStateResetChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateProductNameChangedNotification, new Intent(
                DeviceControllerSettingsStateProductNameChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateProductVersionChangedNotification, new Intent(
                DeviceControllerSettingsStateProductVersionChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateProductSerialHighChangedNotification, new Intent(
                DeviceControllerSettingsStateProductSerialHighChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateProductSerialLowChangedNotification, new Intent(
                DeviceControllerSettingsStateProductSerialLowChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateCountryChangedNotification, new Intent(
                DeviceControllerSettingsStateCountryChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerSettingsStateAutoCountryChangedNotification, new Intent(
                DeviceControllerSettingsStateAutoCountryChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerCommonStateAllStatesChangedNotification, new Intent(
                DeviceControllerCommonStateAllStatesChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerCommonStateBatteryStateChangedNotification, new Intent(
                DeviceControllerCommonStateBatteryStateChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerCommonStateMassStorageStateListChangedNotification, new Intent(
                DeviceControllerCommonStateMassStorageStateListChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerCommonStateMassStorageInfoStateListChangedNotification,
                new Intent(DeviceControllerCommonStateMassStorageInfoStateListChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerCommonStateCurrentDateChangedNotification, new Intent(
                DeviceControllerCommonStateCurrentDateChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerCommonStateCurrentTimeChangedNotification, new Intent(
                DeviceControllerCommonStateCurrentTimeChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotification,
                new Intent(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerOverHeatStateOverHeatChangedNotification, new Intent(
                DeviceControllerOverHeatStateOverHeatChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerOverHeatStateOverHeatRegulationChangedNotification, new Intent(
                DeviceControllerOverHeatStateOverHeatRegulationChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerControllerStateIsPilotingChangedNotification, new Intent(
                DeviceControllerControllerStateIsPilotingChangedNotification));
        deviceControllerAndLibARCommandsIntentCache.put(DeviceControllerStatsEventSendPacketNotification, new Intent(
                DeviceControllerStatsEventSendPacketNotification));
    };

    /**
     * Returns the shared cached instance, not a copy, so extras a subclass adds to it will ride
     * along on the next broadcast of that type. Returns null for an unknown name, and for every
     * name before initialize.
     */
    protected Intent getDeviceControllerAndLibARCommandsIntent(String intentType) {
        return deviceControllerAndLibARCommandsIntentCache.get(intentType);
    }

    /**
     * Gives callers the accumulated notificationDictionary wrapped in an ARBundle. Every
     * notification received so far is available here, not only the latest.
     */
    public ARBundle getNotificationDictionary() {
        return new ARBundle(notificationDictionary);
    }

    /**
     * Shape shared by every handler below: build the payload, store it, broadcast
     * DictionaryChanged, then broadcast the specific Intent. This callback has no arguments, so
     * its payload is an empty Bundle whose presence in notificationDictionary records only that
     * the event arrived.
     */
    @Override
    public void onCommonSettingsStateAllSettingsChangedUpdate() {
        // updateDictionary is new on every call and carries only this one entry. Receivers of
        // DictionaryChanged therefore see the change, not the whole notificationDictionary.
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        updateDictionary.putBundle(DeviceControllerSettingsStateAllSettingsChangedNotification, notificationBundle);
        // The entry is stored before either broadcast is sent. By the time receivers run,
        // getNotificationDictionary already includes it.
        notificationDictionary.putBundle(DeviceControllerSettingsStateAllSettingsChangedNotification, notificationBundle);

        // A fresh Intent is built for DictionaryChanged on every call, unlike the specific
        // notification, which reuses its cached Intent.
        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        // LocalBroadcastManager delivers only to receivers registered with it inside this app. It
        // is reached through the application context, which outlives this service.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        // With no payload, the cached Intent is sent without adding extras, so receivers get only
        // its action.
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateAllSettingsChangedNotification);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonSettingsStateResetChangedUpdate() {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        updateDictionary.putBundle(DeviceControllerSettingsStateResetChangedNotification, notificationBundle);
        // Re-sending the same notification replaces its entry with a new empty Bundle. The
        // dictionary never holds more than one entry per name.
        notificationDictionary.putBundle(DeviceControllerSettingsStateResetChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateResetChangedNotification);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonSettingsStateProductNameChangedUpdate(final String name) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // A null name is stored as a null value under the key, so the key is still present with
        // nothing behind it.
        notificationBundle.putString(DeviceControllerSettingsStateProductNameChangedNotificationNameKey, name);
        updateDictionary.putBundle(DeviceControllerSettingsStateProductNameChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerSettingsStateProductNameChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateProductNameChangedNotification);
        // The payload's single key is copied into the cached Intent's extras. Each call overwrites
        // the previous name under the same key.
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonSettingsStateProductVersionChangedUpdate(final String software, final String hardware) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // Software and hardware go into one payload, so a receiver always gets both values from
        // the same callback together.
        notificationBundle.putString(DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey, software);
        notificationBundle.putString(DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey, hardware);
        updateDictionary.putBundle(DeviceControllerSettingsStateProductVersionChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerSettingsStateProductVersionChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateProductVersionChangedNotification);
        // Both version keys are rewritten on every call, so no stale value from an earlier
        // callback survives on the cached Intent.
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonSettingsStateProductSerialHighChangedUpdate(final String high) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The high and low serial halves arrive through separate callbacks and are kept under
        // separate notification names. A receiver wanting both must read both entries, which may
        // have arrived at different times.
        notificationBundle.putString(DeviceControllerSettingsStateProductSerialHighChangedNotificationHighKey, high);
        updateDictionary.putBundle(DeviceControllerSettingsStateProductSerialHighChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerSettingsStateProductSerialHighChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateProductSerialHighChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonSettingsStateProductSerialLowChangedUpdate(final String low) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // Stored independently of the high half; receiving this callback leaves the high entry in
        // notificationDictionary untouched.
        notificationBundle.putString(DeviceControllerSettingsStateProductSerialLowChangedNotificationLowKey, low);
        updateDictionary.putBundle(DeviceControllerSettingsStateProductSerialLowChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerSettingsStateProductSerialLowChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateProductSerialLowChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonSettingsStateCountryChangedUpdate(final String country) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The country value is stored under the ...CodeKey name, although the callback parameter
        // is called country.
        notificationBundle.putString(DeviceControllerSettingsStateCountryChangedNotificationCodeKey, country);
        updateDictionary.putBundle(DeviceControllerSettingsStateCountryChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerSettingsStateCountryChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateCountryChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonSettingsStateAutoCountryChangedUpdate(final byte automatic) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // Stored as a raw byte, with no conversion to boolean; receivers use getByte with this
        // key.
        notificationBundle.putByte(DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey, automatic);
        updateDictionary.putBundle(DeviceControllerSettingsStateAutoCountryChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerSettingsStateAutoCountryChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerSettingsStateAutoCountryChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonCommonStateAllStatesChangedUpdate() {
        // Like the other argument-free handlers, this sends an empty payload that marks only the
        // arrival of the event.
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        updateDictionary.putBundle(DeviceControllerCommonStateAllStatesChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerCommonStateAllStatesChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerCommonStateAllStatesChangedNotification);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonCommonStateBatteryStateChangedUpdate(final byte percent) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // Java bytes are signed, so a raw value above 127 reads back negative from getByte. For
        // example, 200 is stored as -56.
        notificationBundle.putByte(DeviceControllerCommonStateBatteryStateChangedNotificationPercentKey, percent);
        updateDictionary.putBundle(DeviceControllerCommonStateBatteryStateChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerCommonStateBatteryStateChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerCommonStateBatteryStateChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonCommonStateMassStorageStateListChangedUpdate(final byte mass_storage_id, final String name) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The id is kept both inside the entry and as the outer key. A receiver iterating the list
        // still has the id on each entry.
        notificationBundle.putByte(DeviceControllerCommonStateMassStorageStateListChangedNotificationMass_storage_idKey, mass_storage_id);
        notificationBundle.putString(DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey, name);
        // Fetches the list built by earlier calls. getBundle returns null before the first report
        // for this notification.
        Bundle listDictionary = notificationDictionary.getBundle(DeviceControllerCommonStateMassStorageStateListChangedNotification);
        if (listDictionary == null)
        {
            listDictionary = new Bundle();
        }
        // %d formats the signed byte as decimal text: id 3 gives "3", while a raw 0xFF arrives as
        // -1 and gives "-1". The key type is String because Bundle keys are Strings.
        listDictionary.putBundle(String.format("%d", mass_storage_id), notificationBundle);
        // From here on, notificationBundle is the whole list, so both broadcasts carry every
        // storage reported so far, not just the one from this call.
        notificationBundle = listDictionary;
        updateDictionary.putBundle(DeviceControllerCommonStateMassStorageStateListChangedNotification, notificationBundle);
        // listDictionary is put back under the same name. On the first call this is what adds it
        // to notificationDictionary; on later calls the key simply holds the same, now updated,
        // Bundle again.
        notificationDictionary.putBundle(DeviceControllerCommonStateMassStorageStateListChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerCommonStateMassStorageStateListChangedNotification);
        // The specific Intent's extras are keyed by storage id text, not by the ...Key constants.
        // Receivers look up an id first, then read the inner fields. putExtras leaves ids from
        // earlier calls in place, and they match the list anyway.
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonCommonStateMassStorageInfoStateListChangedUpdate(final byte mass_storage_id, final int size, final int used_size,
            final byte plugged, final byte full, final byte internal) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // All six callback values go into one entry; size and used_size are ints and the three
        // flags are bytes.
        notificationBundle.putByte(DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey, mass_storage_id);
        notificationBundle.putInt(DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey, size);
        notificationBundle.putInt(DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsed_sizeKey, used_size);
        notificationBundle.putByte(DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey, plugged);
        notificationBundle.putByte(DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationFullKey, full);
        notificationBundle.putByte(DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey, internal);
        // Returns null until the first info report, and a new list is started in that case.
        Bundle listDictionary = notificationDictionary.getBundle(DeviceControllerCommonStateMassStorageInfoStateListChangedNotification);
        if (listDictionary == null)
        {
            listDictionary = new Bundle();
        }
        // A repeated id replaces the earlier entry for that storage, so the list holds the latest
        // info per id.
        listDictionary.putBundle(String.format("%d", mass_storage_id), notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle(DeviceControllerCommonStateMassStorageInfoStateListChangedNotification, notificationBundle);
        // Storing the list back keeps notificationDictionary and the broadcasts pointing at the
        // same nested Bundle that the next call will extend.
        notificationDictionary.putBundle(DeviceControllerCommonStateMassStorageInfoStateListChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerCommonStateMassStorageInfoStateListChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonCommonStateCurrentDateChangedUpdate(final String date) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The date String is passed through unchanged, with no parsing or validation.
        notificationBundle.putString(DeviceControllerCommonStateCurrentDateChangedNotificationDateKey, date);
        updateDictionary.putBundle(DeviceControllerCommonStateCurrentDateChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerCommonStateCurrentDateChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerCommonStateCurrentDateChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonCommonStateCurrentTimeChangedUpdate(final String time) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // Kept under its own notification name, separate from the date. Receivers combining date
        // and time read two entries.
        notificationBundle.putString(DeviceControllerCommonStateCurrentTimeChangedNotificationTimeKey, time);
        updateDictionary.putBundle(DeviceControllerCommonStateCurrentTimeChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerCommonStateCurrentTimeChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerCommonStateCurrentTimeChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    /**
     * Built like the other list notifications: the entry goes into a nested Bundle keyed by the
     * decimal text of a value, and both broadcasts carry the whole nested Bundle. It holds only the
     * latest report, as free_space names no storage. rec_time is stored with putShort and must be
     * read back with getShort.
     */
    @Override
    public void onCommonCommonStateMassStorageInfoRemainingListChangedUpdate(final int free_space, final short rec_time,
            final int photo_remaining) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationFree_spaceKey, free_space);
        notificationBundle.putShort(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationRec_timeKey, rec_time);
        notificationBundle.putInt(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotificationPhoto_remainingKey,
                photo_remaining);
        // A new outer Bundle on every call means no entry from an earlier call is carried over.
        Bundle listDictionary = new Bundle();
        // The key text comes from free_space: 2048 gives "2048". A receiver must read the single
        // key present rather than look up a known one.
        listDictionary.putBundle(String.format("%d", free_space), notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerCommonStateMassStorageInfoRemainingListChangedNotification);
        // replaceExtras clears the cached Intent's previous extras before adding these, unlike the
        // putExtras calls elsewhere. After reports with free_space 100 then 50, the second
        // broadcast carries only the key "50".
        intent1.replaceExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonOverHeatStateOverHeatChangedUpdate() {
        // Another argument-free event, recorded as an empty payload under its name.
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        updateDictionary.putBundle(DeviceControllerOverHeatStateOverHeatChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerOverHeatStateOverHeatChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerOverHeatStateOverHeatChangedNotification);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonOverHeatStateOverHeatRegulationChangedUpdate(final byte regulationType) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The regulation type is stored as a raw byte; any meaning of its values is left to
        // receivers.
        notificationBundle.putByte(DeviceControllerOverHeatStateOverHeatRegulationChangedNotificationRegulationTypeKey, regulationType);
        updateDictionary.putBundle(DeviceControllerOverHeatStateOverHeatRegulationChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerOverHeatStateOverHeatRegulationChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerOverHeatStateOverHeatRegulationChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonControllerStateIsPilotingChangedUpdate(final byte piloting) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The piloting flag is stored as a byte, not a boolean, so receivers use getByte.
        notificationBundle.putByte(DeviceControllerControllerStateIsPilotingChangedNotificationPilotingKey, piloting);
        updateDictionary.putBundle(DeviceControllerControllerStateIsPilotingChangedNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerControllerStateIsPilotingChangedNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerControllerStateIsPilotingChangedNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    @Override
    public void onCommonDebugStatsEventSendPacketUpdate(final String packet) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The packet text from the debug stats callback is stored and broadcast unchanged.
        notificationBundle.putString(DeviceControllerStatsEventSendPacketNotificationPacketKey, packet);
        updateDictionary.putBundle(DeviceControllerStatsEventSendPacketNotification, notificationBundle);
        notificationDictionary.putBundle(DeviceControllerStatsEventSendPacketNotification, notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent1 = deviceControllerAndLibARCommandsIntentCache.get(DeviceControllerStatsEventSendPacketNotification);
        intent1.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
    }

    /**
     * Common -> Disconnect Disconnect the device
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendNetworkDisconnect(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData) {

        // Enum constants are singletons, so comparing with == against the OK value is exact.
        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        // Stays false unless sendData runs and reports success, so an encoding failure also
        // returns false.
        boolean sentStatus = false;

        // A new command object is built for each send.
        ARCommand cmd = new ARCommand();
        // The ARCommand setter encodes the command and reports success or failure through its
        // return value; no exception path is used here.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonNetworkDisconnect();

        // sendData is reached only when encoding succeeded; any other generator result skips
        // straight to the log and return.
        if (cmdError == generatorOk) {
            // The command goes to the subclass as ARNativeData, together with the caller's buffer
            // id, timeout policy and notification data, all passed through unchanged.
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            // dispose runs right after sendData returns, whatever its result. A sendData
            // implementation must therefore finish with the data before returning.
            cmd.dispose();
        }

        // Encoding failures and send failures produce the same log line, so the log alone does not
        // tell which step failed.
        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Disconnect command.");
        }

        // True only when encoding succeeded and sendData reported success.
        return sentStatus;
    }

    /**
     * Settings -> AllSettings Ask all current settings
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendSettingsAllSettings(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Takes no arguments, so the only failure paths are an encoding error and a false result
        // from sendData.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonSettingsAllSettings();

        if (cmdError == generatorOk) {
            // Uses the same send path as every other command; only the ARCommand setter differs
            // between these methods.
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send AllSettings command.");
        }

        return sentStatus;
    }

    /**
     * Settings -> Reset Reset all settings
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendSettingsReset(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // No local state changes here; notificationDictionary is updated only through the
        // callbacks above.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonSettingsReset();

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Reset command.");
        }

        return sentStatus;
    }

    /**
     * Settings -> ProductName Set the product name
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendSettingsProductName(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData, final String name) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The name is handed to the ARCommand setter as is. How it is encoded, and how a null name
        // is treated, is decided there; a non-OK result only skips sending.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonSettingsProductName(name);

        if (cmdError == generatorOk) {
            // The encoded command is sent even if the device does not confirm it later. The return
            // value reports only the result of sendData.
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send ProductName command.");
        }

        return sentStatus;
    }

    /**
     * Settings -> Country Set the product country
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendSettingsCountry(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData, final String code) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The code String is not checked here; any rejection comes from the generator result or
        // from sendData.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonSettingsCountry(code);

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Country command.");
        }

        return sentStatus;
    }

    /**
     * Settings -> AutoCountry Set the Automatic/Manual Country Choice
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendSettingsAutoCountry(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData, final byte automatic) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Takes the same raw byte form that onCommonSettingsStateAutoCountryChangedUpdate stores.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonSettingsAutoCountry(automatic);

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send AutoCountry command.");
        }

        return sentStatus;
    }

    /**
     * Common -> AllStates Ask for all states
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendCommonAllStates(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Sending this does not clear notificationDictionary; any fresh values overwrite entries
        // only as their callbacks arrive.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonCommonAllStates();

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send AllStates command.");
        }

        return sentStatus;
    }

    /**
     * Common -> CurrentDate Set the current date
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendCommonCurrentDate(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData, final String date) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The date String is encoded as is, without any formatting or parsing done here.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonCommonCurrentDate(date);

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send CurrentDate command.");
        }

        return sentStatus;
    }

    /**
     * Common -> CurrentTime Set the current time
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendCommonCurrentTime(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData, final String time) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Separate from the date command; a caller setting both sends two commands and gets two
        // independent results.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonCommonCurrentTime(time);

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send CurrentTime command.");
        }

        return sentStatus;
    }

    /**
     * Common -> Reboot Reboot the device
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendCommonReboot(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Built and sent exactly like the argument-free commands above; a true result means
        // sendData accepted it, nothing more.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonCommonReboot();

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Reboot command.");
        }

        return sentStatus;
    }

    /**
     * OverHeat -> SwitchOff
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendOverHeatSwitchOff(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // No argument is taken; success depends only on encoding and sendData.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonOverHeatSwitchOff();

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send SwitchOff command.");
        }

        return sentStatus;
    }

    /**
     * OverHeat -> Ventilate
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendOverHeatVentilate(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Shares the same flow as SwitchOff; only the ARCommand setter differs.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonOverHeatVentilate();

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send Ventilate command.");
        }

        return sentStatus;
    }

    /**
     * Statistics -> SendPacket
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendStatsSendPacket(final int bufferId, final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
            NetworkNotificationData notificationData, final String packet) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // The packet String is encoded as is by the ARCommand setter.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonDebugStatsSendPacket(packet);

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send SendPacket command.");
        }

        return sentStatus;
    }

    /**
     * Statistics -> StartSendingPacketFromDrone
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendStatsStartSendingPacketFromDrone(final int bufferId,
            final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, final byte frequency,
            final byte packetSize, final int date) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Arguments are passed in the order frequency, packetSize, date; here date is an int,
        // unlike the String taken by DeviceController_SendCommonCurrentDate.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonDebugStatsStartSendingPacketFromDrone(frequency, packetSize, date);

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            cmd.dispose();
        }

        if (!sentStatus) {
            // The log names the command, so the only way to tell these failures apart in the log
            // is by that name.
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send StartSendingPacketFromDrone command.");
        }

        return sentStatus;
    }

    /**
     * Statistics -> StopSendingPacketFromDrone Stop sending packets
     * 
     * @param bufferId
     *            identifier of network buffer to use
     * @param timeoutPolicy
     *            policy regarding retries in case of timeout
     * @param notificationData
     *            extra data to call the notification callback
     * @return true if the command has been sent
     */
    protected boolean DeviceController_SendStatsStopSendingPacketFromDrone(final int bufferId,
            final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData) {

        ARCOMMANDS_GENERATOR_ERROR_ENUM generatorOk = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // Takes no arguments, like the other argument-free commands.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonDebugStatsStopSendingPacketFromDrone();

        if (cmdError == generatorOk) {
            sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
            // As in every send method, dispose runs right after sendData returns, so the subclass
            // cannot keep using the command object afterwards.
            cmd.dispose();
        }

        if (!sentStatus) {
            ARSALPrint.e(DEVICECONTROLLERANDLIBARCOMMANDS_TAG, "Failed to send StopSendingPacketFromDrone command.");
        }

        // False when encoding failed or sendData reported failure, and in both cases the error has
        // already been logged.
        return sentStatus;
    }

    /*** Abstract method ***/

    /**
     * Send data on the given network buffer
     * 
     * @param data
     *            data to send
     * @return true if data has been sent
     */
    protected abstract boolean sendData(ARNativeData data, int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData);
}
