// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingLanding.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingLandingListener {
    void onMiniDronePilotingLandingUpdate();
}
