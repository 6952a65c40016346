package com.renrinix.freeflight3.update;

import android.support.annotation.NonNull;

/**
 * Receives the progress and states of a remote update from McuUpdateManager.
 */
public interface OnRemoteUpdateListener
{
    /**
     * Progress of the image being sent, 0 to 100.
     */
    void onProgress(int progress);

    void onStateChanged(@NonNull UpdateState state);
}
