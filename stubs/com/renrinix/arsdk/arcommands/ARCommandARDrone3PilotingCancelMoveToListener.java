// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingCancelMoveTo.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingCancelMoveToListener {
    void onARDrone3PilotingCancelMoveToUpdate();
}
