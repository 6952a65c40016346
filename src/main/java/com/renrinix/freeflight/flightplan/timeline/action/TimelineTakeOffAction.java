/*
 * A fixed take-off step with no parameters. It is labelled and colored from resources and always
 * becomes a TakeOffAction.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction;

public class TimelineTakeOffAction extends TimelineAction {

    public TimelineTakeOffAction() {
        super(R.string.flight_plan_take_off, R.drawable.flightplan_tl_icn_take_off);
    }

    @NonNull
    @Override
    public String getValuesString() {
        // Returns the plain resource label, not the uppercased name the constructor stores.
        return MainApplication.getAppContext().getString(R.string.flight_plan_take_off);
    }

    @Override
    public int getMainColor() {
        return ContextCompat.getColor(MainApplication.getAppContext(), R.color.flightPlan_take_off_blue);
    }

    @NonNull
    @Override
    public TimelineActionType getType() {
        return TimelineActionType.ACTION_TAKEOFF;
    }

    @NonNull
    @Override
    public FlightPlanAction createFlightPlanAction(boolean startMedia) {
        return new TakeOffAction();
    }
}
