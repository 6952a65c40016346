// Stand-in for the drone SDK's listener of the decoded command MiniDroneFloodControlStateFloodControlChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneFloodControlStateFloodControlChangedListener {
    void onMiniDroneFloodControlStateFloodControlChangedUpdate(short delay);
}
