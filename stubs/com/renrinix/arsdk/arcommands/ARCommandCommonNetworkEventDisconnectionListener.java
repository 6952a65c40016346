// Stand-in for the drone SDK's listener of the decoded command CommonNetworkEventDisconnection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonNetworkEventDisconnectionListener {
    void onCommonNetworkEventDisconnectionUpdate(ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM cause);
}
