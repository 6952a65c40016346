/*
 * Carries out line popup actions on the map controller, for one line and the tapped coordinates
 * given at construction. The controller is held through a weak reference. Each callback acts only
 * if the controller is still reachable and then dismisses the popup either way.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine;
import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController;

import java.lang.ref.WeakReference;

public class LinePopupActionListenerImpl implements OnLinePopupActionListener {

    //region Fields
    @NonNull
    private final WeakReference<FlightPlanMapActionController> mFlightPlanMapControllerWeakReference;
    /**
     * The line the popup was opened on. Every action targets it.
     */
    @NonNull
    private final GLWayPointsLine mLine;
    /**
     * The tapped point. Only the insert action uses it.
     */
    @NonNull
    private final LatLng mLatLng;
    //endregion Fields

    //region Constructor
    public LinePopupActionListenerImpl(@NonNull final FlightPlanMapActionController flightPlanMapController, @NonNull final GLWayPointsLine line, @NonNull final LatLng latLng) {
        mFlightPlanMapControllerWeakReference = new WeakReference<>(flightPlanMapController);
        mLine = line;
        mLatLng = latLng;
    }
    //endregion Constructor

    //region Implementation

    @Override
    public void onInsertClick(@NonNull final LineActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // Inserts a waypoint at the stored position on the stored line. The two boolean flags
            // are passed through with whatever meaning insertWayPoint gives them.
            flightPlanMapController.insertWayPoint(mLine, mLatLng, false, true);
        }
        // Dismissal sits outside the null check, so the popup closes even when the controller is
        // gone.
        popupWindow.dismiss();
    }

    @Override
    public void onEditClick(@NonNull final LineActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // Hands the line to the controller's edit box. The popup is dismissed right after.
            flightPlanMapController.showLineEditBox(mLine);
        }
        popupWindow.dismiss();
    }

    @Override
    public void onConstantCapClick(@NonNull final LineActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // The constant and progressive callbacks only forward the line. LineActionPopup has
            // already chosen which one matches the toggle's label.
            flightPlanMapController.setConstantCap(mLine);
        }
        popupWindow.dismiss();
    }

    @Override
    public void onProgressiveCapClick(@NonNull final LineActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            flightPlanMapController.setProgressiveCap(mLine);
        }
        popupWindow.dismiss();
    }
    //endregion Implementation
}
