// Stand-in for the drone SDK's listener of the decoded command CommonDebugStatsSendPacket.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonDebugStatsSendPacketListener {
    void onCommonDebugStatsSendPacketUpdate(String packet);
}
