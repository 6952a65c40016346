/*
 * Edits a yes/no timeline action parameter through a table row holding a title label and an on/off
 * switch. initView must run before getView, refresh or getActionValue, since it builds the row
 * those methods use. The stored booleanValue reaches the switch only when the row is built or
 * refreshed; setActionValue and setBooleanValue change the field alone. getActionValue copies the
 * switch state back into the field before wrapping it.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionparameters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TableRow;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARSwitch;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueBoolean;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;

public class ARTimelineActionBooleanParameter extends ARTimelineActionParameter {

    private ParameterView view;
    private boolean booleanValue;

    @Override
    public TableRow getView()
    {
        return this.view;
    }

    @Override
    public void initView()
    {
        // The theme is set before the row is built because the refresh inside init reads
        // getARTheme.
        setARTheme(RoadPlanTheme.actionSwitchTheme());
        view = new ParameterView(ARApplication.getAppContext());
        view.init();
    }

    @Override
    public void refresh()
    {
        view.refresh();
    }

    public boolean getBooleanValue()
    {
        return booleanValue;
    }

    public void setBooleanValue(boolean value)
    {
        this.booleanValue = value;
    }

    @Override
    public TimelineActionValue<Boolean> getActionValue()
    {
        // The switch, not the stored field, is the source of the returned value, so a value set
        // without a refresh is overwritten here.
        booleanValue = view.getValue();
        return new TimelineActionValueBoolean(booleanValue);
    }

    @Override
    public void setActionValue(TimelineActionValue<?> newValue)
    {
        // Any value other than a TimelineActionValueBoolean fails the cast with a
        // ClassCastException; the switch keeps its state until refresh.
        this.booleanValue = (boolean) ((TimelineActionValueBoolean) newValue).getValue();
    }

    public class ParameterView extends TableRow {

        private ARLabel titleLabel;
        private ARSwitch valueSwitch;

        public ParameterView(Context context) {
            super(context);
        }

        private void init() {
            this.valueSwitch = new ARSwitch(getContext());
            this.titleLabel = new ARLabel(getContext());

            // Runs before the views are added, loading title, theme and the stored boolean into
            // the new controls.
            this.refresh();

            titleLabel.setLayoutParams(getDefaultTitleLayoutParams());
            valueSwitch.setLayoutParams(getDefaultValueLayoutParams());

            // Off and on captions come from string resources.
            valueSwitch.setTextOff(ARApplication.getAppContext().getResources().getString(R.string.RO008002));
            valueSwitch.setTextOn(ARApplication.getAppContext().getResources().getString(R.string.RO008001));
            titleLabel.setGravity(Gravity.CENTER_VERTICAL);

            this.addView(titleLabel);
            this.addView(valueSwitch);
        }

        private void refresh ()
        {
            titleLabel.setARTheme(getARTheme());
            titleLabel.setTextAndRefresh(getName());

            valueSwitch.setARTheme(getARTheme());
            valueSwitch.setChecked(getBooleanValue());
        }

        public boolean getValue() {
            return valueSwitch.isChecked();
        }
    }
}
