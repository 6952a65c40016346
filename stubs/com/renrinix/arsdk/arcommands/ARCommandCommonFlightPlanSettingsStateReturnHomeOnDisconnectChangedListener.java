// Stand-in for the drone SDK's listener of the decoded command CommonFlightPlanSettingsStateReturnHomeOnDisconnectChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener {
    void onCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedUpdate(byte state, byte is_read_only);
}
