/*
 * Models a gimbal tilt step with two parameters: an angle at index 0 and an angular speed at index
 * 1. The angle parameter holds a relative value equal to the product's default tilt angle minus
 * the real gimbal angle. setRealParameter, getRealAngle and createFlightPlanAction convert between
 * the relative and real forms. initDefaultValues fills the bounds and default fields from
 * ProductCharacteristics and must run before initParameters, because the parameters take their
 * bounds from those fields. On later calls, once the parameters exist, only the speed bounds are
 * updated.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.TiltAction;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter;
import com.renrinix.freeflight.util.Limit;

public class TimelineTiltAction extends TimelineAction
{
    private static final String FLIGHTPLAN_TILT_ANGLE_KEY = "FLIGHTPLAN_TILT_ANGLE_KEY";
    private static final String FLIGHTPLAN_TILT_ANGLE_SPEED_KEY = "FLIGHTPLAN_TILT_ANGLE_SPEED_KEY";

    /**
     * Parameter positions, set by the order in which initParameters adds them.
     */
    private static final int ANGLE_INDEX = 0;
    private static final int ANGULAR_SPEED_INDEX = 1;

    private float mMinAngularSpeed;
    private float mMaxAngularSpeed;

    /**
     * Fallback angular speed when no value is stored in preferences.
     */
    private float mDefaultAngularSpeed;

    /**
     * These bounds are relative, so the product's maximum tilt gives the minimum and vice versa.
     * With default 0, product min -90 and max 30, mMinAngle is -30 and mMaxAngle is 90.
     */
    public float mMinAngle;
    public float mMaxAngle;

    /**
     * Reference angle that all relative angles are measured from.
     */
    private float mDefaultAngle;

    public TimelineTiltAction()
    {
        super(R.string.flight_plan_tilt, R.drawable.flightplan_tl_icn_tilt_button);
    }

    @Override
    public void initDefaultValues(@NonNull ProductCharacteristics productCharacteristics)
    {
        mDefaultAngularSpeed = productCharacteristics.getDefaultTiltSpeed();

        mMinAngularSpeed = productCharacteristics.getMinTiltSpeed();
        mMaxAngularSpeed = productCharacteristics.getMaxTiltSpeed();

        mDefaultAngle = productCharacteristics.getDefaultTiltAngle();

        // The subtraction flips the product range into relative form, matching getRealAngle.
        mMinAngle = mDefaultAngle - productCharacteristics.getMaxTiltAngle();
        mMaxAngle = mDefaultAngle - productCharacteristics.getMinTiltAngle();

        refreshDefaultValues();
    }

    private void refreshDefaultValues()
    {
        // The first call creates both parameters. Later calls keep the user's values and only
        // apply new speed bounds.
        if (getParameterSize() == 0) {
            initParameters();
        }
        else {
            // Only the speed parameter's bounds change in this branch. The angle parameter keeps
            // the bounds it was created with.
            ActionNumericParameter angularSpeed = (ActionNumericParameter) getParam(ANGULAR_SPEED_INDEX);
            if (angularSpeed != null) {
                angularSpeed.setMinValue(mMinAngularSpeed);
                angularSpeed.setMaxValue(mMaxAngularSpeed);

                angularSpeed.refresh();
            }
        }
    }

    private void initParameters()
    {
        SharedPreferences preferences = getPreferences();
        Resources resources = MainApplication.getAppContext().getResources();

        // The stored value is a relative angle. The fallback 0 means the product's default angle,
        // and the value is bounded by mMinAngle and mMaxAngle.
        float defaultAngle =
                Limit.getLimitedValue(preferences.getFloat(FLIGHTPLAN_TILT_ANGLE_KEY, 0), mMinAngle, mMaxAngle);

        ActionNumericParameter angleParameter =
                new ActionNumericParameter(resources.getString(R.string.flight_plan_angle), defaultAngle);

        // Relative angles may be negative because the gimbal can tilt to either side of the
        // default angle.
        angleParameter.setPositive(false);
        angleParameter.setMinValue(mMinAngle);
        angleParameter.setMaxValue(mMaxAngle);

        angleParameter.setUnit(resources.getString(R.string.degree_unit));

        addParameter(angleParameter);

        // Speed comes from preferences when stored, otherwise from the product default. It is
        // bounded by the product's speed range.
        float defaultAngularSpeed =
                Limit.getLimitedValue(preferences.getFloat(FLIGHTPLAN_TILT_ANGLE_SPEED_KEY, mDefaultAngularSpeed),
                        mMinAngularSpeed,
                        mMaxAngularSpeed);

        ActionNumericParameter angularSpeedParameter =
                new ActionNumericParameter(resources.getString(R.string.flight_plan_angle_speed), defaultAngularSpeed);

        angularSpeedParameter.setPositive(true);
        angularSpeedParameter.setMinValue(mMinAngularSpeed);
        angularSpeedParameter.setMaxValue(mMaxAngularSpeed);

        angularSpeedParameter.setUnit(resources.getString(R.string.degree_per_second_unit));

        addParameter(angularSpeedParameter);
    }

    /**
     * Takes a real gimbal angle. With default angle 0, a real angle of -45 is stored as 45.
     */
    public void setRealParameter(float angle, float speed)
    {
        setParameter(mDefaultAngle - angle, speed);
    }

    /**
     * Takes an angle already in relative form. Each parameter that has not been created is
     * skipped.
     */
    private void setParameter(float angle, float speed)
    {
        ActionNumericParameter angleParameter = (ActionNumericParameter) getParam(ANGLE_INDEX);
        if (angleParameter != null) {
            angleParameter.setValue(angle);
        }
        ActionNumericParameter angularSpeedParameter = (ActionNumericParameter) getParam(ANGULAR_SPEED_INDEX);
        if (angularSpeedParameter != null) {
            angularSpeedParameter.setValue(speed);
        }
    }

    public float getMinAngle()
    {
        return mMinAngle;
    }

    public float getMaxAngle()
    {
        return mMaxAngle;
    }

    /**
     * Inverse of setRealParameter: a stored 45 with default 0 gives -45.
     */
    public float getRealAngle()
    {
        return mDefaultAngle - getAngle();
    }

    /**
     * Returns the relative angle, or 0 when the parameter list is empty.
     */
    public float getAngle()
    {
        ActionNumericParameter angleParameter = (ActionNumericParameter) getParam(ANGLE_INDEX);
        if (angleParameter != null) {
            return angleParameter.getValue();
        }
        else {
            return 0;
        }
    }

    public float getSpeed()
    {
        ActionNumericParameter angularSpeedParameter = (ActionNumericParameter) getParam(ANGULAR_SPEED_INDEX);
        if (angularSpeedParameter != null) {
            return angularSpeedParameter.getValue();
        }
        else {
            return 0;
        }
    }

    @NonNull
    @Override
    public String getValuesString()
    {
        StringBuilder stringBuilder = new StringBuilder();

        // Shows the relative angle, not the real gimbal angle.
        stringBuilder.append(getFloatValueString(getAngle()))
                .append(MainApplication.getAppContext().getString(R.string.degree_unit));

        stringBuilder.append(" ").
                append(getFloatValueString(getSpeed()))
                .append(MainApplication.getAppContext().getString(R.string.degree_per_second_unit));
        return stringBuilder.toString();
    }

    @Override
    public void saveParametersInActionAsDefault()
    {
        super.saveParametersInActionAsDefault();

        SharedPreferences preferences = getPreferences();

        SharedPreferences.Editor editor = preferences.edit();

        // Stores the relative angle, which is the form initParameters reads back.
        editor.putFloat(FLIGHTPLAN_TILT_ANGLE_KEY, getAngle());
        editor.putFloat(FLIGHTPLAN_TILT_ANGLE_SPEED_KEY, getSpeed());

        editor.apply();
    }

    @Override
    public int getMainColor()
    {
        return ContextCompat.getColor(MainApplication.getAppContext(),  R.color.flightPlan_tilt_light_green);
    }

    @Override
    public TimelineTiltAction clone()
    {
        TimelineTiltAction clone = (TimelineTiltAction) super.clone();
        // Gives the clone its own parameter list, then copies the relative values directly with no
        // conversion.
        clone.mParameterList = null;
        clone.initParameters();
        clone.setParameter(getAngle(), getSpeed());
        return clone;
    }

    @Override
    public boolean isActionEqual(@Nullable TimelineAction action)
    {
        if (action instanceof TimelineTiltAction) {
            TimelineTiltAction tiltAction = (TimelineTiltAction) action;
            // Exact float comparison of the relative angle and the speed.
            return (getAngle() == tiltAction.getAngle() &&
                    getSpeed() == tiltAction.getSpeed());
        }
        else {
            return false;
        }
    }

    @NonNull
    @Override
    public TimelineActionType getType()
    {
        return TimelineActionType.ACTION_TILT;
    }

    @NonNull
    @Override
    public FlightPlanAction createFlightPlanAction(boolean isStartMedia)
    {
        // the timeline angle is relative to the default angle, the action needs the absolute gimbal angle
        float realAngle = mDefaultAngle - getAngle();
        // A parameter of 45 with default angle 0 produces a TiltAction angle of -45.
        return new TiltAction(realAngle, getSpeed());
    }

    public float getDefaultAngle() { return mDefaultAngle; }
}
