package com.renrinix.arsdk.aracademy;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

import java.util.ArrayList;

/**
 * Listener for get flights with user function result.
 */
public interface ARAcademyGetFlightsWithUserListener {
    /**
     * This method will be called when the get flights with user request is done.
     * @param error error code.
     * @param flightData all information for requested flight.
     */
    void onGetFlightsWithUserResponse(ARACADEMY_ERROR_ENUM error, ArrayList<ARAcademyFlight> flightData);
}
