/*
 * Describes starting periodic photo capture with a period, a picture count and a resolution, and
 * converts it between JSON and the SDK's image-capture mission item. The factory takes period,
 * count and resolution in that order, and initWithMissionItem reads them back from params 1, 2 and
 * 3. Both constructors set the picture count to 0, and it changes only through setNbOfPicture or
 * the init methods.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StartImageCaptureAction extends FlightPlanAction {

    public static final String TYPE = "ImageStartCapture";
    private static final String PERIOD = "period";
    private static final String RESOLUTION = "resolution";
    private static final String NB_OF_PICTURE = "nbOfPictures";

    private float mPeriod;
    /**
     * Picture count. JSON stores it as an int, but the mission item carries it as a float param,
     * so it is cast back on read.
     */
    private int mNbOfPicture;
    private float mResolution;

    public StartImageCaptureAction() {
        mNbOfPicture = 0;
    }

    public StartImageCaptureAction(float period, float resolution) {
        mPeriod = period;
        mNbOfPicture = 0;
        mResolution = resolution;

    }

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(ACTION_TYPE, TYPE);
        jsonData.put(PERIOD, mPeriod);
        jsonData.put(RESOLUTION, mResolution);
        jsonData.put(NB_OF_PICTURE, mNbOfPicture);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        mPeriod = (float) jsonData.getDouble(PERIOD);
        mResolution = (float) jsonData.getDouble(RESOLUTION);
        // A missing key throws JSONException after the period and resolution have already been
        // replaced.
        mNbOfPicture = jsonData.getInt(NB_OF_PICTURE);
    }

    @Override
    @NonNull
    public ARMavlinkMissionItem createMissionItem() {
        return ARMavlinkMissionItem.CreateMavlinkImageStartCaptureMissionItem(mPeriod, mNbOfPicture, mResolution);
    }

    @Override
    public void initWithMissionItem(@NonNull ARMavlinkMissionItem missionItem) {
        mPeriod = missionItem.getParam1();
        // The cast truncates toward zero, so a param of 3.9 gives 3.
        mNbOfPicture = (int) missionItem.getParam2();
        mResolution = missionItem.getParam3();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StartImageCaptureAction that = (StartImageCaptureAction) o;

        if (Float.compare(that.mPeriod, mPeriod) != 0) return false;
        if (mNbOfPicture != that.mNbOfPicture) return false;
        return Float.compare(that.mResolution, mResolution) == 0;

    }

    @Override
    public int hashCode() {
        // A zero or negative-zero period contributes 0 to the hash.
        int result = (mPeriod != +0.0f ? Float.floatToIntBits(mPeriod) : 0);
        // The hash is (periodHash * 31 + count) * 31 + resolutionHash. For example, period 0,
        // count 2 and resolution 0 give 31 * 2 + 0 = 62.
        result = 31 * result + mNbOfPicture;
        result = 31 * result + (mResolution != +0.0f ? Float.floatToIntBits(mResolution) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ImageStartCapture{" +
                "period=" + mPeriod +
                ", resolution=" + mResolution +
                '}';
    }

    //----------------------------------------------------------------
    //--------------------------Getters/Setters-----------------------
    //----------------------------------------------------------------

    public float getPeriod() {
        return mPeriod;
    }

    public void setPeriod(float period) {
        mPeriod = period;
    }

    public int getNbOfPicture() {
        return mNbOfPicture;
    }

    public void setNbOfPicture(int nbOfPicture) {
        mNbOfPicture = nbOfPicture;
    }

    public float getResolution() {
        return mResolution;
    }

    public void setResolution(float resolution) {
        mResolution = resolution;
    }
    //----------------------------------------------------------------
    //----------------------------------------------------------------

    @Override
    public void onActionFound(@NonNull IOnFlightPlanActionFoundListener listener) {
        listener.onStartImageActionFound(this);
    }
}
