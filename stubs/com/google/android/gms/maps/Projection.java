// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): turns points of the earth into points of the map's view and back, with the Web Mercator
// projection for the camera, the view's size and its padding at the time it was made. The world is
// 256 dp wide at zoom 0 and doubles with each zoom level; the camera's target is at the centre of
// the padded area and the map turns so that its bearing points up (tilt is not drawn).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    /** Latitude where the square Mercator world ends. */
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition mCamera;
    /** Width of the world in pixels at the camera's zoom. */
    private final double mWorld;
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    Projection(CameraPosition camera, float density, int left, int top, int right, int bottom) {
        mCamera = camera;
        mWorld = 256. * density * Math.pow(2., camera.zoom);
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (x(location.longitude) - x(mCamera.target.longitude)) * mWorld;
        // the nearest copy of the world, as the map repeats east and west
        dx -= Math.rint(dx / mWorld) * mWorld;
        final double dy = (y(location.latitude) - y(mCamera.target.latitude)) * mWorld;
        final double angle = Math.toRadians(-mCamera.bearing);
        return new Point((int) Math.round((mLeft + mRight) / 2. + dx * Math.cos(angle) - dy * Math.sin(angle)),
                (int) Math.round((mTop + mBottom) / 2. + dx * Math.sin(angle) + dy * Math.cos(angle)));
    }

    public LatLng fromScreenLocation(Point point) {
        final double sx = point.x - (mLeft + mRight) / 2.;
        final double sy = point.y - (mTop + mBottom) / 2.;
        final double angle = Math.toRadians(mCamera.bearing);
        final double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        final double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        return new LatLng(latitude(y(mCamera.target.latitude) + dy / mWorld), longitude(x(mCamera.target.longitude) + dx / mWorld));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds.Builder()
                .include(fromScreenLocation(new Point(mLeft, mBottom))).include(fromScreenLocation(new Point(mRight, mBottom)))
                .include(fromScreenLocation(new Point(mLeft, mTop))).include(fromScreenLocation(new Point(mRight, mTop))).build());
    }

    /** The point's place across the world, 0 on the 180th meridian west to 1 east. */
    static double x(double longitude) {
        return (longitude + 180.) / 360.;
    }

    /** The point's place down the world, 0 at its north edge to 1 at its south edge. */
    static double y(double latitude) {
        final double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1. + sin) / (1. - sin)) / (4. * Math.PI);
    }

    static double longitude(double x) {
        return x * 360. - 180.;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1. - 2. * y))));
    }
}
