/*
 * Takes a snapshot of a quadcopter model's settings and later writes the snapshot back through the
 * model's setters. save clears the command list, then reads each current value into an anonymous
 * command whose execute calls the matching setter. restore replays the commands in insertion order
 * and empties the list; reset empties it without touching the model. Four toggle commands check
 * whether their setting is available when they run, not when the value is saved, so availability
 * at restore time decides whether they write. Because both restore and reset empty the list, a
 * restore without a fresh save changes nothing.
 */
package com.renrinix.freeflight.piloting.model.quadcopter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class QuadcopterOfflineEngine {

    //region Fields
    //#############################################################################################

    private final QuadcopterModel mModel;

    /**
     * Insertion order is replay order, so setters run in the order save lists them.
     */
    private final List<CachedCommand> mCachedCommands;

    //#############################################################################################
    //endregion Fields

    //region Constructors
    //#############################################################################################

    public QuadcopterOfflineEngine(@NonNull final QuadcopterModel model) {
        mModel = model;

        mCachedCommands = new ArrayList<>();
    }

    //#############################################################################################
    //endregion Constructors

    //region Public methods
    //#############################################################################################

    public void save() {
        // Clearing first makes a repeated save replace the snapshot rather than append a second
        // copy.
        mCachedCommands.clear();

        // The value is read now and frozen; later model changes do not affect what restore writes.
        mCachedCommands.add(new IntCommand(mModel.getReturnHomeType()) {
            @Override
            public void execute() {
                mModel.setReturnHomeType(mValue);
            }
        });

        mCachedCommands.add(new DoubleCommand(mModel.getReturnHomeDelay().getCurrentValue()) {
            @Override
            public void execute() {
                // Stored as a Double and narrowed with shortValue on replay, dropping any
                // fraction: 45.7 is written back as 45.
                mModel.setReturnHomeDelay(mValue.shortValue());
            }
        });

        mCachedCommands.add(new IntCommand(mModel.getFlightDistanceRestrictionStatus()) {
            @Override
            public void execute() {
                // Status 0 maps to true (block) and any other value to false: 0 restores blocking,
                // 2 restores no blocking.
                mModel.shouldBlockBeyondMaxDistance(mValue == 0);
            }
        });

        mCachedCommands.add(new IntCommand(mModel.getPictureFormat()) {
            @Override
            public void execute() {
                mModel.setPictureFormat(mValue);
            }
        });

        mCachedCommands.add(new IntCommand(mModel.getVideoResolutions()) {
            @Override
            public void execute() {
                mModel.setVideoResolutions(mValue);
            }
        });

        mCachedCommands.add(new IntCommand(mModel.getRecordingMode()) {
            @Override
            public void execute() {
                mModel.setRecordingMode(mValue);
            }
        });

        mCachedCommands.add(new IntCommand(mModel.getFrameRate()) {
            @Override
            public void execute() {
                mModel.setFrameRate(mValue);
            }
        });

        mCachedCommands.add(new IntCommand(mModel.getAntiFlickeringMode()) {
            @Override
            public void execute() {
                mModel.setAntiFlickeringMode(mValue);
            }
        });

        mCachedCommands.add(new BooleanCommand(mModel.isAutoRecordEnabled()) {
            @Override
            public void execute() {
                mModel.setAutoRecord(mValue);
            }
        });

        // Only the current value of each bounded state is saved, not its bounds.
        mCachedCommands.add(new DoubleCommand(mModel.getMaxAltitudeState().getCurrentValue()) {
            @Override
            public void execute() {
                mModel.setMaxAltitude(mValue);
            }
        });

        mCachedCommands.add(new DoubleCommand(mModel.getMaxDistanceState().getCurrentValue()) {
            @Override
            public void execute() {
                mModel.setMaxDistance(mValue);
            }
        });

        mCachedCommands.add(new DoubleCommand(mModel.getMaxPitchState().getCurrentValue()) {
            @Override
            public void execute() {
                mModel.setMaxPitch(mValue);
            }
        });

        // Pitch-speed, rotation-speed and vertical-speed limits are captured the same way as the
        // limits above.
        mCachedCommands.add(new DoubleCommand(mModel.getMaxPitchSpeedState().getCurrentValue()) {
            @Override
            public void execute() {
                mModel.setMaxPitchSpeed(mValue);
            }
        });

        mCachedCommands.add(new DoubleCommand(mModel.getMaxRotationSpeedState().getCurrentValue()) {
            @Override
            public void execute() {
                mModel.setMaxRotationSpeed(mValue);
            }
        });

        mCachedCommands.add(new DoubleCommand(mModel.getMaxVerticalSpeedState().getCurrentValue()) {
            @Override
            public void execute() {
                mModel.setMaxVerticalSpeed(mValue);
            }
        });

        // The toggle value is read unconditionally at save; the availability check happens only
        // during replay.
        mCachedCommands.add(new BooleanCommand(mModel.getBankedTurnedState().getToggleState()) {
            @Override
            public void execute() {
                // Availability is read at restore time: if the setting has become unavailable
                // since save, the saved value is silently skipped.
                if (mModel.getBankedTurnedState().isSettingAvailable()) {
                    mModel.setBankTurn(mValue);
                }
            }
        });

        mCachedCommands.add(new BooleanCommand(mModel.getMotionDetectionState().getToggleState()) {
            @Override
            public void execute() {
                // Same replay-time availability check as the banked-turn command above.
                if (mModel.getMotionDetectionState().isSettingAvailable()) {
                    mModel.setMotionDetectionState(mValue);
                }
            }
        });

        mCachedCommands.add(new BooleanCommand(mModel.getRollStabilizationState().getToggleState()) {
            @Override
            public void execute() {
                // Skipped on replay when roll stabilization is not available at that moment.
                if (mModel.getRollStabilizationState().isSettingAvailable()) {
                    mModel.setRollStabilization(mValue);
                }
            }
        });

        mCachedCommands.add(new BooleanCommand(mModel.getHullProtectionState().getToggleState()) {
            @Override
            public void execute() {
                // Skipped on replay when hull protection is not available at that moment.
                if (mModel.getHullProtectionState().isSettingAvailable()) {
                    mModel.setHullProtectionState(mValue);
                }
            }
        });

        // Unlike the four toggles above, time-lapse is written back without any availability
        // check.
        mCachedCommands.add(new BooleanCommand(mModel.isTimeLapseEnabled()) {
            @Override
            public void execute() {
                mModel.setTimeLapse(mValue);
            }
        });

        mCachedCommands.add(new DoubleCommand(mModel.getTimeLapseInterval().getCurrentValue()) {
            @Override
            public void execute() {
                // The interval is stored as a Double and narrowed to float on replay.
                mModel.setTimeLapseInterval(mValue.floatValue());
            }
        });
    }

    /**
     * If a command throws, the rest are skipped and the list is not cleared, so the snapshot
     * remains.
     */
    public void restore() {

        for (final CachedCommand cachedCommand : mCachedCommands) {
            cachedCommand.execute();
        }

        mCachedCommands.clear();
    }

    /**
     * Discards the snapshot without writing anything to the model.
     */
    public void reset() {
        mCachedCommands.clear();
    }

    //#############################################################################################
    //endregion Public methods

    //region Inner classes
    //#############################################################################################

    public static abstract class CachedCommand<T> {

        /**
         * Boxed value read during save; final, so it is fixed when the command is created.
         */
        protected final T mValue;

        /**
         * Package-private, so commands are created inside this package, as save does.
         */
        CachedCommand(@NonNull final T value) {
            mValue = value;
        }

        /**
         * Each anonymous subclass in save implements this by calling one model setter with mValue,
         * some guarded by an availability check.
         */
        public abstract void execute();
    }

    /**
     * Non-static, so the anonymous subclasses can reach the enclosing engine's mModel.
     */
    private abstract class IntCommand extends CachedCommand<Integer> {

        public IntCommand(@NonNull final Integer value) {
            super(value);
        }
    }

    /**
     * Used for values read from getCurrentValue of the state objects; some setters narrow the
     * value on replay.
     */
    private abstract class DoubleCommand extends CachedCommand<Double> {

        DoubleCommand(@NonNull final Double value) {
            super(value);
        }
    }

    /**
     * Holds a boxed flag, read at save from a toggle state or a direct getter.
     */
    private abstract class BooleanCommand extends CachedCommand<Boolean> {

        public BooleanCommand(@NonNull final Boolean value) {
            super(value);
        }
    }

    //#############################################################################################
    //endregion Inner classes
}
