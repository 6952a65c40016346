// Stand-in for the drone SDK's listener of the decoded command ARDrone3SoundStateAlertSound.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SoundStateAlertSoundListener {
    void onARDrone3SoundStateAlertSoundUpdate(ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM state);
}
