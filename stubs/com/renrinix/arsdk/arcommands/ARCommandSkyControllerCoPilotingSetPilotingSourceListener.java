// Stand-in for the drone SDK's listener of the decoded command SkyControllerCoPilotingSetPilotingSource.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCoPilotingSetPilotingSourceListener {
    void onSkyControllerCoPilotingSetPilotingSourceUpdate(ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM source);
}
