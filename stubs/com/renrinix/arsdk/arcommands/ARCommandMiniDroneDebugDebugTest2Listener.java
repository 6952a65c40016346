// Stand-in for the drone SDK's listener of the decoded command MiniDroneDebugDebugTest2.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneDebugDebugTest2Listener {
    void onMiniDroneDebugDebugTest2Update(byte t2Args);
}
