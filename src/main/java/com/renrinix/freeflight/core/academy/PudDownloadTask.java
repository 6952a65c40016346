/*
 * Downloads data files from a drone over FTP in the background with the ARSDK data transfer
 * downloader, then reports one final result to a weakly held listener. onPreExecute creates two
 * FTP utils managers, initialises them through the FtpNetworkHandler, creates the transfer manager
 * and configures its downloader. It stops at the first failure and keeps that failure in mError.
 * doInBackground runs the downloader's runnable only if setup succeeded. onPostExecute or
 * onCancelled then releases every object and reports mError or a cancel error.
 */
package com.renrinix.freeflight.core.academy;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferDataDownloader;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferDataDownloaderFileCompletionListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferManager;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arutils.ARUTILS_ERROR_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsException;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.media.task.FtpNetworkHandler;

import java.lang.ref.WeakReference;

public class PudDownloadTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "PudDownloadTask";

    @NonNull
    private final FtpNetworkHandler mFtpNetworkHandler;
    @NonNull
    private final ARDiscoveryDeviceService mDeviceService;
    @NonNull
    private final String mRemotePath;
    @NonNull
    private final String mLocalPath;

    /**
     * The transfer manager, downloader and both FTP managers are created in onPreExecute, then
     * disposed and set to null in clean().
     */
    @Nullable
    private ARDataTransferManager mDataTransferManager;
    @Nullable
    private ARDataTransferDataDownloader mDownloader;
    @Nullable
    private ARUtilsManager mFtpListManager;
    @Nullable
    private ARUtilsManager mFtpQueueManager;

    /**
     * Holds the first setup error. Each later setup step runs only while this is still OK.
     */
    @NonNull
    private ARDATATRANSFER_ERROR_ENUM mError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    /**
     * Held weakly so the task does not keep the listener alive; once the listener is collected,
     * results go unreported. The same listener is also given to the downloader in setupDownloader.
     */
    @NonNull
    private final WeakReference<ARDataTransferDataDownloaderFileCompletionListener> mListenerRef;

    public PudDownloadTask(@NonNull final FtpNetworkHandler ftpNetworkHandler, @NonNull final ARDiscoveryDeviceService deviceService, @NonNull final String remoteDirectory, @NonNull final String localDirectory, @Nullable final ARDataTransferDataDownloaderFileCompletionListener listener) {
        mFtpNetworkHandler = ftpNetworkHandler;
        mDeviceService = deviceService;
        mRemotePath = remoteDirectory;
        mLocalPath = localDirectory;
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute() {
        mFtpListManager = createUtilsManager();
        mFtpQueueManager = createUtilsManager();

        // If only one manager was created, clean() still disposes it after the task ends.
        if (mFtpListManager == null || mFtpQueueManager == null) {
            mError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR;
            return;
        }

        if (mError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
            // Both managers are initialised together by the handler. Any result other than
            // ARUTILS_OK becomes an FTP error.
            ARUTILS_ERROR_ENUM ftpInitResult = mFtpNetworkHandler.init(mFtpListManager, mFtpQueueManager);
            if (ftpInitResult != ARUTILS_ERROR_ENUM.ARUTILS_OK) {
                mError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP;
            }
        }

        if (mError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
            mDataTransferManager = createDataTransferManager();
            // createDataTransferManager returns null when its constructor throws, and that is
            // reported as NOT_INITIALIZED.
            if (mDataTransferManager != null) {
                mDownloader = mDataTransferManager.getARDataTransferDataDownloader();
            } else {
                mError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED;
            }
        }

        if (mError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
            // A setup failure is kept in mError so the runnable is not run and the error is reported.
            mError = setupDownloader(mDownloader, mFtpListManager, mFtpQueueManager, mRemotePath, mLocalPath);
        }
        Log.d(TAG, "onPreExecuteResult = " + mError);
    }

    @Override
    protected Void doInBackground(final Void... params) {
        Log.d(TAG, "doInBackground " + mDownloader);
        // Both checks are needed, because mDownloader can be null or setup can have failed after
        // it was assigned.
        if (mDownloader != null && mError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
            Runnable downloaderQueueRunnable = mDownloader.getDownloaderRunnable();
            // Runs synchronously on the AsyncTask worker thread, so doInBackground does not return
            // until the runnable does.
            downloaderQueueRunnable.run();
        }
        return null;
    }

    @Override
    protected void onCancelled(final Void aVoid) {
        clean();
        ARDataTransferDataDownloaderFileCompletionListener listener = mListenerRef.get();
        if (listener != null) {
            listener.didDataDownloaderFileComplete(null, null, ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_CANCELED);
        }
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        clean();
        ARDataTransferDataDownloaderFileCompletionListener listener = mListenerRef.get();
        if (listener != null) {
            // Reports with null arguments and mError. mError is OK whenever setup passed, whatever
            // happened during the transfer itself.
            listener.didDataDownloaderFileComplete(null, null, mError);
        }
    }

    /**
     * Acts only on a running task; a pending or finished task is left as it is. cancel(false) does
     * not interrupt the worker thread, so the downloader is first told to drop its files and stop
     * its thread.
     */
    public void cancelTask() {
        if (this.getStatus() == Status.RUNNING) {
            Log.d(TAG, "Cancel task");
            if (mDownloader != null) {
                mDownloader.cancelAvailableFiles();
                mDownloader.cancelThread();
            }
            this.cancel(false);
        }
    }

    public boolean isUpToDate(@Nullable final ARDiscoveryDeviceService deviceService) {
        // Once clean() has set mDownloader to null, this returns false, even for the same device
        // service.
        return mDeviceService.equals(deviceService)
                && mDownloader != null;
    }

    //////////////////////
    // Private methods
    //////////////////////
    private void clean() {
        // Releases objects in this order: downloader, each FTP manager (closed through the handler
        // only if it initialised correctly), then the transfer manager. Setting each one to null
        // makes a second call do nothing.
        Log.d(TAG, "Cleaning");

        if (mDownloader != null) {
            mDownloader.dispose();
            mDownloader = null;
        }

        if (mFtpListManager != null) {
            if (mFtpListManager.isCorrectlyInitialized()) {
                mFtpNetworkHandler.close(mFtpListManager);
            }
            mFtpListManager.dispose();
            mFtpListManager = null;
        }

        if (mFtpQueueManager != null) {
            if (mFtpQueueManager.isCorrectlyInitialized()) {
                mFtpNetworkHandler.close(mFtpQueueManager);
            }
            mFtpQueueManager.dispose();
            mFtpQueueManager = null;
        }

        if (mDataTransferManager != null) {
            mDataTransferManager.dispose();
            mDataTransferManager = null;
        }
    }

    @Nullable
    private ARUtilsManager createUtilsManager() {
        // Create an ftp utils manager
        ARUtilsManager ftpListManager = null;
        // A constructor failure is logged and turned into null, which onPreExecute reports as
        // ARDATATRANSFER_ERROR.
        try {
            ftpListManager = new ARUtilsManager();
        } catch (ARUtilsException e) {
            e.printStackTrace();
        }
        return ftpListManager;
    }

    @Nullable
    private ARDataTransferManager createDataTransferManager() {
        // Create the data transfer manager
        ARDataTransferManager dataTransferManager = null;
        try {
            dataTransferManager = new ARDataTransferManager();
        } catch (ARDataTransferException e) {
            e.printStackTrace();
        }
        return dataTransferManager;
    }

    @NonNull
    ARDATATRANSFER_ERROR_ENUM setupDownloader(@NonNull final ARDataTransferDataDownloader downloader, @NonNull final ARUtilsManager ftpListManager, @NonNull final ARUtilsManager ftpQueueManager, @NonNull final String massStoragePath, @NonNull final String externalDirectory) {
        ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;

        try {
            downloader.createDataDownloader(ftpListManager, ftpQueueManager, massStoragePath, externalDirectory, mListenerRef.get(), null);
        } catch (ARDataTransferException e) {
            Log.e(TAG, "ARDataTransferException " + e.getError());
            e.printStackTrace();
            result = e.getError();
        }
        return result;
    }
}
