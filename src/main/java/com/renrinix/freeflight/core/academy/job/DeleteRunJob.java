/*
 * Deletes runs on the academy server with one request per run, up to the async limit at once, and
 * reports each outcome to the run collection behind the holder. A non-OK error code becomes an
 * ARAcademyException result.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.academy.AcademyService;
import com.renrinix.freeflight.core.academy.RunCollection;
import com.renrinix.freeflight.core.academy.RunInformation;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthDeleteRunListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;

public class DeleteRunJob extends AsyncJob<RunInformation, Void> {

    /**
     * This is the same object as the base class holder, kept with its concrete type so the
     * collection can be reached.
     */
    @NonNull private final RunCollection.RunJobHolder mRunJobHolder;
    @NonNull private final AcademyService mAcademyManager;

    public DeleteRunJob(@NonNull final RunCollection.RunJobHolder jobHolder, @NonNull final IJobExecutor listener, @NonNull final AcademyService academyManager) {
        super(jobHolder, listener);
        mAcademyManager = academyManager;
        mRunJobHolder = jobHolder;
    }

    @Override
    protected int process(@NonNull final RunInformation run) {
        return mAcademyManager.asyncAuthDeleteRun(run.getRunId(), new ARAcademyAuthDeleteRunListener() {
            @Override public void onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM error) {
                // Responses that arrive after stop are dropped, since stop has already posted a
                // rollback for this run.
                if (!isStopped()) {
                    if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
                        dispatchResult(run, null, null);
                    } else {
                        dispatchResult(run, null, new ARAcademyException(error));
                    }
                }
            }
        });
    }

    @Override
    protected void onFinish(@NonNull RunInformation run, @Nullable Void result, @Nullable Exception exception) {
        // The collection is notified before the base class runs, because the base onFinish may
        // stop the job when this was the last request.
        if (exception == null) {
            mRunJobHolder.getCollection().onDeleteSuccess(run);
        } else {
            mRunJobHolder.getCollection().onDeleteFailed(run, exception);
        }
        super.onFinish(run, result, exception);
    }

    @Override protected void cancelRequest(int requestId) {
        // Uses the same request id that process returned from the service.
        mAcademyManager.cancelRequest(requestId);
    }
}
