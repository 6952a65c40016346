/*
 * Job variant for work that completes through callbacks. next starts up to five requests at once
 * and records each job's request id, and onFinish removes that id when the result comes back.
 * Stopping cancels every outstanding request and posts a rollback of its job to the holder. The
 * job stops itself once nothing is in flight and the holder is empty.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AsyncJob<J, R> extends Job<J, R> {

    private static final String TAG = "AsyncJob";
    private static final int MAX_REQUEST_COUNT = 5;
    @NonNull private final Map<J, Integer> mJobRequests;

    public AsyncJob(@NonNull final IJobHolder<J> jobHolder, @NonNull final IJobExecutor jobExecutor) {
        super(jobHolder, jobExecutor);
        mJobRequests = new ConcurrentHashMap<>(MAX_REQUEST_COUNT);
    }

    @Override
    protected void next() {
        while (!isStopped()
                && mJobHolder.getJobCount() > 0
                && mJobRequests.size() < MAX_REQUEST_COUNT) {
            final J job = mJobHolder.getOne();
            if (job != null) {
                final int requestId = process(job);
                // Ids of zero or below are not tracked, so stop can neither cancel nor roll back
                // such a job.
                if (requestId > 0) {
                    mJobRequests.put(job, requestId);
                }
            }
        }
    }


    protected abstract int process(@NonNull final J job);

    @Override
    public void stop() {
        super.stop();
        if (mJobRequests.size() > 0) {
            for (Map.Entry<J, Integer> element : mJobRequests.entrySet()) {
                cancelRequest(element.getValue());
                // The rollback is posted to the executor rather than run inline, so it happens on
                // the executor's thread after stop returns.
                post(new Runnable() {
                    @Override public void run() {
                        mJobHolder.rollBack(element.getKey());
                    }
                });
            }
            Log.d(TAG, "stop current job: " + mJobRequests.size());
            mJobRequests.clear();
        }
    }

    @Override protected void onFinish(@NonNull J job, @Nullable R result, @Nullable Exception exception) {
        super.onFinish(job, result, exception);
        mJobRequests.remove(job);
        // With no requests in flight and the holder empty, there is nothing left to start.
        if (mJobRequests.size() == 0 && mJobHolder.getJobCount() == 0) {
            stop();
        }
    }

    protected abstract void cancelRequest(int requestId);

}
