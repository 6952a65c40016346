// Stand-in for the drone SDK's listener of the decoded command RcInvertChannel.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcInvertChannelListener {
    void onRcInvertChannelUpdate(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, byte flag);
}
