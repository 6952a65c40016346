/*
 * Declares the editing operations on a flight plan: adding, moving and removing points of interest
 * and waypoints, and setting waypoint altitude, speed and yaw. It also links waypoints to a point
 * of interest by index, buckles and unbuckles onto a waypoint, and clears the plan. The two add
 * methods take attachToDrone and return an int, and other methods address items by int index.
 */
package com.renrinix.freeflight.flightplan;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

public interface IFlightPlanEditor {

    int addPoi(@NonNull FlightPlanPoi flightPlanPoi, boolean attachToDrone);

    void updatePoiAltitude(int poiIndex, float altitude);

    void addWayPointToPoi(int poiIndex, int itemsIndex);

    void removeWayPointFromPoi(int poiIndex, int itemsIndex);

    void onPoiMoved(int poiItemsIndex, @NonNull LatLng position);

    int addWayPoint(@NonNull FlightPlanWayPoint flightPlanWayPoint, boolean attachToDrone);

    void updateWayPointAltitude(int index, float altitude);

    void updateWayPointSpeed(int index, int speed);

    void updateYaw(int index, float yaw);

    void onWayPointMoved(int wayPointItemsIndex, @NonNull LatLng position);

    void updateWayPointIndex(int wayPointItemsIndex);

    void removePoi(int index);

    void removeWayPoint(int wayPointItemsIndex);

    void unbuckle();

    void buckle(@NonNull FlightPlanWayPoint wayPoint);

    boolean isBuckled();

    void clear();
}
