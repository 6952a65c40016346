/*
 * Contract for a piloting screen controller that follows its host's lifecycle, back presses, state
 * saving and permission results, and that also takes game pad input and settings commands through
 * the two interfaces it extends. Nested callbacks let it report a back click, a needed orientation
 * change or denied HUD access.
 */
package com.renrinix.freeflight.piloting.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.piloting.ui.settings.SettingsCommandController;

public interface UIController extends GamePadInputListener, SettingsCommandController {

    interface OnBackButtonClickListener {
        void onBackButtonClick();
    }

    interface OnOrientationChangeNeededListener {
        void onOrientationChangeNeeded(boolean landscape);
    }

    interface OnHudAccessDeniedListener {
        void onHudAccessDenied();
    }

    void start();
    void stop();
    void pause();
    void resume();
    void destroy();
    void lowMemory();
    boolean onBackPressed();
    void onSaveInstanceState(@NonNull Bundle saveState);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
