package com.renrinix.freeflight3.menusmanager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.argraphics.ARActivity;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
import com.renrinix.freeflight3.devicecontrollers.MiniDroneDeviceController;

/**
 * The activity that hosts the screens of the menu for one device: it holds the menu, the
 * navigation and the device controller of the device service it was started with, and follows
 * the controller's state through its start and stop notifications.
 */
public class MainARActivity extends ARActivity
{
    private static final String TAG = MainARActivity.class.getSimpleName();

    /**
     * Sent only by this activity, with no extras, before it starts or stops the controller.
     */
    private static final String DEVICE_CONTROLLER_WILL_START = "DeviceControllerWillStartNotification";
    private static final String DEVICE_CONTROLLER_WILL_STOP = "DeviceControllerWillStopNotification";

    /** State of the device controller; a value is what a screen saves and getEnum reads back. */
    public enum ENUM_APPLICATION_STATE
    {
        APPLICATION_STATE_STOPPED(0),
        APPLICATION_STATE_STARTING(1),
        APPLICATION_STATE_STARTED(2),
        APPLICATION_STATE_STOPPING(3);

        private final int value;

        ENUM_APPLICATION_STATE(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /** The state of that value; STOPPED for an unknown one. */
        public static ENUM_APPLICATION_STATE getEnum(int value)
        {
            // An unknown value, such as 7, gives STOPPED.
            for (ENUM_APPLICATION_STATE state : values())
            {
                if (state.value == value)
                {
                    return state;
                }
            }
            return APPLICATION_STATE_STOPPED;
        }
    }

    private ARMenusManager menusManager;
    private MainNavigationController mainNavigationController;
    private DeviceController deviceController;
    /**
     * Set to STARTING or STOPPING by this activity, and to STARTED or STOPPED by the controller
     * notifications.
     */
    private ENUM_APPLICATION_STATE deviceControllerState = ENUM_APPLICATION_STATE.APPLICATION_STATE_STOPPED;
    /**
     * True only after bindService succeeded; it guards a second start and the stop in onDestroy.
     */
    private boolean deviceControllerBound;

    private final BroadcastReceiver deviceControllerStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (DeviceController.DeviceControllerDidStartNotification.equals(action))
            {
                deviceControllerState = ENUM_APPLICATION_STATE.APPLICATION_STATE_STARTED;
            }
            else if (DeviceController.DeviceControllerDidStopNotification.equals(action)
                    || DeviceController.DeviceControllerDidFailNotification.equals(action))
            {
                deviceControllerState = ENUM_APPLICATION_STATE.APPLICATION_STATE_STOPPED;
            }
        }
    };

    private final ServiceConnection deviceControllerConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast works only for a controller running in this process.
            deviceController = ((DeviceController.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // The binding stays recorded, so deviceControllerBound remains true.
            deviceController = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        menusManager = new ARMenusManager();
        // May be null; then no controller class is found and requestPiloting only logs.
        ARDiscoveryDeviceService service = getIntent().getParcelableExtra(MainNavigationController.DEVICE_SERVICE_KEY);
        mainNavigationController = new MainNavigationController(menusManager, service);

        IntentFilter filter = new IntentFilter(DeviceController.DeviceControllerDidStartNotification);
        filter.addAction(DeviceController.DeviceControllerDidStopNotification);
        filter.addAction(DeviceController.DeviceControllerDidFailNotification);
        // Registered here and unregistered in onDestroy, so notifications are followed for the
        // activity's whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceControllerStateReceiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered first, so the stop notifications of the controller no longer change the
        // state, which stays STOPPING.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceControllerStateReceiver);
        if (deviceControllerBound)
        {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DEVICE_CONTROLLER_WILL_STOP));
            deviceControllerState = ENUM_APPLICATION_STATE.APPLICATION_STATE_STOPPING;
            unbindService(deviceControllerConnection);
            // The service was also started, so unbinding alone would not stop it.
            stopService(new Intent(this, deviceControllerClass()));
            deviceControllerBound = false;
        }
        super.onDestroy();
    }

    /**
     * Starts the device controller of the current device, once; the screens follow it through the
     * controller notifications.
     */
    public void requestPiloting()
    {
        Class<? extends DeviceController> controllerClass = deviceControllerClass();
        if (controllerClass == null)
        {
            Log.w(TAG, "no device controller for the current device");
        }
        else if (!deviceControllerBound)
        {
            Intent intent = new Intent(this, controllerClass);
            // No fast reconnection extra is put, so the controller reads false.
            intent.putExtra(DeviceController.DEVICECONTROLLER_EXTRA_DEVICESERVICE, mainNavigationController.getCurrentService());
            // State and will-start notification come before the service is started.
            deviceControllerState = ENUM_APPLICATION_STATE.APPLICATION_STATE_STARTING;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DEVICE_CONTROLLER_WILL_START));
            // Started and then bound: the start keeps the controller running, the binding gives
            // its instance.
            startService(intent);
            // If bindService returns false, a later call starts the service again.
            deviceControllerBound = bindService(intent, deviceControllerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private Class<? extends DeviceController> deviceControllerClass()
    {
        ARDiscoveryDeviceService service = mainNavigationController.getCurrentService();
        if (service == null)
        {
            return null;
        }
        // Only the Jumping Sumo and the MiniDrone have a controller; every other product gives
        // null.
        switch (ARDiscoveryService.getProductFromProductID(service.getProductID()))
        {
            case ARDISCOVERY_PRODUCT_JS:
                return JumpingSumoDeviceController.class;
            case ARDISCOVERY_PRODUCT_MINIDRONE:
                return MiniDroneDeviceController.class;
            default:
                return null;
        }
    }

    public ENUM_APPLICATION_STATE getDeviceControllerState()
    {
        return deviceControllerState;
    }

    /** The controller of the current device once it is bound, else null. */
    public DeviceController getDeviceController()
    {
        return deviceController;
    }

    public MainNavigationController getMainNavigationController()
    {
        return mainNavigationController;
    }

    public ARMenusManager getMenusManager()
    {
        return menusManager;
    }
}
