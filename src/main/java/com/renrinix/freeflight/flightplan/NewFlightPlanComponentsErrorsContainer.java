/*
 * Builds and holds a table of flight-plan component errors keyed by the string form of arcommands
 * component enum values, so a reported component can be looked up to its FlightPlanComponent,
 * message and dialog buttons. The table is built once in the constructor and handed out live by
 * getComponentsErrors, and resetComponentsErrorState sets every component's state to true. The
 * calibration and unknown entries carry listeners that call MapUIController through a weak
 * reference, to start calibration or to play the flight plan again.
 */
package com.renrinix.freeflight.flightplan;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.FlightPlanComponent;
import com.renrinix.freeflight.flightplan.ui.MapUIController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NewFlightPlanComponentsErrorsContainer {

    /**
     * Callers get this same map, so their changes to entries or component states are seen here and
     * by the reset.
     */
    @NonNull
    private Map<String, FlightPlanComponentError> mComponentsErrors;

    public NewFlightPlanComponentsErrorsContainer(@NonNull MapUIController flightPlanMapUIController) {
        this.mComponentsErrors = createComponentsErrorsMap(flightPlanMapUIController);
    }

    public void resetComponentsErrorState() {
        for (FlightPlanComponentError errorComponent : mComponentsErrors.values()) {
            errorComponent.getComponent().setState(true);
        }
    }

    @NonNull
    public Map<String, FlightPlanComponentError> getComponentsErrors() {
        return mComponentsErrors;
    }

    /**
     * Construct a hashmap describing all the different possible component errors using enums
     * defined in arcommands lib.
     */
    @NonNull
    public Map<String, FlightPlanComponentError> createComponentsErrorsMap(@NonNull MapUIController flightPlanMapUIController) {
        // Six entries: HashMap(6) rounds up to 8 buckets with a resize threshold of 6, so all fit
        // without a resize.
        Map<String, FlightPlanComponentError> components = new HashMap<>(6);
        // Keys come from toString() on the enum constants, so lookups must use that string form;
        // the FlightPlanComponent ints run 0 to 4, and -1 for the unknown entry.
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_GPS.toString(),
                new FlightPlanComponentError(new FlightPlanComponent(0), R.string.flightplan_component_gps, R.string.ok, null));
        // Unlike the single-button entries, this one passes a calibrate label with its listener
        // plus a cancel label with a null listener.
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_CALIBRATION.toString(),
                new FlightPlanComponentError(new FlightPlanComponent(1), R.string.flightplan_component_calibration, R.string.calibration_calibrate, new OnCalibrateClickListener(flightPlanMapUIController), R.string.cancel, null));
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_MAVLINK_FILE.toString(),
                new FlightPlanComponentError(new FlightPlanComponent(2), R.string.flightplan_component_file, R.string.ok, null));
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_TAKEOFF.toString(),
                new FlightPlanComponentError(new FlightPlanComponent(3), R.string.flightplan_component_take_off, R.string.ok, null));
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_WAYPOINTSBEYONDGEOFENCE.toString(),
                new FlightPlanComponentError(new FlightPlanComponent(4), R.string.flightplan_component_waypoint_beyond_geofence, R.string.ok, null));

        // Fallback for the enum's unknown value; its first button retries by playing the flight
        // plan, its second cancels.
        components.put(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.eARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_UNKNOWN_ENUM_VALUE.toString(),
                new FlightPlanComponentError(new FlightPlanComponent(-1), R.string.flightplan_components_unknown, R.string.retry, new OnRetryClickListener(flightPlanMapUIController), R.string.cancel, null));
        return components;
    }

    /**
     * Holds the controller weakly so the listener stored in the map does not keep it alive; once
     * it is collected, a click does nothing.
     */
    private static class OnCalibrateClickListener implements DialogInterface.OnClickListener {

        @NonNull
        private final WeakReference<MapUIController> mFlightPlanMapUIControllerRef;

        public OnCalibrateClickListener(@NonNull MapUIController flightPlanMapUIController) {
            mFlightPlanMapUIControllerRef = new WeakReference<>(flightPlanMapUIController);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The reference is read once into a local and null-checked, since get() returns null
            // after collection.
            MapUIController flightPlanMapUIController = mFlightPlanMapUIControllerRef.get();
            if (flightPlanMapUIController != null) {
                flightPlanMapUIController.onCalibrationClicked();
            }
        }
    }

    /**
     * Same weak-reference pattern, but a click calls playFlightPlan; dialog and which are ignored.
     */
    private static class OnRetryClickListener implements DialogInterface.OnClickListener {
        @NonNull
        private final WeakReference<MapUIController> mFlightPlanMapUIControllerRef;

        public OnRetryClickListener(@NonNull MapUIController flightPlanMapUIController) {
            mFlightPlanMapUIControllerRef = new WeakReference<>(flightPlanMapUIController);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MapUIController flightPlanMapUIController = mFlightPlanMapUIControllerRef.get();
            if (flightPlanMapUIController != null) {
                flightPlanMapUIController.playFlightPlan();
            }
        }
    }
}
