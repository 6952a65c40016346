/*
 * Relays mini drone state reports from the ARCommands layer to Android local broadcasts, and wraps
 * outgoing mini drone commands for the network. After initialize builds an Intent cache,
 * registerARCommandsListener hooks this object into fourteen static ARCommand listener slots. Each
 * callback packs its arguments into a Bundle, records it in the inherited notificationDictionary,
 * then sends a dictionary-changed broadcast and the cached per-notification Intent. The send
 * methods each encode one ARCommand, hand it to the inherited sendData with the caller's buffer
 * id, timeout policy and notification data, and return whether sending succeeded. Subclasses
 * supply start, stop, getState and controllerLoop.
 */
package com.renrinix.freeflight3.devicecontrollers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MINIDRONE_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneFloodControlStateFloodControlChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneMediaRecordStatePictureStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDronePilotingSettingsStateMaxAltitudeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDronePilotingSettingsStateMaxTiltChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDronePilotingStateAlertStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDronePilotingStateAutoTakeOffModeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDronePilotingStateFlatTrimChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDronePilotingStateFlyingStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneSettingsStateCutOutModeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneSettingsStateProductInertialVersionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneSettingsStateProductMotorsVersionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandMiniDroneSpeedSettingsStateWheelsChangedListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.devicecontrollers.ARNetworkConfig;
import com.renrinix.controller.devicecontrollers.DEVICE_CONTROLLER_STATE_ENUM;
import com.renrinix.controller.devicecontrollers.DeviceController;

import java.util.HashMap;

/**
 * Abstract because the lifecycle methods are left to subclasses, while all fourteen listener
 * interfaces are implemented here. Every callback follows the same store-then-broadcast sequence.
 * A new state callback therefore needs four things to work: a notification name, an entry in the
 * Intent cache, a registration line and a matching unregistration line.
 */
public abstract class MiniDroneDeviceControllerAndLibARCommands 
extends DeviceController
implements ARCommandMiniDronePilotingStateFlatTrimChangedListener,
           ARCommandMiniDronePilotingStateFlyingStateChangedListener,
           ARCommandMiniDronePilotingStateAlertStateChangedListener,
           ARCommandMiniDronePilotingStateAutoTakeOffModeChangedListener,
           ARCommandMiniDroneMediaRecordStatePictureStateChangedListener,
           ARCommandMiniDronePilotingSettingsStateMaxAltitudeChangedListener,
           ARCommandMiniDronePilotingSettingsStateMaxTiltChangedListener,
           ARCommandMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener,
           ARCommandMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener,
           ARCommandMiniDroneSpeedSettingsStateWheelsChangedListener,
           ARCommandMiniDroneSettingsStateProductMotorsVersionChangedListener,
           ARCommandMiniDroneSettingsStateProductInertialVersionChangedListener,
           ARCommandMiniDroneSettingsStateCutOutModeChangedListener,
           ARCommandMiniDroneFloodControlStateFloodControlChangedListener
{
  /**
   * Log tag used by every send method when a command could not be encoded or sent.
   */
  private static final String MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG = "MiniDroneDeviceControllerAndLibARCommands";
  
  /**
   * Each name without a Key suffix has two roles: it is the action of a broadcast Intent, and it
   * is the key under which that notification's argument Bundle is stored. The flat trim
   * notification has no Key constants because its callback carries no arguments.
   */
  public static final String MiniDroneDeviceControllerPilotingStateFlatTrimChangedNotification = "MiniDroneDeviceControllerPilotingStateFlatTrimChangedNotification";
  public static final String MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotification = "MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotification";
  /**
   * Names ending in Key are entry names inside an argument Bundle. This one holds an int, because
   * the callback stores the enum's integer value, so receivers read it with getInt.
   */
  public static final String MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotificationStateKey = "MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotificationStateKey";
  public static final String MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification = "MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification";
  public static final String MiniDroneDeviceControllerPilotingStateAlertStateChangedNotificationStateKey = "MiniDroneDeviceControllerPilotingStateAlertStateChangedNotificationStateKey";
  public static final String MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotification = "MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotification";
  /**
   * Holds the raw byte given to the auto take-off callback, stored with putByte, so receivers read
   * it with getByte.
   */
  public static final String MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotificationStateKey = "MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotificationStateKey";
  public static final String MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification = "MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification";
  public static final String MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey = "MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey";
  /**
   * Stored in the same Bundle as the picture state key, so one Intent delivers both bytes of a
   * picture-state report together.
   */
  public static final String MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey = "MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey";
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification = "MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification";
  /**
   * The Current, Min and Max keys of each settings notification are floats taken from a single
   * callback, so a receiver gets the current value and its reported range in one Bundle.
   */
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey = "MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey";
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey = "MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey";
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey = "MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey";
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotification = "MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotification";
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey = "MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey";
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey = "MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey";
  public static final String MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey = "MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification = "MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey = "MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey = "MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey = "MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification = "MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey = "MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey = "MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey = "MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey";
  public static final String MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotification = "MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotification";
  /**
   * Holds the byte passed to the wheels callback, stored unchanged.
   */
  public static final String MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotificationPresentKey = "MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotificationPresentKey";
  public static final String MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotification = "MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotification";
  /**
   * The four motors-version keys share one Bundle: the Motor byte tells which motor the Type,
   * Software and Hardware strings describe.
   */
  public static final String MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationMotorKey = "MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationMotorKey";
  public static final String MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationTypeKey = "MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationTypeKey";
  public static final String MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationSoftwareKey = "MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationSoftwareKey";
  public static final String MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationHardwareKey = "MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationHardwareKey";
  public static final String MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotification = "MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotification";
  /**
   * The inertial version keys hold two strings and have no Motor entry, unlike the motors version
   * notification.
   */
  public static final String MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotificationSoftwareKey = "MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotificationSoftwareKey";
  public static final String MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotificationHardwareKey = "MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotificationHardwareKey";
  public static final String MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotification = "MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotification";
  /**
   * Holds the cut-out mode byte exactly as the callback received it.
   */
  public static final String MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotificationEnableKey = "MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotificationEnableKey";
  public static final String MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotification = "MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotification";
  /**
   * The only key here stored as a short, with putShort, so receivers must read it with getShort.
   */
  public static final String MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotificationDelayKey = "MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotificationDelayKey";
  
  
  
  /**
   * Maps each notification action to a single Intent, created once in
   * initMiniDroneDeviceControllerAndLibARCommandsIntents; that same Intent object is rebroadcast
   * on every callback for its action. The map stays null until initialize has run, so a callback
   * arriving earlier would throw NullPointerException at the lookup.
   */
  private HashMap<String, Intent> miniDroneDeviceControllerAndLibARCommandsIntentCache;
  
  /**
   * Runs the parent setup first, then builds the Intent cache. The cache must exist before the
   * first state callback, because every callback looks up its Intent there.
   */
  @Override
  protected void initialize(ARNetworkConfig c2dNetConfig, ARDiscoveryDeviceService discoveryDevice, double timeout)
  {
    // Call parent
    super.initialize(c2dNetConfig, discoveryDevice, timeout);
    
    // The cache is built only here. Calling initialize again replaces the whole map with fresh
    // Intents, which drops any extras left on the old ones.
    initMiniDroneDeviceControllerAndLibARCommandsIntents();
  }
  
  /**
   * Registers this object for all fourteen mini drone state callbacks after the parent has
   * registered its own. The setters are static on ARCommand, so the hook is held at class level
   * rather than on any one command object.
   */
  @Override
  protected void registerARCommandsListener()
  {
    // Call parent
    super.registerARCommandsListener();
    
    ARCommand.setMiniDronePilotingStateFlatTrimChangedListener(this);
    ARCommand.setMiniDronePilotingStateFlyingStateChangedListener(this);
    ARCommand.setMiniDronePilotingStateAlertStateChangedListener(this);
    ARCommand.setMiniDronePilotingStateAutoTakeOffModeChangedListener(this);
    ARCommand.setMiniDroneMediaRecordStatePictureStateChangedListener(this);
    ARCommand.setMiniDronePilotingSettingsStateMaxAltitudeChangedListener(this);
    ARCommand.setMiniDronePilotingSettingsStateMaxTiltChangedListener(this);
    ARCommand.setMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener(this);
    ARCommand.setMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener(this);
    ARCommand.setMiniDroneSpeedSettingsStateWheelsChangedListener(this);
    ARCommand.setMiniDroneSettingsStateProductMotorsVersionChangedListener(this);
    ARCommand.setMiniDroneSettingsStateProductInertialVersionChangedListener(this);
    ARCommand.setMiniDroneSettingsStateCutOutModeChangedListener(this);
    ARCommand.setMiniDroneFloodControlStateFloodControlChangedListener(this);
  }
  
  /**
   * Mirrors registerARCommandsListener: the parent clears its listeners first, then each of the
   * fourteen slots this class filled is set back to null.
   */
  @Override
  protected void unregisterARCommandsListener()
  {
    // Call parent
    super.unregisterARCommandsListener();
    
    ARCommand.setMiniDronePilotingStateFlatTrimChangedListener(null);
    ARCommand.setMiniDronePilotingStateFlyingStateChangedListener(null);
    ARCommand.setMiniDronePilotingStateAlertStateChangedListener(null);
    ARCommand.setMiniDronePilotingStateAutoTakeOffModeChangedListener(null);
    ARCommand.setMiniDroneMediaRecordStatePictureStateChangedListener(null);
    ARCommand.setMiniDronePilotingSettingsStateMaxAltitudeChangedListener(null);
    ARCommand.setMiniDronePilotingSettingsStateMaxTiltChangedListener(null);
    ARCommand.setMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener(null);
    ARCommand.setMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener(null);
    ARCommand.setMiniDroneSpeedSettingsStateWheelsChangedListener(null);
    ARCommand.setMiniDroneSettingsStateProductMotorsVersionChangedListener(null);
    ARCommand.setMiniDroneSettingsStateProductInertialVersionChangedListener(null);
    ARCommand.setMiniDroneSettingsStateCutOutModeChangedListener(null);
    ARCommand.setMiniDroneFloodControlStateFloodControlChangedListener(null);
  }
  
  /**
   * Redeclared as abstract so that each concrete mini drone controller must supply its own
   * lifecycle. start, stop, getState and controllerLoop together form the contract a subclass
   * fills in.
   */
  @Override
  public abstract void start();
  
  @Override
  public abstract void stop();
  
  @Override
  public abstract DEVICE_CONTROLLER_STATE_ENUM getState();
  
  @Override
  public abstract void controllerLoop();
  
  /**
   * Creates one Intent per notification name, uses that name as the Intent action, and keys the
   * map by the same name; the callbacks depend on this, because they look up the Intent by the
   * very constant they broadcast. The initial capacity of 14 matches the fourteen entries.
   */
  private void initMiniDroneDeviceControllerAndLibARCommandsIntents()
  {
    miniDroneDeviceControllerAndLibARCommandsIntentCache = new HashMap<String, Intent>(14);
    
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerPilotingStateFlatTrimChangedNotification, new Intent(MiniDroneDeviceControllerPilotingStateFlatTrimChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotification, new Intent(MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification, new Intent(MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotification, new Intent(MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification, new Intent(MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification, new Intent(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotification, new Intent(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification, new Intent(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification, new Intent(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotification, new Intent(MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotification, new Intent(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotification, new Intent(MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotification, new Intent(MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotification));
    miniDroneDeviceControllerAndLibARCommandsIntentCache.put(MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotification, new Intent(MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotification));
  }
  
  /**
   * Returns the shared cached Intent for an action, or null when the action is not one of the
   * fourteen names. The object returned is the same one later callbacks rebroadcast, so any extras
   * a caller adds stay on it for those broadcasts.
   */
  protected Intent getMiniDroneDeviceControllerAndLibARCommandsIntent(String action)
  {
    return miniDroneDeviceControllerAndLibARCommandsIntentCache.get(action);
  }
  
  /**
   * Flat trim carries no data, so args stays empty. The dictionary still gets an entry under the
   * notification name, so a reader can see that the event was reported at least once.
   */
  @Override
  public void onMiniDronePilotingStateFlatTrimChangedUpdate()
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    dic.putBundle(MiniDroneDeviceControllerPilotingStateFlatTrimChangedNotification, args);
    
    // Replaces any earlier flat trim entry with the new empty Bundle.
    notificationDictionary.putBundle(MiniDroneDeviceControllerPilotingStateFlatTrimChangedNotification, args);
    
    // First broadcast: one Intent with the fixed action
    // DeviceControllerNotificationDictionaryChanged. Its extras hold only this notification's
    // entry, keyed by the notification name, so a single receiver can follow every kind of update
    // and tell them apart by key.
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    // Second broadcast: the cached Intent whose action is the notification name itself, for
    // receivers that listen to this one event. Nothing is merged into it here because args is
    // empty.
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerPilotingStateFlatTrimChangedNotification);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * Follows the same three steps as the flat trim callback, except that the state enum is stored
   * as an integer.
   */
  @Override
  public void onMiniDronePilotingStateFlyingStateChangedUpdate(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    // getValue turns the enum into an int so it can go in a Bundle; receivers get the integer, not
    // the enum object.
    args.putInt(MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotificationStateKey, state.getValue());
    dic.putBundle(MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotification, args);
    
    // The same args object is placed in dic and in notificationDictionary, and then merged into
    // the cached Intent. Storing it replaces the previous entry for this notification, so the
    // dictionary keeps only the latest flying state.
    notificationDictionary.putBundle(MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    // notificationDictionary is updated before either broadcast is sent. A receiver of the
    // specific Intent that then reads the dictionary therefore finds the new value already stored.
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerPilotingStateFlyingStateChangedNotification);
    // putExtras merges args into the reused Intent. Because this callback writes the same key
    // every time, each broadcast carries the current state and not an older one.
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * Alert state uses the same layout as flying state: the enum is converted with getValue, stored
   * under the state key, and then both broadcasts go out.
   */
  @Override
  public void onMiniDronePilotingStateAlertStateChangedUpdate(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putInt(MiniDroneDeviceControllerPilotingStateAlertStateChangedNotificationStateKey, state.getValue());
    dic.putBundle(MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification, args);
    
    // Overwrites the previous alert entry, so the dictionary holds only the most recent alert
    // state.
    notificationDictionary.putBundle(MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerPilotingStateAlertStateChangedNotification);
    // The reused Intent's state extra is overwritten with this alert value before it is broadcast.
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * The auto take-off mode arrives as a raw byte and is stored without conversion; no meaning is
   * given to the byte here.
   */
  @Override
  public void onMiniDronePilotingStateAutoTakeOffModeChangedUpdate(byte state)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    
    args.putByte(MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotificationStateKey, state);
    dic.putBundle(MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotification, args);
    
    // Replaces any stored auto take-off entry with the newly reported byte.
    notificationDictionary.putBundle(MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerPilotingStateAutoTakeOffModeChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * Both bytes of one picture-state report go into the same args Bundle. The state and the storage
   * id therefore always travel together in the dictionary and in both broadcasts.
   */
  @Override
  public void onMiniDroneMediaRecordStatePictureStateChangedUpdate(byte state, byte mass_storage_id)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putByte(MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotificationStateKey, state);
    args.putByte(MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotificationMass_storage_idKey, mass_storage_id);
    dic.putBundle(MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification, args);
    
    // Only the latest picture-state report is kept in the dictionary, including its storage id.
    notificationDictionary.putBundle(MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerMediaRecordStatePictureStateChangedNotification);
    // Both keys are written on every call, so the reused Intent never carries a storage id left
    // over from an earlier report.
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * For example, a report of current 2.5, min 1.0 and max 10.0 gives args three float entries
   * under the Current, Min and Max keys. dic then maps the max-altitude notification name to args,
   * and the cached Intent carries the same three extras.
   */
  @Override
  public void onMiniDronePilotingSettingsStateMaxAltitudeChangedUpdate(float current, float min, float max)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putFloat(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey, current);
    args.putFloat(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey, min);
    args.putFloat(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey, max);
    dic.putBundle(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification, args);
    
    // No range check is done here: current is stored as reported, even if it lies outside min and
    // max.
    notificationDictionary.putBundle(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * Max tilt uses the same current, min and max layout as max altitude, with its own keys and its
   * own cached Intent.
   */
  @Override
  public void onMiniDronePilotingSettingsStateMaxTiltChangedUpdate(float current, float min, float max)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putFloat(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey, current);
    args.putFloat(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey, min);
    args.putFloat(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey, max);
    dic.putBundle(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotification, args);
    
    // Replaces the earlier max tilt entry, so readers of the dictionary see only the last reported
    // range.
    notificationDictionary.putBundle(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerPilotingSettingsStateMaxTiltChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * Max vertical speed is stored with the same three-float layout as the piloting settings
   * callbacks.
   */
  @Override
  public void onMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedUpdate(float current, float min, float max)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putFloat(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey, current);
    args.putFloat(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey, min);
    args.putFloat(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey, max);
    dic.putBundle(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification, args);
    
    // Only the latest vertical speed report is kept under this notification name.
    notificationDictionary.putBundle(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * Max rotation speed uses the same three-float layout; the values are passed through unchanged.
   */
  @Override
  public void onMiniDroneSpeedSettingsStateMaxRotationSpeedChangedUpdate(float current, float min, float max)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putFloat(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey, current);
    args.putFloat(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey, min);
    args.putFloat(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey, max);
    dic.putBundle(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification, args);
    
    // The previous rotation speed entry is replaced by this report.
    notificationDictionary.putBundle(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * The wheels byte is stored as received under the Present key.
   */
  @Override
  public void onMiniDroneSpeedSettingsStateWheelsChangedUpdate(byte present)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    
    args.putByte(MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotificationPresentKey, present);
    dic.putBundle(MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotification, args);
    
    // Replaces any earlier wheels entry, so the dictionary always reflects the last report.
    notificationDictionary.putBundle(MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerSpeedSettingsStateWheelsChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * Each report describes one motor. Because the dictionary entry is replaced on every call,
   * notificationDictionary keeps only the most recent motor's versions, and a reader that wants
   * every motor must collect them from the broadcasts as they arrive.
   */
  @Override
  public void onMiniDroneSettingsStateProductMotorsVersionChangedUpdate(byte motor, String type, String software, String hardware)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putByte(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationMotorKey, motor);
    // putString accepts null, so a null string from the callback is stored and rebroadcast as null
    // rather than rejected.
    args.putString(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationTypeKey, type);
    args.putString(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationSoftwareKey, software);
    args.putString(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotificationHardwareKey, hardware);
    dic.putBundle(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotification, args);
    
    notificationDictionary.putBundle(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerSettingsStateProductMotorsVersionChangedNotification);
    // The cached Intent's four extras are overwritten together, so the motor byte and the three
    // strings in one broadcast always come from the same report.
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * The inertial version is stored as two strings and has no motor selector, so a single
   * dictionary entry fully describes it.
   */
  @Override
  public void onMiniDroneSettingsStateProductInertialVersionChangedUpdate(String software, String hardware)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    args.putString(MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotificationSoftwareKey, software);
    args.putString(MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotificationHardwareKey, hardware);
    dic.putBundle(MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotification, args);
    
    // Replaces the previous inertial version entry.
    notificationDictionary.putBundle(MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerSettingsStateProductInertialVersionChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * The cut-out mode byte is stored unchanged under the Enable key.
   */
  @Override
  public void onMiniDroneSettingsStateCutOutModeChangedUpdate(byte enable)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    
    args.putByte(MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotificationEnableKey, enable);
    dic.putBundle(MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotification, args);
    
    // Keeps only the latest cut-out mode report in the dictionary.
    notificationDictionary.putBundle(MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerSettingsStateCutOutModeChangedNotification);
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  /**
   * The flood control delay arrives as a short and is stored with putShort. It is the only
   * callback here that uses that type.
   */
  @Override
  public void onMiniDroneFloodControlStateFloodControlChangedUpdate(short delay)
  {
    Bundle dic = new Bundle();
    
    Bundle args = new Bundle();
    
    
    args.putShort(MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotificationDelayKey, delay);
    dic.putBundle(MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotification, args);
    
    // Replaces the earlier flood control entry, so readers see only the last delay reported.
    notificationDictionary.putBundle(MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotification, args);
    
    Intent intentDicChanged = new Intent("DeviceControllerNotificationDictionaryChanged");
    intentDicChanged.putExtras(dic);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
    
    Intent intent = miniDroneDeviceControllerAndLibARCommandsIntentCache.get(MiniDroneDeviceControllerFloodControlStateFloodControlChangedNotification);
    // The reused Intent's delay extra is overwritten with the new short before it is broadcast.
    intent.putExtras(args);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }
  
  
  
  
  /********************************************
   * SendCommands
   */
  /*
   * Piloting.FlatTrim Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingFlatTrim(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData)
  {
    // cmdError starts at OK and is overwritten by the encoder's result. sentStatus starts false,
    // so any path that skips sendData reports failure.
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    // A fresh command is created for each call; no command object is kept between sends.
    ARCommand cmd = new ARCommand();
    
    
    // Encodes the flat trim command, which takes no arguments. A result other than OK means there
    // is nothing valid to send.
    cmdError = cmd.setMiniDronePilotingFlatTrim();
    
    // Only an OK encoding reaches sendData. On any other result, the method falls through to the
    // error log with sentStatus still false.
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      // Hands the encoded command to the parent's sendData with bufferId, timeoutPolicy and
      // notificationData unchanged; the boolean it returns becomes this method's result.
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      // Runs right after sendData returns, whether or not it reported success, so cmd must not be
      // used after this point.
      cmd.dispose();
    }
    
    // One log line covers both failure cases, an encoding error and a false from sendData, so the
    // message alone does not tell which one happened.
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send FlatTrim command."); 
    }
    // true only when encoding returned OK and sendData also returned true.
    return sentStatus;
  }
  
  /*
   * Piloting.TakeOff Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingTakeOff(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Same flow as the flat trim send: encode with no arguments, send on OK, dispose, then log and
    // return the status.
    cmdError = cmd.setMiniDronePilotingTakeOff();
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      // The take-off command goes out on whichever buffer the caller chose. This method applies no
      // buffer choice of its own.
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send TakeOff command."); 
    }
    return sentStatus;
  }
  
  /*
   * Piloting.PCMD Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingPCMD(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte flag, byte roll, byte pitch, byte yaw, byte gaz, float psi)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // All six values are passed to the encoder unchanged: five bytes, then the float psi. No
    // clamping or scaling happens here, so the values reach the encoder exactly as the caller
    // built them.
    cmdError = cmd.setMiniDronePilotingPCMD(flag, roll, pitch, yaw, gaz, psi);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    // A PCMD that fails to encode or to send returns false after logging. Any retry is left to the
    // caller.
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send PCMD command."); 
    }
    return sentStatus;
  }
  
  /*
   * Piloting.Landing Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingLanding(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // The landing command takes no arguments and follows the same encode, send, dispose and log
    // sequence.
    cmdError = cmd.setMiniDronePilotingLanding();
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Landing command."); 
    }
    return sentStatus;
  }
  
  /*
   * Piloting.Emergency Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingEmergency(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // The emergency command takes no arguments. Like every other send here, it succeeds only if
    // both encoding and sendData succeed.
    cmdError = cmd.setMiniDronePilotingEmergency();
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    // A failed emergency send is reported only by the log line and the false return; nothing here
    // retries it.
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Emergency command."); 
    }
    return sentStatus;
  }
  
  /*
   * Piloting.AutoTakeOffMode Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingAutoTakeOffMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte state)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // The state byte is passed to the encoder as given. The auto take-off callback reports the
    // mode back in the same byte form.
    cmdError = cmd.setMiniDronePilotingAutoTakeOffMode(state);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send AutoTakeOffMode command."); 
    }
    return sentStatus;
  }
  
  /*
   * Animations.Flip Send Method
   */
  protected boolean MiniDroneDeviceController_SendAnimationsFlip(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM direction)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // The flip direction is passed as the enum object itself, and the encoder turns it into its
    // wire value. This differs from the state callbacks, which store enums as integers.
    cmdError = cmd.setMiniDroneAnimationsFlip(direction);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Flip command."); 
    }
    return sentStatus;
  }
  
  /*
   * Animations.Cap Send Method
   */
  protected boolean MiniDroneDeviceController_SendAnimationsCap(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, short offset)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // The offset short is forwarded unchanged; this method does no range check on it.
    cmdError = cmd.setMiniDroneAnimationsCap(offset);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Cap command."); 
    }
    return sentStatus;
  }
  
  /*
   * MediaRecord.Picture Send Method
   */
  protected boolean MiniDroneDeviceController_SendMediaRecordPicture(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte mass_storage_id)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // mass_storage_id is forwarded as given. The picture-state callback reports a storage id of
    // the same byte type.
    cmdError = cmd.setMiniDroneMediaRecordPicture(mass_storage_id);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Picture command."); 
    }
    return sentStatus;
  }
  
  /*
   * PilotingSettings.MaxAltitude Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingSettingsMaxAltitude(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, float current)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Only the current value is sent. The matching state callback in this class reports current
    // together with min and max for this setting.
    cmdError = cmd.setMiniDronePilotingSettingsMaxAltitude(current);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send MaxAltitude command."); 
    }
    return sentStatus;
  }
  
  /*
   * PilotingSettings.MaxTilt Send Method
   */
  protected boolean MiniDroneDeviceController_SendPilotingSettingsMaxTilt(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, float current)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Sends only the current max tilt, encoded as a float; the min and max bounds appear only in
    // the state callback.
    cmdError = cmd.setMiniDronePilotingSettingsMaxTilt(current);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send MaxTilt command."); 
    }
    return sentStatus;
  }
  
  /*
   * SpeedSettings.MaxVerticalSpeed Send Method
   */
  protected boolean MiniDroneDeviceController_SendSpeedSettingsMaxVerticalSpeed(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, float current)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Forwards the requested max vertical speed as a float; the same three-float callback reports
    // the result.
    cmdError = cmd.setMiniDroneSpeedSettingsMaxVerticalSpeed(current);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send MaxVerticalSpeed command."); 
    }
    return sentStatus;
  }
  
  /*
   * SpeedSettings.MaxRotationSpeed Send Method
   */
  protected boolean MiniDroneDeviceController_SendSpeedSettingsMaxRotationSpeed(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, float current)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Forwards the requested max rotation speed as a float, with no local bounds check.
    cmdError = cmd.setMiniDroneSpeedSettingsMaxRotationSpeed(current);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send MaxRotationSpeed command."); 
    }
    return sentStatus;
  }
  
  /*
   * SpeedSettings.Wheels Send Method
   */
  protected boolean MiniDroneDeviceController_SendSpeedSettingsWheels(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte present)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // The present byte is forwarded unchanged, the same byte form the wheels callback stores.
    cmdError = cmd.setMiniDroneSpeedSettingsWheels(present);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Wheels command."); 
    }
    return sentStatus;
  }
  
  /*
   * Settings.CutOutMode Send Method
   */
  protected boolean MiniDroneDeviceController_SendSettingsCutOutMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte enable)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Forwards the enable byte as given; the cut-out mode callback reports a byte under the Enable
    // key.
    cmdError = cmd.setMiniDroneSettingsCutOutMode(enable);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send CutOutMode command."); 
    }
    return sentStatus;
  }
  
  /*
   * Debug.Test1 Send Method
   */
  protected boolean MiniDroneDeviceController_SendDebugTest1(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte t1Args)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // The encoder method name repeats Debug, while the log text names only Test1. Otherwise the
    // flow matches the other single-argument sends.
    cmdError = cmd.setMiniDroneDebugDebugTest1(t1Args);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Test1 command."); 
    }
    return sentStatus;
  }
  
  /*
   * Debug.Test2 Send Method
   */
  protected boolean MiniDroneDeviceController_SendDebugTest2(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte t2Args)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Same flow as Test1: t2Args is forwarded as a byte to its own debug encoder.
    cmdError = cmd.setMiniDroneDebugDebugTest2(t2Args);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Test2 command."); 
    }
    return sentStatus;
  }
  
  /*
   * Debug.Test3 Send Method
   */
  protected boolean MiniDroneDeviceController_SendDebugTest3(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData, byte t3Args)
  {
    ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    boolean sentStatus = false;
    
    ARCommand cmd = new ARCommand();
    
    
    // Same flow as the other debug sends: t3Args is forwarded unchanged.
    cmdError = cmd.setMiniDroneDebugDebugTest3(t3Args);
    
    if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      sentStatus = sendData(cmd, bufferId, timeoutPolicy, notificationData);
      cmd.dispose();
    }
    
    if (!sentStatus)
    {
      ARSALPrint.e(MINIDRONEDEVICECONTROLLERANDLIBARCOMMANDS_TAG,"Failed to send Test3 command."); 
    }
    // As in every send method, true means both encoding and sendData succeeded, and false was
    // logged under the class tag.
    return sentStatus;
  }
  
}
