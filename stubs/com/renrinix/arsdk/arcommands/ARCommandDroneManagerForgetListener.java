// Stand-in for the drone SDK's listener of the decoded command DroneManagerForget.
package com.renrinix.arsdk.arcommands;

public interface ARCommandDroneManagerForgetListener {
    void onDroneManagerForgetUpdate(String serial);
}
