/*
 * Edits a timeline action parameter that takes several values at once, through a table row with a
 * title label and a multiple-choice control built from choiceList. initView builds the row and
 * must come before getView, refresh or getActionValue. setActionValue and setChoiceList only store
 * their arguments; refresh rebuilds the choices and checks the stored values. getActionValue reads
 * the checked elements back into values and wraps them in a string-array value.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionparameters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TableRow;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARMultipleChoice;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueStringArray;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;

import java.util.ArrayList;

public class ARTimelineActionMultipleChoiceParameter extends ARTimelineActionParameter {

    private static final String TAG = ARTimelineActionMultipleChoiceParameter.class.getSimpleName();

    private ParameterView view;
    private ArrayList<String> choiceList = new ArrayList<>();
    /**
     * Null until setActionValue or getActionValue sets it, and while null a refresh leaves every
     * choice unchecked.
     */
    private String[] values;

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

    public ArrayList<String> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList (ArrayList<String> choiceList) {
        this.choiceList = choiceList;
    }

    @Override
    public TimelineActionValue<String> getActionValue() {
        values = view.getValues();
        return new TimelineActionValueStringArray(values);
    }

    @Override
    public void setActionValue(TimelineActionValue<?> newValue)
    {
        // Only a TimelineActionValueStringArray is accepted; anything else fails the cast.
        this.values = ((TimelineActionValueStringArray) newValue).getValues();
    }

    public class ParameterView extends TableRow {

        private ARLabel titleLabel;
        private ARMultipleChoice valueMultipleChoice;

        public ParameterView(Context context) {
            super(context);
        }

        public String[] getValues ()
        {
            // Returns the checked elements' strings, which getActionValue stores as the new
            // values.
            return valueMultipleChoice.getCheckedElements();
        }

        private void init() {
            this.valueMultipleChoice = new ARMultipleChoice(getContext());
            this.titleLabel = new ARLabel(getContext());

            titleLabel.setLayoutParams(getDefaultTitleLayoutParams());
            valueMultipleChoice.setLayoutParams(getDefaultValueLayoutParams());
            titleLabel.setGravity(Gravity.CENTER_VERTICAL);

            this.refresh();

            this.addView(titleLabel);
            this.addView(valueMultipleChoice);
        }

        private void refresh() {
            this.titleLabel.setARTheme(getARTheme());
            this.titleLabel.setTextAndRefresh(getName());

            valueMultipleChoice.setARTheme(RoadPlanTheme.actionMultiChoiceTheme());
            // The choices are rebuilt from the current list on every refresh.
            valueMultipleChoice.removeAllViews();
            valueMultipleChoice.addElements(getChoiceList());
            // Stored values are applied only when there are choices to check and values have been
            // set.
            if (getChoiceList().size() > 0 && values != null) {
                valueMultipleChoice.checkElements(values);
            }
        }
    }
}
