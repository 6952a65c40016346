// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateCurrentTimeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateCurrentTimeChangedListener {
    void onCommonCommonStateCurrentTimeChangedUpdate(String time);
}
