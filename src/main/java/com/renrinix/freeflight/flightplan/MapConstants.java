/*
 * Shared numeric constants for the map: zoom bounds and default, maximum tilt, angle conversion
 * factors and Earth dimensions.
 */
package com.renrinix.freeflight.flightplan;

public class MapConstants {

    public static final int ZOOM_DEFAULT = 14;
    public static final int ZOOM_MIN = 2;
    public static final int ZOOM_MAX = 21;
    public static final float WORLD_SIZE_AT_ZOOM_0 = 256;
    /**
     * Degrees times this give radians, e.g. 90 × π/180 ≈ 1.5708.
     */
    public static final float DEG_TO_RAD = (float) Math.PI / 180;
    public static final float TILT_MAX = 67.5f;
    public static final double DEGREES_TO_YAW = Math.PI;
    public static final int EQUATOR_LENGTH = 6378140;
    public static final double PI = Math.PI;
    public static final float EARTH_RADIUS = 6371000;
    public static final float EARTH_PERIMETER_AT_EQUATOR = 40000.0f;

}
