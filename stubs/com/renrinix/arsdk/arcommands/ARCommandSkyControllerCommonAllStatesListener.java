// Stand-in for the drone SDK's listener of the decoded command SkyControllerCommonAllStates.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCommonAllStatesListener {
    void onSkyControllerCommonAllStatesUpdate();
}
