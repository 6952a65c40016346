package com.renrinix.freeflight.piloting.utils;

import android.view.animation.Animation;

/**
 * {@link Animation.AnimationListener} with empty methods, so a listener overrides only the events
 * it needs.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
