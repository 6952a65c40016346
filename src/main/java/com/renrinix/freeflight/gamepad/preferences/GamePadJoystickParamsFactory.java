/*
 * Builds the default joystick settings. Every non-null product gets eight new sensibilities, with
 * a MultiPointFilter in each linear slot and an ExponentialFilter in each exponential slot, and
 * every axis starts on its linear slot.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.preferences.filters.ExponentialFilter;
import com.renrinix.freeflight.gamepad.preferences.filters.MultiPointFilter;

public class GamePadJoystickParamsFactory {

    @NonNull
    public static GamePadJoystickParams create(int gamePadType, @Nullable ARDISCOVERY_PRODUCT_ENUM product) {
        // gamePadType is not used, so every call returns the same defaults for a given product.
        return getTinosJoystickDefaultParams(product);
    }


    @NonNull
    private static GamePadJoystickParams getTinosJoystickDefaultParams(@Nullable ARDISCOVERY_PRODUCT_ENUM product) {
        GamePadSensibility[] sensibilities = null;
        // A null product leaves sensibilities null, and the GamePadJoystickParams constructor then
        // substitutes eight null slots.
        if (product != null) {
            switch (product) {
                // The switch has only a default case, so all non-null products share one set of
                // defaults.
                default:
                    sensibilities = getDefaultJoystickParams();
                    break;
            }
        }

        return new GamePadJoystickParams(sensibilities, getDefaultSelectedParams());
    }

    @NonNull
    private static GamePadSensibility[] getDefaultJoystickParams() {
        // Each slot gets its own new filter instance, so changing one slot does not affect
        // another.
        GamePadSensibility[] sensibilities = new GamePadSensibility[GamePadJoystickParams.PARAMETER_SIZE];
        sensibilities[GamePadJoystickParams.LEFT_JOYSTICK_X_LINEAR_INDEX] = new GamePadSensibility(new MultiPointFilter());
        sensibilities[GamePadJoystickParams.LEFT_JOYSTICK_Y_LINEAR_INDEX] = new GamePadSensibility(new MultiPointFilter());
        sensibilities[GamePadJoystickParams.LEFT_JOYSTICK_X_EXPONENTIAL_INDEX] = new GamePadSensibility(new ExponentialFilter());
        sensibilities[GamePadJoystickParams.LEFT_JOYSTICK_Y_EXPONENTIAL_INDEX] = new GamePadSensibility(new ExponentialFilter());
        sensibilities[GamePadJoystickParams.RIGHT_JOYSTICK_X_LINEAR_INDEX] = new GamePadSensibility(new MultiPointFilter());
        sensibilities[GamePadJoystickParams.RIGHT_JOYSTICK_Y_LINEAR_INDEX] = new GamePadSensibility(new MultiPointFilter());
        sensibilities[GamePadJoystickParams.RIGHT_JOYSTICK_X_EXPONENTIAL_INDEX] = new GamePadSensibility(new ExponentialFilter());
        sensibilities[GamePadJoystickParams.RIGHT_JOYSTICK_Y_EXPONENTIAL_INDEX] = new GamePadSensibility(new ExponentialFilter());

        return sensibilities;
    }

    @NonNull
    private static int[] getDefaultSelectedParams() {
        int[] selectedParams = new int[GamePadJoystickParams.SELECTED_PARAMETER_SIZE];
        // Yields {0, 1, 4, 5}: each axis selects its linear slot and none selects an exponential
        // one.
        selectedParams[GamePadJoystickParams.LEFT_JOYSTICK_X_SELECTED_PARAMETER] = GamePadJoystickParams.LEFT_JOYSTICK_X_LINEAR_INDEX;
        selectedParams[GamePadJoystickParams.LEFT_JOYSTICK_Y_SELECTED_PARAMETER] = GamePadJoystickParams.LEFT_JOYSTICK_Y_LINEAR_INDEX;
        selectedParams[GamePadJoystickParams.RIGHT_JOYSTICK_X_SELECTED_PARAMETER] = GamePadJoystickParams.RIGHT_JOYSTICK_X_LINEAR_INDEX;
        selectedParams[GamePadJoystickParams.RIGHT_JOYSTICK_Y_SELECTED_PARAMETER] = GamePadJoystickParams.RIGHT_JOYSTICK_Y_LINEAR_INDEX;

        return selectedParams;
    }
}
