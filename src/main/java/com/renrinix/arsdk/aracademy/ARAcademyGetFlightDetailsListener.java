package com.renrinix.arsdk.aracademy;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

import java.util.ArrayList;

/**
 * Listener for get flight details function result.
 */
public interface ARAcademyGetFlightDetailsListener {
    /**
     * This method will be called when the get flight details request is done.
     * @param error error code.
     * @param flightDetailsData all information for requested flight.
     */
    void onGetFlightDetailsResponse(ARACADEMY_ERROR_ENUM error, ArrayList<ARAcademyFlightDetails> flightDetailsData);
}
