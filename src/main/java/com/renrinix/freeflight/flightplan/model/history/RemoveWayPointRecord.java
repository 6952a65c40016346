package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

/**
 * Records the removal of a way point: undo adds it again at its index, redo removes it.
 */
public class RemoveWayPointRecord extends WayPointRecord
{
    public RemoveWayPointRecord(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordInterface recordInterface)
    {
        super(wayPoint, recordInterface);
    }

    @Override
    public void undo()
    {
        // Hands back the same way point instance that was removed, not a copy.
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_ADD);
    }

    @Override
    public void redo()
    {
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_REMOVE);
    }
}
