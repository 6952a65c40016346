// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): makes the camera changes: a whole position, a new target or zoom, or the position that
// shows a latitude/longitude rectangle at the greatest zoom that fits it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition camera) {
        return new CameraUpdate(map -> camera);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(map -> {
            final CameraPosition camera = map.getCameraPosition();
            return new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> {
            final CameraPosition camera = map.getCameraPosition();
            return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
        });
    }

    /** Fits the rectangle in the map's padded area, less the padding given on each side; the map must have been laid out. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> {
            final int[] size = map.getPaddedSize();
            if (size[0] <= 0 || size[1] <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            return fit(bounds, size[0] - 2 * padding, size[1] - 2 * padding, map.getDensity());
        });
    }

    /** Fits the rectangle in a box of the given size in pixels, less the padding given on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(map -> fit(bounds, width - 2 * padding, height - 2 * padding, map.getDensity()));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, float density) {
        final double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) {
            east += 1.;
        }
        final double north = Projection.y(bounds.northeast.latitude);
        final double south = Projection.y(bounds.southwest.latitude);
        final double world = 256. * density;
        // a rectangle with no width or height gives an infinite zoom, which the map brings down to its greatest
        final double zoom = Math.min(Math.log(Math.max(1, width) / (world * (east - west))),
                Math.log(Math.max(1, height) / (world * (south - north)))) / Math.log(2.);
        final LatLng center = new LatLng(Projection.latitude((north + south) / 2.), Projection.longitude((west + east) / 2.));
        return new CameraPosition(center, (float) zoom, 0.f, 0.f);
    }
}
