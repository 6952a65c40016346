/*
 * Sends a run's grade and visibility to the academy service as one asynchronous request per queued
 * run. process() copies both values from the run summary into a request body and returns the
 * service's request id, which cancelRequest later uses. The response callback dispatches success
 * or an ARAcademyException unless the job was stopped. On success onFinish marks the run's grade
 * as updated before the base class continues.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.academy.AcademyService;
import com.renrinix.freeflight.core.academy.RunInformation;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthPostRunsGradeVisibleListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunGradeVisible;

public class UpdateGradeJob extends AsyncJob<RunInformation, Void> {

    @NonNull private final AcademyService mAcademyManager;

    public UpdateGradeJob(@NonNull IJobHolder<RunInformation> jobHolder, @NonNull IJobExecutor jobExecutor, @NonNull AcademyService academyManager) {
        super(jobHolder, jobExecutor);
        mAcademyManager = academyManager;
    }

    @Override
    protected int process(@NonNull final RunInformation job) {
        ARAcademyRunGradeVisible gradeUpload = new ARAcademyRunGradeVisible();
        gradeUpload.setVisible(job.getRunSummary().getVisible());
        gradeUpload.setGrade(job.getRunSummary().getGrade());
        return mAcademyManager.asyncAuthPostRunsGradeVisible(job.getRunId(), gradeUpload, new ARAcademyAuthPostRunsGradeVisibleListener() {
            @Override
            public void onAuthPostRunsGradeVisibleResponse(ARACADEMY_ERROR_ENUM error, ARAcademyRunGradeVisible arAcademyRunGradeVisible) {
                // A response that arrives after stop is dropped, so no result is dispatched for
                // it.
                if (!isStopped()) {
                    if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
                        dispatchResult(job, null, null);
                    } else {
                        dispatchResult(job, null, new ARAcademyException(error));
                    }
                }
            }
        });
    }

    @Override
    protected void cancelRequest(int requestId) {
        mAcademyManager.cancelRequest(requestId);
    }

    @Override
    protected void onFinish(@NonNull RunInformation job, @Nullable Void result, @Nullable Exception error) {
        // Only a finished request without error marks the grade as sent, so failed runs keep their
        // pending state.
        if (error == null) {
            job.markGradeUpdated();
        }
        super.onFinish(job, result, error);
    }
}
