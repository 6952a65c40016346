package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

/**
 * Records the addition of a way point: undo removes it, redo adds it again at its index.
 */
public class AddWayPointRecord extends WayPointRecord
{
    public AddWayPointRecord(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordInterface recordInterface)
    {
        super(wayPoint, recordInterface);
    }

    @Override
    public void undo()
    {
        // The way point object is kept, so redo hands the same instance back to the interface.
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_REMOVE);
    }

    @Override
    public void redo()
    {
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_ADD);
    }
}
