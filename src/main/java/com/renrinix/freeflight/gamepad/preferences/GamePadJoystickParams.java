/*
 * Holds joystick response settings in two arrays. The first has eight sensibility slots, named
 * linear and exponential, for each axis of the left and right joysticks. The second has four
 * selection entries that point each axis at one of those slots. getFilterAtIndex resolves an axis
 * through its selection to the chosen slot's value. The object is Parcelable: it writes the
 * selection array and then the sensibilities, and the private constructor reads them back in that
 * order.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GamePadJoystickParams implements Parcelable {

    /**
     * Indexed by the eight JoystickParameterIndex values; the public constructor keeps the
     * caller's array by reference instead of copying it.
     */
    @NonNull
    private GamePadSensibility[] mSensibilities;
    /**
     * Each entry is an index into mSensibilities. The initial array is all zeros, which selects
     * slot 0 for every axis until a selection is set.
     */
    @NonNull
    private int[] mJoystickSelectedParameters = new int[SELECTED_PARAMETER_SIZE];

    private GamePadJoystickParams(Parcel source) {
        // Reads in the same order that writeToParcel writes; swapping either side breaks
        // restoration. The array from the field initializer is replaced here.
        mJoystickSelectedParameters = source.createIntArray();
        mSensibilities = source.createTypedArray(GamePadSensibility.CREATOR);
    }

    public GamePadJoystickParams(@Nullable GamePadSensibility[] sensibilities, @Nullable int[] joystickSelectedParameters) {
        // A null or wrong-length array is replaced by eight null slots, so the slots must be
        // filled through getSensibilities before the value accessors are used.
        if (sensibilities != null && sensibilities.length == PARAMETER_SIZE) {
            mSensibilities = sensibilities;
        } else {
            mSensibilities = new GamePadSensibility[PARAMETER_SIZE];
        }
        // Copied element by element, unlike the sensibilities. A null or wrong-length array is
        // ignored, and the selection stays all zeros.
        if (joystickSelectedParameters != null && joystickSelectedParameters.length == SELECTED_PARAMETER_SIZE) {
            System.arraycopy(joystickSelectedParameters, 0, mJoystickSelectedParameters, 0, SELECTED_PARAMETER_SIZE);
        }
    }

    @IntDef({LEFT_JOYSTICK_X_LINEAR_INDEX, LEFT_JOYSTICK_Y_LINEAR_INDEX, LEFT_JOYSTICK_X_EXPONENTIAL_INDEX,
            LEFT_JOYSTICK_Y_EXPONENTIAL_INDEX, RIGHT_JOYSTICK_X_LINEAR_INDEX, RIGHT_JOYSTICK_Y_LINEAR_INDEX,
            RIGHT_JOYSTICK_X_EXPONENTIAL_INDEX, RIGHT_JOYSTICK_Y_EXPONENTIAL_INDEX})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JoystickParameterIndex {
    }


    @IntDef({LEFT_JOYSTICK_X_SELECTED_PARAMETER, LEFT_JOYSTICK_Y_SELECTED_PARAMETER,
            RIGHT_JOYSTICK_X_SELECTED_PARAMETER, RIGHT_JOYSTICK_Y_SELECTED_PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JoystickSelectedParameterIndex {
    }

    /**
     * Lengths of mSensibilities and mJoystickSelectedParameters; both constructors and the factory
     * rely on these exact sizes.
     */
    public static final int PARAMETER_SIZE = 8;
    public static final int SELECTED_PARAMETER_SIZE = 4;

    public static final int LEFT_JOYSTICK_X_LINEAR_INDEX = 0;
    public static final int LEFT_JOYSTICK_Y_LINEAR_INDEX = 1;
    public static final int LEFT_JOYSTICK_X_EXPONENTIAL_INDEX = 2;
    public static final int LEFT_JOYSTICK_Y_EXPONENTIAL_INDEX = 3;
    public static final int RIGHT_JOYSTICK_X_LINEAR_INDEX = 4;
    public static final int RIGHT_JOYSTICK_Y_LINEAR_INDEX = 5;
    public static final int RIGHT_JOYSTICK_X_EXPONENTIAL_INDEX = 6;
    public static final int RIGHT_JOYSTICK_Y_EXPONENTIAL_INDEX = 7;


    public static final int LEFT_JOYSTICK_X_SELECTED_PARAMETER = 0;
    public static final int LEFT_JOYSTICK_Y_SELECTED_PARAMETER = 1;
    public static final int RIGHT_JOYSTICK_X_SELECTED_PARAMETER = 2;
    public static final int RIGHT_JOYSTICK_Y_SELECTED_PARAMETER = 3;

    /**
     * No range check: index must be 0 to 3 and value 0 to 7, or this call or a later
     * getFilterAtIndex throws ArrayIndexOutOfBoundsException.
     */
    public void setSelectedParameter(@JoystickSelectedParameterIndex int index, @JoystickParameterIndex int value) {
        mJoystickSelectedParameters[index] = value;
    }

    @NonNull
    public int[] getSelectedParameters() {
        // Returns the live array, so writes to it change the selection directly.
        return mJoystickSelectedParameters;
    }

    @JoystickParameterIndex
    public int getParameterAtIndex(@JoystickSelectedParameterIndex int index) {
        return mJoystickSelectedParameters[index];
    }

    @NonNull
    public String getFilterAtIndex(@JoystickSelectedParameterIndex int index) {
        // Two lookups: with selection entry 2 set to 6, getFilterAtIndex(2) returns
        // mSensibilities[6].getValue().
        return mSensibilities[mJoystickSelectedParameters[index]].getValue();
    }

    public void setParameter(@JoystickParameterIndex int index, @NonNull String param) {
        // Addresses a slot directly, whichever slots are currently selected.
        mSensibilities[index].setValue(param);
    }

    @NonNull
    public String getParameter(@JoystickParameterIndex int index) {
        return mSensibilities[index].getValue();
    }


    @NonNull
    public GamePadSensibility[] getSensibilities() {
        return mSensibilities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(mJoystickSelectedParameters);
        // Passes 0 as the flags to writeTypedArray whatever flags argument was received.
        dest.writeTypedArray(mSensibilities, 0);
    }

    public static final Parcelable.Creator<GamePadJoystickParams> CREATOR = new Parcelable.Creator<GamePadJoystickParams>() {
        @Override
        public GamePadJoystickParams createFromParcel(Parcel source) {
            return new GamePadJoystickParams(source);
        }

        @Override
        public GamePadJoystickParams[] newArray(int size) {
            return new GamePadJoystickParams[size];
        }
    };
}
