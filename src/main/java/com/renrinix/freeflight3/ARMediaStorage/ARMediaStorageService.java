/*
 * Runs as an Android service that lists, downloads and deletes media on a connected device through
 * the SDK's data transfer and utils managers, over Wi-Fi or BLE. onStartCommand reads the IP,
 * storage path and device service from the intent, builds two utils managers (one for the media
 * list, one for the download queue) and a media downloader, then moves through a main state
 * machine. updateCurrentState checks each transition, runs the actions bound to the new state and
 * notifies the listener, while a separate worker state tracks thumbnail loading. Media names are
 * fetched in GetMediasAsyncTask and fed to an ARMediaFilterController on the main handler, and
 * thumbnails follow through didMediaAvailable. Transfers and deletions walk selectedRowFtpIdArray
 * and report progress through the listener, and unbinding schedules a delayed stop that a new bind
 * or start command cancels.
 */
package com.renrinix.freeflight3.ARMediaStorage;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferManager;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloaderAvailableMediaListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloaderCompletionListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloaderProgressListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceBLEService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.armedia.ARMediaManager;
import com.renrinix.arsdk.armedia.ARMediaNotificationReceiver;
import com.renrinix.arsdk.armedia.ARMediaNotificationReceiverListener;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.arsal.ARSALBLEManager;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.arsdk.arutils.ARUtilsException;
import com.renrinix.arsdk.arutils.ARUtilsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * This service allow a background management of media files on the drone.
 * It currently handles the following tasks:
 *  - Gathering available media list
 *  - Filter media list
 *  - Download selected file(s) from drone to device
 *  - Delete file(s) from drone
 */

public class ARMediaStorageService extends Service
        implements ARDataTransferMediasDownloaderProgressListener,
        ARDataTransferMediasDownloaderCompletionListener,
        ARMediaFilterListener,
        ARMediaNotificationReceiverListener {

    /*****************************************
     *
     *             Constants
     *
     ****************************************/
    // Log.
    private static final String TAG = ARMediaStorageService.class.getSimpleName();
    // Service params.
    public static final String PRODUCT_IP_EXTRA = "PRODUCT_IP_EXTRA";
    /**
     * Intent extra holding a path that is passed unchanged to createMediasDownloader, alongside
     * the app's files directory.
     */
    public static final String MASS_STORAGE_PATH_EXTRA = "MASS_STORAGE_PATH_EXTRA";
    /**
     * Intent extra holding the parcelable ARDiscoveryDeviceService; its device type, network or
     * BLE, selects how both utils managers are opened and closed.
     */
    public static final String DEVICE_SERVICE_EXTRA = "DEVICE_SERVICE_EXTRA";
    // Network.
    private static final int DEVICE_PORT = 21;
    /*****************************************
     *
     *             SDK modules
     *
     ****************************************/
    private ARMediaNotificationReceiver arMediaReceiver;
    /**
     * Manager for data transfer operations
     */
    private ARDataTransferManager dataTransferManager;
    /**
     * Service that parameterize the SDK for the current device
     */
    private ARDiscoveryDeviceService deviceService;
    /**
     * Manager for the communication between the client and an Drone (media list)
     */
    private ARUtilsManager ftpListManager;
    /**
     * Manager for the communication between the client and an Drone (download queue)
     */
    private ARUtilsManager ftpQueueManager;
    /**
     * Created on entering STARTING with this service as listener; it holds the media objects and
     * the type filter and reports filtered results through onUpdateFilteredMediaList. Other
     * threads reach it only under mFilterLock.
     */
    private ARMediaFilterController mediaFilterController;
    /*****************************************
     *
     *             Activity and UI
     *
     ****************************************/
    private ARMediaStorageServiceListener mListener;
    /***
     * Main thread message handler,
     * all client interaction could only be done from the main UI thread
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /*****************************************
     *
     *          Multi-threading
     *
     ****************************************/
    private HandlerThread mWorkerThread;
    /**
     * Posts onto mWorkerThread's looper; startDelete uses it so deleteMedias runs off the main
     * thread.
     */
    private Handler mWorkerThreadHandler;
    /**
     * Read from PRODUCT_IP_EXTRA; getMedias requires it to be non-null only when the device is a
     * network device.
     */
    private String productIP;
    /**
     * Handle on the running names task, kept so that MEDIAS_NAMES_LOADING_CANCELING and STOPPING
     * can cancel it.
     */
    private AsyncTask<Void, Float, Void> getMediaAsyncTask;

    /*****************************************
     *
     *            States
     *
     ****************************************/
    private eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM currentState =
            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.INIT;
    /**
     * Thumbnail phase of the names task, changed only through updateWorkerThreadState; STOPPING
     * and onPostExecute read it to decide how stopping proceeds.
     */
    private eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM currentWorkerThreadState =
            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.INIT;
    // Number of file downloaded.
    private int nbrFileDownloaded = 0;
    // Number of file deleted.
    private int nbrFileDeleted = 0;
    // Boolean used to know if the getMediasAsyntask is finish (true if finish).
    private boolean isGetMediasAsynctaskFinished = true;
    // Boolean used to know if the delete file operation is canceled.
    private boolean isDeleteCanceled = false;
    // Boolean used to know if the getMediasAsyntask has bean canceled.
    private boolean isGetMediasAsynctaskCanceled = false;
    /*****************************************
     *
     *          Synchronization objects
     *
     ****************************************/
    // Synchronized object used to protect sdk manager.
    private final Object mManagerLock = new Object();
    // Synchronized object used to protect activity listener.
    private final Object mListenerLock = new Object();
    // Synchronized object used to protect filter object.
    private final Object mFilterLock = new Object();
    // Synchronized object used to protect state.
    private final Object mStateLock = new Object();
    /**
     * Guards currentWorkerThreadState transitions in updateWorkerThreadState.
     */
    private final Object mThreadStateLock = new Object();

    /*****************************************
     *
     *               Data
     *
     ****************************************/
    // IBinder.
    private final  IBinder binder = new LocalBinder();
    // HashMap of all filtered media group by mediaID.
    private HashMap<Integer, ARMediaObject> filteredMediasObjectDictionary = new HashMap<>();
    // Media type filter bitmask.
    private int mediaTypeFilterMask = -1;
    // List of media which are selected by user.
    private ArrayList<Integer> selectedRowFtpIdArray = new ArrayList<>();
    // Positions in the list of the items selected by user.
    private ArrayList<Integer>  selectedItemInList = new ArrayList<>();
    // Runnable used to shutdown service.
    private Runnable delayedShutdown = new Runnable()
    {
        public void run()
        {
            // Posted 2 seconds after onUnbind; skips the transition when a stop is already under
            // way, so a running stop sequence is not restarted.
            if ((getCurrentState() != eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPED) &&
                    (getCurrentState() != eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING)) {
                Log.d(TAG, "stopping service after timeout");
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
            }
        }
    };

    /*****************************************
     *
     *                 enums
     *
     ****************************************/

    /**
     * This enumeration represents the different states of this service
     */
    public enum eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM {
        INIT, //!< Initialisation done on the main thread
        STARTING, //!< Service is starting
        /** Used to notify that fatal error occur during start.
         * Current SDK couldn't be reused, you have to create a new SDK.
         **/
        STARTING_FATAL_ERROR,
        STARTED, //!< Service is started and use
        UPDATING_ARMEDIAMANAGER, //!< During update of ARMediaNotification
        MEDIAS_NAMES_LOADING, //!< Medias name and thumbnail download is started
        /** When user canceled media name and thumbnail download operation :
         * First : no more media name available will be downloaded,
         * Second : after that no more thumbnail will be downloaded
         **/
        MEDIAS_NAMES_LOADING_CANCELING,
        MEDIAS_NAMES_LOADING_CANCELED, //!< Medias name and thumbnail download has been canceled
        /**
         * Reached when the names list fails or when getMedias finds no device service, or no IP
         * for a network device; acknowledgeError turns it into STOPPING.
         */
        MEDIAS_NAMES_LOADING_ERROR,
        MEDIAS_NAMES_LOADED, //!< Medias names and thumbnail download has been finished
        MEDIAS_DELETE_CONFIRM, //!< Medias delete operation is started
        MEDIAS_DELETING, //!< Medias delete is running
        MEDIAS_DELETING_ERROR, //!< Medias delete as failed
        MEDIAS_DELETING_CANCELING, //!< Medias delete has been canceled (But the actual delete is still running)
        MEDIAS_DELETING_CANCELED, //!< Medias delete is canceled
        MEDIAS_DELETED, //!< Medias deletion has been finished
        MEDIAS_TRANSFER_CONFIRM, //!< Medias transfer operation is started
        MEDIAS_TRANSFERING, //!< Medias transfer is running
        MEDIAS_TRANSFERING_CANCELING, //!< Medias transfer has been canceled (But the actual transfer is still running)
        MEDIAS_TRANSFERING_CANCELED, //!< Medias transfer has been canceled
        MEDIAS_TRANSFERING_ERROR, //!< Medias transfer as failed
        MEDIAS_TRANSFERED, //!< Medias transfer as successfully completed
        CLEAR_SELECTION, //!< Clear user selection
        STOPPING, //!< Service is stopping
        STOPPED //!< Service is stopped
    }

    /**
     * These states corresponds to the different worker thread execution possible
     */
    public enum eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM {
        INIT, //!< Initialisation done on the worker thread
        MEDIAS_THUMBNAILS_LOADING, //!< Media thumbnails downloading is started
        /** When user canceled media thumbnails download operation
         * No more thumbnail will be downloaded
         **/
        MEDIAS_THUMBNAILS_LOADING_CANCELING,
        MEDIAS_THUMBNAILS_FINISHED_LOADING //!< Medias thumbnails has been finished
    }

    /***
     * Public getters and setters
     **/

    /**
     * Getter of the current state
     * @return the current state of this service
     */
    public eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM getCurrentState() {
        // The locked read matches the write in updateCurrentState, so a thread other than the
        // writer sees the latest state.
        synchronized (mStateLock) {
            return currentState;
        }
    }

    /**
     * getter of number of files downloaded
     *
     * @return numbers of files which have been dowloaded
     */
    public int getNbrFileDownloaded() {
        // Read without a lock; incremented in didMediaComplete and reset to zero by transferMedias
        // and clearSelection.
        return nbrFileDownloaded;
    }

    /**
     * getter of number of files deleted
     *
     * @return numbers of files which have been deleted
     */
    public int getNbrFileDeleted() {
        return nbrFileDeleted;
    }

    /**
     * Get item selected in file list
     *
     * @return an array of item selected
     */
    public ArrayList<Integer> getSelectedItemInList() {
        // Returns the live list, not a copy, so callers see later changes made by onClickItem and
        // clearSelection.
        return selectedItemInList;
    }

    /**
     * Get id of media ids selected in file list
     *
     * @return an array of unsigned keys
     */
    public ArrayList<Integer> getSelectedRowFtpIdArray() {
        // Also the live list: transferMedias and deleteMedias iterate it, and its size is the
        // total reported to the listener.
        return selectedRowFtpIdArray;
    }

    /**
     * Get current media filtered dictionnary
     *
     * @return the filtered medias by media id
     */
    public HashMap<Integer, ARMediaObject> getFilteredMediasObjectDictionary() {
        // The field is replaced wholesale in onUpdateFilteredMediaList, so a map kept by a caller
        // can fall behind the current filter result.
        return filteredMediasObjectDictionary;
    }

    /***
     * Android life cycle
     ****/

    @Override
    public void onCreate() {
        // Entering STARTING creates the worker thread, the filter controller and the notification
        // receiver before onStartCommand runs, and onStartCommand initializes managers only while
        // the state is still STARTING.
        Log.d(TAG, "onCreate");
        super.onCreate();

        // Initialize states here.
        updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTING);

    }

    /**
     * Create broadcastReceiver and intentFilter.
     */
    private void initBroadcastReceivers() {
        Log.d(TAG, "initBroadcastReceivers");
        // The receiver gets this service as listener, so media manager notifications arrive in the
        // onNotificationDictionary methods at the end of the class.
        arMediaReceiver = new ARMediaNotificationReceiver(this);
    }

    /**
     * Register broadcastReceiver if necessary.
     */
    private void registerReceivers() {
        Log.d(TAG, "registerReceivers");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        // Only local broadcasts carrying this action reach the receiver; it is registered once, on
        // entering STARTING.
        lbm.registerReceiver(arMediaReceiver, new IntentFilter("ARMediaManagerNotificationDictionary"));
    }

    /**
     * Unregister broadcastReceiver if necessary.
     */
    private void unregisterReceivers() {
        Log.d(TAG, "unregisterReceivers");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        // Called from onDestroy and pairs with the registration made on entering STARTING.
        lbm.unregisterReceiver(arMediaReceiver);
    }

    /**
     * Initialize Service.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        Log.d(TAG, "onStartCommand");
        // A START_STICKY service recreated by the system can receive a null intent, which carries
        // no extras, so the service stops instead of initializing.
        if (intent == null) {
            Log.e(TAG, "intent is null: stopping");
            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);

        } else {
            // Re-entering STOPPING repeats the stop attempt. stopSelf is called again, or the
            // pending loading cancel is called again.
            if (getCurrentState() == eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING) {
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
            }

            // Managers are built only while still in STARTING; a later start command on a running
            // service only cancels a pending shutdown.
            if (getCurrentState() == eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTING) {
                // Get intent extras.
                productIP = intent.getStringExtra(PRODUCT_IP_EXTRA);
                String massStoragePath = intent.getStringExtra(MASS_STORAGE_PATH_EXTRA);
                deviceService = (ARDiscoveryDeviceService) intent.getParcelableExtra(DEVICE_SERVICE_EXTRA);
                // Missing extras are only logged: initFtpManager returns an error for a null
                // device service, and getMedias refuses a network device that has no IP.
                if (productIP == null) {
                    Log.e(TAG, "productIP=null should not happen");
                }
                if (massStoragePath == null) {
                    Log.e(TAG, "massStoragePath=null should not happen");
                }
                if (deviceService == null) {
                    Log.e(TAG, "deviceService=null should not happen");
                }

                // Start by initializing managers used in media storage operations.
                if (dataTransferManager == null) {
                    // OK leads straight to STARTED when the media manager is already up to date;
                    // otherwise the state becomes UPDATING_ARMEDIAMANAGER and a background update
                    // starts, and onNotificationDictionaryIsUpdated later moves it to STARTED. Any
                    // other result makes this start fatal.
                    ARDATATRANSFER_ERROR_ENUM returnerror = initFtpManager(deviceService, productIP, massStoragePath);
                    switch (returnerror) {
                        case ARDATATRANSFER_OK:
                            boolean isArmediaManagerUpdate = ARMediaManager.getInstance(getApplicationContext()).isUpdate();
                            Log.d(TAG, "isArmediaManagerUpdate=" + isArmediaManagerUpdate);
                            if(isArmediaManagerUpdate) {
                                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTED);
                            } else {
                                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.UPDATING_ARMEDIAMANAGER);
                                new UpdateARMediaAsynch().execute();
                            }
                            break;
                        default:
                            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTING_FATAL_ERROR);
                            break;

                    }
                }
            }
            // Every non-null start command cancels a stop that onUnbind has scheduled.
            cancelShutdown();
        }
        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // may deliver the null intent handled above.
        return Service.START_STICKY;
    }

    /**
     * Check valid transition from Main State
     *
     * @param allowedPreviousStates previous authorized state
     * @param oldState current state
     * @param newstate state after transition
     */
    private void checkValidPreviousMainState(
            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates,
            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM oldState,
            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM newstate) {
        // A disallowed transition only logs an IllegalStateException; the caller has already
        // stored the new state and does not roll it back.
        if (allowedPreviousStates == null) {
            Log.e(TAG, "checkValidPreviousState : allowedPreviousStates is null");
        } else {
            boolean result = false;
            for (eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM mystate : allowedPreviousStates) {
                // ORs a match over the whole array; for example, allowed {MEDIAS_NAMES_LOADING,
                // STARTED} with old state STARTED gives true.
                result |= (mystate == oldState);
            }

            if (!result) {
                Throwable throwable = new IllegalStateException("!!!! Going from state " +
                        oldState + " to " + newstate + " is not allowed");
                Log.e(TAG, "Should not happen !!", throwable);
            }
        }
    }

    /**
     * Check valid transition from worker thread state
     *
     * @param allowedPreviousStates allowed state
     * @param oldState current state
     * @param newstate next state
     */
    private void checkValidPreviousThreadState(
            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM[] allowedPreviousStates,
            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM oldState,
            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM newstate) {
        // Same check as checkValidPreviousMainState, but for worker states; it also only logs.
        if (allowedPreviousStates == null) {
            Log.e(TAG, "checkValidPreviousState : allowedPreviousStates is null");
        } else {
            boolean result = false;
            for (eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM mystate : allowedPreviousStates) {
                result |= (mystate == oldState);
            }

            if (!result) {
                Throwable throwable = new IllegalStateException("!!!! Going from state " +
                        oldState + " to " + newstate + " is not allowed");
                Log.e(TAG, "Should not happen !!", throwable);
            }
        }
    }

    /**
     * Update the worker thread state, check the transition and run the
     * actions bound to the new state.
     * @param newState - the new worker thread state
     */
    private void updateWorkerThreadState(eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM newState) {
        // Function protection by a mutex because called from several threads.
        synchronized (mThreadStateLock) {
            //Avoid case of concurrent states modification
            Log.d(TAG, "updateWorkerThreadState from :"
                    + currentWorkerThreadState + " to :" + newState);
            // The new state is stored before it is checked, so a disallowed transition still takes
            // effect and is only logged.
            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM previousState =
                    currentWorkerThreadState;
            currentWorkerThreadState = newState;

            switch (currentWorkerThreadState) {
                case MEDIAS_THUMBNAILS_LOADING: {
                    eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.INIT
                    };
                    checkValidPreviousThreadState(allowedPreviousStates,
                            previousState, newState);

                    break;
                }

                case MEDIAS_THUMBNAILS_LOADING_CANCELING: {
                    eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.MEDIAS_THUMBNAILS_LOADING
                    };
                    checkValidPreviousThreadState(allowedPreviousStates,
                            previousState, newState);
                    // Entering the canceling state immediately asks the downloader to stop the
                    // thumbnail fetch started in doInBackground.
                    dataTransferManager.getARDataTransferMediasDownloader().cancelGetAvailableMedias();
                    break;
                }

                case MEDIAS_THUMBNAILS_FINISHED_LOADING: {
                    eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.MEDIAS_THUMBNAILS_LOADING,
                            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.MEDIAS_THUMBNAILS_LOADING_CANCELING
                    };
                    checkValidPreviousThreadState(allowedPreviousStates,
                            previousState, newState);
                    break;
                }

                default: {
                    Log.d(TAG, "We do nothing here for the thread state :" + newState);

                    break;
                }
            }
        }
    }

    /**
     * Update the service state, check the transition, run the actions bound
     * to the new state and notify the listener.
     * @param newState - the new state
     */
    private void updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM newState) {


        // Function protection by a mutex because called from several threads.
        synchronized (mStateLock) {
            //Avoid case of concurrent states modification
            Log.d(TAG, "updating service state from :"
                    + currentState + " to :" + newState);
            // As with the worker state, the new state is stored before the checks. Nested calls
            // below, such as those for CLEAR_SELECTION and STOPPING, re-enter this method on the
            // same thread, which the reentrant monitor allows.
            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM oldState = currentState;
            currentState = newState;

            switch (currentState) {
                case STARTING: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.INIT
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);

                    // Initialize worker thread.
                    if (mWorkerThread == null) {
                        // The null check keeps a single worker thread for the whole life of the
                        // service.
                        mWorkerThread = new HandlerThread("ARMediaStorageServiceThread");
                        mWorkerThread.start();
                        mWorkerThreadHandler = new Handler(mWorkerThread.getLooper());
                    }

                    // The controller is created under mFilterLock because thumbnail callbacks and
                    // deletions also reach it under that lock.
                    synchronized (mFilterLock) {
                        // Initialize media list filter.
                        mediaFilterController = new ARMediaFilterController(this);
                    }

                    initBroadcastReceivers();
                    registerReceivers();

                    break;
                }

                case UPDATING_ARMEDIAMANAGER: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }
                case STARTED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.UPDATING_ARMEDIAMANAGER,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // Entering STARTED immediately starts fetching the media names.
                    getMedias();
                    break;
                }

                case MEDIAS_NAMES_LOADING: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTED
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);

                    break;
                }

                case MEDIAS_NAMES_LOADING_CANCELING: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // Cancel getmedias process.
                    Log.d(TAG, "cancel getMediaTask");
                    // The flag stops the doInBackground loop at its next item and skips the
                    // thumbnail phase. cancel(false) does not interrupt the thread but makes
                    // onCancelled run instead of onPostExecute, and onCancelled issues STOPPING,
                    // so a canceled names load also stops the service.
                    isGetMediasAsynctaskCanceled = true;
                    getMediaAsyncTask.cancel(false);
                    dataTransferManager.getARDataTransferMediasDownloader().cancelGetAvailableMedias();

                    break;
                }

                case MEDIAS_NAMES_LOADING_CANCELED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING_CANCELING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_NAMES_LOADING_ERROR: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTED
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_NAMES_LOADED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFER_CONFIRM,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_ERROR,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETE_CONFIRM,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING_ERROR,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.CLEAR_SELECTION,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING_CANCELED
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_TRANSFER_CONFIRM: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED,
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_TRANSFERING: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFER_CONFIRM
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_TRANSFERING_CANCELING: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // Asks the downloader to stop its queue; the state moves to
                    // MEDIAS_TRANSFERING_CANCELED only when didMediaComplete later fires while the
                    // state is still canceling.
                    ARDATATRANSFER_ERROR_ENUM error = cancelQueueThread();
                    Log.w(TAG, "MEDIAS_TRANSFERING_CANCELING : error=" + error);
                    break;
                }

                case MEDIAS_TRANSFERING_CANCELED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_CANCELING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // Nested transition: the listener is told MEDIAS_NAMES_LOADED, then
                    // CLEAR_SELECTION, then MEDIAS_TRANSFERING_CANCELED, because each outer
                    // notification runs after the inner call returns. currentState ends as
                    // MEDIAS_NAMES_LOADED.
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.CLEAR_SELECTION);
                    break;
                }

                case MEDIAS_TRANSFERING_ERROR: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_TRANSFERED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_DELETE_CONFIRM: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED,
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_DELETING: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETE_CONFIRM,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERED
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_DELETING_CANCELING: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // Only sets the flag. deleteMedias checks it before each file, so the current
                    // deletion finishes, and its delayed post then moves the state to
                    // MEDIAS_DELETING_CANCELED.
                    isDeleteCanceled = true;
                    break;
                }

                case MEDIAS_DELETING_CANCELED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING_CANCELING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // Same nesting as MEDIAS_TRANSFERING_CANCELED: the listener sees the later
                    // states first, and the state ends as MEDIAS_NAMES_LOADED.
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.CLEAR_SELECTION);
                    break;
                }

                case MEDIAS_DELETING_ERROR: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    break;
                }

                case MEDIAS_DELETED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // A finished deletion chains through CLEAR_SELECTION back to
                    // MEDIAS_NAMES_LOADED. A finished transfer waits instead for
                    // acknowledgeCancel(MEDIAS_TRANSFERED).
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.CLEAR_SELECTION);
                    break;
                }

                case CLEAR_SELECTION: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERED,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_CANCELED,
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETED
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);

                    // Empties both selection lists, notifies a content update and resets
                    // nbrFileDownloaded before returning to the loaded list.
                    clearSelection();
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED);

                    break;
                }

                case STARTING_FATAL_ERROR: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);
                    // With no listener, nothing can acknowledge the error, so the service stops on
                    // its own. Otherwise acknowledgeError(STARTING_FATAL_ERROR) leads to STOPPING.
                    if (mListener == null) {
                        updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
                    }

                    break;
                }

                // This state has no previous-state check: it can be entered from any state and
                // re-entered, and each entry performs the next pending stop step.
                case STOPPING: {
                    // Thumbnails loading must be canceled before the service can stop.
                    if (currentWorkerThreadState ==
                            eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.MEDIAS_THUMBNAILS_LOADING) {
                        // Cancels the thumbnails. onPostExecute then sees the canceling worker
                        // state and issues STOPPING again; by then the task flag is set, so that
                        // call reaches stopSelf.
                        updateWorkerThreadState(eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.MEDIAS_THUMBNAILS_LOADING_CANCELING);
                    } else if (!isGetMediasAsynctaskFinished) {
                        // Media names loading must end before the service can stop.
                        // onCancelled issues STOPPING again once the task has ended.
                        isGetMediasAsynctaskCanceled = true;
                        getMediaAsyncTask.cancel(false);
                        dataTransferManager.getARDataTransferMediasDownloader().cancelGetAvailableMedias();
                    } else {
                        // Service is stopping.
                        Log.d(TAG, "stopself");
                        // Once the system destroys the service, onDestroy disposes the managers
                        // and moves the state to STOPPED.
                        stopSelf();
                    }

                    break;
                }

                case STOPPED: {
                    eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM[] allowedPreviousStates = {
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING
                    };
                    checkValidPreviousMainState(allowedPreviousStates,
                            oldState, newState);

                    break;
                }

                default:
                    Log.d(TAG, "We do nothing here for the state :" + newState);

                    break;
            }
            synchronized (mListenerLock) {
                if (mListener != null) {
                    // Listener callbacks run on whichever thread changed the state, while
                    // mStateLock and mListenerLock are both held.
                    mListener.onARMediaStorageServiceStateChanged(newState);
                } else {
                    Log.e(TAG, "updateCurrentState : listener is null");
                }
            }
        }
    }

    /**
     * Notify acknowledge of cancel order to state machine.
     *
     * @param cancelState state we want to cancel
     */
    public void acknowledgeCancel(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM cancelState) {
        // Maps the state the user backs out of to a next state. Confirmation states return to
        // MEDIAS_NAMES_LOADED, running operations enter their canceling state, MEDIAS_TRANSFERED
        // clears the selection, and a canceled media manager update stops the service. Any other
        // state is only logged.
        Log.d(TAG, "acknowledgeCancel:" + cancelState);
        switch (cancelState) {
            case UPDATING_ARMEDIAMANAGER:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
                break;
            case MEDIAS_NAMES_LOADING:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING_CANCELING);
                break;

            case MEDIAS_TRANSFER_CONFIRM:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED);
                break;

            case MEDIAS_TRANSFERING:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_CANCELING);
                break;

            case MEDIAS_TRANSFERED:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.CLEAR_SELECTION);
                break;

            case MEDIAS_DELETE_CONFIRM:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED);
                break;

            case MEDIAS_DELETING:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING_CANCELING);
                break;

            default:
                Log.e(TAG, "acknowledgeCancel, case not handled:" + cancelState);
                break;
        }
    }

    /**
     * Notify acknowledge of error handling to state machine.
     *
     * @param errorState state in which error occur
     */
    public void acknowledgeError(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM errorState) {
        // Transfer and delete errors return to the loaded list, while a names-loading error or a
        // fatal start error stops the service. Any other state is only logged.
        Log.d(TAG, "acknowledgeError:" + errorState);
        switch (errorState) {
            case MEDIAS_NAMES_LOADING_ERROR:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
                break;
            case MEDIAS_TRANSFERING_ERROR:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED);
                break;

            case MEDIAS_DELETING_ERROR:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED);
                break;

            case STARTING_FATAL_ERROR:
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
                break;

            default:
                Log.e(TAG, "acknowledgeError, case not handled:" + errorState);
                break;
        }
    }


    /**
     * Call this function when user request to download media file(s)
     * @warning This function shall be called from the main thread.
     */
    public void requestDataTransfer() {
        // Only moves to the confirmation state; nothing is transferred until startDataTransfer is
        // called.
        updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFER_CONFIRM);
    }

    /**
     * Call this function when user confirmed it's request to download media file(s)
     */
    public void startDataTransfer() {
        // Runs transferMedias on the caller's thread, while startDelete moves its work to the
        // worker thread.
        transferMedias();
    }

    /**
     * Call this function when user request to delete media file(s)
     * @warning This function shall be called from the main thread.
     */
    public void requestDelete() {
        updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETE_CONFIRM);
    }

    /**
     * Posts deleteMedias to the worker thread; deleteMedias itself posts MEDIAS_DELETING back to
     * the main thread.
     */
    public void startDelete() {
        mWorkerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Start deleting medias.
                deleteMedias();
            }
        });
    }

    /**
     * Starts the stop sequence unless the state is already STOPPING. Unlike onStartCommand, it
     * does not repeat a pending stop.
     */
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        if (getCurrentState() != eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING) {
            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
        }

    }

    /**
     * Also called from the CLEAR_SELECTION state while mStateLock is held, so the listener is told
     * synchronously, before the state returns to MEDIAS_NAMES_LOADED.
     */
    public void clearSelection() {
        selectedRowFtpIdArray.clear();
        selectedItemInList.clear();
        synchronized (mListenerLock) {
            if (mListener != null) {
                mListener.onARMediaStorageServiceUpdateMediaContent();
            }
        }

        nbrFileDownloaded = 0;
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Order: receiver, then SDK managers, then pending worker tasks and the thread, and only
        // then STOPPED, so the listener hears about the stop last.
        unregisterReceivers();

        disposeManagers();
        if (mWorkerThreadHandler != null) {
            // Passing null removes every pending worker task, such as a deleteMedias that has not
            // run yet.
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
        }

        if (mWorkerThread != null) {
            mWorkerThread.quit();
            mWorkerThread = null;
        }
        updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPED);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // Binding again within 2 seconds of onUnbind cancels the delayed stop.
        cancelShutdown();
        return binder;
    }


    /**
     * Attaches a new filter view after a bind. A mask saved by onUnbind, meaning any value other
     * than -1, is applied again before the list is refreshed, so the filter survives an unbind and
     * rebind.
     */
    public void setMediaFilterControllerView(View view) {
        Log.d(TAG, "setMediaFilterControllerView");
        synchronized (mFilterLock) {
            mediaFilterController.setView(view);
            mediaFilterController.setListener(this);

            mediaFilterController.getCenterLabel().setActivated(true);
            mediaFilterController.getCenterLabel().setHighlighted(true);

            if (mediaTypeFilterMask != -1) {
                mediaFilterController.setMediaTypeFilterMask(mediaTypeFilterMask);
            }

            mediaFilterController.refreshFilteredList();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        synchronized (mFilterLock) {
            // Store current filter mask
            mediaTypeFilterMask = mediaFilterController.getMediaTypeFilterMask();
            mediaFilterController.setView(null);
        }

        // Schedules delayedShutdown 2000 ms later; onBind and onStartCommand cancel it.
        mMainHandler.postDelayed(delayedShutdown, 2000);
        mListener = null;
        return false;
    }

    private void cancelShutdown() {

        mMainHandler.removeCallbacks(delayedShutdown);
    }

    /****************
     * FTP Device management
     *****************/

    private ARDATATRANSFER_ERROR_ENUM initFtpManager(ARDiscoveryDeviceService deviceService, String productIP, String massStoragePath) {
        // Builds the data transfer manager, then two utils managers opened the same way, one for
        // the list and one for the queue, and finally the downloader created from both.
        synchronized (mManagerLock) {
            Log.d(TAG, "initFtpManager");
            try {
                dataTransferManager = new ARDataTransferManager();
            } catch (ARDataTransferException e) {
                e.printStackTrace();
            }
            // Starts as an error, so a null device service returns ARDATATRANSFER_ERROR without
            // building anything.
            ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR;

            if (deviceService != null) {
                result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
                try {
                    ftpListManager = new ARUtilsManager();
                    ftpQueueManager = new ARUtilsManager();

                    // create Ftp list manager
                    if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService) {
                        // Network devices connect by IP and DEVICE_PORT, while BLE devices use the
                        // BLE manager's GATT instead of an IP.
                        Log.w(TAG, "productIP: " + productIP + " DEVICE_PORT: " + DEVICE_PORT);
                        /** MUST BE CALLED BEFORE ARDataTransferMediasDownloader.createMediasDownloader() */
                        ftpListManager.initWifiFtp(productIP, DEVICE_PORT, "anonymous", "");
                    } else if (deviceService.getDevice() instanceof ARDiscoveryDeviceBLEService) {
                        ftpListManager.initBLEFtp(getApplicationContext(), ARSALBLEManager.getInstance(getApplicationContext()).getGatt(), DEVICE_PORT);
                    } else {
                        Log.e(TAG, "Unknow network media type.");
                        ARSALPrint.e(TAG, "Unknow network media type.");
                        // An unknown device type gives BAD_PARAMETER, which skips
                        // createMediasDownloader below.
                        result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER;
                    }

                    // create Ftp queue manager
                    if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService) {
                        Log.w(TAG, "productIP: " + productIP + " DEVICE_PORT: " + DEVICE_PORT);
                        /** MUST BE CALLED BEFORE ARDataTransferMediasDownloader.createMediasDownloader() */
                        ftpQueueManager.initWifiFtp(productIP, DEVICE_PORT, "anonymous", "");
                    } else if (deviceService.getDevice() instanceof ARDiscoveryDeviceBLEService) {
                        ftpQueueManager.initBLEFtp(getApplicationContext(), ARSALBLEManager.getInstance(getApplicationContext()).getGatt(), DEVICE_PORT);
                    } else {
                        Log.e(TAG, "Unknow network media type.");
                        ARSALPrint.e(TAG, "Unknow network media type.");
                        result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER;
                    }
                } catch (ARUtilsException e) {
                    Log.e(TAG, "ARUtilsException " + e.getMessage());
                    e.printStackTrace();
                    // A failure to open either manager becomes ARDATATRANSFER_ERROR_FTP.
                    result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP;
                }

                if (result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
                    // The app's private files directory is passed to the downloader as its local
                    // directory.
                    File sysHome = getFilesDir();
                    String localDirectory = sysHome.getAbsolutePath();
                    try {
                        dataTransferManager.getARDataTransferMediasDownloader().createMediasDownloader(ftpListManager, ftpQueueManager, massStoragePath, localDirectory);
                    } catch (ARDataTransferException e) {
                        Log.e(TAG, "ARDataTransferException " + e.getError());
                        e.printStackTrace();
                        // The SDK's own error code is returned, and onStartCommand treats any
                        // non-OK value as fatal.
                        result = e.getError();
                    }
                } else {
                    Log.e(TAG, "ARDATATRANSFER_KO");
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTING_FATAL_ERROR);
                }
            } else {
                Log.e(TAG, "deviceService is null");
            }

            return result;
        }
    }

    private void disposeFtpManager() {
        Log.d(TAG, "disposing disposeFtpManager");
        synchronized (mManagerLock) {
            // The data transfer manager is disposed before the list manager it was created with.
            if (dataTransferManager != null) {
                dataTransferManager.dispose();
                dataTransferManager = null;
            }
            if (ftpListManager != null) {

                // Closes with the same device-type test that chose the open call, so it depends on
                // deviceService still being set while a manager exists.
                if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService) {
                    ftpListManager.closeWifiFtp();
                } else if (deviceService.getDevice() instanceof ARDiscoveryDeviceBLEService) {
                    ftpListManager.closeBLEFtp(getApplicationContext());
                } else {
                    ARSALPrint.e(TAG, "Unknow network media type.");
                }

                ftpListManager.dispose();
                ftpListManager = null;
            }
        }
    }

    /**
     * Mirrors the list manager's closing for the queue manager.
     */
    private void disposeFtpQueueManager() {
        Log.d(TAG, "disposing disposeFtpQueueManager");
        synchronized (mManagerLock) {
            if (ftpQueueManager != null) {

                if (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService) {
                    ftpQueueManager.closeWifiFtp();
                } else if (deviceService.getDevice() instanceof ARDiscoveryDeviceBLEService) {
                    ftpQueueManager.closeBLEFtp(getApplicationContext());
                } else {
                    ARSALPrint.e(TAG, "Unknow network media type.");
                }

                ftpQueueManager.dispose();
                ftpQueueManager = null;
            }
        }
    }

    private void disposeManagers() {
        Log.d(TAG, "disposing managers");
        // Both dispose methods take mManagerLock again; Java monitors are reentrant, so the nested
        // locking does not block.
        synchronized (mManagerLock) {
            disposeFtpManager();
            disposeFtpQueueManager();
        }
    }

    /***
     * Main Service Actions
     **/


    /**
     * Get media list
     */
    public void getMedias() {
        Log.d(TAG, "getMedias");

        // Needs a device service, and an IP only for network devices. For example, a BLE device
        // with a null productIP passes, while a network device with a null productIP goes to
        // MEDIAS_NAMES_LOADING_ERROR.
        if ((deviceService != null)
                && (!(deviceService.getDevice() instanceof ARDiscoveryDeviceNetService)
                || (productIP != null))) {
            // Refuses a second names task while one runs; the flag is cleared in onPreExecute and
            // set again in onPostExecute or onCancelled.
            if (isGetMediasAsynctaskFinished) {
                getMediaAsyncTask = new GetMediasAsyncTask().execute();
            } else {
                Log.e(TAG, "GetMediasAsynctaskFinished is not finished should not happen");
            }
        } else {
            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING_ERROR);
        }
    }

    /**
     * This methode is called when user selects filed in file explorer
     * @param position - index of selected file (int)
     */
    public void onClickItem(int position) {
        Log.d(TAG, "onClickItem");
        // Rebuilds the order shown to the user: media ids sorted descending, so position 0 is the
        // highest id. For example, keys {3, 7, 5} give [7, 5, 3], and position 1 selects id 5.
        final ArrayList<Integer> list = new ArrayList<>(filteredMediasObjectDictionary.keySet());
        Collections.sort(list);
        Collections.reverse(list);
        Integer[] keyArray = list.toArray(new Integer[filteredMediasObjectDictionary.size()]);

        // Clicking a selected id again removes it; keyArray holds Integer objects, so
        // remove(Object) matches by value.
        if (selectedRowFtpIdArray.contains(keyArray[position])) {
            selectedRowFtpIdArray.remove(keyArray[position]);
        } else {
            selectedRowFtpIdArray.add(keyArray[position]);
        }

        if (selectedItemInList.contains(position)) {
            // The cast forces remove(Object); remove(int) would instead drop whatever element sits
            // at that index.
            selectedItemInList.remove((Integer) (position));
        } else {
            selectedItemInList.add(position);
        }

        // The listener hears about the selection change through the main handler, after this call
        // returns.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mListenerLock) {
                    if (mListener != null) {
                        mListener.onARMediaStorageServiceUpdateSelection();
                    } else {
                        Log.w(TAG, "didMediaAvailable : mListener is null or activity not bound");
                    }
                }
            }
        });
    }


    /**
     * Cancel the media download queue
     */
    public ARDATATRANSFER_ERROR_ENUM cancelQueueThread() {
        // Called on entering MEDIAS_TRANSFERING_CANCELING; the downloader's result is returned,
        // and that caller only logs it.
        ARDATATRANSFER_ERROR_ENUM error;
        error = dataTransferManager.getARDataTransferMediasDownloader().cancelQueueThread();
        Log.e(TAG, "cancelQueueThread:error=" + error);
        return error;
    }

    private ARDATATRANSFER_ERROR_ENUM deleteMedias() {
        ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
        ARDataTransferMedia mediaObject = null;

        // Resets the flag so that a cancel from an earlier run does not stop this one.
        isDeleteCanceled = false;

        // The state change is posted, so MEDIAS_DELETING may be entered after the first deletions
        // have already begun.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateCurrentState(
                        eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING);
            }
        });
        nbrFileDeleted = 0;
        // Ids are deleted one at a time in selection order. result is not reset inside the loop,
        // so after one failed lookup or deletion, no later id is deleted.
        for (final Integer index : selectedRowFtpIdArray) {
            if (isDeleteCanceled) {
                // Delete canceled.
                Log.d(TAG, "Deleting canceled...");
                break;
            }

            try {
                mediaObject = dataTransferManager.getARDataTransferMediasDownloader().getAvailableMediaAtIndex(index);
            } catch (ARDataTransferException e) {
                Log.e(TAG, "ARDataTransferException " + e.getMessage());
                result = e.getError();
            }

            if (result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
                result = dataTransferManager.getARDataTransferMediasDownloader().deleteMedia(mediaObject);
            }
            if (result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mFilterLock) {
                            // The filter update runs on the main thread, under the same lock used
                            // when media objects are added.
                            mediaFilterController.removeMediaObject(index);
                        }
                        synchronized (mListenerLock) {
                            if (mListener != null) {
                                mListener.onDeleteFileFinished(nbrFileDeleted, selectedRowFtpIdArray.size());
                            }
                        }
                    }
                });
                nbrFileDeleted++;
            }
        }
        // The final state is posted 500 ms later. If a cancel arrived in the meantime the run ends
        // as MEDIAS_DELETING_CANCELED, otherwise as MEDIAS_DELETED, and both chain back to
        // MEDIAS_NAMES_LOADED.
        mMainHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                Log.d(TAG, "on post delete");
                if (getCurrentState() == eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING_CANCELING) {
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETING_CANCELED);
                } else {
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_DELETED);
                }
            }
        }, 500);
        return result;
    }

    /**
     * Runs on the caller's thread. Every selected media is queued and the downloader queue is run
     * on its own thread. If queuing failed, MEDIAS_TRANSFERING is followed by
     * MEDIAS_TRANSFERING_ERROR.
     */
    private void transferMedias() {
        Log.d(TAG, "transferMedias");
        nbrFileDownloaded = 0;
        ARDataTransferMedia mediaObject = null;
        ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
        // Same lookup-then-act loop as deleteMedias: once result is non-OK, no later id is queued.
        for (int index : selectedRowFtpIdArray) {

            try {
                mediaObject = dataTransferManager.getARDataTransferMediasDownloader().getAvailableMediaAtIndex(index);
            } catch (ARDataTransferException e) {
                result = e.getError();
            }

            if (result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
                try {
                    // This service is passed as listener for the queued media, so progress and
                    // completion arrive in didMediaProgress and didMediaComplete.
                    dataTransferManager.getARDataTransferMediasDownloader().addMediaToQueue(mediaObject, this, null, this, null);
                } catch (ARDataTransferException e) {
                    result = e.getError();
                }
            }
        }

        if (result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
            // Each call starts the queue on a new thread, and nothing starts if any queuing step
            // failed.
            Thread threadMediasDownloader = new Thread(dataTransferManager.getARDataTransferMediasDownloader().getDownloaderQueueRunnable());
            threadMediasDownloader.start();
        }
        final boolean queued = (result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK);
        // Both transitions run in one post, so MEDIAS_TRANSFERING always comes before
        // MEDIAS_TRANSFERING_ERROR, which requires it as its previous state.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING);
                if (!queued) {
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_ERROR);
                }
            }
        });
    }

    /**
     * This function is used to provide an object implementing the ARMediaStorageServiceListener on
     * which the service sends callbacks about state and progress.
     * @param serviceListener - listener ARMediaStorageServiceListener
     */
    public void setServiceListener(ARMediaStorageServiceListener serviceListener) {
        synchronized (mListenerLock) {
            Log.d(TAG, "setServiceListener");
            mListener = serviceListener;
        }
    }

    @Override
    public void didMediaComplete(Object arg, final ARDataTransferMedia media, final ARDATATRANSFER_ERROR_ENUM error) {
        // Counts each successful file and hands it on, then decides the transfer state on the main
        // thread.
        Log.w(TAG, "didMediaComplete ...");
        if (error != ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
            Log.e(TAG, "error : " + error);
        } else {
            // The handover to ARMediaManager runs on its own thread, and the downloaded file is
            // deleted only when addMedia returns true.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(media.getFilePath());

                    if (file.exists()) {
                        if (ARMediaManager.getInstance(getApplicationContext()).addMedia(file)) {
                            // Delete the temporary media
                            file.delete();
                        }
                    }
                }
            }).start();
            // Only successful downloads are counted. A failed file moves the transfer to
            // MEDIAS_TRANSFERING_ERROR instead of MEDIAS_TRANSFERED.
            nbrFileDownloaded++;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                // A cancel takes priority: the first completion after a cancel moves the state to
                // CANCELED. Otherwise an error moves it to MEDIAS_TRANSFERING_ERROR. Failing both,
                // the transfer is done once the count equals the selection size, for example 3 of
                // 3 selected.
                if (getCurrentState() == eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_CANCELING) {
                    updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_CANCELED);
                } else if (error != ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
                    if (getCurrentState() == eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING) {
                        updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING_ERROR);
                    }
                } else {
                    if (nbrFileDownloaded == getSelectedRowFtpIdArray().size()) {
                        // All selected files are downloaded.
                        if (getCurrentState() == eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERING) {
                            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_TRANSFERED);
                        } else {
                            Log.e(TAG, "Current state is not MEDIAS_TRANSFERING : do not update to MEDIAS_TRANSFERED");
                        }


                    }
                }

                synchronized (mListenerLock) {
                    if (mListener != null) {
                        // Sent for every completion, errors included, with the count read when
                        // this post runs.
                        mListener.onDataTransferFileFinished(nbrFileDownloaded, getSelectedRowFtpIdArray().size());
                    }

                }
            }
        });
    }

    @Override
    public void didMediaProgress(Object arg, ARDataTransferMedia media, final float percent) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mListenerLock) {
                    if (mListener != null) {
                        // percent refers to the file in progress, and nbrFileDownloaded counts the
                        // files already complete.
                        mListener.onDataTransferUpdate(nbrFileDownloaded, getSelectedRowFtpIdArray().size(), percent);
                    }
                }
            }
        });
    }

    @Override
    public void onUpdateFilteredMediaList(
            HashMap<Integer, ARMediaObject> filteredMediaListDictionary) {
        Log.v(TAG, "onUpdateFilteredMediaList");
        // The map is replaced by reference, and onClickItem derives positions from it, so click
        // positions follow the latest filtered set.
        filteredMediasObjectDictionary = filteredMediaListDictionary;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mListenerLock) {
                    if (mListener != null) {
                        mListener.onARMediaStorageServiceUpdateMediaContent();
                    } else {
                        Log.e(TAG, "listener is null");
                    }
                }
            }
        });
    }

    /**
     * This class implement an asyncTask which purpose is to get the media list and thumbnails on a dedicated thread
     */
    private class GetMediasAsyncTask extends AsyncTask<Void, Float, Void> implements ARDataTransferMediasDownloaderAvailableMediaListener {
        /**
         * Set by an exception in either the names phase or the thumbnail phase; onPostExecute
         * reads it.
         */
        boolean didFail = false;  // used to know if the asyncTask is fail
        /**
         * This Runnable allow to refresh the list on UI.
         */
        private Runnable refresh = new Runnable() {
            @Override
            public void run() {
                // Posted once per listed media item, so the listener can redraw as the list grows.
                synchronized (mListenerLock) {
                    if (mListener != null) {
                        mListener.onARMediaStorageServiceUpdateMediaContent();
                    } else {
                        Log.w(TAG, "getAvailableMediaAtIndex : mListener is null or activity not bound");
                    }
                }
            }
        };

        @Override
        protected void onCancelled() {
            Log.d(TAG, "onCancelled");
            super.onCancelled();
            // Runs instead of onPostExecute after cancel(), so the finished flag has to be set
            // here as well before STOPPING continues the stop sequence.
            isGetMediasAsynctaskFinished = true;
            // Stop the service.
            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute");
            super.onPreExecute();
            synchronized (mFilterLock) {
                // Runs on the main thread before doInBackground and empties the previous list
                // before new items arrive.
                mediaFilterController.clear();
            }
            isGetMediasAsynctaskFinished = false;
            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING);
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(TAG, "onPostExecute");
            super.onPostExecute(result);
            isGetMediasAsynctaskFinished = true;


            // A thumbnail cancel means STOPPING was requested, so STOPPING is issued again now
            // that the finished flag is set, and it reaches stopSelf.
            if (currentWorkerThreadState ==
                    eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.MEDIAS_THUMBNAILS_LOADING_CANCELING) {

                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STOPPING);
            }
            // Set after the check above, because that check reads the canceling state this call
            // replaces.
            updateWorkerThreadState(eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.
                    MEDIAS_THUMBNAILS_FINISHED_LOADING);
            // A failure becomes MEDIAS_NAMES_LOADING_ERROR here only if the state is still
            // MEDIAS_NAMES_LOADING when this runs.
            if (didFail &&
                    (getCurrentState() ==
                            eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING)) {
                updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING_ERROR);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Get list of medias available.
            ARDataTransferMedia currentMedia;
            int mediaListCount = 0;
            ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
            try {
                ARDataTransferMediasDownloader mediasDownloader = dataTransferManager.getARDataTransferMediasDownloader();
                // Returns the count used to walk indices 0 to count minus 1 below.
                mediaListCount = mediasDownloader.getAvailableMediasSync(false);


                for (int i = 0; i < mediaListCount; i++) {

                    // The cancel flag is checked for each item, so a cancel stops the loop before
                    // the next item is fetched.
                    if (!isGetMediasAsynctaskCanceled) {

                        currentMedia = mediasDownloader.getAvailableMediaAtIndex(i);
                        // Update media list.
                        final ARMediaObject currentARMediaObject = new ARMediaObject();
                        currentARMediaObject.updateDataTransferMedia(getResources(), currentMedia);
                        // Each object is built here but added through the main handler; refresh is
                        // posted after it, so the listener runs once the item has been added.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mFilterLock) {
                                    mediaFilterController.addMediaObject(currentARMediaObject);
                                }
                            }
                        });
                        // Notify media list observer.
                        mMainHandler.post(refresh);
                    } else {
                        // Cancel current getMedias process.
                        Log.d(TAG, "GetMediasAsynctaskCanceled is canceled");
                        break;
                    }
                }
            } catch (ARDataTransferException e) {
                Log.e(TAG, "ARDataTransferException " + e.getMessage());
                didFail = true;
                result = e.getError();
            }
            // When the names phase succeeds, MEDIAS_NAMES_LOADED is posted unless a cancel is in
            // progress, and thumbnails load while the list is already usable.
            if (result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentState() != eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING_CANCELING) {
                            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADED);
                        }
                    }
                });

                if (!isGetMediasAsynctaskCanceled) {
                    try {
                        updateWorkerThreadState(eARMEDIASTORAGE_STATE_WORKER_THREAD_ENUM.MEDIAS_THUMBNAILS_LOADING);
                        // Its per-media callbacks arrive in didMediaAvailable below, with the
                        // media index.
                        dataTransferManager.getARDataTransferMediasDownloader().getAvailableMediasAsync(this, null);
                        Log.d(TAG, "end of get thumbnails");
                    } catch (ARDataTransferException e) {
                        Log.e(TAG, "ARDataTransferException " + e.getMessage());
                        result = e.getError();
                        didFail = true;
                    }
                } else {
                    Log.d(TAG, "GetMedia canceled no need to get thumbnails");
                }
            }

            // An ARDATATRANSFER_ERROR_CANCELED result counts as a cancel, not a failure, and posts
            // no error state.
            if (result != ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK
                    && result != ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_CANCELED) {

                // Update ui for notifying error, unless loading has been canceled.

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentState() != eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING_CANCELED) {
                            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.MEDIAS_NAMES_LOADING_ERROR);
                        }
                    }
                });
                Log.e(TAG, "Error Impossible to connect... res: " + result);
            }

            return null;
        }

        @Override
        public void didMediaAvailable(Object arg, ARDataTransferMedia media, final int index) {
            Log.d(TAG, "didMediaAvailable index=" + index);
            ARMediaObject currentARMediaObject;
            synchronized (mFilterLock) {
                // Looks up by index the object added during the names phase. If none is found,
                // only an error is logged, and the listener is still notified.
                currentARMediaObject = mediaFilterController.getMediaObject(index);
            }
            if (currentARMediaObject != null) {
                Log.d(TAG, "updating thumbnail " + index);
                currentARMediaObject.updateThumbnailWithDataTransferMedia(getResources(), media);
            } else {
                Log.e(TAG, "currentARMediaObject is null");
            }

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mListenerLock) {
                        if (mListener != null) {
                            Log.d(TAG, "notify updating thumbnail " + index);
                            mListener.onARMediaStorageServiceUpdateMediaContent();
                        } else {
                            Log.w(TAG, "didMediaAvailable : mListener is null or activity not bound index=" + index);
                        }
                    }
                }
            });
        }
    }

    /**
     * The state leaves UPDATING_ARMEDIAMANAGER only through onNotificationDictionaryIsUpdated;
     * this task reports nothing itself.
     */
    class UpdateARMediaAsynch extends android.os.AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ARMediaManager.getInstance(getApplicationContext()).update();
            return null;
        }

    }


    @Override
    public void onNotificationDictionaryIsInit() {
        Log.d(TAG, "onNotificationDictionaryIsInit");
    }

    @Override
    public void onNotificationDictionaryIsUpdated(boolean isUpdated) {
        Log.d(TAG, "onNotificationDictionaryIsUpdated isUpdated="+isUpdated);
        // Acts only while waiting for the update, and the isUpdated value does not change the
        // outcome.
        if(getCurrentState() == eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.UPDATING_ARMEDIAMANAGER) {
            updateCurrentState(eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM.STARTED);
        }
    }

    @Override
    public void onNotificationDictionaryIsUpdating(double value) {
        Log.v(TAG, "onNotificationDictionaryIsUpdating value="+value);
    }


    @Override
    public void onNotificationDictionaryMediaAdded(String assetUrlPath) {
        Log.d(TAG, "onNotificationDictionaryMediaAdded assetUrlPath=" + assetUrlPath);
    }


    /**
     * Class used for Binder
     */
    public class LocalBinder extends Binder {
        /**
         * Gives a client in the same process the service itself, so it can call setServiceListener
         * and the request and acknowledge methods directly.
         */
        public ARMediaStorageService getService() {
            return ARMediaStorageService.this;
        }
    }
}
