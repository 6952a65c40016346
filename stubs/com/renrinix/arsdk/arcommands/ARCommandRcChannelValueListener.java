// Stand-in for the drone SDK's listener of the decoded command RcChannelValue.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcChannelValueListener {
    void onRcChannelValueUpdate(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, short value);
}
