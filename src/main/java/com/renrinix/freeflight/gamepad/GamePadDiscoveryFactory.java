/*
 * Builds the combined discovery with the BLE source first and the Android input-device source
 * second, so BLE pads come first in its list.
 */
package com.renrinix.freeflight.gamepad;

import android.content.Context;
import android.support.annotation.NonNull;

public class GamePadDiscoveryFactory {

    @NonNull
    public static GamePadDiscovery create(@NonNull Context context) {
        BleGamePadDiscovery bleGamePadDiscovery = new BleGamePadDiscovery(context);
        AndroidInputGamePadDiscovery inputDeviceGamePadDiscovery = new AndroidInputGamePadDiscovery(context);
        return new GamePadDiscovery(bleGamePadDiscovery, inputDeviceGamePadDiscovery);
    }
}
