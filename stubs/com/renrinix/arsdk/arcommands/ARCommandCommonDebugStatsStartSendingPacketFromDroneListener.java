// Stand-in for the drone SDK's listener of the decoded command CommonDebugStatsStartSendingPacketFromDrone.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonDebugStatsStartSendingPacketFromDroneListener {
    void onCommonDebugStatsStartSendingPacketFromDroneUpdate(byte frequency, byte packetSize, int date);
}
