// Stand-in for the drone SDK's listener of the decoded command CommonCommonReboot.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonRebootListener {
    void onCommonCommonRebootUpdate();
}
