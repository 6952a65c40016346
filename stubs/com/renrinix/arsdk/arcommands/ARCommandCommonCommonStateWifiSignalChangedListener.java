// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateWifiSignalChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateWifiSignalChangedListener {
    void onCommonCommonStateWifiSignalChangedUpdate(short rssi);
}
