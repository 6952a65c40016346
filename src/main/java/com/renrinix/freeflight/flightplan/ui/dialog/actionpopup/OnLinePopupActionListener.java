/*
 * Callbacks from the line popup for insert, edit and the two heading-mode choices. Each receives
 * the popup so the handler can dismiss it.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.support.annotation.NonNull;

public interface OnLinePopupActionListener {

    //region Callbacks
    void onInsertClick(@NonNull final LineActionPopup lineActionPopup);

    void onEditClick(@NonNull final LineActionPopup lineActionPopup);

    void onConstantCapClick(@NonNull final LineActionPopup lineActionPopup);

    void onProgressiveCapClick(@NonNull final LineActionPopup lineActionPopup);

    //endregion Callbacks

}
