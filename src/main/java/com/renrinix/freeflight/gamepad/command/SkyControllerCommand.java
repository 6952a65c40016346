/*
 * Describes SkyController button and axis actions by display name and label resource without
 * acting on anything: the data type is Void and execute is empty. Constants are found by their
 * string name through getCommandWithName rather than by numeric id, since every constant reports
 * the same id, -1. Eight constants are buttons and six are analog axes, all with type 1.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.renrinix.freeflight.R;

public enum SkyControllerCommand implements Command<Void>
{
	CMD_BACK("Back", R.string.gamepad_mapping_cmd_back, false, 1),
	CMD_RESET_CAMERA("Reset Camera", R.string.gamepad_mapping_sky_cmd_reset_camera, false, 1),
	CMD_RECORD("Record", R.string.gamepad_mapping_sky_cmd_record, false, 1),
	CMD_TAKEOFF("Takeoff/Landing", R.string.gamepad_mapping_cmd_takeoff, false, 1),
	CMD_RETURN_HOME("Return Home", R.string.gamepad_mapping_sky_cmd_return_home, false, 1),
	CMD_EMERGENCY("Emergency", R.string.gamepad_mapping_sky_cmd_emergency, false, 1),
	CMD_SETTINGS("Settings", R.string.gamepad_mapping_sky_cmd_settings, false, 1),
	CMD_PHOTO("Photo", R.string.gamepad_mapping_cmd_take_photo, false, 1),
	CMD_YAW("Yaw", R.string.gamepad_mapping_cmd_yaw, true, 1),
	CMD_GAZ("Gaz", R.string.gamepad_mapping_cmd_gaz, true,  1),
	CMD_PITCH("Pitch", R.string.gamepad_mapping_cmd_pitch, true,  1),
	CMD_ROLL("Roll", R.string.gamepad_mapping_cmd_roll, true, 1),
	CMD_CAMERA_TILT("Camera Tilt", R.string.gamepad_mapping_sky_cmd_camera_tilt, true, 1),
	CMD_CAMERA_PAN("Camera Pan", R.string.gamepad_mapping_sky_cmd_camera_pan, true, 1),
	;

	private static final boolean DEBUG_JOYSTICK = false;
	/**
	 * Matches no constant's name, so passing it to getCommandWithName returns null.
	 */
	public static final String NO_CMD_ASSOCIATED = "No Action";

	/**
	 * The lookup key compared by getCommandWithName; constants must keep distinct names or only
	 * the first in declaration order is ever found.
	 */
	private @NonNull final String mStringId;
	private final @StringRes int mResId;
	private final boolean mAnalog;
	private final int mType;

	SkyControllerCommand(@NonNull String stringId, @StringRes int resId, boolean analog, int type)
	{
		mStringId = stringId;
		mResId = resId;
		mAnalog = analog;
		mType = type;
	}

	@Override
	public int getId()
	{
		// Every constant returns -1, so an id cannot tell these commands apart.
		return -1;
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
	public void execute(@NonNull Void data, float value)
	{

	}

	@NonNull
	public String getStringId()
	{
		return mStringId;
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

    /**
     * Linear scan over values() in declaration order with exact, case-sensitive matching: "Record"
     * finds CMD_RECORD, while "record", an unknown name or null returns null.
     */
    public static @Nullable SkyControllerCommand getCommandWithName(@Nullable String name)
	{
		SkyControllerCommand commandToReturn = null;
		if (name != null)
		{
			for (SkyControllerCommand command : values())
			{
				if (name.equals(command.getStringId()))
				{
					commandToReturn = command;
					break;
				}
			}
		}

		return commandToReturn;
	}
}
