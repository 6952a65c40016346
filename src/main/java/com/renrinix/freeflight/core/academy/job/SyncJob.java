/*
 * Runs queued jobs one at a time, taking each from the job holder and processing it in a blocking
 * call, either inline or on an optional work executor. The result or exception is dispatched
 * unless the job was stopped meanwhile; in that case the job is rolled back into the holder. When
 * a job finishes and the holder reports no jobs left, the job stops itself.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class SyncJob<J, R> extends Job<J, R> {

    /**
     * When null, process() runs on the caller's thread inside handle().
     */
    @Nullable
    private IJobExecutor mWorkExecutor;

    public SyncJob(@NonNull IJobHolder<J> jobHolder,
                   @NonNull IJobExecutor listener) {
        this(jobHolder, listener, null);
    }

    public SyncJob(@NonNull IJobHolder<J> jobHolder,
                   @NonNull IJobExecutor jobExecutor,
                   @Nullable IJobExecutor workExecutor) {
        super(jobHolder, jobExecutor);
        mWorkExecutor = workExecutor;
    }

    @Override
    protected void next() {
        // A job is taken only while running; a null from the holder means nothing is queued and
        // nothing happens.
        if (!isStopped()) {
            final J job = mJobHolder.getOne();
            if (job != null) {
                handle(job);
            }
        }
    }

    /**
     * Subclasses do the blocking work here; a thrown exception becomes the error passed to
     * dispatchResult.
     */
    @Nullable
    protected abstract R process(@NonNull J job) throws Exception;

    protected void handle(@NonNull final J job) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                boolean needRollBack = false;
                // isStopped is checked before and after process because a stop can arrive while
                // the blocking call runs; either way the job goes back to the holder instead of
                // reporting.
                if (!isStopped()) {
                    try {
                        final R response = process(job);
                        if (!isStopped()) {
                            dispatchResult(job, response, null);
                        } else {
                            needRollBack = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isStopped()) {
                            dispatchResult(job, null, e);
                        } else {
                            needRollBack = true;
                        }
                    }
                } else {
                    needRollBack = true;
                }
                if (needRollBack) {
                    // With a work executor the rollback is handed to post rather than done on the
                    // work executor.
                    if (mWorkExecutor == null) {
                        mJobHolder.rollBack(job);
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mJobHolder.rollBack(job);
                            }
                        });
                    }
                }
            }
        };
        if (mWorkExecutor != null) {
            mWorkExecutor.post(r);
        } else {
            r.run();
        }
    }

    @Override
    protected void onFinish(@NonNull J job, @Nullable R result, @Nullable Exception error) {
        super.onFinish(job, result, error);
        // Stops once the holder is empty, so the job ends after the last queued item finishes.
        if (mJobHolder.getJobCount() == 0) {
            stop();
        }
    }
}
