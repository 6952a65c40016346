// Stand-in for the drone SDK's listener of the decoded command DroneManagerConnect.
package com.renrinix.arsdk.arcommands;

public interface ARCommandDroneManagerConnectListener {
    void onDroneManagerConnectUpdate(String serial, String key);
}
