/*
 * Provides a text-based HUD menu in which each item shows a value string next to one unit string
 * shared by all items and read from the hudMenuUnit attribute. The constructor finds the value and
 * unit text views inside the menu button that HudMenuView has already inflated. Each
 * TextMenuItemHolder fills the same two views in its own inflated item. Selecting a value replaces
 * only the button's value text; the unit stays as set at construction.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class HudMenuTextView extends HudMenuView {
    @NonNull
    private final TextView mValueTextView;
    /**
     * Null when no attributes were given or the attribute is absent; every item shares it.
     */
    @Nullable
    private String mUnitText;

    public HudMenuTextView(Context context) {
        this(context, null);
    }

    public HudMenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HudMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mMenuButton is already inflated by the super constructor, so the item layout must
        // contain text_value and text_unit views.
        mValueTextView = ((TextView) mMenuButton.findViewById(R.id.text_value));
        TextView unitTextView = ((TextView) mMenuButton.findViewById(R.id.text_unit));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HudMenuTextView, defStyleAttr, 0);
            mUnitText = a.getString(R.styleable.HudMenuTextView_hudMenuUnit);
            a.recycle();

            // Without attrs, the unit view keeps whatever text its layout gives it.
            unitTextView.setText(mUnitText);
        }

        // The value and unit use different font settings.
        FontUtils.applyFont(context, mValueTextView, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(context, unitTextView);
    }

    @Override
    protected int getDefaultItemLayout() {
        return R.layout.item_hud_menu_text;
    }

    @Override
    protected void updateMenuButton(@NonNull MenuItemHolder menuItemHolder) {
        TextMenuItemHolder textMenuItemHolder = ((TextMenuItemHolder) menuItemHolder);
        mValueTextView.setText(textMenuItemHolder.mValueText);
    }

    public void addItem(int value, @NonNull String valueText) {
        mItemList.add(new TextMenuItemHolder(value, valueText));
    }

    /**
     * A non-static inner class, so that init can read the enclosing view's mUnitText.
     */
    protected class TextMenuItemHolder extends MenuItemHolder<View> {
        @NonNull
        private final String mValueText;

        private TextMenuItemHolder(int value, @NonNull String valueText) {
            super(value);
            mValueText = valueText;
        }

        @Override
        protected void init(@NonNull Context context) {
            if (mButton != null) {
                TextView valueTextView = (TextView) mButton.findViewById(R.id.text_value);
                TextView unitTextView = (TextView) mButton.findViewById(R.id.text_unit);

                valueTextView.setText(mValueText);
                unitTextView.setText(mUnitText);

                FontUtils.applyFont(context, valueTextView, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
                FontUtils.applyFont(context, unitTextView);
            }
        }
    }
}
