/*
 * Base class for the flight-plan action popups. It inflates a layout chosen by the subclass, sizes
 * buttons from a round-button dimension, and places itself next to a touch point. Subclasses store
 * their own fields and then call initUi themselves. initUi uses the initButtonLayout helpers to
 * set each button's text, color and font, plus a left icon scaled to half the button height.
 * showAtLocation is overridden so that callers pass touch coordinates: the window measures its
 * content, keeps the x position inside the parent's width, and moves the popup one button height
 * above or below the touch.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public abstract class FlightPlanActionPopupWindow extends PopupWindow {

    //region Fields
    @NonNull
    protected final ViewGroup mRootView;
    /**
     * Height of the popup window and the basis for the icon size. It is read from a dimension
     * resource in pixels and truncated to an int.
     */
    private final int mButtonHeight;
    /**
     * Half the button height. The longer side of each left icon is scaled to this size.
     */
    private final int mLeftIconSize;
    /**
     * Recomputed by calculatePopupPosition on every show, then handed to the superclass.
     */
    private int mPopupPositionX;
    private int mPopupPositionY;
    //endregion Fields

    //region Constructor

    public FlightPlanActionPopupWindow(@NonNull final Context context, @LayoutRes final int layout) {
        super();

        // getDimension returns float pixels and the cast truncates them, so for example 40.7
        // becomes 40, which gives an icon size of 20.
        mButtonHeight = (int) context.getResources().getDimension(R.dimen.flightplan_round_button_size);
        mLeftIconSize = mButtonHeight / 2;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the popup's size comes from the measuring done in
        // calculatePopupPosition rather than from a container.
        mRootView = (ViewGroup) inflater.inflate(layout, null);

        setContentView(mRootView);
        // The popup gets a non-null background drawable that has no bitmap, so nothing is drawn
        // behind the content.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    //endregion Constructor

    //region PopupWindow Override

    @Override
    public void showAtLocation(@NonNull final View parent, final int gravity, final int x, final int y) {
        // x and y are taken as the touch point, not as the popup's corner. The position computed
        // from them replaces them in the call to the superclass.
        calculatePopupPosition(parent, x, y);
        super.showAtLocation(parent, gravity, mPopupPositionX, mPopupPositionY);

    }

    //endregion PopupWindow Override

    //region Helper

    private void calculatePopupPosition(@NonNull final View parentView, final int touchEventX, final int touchEventY) {
        // Measuring with UNSPECIFIED lets the content report its natural width, which then becomes
        // the window width.
        final int measuredSpec = View.MeasureSpec.UNSPECIFIED;
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, measuredSpec), View.MeasureSpec.makeMeasureSpec(0, measuredSpec));
        final int popupWidth = mRootView.getMeasuredWidth();
        setWidth(popupWidth);

        // The height is fixed at one round-button height, whatever height the content measured.
        setHeight(mButtonHeight);
        // Set before super.showAtLocation so that the window is focusable when it is shown.
        setFocusable(true);

        final int parentWidth = parentView.getWidth();
        final int halfPopupWidth = popupWidth / 2;

        // Right edge case: parent 1000, popup 200, touch 950 gives 1000 - 1051 + 950 - 100 = 799,
        // so the popup ends at pixel 999. Left edge case: touch 30 gives 30 - (-71) - 100 = 1.
        // Otherwise the popup is centred on the touch.
        if (touchEventX + halfPopupWidth >= parentWidth) {
            // Too much on the right side shift on the left
            mPopupPositionX = parentWidth - ((touchEventX + halfPopupWidth) + 1) + touchEventX - halfPopupWidth;
        } else if (touchEventX - halfPopupWidth < 0) {
            // Too much on the left side shift on the right
            mPopupPositionX = touchEventX - ((touchEventX - halfPopupWidth) - 1) - halfPopupWidth;
        } else {
            // Popup can be showed at requested x
            mPopupPositionX = touchEventX - halfPopupWidth;
        }

        // Example with a button height of 100: a touch at y 60 is too close to the top, so the
        // popup is placed at 160, below the touch. A touch at y 400 places it at 300, above the
        // touch.
        if (touchEventY < mButtonHeight) {
            mPopupPositionY = touchEventY + mButtonHeight;
        } else {
            mPopupPositionY = touchEventY - mButtonHeight;
        }
    }

    /**
     * Called from each concrete subclass constructor once that subclass's fields are set, never
     * from this constructor.
     */
    protected abstract void initUi(@NonNull final Context context);

    @NonNull
    protected Button initButtonLayout(@NonNull final Context context, @NonNull final ViewGroup view, @IdRes final int buttonId, @StringRes final int textId, @DrawableRes final int leftIconId) {
        // Uses white as the default text color.
        return initButtonLayout(context, view, buttonId, textId, leftIconId, R.color.white);
    }

    protected Button initButtonLayout(@NonNull final Context context, @NonNull final ViewGroup view, @IdRes final int buttonId, @StringRes final int textId, @DrawableRes final int leftIconId, @ColorRes final int textColor) {
        // Looks the button up by id inside the given view, styles it, and returns that same button
        // so the caller can attach a click listener.
        final Button button = (Button) view.findViewById(buttonId);
        initButtonLayout(context, button, textId, leftIconId, textColor);
        return button;

    }

    protected void initButtonLayout(@NonNull final Context context, @NonNull final Button button, @StringRes final int textId, @DrawableRes final int leftIconId) {
        initButtonLayout(context, button, textId, leftIconId, R.color.white);
    }

    protected void initButtonLayout(@NonNull final Context context, @NonNull final Button button, @StringRes final int textId, @DrawableRes final int leftIconId, @ColorRes final int textColor) {

        // If the drawable comes back null, the icon step is skipped and only the color, text and
        // font are applied.
        final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), leftIconId, null);
        if (drawable != null) {

            final int width;
            final int height;

            final int iconWidth = drawable.getIntrinsicWidth();
            final int iconHeight = drawable.getIntrinsicHeight();
            // Keeps the aspect ratio with the longer side set to mLeftIconSize. With a size of 20,
            // a 48x24 icon becomes 20x10, a 24x48 icon becomes 10x20, and a square icon takes the
            // else branch and becomes 20x20.
            if (iconWidth > iconHeight) {
                width = mLeftIconSize;
                height = (int) ((float) mLeftIconSize * iconHeight / iconWidth);
            } else {
                height = mLeftIconSize;
                width = (int) ((float) mLeftIconSize * iconWidth / iconHeight);
            }

            // setCompoundDrawables draws with the drawable's current bounds, so setBounds has to
            // run first or the icon would have no size.
            drawable.setBounds(0, 0, width, height);
            button.setCompoundDrawables(drawable, null, null, null);
        }
        button.setTextColor(ContextCompat.getColor(context, textColor));
        button.setText(textId);
        button.invalidate();

        // The app font helper is applied after the text and color are set.
        FontUtils.applyFont(context, button);
    }
    //endregion Helper


}
