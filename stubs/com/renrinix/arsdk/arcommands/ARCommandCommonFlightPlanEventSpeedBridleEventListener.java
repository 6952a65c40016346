// Stand-in for the drone SDK's listener of the decoded command CommonFlightPlanEventSpeedBridleEvent.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonFlightPlanEventSpeedBridleEventListener {
    void onCommonFlightPlanEventSpeedBridleEventUpdate();
}
