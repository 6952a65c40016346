// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateAllStatesChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateAllStatesChangedListener {
    void onCommonCommonStateAllStatesChangedUpdate();
}
