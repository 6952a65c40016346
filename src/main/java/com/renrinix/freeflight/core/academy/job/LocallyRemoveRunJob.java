/*
 * Removes each run locally through the run itself and, when that succeeds, notifies the run
 * collection behind the holder. process returns true whenever removeSelf returns.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.academy.RunCollection;
import com.renrinix.freeflight.core.academy.RunInformation;

public class LocallyRemoveRunJob extends SyncJob<RunInformation, Boolean> {
    public LocallyRemoveRunJob(@NonNull final RunCollection.RunJobHolder jobHolder, @NonNull final IJobExecutor listener) {
        super(jobHolder, listener);
    }

    @Nullable @Override protected Boolean process(@NonNull RunInformation run) throws Exception {
        run.removeSelf();
        return true;
    }

    @Override
    protected void onFinish(@NonNull RunInformation run, @Nullable Boolean deletedRun, @Nullable Exception exception) {
        // The holder cast below holds because the constructor accepts only a
        // RunCollection.RunJobHolder; a null or false result skips the notification.
        if (exception == null && deletedRun != null && deletedRun) {
            ((RunCollection.RunJobHolder)mJobHolder).getCollection().onLocallyRemoveSuccess(run);
        }
        super.onFinish(run, deletedRun, exception);
    }
}
