/*
 * Maps gamepad actions onto a FixedWingModel. Each constant fixes its numeric id, a label string
 * resource, whether it reads an analog axis, and whether and how often it repeats while held; its
 * own execute body then turns the input value into one model call. The four axis commands pass the
 * value straight through, camera tilt adds to the model's current wanted tilt, and the button
 * commands ignore the value and choose an action from model state.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.Limit;

public enum FixedWingCommand implements Command<FixedWingModel>
{

	/**
	 * Gaz, pitch, roll and loiter are analog and non-repeating, so each axis value reaches the
	 * model unchanged and nothing is scaled or clamped here.
	 */
	CMD_GAZ(600, R.string.gamepad_mapping_cmd_gaz, true, false, 0){ 
		  @Override
		  public void execute(@NonNull FixedWingModel data, float value)
		  {
              data.throttleAtWithCommandsActivation(value);
		  }
		},

	CMD_PITCH(601, R.string.gamepad_mapping_cmd_pitch, true, false, 0){
		  @Override
		  public void execute(@NonNull FixedWingModel data, float value)
		  {
              data.pitchAtWithCommandsActivation(value);
		  }
		},

	CMD_ROLL(602, R.string.gamepad_mapping_cmd_roll, true, false, 0){ 
		  @Override
		  public void execute(@NonNull FixedWingModel data, float value)
		  {
			  data.rollAtWithCommandsActivation(value);
		  }
		},

	/**
	 * Loiter drives the yaw setter rather than a dedicated loiter call.
	 */
	CMD_LOITER(603, R.string.gamepad_mapping_cmd_loitering, true, false, 0){ 
		  @Override
		  public void execute(@NonNull FixedWingModel data, float value)
		  {
			  data.yawToWithCommandsActivation(value);
		  }
		
		},

	/**
	 * The only repeatable constant, re-run every 100 ms while held, so holding the stick keeps
	 * moving the tilt step by step instead of setting an absolute angle.
	 */
	CMD_CAMERA_TILT(604,R.string.gamepad_mapping_sky_cmd_camera_tilt, true, true, 100)  {
	  @Override
	  public void execute(@NonNull  FixedWingModel droneData, float value)
		{
		  Log.d("FixedWingCommand", "execute "+ this + " "+ value);
		  float tilt = droneData.getWantedCameraTilt();
		  // Relative step: with a wanted tilt of 10 and an axis value of 0.5, the new tilt is 10 +
		  // 4 * 0.5 = 12.
		  tilt += CAMERA_TILT_SPEED_FACTOR * value;
		  // The result of ensureTiltRange, not the raw sum, is what gets sent, so the next repeat
		  // starts from the adjusted value.
		  tilt = droneData.getDroneCamera().ensureTiltRange(tilt);
		  droneData.tiltCameraAt(tilt);
		  
		}		  
		},

	/**
	 * A button toggle whose action depends on the current flying state; the input value is not
	 * read.
	 */
	CMD_TAKE_OFF(605,R.string.gamepad_mapping_cmd_takeoff,false,  false, 0){
		  @Override
		  public void execute(@NonNull FixedWingModel data, float value)
		  {Log.d("FixedWingCommand", "execute "+ this);
		  // toggles take-off / landing depending on the model's flying state value
		  switch (data.getFlyingState())
			{
			case DroneModel.USER_TAKE_OFF:
				data.cancelTakeOff();
				break;
			case DroneModel.LANDED:
			case DroneModel.LANDING:
			case DroneModel.EMERGENCY:
				data.takeOff();
				break;
			case DroneModel.UNKNOWN:
			case DroneModel.TAKING_OFF:
			case DroneModel.HOVERING:
			case DroneModel.FLYING:
				data.land();
				break;

			// Any flying state not listed above leaves the drone as it is.
			default:
				break;
			}
		  }		
		},

	CMD_TAKE_PHOTO(606, R.string.gamepad_mapping_cmd_take_photo, false, false, 0){
		  @Override
		  public void execute(@NonNull FixedWingModel data, float value)
		  {
			  Log.d("FixedWingCommand", "execute "+ this + " "+ value);
			  data.takePicture();
		  }
		},

	CMD_RECORD(607,R.string.gamepad_mapping_sky_cmd_record, false, false, 0) {
	  @Override
	  public void execute(@NonNull FixedWingModel droneData, float value)
		{
			Log.d("FixedWingCommand", "execute "+ this + " "+ value);
			// A recording state of 1 starts recording; every other value, including any unexpected
			// one, stops it.
			if (droneData.getMediaRecordingState() == 1)
			{
				droneData.startMediaRecording();
			} else
			{
				droneData.stopMediaRecording();
			}
		}		
		},

	CMD_CAMERA_EXP_INC(608,R.string.gamepad_mapping_sky_2_cmd_camera_exp_inc, false, false, 0){ 

            @Override
        public void execute(@NonNull  FixedWingModel data, float value)
		{
			Log.d("FixedWingCommand", "execute "+ this + " "+ value);
			DoubleBoundedState expositionState = data.getExpositionState();
			double currentExpoValue = expositionState.getCurrentValue();

			// Each press moves exposure by a fixed 0.5 from the current value, e.g. 1.0 becomes
			// 1.5, and the sum goes to Limit.getLimitedValue with the state's min and max bounds
			// before use.
			double STEP = 0.5;
			double newExpoValue = Limit.getLimitedValue(currentExpoValue + STEP, expositionState.getMinBound(), expositionState.getMaxBound());

			// The model setter takes a float, so the limited double is narrowed here.
			data.setImageExposition((float)newExpoValue);
		  }
		},

	CMD_CAMERA_EXP_DEC(609,R.string.gamepad_mapping_sky_2_cmd_camera_exp_dec, false, false, 0){ 
            @Override
        public void execute(@NonNull  FixedWingModel data, float value)
		{
			Log.d("FixedWingCommand", "execute "+ this + " "+ value);
			DoubleBoundedState expositionState = data.getExpositionState();
			double currentExpoValue = expositionState.getCurrentValue();

			double STEP = 0.5;
			// Mirrors the increment above with the step subtracted, e.g. 1.0 becomes 0.5 before
			// limiting.
			double newExpoValue = Limit.getLimitedValue(currentExpoValue - STEP, expositionState.getMinBound(), expositionState.getMaxBound());

			data.setImageExposition((float)newExpoValue);
		  }
		},

	CMD_RETURN_HOME(610, R.string.gamepad_mapping_sky_cmd_return_home, false, false, 0) {
	  @Override
	  public void execute(@NonNull FixedWingModel droneData, float value)
		{
		  Log.d("FixedWingCommand", "execute "+ this);
		  droneData.startReturnHome();
		}		
		},

	CMD_EMERGENCY(611, R.string.gamepad_mapping_cmd_emergency, false, false, 0) {

	  @Override
	  public void execute(@NonNull FixedWingModel droneData, float value)
		{
		  Log.d("FixedWingCommand", "execute "+ this);
		  droneData.emergencyStop();
		}		
		},
	;

  private static final boolean DEBUG_JOYSTICK = false;
  /**
   * Multiplier applied to the axis value on every tilt repeat; raising it makes each 100 ms step
   * larger.
   */
  private static final int CAMERA_TILT_SPEED_FACTOR = 4;
  private final int mId;
  private final @StringRes int mResId;
  private final boolean mAnalog;
  private final boolean mRepeatable;
  /**
   * Only read by callers when mRepeatable is true; constants that do not repeat pass 0.
   */
  private final int mRepeatingIntervalInMs;

  FixedWingCommand(int id, @StringRes int resId, boolean analog, boolean repeatable, int repeatingIntervalInMs)
  {
	mId = id;
	mResId = resId;
	mAnalog = analog;
	mRepeatable = repeatable;
      mRepeatingIntervalInMs = repeatingIntervalInMs;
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
	// Every constant reports the same type value, 1.
	return 1;
}

    @Override
    public boolean needRepetition()
    {
        return mRepeatable;
    }

    @Override
    public int getRepeatingIntervalInMs()
    {
        return mRepeatingIntervalInMs;
    }

    @Override
    public boolean shouldAccelerate() {
        // No fixed-wing command asks for acceleration, whatever its repeat settings.
        return false;
    }

}
