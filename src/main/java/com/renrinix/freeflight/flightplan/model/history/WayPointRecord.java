package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

/**
 * A record of an edit of one way point. Undoing or redoing it sets the way point's data back or
 * again, then tells the {@link WayPointRecordInterface} which kind of change to replay on the
 * plan.
 */
public abstract class WayPointRecord implements IRecordable
{
    public enum WayPointRecordType
    {
        WAYPOINT_ADD,
        WAYPOINT_REMOVE,
        WAYPOINT_BUCKLE,
        WAYPOINT_UNBUCKLE,
        WAYPOINT_ALTITUDE,
        WAYPOINT_LATLON,
        WAYPOINT_SPEED,
        WAYPOINT_YAW,
        WAYPOINT_POI,
        WAYPOINT_CONTINUE_MODE,
        WAYPOINT_LANDING_MODE
    }

    public interface WayPointRecordInterface
    {
        /**
         * For ADD, REMOVE, BUCKLE and UNBUCKLE the interface makes the change. For the other
         * types, the way point already holds the new value when this is called.
         */
        void onWayPointUpdate(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordType modifyEnum);
    }

    /**
     * Setters called by records change this very instance, not a copy.
     */
    @NonNull
    protected final FlightPlanWayPoint mWayPoint;

    @NonNull
    protected final WayPointRecordInterface mInterface;

    protected WayPointRecord(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordInterface recordInterface)
    {
        mWayPoint = wayPoint;
        mInterface = recordInterface;
    }
}
