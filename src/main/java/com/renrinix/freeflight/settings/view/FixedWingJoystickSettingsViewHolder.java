/*
 * Binds the fixed-wing joystick row, where three radio buttons pick the controller type (normal,
 * ace, joypad) and a checkbox sets left-handed mode. Unlike the two-choice rows, clicks write
 * straight into the JoystickState taken from the entry's value through its setters instead of
 * calling sendValue, and no button is ever disabled. update re-reads that state on each bind, sets
 * the checkbox and checks the button for the stored type. The constructor also fixes the labels,
 * tints the checkbox with a color state list picked per API level, and applies the app font.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.preference.JoystickState;
import com.renrinix.freeflight.piloting.ui.fixedwing.FixedWingJoystickHandler;
import com.renrinix.freeflight.settings.model.JoystickSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class FixedWingJoystickSettingsViewHolder
        extends SettingsViewHolder<JoystickSettingsEntry<FixedWingModel, LocalSettingsModel>> {

    public final TextView mSettingsNameTextView;
    public final RadioButton mLeftRadioButton;
    public final RadioButton mCenterRadioButton;
    public final RadioButton mRightRadioButton;
    public final RadioGroup mRadioGroup;
    public final CheckBox mCheckbox;
    /**
     * State object from the latest update, changed in place by the listeners; it is null until the
     * first bind, and clicks then change nothing.
     */
    private @Nullable JoystickState mJoystickState;

    public FixedWingJoystickSettingsViewHolder(View itemView) {
        super(itemView);
        this.mSettingsNameTextView = ((TextView) itemView.findViewById(R.id.text_view_name));

        this.mLeftRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_left);
        this.mCenterRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_center);
        this.mRightRadioButton = (RadioButton) itemView.findViewById(R.id.radio_button_right);
        this.mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
        mCheckbox = ((CheckBox) itemView.findViewById(R.id.checkbox));

        Resources resources = itemView.getResources();
        ColorStateList colorStateList;
        // From API 23 the theme-aware overload resolves theme attributes used in the selector;
        // older versions only offer the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorStateList = resources.getColorStateList(R.color.color_checkbox_selector, itemView.getContext()
                    .getTheme());
        } else {
            colorStateList = resources.getColorStateList(R.color.color_checkbox_selector);
        }

        this.mLeftRadioButton.setText(R.string.piloting_settings_piloting_type_normal);
        this.mCenterRadioButton.setText(R.string.piloting_settings_piloting_type_ace);
        this.mRightRadioButton.setText(R.string.piloting_settings_piloting_type_joypad);

        this.mCheckbox.setBackgroundResource(R.drawable.left_hand_selector);
        // Controller types: 1 = normal (left), 0 = ace (center), 2 = joypad (right)
        this.mLeftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click that leaves the button checked writes the type. There is no
                // last-side guard here, so clicking the checked button again writes the same type
                // again.
                if (mLeftRadioButton.isChecked()) {
                    if (mJoystickState != null) {
                        mJoystickState.setControllerType(FixedWingJoystickHandler.CONTROLLER_TYPE_NORMAL);
                    }
                }
            }
        });
        this.mCenterRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCenterRadioButton.isChecked()) {
                    if (mJoystickState != null) {
                        mJoystickState.setControllerType(FixedWingJoystickHandler.CONTROLLER_TYPE_ACE);
                    }
                }
            }
        });
        this.mRightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightRadioButton.isChecked()) {
                    if (mJoystickState != null) {
                        mJoystickState.setControllerType(FixedWingJoystickHandler.CONTROLLER_TYPE_JOYPAD);
                    }
                }
            }
        });

        this.mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJoystickState != null) {
                    // The click has already toggled the checkbox, so reading isChecked here stores
                    // the new state.
                    mJoystickState.setLeftHanded(mCheckbox.isChecked());
                }
            }
        });

        // Applies the color state list fetched above to the checkbox.
        ThemeTintDrawable.tintButtonWithStateList(this.mCheckbox, colorStateList);
        Context context = itemView.getContext();

        FontUtils.applyFont(context, this.mSettingsNameTextView);
        FontUtils.applyFont(context, this.mLeftRadioButton);
        FontUtils.applyFont(context, this.mCenterRadioButton);
        FontUtils.applyFont(context, this.mRightRadioButton);
    }

    @Override
    public void update(@NonNull JoystickSettingsEntry<FixedWingModel, LocalSettingsModel> value) {
        mJoystickState = value.getValue();
        this.mSettingsNameTextView.setText(value.getName());
        // setChecked and RadioGroup.check do not fire click listeners, so showing the state does
        // not write it back.
        this.mCheckbox.setChecked(mJoystickState.isLeftHanded());

        int controllerType = mJoystickState.getControllerType();
        // Any value matching neither normal nor ace falls to default and shows joypad; e.g. a
        // stored type of 7 checks the right button.
        switch (controllerType) {
            case FixedWingJoystickHandler.CONTROLLER_TYPE_NORMAL:
                this.mRadioGroup.check(R.id.radio_button_left);
                break;
            case FixedWingJoystickHandler.CONTROLLER_TYPE_ACE:
                this.mRadioGroup.check(R.id.radio_button_center);
                break;
            case FixedWingJoystickHandler.CONTROLLER_TYPE_JOYPAD:
            default:
                this.mRadioGroup.check(R.id.radio_button_right);
                break;
        }
    }

}
