package com.renrinix.controller.devicecontrollers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CHANNEL_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CHANNEL_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_RECEIVER_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateCirclingAltitudeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateCirclingDirectionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateCirclingRadiusChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateMinAltitudeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStatePitchModeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandRcCalibrationStateListener;
import com.renrinix.arsdk.arcommands.ARCommandRcChannelActionItemListener;
import com.renrinix.arsdk.arcommands.ARCommandRcChannelValueListener;
import com.renrinix.arsdk.arcommands.ARCommandRcChannelsMonitorStateListener;
import com.renrinix.arsdk.arcommands.ARCommandRcReceiverStateListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.freeflight3.devicecontrollers.NetworkNotificationData;

/**
 * Controller of the fixed wing ARDrone3 products: the piloting, media and settings of the
 * ARDrone3 controller, plus circling, the take-off sequence, the pitot calibration and the radio
 * control receiver.
 */
public class FixedWingDeviceController extends ARDrone3DeviceController implements
        ARCommandARDrone3PilotingSettingsStateCirclingAltitudeChangedListener,
        ARCommandARDrone3PilotingSettingsStateCirclingDirectionChangedListener,
        ARCommandARDrone3PilotingSettingsStateCirclingRadiusChangedListener,
        ARCommandARDrone3PilotingSettingsStateMinAltitudeChangedListener,
        ARCommandARDrone3PilotingSettingsStatePitchModeChangedListener,
        ARCommandRcCalibrationStateListener,
        ARCommandRcChannelActionItemListener,
        ARCommandRcChannelValueListener,
        ARCommandRcChannelsMonitorStateListener,
        ARCommandRcReceiverStateListener
{

    private static final String TAG = FixedWingDeviceController.class.getSimpleName();

    /**
     * Every user request in this class is sent with this one timeout policy. Changing it changes
     * the timeout handling of all of them at once.
     */
    private static final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM USER_POLICY = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP;

    public static FixedWingDeviceController create(@NonNull Context applicationContext, @NonNull ARDiscoveryDeviceService deviceService) {
        // A direct connection passes null as the bridge controller, while createBridged passes the
        // controller it is given.
        return start(new FixedWingDeviceController(), applicationContext, null, deviceService);
    }

    public static FixedWingDeviceController createBridged(@NonNull Context applicationContext, @NonNull DeviceController bridgeController,
                                                          @NonNull ARDiscoveryDeviceService deviceService) {
        return start(new FixedWingDeviceController(), applicationContext, bridgeController, deviceService);
    }

    /**
     * This is read from the net config on every send and not kept in a field. Each user command
     * therefore goes to the c2d ack buffer of the config in use when it is called.
     */
    private int ackBuffer() {
        return getNetConfig().getC2dAckId();
    }

    //region Piloting

    /**
     * Arms the take-off: the plane starts its motor when it is thrown.
     */
    public void userRequestedEnterTakeOff() {
        // One command both arms and cancels the take-off: 1 arms it here, and 0 in
        // userRequestedCancelTakeOff cancels it.
        ARDrone3DeviceController_SendPilotingUserTakeOff(ackBuffer(), USER_POLICY, null, (byte) 1);
    }

    public void userRequestedCancelTakeOff() {
        // This cancels an armed take-off by sending the same command with 0.
        ARDrone3DeviceController_SendPilotingUserTakeOff(ackBuffer(), USER_POLICY, null, (byte) 0);
    }

    public void userRequestedPilotingCircling(ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM direction) {
        FixedWingDeviceController_SendPilotingCircle(ackBuffer(), USER_POLICY, null, direction);
    }

    //endregion Piloting

    //region Settings

    public void userRequestedAltitudeSettingsMinAltitude(float minAltitude) {
        // Like every userRequested method, this ignores the sender's return value. A failed send
        // shows only as the error the sender logs.
        FixedWingDeviceController_SendPilotingSettingsMinAltitude(ackBuffer(), USER_POLICY, null, minAltitude);
    }

    public void userRequestedAltitudeSettingsPitchMode(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM pitchMode) {
        FixedWingDeviceController_SendPilotingSettingsPitchMode(ackBuffer(), USER_POLICY, null, pitchMode);
    }

    public void userRequestedCirclingSettingsDirection(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM direction) {
        FixedWingDeviceController_SendPilotingSettingsCirclingDirection(ackBuffer(), USER_POLICY, null, direction);
    }

    public void userRequestedCirclingSettingsRadius(short radius) {
        // The radius is passed as the short it arrives as. Limits are not checked here; the
        // current, min and max come back in
        // onARDrone3PilotingSettingsStateCirclingRadiusChangedUpdate.
        FixedWingDeviceController_SendPilotingSettingsCirclingRadius(ackBuffer(), USER_POLICY, null, radius);
    }

    public void userRequestedCirclingSettingsAltitude(short altitude) {
        // As with the radius, the altitude short is sent unchecked, and its range is reported in
        // onARDrone3PilotingSettingsStateCirclingAltitudeChangedUpdate.
        FixedWingDeviceController_SendPilotingSettingsCirclingAltitude(ackBuffer(), USER_POLICY, null, altitude);
    }

    /**
     * Unlike the other settings, this goes through the inherited DeviceController_ sender. The
     * byte is passed through unchanged, not converted from a boolean.
     */
    public void userRequestPitotCalibration(byte calibrate) {
        DeviceController_SendCalibrationPitotCalibration(ackBuffer(), USER_POLICY, null, calibrate);
    }

    //endregion Settings

    //region Radio control

    public void userRequestedRcMonitorChannels(boolean enable) {
        // The command takes the flag as a byte, so true is sent as 1 and false as 0. The invert
        // and enable-receiver requests convert their boolean in the same way.
        FixedWingDeviceController_SendRcMonitorChannels(ackBuffer(), USER_POLICY, null, (byte) (enable ? 1 : 0));
    }

    public void userRequestedRcStartCalibration(ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibrationType, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM channelAction,
                                                ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channelType) {
        FixedWingDeviceController_SendRcStartCalibration(ackBuffer(), USER_POLICY, null, calibrationType, channelAction, channelType);
    }

    public void userRequestedRcInvertChannel(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, boolean invert) {
        FixedWingDeviceController_SendRcInvertChannel(ackBuffer(), USER_POLICY, null, action, (byte) (invert ? 1 : 0));
    }

    public void userRequestedRcAbortCalibration() {
        FixedWingDeviceController_SendRcAbortCalibration(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedRcResetCalibration() {
        FixedWingDeviceController_SendRcResetCalibration(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedRcEnableReceiver(boolean enable) {
        FixedWingDeviceController_SendRcEnableReceiver(ackBuffer(), USER_POLICY, null, (byte) (enable ? 1 : 0));
    }

    //endregion Radio control

    //region Device notifications

    @Override
    protected void registerARCommandsListener() {
        // The base class listeners are set first. Each setter is called on ARCommand itself with
        // this controller and is cleared with null, so it holds one listener per command type, not
        // one per controller. A controller that registers later takes these callbacks over.
        super.registerARCommandsListener();
        ARCommand.setARDrone3PilotingSettingsStateCirclingAltitudeChangedListener(this);
        ARCommand.setARDrone3PilotingSettingsStateCirclingDirectionChangedListener(this);
        ARCommand.setARDrone3PilotingSettingsStateCirclingRadiusChangedListener(this);
        ARCommand.setARDrone3PilotingSettingsStateMinAltitudeChangedListener(this);
        ARCommand.setARDrone3PilotingSettingsStatePitchModeChangedListener(this);
        ARCommand.setRcCalibrationStateListener(this);
        ARCommand.setRcChannelActionItemListener(this);
        ARCommand.setRcChannelValueListener(this);
        ARCommand.setRcChannelsMonitorStateListener(this);
        ARCommand.setRcReceiverStateListener(this);
    }

    @Override
    protected void unregisterARCommandsListener() {
        // This must clear exactly the types set in registerARCommandsListener. A type left out
        // here keeps sending device commands to this controller after it is unregistered. Clearing
        // with null also drops a listener that another controller set after this one.
        super.unregisterARCommandsListener();
        ARCommand.setARDrone3PilotingSettingsStateCirclingAltitudeChangedListener(null);
        ARCommand.setARDrone3PilotingSettingsStateCirclingDirectionChangedListener(null);
        ARCommand.setARDrone3PilotingSettingsStateCirclingRadiusChangedListener(null);
        ARCommand.setARDrone3PilotingSettingsStateMinAltitudeChangedListener(null);
        ARCommand.setARDrone3PilotingSettingsStatePitchModeChangedListener(null);
        ARCommand.setRcCalibrationStateListener(null);
        ARCommand.setRcChannelActionItemListener(null);
        ARCommand.setRcChannelValueListener(null);
        ARCommand.setRcChannelsMonitorStateListener(null);
        ARCommand.setRcReceiverStateListener(null);
    }

    /**
     * Every device notification handler takes the controller's lock. This keeps the read, copy and
     * replace of notificationDictionary entries in the list handlers from interleaving with other
     * updates. The bundle replaces the previous one stored under the notification name and is then
     * broadcast twice.
     */
    @Override
    public synchronized void onARDrone3PilotingSettingsStateCirclingAltitudeChangedUpdate(short current, short min, short max) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationCurrentKey", current);
        notificationBundle.putShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationMinKey", min);
        notificationBundle.putShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationMaxKey", max);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotification", notificationBundle);

        // The dictionary-changed broadcast goes first and carries the bundle nested under the
        // notification name. The second broadcast is named after the notification itself and
        // carries the flat bundle. notificationDictionary is updated before either is sent.
        // LocalBroadcastManager.sendBroadcast queues delivery to the main thread, so receivers run
        // after this method has returned.
        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onARDrone3PilotingSettingsStateCirclingDirectionChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM value) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // When value is null, its key is left out and only an error is logged. The notification is
        // still stored and broadcast, so receivers have to cope with the missing key.
        if (value != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotificationValueKey", value.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `value` in ARDrone3PilotingSettingsStateCirclingDirectionChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onARDrone3PilotingSettingsStateCirclingRadiusChangedUpdate(short current, short min, short max) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationCurrentKey", current);
        notificationBundle.putShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationMinKey", min);
        notificationBundle.putShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationMaxKey", max);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onARDrone3PilotingSettingsStateMinAltitudeChangedUpdate(float current, float min, float max) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationCurrentKey", current);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationMinKey", min);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationMaxKey", max);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onARDrone3PilotingSettingsStatePitchModeChangedUpdate(int value) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // Pitch mode arrives as a plain int, not an enum. Unlike the enum handlers there is no
        // null check, and the value is stored as received.
        notificationBundle.putInt("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotificationValueKey", value);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onRcCalibrationStateUpdate(int required, ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibration_type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM channel_action, int calibrated, byte neutral_calibrated) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("RcDeviceControllerCalibrationStateNotificationRequiredKey", required);
        // Each enum argument follows the same rule: a null one leaves its key out of the bundle,
        // but the other values are still stored and broadcast. required, calibrated and
        // neutral_calibrated are stored as received.
        if (calibration_type != null) {
            notificationBundle.putInt("RcDeviceControllerCalibrationStateNotificationCalibrationTypeKey", calibration_type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `calibration_type` in RcCalibrationState command from the device.");
        }
        if (channel_action != null) {
            notificationBundle.putInt("RcDeviceControllerCalibrationStateNotificationChannelActionKey", channel_action.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `channel_action` in RcCalibrationState command from the device.");
        }
        notificationBundle.putInt("RcDeviceControllerCalibrationStateNotificationCalibratedKey", calibrated);
        notificationBundle.putByte("RcDeviceControllerCalibrationStateNotificationNeutralCalibratedKey", neutral_calibrated);
        updateDictionary.putBundle("RcDeviceControllerCalibrationStateNotification", notificationBundle);
        notificationDictionary.putBundle("RcDeviceControllerCalibrationStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("RcDeviceControllerCalibrationStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * This handler does not replace a single entry. It keeps a list of items, one per channel
     * action, inside one bundle, and each update stores and broadcasts the whole list.
     */
    @Override
    public synchronized void onRcChannelActionItemUpdate(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, int supported_type, int calibrated_type, byte inverted) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (action != null) {
            notificationBundle.putInt("RcDeviceControllerChannelActionItemNotificationActionKey", action.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `action` in RcChannelActionItem command from the device.");
        }
        notificationBundle.putInt("RcDeviceControllerChannelActionItemNotificationSupportedTypeKey", supported_type);
        notificationBundle.putInt("RcDeviceControllerChannelActionItemNotificationCalibratedTypeKey", calibrated_type);
        notificationBundle.putByte("RcDeviceControllerChannelActionItemNotificationInvertedKey", inverted);
        // The list is stored in notificationDictionary under the notification name. It is null
        // when none is stored yet, and then a new list is started.
        Bundle listDictionary = notificationDictionary.getBundle("RcDeviceControllerChannelActionItemNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Entries are keyed by the action's toString(), so a later update for the same action
        // replaces the earlier one, and the list holds one entry per action. Every update with a
        // null action shares the key "null" and overwrites the one before it. After updates for
        // actions A, B and then A again, the list holds two entries, with A's second values.
        listDictionary.putBundle((action != null) ? action.toString() : "null", notificationBundle);
        // From here on notificationBundle is the whole list, not the single entry. The stored
        // dictionary and both broadcasts below carry every action seen so far.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("RcDeviceControllerChannelActionItemNotification", notificationBundle);
        notificationDictionary.putBundle("RcDeviceControllerChannelActionItemNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("RcDeviceControllerChannelActionItemNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * This also keeps one list entry per channel action. A new value updates only its own action's
     * entry, and the whole list is stored and broadcast.
     */
    @Override
    public synchronized void onRcChannelValueUpdate(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, short value) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (action != null) {
            notificationBundle.putInt("RcDeviceControllerChannelValueNotificationActionKey", action.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `action` in RcChannelValue command from the device.");
        }
        notificationBundle.putShort("RcDeviceControllerChannelValueNotificationValueKey", value);
        Bundle listDictionary = notificationDictionary.getBundle("RcDeviceControllerChannelValueNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Keyed the same way as the channel action list: one entry per action's toString(), a
        // repeated action replaces its entry, and every null action lands under "null".
        listDictionary.putBundle((action != null) ? action.toString() : "null", notificationBundle);
        // Both broadcasts carry the full list of channel values, so a receiver gets the latest
        // value of every action seen so far, not only the one that changed.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("RcDeviceControllerChannelValueNotification", notificationBundle);
        notificationDictionary.putBundle("RcDeviceControllerChannelValueNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("RcDeviceControllerChannelValueNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onRcChannelsMonitorStateUpdate(byte state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("RcDeviceControllerChannelsMonitorStateNotificationStateKey", state);
        updateDictionary.putBundle("RcDeviceControllerChannelsMonitorStateNotification", notificationBundle);
        notificationDictionary.putBundle("RcDeviceControllerChannelsMonitorStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("RcDeviceControllerChannelsMonitorStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onRcReceiverStateUpdate(ARCOMMANDS_RC_RECEIVER_STATE_ENUM state, String protocol, byte enabled) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("RcDeviceControllerReceiverStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in RcReceiverState command from the device.");
        }
        // protocol is stored as given, including null, which Bundle.putString accepts.
        notificationBundle.putString("RcDeviceControllerReceiverStateNotificationProtocolKey", protocol);
        notificationBundle.putByte("RcDeviceControllerReceiverStateNotificationEnabledKey", enabled);
        updateDictionary.putBundle("RcDeviceControllerReceiverStateNotification", notificationBundle);
        notificationDictionary.putBundle("RcDeviceControllerReceiverStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("RcDeviceControllerReceiverStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    //endregion Device notifications

    //region Commands

    protected boolean FixedWingDeviceController_SendPilotingCircle(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM direction)
    {
        // This stays false when the command cannot be built. A build error and a failed send both
        // end in the same log line and a false return. Every sender below follows this pattern.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingCircle(direction);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        // The message does not tell apart a build error from a send that returned false.
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingCircle command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendPilotingSettingsMinAltitude(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float current)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsMinAltitude(current);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsMinAltitude command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendPilotingSettingsPitchMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM value)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsPitchMode(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsPitchMode command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendPilotingSettingsCirclingDirection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM value)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsCirclingDirection(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsCirclingDirection command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendPilotingSettingsCirclingRadius(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, short value)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsCirclingRadius(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsCirclingRadius command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendPilotingSettingsCirclingAltitude(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, short value)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsCirclingAltitude(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsCirclingAltitude command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendRcMonitorChannels(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enable)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setRcMonitorChannels(enable);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send RcMonitorChannels command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendRcStartCalibration(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibration_type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM channel_action, ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channel_type)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setRcStartCalibration(calibration_type, channel_action, channel_type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send RcStartCalibration command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendRcInvertChannel(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, byte flag)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setRcInvertChannel(action, flag);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send RcInvertChannel command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendRcAbortCalibration(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setRcAbortCalibration();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send RcAbortCalibration command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendRcResetCalibration(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setRcResetCalibration();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send RcResetCalibration command.");
        }

        return sentStatus;
    }

    protected boolean FixedWingDeviceController_SendRcEnableReceiver(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enable)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setRcEnableReceiver(enable);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send RcEnableReceiver command.");
        }

        return sentStatus;
    }

    //endregion Commands
}
