package com.renrinix.arsdk.aracademy;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

import java.util.ArrayList;

/**
 * Listener for get flight function result.
 */
public interface ARAcademyGetFlightListener {
    /**
     * This method will be called when the get flight request is done.
     * @param error error code.
     * @param flightData all information for requested flight.
     */
    void onGetFlightResponse(ARACADEMY_ERROR_ENUM error, ArrayList<ARAcademyFlight> flightData);
}
