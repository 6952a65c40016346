/*
 * Gamepad button commands that switch the first-person view through an FpvUiCommandController.
 * Each constant sets its id, label resource and analog flag; execute ignores the input value and
 * makes a single toggle call on the controller, so every press flips the current view state.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.fpv.FpvUiCommandController;

public enum FpvCommand implements Command<FpvUiCommandController>
{


	CMD_VIDEO_POV(400, R.string.gamepad_mapping_cmd_fpv_video_pov, false){ 
		@Override
		public void execute(@NonNull FpvUiCommandController uiController, float value) {
			Log.d("FpvCommand", "execute " + this);
			uiController.switchFpvViewModeCommand();
		}
	},
	CMD_DISPLAY_MODE(401, R.string.gamepad_mapping_cmd_fpv_display_mode, false){ 
		@Override
		public void execute(@NonNull FpvUiCommandController uiController, float value) {
			Log.d("FpvCommand", "execute " + this);
			uiController.switchFpvContent();
		}
	},
	;

	private final int mId;
	private final @StringRes int mResId;
	private final boolean mAnalog;

	/**
	 * Repetition is not configurable here: every constant reports no repetition, a zero interval
	 * and no acceleration.
	 */
	FpvCommand(int id,  @StringRes int resId, boolean analog)
	{
		mId = id;
		mResId = resId;
		mAnalog = analog;
	}

	@Override
	public int getId()
	{
		return mId;
	}

	@Override
	public @StringRes int getResId()
	{
		return mResId;
	}

	@Override
	public boolean isAnalog()
	{
		return mAnalog;
	}

	@Override
	public boolean needRepetition()
	{
		return false;
	}

	@Override
	public int getRepeatingIntervalInMs()
	{
		return 0;
	}

    @Override
    public boolean shouldAccelerate() {
        return false;
    }

    @Override
	public int getType()
	{
		// Both constants share type value 1, unlike the settings command, which stores its type
		// per constant.
		return 1;
	}
	
	
	
}
