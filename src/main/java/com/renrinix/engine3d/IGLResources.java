package com.renrinix.engine3d;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * Interface which must be implemented by class which need to create GL resources.
 */
public interface IGLResources
{
    /**
     * Whether GL resources associated with this representation are created or not.
     *
     * @return {@code true} if GL resources are created, {@code false} otherwise
     */
    boolean areResourcesCreated();

    /**
     * Method to mark resources as created.
     *
     * @param created {@code true} if GL resources are created, {@code false} otherwise
     */
    void markResourcesCreated(final boolean created);

    /**
     * Method to handle GL resources creation.
     *
     * @param resources Resource application bundle
     */
    @WorkerThread
    boolean createGLResources(@NonNull final Resources resources);

    /**
     * Method to update some GL resources if necessary.
     *
     * @param resources Resource application bundle
     */
    @WorkerThread
    void updateResources(@NonNull final Resources resources);

    /**
     * Method to handle GL resources release.
     */
    @WorkerThread
    void deleteGLResources();
}
