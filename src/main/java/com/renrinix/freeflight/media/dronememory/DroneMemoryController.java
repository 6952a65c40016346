/*
 * Exposes the media stored on a drone's mass storage as an IMediaStore, as a retained fragment
 * that reaches the drone over FTP. onCreate builds an FTP handler from the fragment arguments and
 * starts a listing task. The listing and thumbnail delegate listeners fill mMediaList and push
 * MediaItem arrays, single updated objects and errors through the observables. Transfer and delete
 * requests each record a FileOperation per media object, cancel thumbnail work and run a MediaTask
 * on the operation executor. Their completion callbacks restart thumbnail downloads, unless close
 * has already set mClosed.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.media.model.FileItem;
import com.renrinix.freeflight.media.model.FileOperation;
import com.renrinix.freeflight.media.model.IMediaStore;
import com.renrinix.freeflight.media.model.ItemList;
import com.renrinix.freeflight.media.model.MediaItem;
import com.renrinix.freeflight.media.model.MediaStoreError;
import com.renrinix.freeflight.media.task.FtpNetworkHandler;
import com.renrinix.freeflight.media.task.MediaTask;
import com.renrinix.freeflight.media.task.delegate.DeleteMediaTaskDelegate;
import com.renrinix.freeflight.media.task.delegate.GetAllMediaTaskDelegate;
import com.renrinix.freeflight.media.task.delegate.GetMediaThumbnailTaskDelegate;
import com.renrinix.freeflight.media.task.delegate.TransferMediaTaskDelegate;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;
import com.renrinix.freeflight.util.observer.IObserver;
import com.renrinix.freeflight.util.observer.SuspendableObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class DroneMemoryController
        extends Fragment
        implements IMediaStore
{
    private static final String TAG = "StorageController";
    /**
     * Always true, so onCreate and onDestroy log each lifecycle call.
     */
    private static final boolean DEBUG_LIFECYCLE = true;
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the arguments survive when
     * the fragment is recreated.
     */
    public static final String DEVICE_SERVICE_EXTRA = "DEVICE_SERVICE_EXTRA";
    public static final String SKY_DEVICE_SERVICE_EXTRA = "SKY_DEVICE_SERVICE_EXTRA";
    public static final String MASS_STORAGE_PATH_EXTRA = "MASS_STORAGE_PATH_EXTRA";
    public static final String MASS_STORAGE_ID_KEY_EXTRA = "MASS_STORAGE_ID_KEY_EXTRA";

    /**
     * Stays null when no device service was supplied, and every request method then skips starting
     * a task and returns null.
     */
    @Nullable
    private FtpNetworkHandler mFtpNetworkHandler;
    @Nullable
    private ARDiscoveryDeviceService mDeviceService;
    /**
     * When set, getFtpNetworkHandler opens the FTP connection through this service instead of
     * mDeviceService.
     */
    @Nullable
    private ARDiscoveryDeviceService mSkyDeviceService;
    /**
     * Listing task started in onCreate; requestAllThumbnail starts nothing new until this is null
     * or FINISHED.
     */
    @Nullable
    private MediaTask mGetAllMediaTask;
    /**
     * Reused by requestAllThumbnail while it is still running; its own completion callback and the
     * cancel methods set it back to null so the next refresh can create a fresh task.
     */
    @Nullable
    private MediaTask mGetThumbnailTask;

    @NonNull
    private String mMassStoragePath;
    @NonNull
    private String mCurrentMassStorageIdKey;
    /**
     * Known media objects in arrival order: listing and thumbnail callbacks append, delete
     * callbacks remove, and notifyListChanged wraps them into MediaItem arrays. The thumbnail
     * delegate receives this same list instance.
     */
    @NonNull
    private final ArrayList<ARMediaObject> mMediaList = new ArrayList<>();

    /**
     * Until true, notifyListChanged publishes null rather than an array, so observers can tell
     * "nothing loaded yet" apart from "storage is empty".
     */
    private boolean mLoaded;
    /**
     * Set when a listing or thumbnail request completes without being cancelled.
     */
    private boolean mThumbnailLoaded;
    /**
     * Set by close; from then on refreshThumbnails starts no new thumbnail task.
     */
    private boolean mClosed;

    /**
     * Each operation kind has a list observable and a result observable; loadMedias,
     * transferMedias and deleteMedias register callers here, and close clears them all.
     */
    @NonNull
    private final SuspendableObservable<MediaItem[]> mMediaListObservable = new SuspendableObservable<>();
    @NonNull
    private final SuspendableObservable<ARMediaObject> mMediaObjectObservable = new SuspendableObservable<>();
    @NonNull
    private final SuspendableObservable<MediaStoreError> mMediaListResultObservable = new SuspendableObservable<>();
    @NonNull
    private final SuspendableObservable<FileOperation[]> mTransferListObservable = new SuspendableObservable<>();
    @NonNull
    private final SuspendableObservable<MediaStoreError> mTransferResultObservable = new SuspendableObservable<>();
    @NonNull
    private final SuspendableObservable<FileOperation[]> mDeleteListObservable = new SuspendableObservable<>();
    @NonNull
    private final SuspendableObservable<MediaStoreError> mDeleteResultObservable = new SuspendableObservable<>();

    /**
     * Returned by getMediaListProvider so a holder of a MediaItem list can unregister its observer
     * without seeing the observable itself; the providers below do the same for the other
     * observables.
     */
    @NonNull
    private final ItemList.IProvider<MediaItem[]> mMediaListProvider = new ItemList.IProvider<MediaItem[]>()
    {
        @Override
        public void unregisterItemListObserver(IObserver<MediaItem[]> observer)
        {
            mMediaListObservable.unregisterObserver(observer);
        }
    };
    @NonNull
    private final MediaStoreError.IProvider mMediaListErrorProvider = new MediaStoreError.IProvider()
    {
        @Override
        public void unregisterErrorObserver(IObserver<MediaStoreError> observer)
        {
            mMediaListResultObservable.unregisterObserver(observer);
        }
    };
    @NonNull
    private final ItemList.IProvider<FileOperation[]> mTransferListProvider = new ItemList.IProvider<FileOperation[]>()
    {
        @Override
        public void unregisterItemListObserver(IObserver<FileOperation[]> observer)
        {
            mTransferListObservable.unregisterObserver(observer);
        }
    };
    @NonNull
    private final ItemList.IProvider<FileOperation[]> mDeleteListProvider = new ItemList.IProvider<FileOperation[]>()
    {
        @Override
        public void unregisterItemListObserver(IObserver<FileOperation[]> observer)
        {
            mDeleteListObservable.unregisterObserver(observer);
        }
    };
    @NonNull
    private final MediaStoreError.IProvider mTransferErrorProvider = new MediaStoreError.IProvider()
    {
        @Override
        public void unregisterErrorObserver(IObserver<MediaStoreError> observer)
        {
            mTransferResultObservable.unregisterObserver(observer);
        }
    };
    @NonNull
    private final MediaStoreError.IProvider mDeleteErrorProvider = new MediaStoreError.IProvider()
    {
        @Override
        public void unregisterErrorObserver(IObserver<MediaStoreError> observer)
        {
            mDeleteResultObservable.unregisterObserver(observer);
        }
    };
    /**
     * Filled by loadSizeInfo, which skips duplicates, and emptied one entry at a time by
     * unregisterSizeInfoListener.
     */
    @NonNull
    private final ArrayList<StorageInfoListener> mStorageInfoListeners = new ArrayList<>();

    /**
     * Transfer tasks in start order. Each completion removes the head of the list, so entries pair
     * with completions by the order in which they were started.
     */
    @NonNull
    private final ArrayList<MediaTask> mTransferMediaTasks = new ArrayList<>();
    @NonNull
    private final ArrayList<MediaTask> mDeleteMediaTasks = new ArrayList<>();

    /**
     * Once a transfer or delete error is stored, transferMedias and deleteMedias start no new
     * request and only replay the error, until the matching cancel method resets it to OK.
     * mLastMediaListError is replayed by loadMedias.
     */
    @NonNull
    private ARDATATRANSFER_ERROR_ENUM mLastMediaListError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    @NonNull
    private ARDATATRANSFER_ERROR_ENUM mLastTransferError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    @NonNull
    private ARDATATRANSFER_ERROR_ENUM mLastDeleteError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;

    /**
     * An entry means its media object is being transferred or already was, so transferMedias
     * reuses the operation instead of downloading the object again. Entries leave through
     * clearOperation or cancelMediaTransfer.
     */
    @NonNull
    private HashMap<ARMediaObject, FileOperation> mTransferOperations = new HashMap<>();
    @NonNull
    private final FileOperation.IProvider mTransferOperationProvider = new FileOperation.IProvider()
    {
        @Override
        public void clearOperation(@NonNull FileOperation fileOperation)
        {
            // Removing through the values view drops the first mapping that points at this
            // operation, so its media object is transferred again on a later request.
            mTransferOperations.values().remove(fileOperation);
        }
    };
    @NonNull
    private final TransferMediaTaskDelegate.Listener mTransferDelegateListener = new TransferMediaTaskDelegate.Listener()
    {
        @Override
        public void onTransferringMediaObject(@Nullable ARMediaObject mediaObject, float progress)
        {
            // Objects that did not come through transferMedias have no entry, and their progress
            // is ignored.
            FileOperation operation = mTransferOperations.get(mediaObject);
            if (operation != null)
            {
                operation.setProgress(progress);
                operation.notifyChange(operation);
            }
        }

        @Override
        public void onMediaObjectTransferComplete(@Nullable ARMediaObject mediaObject, boolean success)
        {
            FileOperation operation = mTransferOperations.get(mediaObject);
            if (operation != null)
            {
                if (success) // force progress = 100 if succeeded
                    operation.setProgress(100);
                operation.setSucceeded(success);
                operation.notifyChange(operation);
            }
        }

        @Override
        public void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM error, boolean cancelled)
        {
            // Logs the outcome together with the tasks still queued.
            Log.w(TAG, "request completed " + error + " canceled = " + cancelled + " tasks " + mTransferMediaTasks);
            mLastTransferError = error;
            // Guarded because cancelMediaTransfer may already have emptied the list before a
            // cancelled task reports back.
            if(mTransferMediaTasks.size() > 0) {
                mTransferMediaTasks.remove(0);
            }
            // Cancelled requests stay silent, so result observers only hear real outcomes.
            if (!cancelled)
            {
                MediaStoreError storeError = new MediaStoreError(mTransferErrorProvider, error);
                mTransferResultObservable.notifyChange(storeError);
            }
            // requestTransferMedia cancelled thumbnail downloading before it started, so
            // thumbnails are requested again here.
            refreshThumbnails();
        }
    };
    @NonNull
    private HashMap<ARMediaObject, FileOperation> mDeleteOperations = new HashMap<>();
    @NonNull
    private final FileOperation.IProvider mDeleteOperationProvider = new FileOperation.IProvider()
    {
        @Override
        public void clearOperation(@NonNull FileOperation fileOperation)
        {
            // Same removal by value as for transfers, which allows the object to be deleted again
            // on a later request.
            mDeleteOperations.values().remove(fileOperation);
        }
    };

    @NonNull
    private final GetAllMediaTaskDelegate.Listener mGetAllMediaDelegateListener = new GetAllMediaTaskDelegate.Listener()
    {
        @Override
        public void onMediaNamesLoaded()
        {
            // Sends OK as soon as names are loaded, so observers learn the listing succeeded
            // before any thumbnail arrives.
            MediaStoreError error = new MediaStoreError(mMediaListErrorProvider, ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK);
            mMediaListResultObservable.notifyChange(error);
        }

        @Override
        public void onMediaObjectUpdated(@Nullable ARMediaObject mediaObject)
        {
            // Set on the first delivered object, so the partial list is published instead of null.
            mLoaded = true;
            // If the list already contains this object, this means that the thumbnail has been downloaded
            if ((mediaObject != null) && !mMediaList.contains(mediaObject))
            {
                // Objects that have a delete entry are not re-added, so an item being deleted does
                // not reappear from a late listing callback.
                if (!mDeleteOperations.containsKey(mediaObject))
                {
                    //mediaObject represents a new thumbnail
                    mMediaList.add(mediaObject);
                    notifyListChanged();
                }
            }
            else
            {
                //mediaObject passed is the same instance as the one in the list.
                mMediaObjectObservable.notifyChange(mediaObject);
            }
        }

        @Override
        public void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM error, boolean cancelled, short indexRun, short mediaCount)
        {
            // Set even when the request failed or was cancelled, so later notifications send an
            // array, possibly empty, rather than null.
            mLoaded = true;

            // Stored so that loadMedias can replay the listing outcome to observers that register
            // later.
            mLastMediaListError = error;
            if (!cancelled)
            {
                mThumbnailLoaded = true;
                // On success observers get the full list; on failure they get only the error, and
                // the list observable is not notified.
                if (error == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK)
                {
                    notifyListChanged();
                }
                else
                {
                    MediaStoreError storeError = new MediaStoreError(mMediaListErrorProvider, error);
                    mMediaListResultObservable.notifyChange(storeError);
                }
            }
        }
    };

    /**
     * Handles thumbnail-task callbacks: it adds and updates objects the same way as the listing
     * listener, but it never touches mLastMediaListError or the result observable.
     */
    private final GetMediaThumbnailTaskDelegate.Listener mGetMediaThumbnailTaskListener = new GetMediaThumbnailTaskDelegate.Listener()
    {
        @Override
        public void onMediaObjectUpdated(@Nullable ARMediaObject mediaObject)
        {
            // If the list already contains this object, this means that the thumbnail has been downloaded
            if ((mediaObject != null) && !mMediaList.contains(mediaObject))
            {
                if (!mDeleteOperations.containsKey(mediaObject))
                {
                    //mediaObject represents a new thumbnail
                    mMediaList.add(mediaObject);
                    notifyListChanged();
                }
            }
            else
            {
                //mediaObject passed is the same instance as the one in the list.
                mMediaObjectObservable.notifyChange(mediaObject);
            }
        }

        @Override
        public void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM error, boolean cancelled) {
            mLoaded = true;
            if (!cancelled)
                mThumbnailLoaded = true;
            // Cleared so that the next refreshThumbnails creates a new task instead of returning
            // this finished one.
            mGetThumbnailTask = null;
        }
    };

    @NonNull
    private final DeleteMediaTaskDelegate.Listener mDeleteDelegateListener = new DeleteMediaTaskDelegate.Listener()
    {
        @Override
        public void onMediaObjectDeleted(@Nullable ARMediaObject mediaObject)
        {
            // A null object is ignored, so neither the operation nor the list changes.
            if (mediaObject != null)
            {
                FileOperation operation = mDeleteOperations.get(mediaObject);
                if (operation != null)
                {
                    // A deleted object is reported as fully done; failures surface only through
                    // the error sent by onRequestCompleted.
                    operation.setProgress(100);
                    operation.setSucceeded(true);
                    operation.notifyChange(operation);
                }
                // The object leaves the list here, but observers see the shorter list only when
                // onRequestCompleted calls notifyListChanged.
                mMediaList.remove(mediaObject);
            }
        }

        @Override
        public void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM error, boolean cancelled)
        {
            Log.w(TAG, "request completed " + error + " canceled = " + cancelled + " tasks " + mDeleteMediaTasks);
            mLastDeleteError = error;
            // Same guard as for transfers, for completions that arrive after cancelMediaDelete
            // cleared the list.
            if(mDeleteMediaTasks.size() > 0)
                mDeleteMediaTasks.remove(0);
            if (!cancelled)
            {
                MediaStoreError storeError = new MediaStoreError(mDeleteErrorProvider, error);
                mDeleteResultObservable.notifyChange(storeError);
            }

            // Thumbnails restart because requestDeleteMedia cancelled them; the list is then
            // published without the deleted objects.
            refreshThumbnails();
            notifyListChanged();
        }
    };

    /**
     * Packs the services, the storage path and the id key into the fragment arguments; onCreate
     * reads them back and starts loading.
     */
    @NonNull
    public static DroneMemoryController newInstance(@NonNull ARDiscoveryDeviceService deviceService, @Nullable ARDiscoveryDeviceService skyDeviceService, @NonNull String massStoragePath, @NonNull String currentMassStorageIdKey)
    {
        DroneMemoryController fragment = new DroneMemoryController();
        Bundle args = new Bundle();
        args.putParcelable(DEVICE_SERVICE_EXTRA, deviceService);
        args.putParcelable(SKY_DEVICE_SERVICE_EXTRA, skyDeviceService);
        args.putString(MASS_STORAGE_PATH_EXTRA, massStoragePath);
        args.putString(MASS_STORAGE_ID_KEY_EXTRA, currentMassStorageIdKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (DEBUG_LIFECYCLE)
            Log.d(TAG, "OnCreate " + this);
        // Retained, so the fragment with its tasks, maps and list survives configuration changes
        // without calling onCreate again.
        setRetainInstance(true);

        Bundle args = getArguments();
        mDeviceService = args.getParcelable(DEVICE_SERVICE_EXTRA);
        mSkyDeviceService = args.getParcelable(SKY_DEVICE_SERVICE_EXTRA);
        mMassStoragePath = args.getString(MASS_STORAGE_PATH_EXTRA);
        mCurrentMassStorageIdKey = args.getString(MASS_STORAGE_ID_KEY_EXTRA);

        // Without a device service no handler or task is created, and every later request returns
        // null.
        if (mDeviceService != null)
        {
            mFtpNetworkHandler = getFtpNetworkHandler(mDeviceService, mSkyDeviceService);
            if (mFtpNetworkHandler != null)
            {
                // Listing starts immediately on creation, before any observer has registered;
                // loadMedias replays whatever state has been reached by the time an observer
                // registers.
                mGetAllMediaTask = requestAllMedia();
            }
        }
    }

    /**
     * Connects through the sky device service when one is given, otherwise through the device
     * service, targeting the drone with the generic FTP type and using the application context.
     */
    @Nullable
    public static FtpNetworkHandler getFtpNetworkHandler(@NonNull ARDiscoveryDeviceService deviceService, @Nullable ARDiscoveryDeviceService skyDeviceService)
    {
        Context context = MainApplication.getAppContext();
        return new FtpNetworkHandler(context, skyDeviceService == null ? deviceService : skyDeviceService, ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE, ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_GENERIC);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (DEBUG_LIFECYCLE)
            Log.d(TAG, "onDestroy " + this);
        // Cancels the listing task and all work first; close runs last and sets mClosed, so a
        // completion callback arriving later reaches refreshThumbnails without starting a new
        // task.
        if (mGetAllMediaTask != null)
        {
            mGetAllMediaTask.cancelTask();
            mGetAllMediaTask = null;
        }
        cancelThumbnailDownloading();
        cancelMediaTransfer();
        cancelMediaDelete();
        close();
        super.onDestroy();
    }

    @Nullable
    public ARDiscoveryDeviceService getDeviceService()
    {
        return mDeviceService;
    }

    /**
     * Only records the listener, ignoring a duplicate.
     */
    @Override
    public void loadSizeInfo(@NonNull StorageInfoListener listener)
    {
        if (!mStorageInfoListeners.contains(listener))
        {
            mStorageInfoListeners.add(listener);
        }
    }

    @Override
    public void unregisterSizeInfoListener(@NonNull StorageInfoListener listener)
    {
        mStorageInfoListeners.remove(listener);
    }

    /**
     * Registers the three observers and replays the current state at once: the media list when the
     * last listing was OK (null if nothing is loaded yet), otherwise the stored listing error.
     */
    @Override
    public void loadMedias(@NonNull IObserver<MediaItem[]> mediaListObserver, @NonNull IObserver<ARMediaObject> mediaObjectObserver, @NonNull IObserver<MediaStoreError> mediaErrorObserver)
    {
        mMediaListObservable.registerObserver(mediaListObserver);
        mMediaObjectObservable.registerObserver(mediaObjectObserver);
        mMediaListResultObservable.registerObserver(mediaErrorObserver);

        if (mLastMediaListError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK)
        {
            notifyListChanged();
        }
        else
        {
            MediaStoreError error = new MediaStoreError(mMediaListErrorProvider, mLastMediaListError);
            mMediaListResultObservable.notifyChange(error);
        }

        MediaTask mediaTask = mGetAllMediaTask;
        if (mediaTask != null && mediaTask.getStatus() == AsyncTask.Status.FINISHED)
        {
        }
    }

    /**
     * The stored thumbnail task becomes whatever requestAllThumbnail returns, which may be the
     * task already running.
     */
    private void refreshThumbnails()
    {
        if (!mClosed)
            mGetThumbnailTask = requestAllThumbnail();
    }

    /**
     * Cancels both the listing and the thumbnail task and nulls both fields, so a later
     * requestAllThumbnail passes its listing check.
     */
    @Override
    public void cancelMediaLoading()
    {
        MediaTask getAllMediaTask = mGetAllMediaTask;
        if (getAllMediaTask != null)
        {
            getAllMediaTask.cancelTask();
            mGetAllMediaTask = null;
        }
        getAllMediaTask = mGetThumbnailTask;
        if (getAllMediaTask != null)
        {
            getAllMediaTask.cancelTask();
            mGetThumbnailTask = null;
        }
    }

    /**
     * For example, with items A and B where A already succeeded: A reuses its operation, B gets a
     * new one and is the only object requested, and transferCompleted ends up false because B has
     * not succeeded yet. If every item already succeeded, an empty array is requested and OK is
     * reported at once.
     */
    @Override
    public void transferMedias(@NonNull FileItem[] items, @NonNull IObserver<FileOperation[]> fileOperationObserver, @NonNull IObserver<MediaStoreError> errorObserver)
    {
        mTransferListObservable.registerObserver(fileOperationObserver);
        mTransferResultObservable.registerObserver(errorObserver);

        ArrayList<ARMediaObject> mediaObjectsToTransfer = new ArrayList<>();
        FileOperation ops[] = new FileOperation[items.length];
        boolean transferCompleted = true;
        for (int i = 0; i < items.length; i++)
        {
            ARMediaObject mediaObject = items[i].getMediaObject();
            FileOperation fileOperation = mTransferOperations.get(mediaObject);
            if (fileOperation == null)
            {
                //item was not in the map yet, need to be transferred from the drone. (otherwise it's already being transferred or has already been )
                fileOperation = new FileOperation(mTransferOperationProvider);
                mTransferOperations.put(mediaObject, fileOperation);
                mediaObjectsToTransfer.add(mediaObject);
            }
            ops[i] = fileOperation;
            // Stays true only if every item, reused or new, is already marked succeeded; a new
            // operation is included too.
            transferCompleted &= fileOperation.isSucceeded();
        }
        // While an earlier transfer error is stored, the new operations stay in the map but no
        // request starts and only the error is sent.
        if (mLastTransferError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK)
        {
            ARMediaObject[] mediaObjectArray = new ARMediaObject[mediaObjectsToTransfer.size()];
            mediaObjectArray = mediaObjectsToTransfer.toArray(mediaObjectArray);
            // Called even when the array is empty, so thumbnail downloading is still cancelled and
            // a task is still queued.
            requestTransferMedia(mediaObjectArray);
            // Operations are published in the same order as the items that were passed in.
            mTransferListObservable.notifyChange(ops);
            if (transferCompleted) // all files has been downloaded BEFORE the request.
            {
                MediaStoreError error = new MediaStoreError(mTransferErrorProvider, mLastTransferError);
                mTransferResultObservable.notifyChange(error);
            }
        }
        else
        {
            MediaStoreError error = new MediaStoreError(mTransferErrorProvider, mLastTransferError);
            mTransferResultObservable.notifyChange(error);
        }
    }

    @Override
    public void cancelMediaTransfer()
    {
        // Cancels every queued transfer and clears the map and the stored error, so a later
        // transferMedias downloads each item again.
        for (MediaTask task : mTransferMediaTasks)
        {
            task.cancelTask();
        }
        mTransferMediaTasks.clear();
        mTransferOperations.clear();
        mLastTransferError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    }

    /**
     * Same bookkeeping as transferMedias, but without a completed check: a result reaches the
     * result observers only through onRequestCompleted, or at once when an earlier error is
     * stored.
     */
    @Override
    public void deleteMedias(@NonNull FileItem[] items, @NonNull IObserver<FileOperation[]> resultListObserver, @NonNull IObserver<MediaStoreError> resultObserver)
    {
        mDeleteListObservable.registerObserver(resultListObserver);
        mDeleteResultObservable.registerObserver(resultObserver);

        ArrayList<ARMediaObject> mediaObjectsToDelete = new ArrayList<>();
        FileOperation ops[] = new FileOperation[items.length];
        for (int i = 0; i < items.length; i++)
        {
            ARMediaObject mediaObject = items[i].getMediaObject();
            FileOperation fileOperation = mDeleteOperations.get(mediaObject);
            if (fileOperation == null)
            {
                //item was not in the map yet, needs to be deleted from the drone. (otherwise it's already being deleted)
                fileOperation = new FileOperation(mDeleteOperationProvider);
                mDeleteOperations.put(mediaObject, fileOperation);
                mediaObjectsToDelete.add(mediaObject);
            }
            ops[i] = fileOperation;
        }
        if (mLastDeleteError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK)
        {
            ARMediaObject[] mediaObjectArray = new ARMediaObject[mediaObjectsToDelete.size()];
            mediaObjectArray = mediaObjectsToDelete.toArray(mediaObjectArray);
            requestDeleteMedia(mediaObjectArray);
            mDeleteListObservable.notifyChange(ops);
        }
        else
        {
            MediaStoreError error = new MediaStoreError(mDeleteErrorProvider, mLastDeleteError);
            mDeleteResultObservable.notifyChange(error);
        }
    }

    @Override
    public void cancelMediaDelete()
    {
        // Cancels every queued delete and resets the operations and the stored error, so objects
        // can be deleted again.
        for (MediaTask task : mDeleteMediaTasks)
        {
            task.cancelTask();
        }
        mDeleteMediaTasks.clear();
        mDeleteOperations.clear();
        mLastDeleteError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    }

    @Override
    @NonNull
    public ItemList.IProvider<MediaItem[]> getMediaListProvider()
    {
        return mMediaListProvider;
    }

    @Override
    @NonNull
    public MediaStoreError.IProvider getMediaListErrorProvider()
    {
        return mMediaListErrorProvider;
    }

    @Override
    @NonNull
    public ItemList.IProvider<FileOperation[]> getTransferListProvider()
    {
        return mTransferListProvider;
    }

    @Override
    @NonNull
    public MediaStoreError.IProvider getTransferErrorProvider()
    {
        return mTransferErrorProvider;
    }

    @Override
    @NonNull
    public ItemList.IProvider<FileOperation[]> getDeleteListProvider()
    {
        return mDeleteListProvider;
    }

    @Override
    @NonNull
    public MediaStoreError.IProvider getDeleteErrorProvider()
    {
        return mDeleteErrorProvider;
    }

    /**
     * Clears every observer and sets mClosed; running tasks are not cancelled here, which is why
     * onDestroy cancels them first.
     */
    public void close()
    {
        mClosed = true;
        mMediaListObservable.clearObservers();
        mMediaObjectObservable.clearObservers();
        mMediaListResultObservable.clearObservers();
        mTransferListObservable.clearObservers();
        mTransferResultObservable.clearObservers();
        mDeleteListObservable.clearObservers();
        mDeleteResultObservable.clearObservers();
    }

    @Nullable
    private MediaTask requestAllMedia()
    {
        // Returns null when there is no device service or handler; the task runs on the default
        // FTP executor.
        MediaTask mediaTask = null;

        if (mDeviceService != null && mFtpNetworkHandler != null)
        {
            GetAllMediaTaskDelegate taskDelegate = new GetAllMediaTaskDelegate(MainApplication.getAppContext(), mGetAllMediaDelegateListener, true);
            mediaTask = new MediaTask(taskDelegate, mFtpNetworkHandler, mDeviceService.getProductID(), mMassStoragePath);
            // Listing and thumbnails use the default FTP executor, while transfers and deletes use
            // the operation executor.
            mediaTask.executeOnExecutor(ExecutorStore.getFtpDefaultExecutor());
        }

        return mediaTask;
    }

    /**
     * Creates a thumbnail task only when the listing task is null or FINISHED and no thumbnail
     * task is running. Otherwise it returns the current thumbnail task, which may be null while
     * the listing still runs.
     */
    @Nullable
    private MediaTask requestAllThumbnail() {
        MediaTask mediaTask;
        // first request for all media is finished
        if ((mGetAllMediaTask == null) || (mGetAllMediaTask.getStatus() == AsyncTask.Status.FINISHED))
        {
            mediaTask = mGetThumbnailTask;
            if ((mediaTask == null) || (mediaTask.getStatus() == AsyncTask.Status.FINISHED))
            {
                if (mFtpNetworkHandler != null && mDeviceService != null)
                {
                    // The delegate is given mMediaList itself, not a copy of it.
                    GetMediaThumbnailTaskDelegate taskDelegate = new GetMediaThumbnailTaskDelegate(MainApplication.getAppContext(), mGetMediaThumbnailTaskListener, mMediaList);
                    mediaTask = new MediaTask(taskDelegate, mFtpNetworkHandler, mDeviceService.getProductID(), mMassStoragePath);
                    mediaTask.executeOnExecutor(ExecutorStore.getFtpDefaultExecutor());
                }
            }
        }
        else
        {
            mediaTask = mGetThumbnailTask;
        }
        return mediaTask;
    }

    /**
     * Cancels whichever of the listing and thumbnail tasks is unfinished; only the thumbnail field
     * is cleared, while the listing field keeps its task.
     */
    private void cancelThumbnailDownloading()
    {
        if (mGetAllMediaTask != null && mGetAllMediaTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            mGetAllMediaTask.cancelTask();
        }
        if (mGetThumbnailTask != null && mGetThumbnailTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            mGetThumbnailTask.cancelTask();
            mGetThumbnailTask = null;
        }
    }

    @Nullable
    private MediaTask requestTransferMedia(@NonNull ARMediaObject[] mediaObjects)
    {
        MediaTask mediaTask = null;
        if (mDeviceService != null && mFtpNetworkHandler != null)
        {
            // Thumbnail work stops before each transfer; the transfer's completion callback
            // restarts it through refreshThumbnails.
            cancelThumbnailDownloading();

            TransferMediaTaskDelegate taskDelegate = new TransferMediaTaskDelegate(CoreManager.getInstance().getMediaManager(), mediaObjects, mTransferDelegateListener);

            mediaTask = new MediaTask(taskDelegate, mFtpNetworkHandler, mDeviceService.getProductID(), mMassStoragePath);
            // Queued before execution, so the list already holds the task when its completion
            // removes the head.
            mTransferMediaTasks.add(mediaTask);
            mediaTask.executeOnExecutor(ExecutorStore.getFtpOperationExecutor());
        }
        return mediaTask;
    }

    @Nullable
    private MediaTask requestDeleteMedia(@NonNull ARMediaObject[] arMediaObjects)
    {
        MediaTask mediaTask = null;
        if (mDeviceService != null && mFtpNetworkHandler != null)
        {
            // As for transfers, thumbnail work stops here and restarts from the delete completion
            // callback.
            cancelThumbnailDownloading();
            DeleteMediaTaskDelegate taskDelegate = new DeleteMediaTaskDelegate(arMediaObjects, mDeleteDelegateListener);

            mediaTask = new MediaTask(taskDelegate, mFtpNetworkHandler, mDeviceService.getProductID(), mMassStoragePath);
            // Queued before execution, so onRequestCompleted removes it as the head.
            mDeleteMediaTasks.add(mediaTask);
            mediaTask.executeOnExecutor(ExecutorStore.getFtpOperationExecutor());
        }

        return mediaTask;
    }

    /**
     * Builds new MediaItem wrappers on every call, one per object in mMediaList. It publishes null
     * until mLoaded is set, and an empty array for an empty list once loaded.
     */
    private void notifyListChanged()
    {
        MediaItem[] mediaItemList = null;
        if (mLoaded)
        {
            mediaItemList = new MediaItem[mMediaList.size()];
            for (int i = 0; i < mMediaList.size(); i++)
            {
                MediaItem mediaItem = new MediaItem(mMediaList.get(i));
                mediaItemList[i] = mediaItem;
            }
        }
        mMediaListObservable.notifyChange(mediaItemList);
    }
}
