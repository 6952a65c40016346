/*
 * Declares a sink that receives a saved plan piece by piece (general info, map info, points of
 * interest, each waypoint with a nullable next one, and action lists) and is finished by commit.
 * In JsonEditor, saveActions attaches to the waypoint saved last, so actions must follow their
 * waypoint.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;

import java.util.List;

public interface ISavedPlanEditor {

    void saveGeneralInfo(@NonNull SavedPlanGeneralInfo generalInfo);

    void saveMapInfo(@NonNull SavedPlanMapInfo mapInfo);

    void savePois(@NonNull List<FlightPlanPoi> poiList);

    void saveWayPoint(@NonNull FlightPlanWayPoint wayPoint, @Nullable FlightPlanWayPoint next);

    void saveActions(@NonNull List<FlightPlanAction> actionList);

    void commit();
}
