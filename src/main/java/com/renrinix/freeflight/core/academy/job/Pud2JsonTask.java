/*
 * Converts each finished .pud flight file in the offline folder into a run-details .txt file,
 * loads it into the run collection and tells the listener. run() first sets up an md5 manager and
 * an AcademyPudManager; when the md5 manager is missing it converts nothing. Each .pud that is not
 * still being downloaded is built into a .txt file of the same base name. The .pud is deleted once
 * the .txt is built and judged small enough to load, whether or not parsing gives run details.
 * Files without the .pud ending are deleted.
 */
package com.renrinix.freeflight.core.academy.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.arsal.ARSALException;
import com.renrinix.arsdk.arsal.ARSALMd5Manager;
import com.renrinix.freeflight.core.academy.RunCollection;
import com.renrinix.freeflight.core.academy.RunOfflineManager;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;
import com.renrinix.freeflight.core.academy.uploader.AcademyPudManager;
import com.renrinix.freeflight.core.academy.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task used to create run details from the pud file.
 */
public class Pud2JsonTask implements Runnable {

    /**
     * Files whose names start with this are still being written and are skipped until a later run.
     */
    private static final String DOWNLOADING_PREFIX = "downloading";
    @NonNull private final RunCollection mRunCollection;
    @NonNull private final RunOfflineManager.Listener mListener;

    public Pud2JsonTask(@NonNull RunCollection runCollection, @NonNull RunOfflineManager.Listener listener) {
        mRunCollection = runCollection;
        mListener = listener;
    }

    @Override
    public void run() {
        // A missing folder or an I/O failure makes listFiles return null, which the check below
        // treats like an empty folder.
        File pudPath = new File(RunOfflineManager.PUD_FILES_PATH);
        File[] pudFiles = pudPath.listFiles();
        if (pudFiles != null && pudFiles.length > 0) {
            ARSALMd5Manager md5Manager = null;
            try {
                md5Manager = new ARSALMd5Manager();
                md5Manager.init();
            } catch (ARSALException e) {
                e.printStackTrace();
            }
            ARACADEMY_ERROR_ENUM error;
            AcademyPudManager academyUploaderManager = null;
            // The uploader manager needs the md5 manager, so both exist together or the whole scan
            // is skipped.
            if (md5Manager != null) {
                academyUploaderManager = new AcademyPudManager(RunOfflineManager.ACADEMY_FILES_PATH, md5Manager);
                error = ARACADEMY_ERROR_ENUM.ARACADEMY_OK;
            } else {
                error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR;
            }
            if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
                for (File pudFile : pudFiles) {
                    if(pudFile.getName().endsWith(".pud")) {
                        if (!pudFile.getName().startsWith(Pud2JsonTask.DOWNLOADING_PREFIX)) {
                            // For example "flight.pud" becomes "flight.txt", which is also the key
                            // used in the run collection.
                            String fileName = pudFile.getName().replace(".pud",".txt");
                            File jsonFile = new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, fileName);
                            ARACADEMY_ERROR_ENUM fillError = academyUploaderManager.buildAcademyFile(pudFile.getAbsolutePath(), jsonFile.getAbsolutePath());
                            // The .txt is loaded only when the build reported success, the file
                            // exists and the heap has room for about twice its size.
                            if (fillError == ARACADEMY_ERROR_ENUM.ARACADEMY_OK && jsonFile.isFile() && hasEnoughMemory(jsonFile.length() * 2)) {
                                ARAcademyRunDetails runDetails = getRunDetail(jsonFile);
                                if (runDetails != null) {
                                    mRunCollection.addRunDetail(fileName, runDetails);
                                    mListener.onRunAdded();
                                }
                                // The .pud is removed even when parsing failed.
                                pudFile.delete();
                            } else if (pudFile.length() <= 0) {
                                pudFile.delete();
                            }
                        }
                    } else {
                        pudFile.delete();
                    }
                }
            }
            // Both managers are disposed after the loop, whatever the per-file results were.
            if (md5Manager != null)
            {
                md5Manager.dispose();
            }
            if (academyUploaderManager != null)
            {
                academyUploaderManager.dispose();
            }
        }
    }

    /**
     * Compares an eighth of the heap room still left to grow into with the needed size, e.g. max
     * 256 MB and current 64 MB give 24 MB, so a 10 MB file (20 MB needed) passes.
     */
    private boolean hasEnoughMemory(long maxFileSize) {
        final Runtime runtime = Runtime.getRuntime();
        // Get maximum size of heap in bytes. The heap cannot grow beyond this size.
        // Any attempt will result in an OutOfMemoryError.
        final long maxHeapSize = runtime.maxMemory();
        // Get current size of heap in bytes
        final long heapSize = runtime.totalMemory();
        // Get the difference and divide by eight
        return (maxHeapSize - heapSize) / 8 > maxFileSize;
    }

    /**
     * Returns null when the file is gone, cannot be read as JSON or lacks fields
     * ARAcademyRunDetails needs.
     */
    @Nullable
    private ARAcademyRunDetails getRunDetail(@NonNull File file) {
        if (file.isFile()) {
            JSONObject jsonObject = FileUtils.fileToJsonObject(file);
            if (jsonObject != null) {
                try {
                    return new ARAcademyRunDetails(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
