/*
 * Binds one command to one or two game pad inputs and to the object the command acts on, and
 * classifies that pairing. The constructor stores the command and inputs, then derives type once
 * from the command's analog flag, its command type and the inputs' control types. type is final,
 * while cmdParam stays mutable. execute forwards a value to the command together with cmdParam.
 * equals and hashCode cover every field, so bindings with equal parts are interchangeable as set
 * or map keys.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.Command;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GamePadAction<T> {

    /**
     * Result codes of getType; NOT_SUPPORTED marks a command and input combination that the
     * classification rejects.
     */
    public static final int LOGIC = 0;
    public static final int LOGIC_WITH_JOY = 1;
    public static final int LOGIC_WITH_TRIGGER = 2;
    public static final int ANALOGIC_WITH_JOY = 3;
    public static final int ANALOGIC_WITH_TRIGGER = 4;
    public static final int NOT_SUPPORTED = 5;

    @IntDef({LOGIC, LOGIC_WITH_JOY, LOGIC_WITH_TRIGGER, ANALOGIC_WITH_JOY, ANALOGIC_WITH_TRIGGER, NOT_SUPPORTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @NonNull
    public final Command<T> command;
    @NonNull
    public final GamePad.Input firstInput;
    @Nullable
    public final GamePad.Input secondInput;
    /**
     * The only mutable field, and it takes part in equals and hashCode. Changing it while the
     * action is held in a hash-based collection leaves the action filed under its old hash.
     */
    @Nullable
    public T cmdParam;
    public final int type;

    public GamePadAction(@NonNull Command<T> command, @NonNull GamePad.Input firstInput,
                         @Nullable GamePad.Input secondInput, @Nullable T cmdParam) {
        this.command = command;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.cmdParam = cmdParam;
        // Must come after the three assignments above, because getType reads command, firstInput
        // and secondInput.
        this.type = getType();
    }

    public void execute(float value) {
        // A null target turns execution into a no-op, so actions built without a controller, model
        // or input connection can exist but do nothing.
        if (cmdParam != null) {
            command.execute(cmdParam, value);
        }
    }

    public int getInputCount() {
        return secondInput == null ? 1 : 2;
    }

    public boolean contain(@NonNull GamePad.Input input) {
        // Compares by reference, not with equals, so an equal but distinct Input instance does not
        // match.
        return firstInput == input || secondInput == input;
    }

    // Input control types: 0 = button, 1 = directional pad, 2 = joystick axis, 3 = trigger
    private int getType() {
        // Single-input rule: buttons and D-pads support only logic commands, joysticks support
        // analog commands or logic commands whose type is TYPE_NAVIGATION, and triggers support both kinds.
        int typeRet = LOGIC;
        if (getInputCount() == 1) {
            switch (firstInput.controlType) {
                case GamePad.BUTTON:
                case GamePad.DPAD:
                    if (command.isAnalog()) {
                        typeRet = NOT_SUPPORTED;
                    } else {
                        typeRet = LOGIC;
                    }
                    break;
                case GamePad.JOYSTICK:
                    if (command.isAnalog()) {
                        typeRet = ANALOGIC_WITH_JOY;
                    } else if (command.getType() == Command.TYPE_NAVIGATION) {
                        typeRet = LOGIC_WITH_JOY;
                    } else {
                        typeRet = NOT_SUPPORTED;
                    }

                    break;
                case GamePad.TRIGGER:
                    if (command.isAnalog()) {
                        typeRet = ANALOGIC_WITH_TRIGGER;
                    } else {
                        typeRet = LOGIC_WITH_TRIGGER;
                    }
                    break;
                // An unrecognised control type keeps the initial LOGIC.
                default:
                    break;
            }
        } else if (command.isAnalog()) {
            if (firstInput.controlType == GamePad.JOYSTICK && secondInput.controlType == GamePad.JOYSTICK) {
                typeRet = NOT_SUPPORTED;
            } else if (firstInput.controlType != GamePad.JOYSTICK && secondInput.controlType != GamePad.JOYSTICK) {
                if (firstInput.controlType == GamePad.TRIGGER && secondInput.controlType == GamePad.TRIGGER) {
                    typeRet = NOT_SUPPORTED;
                } else if (firstInput.controlType != GamePad.TRIGGER && secondInput.controlType != GamePad.TRIGGER) {
                    // Buttons and D-Pads only
                    typeRet = NOT_SUPPORTED;
                } else {
                    typeRet = ANALOGIC_WITH_TRIGGER;
                }
            } else {
                typeRet = ANALOGIC_WITH_JOY;
            }
        } else {
            // For example, a button with a joystick gives LOGIC_WITH_JOY and a D-pad with a
            // trigger gives LOGIC_WITH_TRIGGER. A joystick with a trigger also gives
            // LOGIC_WITH_JOY, because the joystick test comes first.
            if (firstInput.controlType == GamePad.JOYSTICK && secondInput.controlType == GamePad.JOYSTICK) {
                typeRet = NOT_SUPPORTED;
            } else if (firstInput.controlType == GamePad.JOYSTICK || secondInput.controlType == GamePad.JOYSTICK) {
                typeRet = LOGIC_WITH_JOY;
            } else if (firstInput.controlType == GamePad.TRIGGER || secondInput.controlType == GamePad.TRIGGER) {
                typeRet = LOGIC_WITH_TRIGGER;
            } else {
                // Not analog with 2 inputs
                // Buttons and D-Pads
                typeRet = LOGIC;
            }
        }
        return typeRet;
    }

    @Override
    public boolean equals(Object o) {
        boolean bRet = false;
        if (this == o) {
            bRet = true;
        } else if (o != null && getClass() == o.getClass()) {
            GamePadAction<?> that = (GamePadAction<?>) o;

            if (type == that.type && command.equals(that.command) && firstInput.equals(that.firstInput) && (secondInput != null ? secondInput.equals(that.secondInput) : that.secondInput == null)) {
                if (cmdParam != null) {
                    bRet = cmdParam.equals(that.cmdParam);
                } else {
                    bRet = that.cmdParam == null;
                }
            }
        }
        return bRet;
    }

    @Override
    public int hashCode() {
        int result;
        // Combines the same fields that equals compares, including type, which keeps the two
        // methods consistent.
        result = command.hashCode();
        result = 31 * result + firstInput.hashCode();
        result = 31 * result + (secondInput != null ? secondInput.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (cmdParam != null ? cmdParam.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return command.toString() + " count: " + getInputCount() + " type:" + type + " firstInput " + firstInput + " secondInput " + secondInput;
    }
}
