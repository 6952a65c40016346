/*
 * Turns two on-screen joysticks and phone motion into quadcopter flight and camera commands, with
 * the mapping chosen by a controller type stored in shared preferences. Joystick callbacks
 * dispatch on which joystick fired and on the current type, then go through the request methods,
 * each of which drops the command while no model is set. The type is read at construction and
 * again in setJoysticks, which is the call that also restyles both joysticks. Camera moves
 * reported back are mirrored on the camera joystick in ACE mode only.
 */
package com.renrinix.freeflight.piloting.ui.quadcopter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.motion.MotionManager;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.CameraListener;
import com.renrinix.freeflight.piloting.ui.IJoystickHandler;
import com.renrinix.freeflight.piloting.widget.Joystick;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QuadcopterJoystickHandler extends IJoystickHandler<QuadcopterModel> implements CameraListener {

    /**
     * Source retention means this only lets tools check values against the three constants; at run
     * time a stored value outside them falls to every switch's default branch.
     */
    @IntDef({CONTROLLER_TYPE_ACE, CONTROLLER_TYPE_NORMAL, CONTROLLER_TYPE_JOYPAD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PilotingControllerType {} // define new annotation
    public static final int CONTROLLER_TYPE_ACE = 0x0;
    public static final int CONTROLLER_TYPE_NORMAL = 0x1;
    public static final int CONTROLLER_TYPE_JOYPAD = 0x2;
    /**
     * Used both as the field's initial value and as the fallback when the preference key is
     * absent.
     */
    public static final int DEFAULT_CONTROLLER_TYPE = CONTROLLER_TYPE_JOYPAD;

    // private controllers values of the joysticks
    @PilotingControllerType
    private int mPilotingControllerType = DEFAULT_CONTROLLER_TYPE;
    /**
     * Supplies the preferences file name and the key under which the controller type is stored.
     */
    @NonNull
    private final IJoystickPreferences mJoystickPreferences;
    /**
     * Nullable because updateModel can clear it; every request method checks it before sending.
     */
    @Nullable
    private QuadcopterModel mQuadcopterModel;

    /**
     * Reloads the controller type only when the changed key is the piloting-type key; other
     * preference changes are ignored.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            if (mJoystickPreferences.getPilotingTypePreferenceKey().equals(key)) {
                updatePilotingControllerType(preferences);
            }
        }
    };

    /**
     * Kept in step with the model; its hundred-percent pan and tilt angles convert between
     * joystick percent and degrees.
     */
    @Nullable
    private DroneCamera mDroneCamera;

    /**
     * Null until setJoysticks; callbacks identify which joystick fired by reference comparison
     * against these two fields.
     */
    private Joystick movementJoystick, cameraJoystick;
    /**
     * The application context is held rather than the caller's, so keeping it does not tie the
     * handler to an activity's lifetime.
     */
    private final Context mAppContext;

    /**
     * Constructor.
     *
     * @param context Context of the application.
     * @param quadcopterModel The quadcopter model.
     * @param joystickPreferences Joystick preference keys provider.
     */
    public QuadcopterJoystickHandler(@NonNull final Context context,
                                     @NonNull QuadcopterModel quadcopterModel,
                                     @NonNull IJoystickPreferences joystickPreferences) {

        mAppContext = context.getApplicationContext();
        mJoystickPreferences = joystickPreferences;
        mQuadcopterModel = quadcopterModel;
        mDroneCamera = mQuadcopterModel.getDroneCamera();

        // set everything dependent to shared preferences
        SharedPreferences piloting_prefs = mAppContext.getSharedPreferences(mJoystickPreferences.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        // Joysticks are not set yet at this point, so this only loads the type; styling waits for
        // setJoysticks.
        updatePilotingControllerType(piloting_prefs);
    }

    /**
     * Set the joysticks to handle.
     *
     * @param movementJoystick The joystick for all the movement stuff. (left joystick)
     * @param cameraJoystick The joystick for the camera.(right joystick)
     */
    @Override
    public void setJoysticks(@NonNull Joystick movementJoystick, @NonNull Joystick cameraJoystick) {
        this.movementJoystick = movementJoystick;
        this.cameraJoystick = cameraJoystick;
        this.cameraJoystick.setNeutralRatio(0.f);

        // set everything dependent to shared preferences
        SharedPreferences piloting_prefs = mAppContext.getSharedPreferences(mJoystickPreferences.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        // Now that both joysticks exist, this applies the images, joystick type and release
        // behaviour for the stored controller type.
        updatePilotingControllerType(piloting_prefs);
    }

    // CameraListener

    @Override
    public void onCameraMove(float tiltInDeg, float panInDeg) {
        // reverse the camera angles
        float tilt = tiltInDeg * -1.0f;
        // Both angles are negated, then pan is negated again when converted, so only tilt changes
        // sign: tilt 10 and pan 20 with hundred-percent tilt 40 and pan 80 give tiltPercent -0.25
        // and panPercent 0.25.
        float pan = panInDeg * -1.0f;

        // Only in ACE mode does the camera joystick represent the camera; in other modes its
        // position is left alone.
        if (mPilotingControllerType == CONTROLLER_TYPE_ACE && cameraJoystick != null && mDroneCamera != null) {
            final float panPercent = -(pan / mDroneCamera.panHundredPercentInDeg());
            final float tiltPercent = tilt / mDroneCamera.tiltHundredPercentInDeg();
            cameraJoystick.setPercent(panPercent, tiltPercent);
        }
    }

    @Override
    public void onCameraDoubleTap()  {
        // Moves the camera joystick back to the model's default tilt and zero pan, through
        // onCameraMove, so it has an effect in ACE mode only.
        resetCameraJoystick();
    }

    // MotionManagerListener

    @Override
    public void onMotionManagerPitchChange(MotionManager motionManager, final float pitchPercent) {
        // Motion-derived pitch takes the same path to the model as joypad pitch.
        requestPitch(pitchPercent);
    }

    @Override
    public void onMotionManagerRollChange(MotionManager motionManager, final float rollPercent) {
        requestRoll(rollPercent);
    }

    /**
     * Shake, heading and horizon changes from the motion manager are ignored.
     */
    @Override
    public void onMotionManagerShakeDetection(MotionManager motionManager) {
        // do nothing
    }

    @Override
    public void onMotionManagerHeadingChange(MotionManager motionManager, final float headInDegree) {
        // do nothing
    }

    @Override
    public void onMotionManagerHorizonChange(MotionManager motionManager, final float angleInDegree) {
        // do nothing
    }

    // IJoystickHandler

    @Override
    public void updateModel(@Nullable QuadcopterModel model) {
        // A null model is accepted; the camera is cleared with it so the ACE camera conversions
        // are skipped.
        mQuadcopterModel = model;
        if (mQuadcopterModel != null) {
            mDroneCamera = mQuadcopterModel.getDroneCamera();
        } else {
            mDroneCamera = null;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public boolean pause() {
        // Simulates a touch release on each joystick that is set, so neither stays held while
        // paused; returns true in every case.
        if (movementJoystick != null) {
            movementJoystick.joystickControllerDidTouchUp();
        }
        if (cameraJoystick != null) {
            cameraJoystick.joystickControllerDidTouchUp();
        }

        return true;
    }

    @Override
    public void stop() {

    }

    @Override
    public void setOnlineMode(boolean isConnected) {
        // do nothing
    }

    public int getPilotingControllerType()
    {
        return mPilotingControllerType;
    }

    @Override
    public void updatePilotingControllerType(@NonNull final SharedPreferences preferences) {
        // A missing key yields JOYPAD.
        mPilotingControllerType = preferences.getInt(mJoystickPreferences.getPilotingTypePreferenceKey(),
                DEFAULT_CONTROLLER_TYPE);

        // Until both joysticks are set, only the type field changes.
        if (cameraJoystick != null && movementJoystick != null) {
            switch (mPilotingControllerType) {
                // In NORMAL mode the camera joystick serves only as a hold trigger: its values are
                // ignored and its press toggles motion control.
                case CONTROLLER_TYPE_NORMAL:
                    cameraJoystick.setBackgroundImage(R.drawable.transparent_drawable);
                    cameraJoystick.setForegroundImage(R.drawable.common_joystick_gyroscope_foreground);
                    cameraJoystick.setJoystickType(0);
                    cameraJoystick.setResetOnRelease(true);

                    movementJoystick.setBackgroundImage(R.drawable.common_joystick_direction_background);
                    movementJoystick.setForegroundImage(R.drawable.common_joystick_foreground);
                    movementJoystick.setJoystickType(4);
                    movementJoystick.setResetOnRelease(true);
                    break;

                // In JOYPAD mode the camera joystick's values become pitch and roll, and both
                // sticks reset on release.
                case CONTROLLER_TYPE_JOYPAD:
                    cameraJoystick.setBackgroundImage(R.drawable.common_joystick_background);
                    cameraJoystick.setForegroundImage(R.drawable.common_joystick_foreground);
                    cameraJoystick.setJoystickType(4);
                    cameraJoystick.setResetOnRelease(true);

                    movementJoystick.setBackgroundImage(R.drawable.common_joystick_direction_background);
                    movementJoystick.setForegroundImage(R.drawable.common_joystick_foreground);
                    movementJoystick.setJoystickType(4);
                    movementJoystick.setResetOnRelease(true);

                    break;

                // In ACE mode the camera joystick steers the camera and keeps its position on
                // release, so it is first moved to the default tilt.
                case CONTROLLER_TYPE_ACE:
                    cameraJoystick.setBackgroundImage(R.drawable.common_joystick_camera_background);
                    cameraJoystick.setForegroundImage(R.drawable.common_joystick_camera_foreground);
                    cameraJoystick.setJoystickType(4);
                    cameraJoystick.setResetOnRelease(false);

                    movementJoystick.setBackgroundImage(R.drawable.common_joystick_direction_background);
                    movementJoystick.setForegroundImage(R.drawable.common_joystick_foreground);
                    movementJoystick.setJoystickType(4);
                    movementJoystick.setResetOnRelease(true);
                    resetCameraJoystick();
                    break;

                // An unknown type leaves the joysticks styled as before.
                default:
                    break;
            }
        }
    }

    // Joystick.JoystickControllerListener

    /**
     * Send the flight command matching the joystick value to the model.
     *
     * @param controller The joystick that called that method.
     * @param value The value that has changed between -1.f and 1.f.
     * @param direction The direction that has changed.
     */
    @Override
    public void onValueChangedInDirection(Joystick controller, final float value, final int direction) {
        // The movement joystick maps the same way in every mode: direction 1 to yaw, direction 0
        // to gaz.
        if (controller == movementJoystick) {
            switch (direction) {
                case 1: // yaw
                    requestYaw(value);
                    break;

                case 0:   // gaz
                    requestGaz(value);
                    break;

                default:
                    break;
            }
        } else if (controller == cameraJoystick) {
            // NORMAL has no case here, so camera joystick values send nothing in that mode.
            switch (mPilotingControllerType) {
                case CONTROLLER_TYPE_JOYPAD:
                    switch (direction) {
                        case 0:    // Pitch
                            requestPitch(value);
                            break;

                        case 1:  // Roll
                            requestRoll(value);
                            break;

                        default:
                            break;
                    }
                    break;

                case CONTROLLER_TYPE_ACE:
                    switch (direction) {
                        case 0: // Tilt

                            if (mDroneCamera != null) {
                                // The joystick value is scaled to degrees, e.g. 0.5 with a
                                // hundred-percent tilt of 40 requests 20.
                                final float tilt = value * mDroneCamera.tiltHundredPercentInDeg();
                                requestCameraTilt(tilt);
                            }
                            break;

                        case 1:  // Pan
                            if (mDroneCamera != null) {
                                final float pan = value * mDroneCamera.panHundredPercentInDeg();
                                requestCameraPan(pan);
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Called when the user starts or stops to press on any controller.
     *
     * @param controller The joystick controller that trigger the event.
     * @param pressed its new state.
     */
    @Override
    public void onPressed(Joystick controller, boolean pressed) {
        // In ACE mode, pressing the movement joystick activates commands and regular motion mode;
        // releasing it disables motion and zeroes pitch and roll so the last motion-derived values
        // are not left in place.
        if (controller == movementJoystick) {
            switch (mPilotingControllerType) {
                case CONTROLLER_TYPE_ACE:
                    requestCommandsActivationChanged(pressed);
                    MotionManager.getInstance().setMotionMode(
                            pressed ? MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_ENABLED_REGULAR :
                                    MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_DISABLED);
                    if (!pressed) {
                        resetPitchRoll();
                    }
                    break;


                default:
                    break;
            }
        } else if (controller == cameraJoystick) {
            switch(mPilotingControllerType) {
                // NORMAL gives the same press behaviour, but on the camera joystick.
                case CONTROLLER_TYPE_NORMAL: {
                    requestCommandsActivationChanged(pressed);
                    MotionManager.getInstance().setMotionMode(
                            pressed ? MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_ENABLED_REGULAR :
                                    MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_DISABLED);
                    if (!pressed) {
                        resetPitchRoll();
                    }
                    break;
                }

                // In JOYPAD mode motion stays disabled on press and release alike, and pitch and
                // roll are not zeroed here because they come from the stick values.
                case CONTROLLER_TYPE_JOYPAD: {
                    requestCommandsActivationChanged(pressed);
                    MotionManager.getInstance().setMotionMode(
                            MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_DISABLED);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Reset the camera joystick to the default tilt and no pan.
     */
    private void resetCameraJoystick() {
        // Without a model there is no default tilt, so nothing is reset.
        if (mQuadcopterModel != null) {
            final float tilt = mQuadcopterModel.getDefaultCameraTilt();
            final float pan = 0.f;

            // Going through onCameraMove applies the same negation and percent conversion as real
            // camera moves.
            onCameraMove(tilt, pan);
        }
    }

    private void resetPitchRoll() {
        // A null motion manager is passed because both handlers ignore that argument and only
        // forward the zero to the model.
        onMotionManagerPitchChange(null, 0);
        onMotionManagerRollChange(null, 0);
    }

    /**
     * Used in joystick on double tap. Will be called on the joystick that has been touched 2 times.
     *
     * @return true if the double tap should be implemented.
     */
    @Override
    public boolean shouldImplementDoubleTap() {
        // Returning true means a double tap on either joystick reaches onDoubleTap.
        return true;
    }

    /**
     * Perform a flip when double tap on a controller.
     *
     * @param controller the controller that was double tap.
     */
    @Override
    public void onDoubleTap(Joystick controller) {
        // Any double tap on either joystick, in any mode, requests a flip when a model is set.
        if (mQuadcopterModel != null) {
            mQuadcopterModel.requestFlip();
        }
    }

    /**
     * Each request method forwards its value unchanged to the model, or drops it when no model is
     * set.
     */
    public void requestPitch(final float pitchPercent) {
        if (mQuadcopterModel != null) {
            mQuadcopterModel.pitchAt(pitchPercent);
        }
    }

    public void requestRoll(final float rollPercent) {
        if (mQuadcopterModel != null) {
            mQuadcopterModel.rollAt(rollPercent);
        }
    }

    public void requestYaw(final float yawValuePercent) {
        if (mQuadcopterModel != null) {
            mQuadcopterModel.yawTo(yawValuePercent);
        }
    }

    public void requestGaz(final float gazPercent) {
        if (mQuadcopterModel != null) {
            mQuadcopterModel.throttleAt(gazPercent);
        }
    }

    /**
     * Called with the press state of whichever joystick triggers command activation in the current
     * mode.
     */
    public void requestCommandsActivationChanged(final boolean active) {
        if (mQuadcopterModel != null) {
            mQuadcopterModel.requestCommandsActivationChanged(active);
        }
    }

    public void requestCameraTilt(final float tiltValue) {
        if (mQuadcopterModel != null) {
            mQuadcopterModel.tiltCameraAt(tiltValue);
        }
    }

    /**
     * Receives degrees already scaled by the camera's hundred-percent pan angle.
     */
    public void requestCameraPan(final float panValue) {
        if (mQuadcopterModel != null) {
            mQuadcopterModel.panCameraAt(panValue);
        }
    }
}
