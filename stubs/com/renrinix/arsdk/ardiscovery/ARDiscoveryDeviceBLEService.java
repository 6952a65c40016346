// Stand-in for the drone SDK's description of a device found over Bluetooth LE.
package com.renrinix.arsdk.ardiscovery;

import android.bluetooth.BluetoothDevice;

public class ARDiscoveryDeviceBLEService {
    private BluetoothDevice bluetoothDevice;

    public ARDiscoveryDeviceBLEService() {
    }

    public ARDiscoveryDeviceBLEService(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ARDiscoveryDeviceBLEService
               && ARDiscoveryDeviceNetService.eq(bluetoothDevice, ((ARDiscoveryDeviceBLEService) other).bluetoothDevice);
    }

    @Override
    public int hashCode() {
        return bluetoothDevice == null ? 0 : bluetoothDevice.hashCode();
    }
}
