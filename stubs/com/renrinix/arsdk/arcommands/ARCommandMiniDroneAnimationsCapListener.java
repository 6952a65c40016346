// Stand-in for the drone SDK's listener of the decoded command MiniDroneAnimationsCap.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneAnimationsCapListener {
    void onMiniDroneAnimationsCapUpdate(short offset);
}
