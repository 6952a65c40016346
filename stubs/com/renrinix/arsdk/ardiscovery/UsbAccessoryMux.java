// Stand-in for the drone SDK's USB accessory multiplexer: no USB accessory (remote controller) is
// ever attached here, so there is no mux.
package com.renrinix.arsdk.ardiscovery;

import android.content.Context;

import com.renrinix.mux.Mux;

public final class UsbAccessoryMux {
    private static UsbAccessoryMux instance;

    private UsbAccessoryMux() {
    }

    public static synchronized UsbAccessoryMux get(Context context) {
        if (instance == null) instance = new UsbAccessoryMux();
        return instance;
    }

    /** The mux of the attached accessory; null, as none is attached. */
    public Mux getMux() {
        return null;
    }
}
