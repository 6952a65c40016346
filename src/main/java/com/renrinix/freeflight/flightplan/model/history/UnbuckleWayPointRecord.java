package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

/**
 * Records the opening of a looped plan: undo closes it again, redo opens it.
 */
public class UnbuckleWayPointRecord extends WayPointRecord
{
    /**
     * Both undo and redo hand the interface the way point given here, the same instance each time.
     */
    public UnbuckleWayPointRecord(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordInterface recordInterface)
    {
        super(wayPoint, recordInterface);
    }

    @Override
    public void undo()
    {
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_BUCKLE);
    }

    @Override
    public void redo()
    {
        mInterface.onWayPointUpdate(mWayPoint, WayPointRecordType.WAYPOINT_UNBUCKLE);
    }
}
