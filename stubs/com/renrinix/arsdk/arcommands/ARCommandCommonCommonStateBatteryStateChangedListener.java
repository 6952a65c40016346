// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateBatteryStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateBatteryStateChangedListener {
    void onCommonCommonStateBatteryStateChangedUpdate(byte percent);
}
