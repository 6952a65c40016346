/*
 * Callbacks for remote joystick positions and button changes. FrameResolver sends axes from -127
 * to 127.
 */
package com.renrinix.freeflight3;

public interface OnRemoteInputListener
{
    void onRemoteJoystickEvent(int leftJoyXValue, int leftJoyYValue, int rightJoyXValue, int rightJoyYValue);
    void onRemoteButtonEvent(int remoteAction, int remoteActionState);
}
