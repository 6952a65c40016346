package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.content.Context;
import android.view.Gravity;

import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;

/**
 * The cell of one timeline action in a list: the action's name in the action's theme.
 */
public class ARTimelineCell extends ARLabel
{
    public ARTimelineCell (Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        // Every cell uses the road plan typeface.
        setTypeface(RoadPlanTheme.getTypeFace());
    }

    public void setAction (ARTimelineAction action)
    {
        // The theme is set before the text, so the refresh that comes with the text uses it.
        setARTheme(action.getARTheme());
        setTextAndRefresh(action.getName());
    }
}
