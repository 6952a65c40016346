// Stand-in for the drone SDK's listener of the decoded command DroneManagerAuthenticationFailed.
package com.renrinix.arsdk.arcommands;

public interface ARCommandDroneManagerAuthenticationFailedListener {
    void onDroneManagerAuthenticationFailedUpdate(String serial, short model, String name);
}
