/*
 * Keeps a local, offline copy of academy runs and syncs it with the academy server and with flight
 * files pulled from the drone. A dedicated HandlerThread serializes work on the shared
 * RunCollection. Check methods start job objects for downloading, uploading, deleting, grading,
 * address detection and local removal whenever the matching holder has pending items. start() must
 * run before the other calls do anything, because most of them need the worker handler, and stop()
 * tears that thread down. Network and academy-connection callbacks decide which network-bound jobs
 * may run. Drone files arrive over FTP, are converted by Pud2JsonTask on the worker thread, and
 * then trigger an upload check.
 */
package com.renrinix.freeflight.core.academy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferDataDownloaderFileCompletionListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.job.DeleteRunJob;
import com.renrinix.freeflight.core.academy.job.DetectAddressJob;
import com.renrinix.freeflight.core.academy.job.DownloadRunJob;
import com.renrinix.freeflight.core.academy.job.Job;
import com.renrinix.freeflight.core.academy.job.LocallyRemoveRunJob;
import com.renrinix.freeflight.core.academy.job.Pud2JsonTask;
import com.renrinix.freeflight.core.academy.job.UpdateGradeJob;
import com.renrinix.freeflight.core.academy.job.UploadRunJob;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetRunsListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.media.task.FtpNetworkHandler;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Public methods may be called from any thread; they post work to mRunsOfflineHandler, and
 * mRunCollection is only touched from runnables on that handler.
 */
public class RunOfflineManager {

    private static final String TAG = "RunOfflineManager";

    /**
     * These three suffixes are public for use elsewhere; this class does not reference them
     * itself.
     */
    public static final String JSON_EXTENSION = ".txt";
    public static final String PUD_EXTENSION = ".pud";
    public static final String GZIP_EXTENSION = ".gz";

    /**
     * Not final, but it is assigned only in the static block below. It is the root of the three
     * subfolders and the destination passed to PudDownloadTask.
     */
    public static String ACADEMY_FILES_PATH;
    public static final String PUD_FILES_PATH;
    public static final String RUN_SUMMARY_FILES_PATH;
    public static final String RUN_DETAILS_FILES_PATH;


    static {
        // use external storage only when writable and the folder already exists
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ACADEMY/";
        // Runs once, when the class is loaded, so the storage location is fixed for the life of
        // the process even if the permission changes later.
        boolean isWriteExternalStorageGranted = ContextCompat.checkSelfPermission(MainApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // For example, if the permission is granted but no ACADEMY folder exists on external
        // storage, the app-private files directory is used.
        if (!isWriteExternalStorageGranted || !(new File(path)).isDirectory()) {
            ACADEMY_FILES_PATH = MainApplication.getAppContext().getFilesDir() + File.separator + "ACADEMY/";
        } else {
            ACADEMY_FILES_PATH = path;
        }

        // The mkdirs result is not checked; checkLocalPudFile treats a null directory listing as
        // having no files.
        PUD_FILES_PATH = ACADEMY_FILES_PATH + File.separator + "academy/";
        File pudDir = new File(PUD_FILES_PATH);
        if (!pudDir.isDirectory()) {
            pudDir.mkdirs();
        }

        RUN_SUMMARY_FILES_PATH = ACADEMY_FILES_PATH + File.separator + "runSummary/";
        pudDir = new File(RUN_SUMMARY_FILES_PATH);
        if (!pudDir.isDirectory()) {
            pudDir.mkdirs();
        }

        RUN_DETAILS_FILES_PATH = ACADEMY_FILES_PATH + File.separator + "runDetails/";
        pudDir = new File(RUN_DETAILS_FILES_PATH);
        if (!pudDir.isDirectory()) {
            pudDir.mkdirs();
        }
    }

    /**
     * The constructor creates no thread; the worker is created by start().
     */
    public RunOfflineManager(@NonNull Context context, @NonNull Handler mainHandle) {
        this.mContext = context;
        this.mMainHandler = mainHandle;
        this.mRunCollection = new RunCollection();
    }

    /**
     * This class calls onChange from the worker thread, after local data loads and after each
     * successful server merge. The listener is also handed to Pud2JsonTask.
     */
    public interface Listener {
        void onChange();
        void onRunAdded();
    }

    @NonNull
    private final Context mContext;
    /**
     * Gates every network-bound check. It is set only by onNetworkChanged and reset to false by
     * stop.
     */
    private boolean mInternetAvailable = false;
    /**
     * Set by stop() and cleared by start(). Checked inside posted runnables so that work queued
     * before a stop does nothing once it runs.
     */
    private boolean mStopped = false;
    @NonNull
    private final Handler mMainHandler;
    @NonNull
    private final RunCollection mRunCollection;
    @Nullable
    private Handler mRunsOfflineHandler;
    @Nullable
    private HandlerThread mRunsOfflineThread;
    @Nullable
    private AcademyService mAcademyManager;
    /**
     * -1 means no get-runs request is in flight. checkAcademyServer sends a new one only in that
     * state, and the response callback sets it back to -1.
     */
    private int mGetAllRunsRequestId = -1;
    @Nullable
    private Listener mListener;

    /**
     * stop() posts this last, after clearing the queue, so it runs after any task already
     * executing on the worker. If start() is called before it runs, start() removes it and keeps
     * the existing thread.
     */
    private final Runnable mStopWorkThreadRunnable = new Runnable() {
        @Override
        public void run () {
            mRunCollection.clear();
            if (null != mRunsOfflineThread) {
                mRunsOfflineThread.quit();
            }
            mRunsOfflineThread = null;
            mRunsOfflineHandler = null;
            Log.e(TAG, "quit work thread");
        }
    };

    /**
     * The service is stored even while stopped. The user name is set on the worker thread, so it
     * happens before the check that checkTask posts after it.
     */
    public void onAcademyConnected(@NonNull AcademyService academyManager, @NonNull final String userName) {
        this.mAcademyManager = academyManager;
        if (!this.mStopped) {
            if (null != mRunsOfflineHandler) {
                mRunsOfflineHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        RunOfflineManager.this.mRunCollection.setUserName(userName);
                    }
                });
            }
            checkTask();
        }
    }

    /**
     * Only jobs whose checks require the academy service are stopped and dropped here. Address
     * detection and local removal keep running.
     */
    public void onAcademyDisconnected() {
        this.mAcademyManager = null;

        stopCheckServer();
        if (null != mDownloadRunJob) {
            mDownloadRunJob.stop();
            mDownloadRunJob = null;
        }

        if (null != mDeleteRunJob) {
            mDeleteRunJob.stop();
            mDeleteRunJob = null;
        }

        if (null != mUploadRunJob) {
            mUploadRunJob.stop();
            mUploadRunJob = null;
        }

        if (null != mUpdateGradeJob) {
            mUpdateGradeJob.stop();
            mUpdateGradeJob = null;
        }
    }


    /**
     * Three conditions must hold: a service, authentication and no request already pending. The
     * server result is merged on the worker thread; follow-up jobs start only if the internet is
     * available.
     */
    public void checkAcademyServer() {
        if (null != this.mAcademyManager && isAcademyConnected() && -1 == mGetAllRunsRequestId) {
            if (null != mRunsOfflineHandler) {
                // Captured before the request is sent, so the merge receives the time the list was
                // asked for, not when it arrived.
                final Date requestDate = new Date();
                mGetAllRunsRequestId = this.mAcademyManager.asyncAuthGetRuns(new ARAcademyAuthGetRunsListener () {
                    @Override
                    public void onAuthGetRunsResponse (ARACADEMY_ERROR_ENUM error, final List<ARAcademyRun> modelArray) {
                        // On an error, or after stop, the server list is dropped and nothing is
                        // merged.
                        if (ARACADEMY_ERROR_ENUM.ARACADEMY_OK == error && !mStopped) {
                            mRunsOfflineHandler.post(new Runnable () {
                                @Override
                                public void run () {
                                    if (!mStopped) {
                                        mRunCollection.mergeServerRunList(requestDate, modelArray);

                                        if (null != mListener) {
                                            mListener.onChange();
                                        }

                                        if (mInternetAvailable) {
                                            checkDownload();
                                            checkRunAddress();
                                            checkUpdateGrade();
                                            checkDelete();
                                        }
                                    }
                                }
                            });
                        }
                        // Reset on both success and failure, so a later call can retry.
                        mGetAllRunsRequestId = -1;
                    }
                });
                Log.d(TAG, "Check academy server all runs, request id : " + mGetAllRunsRequestId);
            }
        }
    }

    /**
     * Cancels the pending request through the service. mGetAllRunsRequestId is not changed here.
     */
    private void stopCheckServer() {
        if (null != mAcademyManager && -1 != mGetAllRunsRequestId) {
            mAcademyManager.cancelRequest(mGetAllRunsRequestId);

            Log.d(TAG, "stop check server...");
        }
    }

    /**
     * The job is built lazily on first need and then reused. Later calls just start() it again
     * while its holder still has items; the other check methods follow the same pattern.
     */
    private void checkDownload() {
        if (null != mAcademyManager && isAcademyConnected() && null != mRunsOfflineHandler) {
            if (mRunCollection.getDownloadHolder().getJobCount() > 0) {
                if (null == mDownloadRunJob) {
                    mDownloadRunJob = new DownloadRunJob(mRunCollection.getDownloadHolder(), mJobExecutor, mAcademyManager);
                }
                mDownloadRunJob.start();
            }
        }
    }

    /**
     * Same pattern as checkDownload, driven by the update-grade holder.
     */
    private void checkUpdateGrade() {
        if (null != mAcademyManager && isAcademyConnected() && null != mRunsOfflineHandler) {
            if (mRunCollection.getUpdateGradeHolder().getJobCount() > 0) {
                if (null == mUpdateGradeJob) {
                    mUpdateGradeJob = new UpdateGradeJob(mRunCollection.getUpdateGradeHolder(), mJobExecutor, mAcademyManager);
                }
                mUpdateGradeJob.start();
            }
        }
    }

    /**
     * Purely local, so neither the academy service nor authentication is required.
     */
    private void checkLocallyRemove() {
        if (null != mRunsOfflineHandler) {
            if (mRunCollection.getLocallyRemoveRunHolder().getJobCount() > 0) {
                if (null == mLocallyRemoveRunJob) {
                    mLocallyRemoveRunJob = new LocallyRemoveRunJob(mRunCollection.getLocallyRemoveRunHolder(), mJobExecutor);
                }
                mLocallyRemoveRunJob.start();
            }
        }
    }

    /**
     * Same pattern as checkDownload, driven by the delete holder.
     */
    private void checkDelete() {
        if (null != mAcademyManager && isAcademyConnected() && null != mRunsOfflineHandler) {
            if (mRunCollection.getDeleteRunHolder().getJobCount() > 0) {
                if (null == mDeleteRunJob) {
                    mDeleteRunJob = new DeleteRunJob(mRunCollection.getDeleteRunHolder(), mJobExecutor, mAcademyManager);
                }
                mDeleteRunJob.start();
            }
        }
    }

    /**
     * The upload job does not take the academy service. It requires an authenticated user who also
     * allows data sharing; otherwise pending uploads wait for a later check.
     */
    private void checkUpload() {
        if (null != mRunsOfflineHandler) {
            if (mRunCollection.getUploadHolder().getJobCount() > 0) {

                AuthenticationManager authMgr = CoreManager.getInstance().getAuthenticationManager();
                boolean authenticated = authMgr.isAuthenticated();
                boolean dataSharingAllowed = authMgr.isDataSharingAllowed();
                if (authenticated && dataSharingAllowed) {
                    if (null == mUploadRunJob) {
                        mUploadRunJob = new UploadRunJob(mRunCollection.getUploadHolder(), mJobExecutor);
                    }
                    mUploadRunJob.start();
                }
                else {
                    Log.d(TAG, "NO user saved...");
                }
            }
        }
    }

    /**
     * Has no handler or connection guard. The job gets both executors, mJobExecutor for the worker
     * thread and mWorkExecutor for the shared academy pool.
     */
    private void checkRunAddress() {
        if (mRunCollection.getDetectAddressHolder().getJobCount() > 0) {
            if (null == mDetectAddressJob) {
                mDetectAddressJob = new DetectAddressJob(mRunCollection.getDetectAddressHolder(), mJobExecutor, mWorkExecutor);
            }
            mDetectAddressJob.start();
        }
    }

    /**
     * Any entry in the folder triggers a conversion pass. A null listing, from a missing folder or
     * an I/O error, counts as empty.
     */
    private void checkLocalPudFile() {
        if (null != mRunsOfflineHandler) {
            File file = new File(PUD_FILES_PATH);
            File[] files = file.listFiles();
            boolean hasFile = (null != files && files.length > 0);

            if (hasFile) {
                Runnable runnable = new Pud2JsonTask(mRunCollection, mListener);
                mRunsOfflineHandler.post(runnable);
            }
        }
    }

    /**
     * Loads local data once, then starts the local, network and removal work. It is always run on
     * the worker thread, either posted by checkTask or called directly from start().
     */
    private final Runnable mCheckTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mStopped) {
                if (!mRunCollection.isInited()) {
                    mRunCollection.loadLocalData();
                    if (null != mListener) {
                        mListener.onChange();
                    }
                }

                //start task about local pud file
                checkLocalPudFile();

                //start internet task
                if (mInternetAvailable) {
                    checkUpload();
                    checkRunAddress();

                    // Download, delete and grade jobs talk to the academy service, so they need
                    // it. Upload and address detection do not.
                    if (null != mAcademyManager) {
                        checkDownload();
                        checkDelete();
                        checkUpdateGrade();
                    }
                }

                //start task about locally removed runs
                checkLocallyRemove();
            }
        }
    };

    /**
     * Removing before posting collapses repeated triggers into one pending run. For example, three
     * quick network-up events queue the check only once.
     */
    private void checkTask () {
        if (null != mRunsOfflineHandler) {
            mRunsOfflineHandler.removeCallbacks(mCheckTaskRunnable);
            mRunsOfflineHandler.post(mCheckTaskRunnable);
        }
    }

    /**
     * Connection here means only that the user is authenticated.
     */
    private boolean isAcademyConnected () {
        return CoreManager.getInstance().getAuthenticationManager().isAuthenticated();
    }

    /**
     * If a worker already exists, for example when stop() was just called and its quit runnable is
     * still queued, that runnable is cancelled and the thread is reused.
     */
    public void start() {
        mStopped = false;
        if (null != mRunsOfflineHandler) {
            mRunsOfflineHandler.removeCallbacks(mStopWorkThreadRunnable);
        }
        else {
            mRunsOfflineThread = new HandlerThread("RunOfflineManager");
            mRunsOfflineThread.start();
            mRunsOfflineHandler = new Handler(mRunsOfflineThread.getLooper());
            Log.e(TAG, "create work thread");
        }

        mRunsOfflineHandler.post(new Runnable() {
            @Override
            public void run () {
                AuthenticationManager authMgr = CoreManager.getInstance().getAuthenticationManager();
                // A null public name leaves the collection's current user name unchanged.
                String userName = authMgr.getUserProfile().publicName;
                if (null != userName) {
                    mRunCollection.setUserName(userName);
                }
                // Called directly because this code is already on the worker thread; posting it
                // would add a needless queue hop.
                mCheckTaskRunnable.run();
                RunOfflineManager.this.checkAcademyServer();
            }
        });
    }

    /**
     * The flag is set first so both job executors refuse new work while the jobs are being
     * stopped.
     */
    public void stop() {
        mStopped = true;

        destroyAllUserTask();
        stopPudDownload();

        this.mListener = null;
        this.mAcademyManager = null;
        this.mInternetAvailable = false;

        if (null != mRunsOfflineHandler) {
            // Drops every pending runnable, including a queued check, before the quit runnable is
            // posted.
            mRunsOfflineHandler.removeCallbacksAndMessages(null);
            mRunsOfflineHandler.post(mStopWorkThreadRunnable);
        }
    }

    private void destroyAllUserTask() {
        stopCheckServer();

        if (null != mDetectAddressJob) {
            mDetectAddressJob.stop();
            mDetectAddressJob = null;
        }

        if (null != mDownloadRunJob) {
            mDownloadRunJob.stop();
            mDownloadRunJob = null;
        }

        if (null != mLocallyRemoveRunJob) {
            mLocallyRemoveRunJob.stop();
            mLocallyRemoveRunJob = null;
        }

        if (null != mDeleteRunJob) {
            mDeleteRunJob.stop();
            mDeleteRunJob = null;
        }

        if (null != mUploadRunJob) {
            mUploadRunJob.stop();
            mUploadRunJob = null;
        }

        if (null != mUpdateGradeJob) {
            mUpdateGradeJob.stop();
            mUpdateGradeJob = null;
        }
    }

    /**
     * Placed at the front of the queue so a UI request runs before pending background checks. The
     * result is delivered on the main handler. With no worker thread the listener is never called.
     */
    public void requestFlights(@NonNull final AcademyManager.AcademyRequestListener listener) {
        if (null != mRunsOfflineHandler) {
            mRunsOfflineHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run () {
                    final List<ARAcademyRun> result = RunOfflineManager.this.mRunCollection.getRunSummaryList();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run () {
                            listener.onSuccess(result);
                        }
                    });
                }
            });
        }
    }

    /**
     * Marks the run in the collection, then lets the delete job handle the server copy if online.
     * Local removal runs regardless of network.
     */
    public void removeRun(@NonNull final String uuid) {
        if (null != mRunsOfflineHandler) {
            mRunsOfflineHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run () {
                    mRunCollection.removeRun(uuid);
                    if (mInternetAvailable) {
                        checkDelete();
                    }

                    checkLocallyRemove();
                }
            });
        }
    }

    /**
     * Same flow as removeRun, applied to every run.
     */
    public void removeAllRun() {
        if (null != mRunsOfflineHandler) {
            mRunsOfflineHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run () {
                    mRunCollection.removeAllRun();
                    if (mInternetAvailable) {
                        checkDelete();
                    }

                    checkLocallyRemove();
                }
            });
        }
    }

    /**
     * The run is looked up on the caller's thread before posting. An unknown uuid, or no worker
     * thread, means nothing happens.
     */
    public void updateRunGrade(@NonNull final String uuid, final int grade, final boolean visible) {
        if (null != mRunsOfflineHandler) {
            final RunInformation run = getRunInformation(uuid);
            if (null != run) {
                mRunsOfflineHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run () {
                        run.updateGrade(grade, visible);
                        mRunCollection.updateGrade(run);
                        checkUpdateGrade();
                    }
                });
            }
        }
    }

    @Nullable
    public RunInformation getRunInformation(@NonNull String uuid) {
        return mRunCollection.getRunByUuid(uuid);
    }

    /**
     * Replaces any earlier listener; stop() clears it.
     */
    public void registerListener (@Nullable Listener listener) {
        this.mListener = listener;
    }

    @Nullable
    private PudDownloadTask mPudDownloadTask;
    /**
     * Fires for each downloaded file. checkLocalPudFile posts Pud2JsonTask to the worker first,
     * and the upload check is then posted to the same handler. Handler order is first-in
     * first-out, so conversion runs before the upload check.
     */
    private final ARDataTransferDataDownloaderFileCompletionListener mPudDownloadCompleteListener = new ARDataTransferDataDownloaderFileCompletionListener() {
        @Override
        public void didDataDownloaderFileComplete(Object o, String fileName, ARDATATRANSFER_ERROR_ENUM arDatatransferErrorEnum) {
            Log.d(TAG, "PudDownloadComplete, file : " + fileName);
            checkLocalPudFile();

            mJobExecutor.post(new Runnable() {
                @Override
                public void run () {
                    if (mInternetAvailable) {
                        checkUpload();
                    }
                }
            });
        }
    };

    /**
     * An existing task is cancelled if it no longer matches the given device. A null device can
     * therefore cancel without starting a new transfer.
     */
    public void startPudDownload (@Nullable ARDiscoveryDeviceService deviceService) {
        if (null != mPudDownloadTask) {
            if (!mPudDownloadTask.isUpToDate(deviceService)) {
                mPudDownloadTask.cancelTask();
                mPudDownloadTask = null;
            }
        }

        if (null == mPudDownloadTask && null != deviceService) {
            FtpNetworkHandler networkHandler = new FtpNetworkHandler(
                mContext,
                deviceService,
                ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE,
                ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_GENERIC);

            // Address detection is paused but the job is kept. A later checkRunAddress restarts
            // the same instance.
            if (null != mDetectAddressJob) {
                mDetectAddressJob.stop();
            }
            mPudDownloadTask = new PudDownloadTask(
                networkHandler,
                deviceService,
                "internal_000",
                RunOfflineManager.ACADEMY_FILES_PATH,
                mPudDownloadCompleteListener);

            // Runs on the shared FTP executor, off the worker thread.
            mPudDownloadTask.executeOnExecutor(ExecutorStore.getFtpDefaultExecutor());
        }
    }

    public void stopPudDownload () {
        if (null != mPudDownloadTask) {
            mPudDownloadTask.cancelTask();
            mPudDownloadTask = null;
        }
    }

    /**
     * Lets jobs post back onto the worker thread. Posts are silently dropped after stop or before
     * start.
     */
    private final Job.IJobExecutor mJobExecutor = new Job.IJobExecutor() {
        @Override
        public void post (@NonNull Runnable runnable) {
            if (!mStopped && null != mRunsOfflineHandler) {
                mRunsOfflineHandler.post(runnable);
            }
        }
    };

    /**
     * Sends work to the shared academy pool instead of the worker thread; it is dropped after
     * stop.
     */
    private final Job.IJobExecutor mWorkExecutor = new Job.IJobExecutor() {
        @Override
        public void post (@NonNull Runnable runnable) {
            if (!mStopped) {
                ExecutorStore.getAcademyExecutor().submit(runnable);
            }
        }
    };

    /**
     * Each job field is created lazily by its check method and set to null by destroyAllUserTask;
     * disconnect also clears those that need the service.
     */
    @Nullable
    private DeleteRunJob mDeleteRunJob;
    @Nullable
    private UploadRunJob mUploadRunJob;
    @Nullable
    private DownloadRunJob mDownloadRunJob;
    @Nullable
    private LocallyRemoveRunJob mLocallyRemoveRunJob;
    @Nullable
    private DetectAddressJob mDetectAddressJob;
    @Nullable
    private UpdateGradeJob mUpdateGradeJob;

    /**
     * Calls made while stopped are ignored, and stop() resets the flag to false. After a restart,
     * network work waits for the next call here with true.
     */
    public void onNetworkChanged(boolean available) {
        if (!mStopped) {
            this.mInternetAvailable = available;
            if (available) {
                checkTask();
            }
            else {
                // Jobs are stopped but kept, so later checks restart the same instances. Local
                // removal keeps running because it needs no network.
                stopCheckServer();
                if (null != mDeleteRunJob) {
                    mDeleteRunJob.stop();
                }
                if (null != mDownloadRunJob) {
                    mDownloadRunJob.stop();
                }
                if (null != mUploadRunJob) {
                    mUploadRunJob.stop();
                }
                if (null != mDetectAddressJob) {
                    mDetectAddressJob.stop();
                }
                if (null != mUpdateGradeJob) {
                    mUpdateGradeJob.stop();
                }
            }
        }
    }

}
