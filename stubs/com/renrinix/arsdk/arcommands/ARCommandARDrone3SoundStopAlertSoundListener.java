// Stand-in for the drone SDK's listener of the decoded command ARDrone3SoundStopAlertSound.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SoundStopAlertSoundListener {
    void onARDrone3SoundStopAlertSoundUpdate();
}
