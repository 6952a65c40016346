/*
 * Adds landing-mode handling to the waypoint listener. The mode chosen is applied to the waypoint
 * at the stored index through the weakly held controller, and then the popup is dismissed.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController;

public class LandingPopupActionListenerImpl extends WayPointPopupActionListenerImpl implements OnLandingPopupActionListener {

    //region Constructor
    public LandingPopupActionListenerImpl(@NonNull final FlightPlanMapActionController flightPlanMapController, final int wayPointIndex) {
        super(flightPlanMapController, wayPointIndex);
    }
    //endregion Constructor

    //region Implementation
    @Override
    public void onLandingModeClick(@NonNull final LandingActionPopup popupWindow, final int newLandingMode) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // Uses mWayPointIndex and the controller reference from the superclass. If the
            // controller has been collected, the click only dismisses the popup.
            flightPlanMapController.changePointLandingMode(mWayPointIndex, newLandingMode);
        }
        popupWindow.dismiss();
    }

    //endregion Implementation
}
