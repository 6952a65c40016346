/*
 * Base of every timeline action: it holds a display name and icon, an optional ordered list of
 * editable parameters, and a listener. Subclasses supply the type, the color and the flight plan
 * action to run, and may override the values text, duration and equality. saveParametersInAction
 * calls updateValue on each parameter and then tells the listener; saveParametersInActionAsDefault
 * does the updates without notifying. All actions share one private preferences file for
 * remembered defaults.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class TimelineAction implements Cloneable {

	@NonNull
	private final String mName;
	@DrawableRes
	private final int mIconRes;

	@Nullable
	protected List<ActionParameter<?>> mParameterList;
	@Nullable
	private IActionValueSavedListener mListener;

	/**
	 * Name of the preferences file shared by all action types. Subclasses such as the rotate
	 * action use their own keys inside it.
	 */
	private static final String keySharedPreferences = "com.renrinix.freeFlight4.flightPlan.timelineAction";

	public TimelineAction(@NonNull String timelineActionName, @DrawableRes int iconRes) {
		mName = timelineActionName;
		mIconRes = iconRes;
	}

	/**
	 * Does nothing here. Subclasses that depend on product limits build or refresh their
	 * parameters from it.
	 */
	public void initDefaultValues(@NonNull ProductCharacteristics currentProductCharacteristics) {
	}

	public TimelineAction(@StringRes int timelineActionNameResID, @DrawableRes int iconRes) {
		// Unlike the String constructor, this one uppercases the resource name.
		mName = MainApplication.getAppContext().getResources().getString(timelineActionNameResID).toUpperCase();
		mIconRes = iconRes;
	}

	@NonNull
	public abstract TimelineActionType getType();

	@NonNull
	public abstract FlightPlanAction createFlightPlanAction(boolean startMedia);

	public abstract int getMainColor();

	@NonNull
	public String getName() {
		return mName;
	}


	@DrawableRes
	public int getIconRes() {
		return mIconRes;
	}

	@SuppressWarnings("WeakerAccess")
	public void addParameter(@NonNull ActionParameter<?> param) {
		if (mParameterList == null) {
			mParameterList = new ArrayList<>();
		}
		mParameterList.add(param);
	}

	@SuppressWarnings("SameReturnValue")
	public float getActionDuration() {
		return 0f;
	}

	public int getParameterSize() {
		return (mParameterList != null) ? mParameterList.size() : 0;
	}

	@Nullable
	public Iterator<ActionParameter<?>> getParameterIterator() {
		Iterator<ActionParameter<?>> retVal = null;
		if (mParameterList != null) {
			retVal = mParameterList.iterator();
		}
		return retVal;
	}

	@Nullable
	protected ActionParameter<?> getParam(final int index) {
		ActionParameter<?> param = null;
		if (mParameterList != null && index >= 0 && index < mParameterList.size()) {
			param = mParameterList.get(index);
		}
		return param;
	}

	@NonNull
	public String getValuesString() {
		return "";
	}

    @NonNull
	protected String getFloatValueString(final float pValue) {
		String valueStr;
		if (pValue == Math.round(pValue)) {
			valueStr = String.format(Locale.getDefault(), "%d", Math.round(pValue));
		} else {
			valueStr = String.format(Locale.getDefault(), "%.1f", pValue);
		}
		return valueStr;
	}


	public void saveParametersInAction() {
		if (mParameterList != null) {
			for (ActionParameter<?> param : mParameterList) {
				param.updateValue();
			}
		}

		// The listener is told only after every parameter has been updated, so it sees the final
		// values.
		if (mListener != null) {
			mListener.saveActionValue(this);
		}
	}

	/**
	 * Does the same updates without the listener; subclasses extend it to store the values as
	 * defaults.
	 */
	public void saveParametersInActionAsDefault() {
		if (mParameterList != null) {
			for (ActionParameter<?> param : mParameterList) {
				param.updateValue();
			}
		}
	}

	public void setActionValueSavedListener(@Nullable IActionValueSavedListener listener) {
		mListener = listener;
	}

    @NonNull
    protected SharedPreferences getPreferences() {
        return MainApplication.getAppContext().getSharedPreferences(keySharedPreferences, Context.MODE_PRIVATE);
    }

	public boolean isActionEqual(@Nullable TimelineAction other) {
		// Base actions never compare equal, not even to themselves; subclasses opt in.
		return false;
	}

	@Override
	public TimelineAction clone(){
		TimelineAction retVal = null;
		try {
			retVal = (TimelineAction)super.clone();
		} catch(CloneNotSupportedException cnse) {
			//noinspection CallToPrintStackTrace
			cnse.printStackTrace();
		}
		return retVal;
	}
}
