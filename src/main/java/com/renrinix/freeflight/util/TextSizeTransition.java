package com.renrinix.freeflight.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.Property;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Transition that animates the text size of a text view.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TextSizeTransition extends Transition {

    /**
     * The key is prefixed with the package so it cannot clash with keys that other transitions
     * store in the same values map.
     */
    private static final String PROPNAME_TEXT_SIZE = "com.renrinix.freeflight:transition:textsize";
    private static final String[] TRANSITION_PROPERTIES = { PROPNAME_TEXT_SIZE };

    private static final Property<TextView, Float> TEXT_SIZE_PROPERTY =
            new Property<TextView, Float>(Float.class, "textSize") {
                @Override
                public Float get(TextView textView) {
                    return textView.getTextSize();
                }

                @Override
                public void set(TextView textView, Float textSizePixels) {
                    // getTextSize returns pixels, so the setter must also use pixels. With the
                    // default sp unit, every frame would be scaled by the font scale again.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels);
                }
            };

    @Override
    public String[] getTransitionProperties() {
        // Declares the captured key so the framework can compare the start and end values of a
        // view.
        return TRANSITION_PROPERTIES;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    private void captureValues(TransitionValues transitionValues) {
        // Views other than text views record nothing, so createAnimator skips them.
        if (transitionValues.view instanceof TextView) {
            TextView textView = (TextView) transitionValues.view;
            transitionValues.values.put(PROPNAME_TEXT_SIZE, textView.getTextSize());
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        // A view that appears or disappears has only one side and gets no animation.
        if (startValues == null || endValues == null) {
            return null;
        }
        Float startSize = (Float) startValues.values.get(PROPNAME_TEXT_SIZE);
        Float endSize = (Float) endValues.values.get(PROPNAME_TEXT_SIZE);
        // A view without a captured size, or whose size does not change, needs no animator.
        if (startSize == null || endSize == null || startSize.floatValue() == endSize.floatValue()) {
            return null;
        }
        // The cast holds because a size was only captured for a text view.
        TextView view = (TextView) endValues.view;
        // The end scene already shows the end size. Setting the start size first keeps the first
        // frame from jumping.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, startSize);
        return ObjectAnimator.ofFloat(view, TEXT_SIZE_PROPERTY, startSize, endSize);
    }
}
