/*
 * Declares two FPV UI commands: switching content and switching view mode.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

public interface FpvUiCommandController {
    void switchFpvContent();

    void switchFpvViewModeCommand();
}
