/*
 * Declares the base for a joystick handler bound to a model of type T. It receives both on-screen
 * joystick events and motion-manager events, is given a left and a right joystick, and reads its
 * controller type from shared preferences. Subclasses decide what pause's boolean result means.
 */
package com.renrinix.freeflight.piloting.ui;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.piloting.motion.MotionManager;
import com.renrinix.freeflight.piloting.widget.Joystick;

public abstract class IJoystickHandler<T> implements Joystick.Listener, MotionManager.MotionManagerListener {

    public abstract void updateModel(@Nullable T model);

    public abstract void setJoysticks(@NonNull Joystick leftJoystick, @NonNull Joystick rightJoystick);

    public abstract void updatePilotingControllerType(@NonNull SharedPreferences preferences);

    public abstract void setOnlineMode(boolean onlineMode);

    public abstract boolean pause();

    public abstract void stop();

    public abstract void start();
}
