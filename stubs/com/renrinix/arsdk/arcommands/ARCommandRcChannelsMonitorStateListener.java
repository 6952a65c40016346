// Stand-in for the drone SDK's listener of the decoded command RcChannelsMonitorState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcChannelsMonitorStateListener {
    void onRcChannelsMonitorStateUpdate(byte state);
}
