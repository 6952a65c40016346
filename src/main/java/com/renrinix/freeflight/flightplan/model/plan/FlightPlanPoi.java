/*
 * Holds a flight-plan point of interest (position, altitude in meters, display color and an index)
 * and converts it to and from JSON and a MAVLink set-ROI mission item. The JSON form uses the four
 * property keys, and each missing key falls back on its own: zero for coordinates and altitude,
 * and the first entry of the sorted palette for color. Building a mission item sends the index,
 * but reading one back updates only position and altitude, so color and index must be set
 * separately. Equality allows small coordinate differences.
 */
package com.renrinix.freeflight.flightplan.model.plan;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.arsdk.armavlink.MAV_ROI;
import com.renrinix.freeflight.flightplan.model.IJsonAble;
import com.renrinix.freeflight.flightplan.model.IMavlinkAble;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightPlanPoi implements IJsonAble, IMavlinkAble {

    public static final int[] FLIGHTPLAN_POI_COLORS = new int[] {
        Color.rgb(184, 76, 69),
        Color.rgb(324, 61, 100),
        Color.rgb(205, 100, 76),
        Color.rgb(140, 48, 52),
        Color.rgb(358, 55, 100),
        Color.rgb(185, 83, 43),
        Color.rgb(156, 63, 72),
        Color.rgb(216, 83, 45),
        Color.rgb(324, 69, 68),
        Color.rgb(140, 80, 52),
        Color.rgb(240, 100, 55),
    };

    private static final String PROPERTY_ALTITUDE = "altitude";
    private static final String PROPERTY_COLOR = "color";
    private static final String PROPERTY_LATITUDE = "latitude";
    private static final String PROPERTY_LONGITUDE = "longitude";

    static {
        // Sorts the public palette in place when the class loads, so FLIGHTPLAN_POI_COLORS[0], the
        // default color in initWithJsonObject, is the entry with the smallest packed int and not
        // the first one written.
        Arrays.sort(FLIGHTPLAN_POI_COLORS);
    }

    /**
     * Altitude of the FlightPlan POI in meters.
     */
    private float mAltitude;

    /**
     * Color of the FlightPlan POI.
     */
    private int mColor;

    /**
     * Geographic coordinates of this FlightPlanPoi.
     */
    @NonNull
    private LatLng mLatLng;

    /**
     * Unique identifier of this FlightPlanPoi
     */
    private int mIndex;

    /**
     * Leaves mLatLng null, so initWithJsonObject, initWithMissionItem or setLatLng must run before
     * saving, comparing, hashing-dependent use or building a mission item.
     */
    public FlightPlanPoi() {
    }

    public FlightPlanPoi(final int color, final float altitude, @NonNull final LatLng pos) {
        this.mAltitude = altitude;
        this.mColor = color;
        this.mLatLng = pos;
    }

    @Override
    public void saveToJsonObject(@NonNull final JSONObject jsonData) throws JSONException {
        jsonData.put(PROPERTY_LATITUDE, this.mLatLng.latitude);
        jsonData.put(PROPERTY_LONGITUDE, this.mLatLng.longitude);
        jsonData.put(PROPERTY_ALTITUDE, this.mAltitude);
        jsonData.put(PROPERTY_COLOR, this.mColor);
    }

    @Override
    public void initWithJsonObject(@NonNull final JSONObject jsonData) throws JSONException {
        // Each key defaults independently, so an empty object gives a POI at 0,0 with altitude 0
        // and the first sorted palette color.
        this.mAltitude = jsonData.has(PROPERTY_ALTITUDE) ? (float)jsonData.getDouble(PROPERTY_ALTITUDE) : 0.0f;
        this.mColor = jsonData.has(PROPERTY_COLOR) ? jsonData.getInt(PROPERTY_COLOR) : FLIGHTPLAN_POI_COLORS[0];
        final double lat = jsonData.has(PROPERTY_LATITUDE) ? jsonData.getDouble(PROPERTY_LATITUDE) : 0.0;
        final double lng = jsonData.has(PROPERTY_LONGITUDE) ? jsonData.getDouble(PROPERTY_LONGITUDE) : 0.0;
        this.mLatLng = new LatLng(lat, lng);
    }

    @NonNull
    @Override
    public ARMavlinkMissionItem createMissionItem() {
        // Passes the POI index with the location, and the coordinates are narrowed from double to
        // float.
        return ARMavlinkMissionItem.CreateMavlinkSetROI(MAV_ROI.MAV_ROI_LOCATION, 0, this.mIndex,
                (float)this.mLatLng.latitude, (float)this.mLatLng.longitude, this.mAltitude);
    }

    @Override
    public void initWithMissionItem(@NonNull final ARMavlinkMissionItem missionItem) {
        // Only position and altitude are read back; color and index keep their current values.
        this.mAltitude = missionItem.getZ();
        this.mLatLng = new LatLng(missionItem.getX(), missionItem.getY());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FlightPlanPoi that = (FlightPlanPoi)o;

        // Coordinates match when each differs by less than 1e-4 degrees; for example, latitudes
        // 45.00001 and 45.00008 count as equal. Altitude uses Float.compare, so 0.0f and -0.0f
        // differ.
        return mIndex == that.mIndex &&
               Float.compare(that.mAltitude, mAltitude) == 0 &&
               mColor == that.mColor &&
               Math.abs(mLatLng.latitude - that.mLatLng.latitude) < 1e-4 &&
               Math.abs(mLatLng.longitude - that.mLatLng.longitude) < 1e-4;
    }

    @Override
    public int hashCode() {
        int result = mIndex;
        // Both +0.0f and -0.0f hash to 0, because -0.0f == +0.0f is true in Java.
        result = 31 * result + (mAltitude != +0.0f ? Float.floatToIntBits(mAltitude) : 0);
        result = 31 * result + mColor;
        // Coordinates are compared within a tolerance in equals, so they are kept out of the hash.
        return result;
    }

    public float getAltitude() {
        return this.mAltitude;
    }

    public void setAltitude(final float altitude) {
        this.mAltitude = altitude;
    }

    public int getColor() {
        return this.mColor;
    }

    public void setColor(final int color) {
        this.mColor = color;
    }

    @NonNull
    public LatLng getLatLng() {
        return this.mLatLng;
    }

    public void setLatLng(@NonNull final LatLng latLng) {
        this.mLatLng = latLng;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public void setIndex(final int index) {
        this.mIndex = index;
    }
}
