/*
 * Binds a two-choice row to the fixed-wing circling direction: the left button is labeled
 * clockwise and stands for LEFT (0), and the right is labeled counter-clockwise and stands for
 * RIGHT (1). update reads the direction from the entry's value, checks the matching button, and
 * enables both buttons unless the direction is -1. A user click on the other side disables both
 * buttons and sends that side's constant through the entry. The buttons come back only with the
 * next update, and mLastSelectedRadioButton, shared by update and the listeners, stops a second
 * click on the current side from resending.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.settings.model.CirclingDirectionToggleSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CirclingDirectionViewHolder extends SettingsViewHolder<CirclingDirectionToggleSettingsEntry<FixedWingModel, LocalSettingsModel>> {

    public static final int UNKNOWN = -1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public final TextView mSettingsNameTextView;
    public final RadioButton mLeftRadioButton;
    public final RadioButton mRightRadioButton;
    public final RadioGroup mRadioGroup;
    /**
     * Entry from the latest update; it is null before that, and clicks then send nothing.
     */
    private @Nullable CirclingDirectionToggleSettingsEntry<FixedWingModel, LocalSettingsModel> mDirectionToggleSettingsEntry;
    /**
     * Last side shown or sent, always one of the three constants above.
     */
    private int mLastSelectedRadioButton = UNKNOWN;

    public CirclingDirectionViewHolder(@NonNull final View itemView) {
        super(itemView);
        this.mSettingsNameTextView = ((TextView) itemView.findViewById(R.id.text_view_name));

        this.mLeftRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_left);
        this.mRightRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_right);
        this.mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
        this.mLeftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a checked radio button keeps it checked, so the last-side comparison is
                // what filters repeats. E.g. with direction 1 shown, tapping left gives isChecked
                // true and 0 != 1, so LEFT is sent.
                if (mLeftRadioButton.isChecked() && mLastSelectedRadioButton != LEFT) {
                    if (mDirectionToggleSettingsEntry != null) {
                        setEnableRadioButtons(false);
                        // The int sent is the same constant that update compares
                        // getCirclingDirection against, so the two must stay in step.
                        mDirectionToggleSettingsEntry.sendValue(LEFT);
                        mLastSelectedRadioButton = LEFT;
                    }
                }
            }
        });
        this.mRightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightRadioButton.isChecked()
                        && mLastSelectedRadioButton != RIGHT) {
                    if (mDirectionToggleSettingsEntry != null) {
                        setEnableRadioButtons(false);
                        mDirectionToggleSettingsEntry.sendValue(RIGHT);
                        mLastSelectedRadioButton = RIGHT;
                    }
                }
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, this.mSettingsNameTextView);
        FontUtils.applyFont(context, this.mLeftRadioButton);
        FontUtils.applyFont(context, this.mRightRadioButton);
    }

    @Override
    public void update(@NonNull CirclingDirectionToggleSettingsEntry<FixedWingModel, LocalSettingsModel> value) {
        mDirectionToggleSettingsEntry = value;
        int direction = value.getValue().getCirclingDirection();

        this.mSettingsNameTextView.setText(mDirectionToggleSettingsEntry.getName());
        // These labels are fixed resources here, unlike the boolean row, which takes its labels
        // from the entry.
        this.mLeftRadioButton.setText(R.string.piloting_settings_circling_direction_clockwise);
        this.mRightRadioButton.setText(R.string.piloting_settings_circling_direction_counter_clockwise);
        // A direction of -1 matches neither branch, so the previous check and
        // mLastSelectedRadioButton stay as they were while the buttons are disabled below.
        if (direction == LEFT) {
            this.mRadioGroup.check(R.id.radio_button_left);
            mLastSelectedRadioButton = LEFT;
        } else if (direction == RIGHT) {
            this.mRadioGroup.check(R.id.radio_button_right);
            mLastSelectedRadioButton = RIGHT;
        }
        // -1 equals UNKNOWN: with no known direction both buttons are disabled, and any other
        // value enables them.
        setEnableRadioButtons(direction != -1);
    }

    private void setEnableRadioButtons(boolean enable) {
        this.mLeftRadioButton.setEnabled(enable);
        this.mRightRadioButton.setEnabled(enable);
    }

    /**
     * Source-only IntDef for lint: ints annotated with it may be LEFT, RIGHT or UNKNOWN.
     */
    @IntDef({LEFT, RIGHT, UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DirectionSelected {
    }


}
