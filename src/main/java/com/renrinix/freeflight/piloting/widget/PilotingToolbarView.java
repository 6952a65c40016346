/*
 * RelativeLayout subclass with no behaviour of its own; its four constructors only pass through to
 * the matching RelativeLayout ones, so it can be built in code or inflated from XML with styles.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PilotingToolbarView extends RelativeLayout {

    public PilotingToolbarView(Context context) {
        super(context);
    }

    public PilotingToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PilotingToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PilotingToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
