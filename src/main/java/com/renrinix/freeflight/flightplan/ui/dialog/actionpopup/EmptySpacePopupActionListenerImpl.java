/*
 * Turns empty-space popup clicks into calls on a map action controller that is held only through a
 * weak reference, so this listener does not keep the controller alive. Each callback fetches the
 * controller, acts only if it is still reachable, and then dismisses the popup.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController;

import java.lang.ref.WeakReference;

public class EmptySpacePopupActionListenerImpl implements OnEmptySpacePopupActionListener {

    //region Fields
    @NonNull
    protected final WeakReference<FlightPlanMapActionController> mFlightPlanMapControllerWeakReference;
    //endregion Fields

    //region Constructor
    public EmptySpacePopupActionListenerImpl(@NonNull final FlightPlanMapActionController flightPlanMapController) {
        // If the controller has been garbage-collected by the time of a click, get() returns null
        // and the click only dismisses the popup.
        mFlightPlanMapControllerWeakReference = new WeakReference<>(flightPlanMapController);
    }
    //endregion Constructor

    //region Implementation

    @Override
    public void onOpenClick(@NonNull final EmptySpaceActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // The popup's open action maps to unbuckle, and close maps to buckle below.
            flightPlanMapController.unbuckle(true);
        }
        // Dismissal sits outside the null check, so the popup closes after a click even when the
        // controller is gone.
        popupWindow.dismiss();
    }

    @Override
    public void onCloseClick(@NonNull final EmptySpaceActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            flightPlanMapController.buckle(true);
        }
        popupWindow.dismiss();
    }

    @Override
    public void onAddPoi(@NonNull final EmptySpaceActionPopup popupWindow, @NonNull final LatLng latLng) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // Adds the POI at the coordinates the popup passes in, which are the ones it was built
            // with.
            flightPlanMapController.addPoi(latLng);
        }
        popupWindow.dismiss();
    }
    //endregion Implementation
}
