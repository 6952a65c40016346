/*
 * Callbacks handed to the native manager: piloting info updates and button action events.
 */
package com.renrinix.jnicore.mppblackbox;

import android.support.annotation.NonNull;

public interface MppBlackBoxManagerListener {

    void onUpdatePilotingInfo(@NonNull PilotingInfo info);
    void onButtonActionEvent(int buttonAction);

}
