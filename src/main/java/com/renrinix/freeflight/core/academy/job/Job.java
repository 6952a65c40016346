/*
 * Base driver that drains an IJobHolder. start posts the first next call, dispatchResult posts
 * onFinish and then next to the executor, and stop only raises a flag that subclasses check. A job
 * begins stopped, and start does nothing while it is running or when the holder is empty. Result
 * handling goes through the executor, so onFinish and the following next call run on its thread.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public abstract class Job<J, R> {

    private static final String TAG = "Job";
    @NonNull protected final IJobHolder<J> mJobHolder;
    @NonNull private final IJobExecutor mJobExecutor;
    /**
     * Stays true until start and becomes true again after stop; both start and the dispatched
     * results read it.
     */
    private boolean mStopped = true;

    public Job(@NonNull final IJobHolder<J> jobHolder, @NonNull final IJobExecutor jobExecutor) {
        mJobHolder = jobHolder;
        mJobExecutor = jobExecutor;
    }

    public void start() {
        if (mStopped && mJobHolder.getJobCount() > 0) {
            mStopped = false;
            mJobExecutor.post(new Runnable() {
                @Override
                public void run() {
                    Job.this.next();
                }
            });
        }
    }

    public void stop() {
        mStopped = true;
        Log.d(TAG, "Stop job " + getClass().getSimpleName());
    }

    public boolean isStopped() {
        return mStopped;
    }


    protected void dispatchResult(@NonNull final J job, @Nullable final R result, @Nullable final Exception exception) {
        mJobExecutor.post(new Runnable() {
            @Override
            public void run() {
                Job.this.onFinish(job, result, exception);
                // Checked after onFinish, because onFinish may have stopped the job.
                if (!mStopped) {
                    Job.this.next();
                }
            }
        });
    }

    protected abstract void next();

    protected void onFinish(@NonNull J job, @Nullable R deletedRun, @Nullable Exception exception) {
        Log.d(TAG, getClass().getSimpleName() + " finish");
        if (exception != null) {
            Log.e(TAG, "with error : " + exception);
        }

    }

    protected void post(@NonNull final Runnable runnable){
        mJobExecutor.post(runnable);
    }

    public interface IJobExecutor {

        void post(@NonNull final Runnable runnable);
    }
}
