/*
 * Wraps a Model for the updater and accepts only a DroneModel at construction, so every instance
 * holds a drone model. It passes through the software version, product, connection state and
 * reboot, and reads the IP from the model's discovery service. getProduct and getConnectionState
 * pick the DroneModel or SkyControllerModel getter by runtime type.
 */
package com.renrinix.freeflight.update;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

class DroneModelWrapper {

    @NonNull
    private final Model mModel;

    public DroneModelWrapper(@NonNull final Model model) {
        // Any model that is not a DroneModel throws IllegalArgumentException here, so an
        // unsupported product fails when the wrapper is built rather than later in the updater.
        if (!(model instanceof DroneModel)) {
            throw new IllegalArgumentException("Model " + model + " is not supported in updater");
        }

        mModel = model;
    }

    @NonNull
    public String getSoftwareVersion() {
        return mModel.getSoftwareVersion();
    }

    public @NonNull
    ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mModel instanceof DroneModel ? ((DroneModel) mModel).getProduct()
                                            : ((SkyControllerModel) mModel).getProduct();
    }

    public @NonNull
    ConnectionManager.ConnectionState getConnectionState() {
        return mModel instanceof DroneModel ? ((DroneModel) mModel).getConnectionState()
                                            : ((SkyControllerModel) mModel).getConnectionState();
    }

    public @NonNull Model getModel() {
        return mModel;
    }

    /**
     * Only a DroneModel is rebooted; for any other model the call does nothing.
     */
    public void reboot() {
        if (mModel instanceof DroneModel) {
            ((DroneModel) mModel).reboot();
        }
    }

    public @NonNull
    String getIp() {
        // The IP is only available when the drone has a discovery service whose device is a
        // network service.
        if (mModel instanceof DroneModel) {
            final ARDiscoveryDeviceService deviceService = ((DroneModel) mModel).getDiscoveryDeviceService();
            if (deviceService != null && deviceService.getDevice() instanceof ARDiscoveryDeviceNetService) {
                return ((ARDiscoveryDeviceNetService) deviceService.getDevice()).getIp();
            }
        }
        return "0.0.0.0";
    }
}
