/*
 * Declares editing of a stream of flight plan actions. Tilt, navigator, start media and stop media
 * actions each have add and remove operations, and tilt and start media also have getters. The add
 * and from methods return a non-null editor, so calls can be chained, while get and remove return
 * a nullable action. The from method accepts either an action or a waypoint.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

public interface IActionStreamEditor {

    @Nullable
    FlightPlanAction getTiltAction();

    @Nullable
    FlightPlanAction removeTiltAction();

    @NonNull
    IActionStreamEditor addTiltAction(@NonNull FlightPlanAction action);

    @NonNull
    IActionStreamEditor addNavigatorAction(@NonNull FlightPlanAction action);

    @Nullable
    FlightPlanAction removeNavigatorAction(boolean branchToPoi);

    @Nullable
    FlightPlanAction removeStartMediaAction();

    @NonNull
    IActionStreamEditor addStartMediaAction(@NonNull FlightPlanAction action);

    @Nullable
    FlightPlanAction getStartMediaAction();

    @Nullable
    FlightPlanAction removeStopMediaAction();

    @NonNull
    IActionStreamEditor addStopMediaAction(@NonNull FlightPlanAction action);

    @NonNull
    IActionStreamEditor from(@Nullable FlightPlanAction action);

    @NonNull
    IActionStreamEditor from(@Nullable FlightPlanWayPoint wayPoint);
}
