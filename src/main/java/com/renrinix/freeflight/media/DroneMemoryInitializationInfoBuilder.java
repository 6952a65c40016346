/*
 * Builds the connection and storage details for reading a drone's memory from the current product
 * models. A drone model supplies its discovery service and its mass storage name and path, and a
 * sky controller remote adds its own discovery service. Any other current model gives null.
 */
package com.renrinix.freeflight.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.media.model.DroneMemoryInitializationInfo;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

public class DroneMemoryInitializationInfoBuilder {

    @Nullable
    public static DroneMemoryInitializationInfo build(@NonNull Model currentModel, @Nullable Model currentRemoteCtrlModel) {
        DroneMemoryInitializationInfo initializationInfo;

        if (currentModel instanceof DroneModel) {
            DroneModel drone = (DroneModel) currentModel;
            // A null remote model also fails this instanceof test, so it takes the drone-only
            // constructor with no remote service.
            if (currentRemoteCtrlModel instanceof SkyControllerModel) {
                SkyControllerModel skyCtrl = (SkyControllerModel) currentRemoteCtrlModel;
                initializationInfo = new DroneMemoryInitializationInfo(drone.getDiscoveryDeviceService(), skyCtrl.getDiscoveryDeviceService(), drone.getMassStorageName(), drone.getMassStoragePath());
            } else {
                initializationInfo = new DroneMemoryInitializationInfo(drone.getDiscoveryDeviceService(), drone.getMassStorageName(), drone.getMassStoragePath());
            }
        } else {
            // Callers must handle null whenever the current model is not a drone model.
            initializationInfo = null;
        }

        return initializationInfo;
    }

}
