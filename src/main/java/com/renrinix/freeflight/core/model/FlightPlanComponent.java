/*
 * Models one flight-plan component as a fixed type code plus a boolean state that starts true and
 * can be changed. It also builds the full set of components, keyed by the SDK's component enum
 * names. Each call to createComponentsMap creates one fresh component per type code, so every
 * caller gets its own objects and can change their states independently.
 */
package com.renrinix.freeflight.core.model;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlightPlanComponent {
    /**
     * Equals the number of entries createComponentsMap inserts and is used as that map's initial
     * capacity.
     */
    public static final int NB_COMPONENTS = 6;

    public static final int GPS = 0;
    public static final int CALIBRATION = 1;
    public static final int FILE = 2;
    public static final int TAKEOFF = 3;
    public static final int WAYPOINT_BEYOND_GEOFENCE = 4;
    /**
     * Matches the SDK's unknown enum value and lies outside the 0 to 4 range of the known types.
     */
    public static final int UNKNOWN = -1;

    /**
     * With source retention, the allowed values are checked only by lint at compile time; nothing
     * rejects another int at runtime.
     */
    @IntDef({GPS, CALIBRATION, FILE, TAKEOFF, WAYPOINT_BEYOND_GEOFENCE, UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    @Type private final int mType;
    private boolean mState;

    public FlightPlanComponent(@Type final int type) {
        mType = type;
        mState = true;
    }

    @Type
    public int getType() {
        return mType;
    }

    public void setState(final boolean state) {
        mState = state;
    }

    public boolean getState() {
        return mState;
    }

    @NonNull
    public static Map<String, FlightPlanComponent> createComponentsMap() {
        // LinkedHashMap keeps insertion order, so iteration yields GPS, calibration, file,
        // takeoff, waypoint beyond geofence, then unknown.
        Map<String, FlightPlanComponent> components = new LinkedHashMap<>(NB_COMPONENTS);
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_GPS.toString(),
                new FlightPlanComponent(GPS));
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_CALIBRATION.toString(),
                new FlightPlanComponent(CALIBRATION));
        // The FILE type is keyed by the SDK's MAVLink file component name.
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_MAVLINK_FILE.toString(),
                new FlightPlanComponent(FILE));
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_TAKEOFF.toString(),
                new FlightPlanComponent(TAKEOFF));
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_WAYPOINTSBEYONDGEOFENCE.toString(),
                new FlightPlanComponent(WAYPOINT_BEYOND_GEOFENCE));
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.eARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_UNKNOWN_ENUM_VALUE.toString(),
                new FlightPlanComponent(UNKNOWN));

        return components;
    }
}
