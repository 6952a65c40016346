// Stand-in for the drone SDK's listener of the decoded command ARDrone3DebugVideoEnableWobbleCancellation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3DebugVideoEnableWobbleCancellationListener {
    void onARDrone3DebugVideoEnableWobbleCancellationUpdate(byte enable);
}
