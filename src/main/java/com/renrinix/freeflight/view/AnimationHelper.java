/*
 * Static helpers that fade a view's alpha in or out with an ObjectAnimator and switch its
 * visibility at the matching end of the animation. The shorter overloads fill in a 200 ms duration
 * and a shared linear interpolator, then delegate to the three-argument forms.
 */
package com.renrinix.freeflight.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationHelper {

    private static final long DEFAULT_FADE_DURATION = 200L;
    /**
     * Shared by every call that does not pass its own interpolator.
     */
    private static final TimeInterpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();

    public static void showWithFadeIn(final View view) {
        showWithFadeIn(view, DEFAULT_FADE_DURATION);
    }

    public static void showWithFadeIn(final View view, final long animationDuration) {
        showWithFadeIn(view, animationDuration, DEFAULT_INTERPOLATOR);
    }

    /**
     * Alpha always starts at 0 whatever its current value, and the view becomes VISIBLE only when
     * the animator starts. It therefore appears fully transparent and brightens over
     * animationDuration.
     */
    public static void showWithFadeIn(final View view, final long animationDuration, final TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

        });
        animator.setInterpolator(interpolator);
        animator.setDuration(animationDuration);
        animator.start();
    }

    public static void hideWithFadeOut(final View view) {
        hideWithFadeOut(view, DEFAULT_FADE_DURATION);
    }

    public static void hideWithFadeOut(final View view, final long animationDuration) {
        hideWithFadeOut(view, animationDuration, DEFAULT_INTERPOLATOR);
    }

    /**
     * Alpha always starts at 1 whatever its current value, and the view is set GONE only once the
     * fade ends, so it keeps its place in the layout until then. An Animator also calls
     * onAnimationEnd after a cancel, so a cancelled fade still hides the view.
     */
    public static void hideWithFadeOut(final View view, final long animationDuration, final TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

        });
        animator.setInterpolator(interpolator);
        animator.setDuration(animationDuration);
        animator.start();
    }

}
