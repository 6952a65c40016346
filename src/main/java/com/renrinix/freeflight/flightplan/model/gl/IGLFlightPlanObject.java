/*
 * Shared view of flight-plan GL objects: position and vertical correction.
 */
package com.renrinix.freeflight.flightplan.model.gl;

public interface IGLFlightPlanObject {

    float getPosX();

    float getPosY();

    float getYCorrection();

    void setYCorrection(float yCorrection);

}
