/*
 * Fuses accelerometer and magnetometer readings into azimuth, pitch and roll in degrees and pushes
 * them to a single registered listener. Both sensors feed one SensorEventListener. It copies the
 * latest vector and recomputes the rotation matrix on every event. That matrix is remapped with
 * the axis pair chosen from the display rotation, which an OrientationEventListener keeps current.
 * A second set of angles comes from remapping that result once more with Z in place of Y. resume
 * and pause register and release both sources.
 */
package com.renrinix.freeflight.piloting.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Computes the device orientation from the accelerometer and the magnetometer,
 * remapped according to the current screen rotation, plus an FPV orientation.
 */
public class Sensors
{
	private static final String				TAG						= "Sensors";
	private static final int				MATRIX_3X3_SIZE			= 9;
	private static final int				VECTOR_3_SIZE			= 3;

	@NonNull
	private final SensorManager				mSensorManager;

	@NonNull
	private final WindowManager				mWindowManager;

	@NonNull
	private final OrientationEventListener	mOrientationEventListener;

	/**
	 * Latest raw vectors, overwritten in place by each event of their sensor; both start at zero,
	 * so no matrix can be built until each sensor has reported.
	 */
	@NonNull
	private final float[]					mAccelerationValues		= new float[VECTOR_3_SIZE];
	@NonNull
	private final float[]					mMagnetoValues			= new float[VECTOR_3_SIZE];

	/**
	 * Radians as filled by SensorManager.getOrientation: index 0 azimuth, 1 pitch, 2 roll;
	 * converted to degrees only when handed to the listener.
	 */
	@NonNull
	private final float[]					mOrientationValues		= new float[VECTOR_3_SIZE];
	@NonNull
	private final float[]					mFpvOrientationValues	= new float[VECTOR_3_SIZE];

	@NonNull
	private final float[]					mRotationMatrix			= new float[MATRIX_3X3_SIZE];
	@NonNull
	private final float[]					mRotatedRotationMatrix	= new float[MATRIX_3X3_SIZE];
	@NonNull
	private final float[]					mFpvRotationMatrix		= new float[MATRIX_3X3_SIZE];
	/**
	 * Receives the inclination matrix that getRotationMatrix writes through its second argument.
	 */
	@NonNull
	private final float[]					mIdentityMatrix			= new float[MATRIX_3X3_SIZE];

	@Nullable
	private SensorsListener					mListener;

	/**
	 * Ensures the unreliable-accuracy warning is logged at most once per instance.
	 */
	private boolean							mIsWarningLogged		= false;

	/**
	 * Last display rotation seen; resume sets it to -1 so the first orientation callback always
	 * differs and recomputes the axes.
	 */
	private int								mScreenRotation;

	private int								mAxisX;
	private int								mAxisY;

	@NonNull
	private final SensorEventListener		mSensorEventListener	= new SensorEventListener() {

																		@Override
																		public void onAccuracyChanged(final Sensor sensor, final int accuracy)
																		{
																		}

																		@Override
																		public void onSensorChanged(final SensorEvent event)
																		{
																			// Only accelerometer and magnetometer events are
																			// copied; any other type returns before recomputing.
																			switch (event.sensor.getType())
																			{
																				case Sensor.TYPE_ACCELEROMETER:
																					System.arraycopy(event.values, 0, mAccelerationValues, 0, VECTOR_3_SIZE);
																					break;
																				case Sensor.TYPE_MAGNETIC_FIELD:
																					System.arraycopy(event.values, 0, mMagnetoValues, 0, VECTOR_3_SIZE);
																					break;
																				default:
																					return;
																			}

																			// Each event from either sensor pairs its new vector
																			// with the last stored vector of the other one.
																			calculateMagnetoValues();

																			if (!mIsWarningLogged && event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
																			{
																				mIsWarningLogged = true;
																				Log.w(TAG, "Magnetometer sensor data is unreliable. Calibration is required!");
																			}
																		}
																	};

	public Sensors(@NonNull Context context)
	{
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Reads the display rotation on each physical orientation change and recomputes the axes
		// only when that rotation value actually changes.
		mOrientationEventListener = new OrientationEventListener(context) {

			@Override
			public void onOrientationChanged(int orientation)
			{
				int rotation = mWindowManager.getDefaultDisplay().getRotation();
				if (rotation != mScreenRotation)
				{
					mScreenRotation = rotation;
					updateAxis(mScreenRotation);
				}
			}
		};
	}

	public boolean hasMagnetometer()
	{
		return mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
	}

	public boolean hasAccelerometer()
	{
		return mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	public void resume()
	{
		// A Handler built without arguments uses the calling thread's Looper, so sensor callbacks,
		// and therefore listener calls, arrive on the thread that calls resume; that thread needs
		// a Looper.
		final Handler handler = new Handler();

		// Magnetometer
		if (hasMagnetometer())
		{
			mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI, handler);
		}

		// Accelerometer
		if (hasAccelerometer())
		{
			mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI, handler);
		}

		mScreenRotation = -1;
		mOrientationEventListener.enable();
	}

	public void pause()
	{
		if (hasMagnetometer() || hasAccelerometer())
		{
			mSensorManager.unregisterListener(mSensorEventListener);
		}
		mOrientationEventListener.disable();
	}

	/**
	 * Holds one listener, replacing any previous one, and sends the current angles at once; before
	 * the first successful matrix these are all 0 degrees.
	 */
	public void registerListener(@NonNull SensorsListener listener)
	{
		mListener = listener;
		mListener.onChange(
				(float) Math.toDegrees(mOrientationValues[0]),
				(float) Math.toDegrees(mOrientationValues[1]),
				(float) Math.toDegrees(mOrientationValues[2]),
				(float) Math.toDegrees(mFpvOrientationValues[0]),
				(float) Math.toDegrees(mFpvOrientationValues[1]),
				(float) Math.toDegrees(mFpvOrientationValues[2]));
	}

	/**
	 * Clears the slot only if it still holds this same instance, so an older listener cannot
	 * remove a newer one.
	 */
	public void unregisterListener(@NonNull SensorsListener listener)
	{
		if (mListener == listener)
		{
			mListener = null;
		}
	}

	@UiThread
	private void calculateMagnetoValues()
	{
		// getRotationMatrix returns false when the two vectors cannot define a frame, for example
		// while either is still all zeros; then no angles change and the listener is not called.
		if (android.hardware.SensorManager.getRotationMatrix(mRotationMatrix, mIdentityMatrix, mAccelerationValues, mMagnetoValues))
		{
			SensorManager.remapCoordinateSystem(mRotationMatrix, mAxisX, mAxisY, mRotatedRotationMatrix);
			SensorManager.getOrientation(mRotatedRotationMatrix, mOrientationValues);

			// Remapping the screen-aligned matrix with X kept and Z as the new Y measures the
			// angles as if the device were held upright, giving the FPV set.
			SensorManager.remapCoordinateSystem(mRotatedRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, mFpvRotationMatrix);
			SensorManager.getOrientation(mFpvRotationMatrix, mFpvOrientationValues);
			if (mListener != null)
			{
				mListener.onChange(
						(float) Math.toDegrees(mOrientationValues[0]),
						(float) Math.toDegrees(mOrientationValues[1]),
						(float) Math.toDegrees(mOrientationValues[2]),
						(float) Math.toDegrees(mFpvOrientationValues[0]),
						(float) Math.toDegrees(mFpvOrientationValues[1]),
						(float) Math.toDegrees(mFpvOrientationValues[2]));
			}
		}
	}

	@UiThread
	private void updateAxis(int screenRotation)
	{
		// Example: at ROTATION_90 the remapped X is the device's Y and the remapped Y is the
		// device's -X; ROTATION_0 and any other value fall back to the unchanged pair.
		switch (screenRotation)
		{
			case Surface.ROTATION_90:
				mAxisX = SensorManager.AXIS_Y;
				mAxisY = SensorManager.AXIS_MINUS_X;
				break;
			case Surface.ROTATION_180:
				mAxisX = SensorManager.AXIS_MINUS_X;
				mAxisY = SensorManager.AXIS_MINUS_Y;
				break;
			case Surface.ROTATION_270:
				mAxisX = SensorManager.AXIS_MINUS_Y;
				mAxisY = SensorManager.AXIS_X;
				break;
			default:
				mAxisX = SensorManager.AXIS_X;
				mAxisY = SensorManager.AXIS_Y;
				break;
		}
	}

	public interface SensorsListener
{
		/**
		 * All angles are in degrees.
		 */
		void onChange(final float azimuth, final float pitch, final float roll, final float azimuthFpv, final float pitchFpv, final float rollFpv);

	}

}
