/*
 * A rotation step with two numeric parameters, angle at index 0 and angular speed at index 1, that
 * becomes a PanoramaAction. initDefaultValues must run first. It takes speed limits from the
 * product; on the first call it builds both parameters from values remembered in the shared
 * preferences, and on later calls it only moves the speed bounds. saveParametersInActionAsDefault
 * stores the current pair so the next new rotate action starts from it. Until the parameters
 * exist, angle and speed read as 0.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter;
import com.renrinix.freeflight.util.Limit;

public class TimelineRotateAction extends TimelineAction
{
	/**
	 * Copied from the product in initDefaultValues; they are zero until then.
	 */
	private float mDefaultAngularSpeed;
	private float mMinAngularSpeed;
	private float mMaxAngularSpeed;

	private static final String FLIGHTPLAN_ROTATE_ANGLE_KEY = "FLIGHTPLAN_ROTATE_ANGLE_KEY";
	private static final String FLIGHTPLAN_ROTATE_ANGLE_SPEED_KEY = "FLIGHTPLAN_ROTATE_ANGLE_SPEED_KEY";

	/**
	 * Angle range of ten turns either way (3600 / 360); the default is one full turn.
	 */
	private static final float MIN_ANGLE = -3600.0f;
	private static final float MAX_ANGLE = 3600.0f;
	private static final float DEFAULT_ANGLE = 360.0f;

	public TimelineRotateAction() {
		super(R.string.flight_plan_rotate, R.drawable.flightplan_tl_icn_rotate_button);
	}

	@Override
	public void initDefaultValues(@NonNull ProductCharacteristics currentProductCharacteristics) {
		mDefaultAngularSpeed = currentProductCharacteristics.getDefaultRotationSpeed();
		mMinAngularSpeed = currentProductCharacteristics.getMinRotationSpeed();
		mMaxAngularSpeed = currentProductCharacteristics.getMaxRotationSpeed();

		refreshDefaultValues();
	}

	private void refreshDefaultValues()
	{
		// An empty list means first use, so both parameters are built. Otherwise the existing
		// values are kept and only the speed bounds follow the new product.
		if(getParameterSize() == 0)
		{
			initParameters();
		}
		else // refresh only speeds
		{
			final ActionNumericParameter param1 = (ActionNumericParameter) getParam(ANGULAR_SPEED_INDEX);
			if(param1 != null)
			{
				param1.setMinValue(mMinAngularSpeed);
				param1.setMaxValue(mMaxAngularSpeed);
				param1.refresh();
			}
		}
	}

	private static final int ANGLE_INDEX = 0;
	private static final int ANGULAR_SPEED_INDEX = 1;

	/**
	 * Must run with an empty list, because it appends: entries land at ANGLE_INDEX and
	 * ANGULAR_SPEED_INDEX only in this order. Stored values seed the parameters; with nothing
	 * stored, the angle starts at 360 and the speed at the product default. Each value is passed
	 * with its range through Limit.getLimitedValue.
	 */
	private void initParameters() {
		final SharedPreferences sharedPreferences = getPreferences();
		final Resources resources = MainApplication.getAppContext().getResources();

		float defaultAngle;
		String stringAngle = resources.getString(R.string.flight_plan_angle);
		defaultAngle = sharedPreferences.getFloat(FLIGHTPLAN_ROTATE_ANGLE_KEY, DEFAULT_ANGLE);
		defaultAngle = Limit.getLimitedValue(defaultAngle, MIN_ANGLE, MAX_ANGLE);

		final ActionNumericParameter param0 = new ActionNumericParameter(stringAngle, defaultAngle);
		param0.setPositive(false);
		param0.setMinValue(MIN_ANGLE);
		param0.setMaxValue(MAX_ANGLE);
		param0.setUnit(resources.getString(R.string.degree_unit));
		addParameter(param0);

		float defaultSpeed;
		String stringSpeed = resources.getString(R.string.flight_plan_angle_speed);
		defaultSpeed = sharedPreferences.getFloat(FLIGHTPLAN_ROTATE_ANGLE_SPEED_KEY, mDefaultAngularSpeed);
		defaultSpeed = Limit.getLimitedValue(defaultSpeed, mMinAngularSpeed, mMaxAngularSpeed);

		final ActionNumericParameter param1 = new ActionNumericParameter(stringSpeed, defaultSpeed);
		param1.setPositive(true);
		param1.setMinValue(mMinAngularSpeed);
		param1.setMaxValue(mMaxAngularSpeed);
		param1.setUnit(resources.getString(R.string.degree_per_second_unit));
		addParameter(param1);
	}

	/**
	 * Missing parameters are skipped, so before initialisation the call has no effect.
	 */
	public void setParameter(float angle, float speed)
	{
		ActionNumericParameter param = (ActionNumericParameter) getParam(ANGLE_INDEX);
		if(param != null)
		{
			param.setValue(angle);
		}

		param = (ActionNumericParameter) getParam(ANGULAR_SPEED_INDEX);
		if(param != null)
		{
			param.setValue(speed);
		}
	}

	public float getAngle()
	{
		float retVal = 0.0f;
		final ActionNumericParameter param = (ActionNumericParameter) getParam(ANGLE_INDEX);
		if(param != null)
		{
			retVal = param.getValue();
		}
		return retVal;
	}

	public float getSpeed()
	{
		float retVal = 0.0f;
		ActionNumericParameter param = (ActionNumericParameter) getParam(ANGULAR_SPEED_INDEX);
		if(param != null)
		{
			retVal = param.getValue();
		}
		return retVal;
	}

	/**
	 * For example, angle 360 and speed 22.5 give "360" and "22.5", each followed by its unit
	 * string.
	 */
	@NonNull
	@Override
	public String getValuesString()
	{
		final float angle = getAngle();
		final float speed = getSpeed();
		final Context context = MainApplication.getAppContext();
		return getFloatValueString( angle ) + context.getString(R.string.degree_unit) + " " + getFloatValueString( speed ) + context.getString(R.string.degree_per_second_unit);
	}

	@Override
	public void saveParametersInActionAsDefault()
	{
		super.saveParametersInActionAsDefault();

		final SharedPreferences sharedPreferences = getPreferences();
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(FLIGHTPLAN_ROTATE_ANGLE_KEY, getAngle());
		editor.putFloat(FLIGHTPLAN_ROTATE_ANGLE_SPEED_KEY, getSpeed());
		editor.apply();
	}

	@Override
	public int getMainColor() {
		return ContextCompat.getColor(MainApplication.getAppContext(), R.color.flightPlan_roteta_blue);
	}

	@NonNull
	@Override
	public TimelineActionType getType() {
		return TimelineActionType.ACTION_ROTATE;
	}

	@Override
	public TimelineRotateAction clone(){
		TimelineRotateAction retVal = (TimelineRotateAction)super.clone();
		retVal.mParameterList = null;
		retVal.initParameters();
		retVal.setParameter(getAngle(), getSpeed());
		return retVal;
	}

	@Override
	public float getActionDuration() {
		return Math.abs(getAngle() / getSpeed());
	}

	@NonNull
	@Override
	public FlightPlanAction createFlightPlanAction(boolean startMedia) {
		return new PanoramaAction(getAngle(), getSpeed());
	}
}
