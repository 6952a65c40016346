package com.renrinix.arsdk.aracademy;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

import java.util.ArrayList;

/**
 * Listener for get flight cluster details function result.
 */
public interface ARAcademyGetFlightClusterDetailListener {
    /**
     * This method will be called when the get flight cluster details request is done.
     * @param error error code.
     * @param flightData all information for flight cluster details.
     */
    void onGetFlightClusterDetailResponse(ARACADEMY_ERROR_ENUM error, ArrayList<ARAcademyFlight> flightData);
}
