/*
 * Binds an FPV settings entry to a row holding an FPV mode radio group, a configure button and a
 * glasses-type radio group. update keeps the entry and pushes its state into the widgets: the
 * checked mode, whether configure is enabled, the checked glasses type and whether the glasses
 * buttons accept input. Click listeners set up in the constructor write the user's choices back
 * into the kept entry, so clicks before the first update change nothing. The configure button
 * opens the eyes-calibration screen only when the selected game pad is connected and is not of
 * type SKYCONTROLLER.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.settings.FpvEyesCalibrationActivity;
import com.renrinix.freeflight.settings.model.FpvSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

public class FpvViewHolder extends SettingsViewHolder<FpvSettingsEntry<DroneModel, SkyControllerModel>> {

    private final RadioGroup mFpvModeRadioGroup;
    private final RadioButton mManualFpvModeRadioButton;
    private final RadioButton mAutoFpvModeRadioButton;
    private final Button mConfigureButton;
    private final RadioGroup mGlassesTypeRadioGroup;
    private final RadioButton mGlassesType1RadioButton;
    private final RadioButton mGlassesType2RadioButton;
    /**
     * Fetched once from the CoreManager singleton, but the selected game pad is asked for at each
     * click, so the check uses the pad selected at that moment.
     */
    @NonNull
    private GamePadManager mGamePadManager;
    /**
     * Null until the first update and replaced on each later one, since the holder can be rebound;
     * every listener checks it for null before writing.
     */
    @Nullable
    private FpvSettingsEntry<DroneModel, SkyControllerModel> mSettingsEntry;

    public FpvViewHolder(@NonNull final View itemView) {
        super(itemView);

        mFpvModeRadioGroup = (RadioGroup) itemView.findViewById(R.id.radiogroup_fpv_mode);
        mManualFpvModeRadioButton = (RadioButton) itemView.findViewById(R.id.radio_fpv_mode_manual);
        mAutoFpvModeRadioButton = (RadioButton) itemView.findViewById(R.id.radio_fpv_mode_auto);
        mConfigureButton = (Button) itemView.findViewById(R.id.button_configure);

        mGlassesTypeRadioGroup = (RadioGroup) itemView.findViewById(R.id.radiogroup_glasses_type);
        mGlassesType1RadioButton = (RadioButton) itemView.findViewById(R.id.radio_glasses_type_1);
        mGlassesType2RadioButton = (RadioButton) itemView.findViewById(R.id.radio_glasses_type_2);

        mManualFpvModeRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Writes only when the click leaves this button checked, and only into the entry
                // bound by the latest update.
                if (mManualFpvModeRadioButton.isChecked() && mSettingsEntry != null) {
                    // Manual mode is stored as auto launch off; the auto button stores it as on.
                    mSettingsEntry.setAutoLaunchEnabled(false);
                }
            }
        });

        mAutoFpvModeRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (mAutoFpvModeRadioButton.isChecked() && mSettingsEntry != null) {
                    mSettingsEntry.setAutoLaunchEnabled(true);
                }
            }
        });

        mGamePadManager = CoreManager.getInstance().getGamePadManager();

        mConfigureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // May be null when no game pad is selected, in which case the null check below
                // skips the launch.
                final GamePad gamePad = mGamePadManager.getSelectedGamePad();
                // eyes calibration is not offered for game pads of type SKYCONTROLLER
                if (gamePad != null
                        && gamePad.getType() != GamePad.SKYCONTROLLER
                        && gamePad.isConnected()) {
                    final Context context = v.getContext();
                    // The activity is started from the clicked view's context, so no context needs
                    // to be kept in the holder.
                    final Intent intent = FpvEyesCalibrationActivity.getStartingIntent(context);
                    context.startActivity(intent);
                }
            }
        });

        mGlassesType1RadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (mGlassesType1RadioButton.isChecked() && mSettingsEntry != null) {
                    // Glasses types are written as 1 and 2; update shows any stored value other
                    // than 1 as type 2.
                    mSettingsEntry.setGlassesType(1);
                }
            }
        });

        mGlassesType2RadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (mGlassesType2RadioButton.isChecked() && mSettingsEntry != null) {
                    mSettingsEntry.setGlassesType(2);
                }
            }
        });

        final Context context = itemView.getContext();
        FontUtils.applyFont(context, itemView.findViewById(R.id.text_view_name));
        FontUtils.applyFont(context, mManualFpvModeRadioButton);
        FontUtils.applyFont(context, mAutoFpvModeRadioButton);
        FontUtils.applyFont(context, mConfigureButton);
        FontUtils.applyFont(context, itemView.findViewById(R.id.text_glasses_type));
        FontUtils.applyFont(context, mGlassesType1RadioButton);
        FontUtils.applyFont(context, mGlassesType2RadioButton);
    }

    @Override
    public void update(@NonNull final FpvSettingsEntry<DroneModel, SkyControllerModel> value) {
        // Kept so the click listeners write into the entry currently shown.
        mSettingsEntry = value;
        final FpvSettingsEntry.FpvState fpvState = value.getValue();
        final boolean isAutoLaunchEnabled = fpvState.isAutoLaunchEnabled();
        // RadioGroup.check changes the checked button without a click, so binding does not trigger
        // the listeners or write back into the entry.
        mFpvModeRadioGroup.check(isAutoLaunchEnabled ? R.id.radio_fpv_mode_auto : R.id.radio_fpv_mode_manual);

        // Disabling the button is the entry's gate; the click handler adds its own game pad checks
        // on top.
        mConfigureButton.setEnabled(fpvState.isEyesCalibrationEnabled());

        // Only exactly 1 selects type 1; for example a stored 0 or 3 checks the type 2 button.
        final boolean isGlassesType1 = fpvState.getGlassesType() == 1;
        mGlassesTypeRadioGroup.check(isGlassesType1 ? R.id.radio_glasses_type_1 : R.id.radio_glasses_type_2);
        // Both glasses buttons are enabled or disabled together, but their checked state is set
        // above either way.
        final boolean editable = fpvState.isGlassesTypeEditable();
        mGlassesType1RadioButton.setEnabled(editable);
        mGlassesType2RadioButton.setEnabled(editable);
    }
}
