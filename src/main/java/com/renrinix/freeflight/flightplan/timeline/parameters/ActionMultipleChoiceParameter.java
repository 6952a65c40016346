/*
 * Shows a string parameter as a row of toggle-style radio buttons, one per choice, and writes the
 * chosen label back into the parameter. The view gives each button an id equal to its index in
 * mChoices, so the group's checked id doubles as an index into that array. mSelectedIndex is
 * shared between the outer parameter and the view: the checked-change listener and updateValue
 * write it, and refresh re-checks it after rebuilding the buttons. The stored value changes only
 * when updateValue copies the checked choice across.
 */
package com.renrinix.freeflight.flightplan.timeline.parameters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.FontUtils;

public class ActionMultipleChoiceParameter extends ActionParameter<String> {

    /**
     * Index into mChoices of the checked button; it starts at 0, so the first choice is checked
     * until the user or updateValue changes it.
     */
    private int mSelectedIndex = 0;
    @NonNull
    private final String[] mChoices;

    public ActionMultipleChoiceParameter(@NonNull final String name, @NonNull final String[] choices, final String selectedValue) {
        super(name, selectedValue);
        this.mChoices = choices;
    }

    @Override
    @NonNull
    public ActionParameter.ParameterView createTableRow() {
        // Built with the application context rather than an activity context.
        return new ParameterView(MainApplication.getAppContext());
    }

    private class ParameterView extends ActionParameter.ParameterView {

        private final int mRadioButtonWidth;
        @NonNull
        private final RadioGroup mRadioGroup;

        public ParameterView(final Context context) {
            super(context);

            // Used as the base width of each button; the weight set in refresh then shares out the
            // leftover space.
            mRadioButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_multi_choice_radio_width);
            mRadioGroup = new RadioGroup(context);
            mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
            mRadioGroup.setGravity(Gravity.CENTER);

            final TableRow.LayoutParams layoutParams = getDefaultValueLayoutParams();
            // Widening the group to fill the row gives the weighted buttons room to spread.
            layoutParams.width = TableRow.LayoutParams.MATCH_PARENT;
            mRadioGroup.setLayoutParams(layoutParams);
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    // The listener stores the index at once, so later refreshes keep what the user
                    // tapped even before updateValue runs.
                    mSelectedIndex = checkedId;
                }

            });
            // Buttons must exist before the group is added to the row; refresh builds them here.
            refresh();
            addView(mRadioGroup);
        }

        @Override
        public void refresh() {
            // Rebuilds every button from scratch, so refresh can be called again without creating
            // duplicates.
            mRadioGroup.removeAllViews();
            final LinearLayout.LayoutParams radioBtnLayoutParams = new LinearLayout.LayoutParams(mRadioButtonWidth, TableRow.LayoutParams.MATCH_PARENT);
            // Weight 1 splits the row evenly between the buttons.
            radioBtnLayoutParams.weight = 1.f;
            int index = 0;
            final int len = mChoices.length;
            final Context context = getContext();
            for (final String choice : mChoices) {
                final RadioButton radioButton = new RadioButton(context);
                FontUtils.applyFont(context, radioButton);
                radioButton.setText(choice);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                // A transparent button drawable hides the radio circle, so only the background
                // selector shows which choice is checked.
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setLayoutParams(radioBtnLayoutParams);
                // The first button gets the left-edge background, the last the right-edge one, and
                // the rest the middle one; with three choices that is left, center, right. With
                // one choice, index 0 is also the last, and the left style wins.
                if (index == 0) {
                    radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.radio_button_left_selector));
                } else if (index == len - 1) {
                    radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.radio_button_right_selector));
                } else {
                    radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.radio_button_center_selector));
                }
                // The id matches the array index, which onCheckedChanged and updateValue rely on.
                radioButton.setId(index);
                radioButton.setChecked(choice.equals(getValue()));
                mRadioGroup.addView(radioButton);
                index++;
            }
            // Runs after every button is added, so mSelectedIndex, not the per-button setChecked
            // above, decides which button ends up checked.
            mRadioGroup.check(mSelectedIndex);

        }

        @Override
        public void updateValue() {
            // The checked id is also the array index, so it picks the matching label.
            mSelectedIndex = mRadioGroup.getCheckedRadioButtonId();
            setValue(mChoices[mSelectedIndex]);
        }

        @Override
        public void applyTheme(@NonNull final ProductColor productColor) {
            final int count = mRadioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = mRadioGroup.getChildAt(i);
                // Only RadioButton children are themed.
                if (view instanceof RadioButton) {
                    productColor.apply(view);
                }
            }
        }
    }
}
