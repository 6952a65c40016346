/*
 * Turns either a type name string or a MavlinkCommand value into a new FlightPlanAction of the
 * matching kind. Both methods log and return null when nothing matches, so callers must handle a
 * null result. The string form covers nine kinds. The command form lists eight commands, and seven
 * of them create an action: MAV_CMD_PANORAMA_CREATE creates nothing.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrinix.freeflight.flightplan.mavlink.MavlinkCommand;
import com.renrinix.freeflight.flightplan.model.action.DelayAction;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.LandingAction;
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction;
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction;
import com.renrinix.freeflight.flightplan.model.action.TiltAction;

public class FlightPlanActionFactory {

    private static final String TAG = "FlightPlanActionFactory";

    @Nullable
    public static FlightPlanAction createAction(@NonNull String type) {
        FlightPlanAction action = null;

        // TextUtils.isEmpty is true for null as well as for "", so a null type skips the switch,
        // which would otherwise throw a NullPointerException, and ends in the null-return log.
        boolean error = TextUtils.isEmpty(type);
        if (!error) {
            // Matching is exact and case-sensitive: "takeoff" or "TakeOff " matches no case and
            // leaves action null.
            switch (type) {
                case "TakeOff":
                    action = new TakeOffAction();
                    break;
                case "Landing":
                    action = new LandingAction();
                    break;
                case "Tilt":
                    action = new TiltAction();
                    break;
                case "Panorama":
                    action = new PanoramaAction();
                    break;
                case "Delay":
                    action = new DelayAction();
                    break;
                case "ImageStartCapture":
                    action = new StartImageCaptureAction();
                    break;
                case "ImageStopCapture":
                    action = new StopImageCaptureAction();
                    break;
                case "VideoStartCapture":
                    action = new StartVideoCaptureAction();
                    break;
                case "VideoStopCapture":
                    action = new StopVideoCaptureAction();
                    break;
            }
        }

        // This branch is reached with a null action both for empty input and for unknown names.
        if (action == null) {
            Log.e(TAG, "no action found for type : " + type);
        }

        return action;
    }

    @Nullable
    public static FlightPlanAction createAction(@NonNull MavlinkCommand command) {

        FlightPlanAction action = null;

        // A null command throws a NullPointerException here.
        switch (command) {

            case MAV_CMD_NAV_TAKEOFF:
                action = new TakeOffAction();
                break;
            case MAV_CMD_NAV_LAND:
                action = new LandingAction();
                break;
            // This command yields null with only a debug log, unlike the error log of the default
            // branch; the string form is the way to get a Panorama or Tilt action.
            case MAV_CMD_PANORAMA_CREATE:
                Log.d(TAG, "Panorama or Tilt action ???");
                break;
            case MAV_CMD_CONDITION_DELAY:
                action = new DelayAction();
                break;
            case MAV_CMD_IMAGE_START_CAPTURE:
                action = new StartImageCaptureAction();
                break;
            case MAV_CMD_IMAGE_STOP_CAPTURE:
                action = new StopImageCaptureAction();
                break;
            case MAV_CMD_VIDEO_START_CAPTURE:
                action = new StartVideoCaptureAction();
                break;
            case MAV_CMD_VIDEO_STOP_CAPTURE:
                action = new StopVideoCaptureAction();
                break;
            // Any other command constant ends here and returns null.
            default:
                Log.e(TAG, "no action found for this ARMavlinkCommandEnum : " + command);

        }

        return action;
    }
}
