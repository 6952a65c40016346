// Stand-in for the drone SDK's listener of the decoded command CommonMavlinkStop.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonMavlinkStopListener {
    void onCommonMavlinkStopUpdate();
}
