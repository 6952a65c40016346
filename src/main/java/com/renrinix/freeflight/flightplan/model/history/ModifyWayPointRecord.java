package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

/**
 * Records the change of one property of a way point (position, altitude, speed, yaw, POI,
 * continue mode or landing mode) with its value before and after.
 */
public class ModifyWayPointRecord extends WayPointRecord
{
    @NonNull
    private final WayPointRecordType mType;

    @Nullable
    private final Object mOldValue;

    @Nullable
    private final Object mNewValue;

    public ModifyWayPointRecord(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordInterface recordInterface,
                                @NonNull WayPointRecordType type, @Nullable Object oldValue, @Nullable Object newValue)
    {
        super(wayPoint, recordInterface);
        mType = type;
        mOldValue = oldValue;
        mNewValue = newValue;
    }

    /**
     * Made before the change is applied: the old value is the way point's current one.
     */
    public ModifyWayPointRecord(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordInterface recordInterface,
                                @NonNull WayPointRecordType type, @Nullable Object newValue)
    {
        // The current value is read here, so this constructor must run before the way point's
        // setter is called.
        this(wayPoint, recordInterface, type, currentValue(wayPoint, type), newValue);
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
        switch (mType)
        {
            case WAYPOINT_ALTITUDE:
                // Altitude, speed, yaw and landing mode are read through Number, so any boxed
                // number works. Speed and landing mode are cut to int.
                mWayPoint.setAltitude(((Number) value).floatValue());
                break;
            case WAYPOINT_LATLON:
                mWayPoint.setLatLng((LatLng) value);
                break;
            case WAYPOINT_SPEED:
                mWayPoint.setSpeed(((Number) value).intValue());
                break;
            case WAYPOINT_YAW:
                mWayPoint.setYaw(((Number) value).floatValue());
                break;
            case WAYPOINT_POI:
                // For the POI and the position, a null value is passed to the setter as is.
                mWayPoint.setPoi((FlightPlanPoi) value);
                break;
            case WAYPOINT_CONTINUE_MODE:
                // Unboxed, so a continue-mode value must be a non-null Boolean.
                mWayPoint.setContinueMode((Boolean) value);
                break;
            case WAYPOINT_LANDING_MODE:
                mWayPoint.setLandingMode(((Number) value).intValue());
                break;
            // Add, remove, buckle and unbuckle set nothing here, but the interface is still told.
            default:
                break;
        }
        // The interface hears of the change only after the way point holds the value.
        mInterface.onWayPointUpdate(mWayPoint, mType);
    }

    /**
     * Gives the current value for the type, boxed. Types that are not properties give null.
     */
    @Nullable
    private static Object currentValue(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecordType type)
    {
        switch (type)
        {
            case WAYPOINT_ALTITUDE:
                return wayPoint.getAltitude();
            case WAYPOINT_LATLON:
                return wayPoint.getLatLng();
            case WAYPOINT_SPEED:
                return wayPoint.getSpeed();
            case WAYPOINT_YAW:
                return wayPoint.getYaw();
            case WAYPOINT_POI:
                return wayPoint.getPoi();
            case WAYPOINT_CONTINUE_MODE:
                return wayPoint.isContinueMode();
            case WAYPOINT_LANDING_MODE:
                return wayPoint.getLandingMode();
            default:
                return null;
        }
    }
}
