// Stand-in for the drone SDK's listener of the decoded command SkyControllerCommonStateAllStatesChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCommonStateAllStatesChangedListener {
    void onSkyControllerCommonStateAllStatesChangedUpdate();
}
