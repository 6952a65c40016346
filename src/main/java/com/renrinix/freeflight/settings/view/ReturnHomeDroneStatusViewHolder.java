/*
 * Shows a read-only three-way choice for the return-home target in a settings list row. The
 * constructor finds the name label, three radio buttons and their group, makes the buttons
 * unclickable and applies the app font. update then labels the buttons from fixed string
 * resources, checks the button matching the entry's integer value and enables the buttons only
 * when that value is known. No listener in this class sends a choice back, so the row only
 * reflects the entry's value.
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
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.settings.model.ReturnHomeDroneStatusSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReturnHomeDroneStatusViewHolder extends SettingsViewHolder<ReturnHomeDroneStatusSettingsEntry<DroneModel, LocalSettingsModel>> {

    /**
     * Lint uses this annotation to check that an int holding a selection is one of the four
     * constants below, and SOURCE retention drops it from the compiled class.
     */
    @IntDef({UNKNOWN, LEFT, CENTER, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DirectionSelected {}
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    /**
     * update compares the entry's value with these constants directly, so values 0, 1 and 2 pick
     * the left, center and right buttons, and -1 means no button.
     */
    public static final int UNKNOWN = -1;

    @DirectionSelected
    private int mLastSelectedRadioButton = UNKNOWN;

    @Nullable
    private ReturnHomeDroneStatusSettingsEntry<DroneModel, LocalSettingsModel> mReturnHomeDroneStatusSettingsEntry;

    public final TextView mSettingsNameTextView;
    public final RadioButton mLeftRadioButton;
    public final RadioButton mCenterRadioButton;
    public final RadioButton mRightRadioButton;
    public final RadioGroup mRadioGroup;

    public ReturnHomeDroneStatusViewHolder(@NonNull View itemView) {
        super(itemView);
        mSettingsNameTextView = itemView.findViewById(R.id.text_view_name);
        mLeftRadioButton = itemView.findViewById(R.id.radio_button_left);
        mCenterRadioButton = itemView.findViewById(R.id.radio_button_center);
        mRightRadioButton = itemView.findViewById(R.id.radio_button_right);
        mRadioGroup = itemView.findViewById(R.id.radio_group);

        // Because the buttons are unclickable, a tap does not change which one is checked, and the
        // row only displays the entry's state.
        mLeftRadioButton.setClickable(false);
        mCenterRadioButton.setClickable(false);
        mRightRadioButton.setClickable(false);

        Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mLeftRadioButton);
        FontUtils.applyFont(context, mRightRadioButton);
    }

    @Override
    public void update(@NonNull ReturnHomeDroneStatusSettingsEntry<DroneModel, LocalSettingsModel> item) {
        mReturnHomeDroneStatusSettingsEntry = item;
        // The value is read once and drives both the checked button and the enabled state below.
        int value = mReturnHomeDroneStatusSettingsEntry.getValue();

        mSettingsNameTextView.setText(mReturnHomeDroneStatusSettingsEntry.getName());
        mLeftRadioButton.setText(R.string.piloting_settings_return_home_take_off_position);
        mCenterRadioButton.setText(R.string.piloting_settings_return_home_pilot_position);
        mRightRadioButton.setText(R.string.piloting_settings_return_home_first_fix);

        // For example, a value of 1 checks the center button and records CENTER. A value that
        // matches none of the three branches leaves the group's previous check in place, which
        // matters when a RecyclerView reuses the holder for another row.
        if (value == LEFT) {
            mRadioGroup.check(R.id.radio_button_left);
            mLastSelectedRadioButton = LEFT;
        } else if (value == CENTER) {
            mRadioGroup.check(R.id.radio_button_center);
            mLastSelectedRadioButton = CENTER;
        } else if (value == RIGHT) {
            mRadioGroup.check(R.id.radio_button_right);
            mLastSelectedRadioButton = RIGHT;
        }

        // The buttons are greyed out only when the value is UNKNOWN (-1), and they are enabled for
        // every other value.
        setEnableRadioButtons(value != UNKNOWN);
    }

    /**
     * All three buttons always change their enabled state together.
     */
    private void setEnableRadioButtons(boolean isEnable) {
        mLeftRadioButton.setEnabled(isEnable);
        mCenterRadioButton.setEnabled(isEnable);
        mRightRadioButton.setEnabled(isEnable);
    }
}
