package com.renrinix.engine3d;

import android.support.annotation.NonNull;

/**
 * Interface which must be implemented by object handling GL rendering thread.
 */
public interface GLThreadInterface
{
    /**
     * Method that execute a runnable into GL thread used to perform GL commands.
     *
     * @param runnable Runnable to run
     */
    void runOnGLThread(@NonNull final Runnable runnable);
}
