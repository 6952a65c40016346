/*
 * Adapts a Google Maps GoogleMap to the app's IMap interface. Most methods forward directly to the
 * map or its UI settings. Camera moves pick animateCamera or moveCamera by a flag, and some
 * animated moves use fixed durations. Padding from setPadding is remembered and reused by one
 * bounds-based camera move. The wrapper also builds per-segment colored polylines and a
 * world-covering polygon with a circular hole around a point.
 */
package com.renrinix.freeflight.map.google;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renrinix.freeflight.map.ICameraChangeListener;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IMarker;
import com.renrinix.freeflight.map.IProjection;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapWrapper implements IMap {

    /** Earth radius in meters */
    private static final float MAP_EARTH_RADIUS = 6.371E6f;

    @NonNull
    private final GoogleMap mMap;

    /**
     * Stored by setPadding and added into the width and height of the five-argument bounds
     * moveCamera. They stay 0 until setPadding is called.
     */
    private int mPaddingRight;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingBottom;

    /**
     * One builder shared by every call to the location/zoom/bearing moveCamera. Fields that method
     * does not set, such as tilt, keep whatever value the builder already holds.
     */
    private CameraPosition.Builder mCameraPositionBuilder = CameraPosition.builder();

    public GoogleMapWrapper(@NonNull GoogleMap map) {
        mMap = map;
    }

    @Override
    // NOTE : With google map, we may always fail ...
    public boolean isMapLoadMayBeFailed() {
        return true;
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        mMap.getUiSettings().setCompassEnabled(enable);
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
        mMap.setMyLocationEnabled(enable);
    }

    @Override
    public void setBuildingsEnabled(boolean enable) {
        mMap.setBuildingsEnabled(enable);
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        mMap.setTrafficEnabled(false);
    }

    @Override
    public void setIndoorEnabled(boolean enable) {
        mMap.setIndoorEnabled(enable);
    }

    @Override
    public void setScrollGesturesEnabled(boolean enable) {
        mMap.getUiSettings().setScrollGesturesEnabled(enable);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
        mMap.getUiSettings().setRotateGesturesEnabled(enable);
    }

    @Override
    public void setTiltGesturesEnabled(boolean enable) {
        mMap.getUiSettings().setTiltGesturesEnabled(enable);
    }

    @Override
    public void setOnMapLoadedCallback(@Nullable GoogleMap.OnMapLoadedCallback callback) {
        mMap.setOnMapLoadedCallback(callback);
    }

    @Override
    public void setAllGesturesEnabled(boolean enable) {
        mMap.getUiSettings().setAllGesturesEnabled(enable);
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mPaddingTop = paddingTop;
        mPaddingBottom = paddingBottom;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
        // The values are stored before being forwarded, so later bounds calculations see the same
        // padding as the map.
        mMap.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void setMapType(int type) {
        mMap.setMapType(type);
    }

    @Override
    public void setOnMapClickListener(@NonNull GoogleMap.OnMapClickListener listener) {
        mMap.setOnMapClickListener(listener);
    }

    @Override
    public void setOnMapLongClickListener(@NonNull GoogleMap.OnMapLongClickListener listener) {
        mMap.setOnMapLongClickListener(listener);
    }

    @Override
    public void setOnCameraIdleListener(@Nullable ICameraChangeListener listener) {
        // A null listener clears the map's idle callback. Otherwise the listener is wrapped in an
        // adapter that calls onCameraChanged.
        if (listener == null) {
            mMap.setOnCameraIdleListener(null);
        } else {
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    listener.onCameraChanged();
                }
            });
        }
    }

    @Override
    public void setOnCameraMoveListener(@NonNull ICameraChangeListener listener) {
        // There is no null branch here. Each call installs a new adapter that replaces the
        // previous move listener.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                listener.onCameraChanged();
            }
        });
    }

    @Override
    public int getMapType() {
        return mMap.getMapType();
    }

    @NonNull
    @Override
    public IProjection getProjection() {
        // Captured when this method is called. Google Maps projections are snapshots that do not
        // follow later camera moves, so fetch a new one after the camera changes.
        final Projection proj = mMap.getProjection();
        return new IProjection() {
            @Override
            @NonNull
            public LatLng fromScreenLocation(@NonNull Point point) {
                return proj.fromScreenLocation(point);
            }

            @Override
            @NonNull
            public Point toScreenLocation(@NonNull LatLng latLng) {
                return proj.toScreenLocation(latLng);
            }
        };
    }

    @NonNull
    @Override
    public CameraPosition getCameraPosition() {
        return mMap.getCameraPosition();
    }

    @Override
    public void moveCamera(@NonNull CameraPosition cameraPosition, boolean animated) {
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        if (animated) {
            mMap.animateCamera(cameraUpdate);
        } else {
            mMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void moveCamera(double latitude, double longitude, boolean animated) {
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        if (animated) {
            mMap.animateCamera(cameraUpdate);
        } else {
            mMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void moveCamera(@NonNull LatLngBounds bounds, int padding, boolean animated) {
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        if (animated) {
            // Animates over 300 ms and passes no completion callback.
            mMap.animateCamera(cameraUpdate, 300, null);
        } else {
            mMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void moveCamera(@NonNull LatLngBounds bounds, int paddingX, int paddingY, int padding, boolean animated) {
        // The sums are passed as the width and height arguments of newLatLngBounds. For example,
        // left 10, right 10 and paddingX 400 give a width of 420.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds,
                mPaddingLeft + paddingX + mPaddingRight,
                mPaddingTop + paddingY + mPaddingBottom,
                padding);
        if (animated) {
            mMap.animateCamera(cameraUpdate, 300, null);
        } else {
            mMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void moveCamera(@NonNull LatLng location, float zoom, float bearing, boolean animated) {
        // Overwrites target, zoom and bearing on the shared builder.
        mCameraPositionBuilder
                .target(location)
                .zoom(zoom)
                .bearing(bearing)
                .build();

        // A new CameraPosition is built from the builder's current state. Animated moves last 250
        // ms.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(mCameraPositionBuilder.build());
        if (animated) {
            mMap.animateCamera(cameraUpdate, 250, null);
        } else {
            mMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void zoomTo(int zoom) {
        mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public float getNormalizedZoom(float zoom) {
        // Google zoom levels are returned unchanged.
        return zoom;
    }

    @Override
    public void snapshot(@NonNull GoogleMap.SnapshotReadyCallback callback) {
        mMap.snapshot(callback);
    }

    @Override
    @NonNull
    public LatLngBounds getBound() {
        // Bounds of the region visible at the current camera, read from a fresh projection.
        return mMap.getProjection().getVisibleRegion().latLngBounds;
    }

    @Override
    @NonNull
    public IMarker addMarker(@NonNull LatLng location, @NonNull Bitmap icon, float rotation) {
        final MarkerOptions markOpts = new MarkerOptions();
        // The icon is anchored at its center, so the rotation, in degrees, turns it about the
        // given location.
        markOpts.
                position(location).
                icon(BitmapDescriptorFactory.fromBitmap(icon)).
                anchor(0.5f, 0.5f).
                rotation(rotation);
        final Marker marker = mMap.addMarker(markOpts);
        return new GoogleMarker(marker);
    }

    @Override
    public void addPolyline(boolean geodesic, float lineWidth, @NonNull List<LatLng> positions, @NonNull List<Integer> colors) {
        // Needs at least two points and one color per segment; otherwise nothing is drawn. For
        // example, 3 points and 2 colors give two segments, colored colors[0] and colors[1].
        if (positions.size() > 1 && colors.size() >= positions.size() - 1) {
            for (int i = 0; i < positions.size() - 1; i++) {
                // Each segment is a separate polyline because a single Google polyline takes a
                // single color here.
                final PolylineOptions line = new PolylineOptions().width(lineWidth).geodesic(geodesic);
                line.add(positions.get(i)).add(positions.get(i + 1)).color(colors.get(i));
                mMap.addPolyline(line);
            }
        }
    }

    @Override
    public void addPolygonWithHole(double latitude, double longitude, double radius, int color) {
        // The radius, in meters, is narrowed to float before the circle is built.
        mMap.addPolygon(createPolygonWithCircle(new LatLng(latitude, longitude), (float) radius, color));
    }

    private PolygonOptions createPolygonWithCircle(LatLng centerCoordinates, final float radius, @ColorInt final int color) {
        // The fill covers the outer ring minus the circular hole, so only the area around the
        // point stays uncovered. A stroke width of 0 hides the outline.
        return new PolygonOptions()
                .fillColor(color)
                .addAll(createOuterBounds())
                .addHole(createHole(centerCoordinates, radius))
                .strokeWidth(0);
    }

    private List<LatLng> createOuterBounds() {
        // NOTE : Outer WGS84 bounds
        return new ArrayList<LatLng>() {{
            // The ring runs around the corners and edge midpoints and ends on its first point,
            // which closes it.
            add(new LatLng(89.98999786376953, -179.99000549316406));
            add(new LatLng(0, -179.99000549316406));
            add(new LatLng(-89.98999786376953, -179.99000549316406));
            add(new LatLng(-89.98999786376953, 0));
            add(new LatLng(-89.98999786376953, 179.99000549316406));
            add(new LatLng(0, 179.99000549316406));
            add(new LatLng(89.98999786376953, 179.99000549316406));
            add(new LatLng(89.98999786376953, 0));
            add(new LatLng(89.98999786376953, -179.99000549316406));
        }};
    }

    private Iterable<LatLng> createHole(LatLng coordinates, final float circleRadiusMeters) {
        final int degreesPerCircleRegion = 50;
        // Example: a 1000 m radius gives 1000 / 6.371e6 rad ≈ 0.00899°. At latitude 60°, cos is
        // 0.5, so the longitude radius doubles to ≈ 0.01799° and the circle stays round on the
        // ground.
        final double circleVerticalRadius = Math.toDegrees(circleRadiusMeters / MAP_EARTH_RADIUS);
        final double circleHorizontalRadius = circleVerticalRadius / Math.cos(Math.toRadians(coordinates.latitude));

        final List<LatLng> result = new ArrayList<>(degreesPerCircleRegion);
        // 50 points, each 2π/50 rad (7.2°) apart.
        final double anglePerCircleRegion = 2.0 * Math.PI / degreesPerCircleRegion;

        // NOTE : Compute circle points.
        for (int i = 0; i < degreesPerCircleRegion; i++) {
            final double theta = i * anglePerCircleRegion;
            // Latitude uses sin and longitude uses cos, so theta 0 gives the point due east of the
            // center.
            double pointLatitude = coordinates.latitude + (circleVerticalRadius * Math.sin(theta));
            double pointLongitude = coordinates.longitude + (circleHorizontalRadius * Math.cos(theta));

            final LatLng point = new LatLng(pointLatitude, pointLongitude);
            result.add(point);
        }
        return result;
    }

    @Override
    public void clear() {
        // Removes everything drawn on the wrapped map, including markers, polylines and polygons
        // added through this class.
        mMap.clear();
    }
}
