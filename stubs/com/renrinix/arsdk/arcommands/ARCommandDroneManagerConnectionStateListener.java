// Stand-in for the drone SDK's listener of the decoded command DroneManagerConnectionState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandDroneManagerConnectionStateListener {
    void onDroneManagerConnectionStateUpdate(ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM state, String serial, short model, String name);
}
