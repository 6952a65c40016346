package com.renrinix.arsdk.aracademy;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;

/**
 * Listener for get pilot function result.
 */
public interface ARAcademyGetPilotListener {
    /**
     * This method will be called when the get pilot request is done.
     * @param error error code.
     * @param pilotData all information for requested pilot.
     */
    void onGetPilotResponse(ARACADEMY_ERROR_ENUM error, ARAcademyProfile pilotData);

}
