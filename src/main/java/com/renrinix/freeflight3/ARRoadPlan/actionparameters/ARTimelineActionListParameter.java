/*
 * Edits a pick-from-list timeline action parameter through a table row with a title label and a
 * drop-down list filled from valueList. initView builds the row and must come before getView,
 * refresh or getActionValue. setActionValue and setChoiceList only store their arguments, and
 * refresh rebuilds the drop-down and selects the stored value. getActionValue reads the selected
 * item's text back into value and wraps it as a string.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionparameters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TableRow;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARDropDownList;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueString;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;

import java.util.ArrayList;

public class ARTimelineActionListParameter extends ARTimelineActionParameter {

    private ParameterView view;
    private ArrayList<String> valueList = new ArrayList<>();
    private String value;

    @Override
    public TableRow getView()
    {
        return this.view;
    }

    @Override
    public void initView()
    {
        this.view = new ParameterView(ARApplication.getAppContext());
        this.view.init();
    }

    @Override
    public void refresh()
    {
        this.view.refresh();
    }

    /**
     * Exposes valueList under the choice-list name used by the other parameter types.
     */
    public ArrayList<String> getChoiceList() {
        return valueList;
    }

    public void setChoiceList (ArrayList<String> valueList) {
        this.valueList = valueList;
    }

    @Override
    public TimelineActionValue<?> getActionValue() {
        value = view.getValue();
        return new TimelineActionValueString(this.value);
    }

    @Override
    public void setActionValue(TimelineActionValue<?> newValue) {
        // Only a TimelineActionValueString is accepted; anything else fails the cast.
        value = ((TimelineActionValueString) newValue).getValue();
    }

    public class ParameterView extends TableRow {

        private ARLabel titleLabel;
        private ARDropDownList valueDropDownList;

        public ParameterView(Context context) {
            super(context);
        }

        public String getValue ()
        {
            // The selected item is turned into text with toString, so the list's entries come back
            // as the strings they were built from.
            return valueDropDownList.getSelectedItem().toString();
        }

        private void init() {
            this.valueDropDownList = new ARDropDownList(getContext());
            this.titleLabel = new ARLabel(getContext());

            titleLabel.setLayoutParams(getDefaultTitleLayoutParams());
            valueDropDownList.setLayoutParams(getDefaultValueLayoutParams());
            titleLabel.setGravity(Gravity.CENTER_VERTICAL);

            this.refresh();

            this.addView(titleLabel);
            this.addView(valueDropDownList);
        }

        private void refresh() {
            this.titleLabel.setARTheme(getARTheme());
            this.titleLabel.setTextAndRefresh(getName());

            // The adapter is rebuilt from the current list on each refresh, then the stored value
            // is selected again.
            valueDropDownList.setDefaultAdapter(getChoiceList());
            valueDropDownList.setARTheme(RoadPlanTheme.actionDropDownListTheme());
            // Selection is by index: with entries low, mid and high and value high, item 2 is
            // selected; a value not in the list gives -1.
            valueDropDownList.setSelection(getChoiceList().indexOf(value));
        }
    }
}
