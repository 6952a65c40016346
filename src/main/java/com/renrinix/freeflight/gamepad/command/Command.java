package com.renrinix.freeflight.gamepad.command;

import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A bindable gamepad action executed against a target of type T. Ids are grouped by family in
 * blocks starting at the *_START_INDEX values, so they must stay unique across families.
 */
public interface Command<T> {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_NAVIGATION, TYPE_PILOTING, TYPE_COMMON})
    @interface Type {
    }

    int TYPE_NAVIGATION = 0;
    int TYPE_PILOTING = 1;
    int TYPE_COMMON = 2;

    /**
     * UI controller commands ids start at 200
     */
    int UI_CONTROLLER_START_INDEX = 200;

    /**
     * Application commands ids start at 300
     */
    int APP_START_INDEX = 300;

    /**
     * FPV commands ids start at 400
     */
    int FPV_START_INDEX = 400;

    /**
     * Bebop commands ids start at 500
     */
    int BEBOP_START_INDEX = 500;

    /**
     * Fixed wing commands ids start at 600
     */
    int FIXED_WING_START_INDEX = 600;

    /**
     * Light accessory commands ids start at 700
     */
    int LIGHT_ACCESSORY_START_INDEX = 700;

    /**
     * Gun accessory commands ids start at 750
     */
    int GUN_ACCESSORY_START_INDEX = 750;

    /**
     * Claw accessory commands ids start at 800
     */
    int CLAW_ACCESSORY_START_INDEX = 800;

    /**
     * Used by commands that do not repeat. It pairs with needRepetition() returning false.
     */
    int NO_INTERVAL = 0;

    int REPEATING_NAVIGATION_INTERVAL_MS = 300;
    int REPEATING_TILT_INTERVAL_MS = 100;

    /**
     * The exposure step applied per press by the Bebop exposure commands.
     */
    float CAMERA_EXPOSITION_INCREMENT = 0.5F;

    @IntRange(from = UI_CONTROLLER_START_INDEX)
    int getId();

    @StringRes
    int getResId();

    boolean isAnalog();

    @Type
    int getType();

    void execute(@NonNull T executer, float value);

    boolean needRepetition();

    int getRepeatingIntervalInMs();

    boolean shouldAccelerate();
}
