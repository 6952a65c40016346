package com.renrinix.freeflight.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.SharedElementCallback;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Shared-element callback of the entering screen: a shared text view starts at the text size it
 * had on the screen it comes from and ends at its own size.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TextViewEnterSharedElementCallback extends SharedElementCallback {

    /**
     * Both sizes are in pixels and are applied with COMPLEX_UNIT_PX, so no density or font scaling
     * is added.
     */
    private final float mStartTextSize;
    private final float mEndTextSize;

    /**
     * @param startTextSize text size in pixels on the calling screen
     * @param endTextSize   text size in pixels on this screen
     */
    public TextViewEnterSharedElementCallback(float startTextSize, float endTextSize) {
        mStartTextSize = startTextSize;
        mEndTextSize = endTextSize;
    }

    @Override
    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements,
                                     List<View> sharedElementSnapshots) {
        // Puts the shared text views at the calling screen's size before the transition takes its
        // start state.
        setTextSize(sharedElements, mStartTextSize);
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements,
                                   List<View> sharedElementSnapshots) {
        // Restores this screen's own size for the transition's end state.
        setTextSize(sharedElements, mEndTextSize);
    }

    private static void setTextSize(List<View> sharedElements, float size) {
        // Shared elements that are not text views are left as they are.
        for (View view : sharedElements) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                // The new size changes the view's bounds: lay it out again in place.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(widthSpec, heightSpec);
                textView.layout(textView.getLeft(), textView.getTop(),
                                textView.getLeft() + textView.getMeasuredWidth(),
                                textView.getTop() + textView.getMeasuredHeight());
            }
        }
    }
}
