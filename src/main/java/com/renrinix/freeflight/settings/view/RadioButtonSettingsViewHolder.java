/*
 * Binds a choice between two or three options to a row of radio buttons. The entry supplies the
 * row's name, an optional description and each button's label and value. The same holder fits
 * layouts with or without a center button, checking both the center view and the entry's center
 * option for null wherever they are used. update stores the entry, fills the labels, checks the
 * button whose value matches the entry's value and enables the buttons from the entry's enabled
 * flag. A click sends that button's value, disables every button until the next update and records
 * the position, so a repeat click on the same button sends nothing.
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
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.RadioButtonSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Controller for the option chooser view. This view can be composed of two or three
 * radio buttons.
 */
public class RadioButtonSettingsViewHolder<T extends Model, U extends Model>
        extends SettingsViewHolder<RadioButtonSettingsEntry<T, U>> {

    // Update layout object
    @NonNull
    public final TextView mSettingsNameTextView;
    @NonNull
    public final RadioButton mLeftRadioButton;
    /**
     * Null when the inflated layout has no view with the center id. Every use checks for that.
     */
    @Nullable
    public final RadioButton mCenterRadioButton;
    @NonNull
    public final RadioButton mRightRadioButton;
    @NonNull
    public final RadioGroup mRadioGroup;
    @NonNull
    public final TextView mDescriptionTextView;

    // Settings entry, containing the correct model to use to send value
    @Nullable
    private RadioButtonSettingsEntry<T, U> mRadioButtonSettingsEntry;

    /**
     * These are button positions, not setting values. What gets sent is the value of the entry's
     * button at that position.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT  = 2;
    public static final int UNKNOWN  = -1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LEFT, CENTER,RIGHT, UNKNOWN})
    public @interface RadioButtonPosition {
    }

    /**
     * Starts at -1, the same as UNKNOWN. It keeps its last position when update finds no button
     * whose value matches.
     */
    private int mLastSelectedRadioButton = -1;

    public RadioButtonSettingsViewHolder(@NonNull View itemView) {
        super(itemView);

        mSettingsNameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
        mLeftRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_left);
        mCenterRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_center);
        mRightRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_right);

        mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.text_description);

        mLeftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when the click leaves the button checked, the position differs from
                // the last selection and an entry is bound.
                if (mLeftRadioButton.isChecked() && (mLastSelectedRadioButton != LEFT) && mRadioButtonSettingsEntry != null) {
                    // Disables every button before sending. Only update re-enables them, from the
                    // entry's enabled flag.
                    setEnableRadioButtons(false);
                    mRadioButtonSettingsEntry.sendValue(mRadioButtonSettingsEntry.getLeftButton().getValue());
                    mLastSelectedRadioButton = LEFT;
                }
            }
        });
        if (mCenterRadioButton != null) {
            mCenterRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The center click also needs the entry to define a center option. A center
                    // button with no option behind it sends nothing.
                    if (mCenterRadioButton.isChecked() && (mLastSelectedRadioButton != CENTER) && mRadioButtonSettingsEntry != null &&
                            mRadioButtonSettingsEntry.getCenterButton() != null) {
                        setEnableRadioButtons(false);
                        mRadioButtonSettingsEntry.sendValue(mRadioButtonSettingsEntry.getCenterButton().getValue());
                        mLastSelectedRadioButton = CENTER;
                    }
                }
            });
        }

        mRightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightRadioButton.isChecked() && (mLastSelectedRadioButton != RIGHT) && mRadioButtonSettingsEntry != null) {
                    setEnableRadioButtons(false);
                    mRadioButtonSettingsEntry.sendValue(mRadioButtonSettingsEntry.getRightButton().getValue());
                    mLastSelectedRadioButton = RIGHT;
                }
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mLeftRadioButton);
        FontUtils.applyFont(context, mRightRadioButton);
        FontUtils.applyFont(context, mDescriptionTextView);
        if (mCenterRadioButton != null) {
            FontUtils.applyFont(context, mCenterRadioButton);
        }
    }

    @Override
    public void update(@NonNull RadioButtonSettingsEntry<T, U> value) {
        mRadioButtonSettingsEntry = value;
        RadioButtonSettingsEntry.SettingsRadioButton left = mRadioButtonSettingsEntry.getLeftButton();
        RadioButtonSettingsEntry.SettingsRadioButton center = mRadioButtonSettingsEntry.getCenterButton();
        RadioButtonSettingsEntry.SettingsRadioButton right = mRadioButtonSettingsEntry.getRightButton();

        mSettingsNameTextView.setText(mRadioButtonSettingsEntry.getName());
        mLeftRadioButton.setText(left.getName());
        mRightRadioButton.setText(right.getName());
        if (mCenterRadioButton != null) {
            // With no center option, the center button keeps whatever label it already had.
            if (center != null) {
                mCenterRadioButton.setText(center.getName());
            }
        }
        // A null description hides the text view with GONE so it takes no space. Any non-null
        // description shows it.
        String description = mRadioButtonSettingsEntry.getDescription();
        if (description != null) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(description);
        } else {
            mDescriptionTextView.setVisibility(View.GONE);
        }
        int selectedValue = mRadioButtonSettingsEntry.getValue();
        // Left is tested before right, and right before center, so when two options share a value
        // the earlier one is checked; left 1 and right 1 checks left. A value that matches no
        // option checks nothing and keeps both the previous check and mLastSelectedRadioButton.
        if (selectedValue == left.getValue()) {
            mRadioGroup.check(R.id.radio_button_left);
            mLastSelectedRadioButton = LEFT;
        } else if (selectedValue == right.getValue()) {
            mRadioGroup.check(R.id.radio_button_right);
            mLastSelectedRadioButton = RIGHT;
        } else {
            if (center != null) {
                if (selectedValue == center.getValue()) {
                    mRadioGroup.check(R.id.radio_button_center);
                    mLastSelectedRadioButton = CENTER;
                }
            }
        }
        // Enabling follows the entry's own flag, not whether a button matched. This is the step
        // that undoes the disabling done by a click.
        setEnableRadioButtons(mRadioButtonSettingsEntry.isEnabled());
    }

    private void setEnableRadioButtons(boolean enable) {
        mLeftRadioButton.setEnabled(enable);
        mRightRadioButton.setEnabled(enable);
        if (mCenterRadioButton != null) {
            mCenterRadioButton.setEnabled(enable);
        }
    }
}
