/*
 * Groups the sizes, scale factors, colours, selection markers, edition flags and altitude and
 * speed limits used to draw and edit the flight plan in GL.
 */
package com.renrinix.freeflight.flightplan;

import android.graphics.Color;

public class MapGLConstants {

    /**
     * Shares the value -1 with LAST_ITEM, so a comparison against one also matches the other.
     */
    public static final int NONE_SELECTED = -1;

    public static final int DRONE_SIZE = 300;
    public static final int MINIFIED_DRONE_SIZE = 40;

    public static final int HOME_SIZE = 50;
    public static final int USER_SIZE = 700;
    public static final int LINE_SIZE = 10;

    public static final float WAYPOINT_INDEX_POSITION_PERCENT_Y = 0.1765f;
    public static final float WAYPOINT_INDEX_POSITION_PERCENT_X = 0.8333f;
    /**
     * Integer division: 10 / 2 gives 5.
     */
    public static final int MINIFIED_LINE_SIZE = LINE_SIZE / 2;

    public static final int POINT_SIZE = 90;
    /**
     * 90 / 3 gives 30, and the intermediate size below gives 30 / 3 = 10; a base not divisible by
     * 3 would be truncated.
     */
    public static final int MINIFIED_POINT_SIZE = POINT_SIZE / 3;
    public static final int INFORMATION_OBJECT_SIZE = 80;

    public static final float INDEX_CIRCLE_RADIUS_RATIO = 2.5f; //the multiplier factor for the radius of the circle of the waypoints number compared to the size of the circle

    public static final int INTERMEDIATE_POINT_SIZE = 30;
    public static final int MINIFIED_INTERMEDIATE_POINT_SIZE = INTERMEDIATE_POINT_SIZE / 3;

    public static final int ARROW_SCALE_FACTOR = 2;
    public static final float SELECTED_SCALE_FACTOR = 1.2f;
    public static final int INDEX_TEXT_COLOR = Color.WHITE;
    public static final int OBJECT_TEXT_COLOR = Color.BLACK;
    public static final int LAST_ITEM = -1;


    ////////////////////////////////////////
    //////   Manage Edition Flags   ////////
    /////// 0: Edition Disable LOCK ////////
    ///////        1: Edition ON   ////////
    /////////  2: Edition Disable UNLOCK ///
    ////////////////////////////////////////

    public static final int EDITION_DISABLED_LOCK = 0;
    public static final int EDITION_ENABLED = 1;
    public static final int EDITION_UNLOCK = 2;
    /**
     * 3 is the bitwise OR of EDITION_ENABLED (1) and EDITION_UNLOCK (2); the block comment above
     * lists only 0 to 2.
     */
    public static final int EDITION_ENABLED_UNLOCK = 3;

    public static final float TAKEOFF_HEIGHT = 1.5f;

    public static final float PRODUCT_MAX_ALTITUDE = 150f;
    public static final int PRODUCT_MAX_HORIZONTAL_SPEED = 10;

    /**
     * RGBA components in the 0 to 1 range GL colours use, with alpha fully opaque.
     */
    public static final float[] GL_WHITE_COLOR = new float[] { 1f, 1f, 1f, 1f };
    public static final float[] GL_BLACK_COLOR = new float[] { 0f, 0f, 0f, 1f };

    public static final float MIN_TILT = 5f;
}
