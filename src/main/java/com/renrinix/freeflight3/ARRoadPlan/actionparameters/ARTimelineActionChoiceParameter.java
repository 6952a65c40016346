/*
 * Edits a one-of-several timeline action parameter through a table row with a title label and a
 * segmented control built from choiceList. initView builds the row and must come before getView,
 * refresh or getActionValue. setActionValue and setChoiceList only store their arguments; a later
 * refresh rebuilds the segments and checks the segment matching the stored value. getActionValue
 * reads the checked segment back into value and wraps it as a string.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionparameters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TableRow;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARSegmentedControl;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueString;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;

import java.util.ArrayList;

public class ARTimelineActionChoiceParameter extends ARTimelineActionParameter {

    private ParameterView view;
    /**
     * The getter and setter share this list by reference with the caller, so outside changes
     * appear on the next refresh.
     */
    private ArrayList<String> choiceList = new ArrayList<>();
    private String value;

    @Override
    public TableRow getView() {
        return this.view;
    }

    @Override
    public void initView() {
        this.view = new ParameterView(ARApplication.getAppContext());
        this.view.init();
    }

    @Override
    public void refresh() {
        this.view.refresh();
    }

    public ArrayList<String> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(ArrayList<String> choiceList) {
        this.choiceList = choiceList;
    }

    @Override
    public TimelineActionValue<String> getActionValue() {
        value = view.getValue();
        return new TimelineActionValueString(value);
    }

    @Override
    public void setActionValue(TimelineActionValue<?> newValue) {
        // Only a TimelineActionValueString is accepted; anything else fails the cast.
        this.value = ((TimelineActionValueString) newValue).getValue();
    }

    public class ParameterView extends TableRow {

        private ARLabel titleLabel;
        private ARSegmentedControl valueSegmentedControl;

        public ParameterView(Context context) {
            super(context);
        }

        public String getValue() {
            return valueSegmentedControl.getCheckedSegment();
        }

        private void init() {
            this.valueSegmentedControl = new ARSegmentedControl(getContext());
            this.titleLabel = new ARLabel(getContext());

            this.titleLabel.setLayoutParams(getDefaultTitleLayoutParams());
            this.valueSegmentedControl.setLayoutParams(getDefaultValueLayoutParams());
            // Left and bottom padding use the same dimension, while top and right stay zero.
            this.valueSegmentedControl.setPadding(getResources().getDimensionPixelOffset(R.dimen.artimeline_action_choice_padding), 0, 0, getResources().getDimensionPixelOffset(R.dimen.artimeline_action_choice_padding));
            this.titleLabel.setGravity(Gravity.CENTER_VERTICAL);

            this.refresh();

            this.addView(titleLabel);
            this.addView(valueSegmentedControl);
        }

        private void refresh() {
            // The title takes this parameter's theme, while the control always takes the fixed
            // multi-choice theme.
            this.titleLabel.setARTheme(getARTheme());
            this.titleLabel.setTextAndRefresh(getName());

            this.valueSegmentedControl.setSegments(getChoiceList());
            this.valueSegmentedControl.setARTheme(RoadPlanTheme.actionMultiChoiceTheme());
            // The stored value is checked by its index: with choices red, green and blue and value
            // green, segment 1 is checked; a value not in the list gives -1, which is passed on as
            // is.
            if (getChoiceList().size() > 0) {
                this.valueSegmentedControl.checkSegment(getChoiceList().indexOf(value));
            }
        }
    }
}
