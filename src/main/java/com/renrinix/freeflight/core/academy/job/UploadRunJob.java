/*
 * Uploads one run's details to the academy server and returns the id the server gives it.
 * process() gzips the run's .txt file into a .gz beside it unless one already exists, uploads the
 * .gz and parses the returned id. Runs that come back with no usable id or a wrong JSON format
 * error are removed from the collection; the .gz is deleted after any upload attempt. onFinish
 * stores the id on the run when it is positive.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.arsal.ARSALException;
import com.renrinix.arsdk.arsal.ARSALMd5Manager;
import com.renrinix.freeflight.core.academy.RunCollection;
import com.renrinix.freeflight.core.academy.RunInformation;
import com.renrinix.freeflight.core.academy.RunOfflineManager;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;
import com.renrinix.freeflight.core.academy.uploader.AcademyPudManager;
import com.renrinix.freeflight.core.academy.utils.FileUtils;

import java.io.File;

public class UploadRunJob extends SyncJob<RunInformation, Integer> {

    private final static String TAG = "UploadRunTask";
    @NonNull private final RunCollection.RunJobHolder mRunJobHolder;

    public UploadRunJob(@NonNull RunCollection.RunJobHolder jobHolder, @NonNull IJobExecutor listener) {
        super(jobHolder, listener);
        mRunJobHolder = jobHolder;
    }

    @Nullable
    @Override
    protected Integer process(@NonNull RunInformation run) throws Exception {

        // Stays -1 unless the server returns a parsable id, so a failed parse gives a result that
        // onFinish ignores.
        int runUploadID = -1;

        ARSALMd5Manager md5Manager = null;
        try {
            md5Manager = new ARSALMd5Manager();
            md5Manager.init();
        } catch (ARSALException e) {
            e.printStackTrace();
        }
        ARACADEMY_ERROR_ENUM error;
        AcademyPudManager academyUploaderGzipManager = null;
        if (md5Manager != null) {
            academyUploaderGzipManager = new AcademyPudManager(RunOfflineManager.ACADEMY_FILES_PATH, md5Manager);
            error = ARACADEMY_ERROR_ENUM.ARACADEMY_OK;
        } else {
            error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR;
        }

        // If the job is already stopped here, no upload happens, error stays OK and -1 is
        // returned.
        if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK && !isStopped()) {
            String fileName = run.getFileName();
            Log.d(TAG, "start upload file : " + fileName);
            File gzipFile = new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, fileName.replace(".txt", ".gz"));
            // An existing .gz is reused rather than rebuilt.
            if (!gzipFile.exists()) {
                File runDetailFile = new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, fileName);
                String runDetailString = FileUtils.fileToString(runDetailFile);
                if (runDetailString != null) {
                    academyUploaderGzipManager.gzipPud(runDetailString, gzipFile.getAbsolutePath());
                } else {
                    Log.d(TAG, "No content found for file : " + runDetailFile.getAbsolutePath());
                }
            }

            // A missing .gz, or a stop before upload, sets the error so process throws after the
            // managers are disposed.
            if (gzipFile.exists() && !isStopped()) {
                ARACADEMY_ERROR_ENUM uploadError = ARACADEMY_ERROR_ENUM.ARACADEMY_OK;
                try {
                    String runId = academyUploaderGzipManager.uploadPostRun(gzipFile.getAbsolutePath());
                    runUploadID = Integer.parseInt(runId);
                } catch (ARAcademyException e) {
                    e.printStackTrace();
                    uploadError = e.getError();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (uploadError == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
                    // A reported success without a positive id, such as a non-numeric reply,
                    // removes the run so it is not uploaded again.
                    if (runUploadID <= 0) {
                        mRunJobHolder.getCollection().removeRun(run.getUuid());
                    }
                } else if (uploadError == ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_UPLOADER_WRONG_JSON_FORMAT) {
                    mRunJobHolder.getCollection().removeRun(run.getUuid());
                } else {
                    // Other upload errors keep the run in the collection, and process still
                    // returns normally with -1.
                    Log.d(TAG, "run id : " + runUploadID + ", upload error : " + uploadError);
                }
                gzipFile.delete();
            } else {
                error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR;
            }
        }
        if (md5Manager != null) {
            md5Manager.dispose();
        }
        if (academyUploaderGzipManager != null) {
            academyUploaderGzipManager.dispose();
        }
        // Throwing after disposal lets SyncJob dispatch the failure as an ARAcademyException.
        if (error != ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
            throw new ARAcademyException(error);
        }

        return runUploadID;
    }

    @Override
    protected void onFinish(@NonNull RunInformation run, @Nullable Integer result, @Nullable Exception error) {
        // Zero, negative or null results leave the run's id as it was.
        if (result != null && result > 0) {
            run.setRunId(result);
        }
        super.onFinish(run, result, error);
    }

}
