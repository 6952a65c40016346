/*
 * Uploads a product's update file to a connected device in the background, using the SDK updater
 * uploader as an AsyncTask. onPreExecute builds an FTP utils manager and an MD5 manager, opens FTP
 * through the FtpNetworkHandler, then creates the updater manager and configures its uploader.
 * doInBackground first deletes the device's copy of the file when the link is BLE, then runs the
 * uploader's runnable on the task thread. The uploader's progress and completion callbacks wrap
 * their values in pooled ProgressResult objects that onProgressUpdate reads on the UI thread and
 * returns to the pool. onPostExecute or onCancelled then reports the outcome to the listener and
 * releases every manager through clean().
 */
package com.renrinix.freeflight.update.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_NETWORK_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.ardiscovery.UsbAccessoryMux;
import com.renrinix.arsdk.arsal.ARSALBLEManager;
import com.renrinix.arsdk.arsal.ARSALException;
import com.renrinix.arsdk.arsal.ARSALMd5Manager;
import com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM;
import com.renrinix.arsdk.arupdater.ARUpdaterException;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.arsdk.arupdater.ARUpdaterPlfUploadCompletionListener;
import com.renrinix.arsdk.arupdater.ARUpdaterPlfUploadProgressListener;
import com.renrinix.arsdk.arupdater.ARUpdaterUploader;
import com.renrinix.arsdk.arutils.ARUTILS_ERROR_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsBLEFtp;
import com.renrinix.arsdk.arutils.ARUtilsException;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.media.task.FtpNetworkHandler;
import com.renrinix.freeflight.update.UpdateFolderProvider;
import com.renrinix.mux.Mux;

import java.io.File;

public class ParrotUploaderTask extends UploaderTask {
    private static final String TAG = "FF4.Updater";

    /**
     * Port passed to initBLEFtp when the temporary BLE FTP sessions for deleting and size-checking
     * the remote file are opened.
     */
    private static final int UPDATE_PORT = 51;

    @NonNull
    private final Context mContext;
    @NonNull
    private final ARDISCOVERY_PRODUCT_ENUM mCurrentProduct;
    @NonNull
    private final FtpNetworkHandler mFtpNetworkHandler;
    /**
     * Created in onPreExecute only after FTP init succeeds; it stays null on any earlier failure
     * and is disposed in clean().
     */
    @Nullable
    private ARUpdaterManager mUpdaterManager;
    /**
     * Target directory handed to createUpdaterUploader; the constructor picks the trampoline
     * folder or the regular SDK folder.
     */
    @NonNull
    private final String mExternalDirectory;
    /**
     * Set only for USB mux connections and passed to the uploader; it stays null for every other
     * network type.
     */
    @Nullable
    private Mux mMux;
    @Nullable
    private Listener mListener;
    /**
     * Stays null when the constructor gets no service, and doInBackground then returns
     * ARUPDATER_ERROR_UPLOADER without uploading.
     */
    @Nullable
    private ARDISCOVERY_NETWORK_TYPE_ENUM mNetworkType;
    @Nullable
    private ARUpdaterUploader mUploader;
    /**
     * Written when a FINISHED result is handled; if none is handled before onPostExecute it stays
     * null and the task reports failure.
     */
    @Nullable
    private ARUPDATER_ERROR_ENUM mCompletionResult;
    @NonNull
    private final ProgressResultPool mResultPool = new ProgressResultPool();
    @Nullable
    private ARUtilsManager mFtpListManager;
    @Nullable
    private ARSALMd5Manager mMd5Manager;

    /**
     * Each call borrows a ProgressResult from the pool and marks it ONGOING; onProgressUpdate
     * hands it back after forwarding the percent.
     */
    private final ARUpdaterPlfUploadProgressListener mUploadProgressListener = new ARUpdaterPlfUploadProgressListener() {
        @Override
        public void onPlfUploadProgress(Object arg, float percent) {
            Log.d(TAG,"upload progress: [" + percent + "]");
            UploaderTask.ProgressResult result = mResultPool.obtain();
            result.setState(UploaderTask.ProgressResult.State.ONGOING);
            result.setProgress(percent);
            publishProgress(result);
        }
    };

    /**
     * On a BLE link an OK result is checked again by comparing the device's size for the uploaded
     * file with the local file length; a mismatch or a failed lookup is published as
     * ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR.
     */
    private final ARUpdaterPlfUploadCompletionListener mUploadCompletionListener = new ARUpdaterPlfUploadCompletionListener() {
        @Override
        public void onPlfUploadComplete(Object arg, ARUPDATER_ERROR_ENUM result1) {
            Log.d(TAG,"upload complete: [" + result1 + "]");
            UploaderTask.ProgressResult result = mResultPool.obtain();
            result.setState(UploaderTask.ProgressResult.State.FINISHED);
            ARUPDATER_ERROR_ENUM errorToPublish = ARUPDATER_ERROR_ENUM.getFromValue(result1.getValue());
            if (errorToPublish == ARUPDATER_ERROR_ENUM.ARUPDATER_OK &&
                    mNetworkType != null && mNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE) {
                File file = getPlfFile(mContext, mCurrentProduct);
                // When no local update file is found, the OK result is published without the size
                // check.
                if (file != null) {
                    errorToPublish = checkRFCommPushedFileSize(mContext, mNetworkType, file.getName(), file.length());
                }
            }
            result.setError(errorToPublish);
            publishProgress(result);
        }
    };

    /**
     * The network type comes from the service; a null service leaves it null, so the task fails in
     * doInBackground.
     */
    public ParrotUploaderTask(@NonNull Context context, @NonNull FtpNetworkHandler ftpNetworkHandler, @NonNull AvailableUpdate update, @Nullable Listener listener, @Nullable ARDiscoveryDeviceService service) {
        mContext = context;
        mCurrentProduct = update.product;
        mFtpNetworkHandler = ftpNetworkHandler;
        if (update.trampolineUpdate) {
            mExternalDirectory = UpdateFolderProvider.getSdkTrampolineFolderPath(mContext);
        } else {
            mExternalDirectory = UpdateFolderProvider.getSdkFolderPath(mContext);
        }
        mListener = listener;
        if (service != null)
            mNetworkType = service.getNetworkType();
        if (mNetworkType != null && mNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX) {
            mMux = UsbAccessoryMux.get(mContext).getMux();
        }
    }
    /**
     * Runs on the UI thread before doInBackground. statusError only gates the next steps and is
     * not stored, so a failure here shows up later as a null or unconfigured mUploader.
     */
    @Override
    protected void onPreExecute() {
        mFtpListManager = createUtilsManager();
        mMd5Manager = createMd5Manager();
        ARUPDATER_ERROR_ENUM statusError = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
        if (mFtpListManager != null && mMd5Manager != null) {
            // Closed again in clean() only if mFtpListManager reports it was correctly
            // initialized.
            ARUTILS_ERROR_ENUM FTPInitState = mFtpNetworkHandler.init(mFtpListManager);
            if (FTPInitState != ARUTILS_ERROR_ENUM.ARUTILS_OK) {
                statusError = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
            }
            if (statusError == ARUPDATER_ERROR_ENUM.ARUPDATER_OK) {
                mUpdaterManager = createUpdaterManager();
                if (mUpdaterManager != null) {
                    mUploader = mUpdaterManager.getARUpdaterUploader();
                } else  {
                    statusError = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_MANAGER_NOT_INITIALIZED;
                }
            }
            if (statusError == ARUPDATER_ERROR_ENUM.ARUPDATER_OK) {
                // mUploader is non-null here, because an OK status means the updater manager was
                // created.
                setupUploader(mUploader, mFtpListManager, mMd5Manager, mExternalDirectory);
            }
        }
    }

    /**
     * Runs on the worker thread, and the upload itself runs synchronously inside it.
     */
    @Override
    protected ARUPDATER_ERROR_ENUM doInBackground(Void... voids) {
        ARUPDATER_ERROR_ENUM error = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
        if (mNetworkType == null) {
            error = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER;
        } else if (mNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE) {
            // Cleaning is skipped when no local update file exists; the remote name is the local
            // file name prefixed with "./".
            File file = getPlfFile(mContext, mCurrentProduct);
            if (file != null) {
                ARUTILS_ERROR_ENUM cleanError = cleanRFCommPlfFolder(mContext, mNetworkType, "./" + file.getName());
                // Only a session init failure or an exception counts here; a delete that fails is
                // just logged by cleanRFCommPlfFolder.
                if (cleanError != ARUTILS_ERROR_ENUM.ARUTILS_OK) {
                    error = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
                }
            }
        }
        if (error == ARUPDATER_ERROR_ENUM.ARUPDATER_OK && mUploader != null) {
            Runnable uploader = mUploader.getUploaderRunnable();
            if (uploader != null) {
                // Cancellation is checked only before starting; stopping an upload in progress
                // depends on mUploader.cancel() in cancelTask.
                if (!isCancelled()) {
                    uploader.run();
                }
            } else {
                error = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_MANAGER_NOT_INITIALIZED;
            }
        } else {
            error = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER;
        }

        return error;
    }

    @Override
    protected void onProgressUpdate(UploaderTask.ProgressResult... progress) {
        // Only the first element is read, because every publishProgress call in this class passes
        // a single result.
        UploaderTask.ProgressResult result = progress[0];
        if (result.getState() == UploaderTask.ProgressResult.State.FINISHED) {
            mCompletionResult = result.getError();
        }
        if (mListener != null) {
            mListener.onProgressChange(result.getProgress());
        }
        // The result goes back to the pool here and must not be used after this line.
        mResultPool.recycle(progress[0]);
    }

    /**
     * A cancelled task always reports failure, whatever the result value.
     */
    @Override
    protected void onCancelled(ARUPDATER_ERROR_ENUM result) {
        if (mListener != null) {
            mListener.onFinish(false);
        }
        clean();
    }

    @Override
    protected void onPostExecute(ARUPDATER_ERROR_ENUM result) {
        if (mListener != null) {
            // Success needs both the completion callback's error and the background result to be
            // OK; for example, OK from doInBackground with no FINISHED result handled still gives
            // false.
            mListener.onFinish((mCompletionResult != null && mCompletionResult == ARUPDATER_ERROR_ENUM.ARUPDATER_OK) && (result == ARUPDATER_ERROR_ENUM.ARUPDATER_OK));
        }
        clean();
    }

    /**
     * Has an effect only while the task is RUNNING. cancel(false) does not interrupt the worker
     * thread, so the running upload is stopped through mUploader.cancel().
     */
    @Override
    public void cancelTask() {
        if (getStatus() == Status.RUNNING) {
            Log.d(TAG, "Cancel task");
            if (mUploader != null) {
                mUploader.cancel();
            }
            cancel(false);
        }
    }

    /**
     * Each field is nulled after release, so a second call does nothing. The uploader is disposed
     * before the FTP and MD5 managers it was set up with.
     */
    private void clean() {
        if (mUploader != null) {
            mUploader.dispose();
            mUploader = null;
        }
        if (mFtpListManager != null) {
            if (mFtpListManager.isCorrectlyInitialized()) {
                mFtpNetworkHandler.close(mFtpListManager);
            }
            mFtpListManager.dispose();
            mFtpListManager = null;
        }
        if (mMd5Manager != null) {
            mMd5Manager.close();
            mMd5Manager.dispose();
            mMd5Manager = null;
        }
        if (mUpdaterManager != null) {
            mUpdaterManager.dispose();
            mUpdaterManager = null;
        }
    }

    /**
     * Returns null when the constructor throws, and onPreExecute then marks the manager as not
     * initialized.
     */
    @Nullable
    private ARUpdaterManager createUpdaterManager() {
        ARUpdaterManager updater = null;
        try {
            updater =  new ARUpdaterManager();
        } catch (ARUpdaterException e) {
            e.printStackTrace();
        }
        return updater;
    }

    /**
     * If init() throws, the partly built manager is closed and disposed and null is returned.
     */
    @Nullable
    private ARSALMd5Manager createMd5Manager() {
        ARSALMd5Manager manager = null;
        try {
            manager = new ARSALMd5Manager();
            manager.init();
        } catch (ARSALException e) {
            e.printStackTrace();
            if (manager != null) {
                manager.close();
                manager.dispose();
                manager = null;
            }
        }
        return manager;
    }

    /**
     * Returns null on ARUtilsException, and onPreExecute then skips all setup.
     */
    @Nullable
    private ARUtilsManager createUtilsManager() {
        ARUtilsManager manager = null;
        try {
            manager = new ARUtilsManager();
        } catch (ARUtilsException e) {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * Registers this task's progress and completion listeners with the uploader. It returns the
     * exception's error code, or OK, and onPreExecute ignores that value.
     */
    @NonNull
    private ARUPDATER_ERROR_ENUM setupUploader(@NonNull ARUpdaterUploader uploader, @NonNull ARUtilsManager ftpListService, @NonNull ARSALMd5Manager md5Manager, @NonNull String targetDirectory) {
        ARUPDATER_ERROR_ENUM error = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
        try {
            uploader.createUpdaterUploader(targetDirectory, mMux, ftpListService, md5Manager,
                    true, mCurrentProduct, mUploadProgressListener, null, mUploadCompletionListener, null);
        } catch (ARUpdaterException e) {
            Log.e(TAG, "ARUpdaterException " + e.getError());
            e.printStackTrace();
            error = e.getError();
        }
        return error;
    }

    /**
     * Looks in filesDir/plfFolder/<product id as four lowercase hex digits>; for example, id 2305
     * gives folder "0901". It returns the first ".plf" entry in listFiles order, or null if a
     * folder or file is missing.
     */
    @Nullable
    private static File getPlfFile(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        File directory = new File(context.getFilesDir(), "plfFolder");
        File[] children;
        File plfFile = null;
        if (directory.exists() && directory.isDirectory()) {
            directory = new File(directory, String.format("%04x",ARDiscoveryService.getProductID(product)));
            if (directory.exists() && directory.isDirectory()) {
                children = directory.listFiles();
                for(File f:children) {
                    if (f.getName().endsWith(".plf")) {
                        plfFile = f;
                        break;
                    }
                }
            }
        }
        return plfFile;
    }

    /**
     * Opens its own BLE FTP session on the current GATT and reads the remote size of fileName. Any
     * problem, such as init failure, lookup failure, size mismatch or exception, maps to
     * ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR. Other network types return OK.
     */
    private static ARUPDATER_ERROR_ENUM checkRFCommPushedFileSize(@NonNull Context context, @NonNull ARDISCOVERY_NETWORK_TYPE_ENUM networkType, @NonNull String fileName, long size) {
        ARUTILS_ERROR_ENUM error = ARUTILS_ERROR_ENUM.ARUTILS_OK;
        ARUPDATER_ERROR_ENUM updaterError = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
        // One-element array used as the out-parameter that sizeFileAL fills with the remote size.
        double[] fileSizeOut = new double[]{0};
        if (networkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE) {
            try {
                ARUtilsManager temporaryFtp = new ARUtilsManager();
                error = temporaryFtp.initBLEFtp(context, ARSALBLEManager.getInstance(context).getGatt(), UPDATE_PORT);
                if (error == ARUTILS_ERROR_ENUM.ARUTILS_OK) {
                    ARUtilsBLEFtp bleFtp = ARUtilsBLEFtp.getInstance(context);
                    boolean failed = !bleFtp.sizeFileAL(fileName, fileSizeOut);
                    if (!failed) {
                        Log.e(TAG,"file size = [" + (long)fileSizeOut[0] + "], required = [" + size + "]");
                        // The double size is truncated to long before comparing; for example, a
                        // local length of 1048576 against a remote 1048575 gives
                        // ARUTILS_ERROR_RFCOMM_FAILED.
                        if (size != (long)fileSizeOut[0]) {
                            error = ARUTILS_ERROR_ENUM.ARUTILS_ERROR_RFCOMM_FAILED;
                        } else {
                            error = ARUTILS_ERROR_ENUM.ARUTILS_OK;
                        }
                    } else {
                        Log.e(TAG, "failed to retrieve file size");
                        error = ARUTILS_ERROR_ENUM.ARUTILS_ERROR_BLE_FAILED;
                    }
                }
                // Close and dispose run even when init failed, but they are skipped if an
                // ARUtilsException was thrown above.
                temporaryFtp.closeBLEFtp(context);
                temporaryFtp.dispose();
            } catch (ARUtilsException e) {
                e.printStackTrace();
                error = ARUTILS_ERROR_ENUM.ARUTILS_ERROR;
            }
        }
        if (error != ARUTILS_ERROR_ENUM.ARUTILS_OK) {
            Log.e(TAG, "error = " + error.toString());
            updaterError = ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
        }
        return updaterError;
    }

    /**
     * Returns the session init error, or ARUTILS_ERROR on an exception. The outcome of
     * deleteFileAL is only logged, so a missing remote file still gives OK.
     */
    private static ARUTILS_ERROR_ENUM cleanRFCommPlfFolder(@NonNull Context context, @NonNull ARDISCOVERY_NETWORK_TYPE_ENUM networkType, @NonNull String fileName) {
        Log.d(TAG, "cleanRFCommPlfFolder");
        ARUTILS_ERROR_ENUM error = ARUTILS_ERROR_ENUM.ARUTILS_OK;
        if (networkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE) {
            try {
                ARUtilsManager temporaryFtp = new ARUtilsManager();
                error = temporaryFtp.initBLEFtp(context, ARSALBLEManager.getInstance(context).getGatt(), UPDATE_PORT);
                if (error == ARUTILS_ERROR_ENUM.ARUTILS_OK) {
                    ARUtilsBLEFtp bleFtp = ARUtilsBLEFtp.getInstance(context);
                    boolean failed = !bleFtp.deleteFileAL(fileName);
                    Log.d(TAG, "cleaning RFComm plf folder success = " + !failed);
                }
                temporaryFtp.closeBLEFtp(context);
                temporaryFtp.dispose();
            } catch (ARUtilsException e) {
                e.printStackTrace();
                error = ARUTILS_ERROR_ENUM.ARUTILS_ERROR;
            }
        }
        if (error != ARUTILS_ERROR_ENUM.ARUTILS_OK) {
            Log.e(TAG, "error = " + error.toString());
        }
        return error;
    }

    /**
     * Reuses ProgressResult objects across callbacks. obtain runs in the uploader callbacks and
     * recycle in onProgressUpdate on the UI thread, so the pool is synchronized.
     */
    private static class ProgressResultPool {
        /**
         * Passed as the pool's maximum size: at most 20 idle results are kept, and further
         * releases are dropped.
         */
        private static final int POOL_INITIAL_SIZE = 20;

        @NonNull
        private final Pools.SynchronizedPool<UploaderTask.ProgressResult> mPool = new Pools.SynchronizedPool<>(POOL_INITIAL_SIZE);

        @NonNull
        public UploaderTask.ProgressResult obtain() {
            UploaderTask.ProgressResult result = mPool.acquire();
            if (result == null) {
                // Reused results keep their old fields, so each caller sets state and progress or
                // error before publishing.
                result = new UploaderTask.ProgressResult(0);
            }
            return result;
        }

        public void recycle(@NonNull UploaderTask.ProgressResult result) {
            mPool.release(result);
        }
    }
}
