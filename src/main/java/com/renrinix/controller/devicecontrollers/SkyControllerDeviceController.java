/*
 * Runs the sky controller device session: it starts a connection, waits for the device's initial
 * settings and states, turns user requests into commands and republishes some device events as
 * local broadcasts. create() sets the application context, calls onCreate and passes
 * onStartCommand an intent holding the discovery service. onStartCommand configures and starts the
 * controller only while it is stopped. During startup, getInitialSettings and getInitialStates
 * each send a request and then block on a semaphore with no permits. The matching all-changed
 * callback releases that semaphore, and so does cancelBaseControllerStart. Device events are
 * appended to skyControllerNotificationDictionary and broadcast, and the last value of each axis
 * is kept in axisValues.
 */
package com.renrinix.controller.devicecontrollers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.freeflight3.devicecontrollers.NetworkNotificationData;

import java.util.concurrent.Semaphore;

public class SkyControllerDeviceController extends SkyControllerDeviceControllerAndLibARCommands {

    /**
     * Number of tracked axes: it sizes axisValues, bounds the axis index accepted by
     * onMapperGrabAxisEventUpdate and sets how many low bits of the grab mask
     * onMapperGrabStateUpdate checks.
     */
    private static final int AXIS_NUMBER = 0x08;
    private static String TAG = SkyControllerDeviceController.class.getSimpleName();
    /**
     * Passed unchanged to the superclass as the loop interval in setConfigurations.
     */
    private static double LOOP_INTERVAL = 0.025;
    /**
     * Extra key under which onMapperGrabAxisEventUpdate broadcasts the whole axisValues array.
     */
    public final static String MapperDeviceControllerGrabAxisEventNotificationAxisValues =  "MapperDeviceControllerGrabAxisEventNotificationAxisValues";

    /**
     * Both semaphores are created with zero permits in setConfigurations, so the acquire calls in
     * getInitialSettings and getInitialStates block until a release arrives from a device callback
     * or from cancelBaseControllerStart.
     */
    private Semaphore cmdSkyControllerGetAllSettingsSent;
    private Semaphore cmdSkyControllerGetAllStatesSent;

    /**
     * These flags are true only while the matching getInitial method is in progress, so the
     * all-changed callbacks add a permit only then; a permit released at any other time would stay
     * and let the next acquire on that semaphore return at once.
     */
    private boolean isSkyControllerWaitingAllSettingsSent;
    private boolean isSkyControllerWaitingAllStatesSent;
    /**
     * Last known value of each axis, indexed by axis number 0 to 7; the whole array is sent with
     * every axis event broadcast.
     */
    private final byte[] axisValues =  new byte[AXIS_NUMBER];

    /**
     * Factory used in place of the system starting the service: the context must be set before
     * onCreate, and onStartCommand must come last because it starts the controller.
     */
    public static SkyControllerDeviceController create(@NonNull Context applicationContext, @NonNull ARDiscoveryDeviceService deviceService ) {
        SkyControllerDeviceController deviceController = new SkyControllerDeviceController();
        // Only the application context is kept, never the caller's own context.
        deviceController.mApplicationContext = applicationContext.getApplicationContext();
        deviceController.onCreate();

        Intent intent = new Intent();
        // Uses the same extra key that onStartCommand reads; the fast reconnection extra is not
        // set, so onStartCommand takes its default of false.
        intent.putExtra("com.renrinix.freeflight3.DeviceController.extra.deviceservice", deviceService);
        deviceController.onStartCommand(intent, 0, 0);
        return deviceController;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system recreated the service without a request, so the service
        // stops itself; the superclass onStartCommand is still called below.
        if (intent == null) {
            ARSALPrint.w(TAG,"recreated by the system, don't need! stop it");
            stopSelf();
        }
        else {
            if (!isInitialized()) {
                initialize();
            }

            // The lock is held from the stopped check until after start(), so the check, the
            // configuration and the start happen under one lock.
            stateLock.lock();

            if (state == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED)
            {
                ARDiscoveryDeviceService extraService = intent.getParcelableExtra("com.renrinix.freeflight3.DeviceController.extra.deviceservice");
                boolean fastReconnection = intent.getBooleanExtra("com.renrinix.freeflight3.DeviceController.extra.fastreconnection", false);
                // Must run before start(), because it creates the semaphores that the startup
                // handshake waits on.
                setConfigurations(extraService, fastReconnection);
                start();
            }
            else
            {
                // A start request while the controller is already running only logs a warning, and
                // the current session keeps its configuration.
                Log.w(TAG, "onStartCommand not effective because device controller is not stopped");
            }

            stateLock.unlock();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void setConfigurations(ARDiscoveryDeviceService service, boolean fastReconnection)
    {
        // A new network configuration object is built on every call and passed to the superclass
        // with the service.
        ARDrone3ARNetworkConfig netConfig = new ARDrone3ARNetworkConfig();

        this.fastReconnection = fastReconnection;

        // New zero-permit semaphores on each configuration drop any permit left over from an
        // earlier session.
        cmdSkyControllerGetAllSettingsSent = new Semaphore(0);
        cmdSkyControllerGetAllStatesSent = new Semaphore(0);

        super.setConfigurations(netConfig, service, LOOP_INTERVAL, null);
    }

    @Override
    protected synchronized void clearNotifications() {
        // la superclasse efface les notifications.
        super.clearNotifications();

        // la classe dediee pour ce mobile efface ses notifications.
        skyControllerNotificationDictionary.clear();
    }

    /**
     *  annule la demarche de demarrage de product controller.
     */
    @Override
    protected void cancelBaseControllerStart()
    {
        // Releasing both semaphores wakes a getInitialSettings or getInitialStates call blocked in
        // acquire, so startup can stop waiting; the release is skipped when
        // baseControllerCancelled is already set.
        if(!baseControllerCancelled)
        {
            cmdSkyControllerGetAllSettingsSent.release();
            cmdSkyControllerGetAllStatesSent.release();
        }

        // la superclasse annule le demarrage du product controller en attente d'evenement.
        super.cancelBaseControllerStart();
    }

    @Override
    public void controllerLoop() {
        DEVICE_CONTROLLER_STATE_ENUM currentState;

        // State is copied under the lock and the switch then works on that copy.
        stateLock.lock();
        currentState = state;
        stateLock.unlock();

        // The switch has only a default branch, so each pass of the loop does nothing for any
        // state.
        switch (currentState) {
            default:
                break;
        }
    }

    @Override
    public void start() {
        // Starting and stopping only start and stop the controller thread from the superclass.
        startThread();
    }

    @Override
    public void stop() {
        stopThread();
    }

    @Override
    public void pause(boolean isPaused) {
    }

    @Override
    public DEVICE_CONTROLLER_STATE_ENUM getState() {
        // Reads state directly without taking stateLock.
        return this.state;
    }

    @Override
    public void networkDidSendFrame(NetworkNotificationData networkNotificationData) {

    }

    @Override
    public void networkDidReceiveAck(NetworkNotificationData networkNotificationData) {
        // An acknowledgement and a cancelled frame both run the notification's callback when one
        // was given; sent frames and timeouts do nothing.
        if (networkNotificationData != null)
            networkNotificationData.notificationRun();
    }

    @Override
    public void networkTimeoutOccurred(NetworkNotificationData networkNotificationData) {

    }

    @Override
    public void networkDidCancelFrame(NetworkNotificationData networkNotificationData) {
        if (networkNotificationData != null)
            networkNotificationData.notificationRun();
    }

    @Override
    protected boolean getInitialSettings() {
        boolean success = true;
        // The flag is set before sending, so a reply that arrives before acquire still releases a
        // permit, and acquire then returns at once.
        isSkyControllerWaitingAllSettingsSent = true;
        // If the send fails there is nothing to wait for, so the method reports failure without
        // blocking; startup requests use the RETRY policy, while user commands use DATA_POP.
        if (SkyControllerDeviceController_SendSettingsAllSettings(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY, null))
        {
            try
            {
                // Blocks with no timeout until
                // onSkyControllerSettingsStateAllSettingsChangedUpdate or
                // cancelBaseControllerStart releases a permit.
                cmdSkyControllerGetAllSettingsSent.acquire();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
                // An interrupted wait counts as a failed settings fetch.
                success = false;
            }
        }
        else
        {
            success = false;
        }

        // The flag is cleared on every path, so later all-settings callbacks no longer release the
        // semaphore.
        isSkyControllerWaitingAllSettingsSent = false;

        return success;
    }

    @Override
    protected boolean getInitialStates() {
        boolean success = true;
        // Same handshake as getInitialSettings, but it sends the common all-states request and
        // waits on the states semaphore.
        isSkyControllerWaitingAllStatesSent = true;
        if (SkyControllerDeviceController_SendCommonAllStates(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY, null))
        {
            try
            {
                cmdSkyControllerGetAllStatesSent.acquire();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
                success = false;
            }
        }
        else
        {
            success = false;
        }

        isSkyControllerWaitingAllStatesSent = false;

        return success;
    }

    @Override
    void initDeviceState() { }

    @Override
    public void onSkyControllerSettingsStateAllSettingsChangedUpdate() {
        // The superclass handles the update first, and only then is the startup thread waiting in
        // getInitialSettings woken.
        super.onSkyControllerSettingsStateAllSettingsChangedUpdate();

        if (isSkyControllerWaitingAllSettingsSent)
        {
            cmdSkyControllerGetAllSettingsSent.release();
        }
    }

    @Override
    public void onSkyControllerCommonStateAllStatesChangedUpdate() {
        // Same order as the settings callback: superclass handling first, then the release for
        // getInitialStates.
        super.onSkyControllerCommonStateAllStatesChangedUpdate();

        if (isSkyControllerWaitingAllStatesSent)
        {
            cmdSkyControllerGetAllStatesSent.release();
        }
    }

    @Override
    protected void registerCurrentProduct() {
        // Private preferences map each product serial number to its product ID.
        SharedPreferences pref = getSharedPreferences("DEVICECONTROLLER_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);

        ARBundle dic = getNotificationDictionary();
        // Nothing is registered until the product serial notification is in the notification
        // dictionary.
        if (dic != null && dic.containsKey("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotification"))
        {
            Bundle rootbundle = dic.getBundle("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotification");
            String serialNumber = rootbundle.getString("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotificationSerialNumberKey");

            // -1 marks an unknown serial, so the product ID is written only the first time a
            // serial is seen and an existing entry is never overwritten.
            int value = pref.getInt(serialNumber, -1);

            if (value == -1)
            {
                // it is a new product => register
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt(serialNumber, getDeviceService().getProductID());
                // commit writes synchronously on the calling thread.
                edit.commit();
            }
        }
    }

    public boolean userRequestWifiList() {
        // The cached wifi list is dropped before a new list is requested, so no entries from an
        // earlier reply remain in the dictionary.
        skyControllerNotificationDictionary.remove("SkyControllerDeviceControllerWifiStateWifiListNotification");

        return SkyControllerDeviceController_SendWifiRequestWifiList(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public boolean userConnectToWifi(String bssid, String ssid, String passphrase) {
        // Returns whether the command was sent, not whether the connection succeeded; the
        // arguments go in the order bssid, ssid, passphrase.
        return SkyControllerDeviceController_SendWifiConnectToWifi(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, bssid, ssid, passphrase);
    }

    public boolean userRequestCurrentWifi() {
        return SkyControllerDeviceController_SendWifiRequestCurrentWifi(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public boolean userForgetNetwork(String SSID) {
        return SkyControllerDeviceController_SendWifiForgetWifi(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, SSID);
    }

    public boolean userRequestDroneList()
    {
        // Drone manager commands use the same acknowledged buffer and policy as the sky controller
        // commands.
        return DroneManagerDeviceController_SendDiscoverDrones(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public boolean userConnectToDrone(String serial, String passkey)
    {
        return DroneManagerDeviceController_SendConnect(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, serial, passkey);
    }

    public boolean userForgetDrone(String serial)
    {
        return DroneManagerDeviceController_SendForget(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, serial);
    }

    public boolean userRequestSetAPSSID(String SSID)
    {
        return SkyControllerDeviceController_SendAccessPointSettingsAccessPointSSID(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, SSID);
    }

    /**
     * @brief Set the Wifi Channel..
     * @param channel the channel desired
     * @return true if the command was sent
     */
    public boolean userRequestSetWifiApChannel(byte channel)
    {
        // Sets the channel alone, while the three-argument overload below also sends the selection
        // type and band.
        return SkyControllerDeviceController_SendAccessPointSettingsAccessPointChannel(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, channel);
    }

    /**
     * @brief Set the Wifi Channel..
     * @warning This function allows you to set the Wifi channel
     * @param type the selected type (auto or manual)
     * @param band the chosen band
     * @param channel the channel desired
     * @return true if the command was sent
     */
    public boolean userRequestSetWifiApChannel(ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel)
    {
        return SkyControllerDeviceController_SendAccessPointSettingsWifiSelection(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, type, band, channel);
    }

    /**
     * Unlike the boolean user requests above, this method and the ones after it ignore the send
     * result.
     */
    public void userRequestDeviceList()
    {
        SkyControllerDeviceController_SendDeviceRequestDeviceList(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public void userConnectToDevice(String deviceName)
    {
        SkyControllerDeviceController_SendDeviceConnectToDevice(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, deviceName);
    }

    public void userRequestedCameraReset()
    {
        SkyControllerDeviceController_SendCameraResetOrientation(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public void userSetButtonMapping(int buttonMapping, String actionName)
    {
        SkyControllerDeviceController_SendButtonMappingsSetButtonMapping(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, buttonMapping, actionName);
    }

    public void userRequestedDefaultButtonMappings()
    {
        SkyControllerDeviceController_SendButtonMappingsDefaultButtonMapping(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }


    public void userSetAxisMapping(int mappingUid, String actionName)
    {
        SkyControllerDeviceController_SendAxisMappingsSetAxisMapping(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, mappingUid, actionName);
    }

    public void userRequestedDefaultAxisMappings()
    {
        SkyControllerDeviceController_SendAxisMappingsDefaultAxisMapping(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public void userSetAxisFilter(int filterUid, String actionName)
    {
        SkyControllerDeviceController_SendAxisFiltersSetAxisFilter(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, filterUid, actionName);
    }

    public void userRequestedDefaultAxisFilters()
    {
        SkyControllerDeviceController_SendAxisFiltersDefaultAxisFilters(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public void userRequestPilotingFromSource(ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM pilotingSource)
    {
        SkyControllerDeviceController_SendCoPilotingSetPilotingSource(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, pilotingSource);
    }

    /**
     * Enables or disables the magnetometer calibration quality updates.
     */
    public void userRequestedMagnetoCalibrationQualityUpdates(boolean enable)
    {
        // The flag is sent as one byte, 1 for enable and 0 for disable.
        SkyControllerDeviceController_SendCalibrationEnableMagnetoCalibrationQualityUpdates(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, (byte)(enable ? 1 : 0));
    }

    public void userRequestedMagnetoCalibrationV2Start()
    {
        SkyControllerDeviceController_SendCalibrationStartCalibration(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public void userRequestedMagnetoCalibrationV2Abort()
    {
        SkyControllerDeviceController_SendCalibrationAbortCalibration(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public void userRequestedGrabCommand(int buttons, int axis)
    {
        // The button and axis values are passed as given; the grab state reply is later read as a
        // bit mask of axes in onMapperGrabStateUpdate.
        MapperDeviceController_SendGrab(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, buttons, axis);
    }

    public void userRequestedResetMapping(short productVersion)
    {
        // The mapper commands below all carry the product version as the first command argument,
        // ahead of their own values.
        MapperDeviceController_SendResetMapping(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, productVersion);
    }

    public void userRequestedButtonMappingChange(short productVersion, @NonNull ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action, int buttonEvent)
    {
        MapperDeviceController_SendMapButtonAction(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, productVersion, action, buttonEvent);
    }

    public void userRequestedAxisMappingChange(short productVersion, @NonNull ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action, int axisEvent, int inverted)
    {
        MapperDeviceController_SendMapAxisAction(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, productVersion, action, axisEvent, inverted);
    }

    public void userRequestedExpoChange(short productVersion, int axisEvent, @NonNull ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM type)
    {
        MapperDeviceController_SendSetExpo(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, productVersion, axisEvent, type);
    }

    @Override
    public synchronized void onSkyControllerWifiStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out) {
        Bundle dict = new Bundle();
        Bundle rootbundle = new Bundle();

        // An unknown band arrives as null; it is stored as the MAX value of the enum and logged as
        // an error, so the entry is still added.
        rootbundle.putInt("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationBandKey", (band != null) ? band.getValue() : ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_MAX.getValue());
        if (band == null)
        {
            ARSALPrint.e(TAG, "Bad value for argument `band` in WifiAuthChannelListChanged command from the device.");
        }
        rootbundle.putByte("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationChannelKey", channel);
        rootbundle.putByte("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationInOrOutKey", in_or_out);

        Bundle arraybundle = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification");
        int arraysize = 0;
        // Entries form a list keyed "0", "1", and so on: with two stored entries the size is 2, so
        // the new entry goes under key "2".
        if (arraybundle == null) {
            arraybundle = new Bundle();
        }
        else
        {
            arraysize = arraybundle.size();
            // The stored bundle is cloned before the new entry is added, so a bundle already put
            // into earlier intents is not changed in place.
            arraybundle = (Bundle) arraybundle.clone();
        }
        arraybundle.putBundle(String.format("%s", arraysize), rootbundle);
        rootbundle = arraybundle;
        dict.putBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification", rootbundle);
        // The grown list replaces the stored one in the notification dictionary.
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification", rootbundle);

        Intent intentDicChanged = new Intent("skyControllerDeviceControllerNotificationDictionaryChanged");
        // The dictionary-changed broadcast carries the whole list under the notification key.
        intentDicChanged.putExtras(dict);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);

        Intent intent = new Intent("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification");
        // The specific broadcast uses the list bundle itself as its extras, so receivers see the
        // keys "0", "1" and so on directly.
        intent.putExtras(rootbundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public void userRequestedSettingsWifiAuthChannel() {
        // The list is cleared before the request, so the replies rebuild it from key "0".
        cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary();
        SkyControllerDeviceController_SendWifiWifiAuthChannel(getNetConfig().getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
    }

    public void cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary() {
        skyControllerNotificationDictionary.remove("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification");
    }

    @Override
    public synchronized void onSkyControllerGamepadInfosStateGamepadControlUpdate(ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM type, int id, String name) {
        Bundle dict = new Bundle();
        Bundle rootbundle = new Bundle();

        // Same pattern as the channel callback: a null type is stored as the MAX value of the enum
        // and logged, and the entry is appended as the next numbered key.
        rootbundle.putInt("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotificationTypeKey", (type != null) ? type.getValue() : ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM.ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_MAX.getValue());
        if (type == null)
        {
            ARSALPrint.e(TAG, "Bad value for argument `type` in GamepadControl command from the device.");
        }
        rootbundle.putInt("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotificationIdKey", id);
        rootbundle.putString("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotificationNameKey", name);

        Bundle arraybundle = skyControllerNotificationDictionary.getBundle("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification");
        int arraysize = 0;
        if (arraybundle == null) {
            arraybundle = new Bundle();
        }
        else
        {
            arraysize = arraybundle.size();
            arraybundle = (Bundle) arraybundle.clone();
        }
        // The entry goes under the next free index, taken from the size of the list before the
        // clone.
        arraybundle.putBundle(String.format("%s", arraysize), rootbundle);
        rootbundle = arraybundle;
        dict.putBundle("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification", rootbundle);
        skyControllerNotificationDictionary.putBundle("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification", rootbundle);

        Intent intentDicChanged = new Intent("skyControllerDeviceControllerNotificationDictionaryChanged");
        intentDicChanged.putExtras(dict);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);

        Intent intent = new Intent("SkyControllerDeviceControllerGamepadInfosStateGamepadControlNotification");
        intent.putExtras(rootbundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onMapperGrabStateUpdate(int buttons, int axes, int buttons_state) {
        // les axes dont le bit est à 0 dans le masque sont remis à 0.
        for (int axis = 0; axis < AXIS_NUMBER; ++axis) {
            // A clear bit resets that axis: with axes = 0x05, bits 0 and 2 are set, so axes 1 and
            // 3 to 7 go to 0 and axes 0 and 2 keep their values. The masked value is 0 or 1, so
            // "<= 0" only matches 0.
            if (((axes >> axis) & 0x1) <= 0) {
                axisValues[axis] = 0;
            }
        }
        // The superclass runs after the reset, so axisValues already matches the new grab mask.
        super.onMapperGrabStateUpdate(buttons, axes, buttons_state);
    }

    @Override
    public synchronized void onMapperGrabAxisEventUpdate(int axis, byte value) {
        // Indices outside 0 to 7 are ignored without a broadcast, which keeps writes inside
        // axisValues.
        if ((axis < 0) || (axis >= AXIS_NUMBER)) {
            // on ne gère que 8 axes.
            return;
        }
        axisValues[axis] = value;

        Bundle packet = new Bundle();
        // The whole array is sent rather than only the changed axis, so receivers get every axis
        // value with each event.
        packet.putByteArray(MapperDeviceControllerGrabAxisEventNotificationAxisValues, axisValues);
        Intent intent = new Intent("MapperDeviceControllerGrabAxisEventNotification");
        intent.putExtras(packet);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
