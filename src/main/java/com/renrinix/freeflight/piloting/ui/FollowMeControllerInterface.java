/*
 * Contract for a follow-me controller that takes LynxManager tracking results and reports target
 * changes to a registered listener.
 */
package com.renrinix.freeflight.piloting.ui;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.lynx.LynxManager;

public interface FollowMeControllerInterface {

    void updateLynxResult(@NonNull LynxManager.LynxResult result);

    void setOnTargetChangeListener(@NonNull FollowMeTargetChangeListener followMeTargetChangeListener);
}
