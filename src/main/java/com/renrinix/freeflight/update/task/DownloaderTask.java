/*
 * Downloads firmware update files for one drone product on an AsyncTask background thread and
 * reports progress to a Listener on the UI thread. onPreExecute builds an MD5 manager, an updater
 * manager and that manager's downloader. doInBackground checks internet access, configures the
 * downloader with three SDK callbacks and runs its runnable synchronously. Those callbacks fill
 * pooled ProgressResult objects and publish them, and onProgressUpdate turns each one into a
 * listener call and returns it to the pool. onPostExecute or onCancelled then reports the final
 * outcome, and clean releases the SDK objects.
 */
package com.renrinix.freeflight.update.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arsal.ARSALException;
import com.renrinix.arsdk.arsal.ARSALMd5Manager;
import com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM;
import com.renrinix.arsdk.arupdater.ARUpdaterDownloadInfo;
import com.renrinix.arsdk.arupdater.ARUpdaterDownloader;
import com.renrinix.arsdk.arupdater.ARUpdaterException;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.arsdk.arupdater.ARUpdaterPlfDownloadCompletionListener;
import com.renrinix.arsdk.arupdater.ARUpdaterPlfDownloadProgressListener;
import com.renrinix.arsdk.arupdater.ARUpdaterWillDownloadPlfListener;
import com.renrinix.freeflight.network.InternetConnectionChecker;
import com.renrinix.freeflight.update.UpdateFolderProvider;

import java.util.List;

import static com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_MANAGER_NOT_INITIALIZED;
import static com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER;
import static com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
import static com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
import static com.renrinix.freeflight.update.task.DownloaderTask.ProgressResult.State.FINISHED;
import static com.renrinix.freeflight.update.task.DownloaderTask.ProgressResult.State.INTERNET_NEEDED;
import static com.renrinix.freeflight.update.task.DownloaderTask.ProgressResult.State.NOT_STARTED;
import static com.renrinix.freeflight.update.task.DownloaderTask.ProgressResult.State.ONGOING;
import static com.renrinix.freeflight.update.task.DownloaderTask.ProgressResult.State.STARTING;

/**
 * Progress values are pooled ProgressResult objects and the result is an updater error code; an OK
 * result only means the downloader runnable was run, while the download outcome arrives separately
 * as a FINISHED progress value.
 */
public class DownloaderTask extends AsyncTask<Void, DownloaderTask.ProgressResult, ARUPDATER_ERROR_ENUM>
{
    /**
     * All three callbacks are made from UI-thread AsyncTask hooks; onFinish can come from
     * onProgressUpdate with the downloaded products and again from onPostExecute or onCancelled
     * with null products.
     */
    public interface Listener
    {
        void onProgressChange(@Nullable ARDISCOVERY_PRODUCT_ENUM product, @Nullable String firmwareVersion,
                              float progress);

        void onFinish(boolean hasBeenUpdated, @Nullable ARDISCOVERY_PRODUCT_ENUM[] downloadedProducts);

        void onInternetNeeded();
    }

    /**
     * The SDK callbacks obtain results on the background thread and onProgressUpdate releases them
     * on the UI thread, so the pool has to be synchronized.
     */
    private static class ProgressResultPool
    {
        /**
         * Upper bound on idle objects kept by the pool, not a preallocated count; the pool starts
         * empty.
         */
        private static final int POOL_INITIAL_SIZE = 20;

        @NonNull
        private final Pools.SynchronizedPool<DownloaderTask.ProgressResult> mPool
            = new Pools.SynchronizedPool<>(POOL_INITIAL_SIZE);

        @NonNull
        public ProgressResult obtain()
        {
            // On an empty pool acquire yields null, so a fresh result with progress 0 is built; a
            // reused object keeps the fields set by its last publisher, and each publisher
            // overwrites state, progress and error.
            ProgressResult result = mPool.acquire();
            return result == null ? new ProgressResult(0f) : result;
        }

        public void recycle(@NonNull ProgressResult result)
        {
            // The support-library pool throws if an object already in it is released again, so
            // each result must be recycled exactly once.
            mPool.release(result);
        }
    }

    /**
     * Message carried from the download thread to onProgressUpdate; state selects the listener
     * call and which other fields matter: product and version for STARTING, downloadedProducts for
     * FINISHED.
     */
    public static class ProgressResult
    {
        /**
         * NOT_STARTED is only the initial value; no publisher in this class sends it, so
         * onProgressUpdate has no case for it.
         */
        public enum State
        {
            NOT_STARTED,
            INTERNET_NEEDED,
            STARTING,
            ONGOING,
            FINISHED
        }


        private float mProgress;

        @NonNull
        private ARUPDATER_ERROR_ENUM mError = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;

        @NonNull
        private State state = NOT_STARTED;

        @Nullable
        private ARDISCOVERY_PRODUCT_ENUM product;

        @Nullable
        private String version;

        /**
         * Set only on a successful FINISHED whose callback argument is a product array; otherwise
         * left as it was.
         */
        @Nullable
        private ARDISCOVERY_PRODUCT_ENUM[] downloadedProducts;

        public ProgressResult(float progress)
        {
            mProgress = progress;
        }

        public float getProgress()
        {
            return mProgress;
        }

        public void setProgress(float progress)
        {
            this.mProgress = progress;
        }

        @NonNull
        public ARUPDATER_ERROR_ENUM getError()
        {
            return mError;
        }

        public void setError(@NonNull ARUPDATER_ERROR_ENUM e)
        {
            this.mError = e;
        }

        @NonNull
        public State getState()
        {
            return state;
        }

        public void setState(@NonNull State newState)
        {
            this.state = newState;
        }
    }

    @NonNull
    private Context mContext;

    /**
     * Empty when the package lookup fails; handed to the SDK downloader during setup.
     */
    @NonNull
    private final String mAppVersion;

    /**
     * the products whose firmware should be downloaded
     */
    @Nullable
    private ARDISCOVERY_PRODUCT_ENUM[] mProductToDownload;

    /**
     * the directory where to put updates contents
     */
    @NonNull
    private final String mExternalDirectory;

    /**
     * Created in onPreExecute in the order MD5 manager, updater manager, downloader, each only if
     * the previous one succeeded, so a non-null mDownloader implies the other two exist; clean
     * disposes and nulls all three.
     */
    @Nullable
    private ARUpdaterManager mUpdaterManager;

    @Nullable
    private ARSALMd5Manager mMd5Manager;

    @Nullable
    private ARUpdaterDownloader mDownloader;

    @NonNull
    private final ProgressResultPool mResultPool;

    @NonNull
    private final GetUpdateInfoSyncTask mGetUpdateInfoSyncTask;

    @Nullable
    private Listener mListener;

    /**
     * Error carried by the last FINISHED result delivered; stays null when none arrives, which
     * makes onPostExecute report no update.
     */
    @Nullable
    private ARUPDATER_ERROR_ENUM mCompletionResult;

    /**
     * Remembered from the STARTING message because ONGOING messages carry only a percentage.
     */
    @Nullable
    private String mCurrentDownloadingVersion;

    @Nullable
    private ARDISCOVERY_PRODUCT_ENUM mCurrentDownloadingProduct;

    /**
     * Only the single product of currentDeviceVersion is queued for download.
     */
    public DownloaderTask(@NonNull Context context, @NonNull DeviceVersion currentDeviceVersion,
                          @Nullable Listener listener)
    {
        mResultPool = new ProgressResultPool();
        // keep application context
        mContext = context.getApplicationContext();

        // Falls back to an empty version string if the app's own package is not found.
        String appVersion = "";
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        mAppVersion = appVersion;

        mProductToDownload = new ARDISCOVERY_PRODUCT_ENUM[1];
        mProductToDownload[0] = currentDeviceVersion.product;

        mExternalDirectory = UpdateFolderProvider.getSdkFolderPath(mContext);
        mListener = listener;

        mGetUpdateInfoSyncTask = new GetUpdateInfoSyncTask();
    }

    /**
     * Runs on the UI thread before doInBackground; any creation failure leaves the later objects
     * null, which doInBackground turns into ARUPDATER_ERROR_UPLOADER.
     */
    @Override
    protected void onPreExecute()
    {
        mMd5Manager = createMd5Manager();
        if (mMd5Manager != null)
        {
            mUpdaterManager = createUpdaterManager();
            if (mUpdaterManager != null)
            {

                mDownloader = mUpdaterManager.getARUpdaterDownloader();
            }
        }
    }

    @Override
    protected ARUPDATER_ERROR_ENUM doInBackground(Void... params)
    {
        // The check is synchronous and runs before the null test, so it happens even when setup
        // failed; its return value drives the branches below.
        boolean hasInternet = new InternetConnectionChecker(mInternetConnectionListener).check(mContext);

        // Setup failure takes precedence over a missing connection.
        if ((mDownloader == null) || (mMd5Manager == null))
        {
            return ARUPDATER_ERROR_UPLOADER;
        }
        else if (!hasInternet || isCancelled())
        {
            // A cancelled task takes the same branch as a missing connection, but AsyncTask drops
            // publishProgress calls once cancelled, so only the no-internet case reaches
            // onInternetNeeded.
            ProgressResult progressResult = mResultPool.obtain();
            progressResult.setState(INTERNET_NEEDED);
            progressResult.setProgress(0f);
            publishProgress(progressResult);

            return ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
        }
        else
        {
            ARUPDATER_ERROR_ENUM result = ARUPDATER_OK;
            // Registers the three callbacks below, which publish STARTING, ONGOING and FINISHED
            // results while the runnable runs.
            setupDownloader(mDownloader, mMd5Manager, mExternalDirectory, mProductToDownload);

            Runnable downloaderRunnable = mDownloader.getDownloaderRunnable();
            if (downloaderRunnable == null)
            {
                result = ARUPDATER_ERROR_MANAGER_NOT_INITIALIZED;
            }
            else if (!isCancelled())
            {
                // run the downloader on this background thread
                downloaderRunnable.run();
            }

            // OK here means only that the runnable ran; the download's own error code arrives
            // through the completion callback as a FINISHED result.
            return result;
        }
    }

    @Override
    protected void onProgressUpdate(DownloaderTask.ProgressResult... values)
    {
        // Every publishProgress call in this class passes a single result, so only the first
        // element is read.
        DownloaderTask.ProgressResult progressResult = values[0];

        if (mListener != null)
        {
            switch (progressResult.state)
            {
                case INTERNET_NEEDED:
                    mListener.onInternetNeeded();
                    break;

                case STARTING:
                    // Stored for later ONGOING updates, which do not set product or version.
                    mCurrentDownloadingVersion = progressResult.version;
                    mCurrentDownloadingProduct = progressResult.product;
                    Log.e("FF4.Updater", "starting download of " + ARDiscoveryService.getProductName(mCurrentDownloadingProduct) + " " + mCurrentDownloadingVersion);
                    mListener.onProgressChange(mCurrentDownloadingProduct, mCurrentDownloadingVersion,
                                               progressResult.getProgress());
                    break;

                case ONGOING:
                    mListener.onProgressChange(mCurrentDownloadingProduct, mCurrentDownloadingVersion,
                                               progressResult.getProgress());
                    break;

                case FINISHED:
                    // For example a FINISHED result holding ARUPDATER_OK reports hasBeenUpdated
                    // true with whatever downloadedProducts the callback attached, possibly null.
                    mCompletionResult = progressResult.getError();
                    mListener.onFinish(progressResult.mError == ARUPDATER_OK, progressResult.downloadedProducts);
                    break;
            }
        }

        // Recycled even when there is no listener, after its fields have been read; the object
        // must not be used past this point.
        mResultPool.recycle(progressResult);
    }

    /**
     * hasBeenUpdated needs both a delivered completion error of ARUPDATER_OK and an OK return from
     * doInBackground; for example a run whose completion callback reported an error gives false,
     * as does a missing connection, where no FINISHED result is ever published.
     */
    @Override
    protected void onPostExecute(@NonNull ARUPDATER_ERROR_ENUM uploadResult)
    {
        if (mListener != null)
        {
            boolean hasBeenUpdated =
                (mCompletionResult != null && (mCompletionResult == ARUPDATER_OK && uploadResult
                                               == ARUPDATER_OK));
            mListener.onFinish(hasBeenUpdated, null);
        }

        clean();
    }

    /**
     * Called instead of onPostExecute once cancel has been requested; it reports no update and
     * still releases the SDK objects.
     */
    @Override
    protected void onCancelled(ARUPDATER_ERROR_ENUM uploadResult)
    {
        if (mListener != null)
        {
            mListener.onFinish(false, null);
        }

        clean();
    }

    /**
     * Acts only while running; both downloaders are told to stop because cancel(false) does not
     * interrupt the background thread executing the runnable.
     */
    public void cancelTask()
    {
        if (getStatus() == Status.RUNNING)
        {
            Log.d("FF4.Updater", "Cancel task");
            mGetUpdateInfoSyncTask.cancel();

            if (mDownloader != null)
            {
                mDownloader.cancel();
            }

            cancel(false);
        }
    }

    /**
     * Releases the SDK objects in the reverse of their creation order and nulls each field, so a
     * second call skips them.
     */
    private void clean()
    {
        UpdateFolderProvider.checkMultiplePlfsInPlfFolders(mContext);

        if (mDownloader != null)
        {
            mDownloader.dispose();
            mDownloader = null;
        }

        if (mMd5Manager != null)
        {
            mMd5Manager.close();
            mMd5Manager.dispose();
            mMd5Manager = null;
        }

        if (mUpdaterManager != null)
        {
            mUpdaterManager.dispose();
            mUpdaterManager = null;
        }
    }

    /**
     * Returns null instead of throwing, which onPreExecute reads as failure and so never asks for
     * a downloader.
     */
    @Nullable
    private ARUpdaterManager createUpdaterManager()
    {
        ARUpdaterManager manager = null;

        try
        {
            manager = new ARUpdaterManager();
        }
        catch (ARUpdaterException e)
        {
            e.printStackTrace();
            manager = null;
        }

        return manager;
    }

    /**
     * If init throws, the constructed but uninitialised manager is closed and disposed before null
     * is returned; if the constructor itself throws, md5Manager is still null and nothing is
     * released.
     */
    @Nullable
    private ARSALMd5Manager createMd5Manager()
    {
        ARSALMd5Manager md5Manager = null;

        try
        {
            md5Manager = new ARSALMd5Manager();
            md5Manager.init();
        }
        catch (ARSALException e)
        {
            e.printStackTrace();

            if (md5Manager != null)
            {
                md5Manager.close();
                md5Manager.dispose();
                md5Manager = null;
            }
        }

        return md5Manager;
    }

    /**
     * Does nothing and returns OK when the product array is null; otherwise registers the
     * will-download, progress and completion listeners, leaves the other listener slots null, and
     * converts any ARUpdaterException into its error code.
     */
    @NonNull
    private ARUPDATER_ERROR_ENUM setupDownloader(@NonNull ARUpdaterDownloader downloader,
                                                 @NonNull ARSALMd5Manager md5Manager,
                                                 @NonNull String externalDirectory,
                                                 @Nullable ARDISCOVERY_PRODUCT_ENUM[] productToDownload)
    {
        ARUPDATER_ERROR_ENUM result = ARUPDATER_OK;

        if (productToDownload != null)
        {
            try
            {
                downloader.createUpdaterDownloader(externalDirectory, md5Manager, mAppVersion, null, null,
                                                   mWillDownloadPlfListener, null, mDownloadProgressListener, null,
                                                   mDownloadCompletionListener, productToDownload);

                downloader.setUpdatesProductList(productToDownload);
            }
            catch (ARUpdaterException e)
            {
                Log.e("FF4.Updater", "ARUpdaterException " + e.getError());
                e.printStackTrace();
                result = e.getError();
            }
        }

        return result;
    }


    /**
     * Invoked by the downloader runnable, on the background thread, when it begins fetching a
     * file; it is the only message here that carries product and version.
     */
    private final ARUpdaterWillDownloadPlfListener mWillDownloadPlfListener = new ARUpdaterWillDownloadPlfListener()
    {
        @Override
        public void onWillDownloadPlf(Object arg, ARDISCOVERY_PRODUCT_ENUM product, String remotePlfVersion)
        {
            // Skipped after cancellation so no pooled result is taken for a message AsyncTask
            // would drop.
            if (!isCancelled())
            {
                DownloaderTask.ProgressResult progressResult = mResultPool.obtain();
                progressResult.setState(STARTING);
                progressResult.product = product;
                progressResult.version = remotePlfVersion;
                progressResult.setProgress(0f);
                progressResult.setError(ARUPDATER_OK);

                publishProgress(progressResult);
            }
        }
    };

    /**
     * Publishes the percent as the SDK gives it; product and version come from the values
     * remembered at STARTING.
     */
    private final ARUpdaterPlfDownloadProgressListener mDownloadProgressListener = new ARUpdaterPlfDownloadProgressListener()
    {
        @Override
        public void onPlfDownloadProgress(Object arg, float percent)
        {
            if (!isCancelled())
            {
                DownloaderTask.ProgressResult progressResult = mResultPool.obtain();
                progressResult.setState(ONGOING);
                progressResult.setProgress(percent);
                progressResult.setError(ARUPDATER_OK);

                publishProgress(progressResult);
            }
        }
    };

    /**
     * The result is published on error too so the listener learns the outcome; progress is set to
     * 100 in both cases.
     */
    private final ARUpdaterPlfDownloadCompletionListener mDownloadCompletionListener = new ARUpdaterPlfDownloadCompletionListener()
    {
        @Override
        public void onPlfDownloadComplete(Object arg, ARUPDATER_ERROR_ENUM error)
        {
            Log.i("FF4.Updater", "plf download complete result: " + error);
            if (!isCancelled())
            {
                ProgressResult progressResult = mResultPool.obtain();

                // The callback argument is taken as the downloaded product list only when it is a
                // product array and the download succeeded.
                if ((error == ARUPDATER_OK) && (arg instanceof ARDISCOVERY_PRODUCT_ENUM[]))
                {
                    progressResult.downloadedProducts = (ARDISCOVERY_PRODUCT_ENUM[]) arg;
                }

                progressResult.setState(FINISHED);
                progressResult.setProgress(100f);
                progressResult.setError(ARUPDATER_ERROR_ENUM.getFromValue(error.getValue()));
                publishProgress(progressResult);
            }
        }
    };

    private final InternetConnectionChecker.Listener mInternetConnectionListener = new InternetConnectionChecker.Listener()
    {
        @Override
        public void onCheck(boolean connected)
        {

        }
    };

    /**
     * Fetches update information synchronously with its own manager, MD5 manager and downloader,
     * all created and disposed within one execute call; keeping them in fields lets cancel reach
     * the downloader while execute runs.
     */
    private static class GetUpdateInfoSyncTask
    {
        boolean finished;

        @NonNull
        public ARUpdaterDownloadInfo[] execute(@NonNull String externalDirectory, @NonNull String appVersion, @NonNull List<DeviceVersion> currentDeviceVersionList)
        {
            // Flattens the device list to its products in list order; an empty list gives an empty
            // product array.
            ARDISCOVERY_PRODUCT_ENUM[] products = new ARDISCOVERY_PRODUCT_ENUM[currentDeviceVersionList.size()];
            for (int i = 0; i < products.length; i++)
            {
                products[i] = currentDeviceVersionList.get(i).product;
            }

            ARUpdaterDownloadInfo[] result = null;
            // With finished set, no SDK objects are created and an empty array is returned.
            if (!finished)
            {
                try
                {
                    manager = new ARUpdaterManager();
                    downloader = manager.getARUpdaterDownloader();

                    md5Manager = new ARSALMd5Manager();

                    downloader.createUpdaterDownloader(externalDirectory, md5Manager, appVersion, null, null, null,
                                                       null, null, null, null, null);
                    downloader.setUpdatesProductList(products);
                    result = downloader.getUpdatesInfoSync();
                }
                catch (ARUpdaterException | ARSALException e)
                {
                    // Any creation or query failure yields an empty array rather than null,
                    // keeping the NonNull return.
                    result = new ARUpdaterDownloadInfo[0];
                } finally
                {
                    // Disposed and nulled in the order downloader, MD5 manager, manager, so a
                    // later cancel finds no downloader and does nothing.
                    if (downloader != null)
                    {
                        downloader.dispose();
                        downloader = null;
                    }

                    if (md5Manager != null)
                    {
                        md5Manager.close();
                        md5Manager.dispose();
                        md5Manager = null;
                    }

                    if (manager != null)
                    {
                        manager.dispose();
                        manager = null;
                    }
                }
            }
            else
            {
                result = new ARUpdaterDownloadInfo[0];
            }

            return result;
        }

        public void cancel()
        {
            if (downloader != null)
            {
                downloader.cancel();
            }
        }

        ARUpdaterManager manager;
        ARSALMd5Manager md5Manager;
        ARUpdaterDownloader downloader;
    }
}
