/*
 * Describes a horizontal turn of a given angle at a given speed and converts it between JSON and
 * the SDK's panorama mission item. The angle goes into the first argument of the panorama factory
 * and the speed into the third, with the vertical slots left at 0. initWithMissionItem reads them
 * back from params 1 and 3, so a round trip keeps both values. JSON stores them under "angle" and
 * "speed" next to the shared type key.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoramaAction extends FlightPlanAction {

    public static final String TYPE = "Panorama";
    private static final String ANGLE = "angle";
    private static final String SPEED = "speed";

    private float mHorizontalAngle;
    private float mHorizontalSpeed;

    public PanoramaAction() {
    }

    public PanoramaAction(float angle, float speed) {
        mHorizontalAngle = angle;
        mHorizontalSpeed = speed;
    }

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(ACTION_TYPE, TYPE);
        jsonData.put(ANGLE, mHorizontalAngle);
        jsonData.put(SPEED, mHorizontalSpeed);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        // Both keys are required: getDouble throws on a missing key. If only the speed is missing,
        // the angle has already been overwritten.
        mHorizontalAngle = (float) jsonData.getDouble(ANGLE);
        mHorizontalSpeed = (float) jsonData.getDouble(SPEED);
    }

    @Override
    @NonNull
    public ARMavlinkMissionItem createMissionItem() {
        // Vertical angle and vertical speed are passed as 0; TiltAction uses the same factory with
        // the other two slots filled.
        return ARMavlinkMissionItem.CreateMavlinkCreatePanoramaMissionItem(mHorizontalAngle, 0.0f, mHorizontalSpeed, 0.0f);
    }


    @Override
    public void initWithMissionItem(@NonNull ARMavlinkMissionItem missionItem) {
        mHorizontalAngle = missionItem.getParam1();
        mHorizontalSpeed = missionItem.getParam3();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PanoramaAction action = (PanoramaAction) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(action.mHorizontalAngle, mHorizontalAngle) != 0) return false;
        return Float.compare(action.mHorizontalSpeed, mHorizontalSpeed) == 0;

    }

    @Override
    public int hashCode() {
        int result = (mHorizontalAngle != +0.0f ? Float.floatToIntBits(mHorizontalAngle) : 0);
        // Combines the two field hashes as 31 * angleHash + speedHash; with both fields at 0 the
        // result is 0.
        result = 31 * result + (mHorizontalSpeed != +0.0f ? Float.floatToIntBits(mHorizontalSpeed) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Panorama{" + "Angle=" + mHorizontalAngle + ", Speed=" + mHorizontalSpeed + '}';
    }

    //----------------------------------------------------------------
    //--------------------------Getters/Setters-----------------------
    //----------------------------------------------------------------

    public float getHorizontalAngle() {
        return mHorizontalAngle;
    }

    public void setHorizontalAngle(float horizontalAngle) {
        mHorizontalAngle = horizontalAngle;
    }

    public float getHorizontalSpeed() {
        return mHorizontalSpeed;
    }

    public void setHorizontalSpeed(float horizontalSpeed) {
        mHorizontalSpeed = horizontalSpeed;
    }

    @Override
    public void onActionFound(@NonNull IOnFlightPlanActionFoundListener listener) {
        listener.onPanoramaActionFound(this);
    }
}
