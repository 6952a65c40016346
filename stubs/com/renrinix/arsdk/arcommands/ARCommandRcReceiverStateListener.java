// Stand-in for the drone SDK's listener of the decoded command RcReceiverState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcReceiverStateListener {
    void onRcReceiverStateUpdate(ARCOMMANDS_RC_RECEIVER_STATE_ENUM state, String protocol, byte enabled);
}
