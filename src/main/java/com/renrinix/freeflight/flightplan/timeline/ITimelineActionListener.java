/*
 * Connects the action list to its host. The adapter reads the product characteristics once when it
 * is built, and it forwards clicks and touches only while isEditionAllowed returns true.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;

public interface ITimelineActionListener
{
    @NonNull
    ProductCharacteristics getProductCharacteristics();

    /**
     * The action list adapter always passes true for isDetached.
     */
    void onActionClicked(@NonNull TimelineAction action, boolean isDetached);

    void onTouch(@NonNull View view, @NonNull MotionEvent motionEvent, @NonNull TimelineAction action);

    boolean isEditionAllowed();

    @Nullable
    View getDragShadowView(@NonNull TimelineAction action);

    void onTotalTimeChanged(float totalTimeFormatted);
}
