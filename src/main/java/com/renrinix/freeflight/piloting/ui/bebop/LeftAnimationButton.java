package com.renrinix.freeflight.piloting.ui.bebop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.view.AAnimationButton;

/**
 * Animation button of the HUD's left side: its layouts slide along the left edge of the
 * screen. The options replace the animation's name while open.
 */
public class LeftAnimationButton extends AAnimationButton {

    public LeftAnimationButton(Context context) {
        super(context);
    }

    public LeftAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftAnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.hud_animation_button_left;
    }

    @Override
    public void openOptions() {
        super.openOptions();
        // Options and name take the same place, and exactly one of them is visible. INVISIBLE
        // rather than GONE keeps the hidden one's space, so the button keeps its size.
        mOptionsLayout.setVisibility(VISIBLE);
        mMainLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void closeOptions() {
        super.closeOptions();
        mMainLayout.setVisibility(VISIBLE);
        mOptionsLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void openProgress() {
        super.openProgress();
        // While in progress, the animation's name shows and the options stay hidden.
        mMainLayout.setVisibility(VISIBLE);
        mOptionsLayout.setVisibility(INVISIBLE);
    }

    /**
     * Moves the view by changing its left margin from marginStart to marginEnd.
     */
    @Override
    protected Animation getTranslateAnimation(final View view, final int marginStart, final int marginEnd) {
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The view must sit in a parent whose layout params are MarginLayoutParams,
                // otherwise this cast throws.
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Example: from 0 to 200 px, halfway gives 100. The int cast truncates, so the
                // final frame reaches marginEnd exactly only at interpolatedTime 1.
                params.leftMargin = (int) (marginStart + (marginEnd - marginStart) * interpolatedTime);
                view.setLayoutParams(params);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(ANIM_DURATION);
        return animation;
    }
}
