// Stand-in for the drone SDK's listener of the decoded command ARDrone3DebugVideoManualWhiteBalance.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3DebugVideoManualWhiteBalanceListener {
    void onARDrone3DebugVideoManualWhiteBalanceUpdate();
}
