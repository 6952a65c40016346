// Stand-in for the drone SDK's listener of the decoded command CommonFlightPlanStateComponentStateListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonFlightPlanStateComponentStateListChangedListener {
    void onCommonFlightPlanStateComponentStateListChangedUpdate(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM component, byte state);
}
