// Stand-in for the drone SDK's listener of the decoded command CommonCommonAllStates.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonAllStatesListener {
    void onCommonCommonAllStatesUpdate();
}
