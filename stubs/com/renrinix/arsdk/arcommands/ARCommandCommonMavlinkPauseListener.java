// Stand-in for the drone SDK's listener of the decoded command CommonMavlinkPause.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonMavlinkPauseListener {
    void onCommonMavlinkPauseUpdate();
}
