/*
 * Adds to the point callbacks one that reports the chosen landing mode, given as -1, 0 or 1 by
 * LandingActionPopup.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

public interface OnLandingPopupActionListener extends OnPointPopupActionListener {

    //region Callbacks
    void onLandingModeClick(@NonNull final LandingActionPopup landingActionPopup, final int newLandingMode);
    //endregion Callbacks

}
