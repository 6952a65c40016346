/*
 * Picks and builds the uploader task for an available update from what is currently selected or
 * connected, returning null when nothing fits. Updates for the TINOS product go only to a selected
 * TinosGamePad through FlypadUploaderTask. Every other update is sent over FTP through the
 * discovery service of a connected remote controller, or failing that a connected drone. The
 * destination is chosen from the update's product family and the drone's connection state.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.model.TinosGamePad;
import com.renrinix.freeflight.media.task.FtpNetworkHandler;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.update.task.AvailableUpdate;
import com.renrinix.freeflight.update.task.FlypadUploaderTask;
import com.renrinix.freeflight.update.task.ParrotUploaderTask;
import com.renrinix.freeflight.update.task.UploaderTask;

public class UploadTaskFactory {
    @Nullable
    public static UploaderTask create(@NonNull Context context, @Nullable Model model,
                                      @Nullable Model remoteCtrlModel, @Nullable GamePad selectedGamepad,
                                      @NonNull AvailableUpdate update, @Nullable UploaderTask.Listener listener) {
        UploaderTask task = null;
        // The gamepad branch ignores both models, so a selected gamepad that is not a TinosGamePad
        // yields null here.
        if (update.product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS) {
            if (selectedGamepad instanceof TinosGamePad) {
                task = new FlypadUploaderTask(context, (TinosGamePad) selectedGamepad, listener);
            }
        } else {
            // A cast that fails leaves null, so a model of another type is treated like a missing
            // one.
            SkyControllerModel skyControllerModel = (remoteCtrlModel instanceof SkyControllerModel) ? ((SkyControllerModel) remoteCtrlModel) : null;
            DroneModel droneModel = (model instanceof DroneModel) ? ((DroneModel) model) : null;

            ARDiscoveryDeviceService deviceService = null;
            ARUTILS_DESTINATION_ENUM destinationDirectory = null;

            // A connected remote controller wins over the drone, and its service is used even for
            // drone updates. Such updates target the drone folder only if the drone is connected
            // too; otherwise the destination stays null.
            if (skyControllerModel != null && skyControllerModel.getConnectionState().isRemoteCtrlConnected()) {
                deviceService = skyControllerModel.getDiscoveryDeviceService();
                if (update.productFamily == ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER) {
                    destinationDirectory = ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_SKYCONTROLLER;
                } else if (droneModel != null && droneModel.getConnectionState().isDroneConnected()) {
                    destinationDirectory = ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE;
                }
            } else if (droneModel != null && droneModel.getConnectionState().isDroneConnected()) {
                deviceService = droneModel.getDiscoveryDeviceService();
                destinationDirectory = ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE;
            }

            // With no connected device the service stays null and no task is made.
            if (deviceService != null) {
                task = new ParrotUploaderTask(context, new FtpNetworkHandler(context,
                        deviceService, destinationDirectory, ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_UPDATE),
                        update, listener, deviceService);
            }
        }

        return task;
    }
}
