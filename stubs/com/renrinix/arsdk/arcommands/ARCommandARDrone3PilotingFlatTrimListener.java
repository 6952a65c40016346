// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingFlatTrim.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingFlatTrimListener {
    void onARDrone3PilotingFlatTrimUpdate();
}
