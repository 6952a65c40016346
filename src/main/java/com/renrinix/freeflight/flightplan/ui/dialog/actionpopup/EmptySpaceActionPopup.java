/*
 * Shows a popup for a tap on an empty spot of the map, with one button that opens or closes the
 * plan and one that adds a point of interest at the tapped coordinates. The constructor stores the
 * coordinates, the listener and the buckled flag before it calls initUi, so the buttons read
 * fields that are already set. Clicks only forward to the listener, which decides what happens and
 * dismisses the popup.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.R;

public class EmptySpaceActionPopup extends FlightPlanActionPopupWindow {

    //region Fields
    private final boolean mPlanBuckled;
    @NonNull
    private final LatLng mLatLng;
    @NonNull
    private final OnEmptySpacePopupActionListener mOnEmptySpaceActionPopupListener;
    //endregion Fields

    //region Constructor

    public EmptySpaceActionPopup(@NonNull final Context context, @NonNull final LatLng latLng, @NonNull final OnEmptySpacePopupActionListener onEmptySpaceActionPopupListener, final boolean planBuckled) {
        super(context, R.layout.flightplan_empty_space_action_popup);
        mLatLng = latLng;
        mOnEmptySpaceActionPopupListener = onEmptySpaceActionPopupListener;
        mPlanBuckled = planBuckled;
        // initUi runs here rather than in the base constructor because it reads mPlanBuckled and
        // the listener, which are only assigned just above.
        initUi(context);
    }
    //endregion Constructor

    //region Override

    @Override
    protected void initUi(@NonNull final Context context) {

        // When the plan is buckled, the button reads open and shows the unbuckle icon. Otherwise
        // it reads close and shows the buckle icon, so the label always names the opposite of the
        // current state.
        final Button buckleButton = initButtonLayout(context, mRootView, R.id.button_buckle, mPlanBuckled ? R.string.open : R.string.close, mPlanBuckled ? R.drawable.flightplan_actionpopup_icn_unbuckle : R.drawable.flightplan_actionpopup_icn_buckle);
        buckleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the flag captured at construction, so the callback matches the label shown
                // even if the plan state changes while the popup is open.
                if (mPlanBuckled) {
                    mOnEmptySpaceActionPopupListener.onOpenClick(EmptySpaceActionPopup.this);
                } else {
                    mOnEmptySpaceActionPopupListener.onCloseClick(EmptySpaceActionPopup.this);
                }

            }
        });

        final Button poiButton = initButtonLayout(context, mRootView, R.id.button_poi, R.string.poi, R.drawable.flightplan_actionpopup_icn_poi);
        // Set to VISIBLE explicitly, so the button shows and counts in the width measured when the
        // popup is positioned.
        poiButton.setVisibility(View.VISIBLE);
        poiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes the coordinates stored at construction, which are the tapped spot, not a
                // position read at click time.
                mOnEmptySpaceActionPopupListener.onAddPoi(EmptySpaceActionPopup.this, mLatLng);
            }
        });
    }
    //endregion Override


}
