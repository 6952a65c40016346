/*
 * Receives presses of the settings command.
 */
package com.renrinix.freeflight.piloting.ui.settings;

public interface SettingsCommandController {

    void onSettingsPressed();
}
