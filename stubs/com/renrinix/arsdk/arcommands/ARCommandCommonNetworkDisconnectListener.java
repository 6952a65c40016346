// Stand-in for the drone SDK's listener of the decoded command CommonNetworkDisconnect.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonNetworkDisconnectListener {
    void onCommonNetworkDisconnectUpdate();
}
