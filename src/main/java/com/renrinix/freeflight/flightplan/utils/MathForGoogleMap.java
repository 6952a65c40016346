package com.renrinix.freeflight.flightplan.utils;

import android.graphics.Point;
import android.location.Location;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.util.Geometry;

public class MathForGoogleMap {

    /**
     * Returns the approximate zoom level at which ~{@code metersWide} are seen horizontally in a
     * viewport of {@code viewportWidth} pixels, clamped to the [2, 21] range.
     *
     * @param metersWide     The number of meters desired to be shown horizontally in the viewport
     * @param viewportWidth  The width of the viewport in pixels
     * @param centerLatitude The latitude of the center of the area being shown
     */
    public static double getZoomForMetersWide(
            double metersWide, double viewportWidth, double centerLatitude)
    {
        // Meridians converge toward the poles, so fewer meters fit per pixel at high latitude;
        // this is 1 at the equator and 0 at a pole.
        double latitudinalAdjustment = (Math.cos(Math.toRadians(centerLatitude)));

        final double mercatorTileWidthWhenViewFullyZoomedOut = 256;

        // Equatorial radius of the earth, in meters
        final double earthRadiusInMeters = 6378140;

        // Width in pixels the world must have for metersWide to span the viewport; each zoom step
        // doubles it. At the equator, 256 meters over 256 pixels gives about 40075016, near 2^25.3.
        double x = (viewportWidth * 2 * Math.PI * earthRadiusInMeters * latitudinalAdjustment) /
                (metersWide * mercatorTileWidthWhenViewFullyZoomedOut);

        // Base-2 logarithm, since the map width doubles per zoom level.
        double zoom = Math.log(x) / Math.log(2);

        // Clamps to [2, 21]; a zero or negative width, or a pole latitude, gives an infinite or
        // NaN log that the clamp does not always catch.
        return Math.min(Math.max(zoom, 2), 20 + 1);
    }

    /**
    * Returns the distance between two LatLng, in meters.
    */
    public static float computeDistanceBetween(@NonNull LatLng from, @NonNull LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }

    /**
     * Straight-line distance that takes altitude into account: 30 m on the ground and 40 m of
     * climb give 50 m.
     */
    public static float computeDistanceBetween(@NonNull LatLng from, float fromAltitude, @NonNull LatLng to, float toAltitude) {
        float groundDistance = computeDistanceBetween(from, to);
        float altitudeDifference = toAltitude - fromAltitude;
        return (float)Math.hypot(groundDistance, altitudeDifference);
    }

    /**
     * Returns the midpoint of two LatLng as a plain average of their coordinates.
     */
    public static LatLng getCenter(@NonNull LatLng fromPoint, @NonNull LatLng toPoint) {
        // Plain averaging is wrong across the antimeridian: longitudes 179 and -179 give 0 instead
        // of 180.
        double centerLat = (fromPoint.latitude + toPoint.latitude) / 2;
        double centerLng = (fromPoint.longitude + toPoint.longitude) / 2;
        return new LatLng(centerLat, centerLng);
    }

    @NonNull
    public static LatLng createLatLng(@NonNull LatLng from, float bearing, float distance) {
        final float radius = 6371000F; // mean earth radius in meters
        // Angular distance in radians: 6371 m is about 0.001 rad.
        final float distRatio = distance / radius;
        final double distRatioSine = Math.sin(distRatio);
        final double distRatioCosine = Math.cos(distRatio);

        // Float precision here limits the result to roughly a meter.
        final float startLatitude = (float)Math.toRadians(from.latitude);
        final float startLongitude = (float)Math.toRadians(from.longitude);

        final double startLatCos = Math.cos(startLatitude);
        final double startLatSin = Math.sin(startLatitude);

        final float bearingRadian = (float)Math.toRadians(bearing);

        float endLatitude = (float)Math.asin((startLatSin * distRatioCosine) + (startLatCos * distRatioSine * Math.cos(bearingRadian)));
        float endLongitude = startLongitude + (float)Math.atan2(Math.sin(bearingRadian) * distRatioSine * startLatCos, distRatioCosine - startLatSin * Math.sin(endLatitude));

        // Wrap longitude in [-pi, pi]
        double twoPI = Math.PI * 2;
        // Shifts by 3 pi so the remainder operand stays positive, then shifts back into [-pi, pi).
        endLongitude = (float)((endLongitude + 3 * Math.PI) % twoPI - Math.PI);

        // Convert back to degrees
        return new LatLng(Math.toDegrees(endLatitude), Math.toDegrees(endLongitude));
    }

    /**
     * Convert distance in meters into distance in screen pixels given the projection of the current
     * map.
     * @param mapProjection The projection of the current map
     * @param length The length to convert in screen space (in meters)
     * @return The converted distance in screen space
     */
    public static float metersToScreenDistance(@NonNull IProjection mapProjection, float length, @NonNull LatLng refLatLng) {
        // Measures northward from the reference point, so the result is the screen length of a
        // north-south segment there; the sign of length is ignored.
        LatLng dstPoint = MathForGoogleMap.createLatLng(refLatLng, 0, Math.abs(length));

        Point refPixels = mapProjection.toScreenLocation(refLatLng);
        Point dstPixels = mapProjection.toScreenLocation(dstPoint);

        return Geometry.dist(refPixels, dstPixels);
    }


}
