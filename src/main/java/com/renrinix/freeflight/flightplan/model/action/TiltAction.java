/*
 * Describes a vertical tilt of a given angle at a given speed and converts it between JSON and a
 * mission item built with the same panorama factory that PanoramaAction uses. Tilt fills the
 * second and fourth arguments and sets the horizontal first and third to zero. initWithMissionItem
 * reads params 2 and 4, mirroring that layout. JSON reuses the keys "angle" and "speed" under the
 * type "Tilt".
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TiltAction extends FlightPlanAction {

    public static final String TYPE = "Tilt";
    private static final String ANGLE = "angle";
    private static final String SPEED = "speed";

    /**
     * Vertical angle and speed start at 0 with the no-argument constructor.
     */
    private float mVerticalAngle;
    private float mVerticalSpeed;

    public TiltAction() {
    }

    public TiltAction(float angle, float speed) {
        mVerticalAngle = angle;
        mVerticalSpeed = speed;
    }

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(ACTION_TYPE, TYPE);
        jsonData.put(ANGLE, mVerticalAngle);
        jsonData.put(SPEED, mVerticalSpeed);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        mVerticalAngle = (float) jsonData.getDouble(ANGLE);
        // getDouble throws when either key is missing; the angle may already be replaced if only
        // the speed is absent.
        mVerticalSpeed = (float) jsonData.getDouble(SPEED);

    }

    @NonNull
    @Override
    public ARMavlinkMissionItem createMissionItem() {
        // The horizontal slots are 0, so this item differs from a panorama item only in which
        // params carry values.
        return ARMavlinkMissionItem.CreateMavlinkCreatePanoramaMissionItem(0.0f, mVerticalAngle, 0.0f, mVerticalSpeed);
    }

    @Override
    public void initWithMissionItem(@NonNull ARMavlinkMissionItem missionItem) {

        mVerticalAngle = missionItem.getParam2();
        mVerticalSpeed = missionItem.getParam4();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TiltAction that = (TiltAction) o;

        if (Float.compare(that.mVerticalAngle, mVerticalAngle) != 0) return false;
        return Float.compare(that.mVerticalSpeed, mVerticalSpeed) == 0;

    }

    @Override
    public int hashCode() {
        int result = (mVerticalAngle != +0.0f ? Float.floatToIntBits(mVerticalAngle) : 0);
        // The hash is 31 * angleHash + speedHash, where a zero or negative-zero field counts as 0.
        // For example, angle 0 gives just the speed's float bits.
        result = 31 * result + (mVerticalSpeed != +0.0f ? Float.floatToIntBits(mVerticalSpeed) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Tilt{" + "VerticalAngle=" + mVerticalAngle + ", VerticalSpeed=" + mVerticalSpeed + '}';
    }

    //----------------------------------------------------------------
    //--------------------------Getters/Setters-----------------------
    //----------------------------------------------------------------

    public float getVerticalAngle() {
        return mVerticalAngle;
    }

    public void setVerticalAngle(float verticalAngle) {
        mVerticalAngle = verticalAngle;
    }

    public float getVerticalSpeed() {
        return mVerticalSpeed;
    }

    public void setVerticalSpeed(float verticalSpeed) {
        mVerticalSpeed = verticalSpeed;
    }

    //----------------------------------------------------------------
    //----------------------------------------------------------------

    @Override
    public void onActionFound(@NonNull IOnFlightPlanActionFoundListener listener) {
        listener.onTiltActionFound(this);
    }
}
