/*
 * Provides an image-based HUD menu in which each item is an ImageMenuItemHolder carrying a
 * drawable resource. That drawable appears on the item's own view in the expanded list and on the
 * main menu button once the item is selected. Below API 21, the drawable is passed through
 * ThemeTintDrawable after it is set, both on the button and on each item.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class HudMenuImageView extends HudMenuView {
    public HudMenuImageView(Context context) {
        this(context, null);
    }

    public HudMenuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HudMenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getDefaultItemLayout() {
        return R.layout.item_hud_menu_image;
    }

    /**
     * Called by HudMenuView when the selected value changes. The casts require the button layout's
     * root to be an ImageView and every item to have been added through addItem here.
     */
    @Override
    protected void updateMenuButton(@NonNull MenuItemHolder menuItemHolder) {
        ImageView imageView = ((ImageView) mMenuButton);
        ImageMenuItemHolder imageMenuItemHolder = ((ImageMenuItemHolder) menuItemHolder);
        imageView.setImageResource(imageMenuItemHolder.mImageRes);
        if (Build.VERSION.SDK_INT < 21) {
            imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(getContext(), imageView.getDrawable()));
        }
    }

    /**
     * Items must be added before the menu is first opened, because HudMenuView inflates item views
     * only while its item container is still empty.
     */
    public void addItem(int value, @DrawableRes int imageRes) {
        mItemList.add(new ImageMenuItemHolder(value, imageRes));
    }

    protected static class ImageMenuItemHolder extends MenuItemHolder<ImageView> {
        @DrawableRes
        private final int mImageRes;

        private ImageMenuItemHolder(int value, @DrawableRes int imageRes) {
            super(value);
            mImageRes = imageRes;
        }

        /**
         * Runs after HudMenuView has assigned the inflated item view to mButton; with no view it
         * does nothing.
         */
        @Override
        protected void init(@NonNull Context context) {
            if (mButton != null) {
                ImageView imageView = mButton;
                imageView.setImageResource(mImageRes);

                if (Build.VERSION.SDK_INT < 21) {
                    imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, imageView.getDrawable()));
                }
            }
        }
    }
}
