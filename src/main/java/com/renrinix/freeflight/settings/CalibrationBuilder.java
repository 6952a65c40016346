/*
 * Maps a product enum to the calibration UI controller and layout that the calibration activity
 * uses. The first three SkyController variants share one controller and one layout, while the 2P
 * variant has its own of each. The listed drone products share a drone controller built from the
 * model store's current drone model, and they share the drone layout.
 */
package com.renrinix.freeflight.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.UIController;

public class CalibrationBuilder {

    /**
     * Returns null for any product outside the listed cases. It also returns null for the drone
     * products when the store has no drone model.
     */
    @Nullable
    public static UIController buildUIController(@NonNull Activity activity,
                                                @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                                @NonNull Window window,
                                                @Nullable Bundle savedInstanceState,
                                                @Nullable UIController.OnBackButtonClickListener onBackButtonClickListener) {
        final CoreManager coreManager = CoreManager.getInstance();
        final ModelStore store = coreManager.getModelStore();

        UIController controller = null;

        // Switching on the enum throws NullPointerException if product is null.
        switch (product) {
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                // The remote-control model is cast without a null check. A null model is passed on
                // as null, while a model of another type throws ClassCastException.
                final SkyControllerModel skymodel = (SkyControllerModel) store.getRemoteCtrlModel();
                controller = new SkyControllerCalibrationUiController(activity, skymodel, window, savedInstanceState, onBackButtonClickListener);
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
                final SkyControllerModel skymodel2P = (SkyControllerModel) store.getRemoteCtrlModel();
                controller = new SkyController2PCalibrationUiController(activity, skymodel2P, window, savedInstanceState, onBackButtonClickListener);
                break;

            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                // Only the drone branch null-checks its model. With no drone model, the controller
                // stays null and the activity runs without one.
                DroneModel dronemodel = (DroneModel) store.getModel();
                if (dronemodel != null) {
                    controller = new DroneCalibrationUiController(activity, dronemodel, window, savedInstanceState, onBackButtonClickListener);
                }
                break;
        }

        return controller;
    }

    @LayoutRes
    public static int getLayoutResId(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        int resId;
        switch (product) {
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                resId = R.layout.calibration_sky;
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
                resId = R.layout.calibration_sky_2p;
                break;

            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
            case ARDISCOVERY_PRODUCT_EVINRUDE:
            // The default branch shares the drone layout. Any unlisted product, including the
            // activity's fallback, gets the drone layout even though buildUIController returns
            // null for it.
            default:
                resId = R.layout.calibration_drone;
                break;
        }
        return resId;
    }
}
