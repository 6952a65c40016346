/*
 * Defines the base AsyncTask for upload tasks: it takes no input, publishes ProgressResult values
 * and finishes with an updater error code. Subclasses report to a Listener and implement
 * cancelTask.
 */
package com.renrinix.freeflight.update.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM;

public abstract class UploaderTask extends AsyncTask<Void, UploaderTask.ProgressResult, ARUPDATER_ERROR_ENUM> {
    /**
     * Gets progress values as they arrive, then a single success flag from the subclass when the
     * task ends or is cancelled.
     */
    public interface Listener {
        void onProgressChange(float progress);
        void onFinish(boolean success);
    }

    public abstract void cancelTask();

    /**
     * Mutable holder, so instances can be filled and reused for each progress or completion event
     * rather than allocated each time.
     */
    public static class ProgressResult{
        public enum State {
            NOT_STARTED,
            ONGOING,
            FINISHED,
        }
        protected float mProgress;
        @NonNull
        protected ARUPDATER_ERROR_ENUM mError;
        @NonNull
        protected UploaderTask.ProgressResult.State state;

        /**
         * New results start as NOT_STARTED with the given percent and an OK error until the
         * setters change them.
         */
        public ProgressResult (float percent) {
            mProgress = percent;
            mError = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
            state = UploaderTask.ProgressResult.State.NOT_STARTED;
        }
        public float getProgress () {
            return mProgress;
        }
        public void setProgress (float percent) {
            mProgress = percent;
        }
        @NonNull
        public ARUPDATER_ERROR_ENUM getError () {
            return mError;
        }
        public void setError (@NonNull ARUPDATER_ERROR_ENUM error) {
            mError = error;
        }
        @NonNull
        public UploaderTask.ProgressResult.State getState() {
            return state;
        }

        public void setState(@NonNull State state) {
            this.state = state;
        }
    }
}
