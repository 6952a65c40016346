/*
 * Maps a switch position to a circling command on the fixed-wing model.
 */
package com.renrinix.freeflight.piloting.ui.fixedwing;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.widget.SwitchButton;

/**
 * Class aimed to enable/disable a circling feature on a fixed wings drone.
 */

public class LoiterSwitchButtonValueChangedListener implements SwitchButton.OnValueChangedListener
{
	@NonNull
	private final FixedWingModel mFixedWingModel;

	public LoiterSwitchButtonValueChangedListener(@NonNull FixedWingModel fixedWingModel) {
		mFixedWingModel = fixedWingModel;
	}

	@Override
	public void onSwitchValueChanged(@NonNull SwitchButton switchButton, int direction) {
		if (direction == 0) {
			mFixedWingModel.startCircling(1);
		} else {
			mFixedWingModel.startCircling(0);
		}
	}
}
