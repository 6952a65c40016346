/*
 * Base type for the steps a flight plan can hold. It ties together the JSON and MAVLink
 * conversions and lets a listener react to the concrete kind of step.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.model.IJsonAble;
import com.renrinix.freeflight.flightplan.model.IMavlinkAble;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

public abstract class FlightPlanAction implements IJsonAble, IMavlinkAble {


    /**
     * JSON key under which each subclass stores its own TYPE string.
     */
    public static final String ACTION_TYPE = "type";

    //----------------------------------------------------------------
    //--------------------------Mavlink Method-----------------------
    //----------------------------------------------------------------
    @NonNull
    public ARMavlinkMissionItem createMissionItem(@Nullable FlightPlanWayPoint previousWayPoint) {
        // The default ignores the previous waypoint; actions that depend on a position override
        // this.
        return createMissionItem();
    }



    /**
     * Double dispatch: each subclass calls the listener method for its own kind, so callers need
     * no instanceof checks.
     */
    public abstract void onActionFound(@NonNull IOnFlightPlanActionFoundListener listener);
}
