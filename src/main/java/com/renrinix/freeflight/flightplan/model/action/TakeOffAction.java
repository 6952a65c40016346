/*
 * Turns a takeoff step into a MAVLink takeoff item placed at a given waypoint, and stores only its
 * type in JSON. The no-argument createMissionItem throws, so the item must be built through the
 * overload that takes a waypoint. Nothing is read back from JSON or from mission items, and equals
 * is identity.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeOffAction extends FlightPlanAction {


    public static final String TYPE = "TakeOff";


    //----------------------------------------------------------------
    //--------------------------Json Method---------------------------
    //----------------------------------------------------------------
    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(ACTION_TYPE, TYPE);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {

    }


    //----------------------------------------------------------------
    //--------------------------Mavlink Method-----------------------
    //----------------------------------------------------------------

    @Override
    @NonNull
    public ARMavlinkMissionItem createMissionItem() {
        // Takeoff needs the waypoint's position, so the base overload cannot be used.
        throw new UnsupportedOperationException("Please use createMissionItem(TapModeWayPoint previousWayPoint) function");
    }

    @Override
    @NonNull
    public ARMavlinkMissionItem createMissionItem(@Nullable FlightPlanWayPoint previousWayPoint) {
        // A null waypoint gives 0 for all five arguments. Otherwise the call uses the waypoint's
        // own lat/lng (not its landing position) narrowed to float, its altitude, 360 minus its
        // yaw (yaw 45 becomes 315), and 0 as the last argument.
        return previousWayPoint == null ? ARMavlinkMissionItem.CreateMavlinkTakeoffMissionItem(0, 0, 0, 0, 0) :
                ARMavlinkMissionItem.CreateMavlinkTakeoffMissionItem((float) previousWayPoint.getLatLng().latitude, (float) previousWayPoint.getLatLng().longitude, previousWayPoint.getAltitude(), 360 - previousWayPoint.getYaw(), 0);
    }

    @Override
    public void initWithMissionItem(@NonNull ARMavlinkMissionItem missionItem) {
        //Nothing to init for the moment
    }


    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public String toString() {
        return TYPE;
    }

    @Override
    public void onActionFound(@NonNull IOnFlightPlanActionFoundListener listener) {
        listener.onTakeOffActionFound(this);
    }
}
