/*
 * Captures a map camera state for a saved flight plan: center, the latitude and longitude span of
 * the visible area, zoom, tilt, rotation and map type. buildFromMap takes a snapshot from an IMap.
 * The object is then persisted either as JSON through saveToJsonObject and initWithJsonObject, or
 * passed as a Parcel through writeToParcel and the Parcel constructor. Both formats carry the same
 * eight fields, and equals and hashCode compare all of them.
 */
package com.renrinix.freeflight.flightplan.model.plan;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renrinix.freeflight.flightplan.model.IJsonAble;
import com.renrinix.freeflight.map.IMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedPlanMapInfo implements IJsonAble, Parcelable {

    private static final String PROPERTY_LONGITUDE = "longitude";
    private static final String PROPERTY_LATITUDE = "latitude";
    private static final String PROPERTY_LATITUDE_DELTA = "latitudeDelta";
    private static final String PROPERTY_LONGITUDE_DELTA = "longitudeDelta";
    private static final String PROPERTY_ZOOM_LEVEL = "zoomLevel";
    private static final String PROPERTY_ROTATION = "rotation";
    private static final String PROPERTY_TILT = "tilt";
    private static final String PROPERTY_MAP_TYPE = "mapType";

    private double mCenterLat;
    private double mCenterLng;
    /**
     * Span of the visible area in degrees, north-east corner minus south-west corner, as computed
     * by buildFromMap.
     */
    private double mLatitudeDelta;
    private double mLongitudeDelta;
    private float mZoom;
    private float mTilt;
    /**
     * Camera bearing in degrees, taken from CameraPosition.bearing.
     */
    private float mRotation;
    /**
     * Defaults to satellite for new objects, but initWithJsonObject uses MAP_TYPE_NONE when the
     * key is missing.
     */
    private int mMapType = GoogleMap.MAP_TYPE_SATELLITE;

    public SavedPlanMapInfo() {
        // Empty
    }

    public SavedPlanMapInfo(double centerLat, double centerLng, double latitudeDelta, double longitudeDelta, float zoom, float tilt, float rotation, int mapType) {
        mCenterLat = centerLat;
        mCenterLng = centerLng;
        mLatitudeDelta = latitudeDelta;
        mLongitudeDelta = longitudeDelta;
        mZoom = zoom;
        mTilt = tilt;
        mRotation = rotation;
        mMapType = mapType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (four doubles, three floats,
     * one int); changing one side without the other shifts every later value.
     */
    protected SavedPlanMapInfo(Parcel in) {
        mCenterLat = in.readDouble();
        mCenterLng = in.readDouble();
        mLatitudeDelta = in.readDouble();
        mLongitudeDelta = in.readDouble();
        mZoom = in.readFloat();
        mTilt = in.readFloat();
        mRotation = in.readFloat();
        mMapType = in.readInt();
    }

    public static final Creator<SavedPlanMapInfo> CREATOR = new Creator<SavedPlanMapInfo>() {
        @Override
        public SavedPlanMapInfo createFromParcel(Parcel in) {
            return new SavedPlanMapInfo(in);
        }

        @Override
        public SavedPlanMapInfo[] newArray(int size) {
            return new SavedPlanMapInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay in step with the Parcel constructor.
        dest.writeDouble(mCenterLat);
        dest.writeDouble(mCenterLng);
        dest.writeDouble(mLatitudeDelta);
        dest.writeDouble(mLongitudeDelta);
        dest.writeFloat(mZoom);
        dest.writeFloat(mTilt);
        dest.writeFloat(mRotation);
        dest.writeInt(mMapType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void saveToJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        jsonData.put(PROPERTY_LONGITUDE, mCenterLng);
        jsonData.put(PROPERTY_LATITUDE, mCenterLat);
        jsonData.put(PROPERTY_LONGITUDE_DELTA, mLongitudeDelta);
        jsonData.put(PROPERTY_LATITUDE_DELTA, mLatitudeDelta);
        // The float fields are widened to double when stored, and initWithJsonObject reads them
        // with getDouble and narrows them back to float.
        jsonData.put(PROPERTY_ZOOM_LEVEL, mZoom);
        jsonData.put(PROPERTY_ROTATION, mRotation);
        jsonData.put(PROPERTY_TILT, mTilt);
        jsonData.put(PROPERTY_MAP_TYPE, mMapType);
    }

    @Override
    public void initWithJsonObject(@NonNull JSONObject jsonData) throws JSONException {
        // Every missing numeric key becomes 0, so a JSON object without a position loads as a
        // camera at latitude 0, longitude 0 and zoom 0.
        mCenterLat = jsonData.has(PROPERTY_LATITUDE) ? jsonData.getDouble(PROPERTY_LATITUDE) : 0;
        mCenterLng = jsonData.has(PROPERTY_LONGITUDE) ? jsonData.getDouble(PROPERTY_LONGITUDE) : 0;
        mZoom = jsonData.has(PROPERTY_ZOOM_LEVEL) ? (float) jsonData.getDouble(PROPERTY_ZOOM_LEVEL) : 0;
        mLatitudeDelta = jsonData.has(PROPERTY_LATITUDE_DELTA) ? jsonData.getDouble(PROPERTY_LATITUDE_DELTA) : 0;
        mLongitudeDelta = jsonData.has(PROPERTY_LONGITUDE_DELTA) ? jsonData.getDouble(PROPERTY_LONGITUDE_DELTA) : 0;
        mRotation = jsonData.has(PROPERTY_ROTATION) ? (float) jsonData.getDouble(PROPERTY_ROTATION) : 0;
        mTilt = jsonData.has(PROPERTY_TILT) ? (float) jsonData.getDouble(PROPERTY_TILT) : 0;
        mMapType = jsonData.has(PROPERTY_MAP_TYPE) ? jsonData.getInt(PROPERTY_MAP_TYPE) : GoogleMap.MAP_TYPE_NONE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SavedPlanMapInfo that = (SavedPlanMapInfo) o;

        // Double.compare and Float.compare treat NaN as equal to itself and 0.0 as different from
        // -0.0, unlike ==.
        return Double.compare(that.mCenterLat, mCenterLat) == 0 &&
                Double.compare(that.mCenterLng, mCenterLng) == 0 &&
                Double.compare(that.mLatitudeDelta, mLatitudeDelta) == 0 &&
                Double.compare(that.mLongitudeDelta, mLongitudeDelta) == 0 &&
                Float.compare(that.mZoom, mZoom) == 0 &&
                Float.compare(that.mTilt, mTilt) == 0 &&
                Float.compare(that.mRotation, mRotation) == 0 &&
                mMapType == that.mMapType;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(mCenterLat);
        // Folds the 64 bits of each double into an int by XOR of its two halves, the same result
        // as Double.hashCode.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mCenterLng);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLatitudeDelta);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLongitudeDelta);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // -0.0f also compares equal to +0.0f with !=, so both signs of zero hash to 0; this can
        // only make hashes collide and never makes equal objects hash differently.
        result = 31 * result + (mZoom != +0.0f ? Float.floatToIntBits(mZoom) : 0);
        result = 31 * result + (mTilt != +0.0f ? Float.floatToIntBits(mTilt) : 0);
        result = 31 * result + (mRotation != +0.0f ? Float.floatToIntBits(mRotation) : 0);
        result = 31 * result + mMapType;
        return result;
    }

    public double getCenterLat() {
        return mCenterLat;
    }

    public void setCenterLat(double centerLat) {
        mCenterLat = centerLat;
    }

    public double getCenterLng() {
        return mCenterLng;
    }

    public void setCenterLng(double centerLng) {
        mCenterLng = centerLng;
    }

    public double getLatitudeDelta() {
        return mLatitudeDelta;
    }

    public void setLatitudeDelta(double latitudeDelta) {
        mLatitudeDelta = latitudeDelta;
    }

    public double getLongitudeDelta() {
        return mLongitudeDelta;
    }

    public void setLongitudeDelta(double longitudeDelta) {
        mLongitudeDelta = longitudeDelta;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    public float getTilt() {
        return mTilt;
    }

    public void setTilt(float tilt) {
        mTilt = tilt;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    @NonNull
    public static SavedPlanMapInfo buildFromMap(@NonNull IMap map) {
        // The camera gives the center, zoom, tilt and bearing; the bounds give the span of the
        // visible area.
        CameraPosition cp = map.getCameraPosition();
        LatLngBounds latLngBounds = map.getBound();

        // Example: bounds from south-west (48.80, 2.30) to north-east (48.90, 2.45) give a
        // latitude delta of 0.10 and a longitude delta of 0.15, while the center comes from the
        // camera target rather than the middle of the bounds.
        return new SavedPlanMapInfo(
                cp.target.latitude,
                cp.target.longitude,
                latLngBounds.northeast.latitude - latLngBounds.southwest.latitude,
                latLngBounds.northeast.longitude - latLngBounds.southwest.longitude,
                cp.zoom,
                cp.tilt,
                cp.bearing,
                map.getMapType()
        );
    }
}
