package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;

/**
 * A record of an edit of one point of interest. Undoing or redoing it sets the POI's data back or
 * again, then tells the {@link PoiRecordInterface} which kind of change to replay on the plan.
 */
public abstract class PoiRecord implements IRecordable
{
    public enum PoiRecordType
    {
        POI_ADD,
        POI_REMOVE,
        POI_ALTITUDE,
        POI_LATLON
    }

    public interface PoiRecordInterface
    {
        /**
         * For add and remove the interface makes the change itself. For altitude and position the
         * POI already holds the value when this is called.
         */
        void onPoiUpdate(@NonNull FlightPlanPoi poi, @NonNull PoiRecordType modifyEnum);
    }

    @NonNull
    protected final FlightPlanPoi mPoi;

    @NonNull
    protected final PoiRecordInterface mInterface;

    protected PoiRecord(@NonNull FlightPlanPoi poi, @NonNull PoiRecordInterface recordInterface)
    {
        mPoi = poi;
        mInterface = recordInterface;
    }
}
