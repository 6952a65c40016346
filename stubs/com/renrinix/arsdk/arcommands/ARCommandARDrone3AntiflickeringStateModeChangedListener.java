// Stand-in for the drone SDK's listener of the decoded command ARDrone3AntiflickeringStateModeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3AntiflickeringStateModeChangedListener {
    void onARDrone3AntiflickeringStateModeChangedUpdate(int mode);
}
