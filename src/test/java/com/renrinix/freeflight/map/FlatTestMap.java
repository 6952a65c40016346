package com.renrinix.freeflight.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the Google map, which Robolectric can't draw: a flat map looking straight
 * down, one screen pixel for each 0.00001 degree from the top-left corner, that hands the
 * registered listeners the clicks a test makes; its camera goes to a zone at once, and its tiles
 * load when the test says so.
 */
public class FlatTestMap implements IMap {

    private static final double DEGREES_PER_PIXEL = 0.00001;

    private final LatLng mTopLeft;
    private CameraPosition mCameraPosition;
    private GoogleMap.OnMapClickListener mClickListener;
    private GoogleMap.OnMapLongClickListener mLongClickListener;
    private ICameraChangeListener mCameraIdleListener;
    private GoogleMap.OnMapLoadedCallback mMapLoadedCallback;
    private final List<LatLngBounds> mShownBounds = new ArrayList<>();

    public FlatTestMap(@NonNull LatLng topLeft) {
        mTopLeft = topLeft;
        mCameraPosition = new CameraPosition(topLeft, 18.f, 0.f, 0.f);
    }

    /** The lat/lng shown at a screen point. */
    @NonNull
    public LatLng at(int x, int y) {
        return getProjection().fromScreenLocation(new Point(x, y));
    }

    public void click(int x, int y) {
        mClickListener.onMapClick(at(x, y));
    }

    public void longClick(int x, int y) {
        mLongClickListener.onMapLongClick(at(x, y));
    }

    @NonNull
    @Override
    public IProjection getProjection() {
        return new IProjection() {
            @NonNull
            @Override
            public Point toScreenLocation(@NonNull LatLng latLng) {
                return new Point((int) Math.round((latLng.longitude - mTopLeft.longitude) / DEGREES_PER_PIXEL),
                        (int) Math.round((mTopLeft.latitude - latLng.latitude) / DEGREES_PER_PIXEL));
            }

            @NonNull
            @Override
            public LatLng fromScreenLocation(@NonNull Point point) {
                return new LatLng(mTopLeft.latitude - point.y * DEGREES_PER_PIXEL, mTopLeft.longitude + point.x * DEGREES_PER_PIXEL);
            }
        };
    }

    @NonNull
    @Override
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    @Override
    public void setOnMapClickListener(@NonNull GoogleMap.OnMapClickListener callback) {
        mClickListener = callback;
    }

    @Override
    public void setOnMapLongClickListener(@NonNull GoogleMap.OnMapLongClickListener callback) {
        mLongClickListener = callback;
    }

    @Override
    public void moveCamera(@NonNull CameraPosition cameraPosition, boolean animated) {
        mCameraPosition = cameraPosition;
    }

    @Override public void snapshot(@NonNull GoogleMap.SnapshotReadyCallback callback) { }
    @Override public void moveCamera(double latitude, double longitude, boolean animated) { }
    @Override public void moveCamera(@NonNull LatLng latLng, float zoom, float tilt, boolean animated) { }
    @Override public void moveCamera(@NonNull LatLngBounds latLngBounds, int width, int height, int padding, boolean animated) { }
    /** The camera goes to the zone at once and stops there. */
    @Override public void moveCamera(@NonNull LatLngBounds latLngBounds, int padding, boolean animated) {
        mShownBounds.add(latLngBounds);
        mCameraPosition = new CameraPosition(latLngBounds.getCenter(), mCameraPosition.zoom, 0.f, 0.f);
        if (mCameraIdleListener != null) {
            mCameraIdleListener.onCameraChanged();
        }
    }
    @Override public void setMapType(int type) { }
    @Override public int getMapType() { return GoogleMap.MAP_TYPE_NORMAL; }
    @Override public void setAllGesturesEnabled(boolean enable) { }
    @Override public void setScrollGesturesEnabled(boolean enable) { }
    @Override public void setTiltGesturesEnabled(boolean enable) { }
    @Override public void setRotateGesturesEnabled(boolean enable) { }
    @Override public void setPadding(int left, int top, int right, int bottom) { }
    @Override public void setMyLocationEnabled(boolean enable) { }
    @Override public void zoomTo(int zoomLevel) { }
    @Override public void setBuildingsEnabled(boolean enabled) { }
    @Override public void setIndoorEnabled(boolean enabled) { }
    @Override public void setTrafficEnabled(boolean enabled) { }
    @Override public void clear() { }
    @Override public void setCompassEnabled(boolean enable) { }
    @Override public float getNormalizedZoom(float zoom) { return zoom; }
    @Override public boolean isMapLoadMayBeFailed() { return false; }
    @Override public void setOnCameraMoveListener(@NonNull ICameraChangeListener listener) { }
    @Override public void setOnCameraIdleListener(@Nullable ICameraChangeListener listener) { mCameraIdleListener = listener; }
    @Override public void setOnMapLoadedCallback(@Nullable GoogleMap.OnMapLoadedCallback callback) { mMapLoadedCallback = callback; }

    /** The zones the camera was moved to, in order. */
    @NonNull
    public List<LatLngBounds> getShownBounds() {
        return mShownBounds;
    }

    /** The tiles of the shown zone are loaded: tells the map-loaded callback, if one is set. */
    public boolean loadTiles() {
        final GoogleMap.OnMapLoadedCallback callback = mMapLoadedCallback;
        if (callback == null) {
            return false;
        }
        callback.onMapLoaded();
        return true;
    }
    @NonNull @Override public LatLngBounds getBound() { return new LatLngBounds(at(0, 1000), at(1000, 0)); }
    @Override public void addPolyline(boolean geodesic, float width, @NonNull List<LatLng> listLatLng, @NonNull List<Integer> color) { }
    @Override public void addPolygonWithHole(double latitude, double longitude, double radius, int color) { }
    @NonNull @Override public IMarker addMarker(@NonNull LatLng point, @NonNull Bitmap bitmap, float mOffsetY) {
        throw new UnsupportedOperationException("no markers on the test map");
    }
}
