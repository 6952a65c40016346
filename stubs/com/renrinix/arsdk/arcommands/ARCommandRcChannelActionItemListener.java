// Stand-in for the drone SDK's listener of the decoded command RcChannelActionItem.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcChannelActionItemListener {
    void onRcChannelActionItemUpdate(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, int supported_type, int calibrated_type, byte inverted);
}
