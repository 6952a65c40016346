/*
 * Holds a single delay value for a flight plan step and converts it both ways between a JSON
 * object and a MAVLink mission item. The JSON form writes the shared type key with "Delay" plus a
 * "delay" number. The mission item is built by the SDK's delay factory, and initWithMissionItem
 * reads the value back from param 1. Equality and hashing compare the delay alone, and
 * onActionFound passes the object to the listener's delay callback.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayAction extends FlightPlanAction {

    public static final String TYPE = "Delay";
    private static final String DELAY = "delay";

    /**
     * Delay value; 0 until it is set by the float constructor, setDelay or one of the init
     * methods.
     */
    private float mDelay;

    public DelayAction() {

    }

    public DelayAction(float delay) {
        mDelay = delay;
    }

    @Override
    @NonNull
    public ARMavlinkMissionItem createMissionItem() {
        return ARMavlinkMissionItem.CreateMavlinkDelay(mDelay);
    }

    @Override
    public void initWithMissionItem(@NonNull ARMavlinkMissionItem missionItem) {
        mDelay = missionItem.getParam1();
    }

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(ACTION_TYPE, TYPE);
        jsonData.put(DELAY, mDelay);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        // getDouble throws JSONException when the "delay" key is missing, which leaves the old
        // value in place; the double is narrowed to float.
        mDelay = (float) jsonData.getDouble(DELAY);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DelayAction that = (DelayAction) o;

        return Float.compare(that.mDelay, mDelay) == 0;

    }

    @Override
    public int hashCode() {
        // Zero and negative zero both hash to 0, because -0.0f != 0.0f is false. That is allowed,
        // since Float.compare treats the two as unequal and unequal objects may share a hash.
        return (mDelay != +0.0f ? Float.floatToIntBits(mDelay) : 0);
    }

    @Override
    public String toString() {
        return "Delay{" +
                "delay=" + mDelay +
                '}';
    }

    //----------------------------------------------------------------
    //--------------------------Getters/Setters-----------------------
    //----------------------------------------------------------------

    public float getDelay() {
        return mDelay;
    }

    public void setDelay(float delay) {
        mDelay = delay;
    }

    //----------------------------------------------------------------
    //----------------------------------------------------------------

    @Override
    public void onActionFound(@NonNull IOnFlightPlanActionFoundListener listener) {
        listener.onDelayActionFound(this);
    }
}
