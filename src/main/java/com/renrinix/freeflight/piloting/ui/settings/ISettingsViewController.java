/*
 * A settings view controller that can refresh its displayed state.
 */
package com.renrinix.freeflight.piloting.ui.settings;

public interface ISettingsViewController {

    void update();

}
