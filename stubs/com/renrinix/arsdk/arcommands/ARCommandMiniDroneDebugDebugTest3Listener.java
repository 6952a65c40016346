// Stand-in for the drone SDK's listener of the decoded command MiniDroneDebugDebugTest3.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneDebugDebugTest3Listener {
    void onMiniDroneDebugDebugTest3Update(byte t3Args);
}
