// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaStreamingVideoEnable.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaStreamingVideoEnableListener {
    void onARDrone3MediaStreamingVideoEnableUpdate(byte enable);
}
