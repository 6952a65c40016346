/*
 * Fetches each run's detailed JSON from the academy server through asynchronous requests. It then
 * parses the JSON into run details, attaches them to the run and writes the JSON to the run's
 * detail file. Server error codes become ARAcademyException results, and callbacks that arrive
 * after stop are dropped.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.core.academy.AcademyService;
import com.renrinix.freeflight.core.academy.RunInformation;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetRunJsonDetailsListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;
import com.renrinix.freeflight.core.academy.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRunJob extends AsyncJob<RunInformation, JSONObject> {
    private static final String TAG = "DownloadRunJob";
    @NonNull private final AcademyService mAcademyManager;

    public DownloadRunJob(@NonNull final IJobHolder<RunInformation> jobHolder, @NonNull final IJobExecutor listener, @NonNull final AcademyService academyManager) {
        super(jobHolder, listener);
        mAcademyManager = academyManager;
    }

    @Override
    protected int process(@NonNull final RunInformation run) {
        return mAcademyManager.asyncAuthGetRunJsonDetails(run.getRunId(), new ARAcademyAuthGetRunJsonDetailsListener() {
            @Override public void onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM error, JSONObject json) {
                // Once stopped, a late response is ignored, because stop has already rolled the
                // run back.
                if (!isStopped()) {
                    if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
                        dispatchResult(run, json, null);
                    } else {
                        Log.d(TAG, "run download error : " + error);
                        // The JSON is still passed along with the error, so onFinish parses and
                        // saves it whenever the server sent one.
                        dispatchResult(run, json, new ARAcademyException(error));
                    }
                }
            }
        });
    }

    @Override protected void cancelRequest(int requestId) {
        mAcademyManager.cancelRequest(requestId);
    }

    @Override
    protected void onFinish(@NonNull RunInformation run, @Nullable JSONObject deletedRun, @Nullable Exception exception) {
        if (deletedRun != null) {
            // A JSONException is only logged; the run still finishes with the exception value it
            // came with.
            try {
                final ARAcademyRunDetails runDetails = new ARAcademyRunDetails(deletedRun);
                // The in-memory details are set before the JSON is written to the run's detail
                // file.
                run.setRunDetails(runDetails);
                FileUtils.jsonObjectToFile(deletedRun, run.getRunDetailFilePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onFinish(run, deletedRun, exception);
    }
}
