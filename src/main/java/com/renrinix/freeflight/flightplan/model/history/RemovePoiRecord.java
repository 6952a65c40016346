package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;

/**
 * Records the removal of a point of interest: undo adds it again at its index, redo removes it.
 */
public class RemovePoiRecord extends PoiRecord
{
    public RemovePoiRecord(@NonNull FlightPlanPoi poi, @NonNull PoiRecordInterface recordInterface)
    {
        super(poi, recordInterface);
    }

    @Override
    public void undo()
    {
        // Hands back the same POI instance that was removed, not a copy.
        mInterface.onPoiUpdate(mPoi, PoiRecordType.POI_ADD);
    }

    @Override
    public void redo()
    {
        mInterface.onPoiUpdate(mPoi, PoiRecordType.POI_REMOVE);
    }
}
