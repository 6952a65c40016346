// Stand-in for the drone SDK's region-of-interest modes of a mission item (the MAVLink MAV_ROI values).
package com.renrinix.arsdk.armavlink;

public enum MAV_ROI
{
    MAV_ROI_NONE(0),
    MAV_ROI_WPNEXT(1),
    MAV_ROI_WPINDEX(2),
    MAV_ROI_LOCATION(3),
    MAV_ROI_TARGET(4);

    private final int value;

    MAV_ROI(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
