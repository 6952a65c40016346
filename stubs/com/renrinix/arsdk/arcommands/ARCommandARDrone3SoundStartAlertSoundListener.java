// Stand-in for the drone SDK's listener of the decoded command ARDrone3SoundStartAlertSound.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SoundStartAlertSoundListener {
    void onARDrone3SoundStartAlertSoundUpdate();
}
