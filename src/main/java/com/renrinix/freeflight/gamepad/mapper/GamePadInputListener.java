/*
 * Declares the callbacks a gamepad input consumer receives: key presses, key releases and generic
 * motion events, plus joystick and trigger callbacks inherited from VirtualInputDevice.
 */
package com.renrinix.freeflight.gamepad.mapper;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renrinix.freeflight.gamepad.VirtualInputDevice;

public interface GamePadInputListener extends VirtualInputDevice.JoystickEventListener, VirtualInputDevice.TriggerEventListener {
    boolean onKeyDown(int keyCode, @NonNull KeyEvent event);

    boolean onKeyUp(int keyCode, @NonNull KeyEvent event);

    boolean onGenericMotionEvent(@NonNull MotionEvent event);
}
