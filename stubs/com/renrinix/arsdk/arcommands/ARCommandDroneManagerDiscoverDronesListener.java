// Stand-in for the drone SDK's listener of the decoded command DroneManagerDiscoverDrones.
package com.renrinix.arsdk.arcommands;

public interface ARCommandDroneManagerDiscoverDronesListener {
    void onDroneManagerDiscoverDronesUpdate();
}
