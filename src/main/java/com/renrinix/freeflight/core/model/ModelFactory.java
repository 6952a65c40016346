/*
 * Picks the concrete model class for a discovered product. Drone creation always returns a model,
 * falling back to the fixed-wing model for any product it does not list, while remote creation
 * returns a SkyControllerModel only for the four listed controller products and null otherwise, so
 * its callers must check the result.
 */
package com.renrinix.freeflight.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.chimera.ChimeraModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

public class ModelFactory {

    @NonNull
    public static Model createDroneModel(@NonNull final LocalStorage localStorage, @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                         @NonNull final ConnectionManager connectionManager, @NonNull final SmartLocationManager locationManager,
                                         @NonNull final Barometer barometer) {

        final Model droneModel;
        // Three products share BebopModel; any unlisted value, controller products included,
        // reaches the default branch.
        switch (product) {
            case ARDISCOVERY_PRODUCT_CHIMERA:
                droneModel = new ChimeraModel(localStorage, product, connectionManager, locationManager, barometer);
                break;
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                droneModel = new BebopModel(localStorage, product, connectionManager, locationManager, barometer);
                break;
            // Any product without its own case here gets a FixedWingModel, so a new drone type
            // needs a case to get a different model.
            default:
                droneModel = new FixedWingModel(localStorage, product, connectionManager, locationManager, barometer);
                break;
        }

        return droneModel;
    }

    /**
     * Only drone models receive the location manager and barometer; the controller model is built
     * from storage, product and connection alone.
     */
    @Nullable
    public static Model createRemoteModel(@NonNull final LocalStorage localStorage, @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                          @NonNull final ConnectionManager connectionManager) {

        final Model remoteModel;
        switch (product) {
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
                remoteModel = new SkyControllerModel(localStorage, product, connectionManager);
                break;
            // Null here means the product is not one of the listed remote controllers.
            default:
                remoteModel = null;
                break;
        }

        return remoteModel;
    }
}
