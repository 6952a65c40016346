// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingLanding.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingLandingListener {
    void onARDrone3PilotingLandingUpdate();
}
