/*
 * Binds one two-choice settings row to a boolean entry, where the left radio button stands for
 * false and the right for true. update copies the entry's name, both state labels and current
 * value into the views, then re-enables the buttons. A user click on the other side disables both
 * buttons and hands the new value to the entry's sendValue. The buttons stay disabled until update
 * is called again, and mLastSelectedRadioButton, shared by update and both listeners, stops a
 * repeat click on the chosen side from sending anything.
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
import com.renrinix.freeflight.settings.model.BooleanSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BooleanSettingsViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<BooleanSettingsEntry<T, U>> {

    public static final int UNKNOWN = -1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Entry bound by the latest update; it is null until then, so clicks before the first bind
     * send nothing.
     */
    private @Nullable BooleanSettingsEntry<T, U> mBooleanSettingsEntry;

    /**
     * Source-retained IntDef: lint limits ints annotated with it to LEFT, RIGHT or UNKNOWN, and
     * nothing of it is kept at runtime.
     */
    @IntDef({LEFT, RIGHT, UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessorySelected {
    }


    public final TextView mSettingsNameTextView;
    public final RadioButton mLeftRadioButton;
    public final RadioButton mRightRadioButton;
    public final RadioGroup mRadioGroup;
    /**
     * Side last shown or sent; it starts as UNKNOWN so that the first click on either side passes
     * the guard.
     */
    private int mLastSelectedRadioButton = UNKNOWN;

    public BooleanSettingsViewHolder(@NonNull final View itemView) {
        super(itemView);
        this.mSettingsNameTextView = ((TextView) itemView.findViewById(R.id.text_view_name));

        this.mLeftRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_left);
        this.mRightRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_right);
        this.mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
        this.mLeftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an already checked radio button leaves it checked, so isChecked alone
                // cannot tell a change; comparing with the last side can. E.g. with true shown
                // (RIGHT), tapping left gives LEFT != RIGHT, so false is sent once.
                if (mLeftRadioButton.isChecked() && mLastSelectedRadioButton != LEFT) {
                    if (mBooleanSettingsEntry != null) {
                        setEnableRadioButtons(false);
                        mBooleanSettingsEntry.sendValue(false);
                        // Recorded only after a send, inside the null check, so an unbound click
                        // does not move the guard.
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
                    if (mBooleanSettingsEntry != null) {
                        setEnableRadioButtons(false);
                        mBooleanSettingsEntry.sendValue(true);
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
    public void update(@NonNull BooleanSettingsEntry<T, U> value) {
        mBooleanSettingsEntry = value;
        this.mSettingsNameTextView.setText(mBooleanSettingsEntry.getName());
        this.mRightRadioButton.setText(mBooleanSettingsEntry.getRightStateName());
        this.mLeftRadioButton.setText(mBooleanSettingsEntry.getLeftStateName());
        // RadioGroup.check does not fire the buttons' click listeners, so showing the value here
        // sends nothing back.
        if (value.getValue()) {
            this.mRadioGroup.check(R.id.radio_button_right);
            mLastSelectedRadioButton = RIGHT;
        } else {
            this.mRadioGroup.check(R.id.radio_button_left);
            mLastSelectedRadioButton = LEFT;
        }
        // Undoes the disable made by a click listener.
        setEnableRadioButtons(true);
    }

    private void setEnableRadioButtons(boolean enable) {
        this.mLeftRadioButton.setEnabled(enable);
        this.mRightRadioButton.setEnabled(enable);
    }
}
