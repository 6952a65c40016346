/*
 * Generic popup for a map point, typed by its listener so that subclasses can call their own extra
 * callbacks. It always wires up a delete button and, when allowed, an edit button. The public
 * constructors use the default point layout and run initUi. The protected constructor only stores
 * the fields, so a subclass can supply its own layout, set its own fields and then call initUi
 * itself.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.renrinix.freeflight.R;

public class PointActionPopup<T extends OnPointPopupActionListener> extends FlightPlanActionPopupWindow {

    //region Fields
    @NonNull
    protected final T mOnObjectActionPopupListener;
    /**
     * Read by initUi. When false, the edit button is hidden.
     */
    private boolean mShowEditButton;
    //endregion Fields

    //region Constructor

    public PointActionPopup(@NonNull final Context context, @NonNull final T onObjectActionPopupListener) {
        // The edit button is shown by default.
        this(context, onObjectActionPopupListener, true);
    }

    public PointActionPopup(@NonNull final Context context, @NonNull final T onObjectActionPopupListener, final boolean showEditButton) {
        this(context, onObjectActionPopupListener, R.layout.flightplan_point_action_popup, showEditButton);
        // initUi runs here, after the protected constructor has set both fields. The protected
        // constructor does not call it, so initUi runs only once on this path.
        initUi(context);
    }


    /**
     * Used by subclasses such as LandingActionPopup, which must call initUi themselves after
     * setting their own fields.
     */
    protected PointActionPopup(@NonNull final Context context, @NonNull final T onObjectActionPopupListener, final @LayoutRes int layout, final boolean showEditButton) {
        super(context, layout);
        mOnObjectActionPopupListener = onObjectActionPopupListener;
        mShowEditButton = showEditButton;
    }
    //endregion Constructor

    //region FlightPlanActionPopupWindow Override

    @CallSuper
    @Override
    protected void initUi(@NonNull final Context context) {

        // The delete button is always styled and wired, and it reports to the listener as this
        // popup.
        final Button deleteButton = initButtonLayout(context, mRootView, R.id.button_delete, R.string.common_empty, R.drawable.flightplan_actionpopup_icn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mOnObjectActionPopupListener.onDeleteClick(PointActionPopup.this);
            }
        });


        final Button editButton = (Button) mRootView.findViewById(R.id.button_edit);
        if (mShowEditButton) {
            initButtonLayout(context, editButton, R.string.edit, R.drawable.flightplan_actionpopup_icn_altitude);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mOnObjectActionPopupListener.onEditClick(PointActionPopup.this);
                }
            });
        } else {
            // GONE, so the hidden button takes no space in the width measured when the popup is
            // shown.
            editButton.setVisibility(View.GONE);
        }
    }

    //endregion FlightPlanActionPopupWindow Override
}
