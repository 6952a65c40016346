/*
 * Builds a DeviceOrientationManager backed by a DeviceSensorManagerWrapper around the given
 * Activity, passing the delegate through.
 */
package com.renrinix.freeflight3.sensors;

import android.app.Activity;

public class DeviceOrientationManagerFactory {

    public static DeviceOrientationManager createDeviceOrienationManager(Activity context, DeviceOrientationChangeDelegate delegate) {

        return new DeviceOrientationManager(new DeviceSensorManagerWrapper(context), delegate);
    }
}
