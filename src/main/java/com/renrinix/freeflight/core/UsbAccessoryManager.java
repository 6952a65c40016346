/*
 * Keeps a lazily fetched UsbAccessoryMux. startMux fetches it only while none is held. stop only
 * drops the reference, so a later startMux fetches it again.
 */
package com.renrinix.freeflight.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.UsbAccessoryMux;

public class UsbAccessoryManager {
    @Nullable
    private UsbAccessoryMux mUsbAccessoryMux;

    public void startMux(@NonNull Context context) {
        if (mUsbAccessoryMux == null) {
            mUsbAccessoryMux = UsbAccessoryMux.get(context);
        }
    }

    public void stop() {
        if (mUsbAccessoryMux != null) {
            mUsbAccessoryMux = null;
        }
    }
}
