/*
 * Describes starting video recording with a camera id, a frame rate and a resolution, and converts
 * them between JSON and the SDK's video-capture mission item. Fields start at camera 0, 30 fps and
 * a 1920 × 1080 pixel count. There is no constructor taking values, so callers set them through
 * the setters or the init methods. initWithMissionItem reads params 1, 2 and 3 in the same order
 * the factory receives them.
 */
package com.renrinix.freeflight.flightplan.model.action;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StartVideoCaptureAction extends FlightPlanAction {

    public static final String TYPE = "VideoStartCapture";
    private static final String CAMERAID = "cameraId";
    private static final String FPS = "fps";
    private static final String RESOLUTION = "resolution";

    private int mCameraId = 0;
    private int mFps = 30;
    /**
     * Stored as one pixel count rather than a width and a height: 1920 * 1080 = 2073600, which a
     * float holds exactly.
     */
    private float mResolution = 1920 * 1080; // width * height

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(ACTION_TYPE, TYPE);
        jsonData.put(CAMERAID, mCameraId);
        jsonData.put(RESOLUTION, mResolution);
        jsonData.put(FPS, mFps);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        // All three keys are required. A missing one throws JSONException, and fields read before
        // it keep their new values.
        mCameraId = jsonData.getInt(CAMERAID);
        mResolution = (float) jsonData.getDouble(RESOLUTION);
        mFps = jsonData.getInt(FPS);
    }

    @NonNull
    @Override
    public ARMavlinkMissionItem createMissionItem() {
        return ARMavlinkMissionItem.CreateMavlinkVideoStartCaptureMissionItem(mCameraId, mFps, mResolution);
    }

    @Override
    public void initWithMissionItem(@NonNull ARMavlinkMissionItem missionItem) {
        // Camera id and fps come back as float params and are truncated to int, so 29.97 becomes
        // 29.
        mCameraId = (int) missionItem.getParam1();
        mFps = (int) missionItem.getParam2();
        mResolution = missionItem.getParam3();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StartVideoCaptureAction that = (StartVideoCaptureAction) o;

        if (mCameraId != that.mCameraId) return false;
        if (mFps != that.mFps) return false;
        return Float.compare(that.mResolution, mResolution) == 0;

    }

    @Override
    public int hashCode() {
        int result = mCameraId;
        result = 31 * result + mFps;
        // For the defaults, the hash starts at 0, then becomes 31 * 0 + 30 = 30, then 30 * 31 plus
        // the resolution's float bits.
        result = 31 * result + (mResolution != +0.0f ? Float.floatToIntBits(mResolution) : 0);
        return result;
    }

    @Override
    public String toString() {
        return TYPE;
    }

    //----------------------------------------------------------------
    //--------------------------Getters/Setters-----------------------
    //----------------------------------------------------------------

    public int getCameraId() {
        return mCameraId;
    }

    public void setCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        mFps = fps;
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
        listener.onStartVideoActionFound(this);
    }
}
