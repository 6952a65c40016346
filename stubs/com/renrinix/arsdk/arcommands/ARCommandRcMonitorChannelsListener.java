// Stand-in for the drone SDK's listener of the decoded command RcMonitorChannels.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcMonitorChannelsListener {
    void onRcMonitorChannelsUpdate(byte enable);
}
