/*
 * Binds a joystick settings entry to a row with three controller types as radio buttons, a
 * left-hand checkbox, a preview image and two jog description labels; the camera settings section
 * is hidden. update keeps a reference to the entry's JoystickState and sets the checked button,
 * image and descriptions from its controller type and handedness. Clicks on the buttons and the
 * checkbox write straight into that same state object. The image and descriptions change only when
 * update runs again.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.preference.JoystickState;
import com.renrinix.freeflight.piloting.ui.quadcopter.QuadcopterJoystickHandler;
import com.renrinix.freeflight.settings.model.JoystickSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class BebopJoystickSettingsViewHolder extends SettingsViewHolder<JoystickSettingsEntry<DroneModel, LocalSettingsModel>> {

    private final TextView mSettingsNameTextView;

    private final LinearLayout mLinearLayoutCameraSettings;

    private final TextView mTextViewLeftJogDescription;

    private final TextView mTextViewRightJogDescription;

    private final TextView mTextViewGyroscopeDescription;

    private final RadioButton mLeftRadioButton;

    private final RadioButton mCenterRadioButton;

    private final RadioButton mRightRadioButton;

    private final RadioGroup mRadioGroup;

    private final CheckBox mCheckbox;

    private final ImageView mImageView;

    /**
     * Null until the first update, so clicks made before then are ignored.
     */
    @Nullable
    private JoystickState mJoystickState;

    public BebopJoystickSettingsViewHolder(@NonNull final View v) {
        super(v);
        mSettingsNameTextView = (TextView) v.findViewById(R.id.text_view_name);
        mLinearLayoutCameraSettings = (LinearLayout) v.findViewById(R.id.layout_camera_settings);
        mTextViewLeftJogDescription = (TextView) v.findViewById(R.id.text_jog_left_description);
        mTextViewRightJogDescription = (TextView) v.findViewById(R.id.text_jog_right_description);
        mTextViewGyroscopeDescription = (TextView) v.findViewById(R.id.text_gyroscope_description_jog);
        mLeftRadioButton = (RadioButton) v.findViewById(R.id.radio_button_left);
        mCenterRadioButton = (RadioButton) v.findViewById(R.id.radio_button_center);
        mRightRadioButton = (RadioButton) v.findViewById(R.id.radio_button_right);
        mRadioGroup = (RadioGroup) v.findViewById(R.id.radio_group);
        mCheckbox = (CheckBox) v.findViewById(R.id.checkbox);
        mImageView = (ImageView) v.findViewById(R.id.image_jog);
        // The camera settings section is always hidden in this holder.
        mLinearLayoutCameraSettings.setVisibility(View.GONE);

        final Resources resources = v.getResources();

        // API 23 and above resolve the checkbox colours against the item's theme; older versions
        // use the deprecated overload, which takes no theme.
        final ColorStateList colorStateList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorStateList = resources.getColorStateList(R.color.color_checkbox_selector, itemView.getContext().getTheme());
        } else {
            //noinspection deprecation
            colorStateList = resources.getColorStateList(R.color.color_checkbox_selector);
        }

        // The labels fix the left-to-right order as normal, ace, joypad; update maps controller
        // types back onto these same buttons.
        mLeftRadioButton.setText(R.string.piloting_settings_piloting_type_normal);
        mCenterRadioButton.setText(R.string.piloting_settings_piloting_type_ace);
        mRightRadioButton.setText(R.string.piloting_settings_piloting_type_joypad);
        mCheckbox.setBackgroundResource(R.drawable.left_hand_selector);

        // Controller types: 0 = ace, 1 = normal, 2 = joypad
        mLeftRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The isChecked check means a click writes a controller type only when it leaves
                // this button checked.
                if (mLeftRadioButton.isChecked() && mJoystickState != null) {
                    mJoystickState.setControllerType(QuadcopterJoystickHandler.CONTROLLER_TYPE_NORMAL);
                }
            }
        });
        mCenterRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mCenterRadioButton.isChecked() && mJoystickState != null) {
                    mJoystickState.setControllerType(QuadcopterJoystickHandler.CONTROLLER_TYPE_ACE);
                }
            }
        });
        mRightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mRightRadioButton.isChecked() && mJoystickState != null) {
                    mJoystickState.setControllerType(QuadcopterJoystickHandler.CONTROLLER_TYPE_JOYPAD);
                }
            }
        });

        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mJoystickState != null) {
                    // The checkbox's new checked state becomes the left-handed flag as is.
                    mJoystickState.setLeftHanded(mCheckbox.isChecked());
                }
            }
        });

        // Tints the checkbox with the theme-resolved colour list built above.
        ThemeTintDrawable.tintButtonWithStateList(mCheckbox, colorStateList);

        final Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mLeftRadioButton);
        FontUtils.applyFont(context, mCenterRadioButton);
        FontUtils.applyFont(context, mRightRadioButton);
    }

    @Override
    public void update(@NonNull final JoystickSettingsEntry<DroneModel, LocalSettingsModel> value) {

        mJoystickState = value.getValue();
        // Handedness picks both the inverted image variant and which jog label gets which
        // description below.
        final boolean isLeftHanded = mJoystickState.isLeftHanded();

        mSettingsNameTextView.setText(value.getName());

        mCheckbox.setChecked(isLeftHanded);

        final int controllerType = mJoystickState.getControllerType();

        // The left button is re-enabled on every update; nothing in this class disables it.
        mLeftRadioButton.setEnabled(true);

        // Ace and normal are matched explicitly; any other controller type, joypad included, falls
        // to the default branch and shows the joypad layout.
        switch (controllerType) {
            case QuadcopterJoystickHandler.CONTROLLER_TYPE_ACE:
                mRadioGroup.check(R.id.radio_button_center);
                mImageView.setImageResource(isLeftHanded ? R.drawable.drone3_ace_inverted : R.drawable.drone3_ace);
                updateDescriptionsTextView(R.string.piloting_settings_jog_elevation_rotation, R.string.piloting_settings_jog_swipe, isLeftHanded);
                // The separate gyroscope label is shown only for the ace type.
                mTextViewGyroscopeDescription.setVisibility(View.VISIBLE);
                break;
            case QuadcopterJoystickHandler.CONTROLLER_TYPE_NORMAL:
                mRadioGroup.check(R.id.radio_button_left);
                mImageView.setImageResource(isLeftHanded ? R.drawable.drone3_normal_inverted : R.drawable.drone3_normal);
                // In normal mode the gyroscope text goes into the right jog label (the left one
                // when left-handed), while the standalone gyroscope label stays hidden.
                updateDescriptionsTextView(R.string.piloting_settings_jog_elevation_rotation, R.string.piloting_settings_gyroscope_description_jog_settings, isLeftHanded);
                mTextViewGyroscopeDescription.setVisibility(View.GONE);
                break;
            default:
                mRadioGroup.check(R.id.radio_button_right);
                mImageView.setImageResource(isLeftHanded ? R.drawable.drone3_joypad_inverted : R.drawable.drone3_joypad);
                updateDescriptionsTextView(R.string.piloting_settings_jog_elevation_rotation, R.string.piloting_settings_jog_directions, isLeftHanded);
                mTextViewGyroscopeDescription.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Right-handed, the left jog label gets the first text and the right one the second;
     * left-handed swaps them. Example: ace, right-handed, shows elevation/rotation on the left and
     * swipe on the right.
     */
    private void updateDescriptionsTextView(@StringRes int firstDescription, @StringRes int secondDescription, boolean isLeftHanded) {
        mTextViewRightJogDescription.setText(isLeftHanded ? firstDescription : secondDescription);
        mTextViewLeftJogDescription.setText(isLeftHanded ? secondDescription : firstDescription);
    }
}
