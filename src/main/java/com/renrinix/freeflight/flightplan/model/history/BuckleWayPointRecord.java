package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

/**
 * Records the closing of the plan into a loop: undo opens it, redo closes it again.
 */
public class BuckleWayPointRecord extends WayPointRecord
{
    /**
     * Both undo and redo hand the interface the way point given here, the same instance each time.
     */
    public BuckleWayPointRecord(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordInterface recordInterface)
    {
        super(wayPoint, recordInterface);
    }

    @Override
    public void undo()
    {
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_UNBUCKLE);
    }

    @Override
    public void redo()
    {
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_BUCKLE);
    }
}
