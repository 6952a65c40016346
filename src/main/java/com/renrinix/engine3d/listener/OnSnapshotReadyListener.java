package com.renrinix.engine3d.listener;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

/**
 * Receives the result of a view snapshot request.
 */
public interface OnSnapshotReadyListener {

    /**
     * Method called when the screenshot is ready
     *
     * @param bitmap A bitmap of the current view or null if a problem occurred while doing the screenshot
     */
    void onSnapshotReady(@Nullable Bitmap bitmap);
}
