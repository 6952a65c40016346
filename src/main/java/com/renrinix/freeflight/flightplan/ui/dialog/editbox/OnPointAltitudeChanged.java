package com.renrinix.freeflight.flightplan.ui.dialog.editbox;

/**
 * Receives the value typed in an altitude edit box.
 */
public interface OnPointAltitudeChanged {

    /**
     * Method called when a point altitude is changed by the user.
     * @param pointType The type of the point which altitude has just changed
     * @param pointIndex The index of the point which altitude has just changed
     * @param newAltitude The new altitude of the point
     */
    void onPointAltitudeChanged(int pointType, int pointIndex, float newAltitude);

}
