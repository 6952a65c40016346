/*
 * Builds one set of theme colors from resources and tints widgets with it, either with a single
 * main color or with a state list where the first matching state picks the color. The constructor
 * reads every color once from the Context. It then derives two ColorStateList objects that share
 * the same state order and differ only in their last, catch-all entry. Each apply overload hands
 * one widget and one of these values to ThemeTintDrawable. A listener passed to
 * setOnThemeChangedListener is called once, at registration.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.settings.widget.Slider;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class ProductColor {

    /**
     * Used alone for single-color tints, and for the selected, checked and pressed entries of both
     * state lists.
     */
    @ColorInt
    protected final int mMainColor;
    @ColorInt
    protected final int mTileColor;
    /**
     * Used only for the focused state, which comes first in the state order, so focus overrides
     * checked, disabled and pressed.
     */
    @ColorInt
    private final int mGamePadFocusColor;
    @NonNull
    protected final Context mContext;
    @Nullable
    private OnThemeChangedListener mOnThemeChangedListener;

    /**
     * State list shared by most widgets; a view matching none of the listed states gets
     * transparent white.
     */
    @NonNull
    private final ColorStateList mColorStateList;
    /**
     * Same as mColorStateList except that a view matching none of the listed states gets the main
     * color.
     */
    @NonNull
    private final ColorStateList mSliderColorStateList;

    public ProductColor(@NonNull Context context) {
        mContext = context;
        mMainColor = ContextCompat.getColor(context, R.color.green);
        mTileColor = ContextCompat.getColor(context, R.color.tile_default_color);
        mGamePadFocusColor = ContextCompat.getColor(context, R.color.gamepad_settings_focused_view_bright_purple);

        @ColorInt int transparentColorMainColor = ContextCompat.getColor(context, R.color.transparent_green);
        @ColorInt int transparentColorSecondaryColor = ContextCompat.getColor(context, R.color.transparent_white);

        //@formatter:off
        //the order of these states indicates their priority in color drawing: the first matching state wins
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };
        // Traced mapping: focused gives the focus color; checked and disabled gives transparent
        // green; disabled alone gives transparent white; selected, checked or pressed gives the
        // main color; anything else gives the third argument, here transparent white.
        int[] colors = getColorStateColors(transparentColorMainColor, transparentColorSecondaryColor, transparentColorSecondaryColor);

        // Passing the main color as the third argument makes an idle slider show the main color,
        // while other widgets show transparent white in that state.
        int[] sliderColors = getColorStateColors(transparentColorMainColor, transparentColorSecondaryColor, mMainColor);

        mColorStateList = new ColorStateList(states, colors);
        mSliderColorStateList = new ColorStateList(states, sliderColors);
        //@formatter:on
    }

    public void applyToBackground(@NonNull TextView textView) {
        ThemeTintDrawable.tintBackgroundColorStateList(textView, mColorStateList);
    }

    public void applyToDrawable(@NonNull ImageView imageView) {
        ThemeTintDrawable.tintImageViewDrawable(imageView, mMainColor);
    }

    public void apply(@NonNull Slider slider) {
        ThemeTintDrawable.tintSliderWithStateList(slider, mSliderColorStateList);
    }

    public void apply(@NonNull View view) {
        ThemeTintDrawable.tintBackgroundColorStateList(view, mColorStateList);
    }

    public void apply(@NonNull CheckBox checkBox) {
        ThemeTintDrawable.tintButtonWithStateList(checkBox, mColorStateList);
    }
    
    public void apply(@NonNull RadioButton radioButton) {
        ThemeTintDrawable.tintRadioButtonWithStateList(radioButton, mColorStateList);
    }

    public void applyWithStateList(@NonNull TextView textView) {
        ThemeTintDrawable.tintTextView(textView, mColorStateList);
    }
    public void apply(@NonNull TextView textView) {
        ThemeTintDrawable.tintTextView(textView, mMainColor);
    }

    public void apply(@NonNull EditText editText) {
        ThemeTintDrawable.tintBackgroundColorStateList(editText, mColorStateList);
    }

    public void apply(@NonNull Button button) {
        ThemeTintDrawable.tintButtonWithStateList(button, mColorStateList);
    }

    /**
     * The same isActivated flag goes to both the drawable tint and the background tint, so the two
     * stay in step.
     */
    public void apply(@NonNull ImageButton button, boolean isActivated) {
        ThemeTintDrawable.tintButtonDrawable(button, mMainColor, isActivated);
        ThemeTintDrawable.tintButtonBackground(button, mMainColor, isActivated);
    }

    /**
     * When checked, only the drawable is tinted and the background is left as it is; otherwise
     * both are tinted as in the two-argument overload.
     */
    public void apply(@NonNull ImageButton button, boolean isActivated, boolean isChecked) {
        if (isChecked) {
            ThemeTintDrawable.tintButtonDrawable(button, mMainColor, isActivated);
        } else {
            apply(button, isActivated);
        }
    }

    public void apply(@NonNull LinearLayout linearLayout) {
        ThemeTintDrawable.tintLayoutBackground(linearLayout, mMainColor);
    }

    public void apply(@NonNull NumberPicker numberPicker) {
        ThemeTintDrawable.tintBackgroundColorStateList(numberPicker, mColorStateList);
    }

    @NonNull
    public Drawable getProductBackgroundDrawable() {
        return ContextCompat.getDrawable(mContext, R.drawable.splash_bg);
    }

    @NonNull
    public ColorStateList getColorStateList() {
        return mColorStateList;
    }

    public boolean update() {
        return false;
    }

    public void destroy() {}

    /**
     * The listener is invoked right away so it can read the current colors without waiting for a
     * later change; passing null only clears it.
     */
    public void setOnThemeChangedListener(@Nullable OnThemeChangedListener themeChangedListener) {
        mOnThemeChangedListener = themeChangedListener;
        if (mOnThemeChangedListener != null) {
            mOnThemeChangedListener.onThemeChanged();
        }
    }

    @ColorInt
    public int getProductMainColor() {
        return mMainColor;
    }

    @ColorInt
    public int getProductTileColor() {
        return mTileColor;
    }

    @DrawableRes
    public int getProductDrawableIcon(@NonNull ARDISCOVERY_PRODUCT_ENUM productEnum) {
        //@formatter:off
        switch (productEnum) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
                return R.drawable.sidebar_icn_product_0901;
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                return R.drawable.sidebar_icn_product_090e;
            case ARDISCOVERY_PRODUCT_CHIMERA:
                return R.drawable.sidebar_icn_product_0916;
            default:
                return R.drawable.sidebar_icn_product_090c;
        }
        //@formatter:on
    }

    @NonNull
    private int[] getColorStateColors(int firstColor, int secondColor, int alternativeColor) {
        return new int[]{mGamePadFocusColor, firstColor, secondColor, mMainColor, mMainColor, mMainColor, alternativeColor};
    }

    public interface OnThemeChangedListener {
        void onThemeChanged();
    }

}
