/*
 * Builds a transition set that animates, at the same time, the bounds and the text size of the
 * view with id resId, for use as a shared-element transition.
 */
package com.renrinix.freeflight.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionSet;

public final class TransitionUtils {

    /**
     * The annotation only silences lint; callers must check for API 21 or later, where the
     * android.transition classes exist.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Transition makeSharedElementTextSizeTransition(@NonNull Context context, int resId) {
        TransitionSet transitionSet = new TransitionSet();
        // Runs both child transitions simultaneously instead of one after another.
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        // Add "changeBounds" transition.
        Transition changeBounds = new ChangeBounds();
        // Restricts the transition to the view with this id; other views in the scene are not
        // animated.
        changeBounds.addTarget(resId);
        transitionSet.addTransition(changeBounds);

        // Add "textSize" transition.
        Transition textSize = new TextSizeTransition();
        textSize.addTarget(resId);
        transitionSet.addTransition(textSize);

        return transitionSet;
    }
}
