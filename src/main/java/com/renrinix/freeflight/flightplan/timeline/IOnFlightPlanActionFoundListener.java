/*
 * Declares one callback per concrete flight plan action type, and each callback receives that type
 * directly. The column generator passes itself to each action's onActionFound. In its
 * implementations, take-off, landing, panorama and delay become columns of their own, while the
 * start and stop capture callbacks and tilt only change state that later columns pick up.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.action.DelayAction;
import com.renrinix.freeflight.flightplan.model.action.LandingAction;
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction;
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction;
import com.renrinix.freeflight.flightplan.model.action.TiltAction;

public interface IOnFlightPlanActionFoundListener
{
    /**
     * The generator treats a stop of either kind as ending whatever media action is active.
     */
    void onStartVideoActionFound(@NonNull StartVideoCaptureAction action);
    void onStopVideoActionFound(@NonNull StopVideoCaptureAction action);

    void onStartImageActionFound(@NonNull StartImageCaptureAction action);
    void onStopImageActionFound(@NonNull StopImageCaptureAction action);

    void onLandingActionFound(@NonNull LandingAction action);
    void onTakeOffActionFound(@NonNull TakeOffAction action);

    void onPanoramaActionFound(@NonNull PanoramaAction action);
    void onDelayActionFound(@NonNull DelayAction action);
    void onTiltActionFound(@NonNull TiltAction action);
}
