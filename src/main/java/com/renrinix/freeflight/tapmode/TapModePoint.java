/*
 * Holds a map position and altitude used by tap mode both for waypoints and for the point of
 * interest. It writes and reads itself as JSON under three keys and compares by value, so two
 * points with the same coordinates and altitude are equal.
 */
package com.renrinix.freeflight.tapmode;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.flightplan.model.IJsonAble;

import org.json.JSONException;
import org.json.JSONObject;

public class TapModePoint implements IJsonAble {

    private static final String PROPERTY_LATITUDE = "latitude";
    private static final String PROPERTY_LONGITUDE = "longitude";
    private static final String PROPERTY_ALTITUDE = "altitude";

    /**
     * Left at 0 when read from JSON without an altitude key.
     */
    @Nullable
    private float mAltitude;

    @NonNull
    private LatLng mLatLng;

    public TapModePoint(@NonNull LatLng latLng, float altitude) {
        setParams(latLng, altitude);
    }

    public void setParams(@NonNull LatLng latLng, float altitude) {
        this.mLatLng = latLng;
        this.mAltitude = altitude;
    }

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(PROPERTY_LATITUDE, mLatLng.latitude);
        jsonData.put(PROPERTY_LONGITUDE, mLatLng.longitude);
        jsonData.put(PROPERTY_ALTITUDE, mAltitude);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        // Missing keys fall back to 0, so an empty object yields latitude 0, longitude 0, altitude
        // 0; a non-numeric value makes getDouble throw JSONException.
        mAltitude = jsonData.has(PROPERTY_ALTITUDE) ? (float) jsonData.getDouble(PROPERTY_ALTITUDE) : 0.0f;
        double latitude = jsonData.has(PROPERTY_LATITUDE) ? jsonData.getDouble(PROPERTY_LATITUDE) : 0;
        double longitude = jsonData.has(PROPERTY_LONGITUDE) ? jsonData.getDouble(PROPERTY_LONGITUDE) : 0;
        mLatLng = new LatLng(latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare makes 0.0 and -0.0 unequal and a NaN altitude equal to itself.
        if (this != o)
            return o != null && getClass() == o.getClass()
                    && Float.compare(((TapModePoint) o).mAltitude, mAltitude) == 0
                    && mLatLng.equals(((TapModePoint) o).mLatLng);
        else
            return true;
    }

    @Override
    public int hashCode() {
        // Both 0.0 and -0.0 hash to 0 because != treats them as equal; equals still tells them
        // apart, which the hash contract allows.
        int result = mAltitude != 0.0F ? Float.floatToIntBits(mAltitude) : 0;
        result = 31 * result + mLatLng.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The label reads WayPoint for every point, POIs included.
        return "WayPoint{" +
                "altitude=" + mAltitude +
                ", latLng=" + mLatLng +
                '}';
    }

    public float getAltitude() {
        return mAltitude;
    }

    public void setAltitude(float altitude) {
        this.mAltitude = altitude;
    }

    @NonNull
    public LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(@NonNull LatLng latLng) {
        this.mLatLng = latLng;
    }
}
