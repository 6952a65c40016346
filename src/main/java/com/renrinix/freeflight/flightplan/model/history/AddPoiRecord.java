package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;

/**
 * Records the addition of a point of interest: undo removes it, redo adds it again at its index.
 */
public class AddPoiRecord extends PoiRecord
{
    public AddPoiRecord(@NonNull FlightPlanPoi poi, @NonNull PoiRecordInterface recordInterface)
    {
        super(poi, recordInterface);
    }

    @Override
    public void undo()
    {
        // The POI object is kept, so redo hands the same instance back to the interface.
        mInterface.onPoiUpdate(mPoi, PoiRecordType.POI_REMOVE);
    }

    @Override
    public void redo()
    {
        mInterface.onPoiUpdate(mPoi, PoiRecordType.POI_ADD);
    }
}
