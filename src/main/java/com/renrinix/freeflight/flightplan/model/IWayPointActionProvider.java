/*
 * Exposes a plan's waypoints, its takeoff actions and an IActionStreamEditor, and all three are
 * non-null.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

import java.util.List;

public interface IWayPointActionProvider {

    @NonNull
    List<FlightPlanWayPoint> getWayPoints();

    @NonNull
    List<FlightPlanAction> getTakeOffActions();

    @NonNull
    IActionStreamEditor getActionStream();
}
