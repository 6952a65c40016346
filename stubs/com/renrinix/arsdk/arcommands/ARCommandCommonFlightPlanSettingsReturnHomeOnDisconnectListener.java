// Stand-in for the drone SDK's listener of the decoded command CommonFlightPlanSettingsReturnHomeOnDisconnect.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonFlightPlanSettingsReturnHomeOnDisconnectListener {
    void onCommonFlightPlanSettingsReturnHomeOnDisconnectUpdate(byte value);
}
