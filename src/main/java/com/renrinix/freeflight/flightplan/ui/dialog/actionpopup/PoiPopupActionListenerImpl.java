/*
 * Handles point-popup clicks for a POI identified by its index. It either removes the POI or opens
 * its edit box through a weakly held map controller, then dismisses the popup.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController;

import java.lang.ref.WeakReference;

public class PoiPopupActionListenerImpl implements OnPointPopupActionListener {

    //region Fields
    @NonNull
    private final WeakReference<FlightPlanMapActionController> mFlightPlanMapControllerWeakReference;
    /**
     * Index of the POI the popup targets. It is fixed at construction and passed to both
     * controller calls.
     */
    private final int mPoiIndex;
    //endregion Fields

    //region Constructor
    public PoiPopupActionListenerImpl(@NonNull final FlightPlanMapActionController flightPlanMapController, final int poiIndex) {
        mFlightPlanMapControllerWeakReference = new WeakReference<>(flightPlanMapController);
        mPoiIndex = poiIndex;
    }

    //endregion Constructor

    //region Override

    @Override
    public void onDeleteClick(@NonNull final PointActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // Removes the POI at the stored index. The popup is dismissed below whether or not the
            // controller was still reachable.
            flightPlanMapController.removePoi(mPoiIndex, true);
        }
        popupWindow.dismiss();
    }

    @Override
    public void onEditClick(@NonNull final PointActionPopup popupWindow) {
        final FlightPlanMapActionController flightPlanMapController = mFlightPlanMapControllerWeakReference.get();
        if (flightPlanMapController != null) {
            // Opens the edit box for this POI through the controller, then falls through to
            // dismiss the popup.
            flightPlanMapController.showPoiEditBox(mPoiIndex);
        }
        popupWindow.dismiss();
    }
    //endregion Override

}
