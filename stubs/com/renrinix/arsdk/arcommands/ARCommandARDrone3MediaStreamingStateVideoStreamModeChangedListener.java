// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaStreamingStateVideoStreamModeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaStreamingStateVideoStreamModeChangedListener {
    void onARDrone3MediaStreamingStateVideoStreamModeChangedUpdate(int mode);
}
