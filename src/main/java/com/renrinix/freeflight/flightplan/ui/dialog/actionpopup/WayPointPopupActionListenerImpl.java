/*
 * Turns the two actions of a point popup into calls on a flight plan map controller for one
 * waypoint index, then closes the popup. The controller is held only weakly, so a popup that
 * outlives its controller just dismisses itself without changing the plan.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController;

import java.lang.ref.WeakReference;

public class WayPointPopupActionListenerImpl implements OnPointPopupActionListener {

    @NonNull
    protected final WeakReference<FlightPlanMapActionController> mFlightPlanMapControllerWeakReference;
    /**
     * The index is captured when the popup is built and passed unchanged to the controller for
     * both delete and edit.
     */
    protected final int mWayPointIndex;

    public WayPointPopupActionListenerImpl(@NonNull FlightPlanMapActionController mapController, int wayPointIndex) {
        this.mFlightPlanMapControllerWeakReference = new WeakReference<>(mapController);
        this.mWayPointIndex = wayPointIndex;
    }

    @Override
    public void onDeleteClick(@NonNull PointActionPopup popupWindow) {
        FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            flightPlanMapController.removeWayPoint(mWayPointIndex);
        }

        // Dismissal runs whether or not the controller was still reachable, so the popup is closed
        // in both cases.
        popupWindow.dismiss();
    }

    @Override
    public void onEditClick(@NonNull PointActionPopup popupWindow) {
        FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            flightPlanMapController.showWayPointEditBox(mWayPointIndex);
        }

        popupWindow.dismiss();
    }
}
