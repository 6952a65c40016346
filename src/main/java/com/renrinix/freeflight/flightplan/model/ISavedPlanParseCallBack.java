/*
 * Receives the parts of a saved plan as they are found: general info, map info, each point of
 * interest, each waypoint together with an int previousIndex, and each action. Every callback gets
 * a non-null value.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;

public interface ISavedPlanParseCallBack {

    void onSavedPlanFound(@NonNull SavedPlanGeneralInfo generalInfo);

    void onMapInfoFound(@NonNull SavedPlanMapInfo mapInfo);

    void onPoiFound(@NonNull FlightPlanPoi poi);

    void onWayPointFound(@NonNull FlightPlanWayPoint wayPoint, int previousIndex);

    void onActionFound(@NonNull FlightPlanAction action);
}
