// Stand-in for the drone SDK's listener of the decoded command SkyControllerCoPilotingStatePilotingSource.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCoPilotingStatePilotingSourceListener {
    void onSkyControllerCoPilotingStatePilotingSourceUpdate(int source);
}
