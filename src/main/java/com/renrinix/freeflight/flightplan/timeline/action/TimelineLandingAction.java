/*
 * A fixed landing step with no parameters. It is labelled and colored from resources and always
 * becomes a LandingAction.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.LandingAction;

public class TimelineLandingAction extends TimelineAction {

    public TimelineLandingAction() {
        super(R.string.flight_plan_landing, R.drawable.flightplan_tl_icn_landing);
    }

    @NonNull
    @Override
    public String getValuesString() {
        // Returns the plain resource label, not the uppercased name the constructor stores.
        return MainApplication.getAppContext().getString(R.string.flight_plan_landing);
    }

    @Override
    public int getMainColor() {
        return ContextCompat.getColor(MainApplication.getAppContext(), R.color.flightPlan_landing_green);
    }

    @NonNull
    @Override
    public TimelineActionType getType() {
        return TimelineActionType.ACTION_LANDING;
    }

    @NonNull
    @Override
    public FlightPlanAction createFlightPlanAction(boolean startMedia) {
        return new LandingAction();
    }

}
