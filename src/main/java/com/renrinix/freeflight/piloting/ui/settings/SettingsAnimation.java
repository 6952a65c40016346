/*
 * Opens and closes a SettingsView with an animation chosen by API level. Below Jelly Bean MR2, it
 * slides the view down from above or back up. Otherwise it runs a circular reveal centred on the
 * settings button, or on the view's centre when there is no button. From Lollipop on, the reveal
 * uses the platform animator. Below Lollipop, it uses a ValueAnimator that redraws a circle into
 * the view's clip path, which requires the view to implement ICircularRevealable. revealSettings
 * calls show on the view; hideSettings calls hide, then the optional end action, once the
 * animation ends.
 */
package com.renrinix.freeflight.piloting.ui.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.ICircularRevealable;

public class SettingsAnimation {

    public static <T extends Model, U extends Model, V extends Model> void revealSettings(@NonNull T model, @NonNull U localSettingsModel, @Nullable V remoteControllerModel, @Nullable View settingsParentView, @Nullable final SettingsView<T, U, V> settingsView, @Nullable View settingsButton, @Nullable RelativePositionController relativePositionController, @NonNull ProductColor productColor, int category) {
        if(settingsView != null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // show runs first so the view is visible, then it is moved up by the parent's
                // height (or its own) and slid back to 0.
                settingsView.show(model, localSettingsModel, remoteControllerModel, relativePositionController, productColor, category);
                settingsView.setTranslationY( -(settingsParentView != null ? settingsParentView.getHeight() : settingsView.getHeight()));
                // The view keeps one ViewPropertyAnimator, and its listener persists. Clearing it
                // stops a listener left by hideSettings from hiding the view when this slide ends.
                settingsView.animate().translationY(0).setListener(null);
            } else {
                final int width = settingsParentView != null ? settingsParentView.getWidth() : settingsView.getWidth();
                final int height = settingsParentView != null ? settingsParentView.getHeight() : settingsView.getHeight();
                // The final radius is the larger side, not the diagonal.
                int finalRadius = Math.max(width, height);

                int cx, cy;
                int startingRadius;
                // Example: a 48x48 button at x=100, y=20 gives cx=124, cy=44 and a starting radius
                // of 24. With a 1280x720 parent, the circle then grows from 24 to 1280.
                if(settingsButton != null) {
                    cx = (int) settingsButton.getX() + settingsButton.getWidth() / 2;
                    cy = (int) settingsButton.getY() + settingsButton.getHeight() / 2;
                    startingRadius = Math.min(settingsButton.getWidth() / 2, settingsButton.getHeight() / 2);

                } else {
                    cx = width / 2;
                    cy = height / 2;
                    startingRadius = 0;
                }

                final int category2 = category;
                Animator anim = createCircularReveal(settingsView, cx, cy , startingRadius, finalRadius);
                anim.setDuration(600);

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // show is called when the animation starts, so the controller is set up
                        // and the view made visible as the reveal begins.
                        settingsView.show(model, localSettingsModel, remoteControllerModel, relativePositionController, productColor, category2);
                    }
                });
                anim.start();
            }
        }
    }

    public static void hideSettings(@Nullable final SettingsView settingsView, @Nullable View settingsButton, @Nullable final Runnable endAction) {
        if(settingsView != null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The slide moves the view up by its own height. hide and endAction run only once
                // the slide ends.
                settingsView.animate().translationY(-settingsView.getHeight()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        settingsView.hide();
                        if(endAction != null) {
                            endAction.run();
                        }
                    }
                });
            } else  {
                final int width = settingsView.getWidth();
                final int height = settingsView.getHeight();
                // The reveal runs in reverse: it starts at the larger side of the view and shrinks
                // to radius 0 around the button centre, or around the view centre when there is no
                // button.
                int initialRadius = Math.max(width, height);

                int cx, cy;
                if(settingsButton != null) {
                    cx = (int) settingsButton.getX() + settingsButton.getWidth() / 2;
                    cy = (int) settingsButton.getY() + settingsButton.getHeight() / 2;
                } else {
                    cx = width / 2;
                    cy = height / 2;
                }

                Animator anim = createCircularReveal(settingsView, cx, cy, initialRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // hide sets GONE after the circle has shrunk to 0. endAction then runs, if
                        // one was given.
                        settingsView.hide();
                        if(endAction != null) {
                            endAction.run();
                        }
                    }
                });
                anim.start();
            }
        }
    }

    private static Animator createCircularRevealCompat(@NonNull final View view, final int x, final int y, final float initialRadius, float finalRadius) {
        // Below Lollipop, only views that expose a clip path can be animated. Any other view
        // throws immediately.
        if(!(view instanceof ICircularRevealable)) {
            throw new RuntimeException("Trying to animate a view that does not implement ICircularRevealedCompatible");
        }
        final Path path = ((ICircularRevealable) view).getPath();

        ValueAnimator animator = ValueAnimator.ofFloat(initialRadius, finalRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On each frame, the path is cleared and a single circle at the current radius is
                // added. invalidate then makes dispatchDraw clip the view to it.
                path.rewind();
                path.addCircle(x, y, (float) animation.getAnimatedValue(), Path.Direction.CW);
                view.invalidate();
            }

        });

        // Clipping is switched on at start and off at end, so the view draws unclipped once the
        // animation finishes, whatever the final radius.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ICircularRevealable) view).clipView(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ((ICircularRevealable) view).clipView(true);
            }
        });

        return animator;
    }

    public static Animator createCircularReveal(@NonNull View view, int centerX, int centerY, float startRadius, float endRadius) {
        // Below Lollipop, this routes to the path-based version above. From Lollipop on, it uses
        // ViewAnimationUtils, which needs no interface on the view.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? createCircularRevealCompat(view, centerX, centerY, startRadius, endRadius) : ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
