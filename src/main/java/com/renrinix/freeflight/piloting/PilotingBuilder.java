/*
 * Picks the concrete piloting classes for a drone. The model controller is chosen by product
 * family, while the UI controller and the layout are chosen by exact product. PilotingActivity
 * calls all three methods in onCreate: first the controller, then the layout, then the UI
 * controller, which gets the controller's remote model.
 */
package com.renrinix.freeflight.piloting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.followme.FollowMeViewController;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.PilotingController;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.chimera.ChimeraModel;
import com.renrinix.freeflight.piloting.model.dummy.DummyDiscoController;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingController;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterController;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.BebopJoystickPreferences;
import com.renrinix.freeflight.piloting.preference.FixedWingJoystickPreferences;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.ui.PilotingUIController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.bebop.BebopUIController;
import com.renrinix.freeflight.piloting.ui.chimera.ChimeraUIController;
import com.renrinix.freeflight.piloting.ui.fixedwing.FixedWingUIController;
import com.renrinix.freeflight.util.PermissionChecker;

public class PilotingBuilder {

    @NonNull
    public static PilotingController buildPilotingController(@NonNull DroneModel droneModel, @Nullable Model remoteCtrlModel, @NonNull PilotingController.OnModelConfigurationChangeListener listener)
    {
        // The family, not the exact product, decides the controller, so every product in the same
        // family gets the same controller class.
        final ARDISCOVERY_PRODUCT_FAMILY_ENUM productFamily = ARDiscoveryService.getProductFamily(droneModel.getProduct());

        final PilotingController controller;

        switch (productFamily) {
            case ARDISCOVERY_PRODUCT_FAMILY_ARDRONE:
                controller = new QuadcopterController(droneModel, remoteCtrlModel, listener);
                break;
            case ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING:
                controller = new FixedWingController(droneModel, remoteCtrlModel, listener);
                break;
            // Any other family gets the dummy controller, which is built without the drone model.
            default:
                controller = new DummyDiscoController(remoteCtrlModel, listener);
        }

        return controller;
    }

    @NonNull
    public static PilotingUIController buildUIController(@NonNull Context context, @NonNull DroneModel droneModel, @Nullable SkyControllerModel remoteCtrlModel, @NonNull Window activityWindow, @NonNull PermissionChecker permissionChecker, @NonNull SmartLocationManager locationManager, @NonNull GamePadManager gamePadManager, @NonNull VideoStreamingController videoStreamingController, @Nullable Bundle savedInstance, @Nullable UIController.OnBackButtonClickListener onBackButtonClickListener, @Nullable UIController.OnOrientationChangeNeededListener onOrientationChangeNeededListener, @NonNull UIController.OnHudAccessDeniedListener onHudAccessDeniedListener, @NonNull FollowMeViewController.FollowMeLockListener followMeLockListener, @NonNull FpvStatePreference fpvStatePreference, int launchMode, @NonNull FollowMeManager followMeManager)
    {
        final ARDISCOVERY_PRODUCT_ENUM product = droneModel.getProduct();

        final PilotingUIController uiController;

        // The product set chosen here matches the quadcopter cases in getLayoutResId, so each UI
        // controller gets the layout it expects.
        switch (product) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                // These three products need their drone model to be a BebopModel for this cast to
                // succeed.
                final BebopModel bebopModel = (BebopModel) droneModel;
                // Only this UI controller receives the follow-me lock listener and the follow-me
                // manager, so follow-me locking only applies to these products.
                uiController = new BebopUIController(context, bebopModel, remoteCtrlModel, activityWindow, product, permissionChecker, locationManager, gamePadManager, videoStreamingController, new BebopJoystickPreferences(), savedInstance, onBackButtonClickListener, onOrientationChangeNeededListener, onHudAccessDeniedListener, followMeLockListener, fpvStatePreference, launchMode, followMeManager);
                break;
            case ARDISCOVERY_PRODUCT_CHIMERA:
                // Chimera reuses the Bebop joystick preferences but gets its own UI controller,
                // which needs a ChimeraModel.
                final ChimeraModel chimeraModel = (ChimeraModel) droneModel;
                uiController = new ChimeraUIController(context, chimeraModel, remoteCtrlModel, activityWindow, product, permissionChecker, locationManager, gamePadManager, videoStreamingController, new BebopJoystickPreferences(), savedInstance, onBackButtonClickListener, onOrientationChangeNeededListener, onHudAccessDeniedListener, fpvStatePreference, launchMode);
                break;
            // Every product not listed above, including unknown ones, falls back to the fixed-wing
            // UI controller and joystick preferences.
            default:
                uiController = new FixedWingUIController(context, droneModel, remoteCtrlModel, activityWindow, product, permissionChecker, locationManager, gamePadManager , videoStreamingController, new FixedWingJoystickPreferences(), savedInstance, onBackButtonClickListener, onOrientationChangeNeededListener, onHudAccessDeniedListener, fpvStatePreference, launchMode);
                break;
        }

        return uiController;
    }

    @LayoutRes
    public static int getLayoutResId(@NonNull DroneModel model)
    {
        final ARDISCOVERY_PRODUCT_ENUM product = model.getProduct();

        final int layoutResId;

        switch (product) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
            // Chimera shares the quadcopter layout even though it has its own UI controller.
            case ARDISCOVERY_PRODUCT_CHIMERA:
                layoutResId = R.layout.activity_piloting_quadcopter;
                break;
            default:
                layoutResId = R.layout.activity_piloting_fixed_wing;
                break;
        }

        return layoutResId;
    }

}
