// Stand-in for the drone SDK's Bluetooth LE manager: no BLE link is ever open here, so there is no GATT.
package com.renrinix.arsdk.arsal;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

public class ARSALBLEManager {
    private static ARSALBLEManager instance;

    private ARSALBLEManager() {
    }

    public static synchronized ARSALBLEManager getInstance(Context context) {
        if (instance == null) instance = new ARSALBLEManager();
        return instance;
    }

    /** The GATT of the connected device; null, as the stand-in never connects over BLE. */
    public BluetoothGatt getGatt() {
        return null;
    }
}
