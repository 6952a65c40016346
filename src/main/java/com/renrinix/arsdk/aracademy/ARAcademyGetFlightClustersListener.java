package com.renrinix.arsdk.aracademy;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;

import java.util.ArrayList;

/**
 * Listener for get flight clusters function result.
 */
public interface ARAcademyGetFlightClustersListener {
    /**
     * This method will be called when the get flight clusters request is done.
     * @param error error code.
     * @param flightClusterData all information for requested flight clusters.
     */
    void onGetFlightClustersResponse(ARACADEMY_ERROR_ENUM error, ArrayList<ARAcademyFlightCluster> flightClusterData);
}
