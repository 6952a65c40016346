/*
 * Turns touch-joystick input and device-motion callbacks into flight commands on a fixed-wing
 * model. The acceleration joystick drives throttle, and the movement joystick drives pitch and
 * roll. Styling happens once, and only after setJoysticks has supplied both widgets. Every command
 * goes through a request method that drops the value while no model is set, so updateModel(null)
 * silences output without unhooking any listener. Pressing either joystick turns MotionManager
 * motion mode off, and releasing a joystick sends zero on its axes.
 */
package com.renrinix.freeflight.piloting.ui.fixedwing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.motion.MotionManager;
import com.renrinix.freeflight.piloting.ui.CameraListener;
import com.renrinix.freeflight.piloting.ui.IJoystickHandler;
import com.renrinix.freeflight.piloting.widget.Joystick;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FixedWingJoystickHandler extends IJoystickHandler<FixedWingModel> implements CameraListener {

    private final String TAG = FixedWingJoystickHandler.class.getSimpleName();

	public static final int CONTROLLER_TYPE_ACE = 0;
	public static final int CONTROLLER_TYPE_NORMAL = 1;
	public static final int CONTROLLER_TYPE_JOYPAD = 2;
	public static final int DEFAULT_CONTROLLER_TYPE = CONTROLLER_TYPE_JOYPAD;
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface PilotingControllerType { }
	
	@NonNull
	private final Context mContext;

	@Nullable
	private FixedWingModel mFixedWingModel;

	@Nullable
	private Joystick mAccelerationJoystick;

	@Nullable
	private Joystick mMovementJoystick;

	/**
	 * Becomes true after the first full styling pass and is never cleared, so joysticks passed to
	 * a later setJoysticks call are not restyled.
	 */
	private boolean mJoysticksInitialized;

	public FixedWingJoystickHandler(@NonNull Context context,
			@NonNull FixedWingModel model) {
		super();
		mContext = context;
		mFixedWingModel = model;
		// Both joysticks are still null at construction, so this call returns at once; the real
		// styling runs from setJoysticks.
		updateFixedWingJoystickGraphics();
	}

	@Override
	public void setJoysticks(@NonNull Joystick acceleration,
			@NonNull Joystick movement) {
		mAccelerationJoystick = acceleration;
		mMovementJoystick = movement ;
		mAccelerationJoystick.setNeutralRatio(0f);
		updateFixedWingJoystickGraphics();
	}

	@Override
	public void updateModel(@Nullable FixedWingModel model) {
		mFixedWingModel = model;
	}

	@Override
	public void start() {
	}

	/**
	 * Sends a touch-up to each joystick that is set, so pausing in the middle of a gesture
	 * releases it; always returns true.
	 */
	@Override
	public boolean pause() {
        if (mMovementJoystick != null) {
            mMovementJoystick.joystickControllerDidTouchUp();
        }
        if (mAccelerationJoystick != null) {
            mAccelerationJoystick.joystickControllerDidTouchUp();
        }
        return true;
	}

	@Override
	public void stop() {
	}

	private void updateFixedWingJoystickGraphics()
	{
		// Runs only once, and only when both joysticks exist.
		if (mJoysticksInitialized || mAccelerationJoystick == null || mMovementJoystick == null) {
			return;
		}
		Resources resources = mContext.getResources();

		mAccelerationJoystick.setBackgroundImage(R.drawable.joystick_speed);
		mAccelerationJoystick.setForegroundImage(R.drawable.joystick_speed_foreground);
		// getDimension returns float pixels and the cast truncates them, so 72.6 becomes 72.
		int foregroundSize = (int) resources.getDimension(R.dimen.joystick_foreground_speed_size);
		FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(foregroundSize, foregroundSize, Gravity.CENTER);
		mAccelerationJoystick.getForegroundImage().setLayoutParams(newLayoutParams);
		mAccelerationJoystick.setJoystickType(1);
        mAccelerationJoystick.setResetOnRelease(true);

		mMovementJoystick.setBackgroundImage(R.drawable.common_joystick_background);
		mMovementJoystick.setForegroundImage(R.drawable.common_joystick_foreground);
		mMovementJoystick.setJoystickType(4);
        mMovementJoystick.setResetOnRelease(true);

		mJoysticksInitialized = true;
	}

	@Override
	public void updatePilotingControllerType(@NonNull SharedPreferences preferences)
	{
	}

	@Override
	public void setOnlineMode(boolean isOnlineMode) {
    }

	@Override
	public void onMotionManagerPitchChange(MotionManager motionManager, float pitch)
	{
		requestPitch(pitch);
	}

	@Override
	public void onMotionManagerRollChange(MotionManager motionManager, float roll)
	{
		requestRoll(roll);
	}

	@Override
	public void onMotionManagerHeadingChange(MotionManager motionManager, float yaw)
    {
	}

	@Override
	public void onMotionManagerHorizonChange(MotionManager motionManager, float horizon)
	{
	}

	@Override
	public void onMotionManagerShakeDetection(MotionManager motionManager)
	{
	}

	/**
	 * Joysticks are matched by identity. On the acceleration joystick, direction 0 is throttle. On
	 * the movement joystick, direction 0 is pitch and 1 is roll. Other directions and other
	 * joysticks are ignored.
	 */
	@Override
	public void onValueChangedInDirection(Joystick pJoystick, float pPositionValue, int pDirection)
	{
		if (pJoystick == mAccelerationJoystick)
		{
			switch (pDirection)
			{
				case 0:
                    requestGaz(pPositionValue);
					break;

				default:
					break;
			}
		}
		else if (pJoystick == mMovementJoystick)
		{
			switch (pDirection)
			{
				case 0:
					requestPitch(pPositionValue);
					break;

				case 1:
					requestRoll(pPositionValue);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Both press and release of either joystick turn motion mode off. Only the movement joystick
	 * changes command activation on the model.
	 */
	@Override
	public void onPressed(Joystick pJoystick, boolean pIsPressed)
	{
		if (pJoystick == mMovementJoystick)
		{
			requestCommandsActivationChanged(pIsPressed);
			MotionManager.getInstance().setMotionMode(MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_DISABLED);
			if (!pIsPressed)
			{
				// The zero pitch and roll go out after the deactivation request has already been
				// sent.
				resetPitchRoll();
			}
		}
		else if (pJoystick == mAccelerationJoystick)
		{
			MotionManager.getInstance().setMotionMode(MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_DISABLED);
			if (!pIsPressed)
			{
				resetGaz();
			}
		}
	}

	/**
	 * Sends the model's default tilt with zero pan through onCameraMove, which does nothing in
	 * this class.
	 */
	private void resetCameraJoystick() {
		if (mFixedWingModel != null) {
			onCameraMove(mFixedWingModel.getDefaultCameraTilt(), 0.0f);
		}
	}

	private void resetPitchRoll()
	{
		// Reuses the motion callbacks, which ignore their manager argument, so passing null is
		// harmless.
		onMotionManagerPitchChange(null, 0.f);
		onMotionManagerRollChange(null, 0.f);
	}

	/**
	 * Calls throttleAt directly instead of going through requestGaz, with the same null check.
	 */
	private void resetGaz() {
		if (mFixedWingModel != null) {
			mFixedWingModel.throttleAt(0);
		}
	}

	@Override
    public boolean shouldImplementDoubleTap() {
        return false;
    }

	@Override
	public void onDoubleTap(Joystick pAbstractJoystick)
	{
	}


	@Override
	public void onCameraMove(float tilt, float pan) {
	}

	@Override
	public void onCameraDoubleTap() {
		resetCameraJoystick();
	}

	/**
	 * Each request method forwards its value only while a model is set, and otherwise drops it
	 * without error.
	 */
	public void requestPitch(float value) {
		if (mFixedWingModel != null)
		{
			mFixedWingModel.pitchAt(value);
		}
	}

	public void requestRoll(float value) {
		if (mFixedWingModel != null)
		{
			mFixedWingModel.rollAt(value);
		}
	}

	public void requestGaz(float value) {
		if (mFixedWingModel != null)
		{
			mFixedWingModel.throttleAt(value);
		}
	}

	public void requestCommandsActivationChanged(boolean isActive)
	{
		if (mFixedWingModel != null)
		{
			mFixedWingModel.requestCommandsActivationChanged(isActive);
		}
	}
}
