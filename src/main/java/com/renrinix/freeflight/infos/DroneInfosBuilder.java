/*
 * Chooses the info-screen controller for a drone product. ARDISCOVERY_PRODUCT_EVINRUDE gets a
 * FixedWingInfosUiController and every other product a QuadcopterInfosUiController, each paired
 * with a layout resource for that product's image. All other arguments pass through unchanged, and
 * droneModel may be null.
 */
package com.renrinix.freeflight.infos;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;

public class DroneInfosBuilder
{
    @NonNull
    public static DroneInfosUiController buildUiController(@NonNull Context context,
                                                           @Nullable DroneModel droneModel,
                                                           @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                                           @NonNull Window window,
                                                           @NonNull GamePadManager gamePadManager,
                                                           @NonNull DeviceConnector deviceConnector,
                                                           @NonNull SmartLocationManager smartLocationManager)
    {
        DroneInfosUiController uiController;
        // Products not listed below, including the ARDISCOVERY_PRODUCT_MAX fallback from
        // DroneInfosActivity, take the default branch and its bebop2 layout.
        switch (product)
        {
            // This is the only product routed to the fixed-wing controller.
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                uiController = new FixedWingInfosUiController(context, droneModel, window, gamePadManager, deviceConnector, smartLocationManager, R.layout.activity_drone_infos_image_fixed_wing);
                break;

            // CHIMERA, ARDRONE and the default branch share the quadcopter controller and differ
            // only in the layout resource passed last.
            case ARDISCOVERY_PRODUCT_CHIMERA:
                uiController = new QuadcopterInfosUiController(context, droneModel, window, gamePadManager, deviceConnector, smartLocationManager, R.layout.activity_drone_infos_image_chimera);
                break;

            case ARDISCOVERY_PRODUCT_ARDRONE:
                uiController = new QuadcopterInfosUiController(context, droneModel, window, gamePadManager, deviceConnector, smartLocationManager, R.layout.activity_drone_infos_image_bebop);
                break;

            default:
                uiController = new QuadcopterInfosUiController(context, droneModel, window, gamePadManager, deviceConnector, smartLocationManager, R.layout.activity_drone_infos_image_bebop2);
                break;
        }

        return uiController;
    }
}
