/*
 * A video recording step without parameters. Depending on startMedia it becomes the start or the
 * stop of a capture, so one action type covers both ends of a recording.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction;

public class TimelineRecordAction extends TimelineAction {
    private static final int DEFAULT_RECORD_FPS = 30;

    public TimelineRecordAction() {
        super(R.string.flight_plan_video_recording, R.drawable.flightplan_tl_icn_video_button);
    }

    @NonNull
    @Override
    public String getValuesString() {
        // Fixed text; no parameter feeds it.
        return "30 " + MainApplication.getAppContext().getResources().getString(R.string.flight_plan_fps);
    }

    @Override
    public int getMainColor() {
        return ContextCompat.getColor(MainApplication.getAppContext(), R.color.flightPlan_video_red);
    }

    @NonNull
    @Override
    public TimelineActionType getType() {
        return TimelineActionType.ACTION_RECORD;
    }

    @Override
    public boolean isActionEqual(@Nullable TimelineAction otherAction) {
        return otherAction instanceof TimelineRecordAction;
    }

    @NonNull
    @Override
    public FlightPlanAction createFlightPlanAction(boolean startMedia) {
        return (startMedia) ? new StartVideoCaptureAction() : new StopVideoCaptureAction();
    }
}
