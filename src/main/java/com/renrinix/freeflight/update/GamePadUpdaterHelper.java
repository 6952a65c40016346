/*
 * Adds a connected gamepad either to a caller-owned list of products or to a list of DeviceVersion
 * entries. This lets gamepads join the same update checks as other connected devices. Only
 * SkyController2GamePad and TinosGamePad are recognised; any other gamepad leaves the list
 * unchanged. A TINOS gamepad uses a fixed product value, and its version comes from its MCU
 * version.
 */
package com.renrinix.freeflight.update;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.SkyController2GamePad;
import com.renrinix.freeflight.gamepad.model.TinosGamePad;
import com.renrinix.freeflight.update.task.DeviceVersion;

import java.util.List;

public class GamePadUpdaterHelper {

    public static void addGamePadToConnectedProductList(@NonNull final List<ARDISCOVERY_PRODUCT_ENUM> connectedProductList, @NonNull final GamePad gamePad) {
        if (gamePad instanceof SkyController2GamePad) {
            connectedProductList.add(((SkyController2GamePad) gamePad).getProduct());
        } else if (gamePad instanceof TinosGamePad) {
            connectedProductList.add(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS);
        }
    }

    public static void addGamePadToDeviceVersionList(@NonNull final List<DeviceVersion> deviceVersionList, @NonNull final GamePad gamePad) {
        if (gamePad instanceof SkyController2GamePad) {
            final SkyController2GamePad skyController2 = (SkyController2GamePad) gamePad;
            // The SkyController 2 reports its own product, so both SkyController 2 variants are
            // kept distinct in the list.
            deviceVersionList.add(new DeviceVersion(skyController2.getVersion(), skyController2.getProduct()));
        } else if (gamePad instanceof TinosGamePad) {
            final TinosGamePad tinosGamePad = (TinosGamePad) gamePad;
            // The MCU version is the version recorded for a TINOS gamepad.
            deviceVersionList.add(new DeviceVersion(tinosGamePad.getMcuVersion(), ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS));
        }
    }

}
