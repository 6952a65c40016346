// Stand-in for the drone SDK's listener of the decoded command MiniDroneDebugDebugTest1.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneDebugDebugTest1Listener {
    void onMiniDroneDebugDebugTest1Update(byte t1Args);
}
