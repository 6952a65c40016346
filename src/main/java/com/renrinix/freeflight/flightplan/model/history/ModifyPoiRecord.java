package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;

/**
 * Records the change of the altitude or the position of a point of interest with its value before
 * and after.
 */
public class ModifyPoiRecord extends PoiRecord
{
    @NonNull
    private final PoiRecordType mType;

    @Nullable
    private final Object mOldValue;

    @Nullable
    private final Object mNewValue;

    public ModifyPoiRecord(@NonNull FlightPlanPoi poi, @NonNull PoiRecordInterface recordInterface,
                           @NonNull PoiRecordType type, @Nullable Object oldValue, @Nullable Object newValue)
    {
        super(poi, recordInterface);
        mType = type;
        mOldValue = oldValue;
        mNewValue = newValue;
    }

    /**
     * Made before the change is applied: the old value is the POI's current one.
     */
    public ModifyPoiRecord(@NonNull FlightPlanPoi poi, @NonNull PoiRecordInterface recordInterface,
                           @NonNull PoiRecordType type, @Nullable Object newValue)
    {
        // Only POI_LATLON reads the position. Any other type stores the altitude boxed as an
        // Object, which apply reads back through Number.
        this(poi, recordInterface, type, type == PoiRecordType.POI_LATLON ? poi.getLatLng() : (Object) poi.getAltitude(), newValue);
    }

    @Override
    public void undo()
    {
        apply(mOldValue);
    }

    @Override
    public void redo()
    {
        apply(mNewValue);
    }

    private void apply(@Nullable Object value)
    {
        if (mType == PoiRecordType.POI_ALTITUDE)
        {
            // Read through Number, so any boxed number works; the value must not be null for this
            // type.
            mPoi.setAltitude(((Number) value).floatValue());
        }
        else if (mType == PoiRecordType.POI_LATLON)
        {
            mPoi.setLatLng((LatLng) value);
        }
        // Told after the POI holds the value, for every type.
        mInterface.onPoiUpdate(mPoi, mType);
    }
}
