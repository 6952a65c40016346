// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaStreamingVideoStreamMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaStreamingVideoStreamModeListener {
    void onARDrone3MediaStreamingVideoStreamModeUpdate(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM mode);
}
