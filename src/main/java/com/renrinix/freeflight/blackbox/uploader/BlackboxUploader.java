package com.renrinix.freeflight.blackbox.uploader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.blackbox.BlackboxManager;
import com.renrinix.freeflight.core.airtraffic.AirTrafficUploader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the files of the blackbox directory to the blackbox server, oldest first, on a worker
 * thread. A file the server holds (or refuses for good) is deleted; the first failure stops the
 * round, and the files left are sent on the next try.
 */
public class BlackboxUploader
{
    @NonNull
    private final File mDirectory;

    /**
     * A single worker thread, so rounds never run in parallel.
     */
    @NonNull
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * True while a round runs, so overlapping tries do not send the same file twice.
     */
    @NonNull
    private final AtomicBoolean mUploading = new AtomicBoolean();

    public BlackboxUploader(@NonNull Context context)
    {
        mDirectory = new File(context.getFilesDir(), BlackboxManager.DIRECTORY_NAME);
    }

    public void tryUploadingFiles()
    {
        // Only one round is queued or running at a time. A call made during a round does nothing,
        // and any files it would have sent wait for a later call.
        if (mUploading.compareAndSet(false, true)) {
            mExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        uploadFiles();
                    }
                    finally {
                        // Cleared in finally, so a round that throws does not block every later
                        // try.
                        mUploading.set(false);
                    }
                }
            });
        }
    }

    private void uploadFiles()
    {
        // listFiles returns null when the directory does not exist or cannot be read, and there is
        // then nothing to send.
        File[] files = mDirectory.listFiles();
        if (files != null) {
            BlackboxManager.sortFilesByCreationDate(files);
            for (File file : files) {
                if (file.isFile()) {
                    // The session id names the file on the server, so an interrupted upload
                    // resumes where it stopped.
                    String uuid = AirTrafficUploader.getMD5FromString(file.getName());
                    int status = new AirTrafficUploader(file, uuid == null ? "" : uuid, AirTrafficUploader.TYPE_BBOX).uploadFile();
                    if (status == AirTrafficUploader.FILE_UPLOADED || status == AirTrafficUploader.UPLOAD_ERROR_DISMISS) {
                        file.delete();
                    }
                    else {
                        // Stops at the first failure. This file and every newer one stay for a
                        // later round.
                        break;
                    }
                }
            }
        }
    }
}
