package com.renrinix.freeflight.piloting.ui.fpv;

import android.support.annotation.NonNull;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.ui.ArtificialHorizonController;

/**
 * Artificial horizon of the FPV screen: the HUD's horizon, drawn in the FPV overlay.
 */
public class FpvHorizonController extends ArtificialHorizonController {

    public FpvHorizonController(@NonNull View overlayView) {
        // The overlay layout must contain a view with this id for the horizon to be found.
        super(overlayView, R.id.hud_piloting_artificial_horizon);
    }

    /**
     * @param droneType type of the drone; the horizon is the same for every type
     */
    public void update(int droneType, @NonNull DroneModel.Position position, @NonNull DroneCamera droneCamera) {
        update(position, droneCamera);
    }
}
