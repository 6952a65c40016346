/*
 * Binds a two-state settings row made of a name, two radio buttons and an optional description.
 * update checks the button matching the entry's boolean toggle state and records it in
 * mLastSelectedRadioButton. It then picks the description text and enables the buttons only when
 * the entry is editable and its setting is enabled. A click that moves the selection disables both
 * buttons and sends false for left or true for right to the entry. The buttons stay disabled until
 * a later update call, so this row cannot send another value before then.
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
import com.renrinix.freeflight.settings.model.ToggleStateSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToggleStateLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<ToggleStateSettingsEntry<T, U>> {

    @IntDef({UNKNOWN, LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessorySelected {}
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int UNKNOWN = -1;

    @NonNull
    public final TextView mSettingsNameTextView;
    @NonNull
    public final RadioButton mLeftRadioButton;
    @NonNull
    public final RadioButton mRightRadioButton;
    @NonNull
    public final RadioGroup mRadioGroup;
    @NonNull
    public final TextView mDescriptionTextView;

    /**
     * Clicks and update both write this field. Clicks compare against it, so tapping the button
     * that is already recorded sends nothing.
     */
    @AccessorySelected
    private int mLastSelectedRadioButton = UNKNOWN;

    @Nullable
    private ToggleStateSettingsEntry<T, U> mToggleSettingsEntry;

    public ToggleStateLayoutViewHolder(@NonNull View itemView) {
        super(itemView);

        mSettingsNameTextView = itemView.findViewById(R.id.text_view_name);
        mLeftRadioButton = itemView.findViewById(R.id.radio_button_left);
        mRightRadioButton = itemView.findViewById(R.id.radio_button_right);
        mRadioGroup = itemView.findViewById(R.id.radio_group);
        mDescriptionTextView = itemView.findViewById(R.id.text_description);

        mLeftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener acts only when the left button ends up checked, the recorded
                // selection was not already LEFT, and an entry is bound.
                if (mLeftRadioButton.isChecked() &&
                    mLastSelectedRadioButton != LEFT && mToggleSettingsEntry != null) {

                    // Both buttons are disabled before the value is sent, and only update
                    // re-enables them.
                    setEnableRadioButtons(false);
                    mToggleSettingsEntry.sendValue(false);
                    // The selection is recorded after sending, so an immediate second tap on left
                    // does nothing.
                    mLastSelectedRadioButton = LEFT;
                }
            }
        });

        mRightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightRadioButton.isChecked() &&
                    mLastSelectedRadioButton != RIGHT && mToggleSettingsEntry != null) {

                    setEnableRadioButtons(false);
                    mToggleSettingsEntry.sendValue(true);
                    mLastSelectedRadioButton = RIGHT;
                }
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mLeftRadioButton);
        FontUtils.applyFont(context, mRightRadioButton);
        FontUtils.applyFont(context, mDescriptionTextView);
    }

    @Override
    public void update(@NonNull ToggleStateSettingsEntry<T, U> item) {
        mToggleSettingsEntry = item;

        mSettingsNameTextView.setText(mToggleSettingsEntry.getName());
        mRightRadioButton.setText(mToggleSettingsEntry.getRightStateName());
        mLeftRadioButton.setText(mToggleSettingsEntry.getLeftStateName());

        // textRight stays null in the left state, so that state always falls through to the
        // general description.
        String textRight = null;
        if (item.getValue().getToggleState()) {
            mRadioGroup.check(R.id.radio_button_right);
            mLastSelectedRadioButton = RIGHT;

            // For example, in the right state an alternate description is shown when present, and
            // when it is null the general description is used instead.
            textRight = mToggleSettingsEntry.getAlternateRightDescription();
        } else {
            mRadioGroup.check(R.id.radio_button_left);
            mLastSelectedRadioButton = LEFT;
        }

        if (textRight == null) {
            textRight = mToggleSettingsEntry.getDescription();
        }

        // When both texts are null the description view is set to GONE, so it takes no space in
        // the row.
        if (textRight != null) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(textRight);
        } else {
            mDescriptionTextView.setVisibility(View.GONE);
        }

        // Both conditions must hold. This line is also the only place that re-enables the buttons
        // after a click has disabled them.
        setEnableRadioButtons(item.isEditable() && item.getValue().isSettingEnabled());
    }

    private void setEnableRadioButtons(boolean isEnable) {
        mLeftRadioButton.setEnabled(isEnable);
        mRightRadioButton.setEnabled(isEnable);
    }
}
