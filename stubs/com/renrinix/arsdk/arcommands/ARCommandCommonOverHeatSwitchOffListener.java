// Stand-in for the drone SDK's listener of the decoded command CommonOverHeatSwitchOff.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonOverHeatSwitchOffListener {
    void onCommonOverHeatSwitchOffUpdate();
}
