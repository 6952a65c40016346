/*
 * Binds a fixed-wing pitch mode setting to two radio buttons, labelled normal and inverted, and
 * sends the user's choice back through the bound entry. update stores the entry and checks the
 * button that matches the model's pitch mode. It enables the buttons only when that mode is known.
 * A click sends LEFT or RIGHT as the raw value and disables both buttons until the next update.
 * mLastSelectedRadioButton is shared by update and the click handlers, so clicking the button that
 * is already selected sends nothing.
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
import com.renrinix.freeflight.settings.model.PitchModeSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Controller for the pitch mode chooser view.
 */

public class PitchModeViewHolder extends SettingsViewHolder<PitchModeSettingsEntry<FixedWingModel, LocalSettingsModel>> {

    // Update layout object
    public final TextView mSettingsNameTextView;
    public final RadioButton mLeftRadioButton;
    public final RadioButton mRightRadioButton;
    public final RadioGroup mRadioGroup;

    // Settings entry, containing the correct model to use to send value
    @Nullable
    private PitchModeSettingsEntry<FixedWingModel, LocalSettingsModel> mPitchModeSettingsEntry;

    /**
     * These constants serve as both button positions and raw pitch mode values. update compares
     * the model's pitch mode with them, and the handlers send them unchanged, so the left button
     * stands for 0 and the right for 1.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int UNKNOWN  = -1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LEFT, RIGHT, UNKNOWN})
    public @interface ModeSelected {
    }

    /**
     * Starts at -1, the same as UNKNOWN, so the first real choice is never filtered out as a
     * repeat.
     */
    private int mLastSelectedRadioButton = -1;

    public PitchModeViewHolder(@NonNull View itemView) {
        super(itemView);

        mSettingsNameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
        mLeftRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_left);
        mRightRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_right);
        mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);

        mLeftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value is sent only when this click leaves the button checked, the choice
                // differs from the last one and update has already supplied an entry. Tapping LEFT
                // again while LEFT is the last selection does nothing.
                if (mLeftRadioButton.isChecked() && (mLastSelectedRadioButton != LEFT) && mPitchModeSettingsEntry != null) {
                    // Disabling both buttons first blocks further clicks while the value is sent.
                    // Only update enables them again.
                    setEnableRadioButtons(false);
                    mPitchModeSettingsEntry.sendValue(LEFT);
                    mLastSelectedRadioButton = LEFT;
                }
            }
        });

        mRightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightRadioButton.isChecked() && (mLastSelectedRadioButton != RIGHT) && mPitchModeSettingsEntry != null) {
                    setEnableRadioButtons(false);
                    mPitchModeSettingsEntry.sendValue(RIGHT);
                    mLastSelectedRadioButton = RIGHT;
                }
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mLeftRadioButton);
        FontUtils.applyFont(context, mRightRadioButton);
    }

    @Override
    public void update(@NonNull PitchModeSettingsEntry<FixedWingModel, LocalSettingsModel> value) {
        mPitchModeSettingsEntry = value;
        int mode = value.getValue().getPitchMode();

        mSettingsNameTextView.setText(mPitchModeSettingsEntry.getName());
        mLeftRadioButton.setText(R.string.piloting_settings_pitch_mode_normal);
        mRightRadioButton.setText(R.string.piloting_settings_pitch_mode_inverted);

        // A mode other than 0 or 1 checks nothing, and both the group's previous check and
        // mLastSelectedRadioButton stay as they were.
        if (mode == LEFT) {
            mRadioGroup.check(R.id.radio_button_left);
            mLastSelectedRadioButton = LEFT;
        } else if (mode == RIGHT) {
            mRadioGroup.check(R.id.radio_button_right);
            mLastSelectedRadioButton = RIGHT;
        }
        // Only -1 disables the buttons. This call also re-enables the buttons after a click has
        // disabled them.
        setEnableRadioButtons(mode != UNKNOWN);
    }

    private void setEnableRadioButtons(boolean enable) {
        mLeftRadioButton.setEnabled(enable);
        mRightRadioButton.setEnabled(enable);
    }
}
