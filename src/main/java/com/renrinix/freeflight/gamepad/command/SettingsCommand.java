/*
 * A single gamepad command that opens the settings screen through a SettingsCommandController.
 * Unlike the other command enums, its type value is supplied per constant, here 2, and execute
 * accepts a null controller.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.settings.SettingsCommandController;

public enum SettingsCommand implements Command<SettingsCommandController>
{
	CMD_OPEN_SETTINGS(200, R.string.piloting_cd_settings, false, 2){ 
		@Override
		public void execute(@Nullable SettingsCommandController pilotingController, float value) {
			Log.d("SettingsCommand", "execute " + this);
			// A null controller makes the press a no-op instead of throwing, which is why the
			// parameter is marked Nullable.
			if (pilotingController != null){
				pilotingController.onSettingsPressed();
			}
		}
	},
	;

	private final int mId;
	private final @StringRes int mResId;
	private final boolean mAnalog;
	private final int mType;

	/**
	 * The type argument lands in mType and is returned unchanged by getType.
	 */
	SettingsCommand(int id,  @StringRes int resId, boolean analog, int type)
	{
		mId = id;
		mResId = resId;
		mAnalog = analog;
		mType = type;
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
	public int getType()
	{
		return mType;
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
}
