package com.renrinix.freeflight3.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputDevice;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight.util.Screen;

/**
 * Facts about the device the application runs on, read from the application context.
 */
public class DeviceUtils
{
    /**
     * Compared with lowercased input device names, so this value must stay lowercase.
     */
    private static final String SKYCONTROLLER_INPUT_DEVICE_NAME = "skycontroller";

    public static boolean isLargeScreen()
    {
        return Screen.isLargeScreen(ARApplication.getAppContext());
    }

    public static boolean isLandscape()
    {
        Context context = ARApplication.getAppContext();
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True when the application runs on a Skycontroller, whose sticks are one of its input devices. */
    public static boolean isSkycontroller()
    {
        // Every input device is walked on each call. A device removed after getDeviceIds comes
        // back null and is skipped.
        for (int id : InputDevice.getDeviceIds())
        {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.getName() != null
                    && device.getName().toLowerCase().contains(SKYCONTROLLER_INPUT_DEVICE_NAME))
            {
                return true;
            }
        }
        return false;
    }
}
