/*
 * Marks the end of video recording in a flight plan. It writes only its type to JSON, builds its
 * mission item from the SDK's argument-free stop-video factory, and restores nothing from JSON or
 * mission items. Two instances are equal only when they are the same object.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StopVideoCaptureAction extends FlightPlanAction {

    public static final String TYPE = "VideoStopCapture";


    //----------------------------------------------------------------
    //--------------------------Json Method---------------------------
    //----------------------------------------------------------------
    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(ACTION_TYPE, TYPE);
    }

    /**
     * Left empty because there is no state; saveToJsonObject writes nothing beyond the type key.
     */
    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {

    }


    //----------------------------------------------------------------
    //--------------------------Mavlink Method-----------------------
    //----------------------------------------------------------------

    @Override
    @NonNull
    public ARMavlinkMissionItem createMissionItem() {
        return ARMavlinkMissionItem.CreateMavlinkVideoStopCaptureMissionItem();
    }

    @Override
    public void initWithMissionItem(@NonNull ARMavlinkMissionItem missionItem) {
        //Nothing to init for the moment
    }


    @Override
    public boolean equals(Object o) {
        // Identity comparison, since there are no fields; the inherited hashCode stays consistent
        // with it.
        return this == o;
    }

    @Override
    public String toString() {
        return TYPE;
    }

    @Override
    public void onActionFound(@NonNull IOnFlightPlanActionFoundListener listener) {
        listener.onStopVideoActionFound(this);
    }
}
