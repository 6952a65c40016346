// Stand-in for the drone SDK's listener of the decoded command CommonDebugStatsEventSendPacket.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonDebugStatsEventSendPacketListener {
    void onCommonDebugStatsEventSendPacketUpdate(String packet);
}
