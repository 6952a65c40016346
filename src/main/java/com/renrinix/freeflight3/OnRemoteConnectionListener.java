/*
 * Callback told when a Bluetooth remote's connection state changes, with the device concerned.
 */
package com.renrinix.freeflight3;

import android.bluetooth.BluetoothDevice;

public interface OnRemoteConnectionListener
{
    void onConnectionStateChanged(BluetoothDevice device, RemoteController.ConnectionState connectionState);
}
