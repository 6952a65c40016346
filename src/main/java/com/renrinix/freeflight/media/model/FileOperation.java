package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.util.observer.SuspendableObservable;

/**
 * Observable delete or transfer operation that reports itself to its provider once when closed.
 */
public class FileOperation extends SuspendableObservable<FileOperation> {

    /**
     * Closed state.
     */
    private boolean closed;

    @NonNull
    protected final IProvider mFileOpProvider;

    /**
     * Operation progress.
     */
    private float progress;

    private boolean succeeded;

    public FileOperation(@NonNull IProvider provider) {
        mFileOpProvider = provider;
    }

    /**
     * Closes current operation and notifies its observers.
     */
    public final void close() {
        // The flag is set first, so a re-entrant close during notification returns at once.
        if (!closed) {
            closed = true;
            doClose();
            // Observers are notified before being cleared, so they see isClosed() return true
            // exactly once.
            notifyChange();
            clearObservers();
        }
    }

    /**
     * Subclasses that override this should call super, or the provider keeps the operation.
     */
    protected void doClose() {
        mFileOpProvider.clearOperation(this);
    }

    /**
     * Checks whether or not operation is closed.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Returns operation progress.
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(final float newProgress) {
        progress = newProgress;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean success) {
        succeeded = success;
    }

    /**
     * File operation provider.
     * {@link com.renrinix.freeflight.media.model.FileOperation} informs File provider about its termination.
     */
    public interface IProvider {

        void clearOperation(@NonNull FileOperation operation);
    }
}
