/*
 * Holds the interface settings' integer constants and defaults: map type, mini-map visibility, and
 * the default flags for the framing grid and hand launch. The @IntDef annotations have source
 * retention, so lint can check that int parameters marked with them take one of the listed values,
 * and nothing of them remains at run time.
 */
package com.renrinix.freeflight.piloting.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InterfaceSettingsModel
{
    // Map model
    @IntDef({MAP_TYPE_MAP, MAP_TYPE_SATELLITE, MAP_TYPE_HYBRID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MapType {}
    public static final int MAP_TYPE_MAP = 0;
    public static final int MAP_TYPE_SATELLITE = 1;
    public static final int MAP_TYPE_HYBRID = 2;
    public static final int DEFAULT_MAP_TYPE = MAP_TYPE_HYBRID;

    @IntDef({MAP_SHOW_NEVER, MAP_SHOW_CONTROLLER, MAP_SHOW_ALWAYS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniMapVisibility {}
    public final static int MAP_SHOW_NEVER = 0;
    public final static int MAP_SHOW_CONTROLLER = 1;
    public final static int MAP_SHOW_ALWAYS = 2;
    public final static int DEFAULT_MAP_VISIBILITY = MAP_SHOW_NEVER;
    public final static boolean DEFAULT_FRAMING_GRID_ENABLED = false;
    public final static boolean DEFAULT_HAND_LAUNCH_ENABLED = false;
}
