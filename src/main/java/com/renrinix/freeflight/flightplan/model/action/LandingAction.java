/*
 * Turns a landing step into a MAVLink land item placed from the waypoint that comes before it, and
 * stores only its type in JSON. The no-argument createMissionItem throws, so callers must use the
 * overload that takes the previous waypoint. Nothing is read back from JSON or from mission items.
 * Equality is identity, so two separate landing actions never compare equal.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingAction extends FlightPlanAction {

    public static final String TYPE = "Landing";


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
        // Landing needs a position, which only the waypoint overload can supply.
        throw new UnsupportedOperationException("Please use createMissionItem(TapModeWayPoint previousWayPoint) function");
    }

    @Override
    @NonNull
    public ARMavlinkMissionItem createMissionItem(@Nullable FlightPlanWayPoint previousWayPoint) {
        ARMavlinkMissionItem missionItem;
        if (previousWayPoint == null) {
            // With no previous waypoint, all four arguments are zero.
            missionItem = ARMavlinkMissionItem.CreateMavlinkLandMissionItem(0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            // Landing mode 0 gives altitude 0; any other mode keeps the waypoint's altitude.
            float alt = previousWayPoint.getLandingMode() == 0 ? 0.0f : previousWayPoint.getAltitude();
            LatLng latLng = previousWayPoint.getLandingLatLng();
            // Uses the waypoint's landing position rather than its main position. The heading is
            // 360 minus the waypoint yaw, so yaw 90 becomes 270 and yaw 0 becomes 360.
            missionItem = ARMavlinkMissionItem.CreateMavlinkLandMissionItem(
                    (float) latLng.latitude, (float) latLng.longitude, alt, 360 - previousWayPoint.getYaw());
        }
        return missionItem;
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
        listener.onLandingActionFound(this);
    }
}
