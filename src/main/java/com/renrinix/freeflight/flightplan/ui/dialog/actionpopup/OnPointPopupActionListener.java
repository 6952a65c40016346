/*
 * Delete and edit callbacks for point popups. PointActionPopup calls them, and the landing
 * listener interface extends them.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

public interface OnPointPopupActionListener {

    //region Callbacks
    void onDeleteClick(@NonNull final PointActionPopup pointActionPopup);

    void onEditClick(@NonNull final PointActionPopup pointActionPopup);
    //endregion Callbacks

}
