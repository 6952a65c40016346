// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaRecordEventVideoEventChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaRecordEventVideoEventChangedListener {
    void onARDrone3MediaRecordEventVideoEventChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM event, ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM error);
}
