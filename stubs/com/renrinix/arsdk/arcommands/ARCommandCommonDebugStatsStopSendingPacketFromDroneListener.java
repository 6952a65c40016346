// Stand-in for the drone SDK's listener of the decoded command CommonDebugStatsStopSendingPacketFromDrone.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonDebugStatsStopSendingPacketFromDroneListener {
    void onCommonDebugStatsStopSendingPacketFromDroneUpdate();
}
