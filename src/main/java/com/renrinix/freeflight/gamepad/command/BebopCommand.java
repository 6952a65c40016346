/*
 * Enumerates piloting commands that act on a BebopModel, each constant overriding execute with one
 * model call or a short computation from the model's current state. The first four forward their
 * analog value directly to the model's throttle, pitch, roll and yaw calls; camera tilt
 * accumulates the value into the wanted tilt, and the rest are buttons that ignore the value apart
 * from logging it. Ids count up from BEBOP_START_INDEX, every constant reports TYPE_PILOTING and
 * no acceleration, and only camera tilt is repeatable.
 */
package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.Limit;

public enum BebopCommand implements Command<BebopModel> {

    /**
     * Gaz, pitch, roll and yaw pass the value through untouched; this code applies no scaling or
     * dead zone.
     */
    CMD_GAZ(BEBOP_START_INDEX, R.string.gamepad_mapping_cmd_gaz, true, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            model.throttleAtWithCommandsActivation(value);
        }
    },

    CMD_PITCH(BEBOP_START_INDEX + 1, R.string.gamepad_mapping_cmd_pitch, true, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            model.pitchAtWithCommandsActivation(value);
        }
    },

    CMD_ROLL(BEBOP_START_INDEX + 2, R.string.gamepad_mapping_cmd_roll, true, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            model.rollAtWithCommandsActivation(value);
        }
    },

    CMD_YAW(BEBOP_START_INDEX + 3, R.string.gamepad_mapping_cmd_yaw, true, false, NO_INTERVAL) {
        public void execute(@NonNull BebopModel model, float value) {
            model.yawToWithCommandsActivation(value);
        }
    },

    /**
     * Analog and repeatable every REPEATING_TILT_INTERVAL_MS (100 ms), so a held input keeps
     * nudging the tilt.
     */
    CMD_CAMERA_TILT(BEBOP_START_INDEX + 4, R.string.gamepad_mapping_sky_cmd_camera_tilt, true, true, REPEATING_TILT_INTERVAL_MS) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this + " " + value);
            // Moves relative to the wanted tilt, not a measured one, by value times
            // CAMERA_TILT_SPEED_FACTOR: with a wanted tilt of 10 and a value of 0.5 the target is
            // 10 + 0.5 * 4 = 12.
            float target = model.getWantedCameraTilt() + value * CAMERA_TILT_SPEED_FACTOR;
            // The target goes through the camera's ensureTiltRange before tiltCameraAt, so
            // repeated steps are bounded by whatever range that method applies.
            target = model.getDroneCamera().ensureTiltRange(target);
            model.tiltCameraAt(target);
        }
    },

    CMD_TAKE_OFF(BEBOP_START_INDEX + 5, R.string.gamepad_mapping_cmd_takeoff, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this);
            // Toggles take off / landing depending on the current flying state
            switch (model.getFlyingState()) {
                case DroneModel.LANDED:
                case DroneModel.LANDING:
                case DroneModel.EMERGENCY:
                    model.takeOff();
                    break;
                case DroneModel.USER_TAKE_OFF:
                    model.cancelInHandTakeOff();
                    break;
                case DroneModel.UNKNOWN:
                case DroneModel.TAKING_OFF:
                case DroneModel.HOVERING:
                case DroneModel.FLYING:
                case DroneModel.MOTOR_RAMPING:
                    model.land();
                    break;
            }
        }
    },

    CMD_TAKE_PHOTO(BEBOP_START_INDEX + 6, R.string.gamepad_mapping_cmd_take_photo, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this + " " + value);
            model.takePicture();
        }
    },

    CMD_RECORD(BEBOP_START_INDEX + 7, R.string.gamepad_mapping_sky_cmd_record, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this + " " + value);
            // Toggles recording: when the recording state equals 1 recording is started, and any
            // other value stops it.
            if (model.getMediaRecordingState() == 1) {
                model.startMediaRecording();
            } else {
                model.stopMediaRecording();
            }
        }
    },

    CMD_CAMERA_EXP_INC(BEBOP_START_INDEX + 8, R.string.gamepad_mapping_sky_2_cmd_camera_exp_inc, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this + " " + value);
            DoubleBoundedState expositionState = model.getExpositionState();
            // Steps exposure up by CAMERA_EXPOSITION_INCREMENT (0.5) from the current value, then
            // passes the candidate with the state's min and max bounds to Limit.getLimitedValue
            // before narrowing to float: from 1.0 the candidate is 1.5.
            double newExpo = expositionState.getCurrentValue() + CAMERA_EXPOSITION_INCREMENT;
            newExpo = Limit.getLimitedValue(newExpo, expositionState.getMinBound(), expositionState.getMaxBound());
            model.setImageExposition((float) newExpo);
        }
    },

    CMD_CAMERA_EXP_DEC(BEBOP_START_INDEX + 9, R.string.gamepad_mapping_sky_2_cmd_camera_exp_dec, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this + " " + value);
            DoubleBoundedState expositionState = model.getExpositionState();
            // Mirror of the increment: subtracts 0.5 and bounds the result the same way, so from
            // 1.0 the candidate is 0.5.
            double newExpo = expositionState.getCurrentValue() - CAMERA_EXPOSITION_INCREMENT;
            newExpo = Limit.getLimitedValue(newExpo, expositionState.getMinBound(), expositionState.getMaxBound());
            model.setImageExposition((float) newExpo);
        }
    },

    CMD_RETURN_HOME(BEBOP_START_INDEX + 10, R.string.gamepad_mapping_sky_cmd_return_home, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this);
            model.startReturnHome();
        }
    },

    CMD_FLIP_FRONT(BEBOP_START_INDEX + 11, R.string.gamepad_mapping_cmd_flip_front, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this);
            // The four flip commands differ only in the integer handed to requestFlip, 0 through 3
            // in declaration order.
            model.requestFlip(0);
        }
    },

    CMD_FLIP_BACK(BEBOP_START_INDEX + 12, R.string.gamepad_mapping_cmd_flip_back, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this);
            model.requestFlip(1);
        }
    },

    CMD_FLIP_LEFT(BEBOP_START_INDEX + 13, R.string.gamepad_mapping_cmd_flip_left, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this);
            model.requestFlip(2);
        }
    },

    CMD_FLIP_RIGHT(BEBOP_START_INDEX + 14, R.string.gamepad_mapping_cmd_flip_right, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this);
            model.requestFlip(3);
        }
    },

    /**
     * Calls emergencyStop whatever the flying state or value, with no confirmation step in this
     * code.
     */
    CMD_EMERGENCY(BEBOP_START_INDEX + 15, R.string.gamepad_mapping_cmd_emergency, false, false, NO_INTERVAL) {
        @Override
        public void execute(@NonNull BebopModel model, float value) {
            Log.d("BebopCommand", "execute " + this);
            model.emergencyStop();
        }
    };


    private static final boolean DEBUG_JOYSTICK = false;
    /**
     * Multiplier applied to each tilt step in CMD_CAMERA_TILT; raising it makes each 100 ms
     * repetition move the target further.
     */
    private static final int CAMERA_TILT_SPEED_FACTOR = 4;

    @IntRange(from = BEBOP_START_INDEX)
    private final int mId;

    @StringRes
    private final int mResId;

    /**
     * Only the five constants built with analog true report isAnalog true: gaz, pitch, roll, yaw
     * and camera tilt.
     */
    private final boolean mAnalog;
    private final boolean mRepeatable;
    private final int mRepeatingIntervalInMs;

    /**
     * Unlike AppCommand, the type is not a constructor argument: getType returns TYPE_PILOTING and
     * shouldAccelerate returns false for every constant.
     */
    BebopCommand(@IntRange(from = BEBOP_START_INDEX) int id, @StringRes int resId, boolean analog, boolean repeatable, int repeatingIntervalInMs) {
        this.mId = id;
        this.mResId = resId;
        this.mAnalog = analog;
        this.mRepeatable = repeatable;
        this.mRepeatingIntervalInMs = repeatingIntervalInMs;
    }

    @IntRange(from = BEBOP_START_INDEX)
    @Override
    public int getId() {
        return mId;
    }

    @StringRes
    @Override
    public int getResId() {
        return mResId;
    }

    @Override
    public boolean isAnalog() {
        return mAnalog;
    }

    @Command.Type
    @Override
    public int getType() {
        return TYPE_PILOTING;
    }

    @Override
    public boolean needRepetition() {
        return mRepeatable;
    }

    @Override
    public int getRepeatingIntervalInMs() {
        return mRepeatingIntervalInMs;
    }

    @Override
    public boolean shouldAccelerate() {
        return false;
    }
}
