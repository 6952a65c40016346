// Stand-in for the drone SDK's listener of the decoded command CommonCommonCurrentTime.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonCurrentTimeListener {
    void onCommonCommonCurrentTimeUpdate(String time);
}
