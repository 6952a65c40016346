// Stand-in for the drone SDK's listener of the decoded command CommonFlightPlanStateLockStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonFlightPlanStateLockStateChangedListener {
    void onCommonFlightPlanStateLockStateChangedUpdate(byte lock_state);
}
