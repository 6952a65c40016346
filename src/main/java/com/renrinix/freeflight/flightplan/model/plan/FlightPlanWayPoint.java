/*
 * Models one flight-plan waypoint (position, altitude, speed, yaw, follow mode, optional POI,
 * actions, and landing or arc settings) and converts it to and from JSON and a MAVLink
 * nav-waypoint mission item. updateYaw recomputes the yaw from the neighbouring waypoints or the
 * POI and otherwise falls back to mLastYaw, which setParams and initWithMissionItem keep equal to
 * the yaw they are given. The plan product and its default altitude, set through setParams or
 * setPlanProductInfo, can replace the stored altitude in getAltitude, which is the value
 * createMissionItem sends. setLandingMode adds or removes a LandingAction in the action list to
 * match the landing mode.
 */
package com.renrinix.freeflight.flightplan.model.plan;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.freeflight.flightplan.model.IJsonAble;
import com.renrinix.freeflight.flightplan.model.IMavlinkAble;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.LandingAction;
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;
import com.renrinix.freeflight.util.Geometry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightPlanWayPoint implements IJsonAble, IMavlinkAble {

    /**
     * Follow modes read by updateYaw: none keeps mLastYaw, next faces the next waypoint, previous
     * faces the previous one.
     */
    public static final int FOLLOW_NONE = 0;
    public static final int FOLLOW_NEXT = 1;
    public static final int FOLLOW_PREVIOUS = 2;

    /**
     * Lets lint restrict annotated ints to the three follow constants. With source retention the
     * check is not kept at runtime, so initWithJsonObject validates values itself.
     */
    @IntDef({
            FOLLOW_NONE,
            FOLLOW_NEXT,
            FOLLOW_PREVIOUS
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowMode {
    }

    private static final String PROPERTY_ALTITUDE = "altitude";
    private static final String PROPERTY_LATITUDE = "latitude";
    private static final String PROPERTY_LONGITUDE = "longitude";
    private static final String PROPERTY_SPEED = "speed";
    private static final String PROPERTY_YAW = "yaw";
    private static final String PROPERTY_CONTINUE = "continue";
    private static final String PROPERTY_FOLLOW = "follow";
    private static final String PROPERTY_FOLLOW_POI = "followPOI";
    private static final String PROPERTY_LAST_YAW = "lastYaw";
    private static final String PROPERTY_POI = "poi";
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_RADIUS = "radius";

    /**
     * List of actions linked to the waypoint.
     */
    @Nullable
    private List<FlightPlanAction> mActions;

    /**
     * Altitude of the FlightPlan waypoint in meters.
     */
    private float mAltitude;

    /**
     * Speed of the FlightPlan waypoint in m/s.
     */
    private int mSpeed;

    /**
     * Yaw to face to a geographic direction (0 > N, 180 > S)
     */
    private float mYaw;

    /**
     * Geographic coordinates of this FlightPlanWayPoint.
     */
    @NonNull
    private LatLng mLatLng;

    /**
     * Unique identifier of this FlightPlanWayPoint
     */
    private int mIndex = -1;

    /**
     * Type of yaw behaviour (follow next waypoint or see previous waypoint).
     */
    @FollowMode
    private int mFollow = FOLLOW_NEXT;

    /**
     * Continue mode (to know if the list of waypoint is closed)
     */
    private boolean mContinueMode = false;

    /**
     * Reference to associated point of interest.
     */
    @Nullable
    private FlightPlanPoi mPoi;

    /**
     * Switch forcing to follow POI even if its not set as POI for next point.
     */
    private boolean mFollowPoi = false;

    /**
     * Internal useful boolean, that set the state of the POI line,
     * to know if it has been requested to lock on the POI, for a given wp.
     */
    private boolean mIsLockedOnPoi = false;

    /**
     * Related product of the plan.
     */
    @NonNull
    private ARDISCOVERY_PRODUCT_ENUM mPlanProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;

    /**
     * Default altitude for related product of the plan.
     */
    private float mDefaultAltitude;

    /**
     * Yaw kept when no follow behaviour applies.
     */
    private float mLastYaw;

    /**
     * Associated landing mode
     */
    private int mLandingMode = -1;

    /**
     * Waypoint arc radius
     */
    private float mRadius = 0.0f;

    /**
     * Arc center, sent instead of the waypoint location when an arc radius is set
     */
    @Nullable
    private LatLng mArcCenterLatLng;

    /**
     * Virtual waypoint landing location
     */
    @Nullable
    private LatLng mLandingLatLng;

    /**
     * Flag indicating if the waypoint has a linear landing.
     */
    private boolean mEndLinearLanding;

    /**
     * Leaves mLatLng null until initWithJsonObject, initWithMissionItem, setLatLng or setParams
     * runs. equals, hashCode, saveToJsonObject and createMissionItem all read it.
     */
    public FlightPlanWayPoint() {
    }

    public FlightPlanWayPoint(@NonNull LatLng latLng,
                              float altitude,
                              int speed,
                              float yaw,
                              @FollowMode int follow,
                              boolean continueMode,
                              @Nullable FlightPlanPoi poi,
                              @NonNull ARDISCOVERY_PRODUCT_ENUM planProduct,
                              @NonNull ProductCharacteristics planProductCharacteristics) {
        // followPoi is derived from whether a POI is given. mPoi is assigned directly instead of
        // through setPoi, so mIsLockedOnPoi stays false.
        setParams(latLng, altitude, speed, yaw, follow, continueMode, poi != null, planProduct, planProductCharacteristics.getDefaultAltitude());
        mPoi = poi;
    }

    /**
     * Copies only what copyParams covers plus the index. Actions, POI, landing mode, radius, arc
     * center, landing location and the lock flag keep their defaults, and mLastYaw takes the
     * source's current mYaw.
     */
    public FlightPlanWayPoint(@NonNull FlightPlanWayPoint anotherWayPoint) {
        copyParams(anotherWayPoint);
        mIndex = anotherWayPoint.mIndex;
    }

    public FlightPlanWayPoint(@NonNull LatLng latLng,
                              float altitude,
                              int speed,
                              float yaw,
                              @NonNull ARDISCOVERY_PRODUCT_ENUM planProduct,
                              @NonNull ProductCharacteristics planProductCharacteristics) {
        // Defaults to facing the next waypoint, with no continue mode and no POI.
        this(latLng, altitude, speed, yaw, FOLLOW_NEXT, false, null, planProduct, planProductCharacteristics);
    }

    /**
     * Because this goes through setParams, the other waypoint's mYaw also becomes this one's
     * mLastYaw.
     */
    public void copyParams(@NonNull FlightPlanWayPoint wayPoint) {
        setParams(wayPoint.mLatLng, wayPoint.mAltitude, wayPoint.mSpeed, wayPoint.mYaw, wayPoint.mFollow, wayPoint.mContinueMode, wayPoint.mFollowPoi, wayPoint.mPlanProduct, wayPoint.mDefaultAltitude);
    }

    public void setParams(@NonNull LatLng latLng, float altitude, int speed, float yaw, @FollowMode int follow, boolean continueMode, boolean followPoi, @NonNull ARDISCOVERY_PRODUCT_ENUM planProduct, float defaultAltitude) {
        mLatLng = latLng;
        mAltitude = altitude;
        mSpeed = speed;
        mYaw = yaw;
        // Seeds the fallback yaw, so updateYaw returns this value when no POI or neighbour rule
        // applies.
        mLastYaw = yaw;
        mFollow = follow;
        mContinueMode = continueMode;
        mFollowPoi = followPoi;
        mPlanProduct = planProduct;
        mDefaultAltitude = defaultAltitude;
    }

    @Override
    public void saveToJsonObject(@NonNull final JSONObject jsonData) throws JSONException {
        jsonData.put(PROPERTY_LATITUDE, mLatLng.latitude);
        jsonData.put(PROPERTY_LONGITUDE, mLatLng.longitude);
        jsonData.put(PROPERTY_ALTITUDE, mAltitude);
        jsonData.put(PROPERTY_YAW, (double)mYaw);
        jsonData.put(PROPERTY_SPEED, mSpeed);
        if (mPoi != null) {
            // Only the POI's index is stored, and initWithJsonObject does not read this key back,
            // so mPoi is untouched when loading.
            jsonData.put(PROPERTY_POI, mPoi.getIndex());
        }
        jsonData.put(PROPERTY_CONTINUE, mContinueMode);
        jsonData.put(PROPERTY_FOLLOW_POI, mFollowPoi);
        jsonData.put(PROPERTY_FOLLOW, mFollow);
        jsonData.put(PROPERTY_LAST_YAW, mLastYaw);
        // The landing mode is written under the "type" key, and -1 means no landing.
        jsonData.put(PROPERTY_TYPE, mLandingMode);
        jsonData.put(PROPERTY_RADIUS, mRadius);
    }

    @Override
    public void initWithJsonObject(@NonNull final JSONObject jsonData) throws JSONException {
        mAltitude = jsonData.has(PROPERTY_ALTITUDE) ? (float)jsonData.getDouble(PROPERTY_ALTITUDE) : 0.0f;
        // Speed defaults to 1 when absent.
        mSpeed = jsonData.has(PROPERTY_SPEED) ? jsonData.getInt(PROPERTY_SPEED) : 1;
        final double lat = jsonData.has(PROPERTY_LATITUDE) ? jsonData.getDouble(PROPERTY_LATITUDE) : 0.0;
        final double lng = jsonData.has(PROPERTY_LONGITUDE) ? jsonData.getDouble(PROPERTY_LONGITUDE) : 0.0;
        mLatLng = new LatLng(lat, lng);
        mYaw = jsonData.has(PROPERTY_YAW) ? (float)jsonData.getDouble(PROPERTY_YAW) : 0.0f;
        mContinueMode = jsonData.has(PROPERTY_CONTINUE) && jsonData.getBoolean(PROPERTY_CONTINUE);
        // An absent follow key gives FOLLOW_NONE, unlike the FOLLOW_NEXT field default.
        // Out-of-range values such as 5 also become FOLLOW_NONE.
        @FollowMode int follow = jsonData.has(PROPERTY_FOLLOW) ? jsonData.getInt(PROPERTY_FOLLOW) : FOLLOW_NONE;
        if (follow != FOLLOW_NONE && follow != FOLLOW_NEXT && follow != FOLLOW_PREVIOUS) {
            follow = FOLLOW_NONE;
        }
        mFollow = follow;
        mFollowPoi = jsonData.has(PROPERTY_FOLLOW_POI) && jsonData.getBoolean(PROPERTY_FOLLOW_POI);
        mLastYaw = jsonData.has(PROPERTY_LAST_YAW) ? (float)jsonData.getDouble(PROPERTY_LAST_YAW) : 0.0f;
        // Only the field is set; setLandingMode is not called, so no LandingAction is added or
        // removed while loading.
        mLandingMode = jsonData.has(PROPERTY_TYPE) ? jsonData.getInt(PROPERTY_TYPE) : -1;
        mRadius = jsonData.has(PROPERTY_RADIUS) ? (float)jsonData.getDouble(PROPERTY_RADIUS) : 0.0f;
    }

    @NonNull
    @Override
    public ARMavlinkMissionItem createMissionItem() {
        // With a radius set and no landing mode, the arc center replaces the waypoint. For
        // example, radius 20 with mode -1 sends mArcCenterLatLng, while radius 20 with mode 0
        // sends mLatLng.
        final LatLng wayPointLatLng = mRadius != 0.0f && mLandingMode == -1 ? mArcCenterLatLng : mLatLng;
        final ARMavlinkMissionItem item = ARMavlinkMissionItem.CreateMavlinkNavWaypointMissionItem(
                (float)wayPointLatLng.latitude, (float)wayPointLatLng.longitude, getAltitude(), 360.0f - mYaw);
        if (mRadius != 0.0f) {
            // The arc radius goes in param3 only when non-zero.
            item.setParam3(mRadius);
        }
        return item;
    }

    @Override
    public void initWithMissionItem(@NonNull final ARMavlinkMissionItem missionItem) {
        // Reverses the inversion in createMissionItem: a param4 of 270 gives a yaw of 90. mLastYaw
        // is set too, so it becomes the new fallback. Radius and landing mode are not read.
        mLastYaw = mYaw = 360.0f - missionItem.getParam4();
        mAltitude = missionItem.getZ();
        final float lat = missionItem.getX();
        final float lng = missionItem.getY();
        mLatLng = new LatLng(lat, lng);
    }

    public void addAction(@NonNull final FlightPlanAction action) {
        // The list is created lazily, so getActions returns null until an action is added or
        // setActions is called.
        if (mActions == null) {
            mActions = new ArrayList<>();
        }
        mActions.add(action);
    }

    public void addActions(@NonNull final List<FlightPlanAction> actions) {
        if (mActions == null) {
            mActions = new ArrayList<>();
        }
        mActions.addAll(actions);
    }

    public void updateYaw(@Nullable final FlightPlanWayPoint prevWp, @Nullable final FlightPlanWayPoint nextWp) {
        float newYaw = mLastYaw;
        // The POI wins when following it is forced, or when the next waypoint holds the same POI
        // instance (reference equality).
        if (mPoi != null && (mFollowPoi || (nextWp != null && nextWp.mPoi == mPoi))) {
            newYaw = Geometry.computeYaw(mLatLng, mPoi.getLatLng());
        } else if (mFollow == FOLLOW_NEXT && nextWp != null) {
            newYaw = Geometry.computeYaw(mLatLng, nextWp.getLatLng());
        } else if (mFollow == FOLLOW_PREVIOUS && prevWp != null) {
            newYaw = Geometry.computeYaw(mLatLng, prevWp.getLatLng());
        }
        // mLastYaw is left unchanged, so a later call without neighbours or POI returns to the
        // last explicitly set yaw.
        mYaw = newYaw;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FlightPlanWayPoint wayPoint = (FlightPlanWayPoint)o;

        // Compares altitude, speed, yaw, follow mode, continue mode and exact coordinates. Index,
        // POI, actions, landing and arc settings are ignored.
        return Float.compare(wayPoint.mAltitude, mAltitude) == 0 &&
               mSpeed == wayPoint.mSpeed &&
               Float.compare(wayPoint.mYaw, mYaw) == 0 &&
               mFollow == wayPoint.mFollow &&
               mContinueMode == wayPoint.mContinueMode &&
               mLatLng.equals(wayPoint.mLatLng);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, and both zero altitudes map to 0.
        int result = (mAltitude != +0.0f ? Float.floatToIntBits(mAltitude) : 0);
        result = 31 * result + mSpeed;
        result = 31 * result + (mYaw != +0.0f ? Float.floatToIntBits(mYaw) : 0);
        result = 31 * result + mLatLng.hashCode();
        result = 31 * result + mFollow;
        result = 31 * result + (mContinueMode ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WayPoint{" +
               "altitude=" + mAltitude +
               ", speed=" + mSpeed +
               ", yaw=" + mYaw +
               ", latLng=" + mLatLng +
               ", follow=" + mFollow +
               ", continueMode=" + mContinueMode +
               '}';
    }

    @Nullable
    public FlightPlanPoi getPoi() {
        return mPoi;
    }

    public void setPoi(@Nullable FlightPlanPoi poi) {
        mPoi = poi;
        // Setting a POI both forces following it and marks the waypoint as locked; passing null
        // clears both flags.
        mFollowPoi = poi != null;
        mIsLockedOnPoi = poi != null;
    }

    public float getAltitude() {
        // For a fixed-wing plan, the first waypoint (index 0) and any waypoint with a landing mode
        // report the product's default altitude instead of the stored one. Other products always
        // get mAltitude.
        return ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct)
                && (mIndex == 0 || mLandingMode != -1) ? mDefaultAltitude : mAltitude;
    }

    public void setAltitude(float altitude) {
        // Stores the raw value, which getAltitude may still override.
        mAltitude = altitude;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public float getYaw() {
        return mYaw;
    }

    public void setYaw(float yaw) {
        mYaw = yaw;
    }

    @NonNull
    public LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(@NonNull final LatLng latLng) {
        mLatLng = latLng;
    }

    @FollowMode
    public int getFollow() {
        return mFollow;
    }

    public void setFollow(@FollowMode int follow) {
        mFollow = follow;
    }

    public boolean isContinueMode() {
        return mContinueMode;
    }

    public void setContinueMode(boolean continueMode) {
        mContinueMode = continueMode;
    }

    @Nullable
    public List<FlightPlanAction> getActions() {
        return mActions;
    }

    public void setActions(@Nullable List<FlightPlanAction> actions) {
        mActions = actions;
    }

    /**
     * Set independently of mFollowPoi; only setPoi changes both together.
     */
    public void setIsLockedOnPoi(boolean isLockedOnPoi) {
        this.mIsLockedOnPoi = isLockedOnPoi;
    }

    public boolean isLockedOnPoi() {
        return mIsLockedOnPoi;
    }

    public boolean isFollowPoi() {
        return mFollowPoi;
    }

    public void setFollowPoi(boolean followPoi) {
        this.mFollowPoi = followPoi;
    }

    public void setLastYaw(float lastYaw) {
        this.mLastYaw = lastYaw;
    }

    public int getLandingMode() {
        return mLandingMode;
    }

    public void setLandingMode(int landingMode) {
        this.mLandingMode = landingMode;
        final int landingIndex = getLandingIndex();
        // Mode -1 removes only the last LandingAction found. Any other mode adds one only when
        // none exists, so switching between landing modes never duplicates it.
        if (mLandingMode == -1) {
            if (landingIndex >= 0 && mActions != null) {
                mActions.remove(landingIndex);
            }
        } else {
            if (landingIndex < 0) {
                if (mActions != null && !mActions.isEmpty()) {
                    int stopMediaIndex = -1;
                    // Searches backwards for the last stop-image or stop-video capture action, so
                    // the landing is placed before it. For example, [A, StopVideo, B] becomes [A,
                    // Landing, StopVideo, B].
                    for (int i = mActions.size() - 1; i >= 0; --i) {
                        if (mActions.get(i) instanceof StopImageCaptureAction || mActions.get(i) instanceof StopVideoCaptureAction) {
                            stopMediaIndex = i;
                            break;
                        }
                    }
                    if (stopMediaIndex >= 0) {
                        mActions.add(stopMediaIndex, new LandingAction());
                    } else {
                        addAction(new LandingAction());
                    }
                } else {
                    addAction(new LandingAction());
                }
            }
        }
    }

    /**
     * Returns the index of the last LandingAction, or -1 when the list is null, empty or has none.
     */
    private int getLandingIndex() {
        if (mActions != null && !mActions.isEmpty()) {
            for (int i = mActions.size() - 1; i >= 0; --i) {
                if (mActions.get(i) instanceof LandingAction) {
                    return i;
                }
            }
        }
        return -1;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    /**
     * Read only by createMissionItem, and only when a radius is set and the landing mode is -1.
     */
    public void setArcCenterLatLng(@NonNull LatLng arcCenterLatLng) {
        mArcCenterLatLng = arcCenterLatLng;
    }

    @Nullable
    public LatLng getLandingLatLng() {
        // Mode 0 returns the separate landing location, which is null until setLandingLatLng is
        // called. Every other mode returns the waypoint position.
        return mLandingMode == 0 ? mLandingLatLng : mLatLng;
    }

    public void setPlanProductInfo(@NonNull ARDISCOVERY_PRODUCT_ENUM productEnum, @NonNull ProductCharacteristics productCharacteristics) {
        // Changes which default altitude getAltitude substitutes and whether the fixed-wing rule
        // applies.
        this.mPlanProduct = productEnum;
        this.mDefaultAltitude = productCharacteristics.getDefaultAltitude();
    }

    public void setLandingLatLng(@NonNull LatLng landingLatLng) {
        mLandingLatLng = landingLatLng;
    }

    public void setEndLinearLanding(boolean endLinearLanding) {
        // The flag is only stored: it is neither written to JSON nor used in createMissionItem.
        mEndLinearLanding = endLinearLanding;
    }

    public boolean isEndLinearLanding() {
        return mEndLinearLanding;
    }
}
