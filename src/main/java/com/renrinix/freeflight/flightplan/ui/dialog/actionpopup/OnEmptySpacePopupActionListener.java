/*
 * Callbacks from the empty-space popup. Each receives the popup so the handler can dismiss it, and
 * onAddPoi also receives the tapped coordinates.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

public interface OnEmptySpacePopupActionListener {

    //region Callbacks
    void onOpenClick(@NonNull final EmptySpaceActionPopup popupWindow);

    void onCloseClick(@NonNull final EmptySpaceActionPopup popupWindow);

    void onAddPoi(@NonNull final EmptySpaceActionPopup popupWindow, @NonNull final LatLng latLng);
    //endregion Callbacks

}
