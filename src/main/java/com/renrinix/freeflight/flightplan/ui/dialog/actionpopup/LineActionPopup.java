/*
 * Popup for a line between waypoints. Insert is always wired up. Edit and a heading-mode toggle
 * are shown only when the plan is not for a fixed-wing product, and the toggle is also left unset
 * when the line is tied to a POI. The toggle offers the opposite of the current mode and calls the
 * matching listener method, while the popup itself never changes the plan.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;

public class LineActionPopup extends FlightPlanActionPopupWindow {

    //region Fields
    private final boolean mAssociatedToPoi;
    /**
     * True when the line's current course is progressive. This flag drives the toggle's label,
     * icon, text color and callback.
     */
    private final boolean mProgressiveCap;
    @NonNull
    private final OnLinePopupActionListener mOnLineActionPopupListener;
    /**
     * May be null. It is handed as is to ProductSpecificBehaviour.isPlanForFixedWing to choose
     * which buttons appear.
     */
    @Nullable
    private final ARDISCOVERY_PRODUCT_ENUM mPlanProduct;
    //endregion Fields

    //region Constuctor

    public LineActionPopup(@NonNull final Context context, @NonNull final OnLinePopupActionListener onLineActionPopupListener, @Nullable final ARDISCOVERY_PRODUCT_ENUM planProduct, final boolean associatedToPoi, final boolean progressiveCap) {
        super(context, R.layout.flightplan_line_action_popup);
        mOnLineActionPopupListener = onLineActionPopupListener;
        mPlanProduct = planProduct;
        mAssociatedToPoi = associatedToPoi;
        mProgressiveCap = progressiveCap;
        // initUi runs last because it reads every field set above.
        initUi(context);
    }
    //endregion Constuctor

    //region FlightPlanPopupWindow Override

    @Override
    protected void initUi(@NonNull final Context context) {

        final Button insertButton = initButtonLayout(context, mRootView, R.id.button_insert, R.string.insert, R.drawable.flightplan_actionpopup_icn_add_waypoint);
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mOnLineActionPopupListener.onInsertClick(LineActionPopup.this);
            }
        });
        // For fixed-wing plans, the else branch hides both edit and the toggle.
        if (!ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct)) {
            final Button editButton = initButtonLayout(context, mRootView, R.id.button_edit, R.string.edit, R.drawable.flightplan_actionpopup_icn_speed);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mOnLineActionPopupListener.onEditClick(LineActionPopup.this);
                }
            });
            editButton.setVisibility(View.VISIBLE);

            // When the line is associated with a POI, the toggle is neither styled nor wired, and
            // its visibility stays as the layout defines it.
            if (!mAssociatedToPoi) {
                final int stringRes, drawableRes, textColor;
                // When the course is progressive, the toggle shows the label constant course, the
                // progressive icon and white text. Otherwise it shows the label progressive
                // course, the constant icon and green text. The label names the target mode, while
                // the icon shows the current one.
                if (mProgressiveCap) {
                    stringRes = R.string.flightplan_constant_course;
                } else {
                    stringRes = R.string.flightplan_progressive_course;
                }
                if (mProgressiveCap) {
                    drawableRes = R.drawable.flightplan_actionpopup_icn_progressive_cap;
                } else {
                    drawableRes = R.drawable.flightplan_actionpopup_icn_constant_cap;
                }
                if (mProgressiveCap) {
                    textColor = R.color.white;
                } else {
                    textColor = R.color.green;
                }
                final Button progressiveCapButton = initButtonLayout(context, mRootView, R.id.button_progressive_cap, stringRes, drawableRes, textColor);
                progressiveCapButton.setVisibility(View.VISIBLE);
                progressiveCapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Reads the flag fixed at construction, so the click requests the mode
                        // named on the label.
                        if (mProgressiveCap) {
                            mOnLineActionPopupListener.onConstantCapClick(LineActionPopup.this);
                        } else {
                            mOnLineActionPopupListener.onProgressiveCapClick(LineActionPopup.this);
                        }
                    }
                });
            }
        } else {
            // GONE rather than INVISIBLE, so these buttons take no space in the width measured
            // when the popup is shown.
            mRootView.findViewById(R.id.button_edit).setVisibility(View.GONE);
            mRootView.findViewById(R.id.button_progressive_cap).setVisibility(View.GONE);
        }
    }
//endregion FlightPlanPopupWindow Override
}
