/*
 * Receives a line speed entered by the user as a whole number.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox;

public interface OnSpeedEditListener {

    void onLineSpeedChanged(int newSpeed);

}
