/*
 * Extends the point popup with landing-mode buttons for waypoint (-1), linear (0) and spiral (1).
 * The button for the current mode is hidden, and each of the others reports its own mode to the
 * listener when clicked. The inherited edit button appears only when the current mode is -1.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;

import com.renrinix.freeflight.R;

public class LandingActionPopup extends PointActionPopup<OnLandingPopupActionListener> {

    //region Fields
    private final int mCurrentLandingMode;

    //endregion Fields

    //region Constructor
    public LandingActionPopup(@NonNull final Context context, @NonNull final OnLandingPopupActionListener onObjectActionPopupListener, final int currentLandingMode) {
        // Calls the protected base constructor, which does not run initUi. showEditButton is true
        // only for mode -1, so landing points get no edit button.
        super(context, onObjectActionPopupListener, R.layout.flightplan_landing_action_popup, currentLandingMode == -1);
        mCurrentLandingMode = currentLandingMode;
        // initUi runs after mCurrentLandingMode is set because initLandingButton compares each
        // button against it.
        initUi(context);
    }
    //endregion Constructor

    //region Override
    @Override
    protected void initUi(@NonNull final Context context) {
        // Base setup runs first for the delete and edit buttons, as the CallSuper annotation on
        // the parent requires.
        super.initUi(context);
        initLandingButton(context, -1, R.id.button_waypoint, R.string.waypoint, R.drawable.flightplan_icn_waypoint);
        initLandingButton(context, 0, R.id.button_linear_landing, R.string.linear_landing, R.drawable.product_090e_icn_landing_linear);
        initLandingButton(context, 1, R.id.button_spiral_landing, R.string.circular_landing, R.drawable.product_090e_icn_landing_spiral);
    }
    //endregion Override

    //region Helper
    private void initLandingButton(@NonNull final Context context, final int wantedLandingMode, @IdRes final int buttonId, @StringRes final int textId, @DrawableRes final int leftIconId) {
        final Button landingModeButton = (Button) mRootView.findViewById(buttonId);
        // With a current mode of 0, for example, the linear button is hidden and the waypoint (-1)
        // and spiral (1) buttons are shown. A mode outside -1 to 1 hides none of them.
        if (mCurrentLandingMode != wantedLandingMode) {
            initButtonLayout(context, landingModeButton, textId, leftIconId);
            landingModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // wantedLandingMode is a captured final value, so each button's listener
                    // reports its own mode.
                    mOnObjectActionPopupListener.onLandingModeClick(LandingActionPopup.this, wantedLandingMode);
                }
            });
        } else {
            landingModeButton.setVisibility(View.GONE);
        }
    }
    //endregion Helper
}
