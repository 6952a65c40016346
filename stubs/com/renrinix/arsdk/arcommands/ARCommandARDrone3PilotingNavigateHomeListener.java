// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingNavigateHome.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingNavigateHomeListener {
    void onARDrone3PilotingNavigateHomeUpdate(byte start);
}
