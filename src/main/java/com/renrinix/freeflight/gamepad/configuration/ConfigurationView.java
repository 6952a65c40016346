/*
 * Contract a configuration screen implements for lifecycle, visibility and preference reset.
 */
package com.renrinix.freeflight.gamepad.configuration;

public interface ConfigurationView {

    void start();

    void stop();

    void terminate();

    void setVisible(boolean visible);

    void resetPreferences();


}
