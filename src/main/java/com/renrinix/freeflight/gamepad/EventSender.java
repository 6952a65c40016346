/*
 * Forwards gamepad input into whichever window the GamePadManager reports as current. It registers
 * a window listener on construction, tracks the current activity and dialog, and builds an input
 * connection on each one's content view. Key events go to the dialog when one is showing,
 * otherwise to the activity. Joystick and trigger values go only to an activity that implements
 * the matching VirtualInputDevice listener interface. close unregisters the listener and drops the
 * activity references.
 */
package com.renrinix.freeflight.gamepad;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

public class EventSender {

    private final @NonNull GamePadManager mGamePadManager;

    private @Nullable Activity mCurrentActivity;
    private @Nullable BaseInputConnection mDialogInputConnection;
    private @Nullable BaseInputConnection mActivityInputConnection;

    public EventSender(@NonNull GamePadManager manager) {
        mGamePadManager = manager;
        mGamePadManager.addCurrentWindowListener(mCurrentActivityListener);
    }

    public void close() {
        mGamePadManager.removeCurrentWindowListener(mCurrentActivityListener);
        mCurrentActivity = null;
        mActivityInputConnection = null;
    }

    /**
     * The dialog wins over the activity so keys reach a dialog shown on top; false means there was
     * no target or the connection rejected the event.
     */
    public boolean sendKey(@NonNull KeyEvent keyEvent) {
        if (mDialogInputConnection != null) {
            return mDialogInputConnection.sendKeyEvent(keyEvent);
        } else if (mActivityInputConnection != null) {
            return mActivityInputConnection.sendKeyEvent(keyEvent);
        } else {
            return false;
        }
    }

    /**
     * Values are passed on unchanged; the result is the activity's own return value, or false when
     * no activity is current or it does not implement the listener.
     */
    public boolean sendJoystick(float leftJoystickX, float leftJoystickY, float rightJoystickX,
                                float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY,
                                float topRightJoystickX, float topRightJoystickY) {
        if (mCurrentActivity instanceof VirtualInputDevice.JoystickEventListener) {
            return ((VirtualInputDevice.JoystickEventListener) mCurrentActivity).onJoystickEvent(
                    leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX,
                    topLeftJoystickY, topRightJoystickX, topRightJoystickY
            );
        } else {
            return false;
        }
    }

    public boolean sendTrigger(float leftTriggerValue, float rightTriggerValue) {
        if (mCurrentActivity instanceof VirtualInputDevice.TriggerEventListener) {
            return ((VirtualInputDevice.TriggerEventListener) mCurrentActivity)
                    .onTriggerEvent(leftTriggerValue, rightTriggerValue);
        } else {
            return false;
        }
    }

    private final @NonNull GamePadManager.CurrentWindowListener mCurrentActivityListener
            = new GamePadManager.CurrentWindowListener() {
        @Override
        public void onCurrentActivityChange(@Nullable Activity activity) {
            // The connection is rebuilt only when the activity really changes, so repeated notices
            // for the same activity keep the existing one.
            if (mCurrentActivity != activity) {
                mCurrentActivity = activity;
                if (mCurrentActivity != null) {
                    // Keys are dispatched through the activity's content view, the root of its
                    // layout.
                    mActivityInputConnection = new BaseInputConnection(
                            mCurrentActivity.findViewById(android.R.id.content), true
                    );
                } else {
                    mActivityInputConnection = null;
                }
            }
        }

        @Override
        public void onCurrentDialogChange(@Nullable Dialog dialog) {
            // Unlike the activity case, a new connection is built on every non-null notice, even
            // for the same dialog; null clears it so keys fall back to the activity.
            if (dialog != null) {
                mDialogInputConnection = new BaseInputConnection(
                        dialog.findViewById(android.R.id.content), true
                );
            } else {
                mDialogInputConnection = null;
            }
        }
    };

}
