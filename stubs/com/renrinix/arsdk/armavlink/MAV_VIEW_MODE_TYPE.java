// Stand-in for the drone SDK's view modes of a flight plan (the first parameter of a set-view-mode
// mission item is the mode's ordinal).
package com.renrinix.arsdk.armavlink;

public enum MAV_VIEW_MODE_TYPE
{
    VIEW_MODE_TYPE_ABSOLUTE,
    VIEW_MODE_TYPE_CONTINUE,
    VIEW_MODE_TYPE_ROI;

    public int getValue()
    {
        return ordinal();
    }
}
