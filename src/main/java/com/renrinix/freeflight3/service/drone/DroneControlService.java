/*
 * Runs an Android bound service that links a client to a drone and relays its piloting commands.
 * onCreate builds the network manager from the ARNetworkConfig buffer parameters, then creates,
 * without starting, the sending, receiving and event-reading threads and the reusable command
 * objects. onBind reads the discovered device from the intent; for a Wi-Fi device it opens the
 * link and starts those threads. Take-off, land, emergency and flat trim each encode one ARCommand
 * and queue it on an acknowledged or emergency buffer, while stick values collect in ControlData
 * and leave only when sendCommands is called. State changes reach the UI as local broadcasts built
 * from cached intents, and onDestroy tears the link down before disposing of both managers.
 */
package com.renrinix.freeflight3.service.drone;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateFlatTrimChangedListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_ERROR_ENUM;
import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParam;
import com.renrinix.arsdk.arnetwork.ARNetworkManager;
import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_ERROR_ENUM;
import com.renrinix.arsdk.arnetworkal.ARNetworkALManager;
import com.renrinix.arsdk.arsal.ARSALPrint;

import java.util.HashMap;

/**
 * The service is also the flat-trim listener, registered when onCreate passes this to
 * ThreadReadEvent, so decoding on the event thread calls back into the service.
 */
public class DroneControlService extends Service
        implements ARCommandARDrone3PilotingStateFlatTrimChangedListener {
    private static final String TAG = "DroneControlService";
    
    private final IBinder binder = new LocalBinder();
    
    
    public enum ConfigState
    {
        CONFIG_STATE_IDLE,
        CONFIG_STATE_NEEDED,
        CONFIG_STATE_IN_PROGRESS
    }
    
    
    /**
     * Carries "connected" or "disconnected" on ACTION_DRONE_CONNECTION_CHANGED.
     */
    public final static String EXTRA_CONNECTION_STATE="connection.state";
    
    // Drone connection
    public final static String ACTION_DRONE_CONNECTION_CHANGED="com.renrinix.drone.connection.changed";
    
    // Drone emergency
    public final static String ACTION_DRONE_EMERGENCY_STATE_CHANGED="com.renrinix.emergency.changed";
    public final static String EXTRA_EMERGENCY_CODE="com.renrinix.emergency.extra.code";
    
    // Drone flattrim
    public final static String ACTION_DRONE_FLATTRIM_ACK = "com.renrinix.drone.flattrim.ack";
    
    // Drone flying
    public final static String ACTION_DRONE_FLYING_STATE_CHANGED="com.renrinix.flying.changed";
    public final static String EXTRA_DRONE_FLYING="com.renrinix.flying.extra";
    
    
    public final static String DRONECONTROLESERVICE_EXTRA_DEVICESERVICE = "com.renrinix.freeflight3.DroneControlService.extra.deviceservice";
    
    /**
     * Holds one Intent per action, filled by initIntents, and each broadcast reuses that same
     * object, so every send overwrites the previous extra before broadcasting.
     */
    private HashMap<String, Intent> intentCache;

    private ARDiscoveryDeviceService deviceService;

    // Wakelock
    private PowerManager.WakeLock wakeLock;
    
    private ARNetworkALManager m_networkOSSpecificManager;
    private ARNetworkManager m_networkManager;
    private Thread m_networkSendingThread;
    private Thread m_networkRecvThread;
    private ThreadReadEvent m_eventReadRunnable;
    private Thread m_eventReadThread;
    
    private ControlData m_ctrlData;
    private ARCommand m_takeOffCMD;
    private ARCommand m_landCMD;
    private ARCommand m_flatTrimCMD;
    private ARCommand m_emergencyCMD;
    
    public class LocalBinder extends Binder {
        public DroneControlService getService() {
            // Return this instance of DroneControlService so clients can call public methods
            return DroneControlService.this;
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // connect and onDisconnected both read deviceService, so it must be set here before either
        // runs.
        deviceService = (ARDiscoveryDeviceService) intent.getParcelableExtra(DRONECONTROLESERVICE_EXTRA_DEVICESERVICE);
        
        // The threads are only created when onCreate's initialization succeeded, so this check
        // keeps connect from running after a failed init.
        if (m_networkManager.isCorrectlyInitialized() == true && m_networkSendingThread != null && m_networkRecvThread != null)
            {
                
                connect();
            }
            else
            {
                Log.e(TAG, "error inititialization of the Network Manager");
               
            }
            
        return binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.e(TAG, "onCreate !!!!!!!");
      //iniate the wakelock
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on but dimmed from creation onward; onPaused and onDestroy release it
        // and onResumed takes it again.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DimWakeLock"); 
        wakeLock.acquire();
        
        // Init intents
        initIntents();
        
        Log.e(TAG, "create the NetworkManager !!!!!!!");
        
        m_networkOSSpecificManager = new ARNetworkALManager();
        
        ARNetworkIOBufferParam[] c2dParams = ARNetworkConfig.clientToDeviceParams();
        ARNetworkIOBufferParam[] d2cParams = ARNetworkConfig.deviceToClientParams();
        
        // The parameter arrays are disposed right after the manager is built, so they are needed
        // only by this constructor call.
        m_networkManager = new ARNetworkManagerExtend (m_networkOSSpecificManager, c2dParams, d2cParams);
        ARNetworkConfig.disposeParams(c2dParams);
        ARNetworkConfig.disposeParams(d2cParams);
        
        if (m_networkManager.isCorrectlyInitialized() == true)
        {
            // The threads are created here but only started in onConnected, after the link is
            // open.
            m_networkSendingThread = new Thread (m_networkManager.m_sendingRunnable);
            m_networkRecvThread = new Thread (m_networkManager.m_receivingRunnable);
            // Passing this registers the service as the flat-trim listener for decoded events.
            m_eventReadRunnable = new ThreadReadEvent(m_networkManager, this);
            m_eventReadThread = new Thread (m_eventReadRunnable);
            
            m_ctrlData = new ControlData(m_networkManager);
            
            // One command object per action is reused; each trigger rewrites its content before
            // sending.
            m_takeOffCMD = new ARCommand();
            m_landCMD = new ARCommand();
            m_flatTrimCMD = new ARCommand();
            m_emergencyCMD = new ARCommand();
        }
        else
        { 
            ARSALPrint.e(TAG, "Init FAILED");
        }
      }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        disconnect();
        
        m_networkManager.dispose();
        m_networkOSSpecificManager.dispose();
        
        //Release the wakelock
        if(wakeLock != null && wakeLock.isHeld())
          wakeLock.release();
            
        Log.d(TAG, "All threads have been stopped");
    }
    
    private void initIntents(){
        // A capacity of 15 leaves room beyond the four actions stored below.
        intentCache = new HashMap<>(15);
        intentCache.put(ACTION_DRONE_EMERGENCY_STATE_CHANGED, new Intent(ACTION_DRONE_EMERGENCY_STATE_CHANGED));
        intentCache.put(ACTION_DRONE_FLYING_STATE_CHANGED, new Intent(ACTION_DRONE_FLYING_STATE_CHANGED));
        intentCache.put(ACTION_DRONE_CONNECTION_CHANGED, new Intent(ACTION_DRONE_CONNECTION_CHANGED));
        intentCache.put(ACTION_DRONE_FLATTRIM_ACK, new Intent(ACTION_DRONE_FLATTRIM_ACK));
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void connect() {
        Log.d(TAG," connect !!!!");
        ARNETWORKAL_ERROR_ENUM error;
        
        // Only the Wi-Fi branch opens a link. The Bluetooth branch just logs, so onConnected never
        // runs, the threads stay unstarted and no connected broadcast is sent.
        if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService)
        {
            Log.d(TAG," NetService !!!!");
            ARDiscoveryDeviceNetService deviceNetService = (ARDiscoveryDeviceNetService) deviceService.getDevice();
            
            error = m_networkOSSpecificManager.initWifiNetwork(deviceNetService.getIp(), 43210, 54321, 3);
            
            // On failure the error is only logged: no broadcast is sent and the threads stay
            // unstarted.
            if (error == ARNETWORKAL_ERROR_ENUM.ARNETWORKAL_OK) {
                onConnected();
            } else {
                Log.e(TAG, "ARNETWORKAL_ERROR error ="+ error);
            }
        }
        else if (deviceService.getDevice() instanceof BluetoothDevice)
        {
            Log.d(TAG," BleService !!!!");
        }
    }
    
    protected void disconnect() {
        Log.d(TAG," disconnect !!!!");
        onDisconnected();
    }
    
    
    public void pause(){
    }
    
    /**
     * Zeroes every axis and the heading, so the next sendCommands carries neutral values rather
     * than those left from before a pause.
     */
    public void resume(){
        setPitch( 0 );
        setRoll( 0 ); 
        setGaz( 0 ); 
        setYaw( 0 );
        setDeviceOrientation( 0, 0 );
    }
    
    
    public void triggerTakeOff()
    {
        Log.d(TAG," triggerTakeOff !!!!");
        
        ARCOMMANDS_GENERATOR_ERROR_ENUM val = m_takeOffCMD.setARDrone3PilotingTakeOff();
        
        if (val == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            // Flying=true is broadcast as soon as sendData returns ARNETWORK_OK; no event from the
            // drone is awaited.
            ARNETWORK_ERROR_ENUM error = m_networkManager.sendData(ARNetworkConfig.__CD_ACK_COMMANDS_ID, m_takeOffCMD, null, true);
            
            if (ARNETWORK_ERROR_ENUM.ARNETWORK_OK != error)
            {
                Log.e(TAG, "take off sending error: " + error);
            }
            else {
                onTookOff();
            }
        }
        else 
        {
            Log.e(TAG, "TakeOff command setting error");
        }
    }
    
    public void triggerLand()
    {
        Log.d(TAG," triggerLand !!!!");
        
        ARCOMMANDS_GENERATOR_ERROR_ENUM val = m_landCMD.setARDrone3PilotingLanding();
        
        if (val == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            ARNETWORK_ERROR_ENUM error = m_networkManager.sendData(ARNetworkConfig.__CD_ACK_COMMANDS_ID, m_landCMD, null, true);
            
            if (ARNETWORK_ERROR_ENUM.ARNETWORK_OK != error)
            {
                Log.e(TAG, "landing command sending error: " + error);
            }
            else {
                onLanded();
            }
        }
        else 
        {
            Log.e(TAG, "landing command setting error");
        }
    }

    public void triggerEmergency()
    {
        Log.d(TAG," triggerEmergency !!!!");
        
        ARCOMMANDS_GENERATOR_ERROR_ENUM val = m_emergencyCMD.setARDrone3PilotingEmergency();
        
        if (val == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            // Emergency goes on its own buffer rather than the acknowledged-commands one, and on
            // success it is reported like a landing, with flying=false.
            ARNETWORK_ERROR_ENUM error = m_networkManager.sendData(ARNetworkConfig.__CD_EMERGENCY_ID, m_emergencyCMD, null, true);
            
            if (ARNETWORK_ERROR_ENUM.ARNETWORK_OK != error)
            {
                Log.e(TAG, "emergency command sending error: " + error);
            }
            else {
                onLanded();
            }
        }
        else 
        {
            Log.e(TAG, "emergency command setting error");
        }
    }
    
    /**
     * Returns true only when encoding and queueing both succeed. The drone's confirmation arrives
     * later on the event thread and is broadcast as ACTION_DRONE_FLATTRIM_ACK.
     */
    public boolean flatTrim()
    {
        Log.d(TAG," flatTrim !!!!");
        boolean dataSent = false;
        
        ARCOMMANDS_GENERATOR_ERROR_ENUM val = m_flatTrimCMD.setARDrone3PilotingFlatTrim();
        
        if (val == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            ARNETWORK_ERROR_ENUM error = m_networkManager.sendData(ARNetworkConfig.__CD_ACK_COMMANDS_ID, m_flatTrimCMD, null, true);
            
            if (ARNETWORK_ERROR_ENUM.ARNETWORK_OK != error)
            {
                Log.e(TAG, "flatTrim command sending error: " + error);
            }
            else {
                dataSent = true;
            }
        }
        else 
        {
            Log.e(TAG, "flatTrim command setting error");
        }
        
        return dataSent;
    }
    
    /**
     * The axis setters only store values in ControlData; nothing reaches the drone until
     * sendCommands.
     */
    public void setGaz(float value)
    {
            m_ctrlData.inputGaz(value);
    }
    
    public void setRoll(float value)
    {
        m_ctrlData.inputRoll(value);
    }
    
    public void setPitch(float value)
    {
        m_ctrlData.inputPitch(value);
    }
    
    public void setYaw(float value)
    {
        m_ctrlData.inputYaw(value);
    }
    public void sendCommands(){
        m_ctrlData.sendControls();
    }
    public void setDeviceOrientation(int heading, int accuracy)
    {
        m_ctrlData.inputHeading(heading);
    }
    
    @Override
    public void onLowMemory() {
        Log.w(TAG, "Low memory alert!");
        super.onLowMemory();
    }
    
    protected void onConnected() {
        Log.d(TAG, "====>>> DRONE CONTROL SERVICE CONNECTED");
        
        // These Thread objects are created once in onCreate, and a Java Thread can be started only
        // once.
        m_networkSendingThread.start();
        m_networkRecvThread.start();
        m_eventReadThread.start();
        
        
        Intent intent = intentCache.get(ACTION_DRONE_CONNECTION_CHANGED);
        // Overwrites the extra on the cached intent, which onDisconnected later sets to
        // "disconnected".
        intent.putExtra(EXTRA_CONNECTION_STATE,"connected");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
    
    protected void onDisconnected() {
        Log.d(TAG, "====>>> DRONE CONTROL SERVICE DISCONNECTED");
        
        // This runnable is null only when onCreate's initialization failed, in which case no
        // thread was created and no disconnected broadcast is sent.
        if (m_eventReadRunnable == null)
            return;
        
        // The event reader is stopped and joined first, while the manager still runs. The join can
        // take up to about one 1000 ms read timeout plus a 10 ms sleep.
        m_eventReadRunnable.stop();
        
        try {
            m_eventReadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        m_networkManager.stop();
        
        if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService)
        {
            // Only the Wi-Fi path unlocks the low-level manager, and it does so between stopping
            // the network manager and joining its sending and receiving threads.
            m_networkOSSpecificManager.unlock();
        }
        
        try {
            m_networkSendingThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        try {
            m_networkRecvThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        // The Wi-Fi network is closed only after both network threads have been joined.
        if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService)
        {
            m_networkOSSpecificManager.closeWifiNetwork();
        }
        else if (deviceService.getDevice() instanceof BluetoothDevice)
        {
            
        }
        
        Intent intent = intentCache.get(ACTION_DRONE_CONNECTION_CHANGED);
        intent.putExtra(EXTRA_CONNECTION_STATE,"disconnected");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
    
    /**
     * The isHeld checks matter because releasing a wake lock that is not held throws, and
     * acquiring again would add a second reference.
     */
    protected void onPaused() {
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        Log.d(TAG, "====>>> DRONE CONTROL SERVICE PAUSED");
    }
    
    protected void onResumed() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        Log.d(TAG, "====>>> DRONE CONTROL SERVICE RESUMED");
    }
    
    protected void onTookOff() {
        Intent intent = intentCache.get(ACTION_DRONE_FLYING_STATE_CHANGED);
        intent.putExtra(EXTRA_DRONE_FLYING, true);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
    
    protected void onLanded() {
        Intent intent = intentCache.get(ACTION_DRONE_FLYING_STATE_CHANGED);
        intent.putExtra(EXTRA_DRONE_FLYING, false);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
    
    public void setProgressiveCommandEnabled(boolean on){
        // Passes the flag straight to ControlData, which decides how it affects the piloting
        // commands sent by sendCommands.
        m_ctrlData.setCommandFlag(on);
    }
    
    
    public void onProviderDisabled(String provider) {}
    
    public void onProviderEnabled(String provider) {}
    
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onARDrone3PilotingStateFlatTrimChangedUpdate() {
        Intent intent = intentCache.get(ACTION_DRONE_FLATTRIM_ACK);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }



}
