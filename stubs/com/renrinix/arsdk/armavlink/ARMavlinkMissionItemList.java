// Stand-in for the drone SDK's mission item list, as read from a mission file.
package com.renrinix.arsdk.armavlink;

import java.util.ArrayList;
import java.util.List;

public class ARMavlinkMissionItemList
{
    private final List<ARMavlinkMissionItem> items = new ArrayList<ARMavlinkMissionItem>();

    public ARMavlinkMissionItemList()
    {
    }

    void add(ARMavlinkMissionItem item)
    {
        items.add(item);
    }

    public int getSize()
    {
        return items.size();
    }

    public ARMavlinkMissionItem getMissionItem(int index)
    {
        return items.get(index);
    }

    public void dispose()
    {
        items.clear();
    }
}
