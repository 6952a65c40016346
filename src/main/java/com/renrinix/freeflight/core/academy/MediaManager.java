/*
 * Keeps an in-memory index of media files found on device storage and merges it with a run's
 * remote photos and videos, then loads scaled thumbnails and full images in background AsyncTasks.
 * executeLocalUpdate rebuilds the index with UpdateMediaManagerTask on the media executor. The
 * request and count methods call it, and so does a local broadcast reporting added media. When a
 * rebuilt index differs from the previous one, the per-run cache is cleared and every IListener is
 * told. Request methods build MediaInfos lists and hand each run's list to one
 * DownloadThumbnailsTask, which fills in thumbnails, caches the list per run and notifies its
 * listeners on the main thread; later requests for that run join the task or read the cache. Full
 * images go through DownloadFullImageTask into an LRU cache that getImage reads, and the shared
 * maps are meant to be touched from the main thread.
 */
package com.renrinix.freeflight.core.academy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.WorkerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.armedia.ARMEDIA_ERROR_ENUM;
import com.renrinix.arsdk.armedia.ARMediaManager;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.Exif2Interface;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunCapture;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunVideo;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaManager {

    private static final String TAG = "MediaManager";

    /**
     * Pattern used by addNameToLocalMedia: product, date, UUID prefix, then an extension that
     * already carries its dot; for example "My_Drone", a date string D, "abcdef" and ".jpg" give
     * "My_Drone_D_abcdef.jpg".
     */
    private static final String MEDIA_NAME_FORMAT = "{0}_{1}_{2}{3}";
    /**
     * Budget of the full-image LruCache in kilobytes, matching sizeOf, which also returns
     * kilobytes, so about 5 MB of decoded bitmaps fit.
     */
    private static final int FULL_IMAGES_CACHE_SIZE = 5 * 1024;
    /**
     * Key under which requestAllLocalMediasForProducts looks for an in-flight thumbnails task to
     * join, kept apart from run UUID keys.
     */
    private static final String ALL_MEDIA_UUID = "AllMediaUUID";

    /**
     * Message codes passed to mHandler; handleMessage does not read them and dispatches only on
     * whether the holder carries an error.
     */
    private static final int REQUEST_THUMBNAILS = 1;
    private static final int REQUEST_LOCAL_MEDIAS = 2;

    /**
     * Callback raised after a rebuilt local index differs from the previous one, and once at
     * registration when an index already exists.
     */
    public interface IListener {

        void localMediaUpdated();

    }

    @NonNull
    private final List<IListener> mListeners = new ArrayList<>();

    @NonNull
    private final Context mContext;

    @NonNull
    private final ARMediaManager mMediaManager;

    /**
     * Maps absolute file path to media object. It stays null until the first
     * UpdateMediaManagerTask finishes, and callers report that as ARMEDIA_ERROR_MANAGER or a count
     * of -1.
     */
    @Nullable
    private Map<String, ARMediaObject> mLocalMedias;

    /**
     * Set by the media-added broadcast so executeLocalUpdate may start another update after the
     * previous one has FINISHED; UpdateMediaManagerTask.onPostExecute clears it.
     */
    private boolean mNeedUpdate;

    /**
     * Per-run cache of MediaInfos lists with thumbnails already loaded.
     * DownloadThumbnailsTask.onPostExecute fills it, and it is cleared on disconnect or when the
     * local index changes.
     */
    @NonNull
    private Map<String, List<MediaInfos>> mMediaInfos;

    @NonNull
    private LruCache<String, BitmapDrawable> mFullImagesCache;

    /**
     * In-flight thumbnail tasks keyed by run UUID, so a second request for the same run adds its
     * listener instead of starting another task; a task removes its entry when it finishes or is
     * cancelled.
     */
    @NonNull
    private Map<String, DownloadThumbnailsTask> mDownloadThumbnailsTasks;

    @NonNull
    private Map<String, DownloadFullImageTask> mFullImageDownloadTasks;

    @Nullable
    private UpdateMediaManagerTask mUpdateMediaManagerTask;

    /**
     * Bound to the main looper, so results posted from request methods reach listeners on the UI
     * thread, after the posting call has returned.
     */
    @SuppressLint("HandlerLeak")
    @NonNull
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandlerHolder holder = (HandlerHolder) msg.obj;

            if (holder.error != null) {
                holder.listener.onError(holder.error);
            } else {
                holder.listener.onSuccess(holder.result);
            }
        }
    };

    /**
     * Registers every known product name with ARMediaManager, builds the caches and starts
     * listening for media-added notifications; the first index scan only starts when
     * executeLocalUpdate is called.
     */
    public MediaManager(@NonNull final Context context) {
        mContext = context;
        mMediaManager = ARMediaManager.getInstance(context);
        // Each ARDISCOVERY_PRODUCT_ENUM value is turned into its product name so that media of any
        // product is indexed.
        ArrayList<String> products = new ArrayList<>();
        for (ARDISCOVERY_PRODUCT_ENUM product : ARDISCOVERY_PRODUCT_ENUM.values()) {
            products.add(ARDiscoveryService.getProductName(product));
        }
        mMediaManager.initWithProjectIDs(products);

        mMediaInfos = new HashMap<>();

        mFullImagesCache = new LruCache<String, BitmapDrawable>(
                FULL_IMAGES_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Get the size in kilo byte
                return value.getBitmap().getByteCount() / 1024;
            }
        };

        mDownloadThumbnailsTasks = new HashMap<>();
        mFullImageDownloadTasks = new HashMap<>();

        BroadcastReceiver mediaManagerUpdateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only notifications whose extras carry a non-empty media-added entry trigger an
                // update; others on the same action are ignored.
                Bundle userInfo = intent.getExtras();

                if (userInfo != null) {
                    String key = userInfo
                            .getString(
                                    "ARMediaManagerNotificationDictionaryMediaAddedKey",
                                    null);

                    if (!TextUtils.isEmpty(key)) {
                        // The flag must be set before the call, otherwise executeLocalUpdate would
                        // not rerun a task that has already FINISHED.
                        mNeedUpdate = true;
                        executeLocalUpdate();
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(
                mediaManagerUpdateReceiver,
                new IntentFilter("ARMediaManagerNotificationDictionary"));
    }

    /**
     * The update runs asynchronously and its result reaches mLocalMedias only in onPostExecute, so
     * a caller reading getLocalMedias right after this call sees the previous index, or null
     * before any update has finished.
     */
    public void executeLocalUpdate() {
        // run UpdateMediaManagerTask when none has run yet, or when an update is needed and the previous one is finished
        if (mUpdateMediaManagerTask == null ||
                (mNeedUpdate && mUpdateMediaManagerTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // A PENDING or RUNNING task fails the FINISHED test, so at most one update task runs
            // at a time.
            mUpdateMediaManagerTask = new UpdateMediaManagerTask();
            mUpdateMediaManagerTask.executeOnExecutor(ExecutorStore.getMediaExecutor());
        }
    }

    /**
     * Adds a media to the local AR-Apps data directory
     *
     * @param fileToMove file to move to the ARApps's data directory
     */
    public void addMedia(@NonNull final File fileToMove) {
        // The move runs on the same executor as index updates; this method does not itself rebuild
        // the index.
        new AddMediaTask().executeOnExecutor(ExecutorStore.getMediaExecutor(), fileToMove);
    }

    /**
     * Cancels all running {@link DownloadThumbnailsTask}
     */
    @MainThread
    public void disconnect() {
        // cancel(true) interrupts the worker. Each task's onCancelled later runs on the main
        // thread, reports ARMEDIA_ERROR to its listeners and removes its own map entry.
        for (DownloadThumbnailsTask task : mDownloadThumbnailsTasks.values()) {
            task.cancel(true);
        }

        // Clearing the per-run cache makes the next requestMediasInfos rebuild the list and reload
        // thumbnails.
        mMediaInfos.clear();
    }

    /**
     * Registers an {@link IListener} to notify some events
     *
     * @param listener the {@link IListener}
     */
    public void registerListener(@NonNull IListener listener) {
        // Duplicate registrations are ignored, and only a newly added listener gets the immediate
        // callback, and only when an index already exists.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);

            // Warn listener if we have local medias
            if (getLocalMedias() != null) {
                listener.localMediaUpdated();
            }
        }
    }

    /**
     * Unregisters an {@link IListener}
     *
     * @param listener the {@link IListener}
     */
    public void unregisterListener(@NonNull IListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Change the local medias list
     *
     * @param localMedias the new local medias list
     *
     * @return true if medias are different, false otherwise
     */
    private boolean setLocalMedias(@NonNull Map<String, ARMediaObject> localMedias) {
        // Map equality compares path keys and the values' equals; while mLocalMedias is still null
        // the result is always "changed", so the first finished update notifies listeners.
        final boolean haveChanged = !localMedias.equals(mLocalMedias);
        mLocalMedias = localMedias;
        return haveChanged;
    }

    /**
     * @return local medias list or null if not set
     */
    @Nullable
    private Map<String, ARMediaObject> getLocalMedias() {
        return mLocalMedias;
    }

    /**
     * Update local medias list from files from ARApps's data directory
     */
    @NonNull
    private Map<String, ARMediaObject> populateLocalMedias() {
        // ARMediaManager rescans before its dictionary is read; this runs on the media executor
        // because UpdateMediaManagerTask is its only caller.
        mMediaManager.update();

        Map<String, ARMediaObject> localMedias = new HashMap<>();

        for (Object value : mMediaManager.retrieveProjectsDictionary(null).values()) {
            // Each dictionary value is itself a map of media objects for one project, hence the
            // cast.
            Map<String, ARMediaObject> mediaObjects = (Map<String, ARMediaObject>) value;

            for (ARMediaObject mediaObject : mediaObjects.values()) {
                addNameToLocalMedia(mediaObject);

                // Media without a file path are skipped. External storage is tried first and the
                // app's internal files directory second; size takes the length of the last file
                // checked, and File.length gives 0 for a missing file.
                if (!TextUtils.isEmpty(mediaObject.filePath)) {
                    final File externalFile = new File(Environment.getExternalStorageDirectory(), mediaObject.filePath);
                    mediaObject.size = externalFile.length();

                    // The absolute path becomes the key, so a media object is indexed under at
                    // most one of its two candidate locations.
                    if (!addFileToLocalMediasIfExist(externalFile, mediaObject, localMedias)) {
                        final File internalFile = new File(mContext.getFilesDir(), mediaObject.filePath);
                        mediaObject.size = internalFile.length();

                        addFileToLocalMediasIfExist(internalFile, mediaObject, localMedias);
                    }
                }
            }
        }

        return localMedias;
    }

    /**
     * Add a suitable name for this media if name is not yet set
     *
     * @param mediaObject the media to set name on
     */
    private void addNameToLocalMedia(@NonNull ARMediaObject mediaObject) {
        // Only a missing name is filled, and only when a date exists. Names matter because
        // requestMediasInfos and getNumberOfMedia match local files to remote filenames by name.
        if (TextUtils.isEmpty(mediaObject.getName()) && !TextUtils.isEmpty(mediaObject.getDate())) {
            // Generate a name
            final String product = ARDiscoveryService.getProductName(mediaObject.getProduct()).replace(" ", "_");
            // Only the first six characters of the UUID are used; an empty UUID leaves that part
            // blank, giving for example "My_Drone_D_.jpg".
            final String uuid = TextUtils.isEmpty(mediaObject.getUUID()) ? "" : mediaObject.getUUID().substring(0, 6);
            // Every type other than video gets ".jpg".
            final String extension = mediaObject.getMediaType() == MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO ? ".mp4" : ".jpg";
            mediaObject.name = MessageFormat.format(MEDIA_NAME_FORMAT, product, mediaObject.getDate(), uuid, extension);
        }
    }

    /**
     * Add a file to localMedias list with specified media
     *
     * @param file        the file to add
     * @param mediaObject the fetch media infos to set to the file
     * @param localMedias the list to put the file key
     *
     * @return true if file exist
     */
    private boolean addFileToLocalMediasIfExist(@NonNull final File file,
                                                @NonNull final ARMediaObject mediaObject,
                                                @NonNull final Map<String, ARMediaObject> localMedias) {
        boolean isExist = false;

        // isFile is false for directories and missing paths, so only existing regular files are
        // stored and reported as present.
        if (file.isFile()) {
            final String key = file.getAbsolutePath();
            localMedias.put(key, mediaObject);
            isExist = true;
        }
        return isExist;
    }

    /**
     * Removes the index entry keyed by the absolute path and deletes the file, returning
     * File.delete's result. A path that is not a regular file returns false and leaves the index
     * untouched; the entry is removed even when delete fails.
     */
    public boolean removeLocalMedia(File localMediaFile) {
        boolean delete = false;

        if (localMediaFile.isFile()) {
            final String key = localMediaFile.getAbsolutePath();
            getLocalMedias().remove(key);
            delete = localMediaFile.delete();
        }
        return delete;
    }
    /**
     * Gets the number of captures (between the distant ones and features local files not yet uploaded) associated to a run
     * @param runUuid the run id
     * @param remoteCaptures the remote captures associated to a run
     * @return The number of captures associated to a run
     */
    @RequiresPermission(anyOf = Manifest.permission.READ_EXTERNAL_STORAGE)
    public int getNumberOfCaptures(@NonNull final String runUuid, @Nullable final List<ARAcademyRunCapture> remoteCaptures) {
        // Duplicate filenames collapse, so each remote capture counts once.
        final List<String> remoteCaptureUrls = new ArrayList<>();

        if (remoteCaptures != null) {
            for (ARAcademyRunCapture capture : remoteCaptures) {
                String url = capture.getFilename();
                if (!remoteCaptureUrls.contains(url)) {
                    remoteCaptureUrls.add(url);
                }
            }
        }

        int nbrOfCaptures = 0;
        // Without the permission the count is 0 rather than -1, and only a warning is logged.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "permission READ_EXTERNAL_STORAGE was not granted. It should be checked by an Activity before calling getNumberOfCaptures()");
        } else {
            nbrOfCaptures = getNumberOfMedia(runUuid, MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO, remoteCaptureUrls);
        }

        return nbrOfCaptures;
    }

    /**
     * Gets the number of videos (between the distant streams and features video files not yet uploaded) associated to a run
     * @param runUuid the run id
     * @param remoteVideos the remote videos associated to a run
     * @return The number of videos associated to a run
     */
    @RequiresPermission(anyOf = Manifest.permission.READ_EXTERNAL_STORAGE)
    public int getNumberOfVideos(@NonNull final String runUuid, @Nullable final List<ARAcademyRunVideo> remoteVideos) {
        // Same rules as for captures, applied to video filenames and MEDIA_TYPE_VIDEO.
        final List<String> remoteVideoUrls = new ArrayList<>();

        if (remoteVideos != null) {
            for (ARAcademyRunVideo video : remoteVideos) {
                String url = video.getFilename();
                if (!remoteVideoUrls.contains(url)) {
                    remoteVideoUrls.add(url);
                }
            }
        }

        int nbrOfVideos = 0;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "permission READ_EXTERNAL_STORAGE was not granted. It should be checked by an Activity before calling getNumberOfVideos()");
        } else {
            nbrOfVideos = getNumberOfMedia(runUuid, MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO, remoteVideoUrls);
        }

        return nbrOfVideos;
    }

    @RequiresPermission(anyOf = Manifest.permission.READ_EXTERNAL_STORAGE)
    private int getNumberOfMedia(@NonNull final String runUuid, @NonNull MEDIA_TYPE_ENUM type, @NonNull final List<String> remoteUrls) {
        // Counts distinct remote files plus local media of this run and type whose name is not
        // among them. For example, remote [a.jpg, b.jpg] and local a.jpg and c.jpg give 2 + 1 = 3;
        // the result is -1 until an index exists.
        executeLocalUpdate();
        final Map<String, ARMediaObject> localMedias = getLocalMedias();

        if (localMedias == null) {
            return -1;
        }

        int numberOfCaptures = remoteUrls.size();
        for (ARMediaObject mediaObject: localMedias.values()) {
            // runUuid is non-null, so local media without a UUID never match.
            if (runUuid.equals(mediaObject.getUUID()) && type== mediaObject.getMediaType()){
                if( !remoteUrls.contains(mediaObject.getName()) ) {
                    numberOfCaptures++;
                }
            }
        }
        return numberOfCaptures;
    }

    @MainThread
    public void mediaUploaded(@NonNull MediaInfos mediaInfos) {
        // Both the given object and the cached entry with the same id are marked, since the cached
        // list can hold different instances; only the first match is updated, and an uncached run
        // changes only the argument.
        mediaInfos.isUploaded = true;

        if (mMediaInfos.containsKey(mediaInfos.runId)) {
            for (MediaInfos medias : mMediaInfos.get(mediaInfos.runId)) {
                if (medias.id.equals(mediaInfos.id)) {
                    medias.isUploaded = true;
                    break;
                }
            }
        }
    }

    /**
     * Base for request callbacks. The owner is stored only through a WeakReference, so subclasses
     * can check whether it still exists before using it.
     */
    public abstract static class MediaRequestListener {

        @NonNull
        protected final WeakReference<Object> mWeakReference;

        public MediaRequestListener(@NonNull Object owner) {
            mWeakReference = new WeakReference<>(owner);
        }

        public abstract void onSuccess(@Nullable Object data);

        public abstract void onError(@NonNull ARMEDIA_ERROR_ENUM error);

    }

    /**
     * Carries one listener with either an error or a result through a Message; handleMessage gives
     * the error precedence.
     */
    private static class HandlerHolder {
        @NonNull
        public final MediaRequestListener listener;

        @Nullable
        public ARMEDIA_ERROR_ENUM error;

        @Nullable
        public Object result;

        public HandlerHolder(@NonNull MediaRequestListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Builds MediaInfos for every local media that passes both filters, and a null filter accepts
     * everything. Errors are posted through mHandler but success is delivered synchronously from
     * this call, and no thumbnails are loaded here.
     */
    @MainThread
    @RequiresPermission(anyOf = Manifest.permission.READ_EXTERNAL_STORAGE)
    public void requestAllLocalMediasForProducts(@NonNull MediaRequestListener listener,
                                                 @Nullable List<ARDISCOVERY_PRODUCT_ENUM> productsFilter,
                                                 @Nullable List<MEDIA_TYPE_ENUM> mediaTypes) {
        HandlerHolder holder = new HandlerHolder(listener);
        // When a thumbnails task is registered under ALL_MEDIA_UUID, the listener joins it and
        // receives that task's list.
        if (mDownloadThumbnailsTasks.containsKey(ALL_MEDIA_UUID)) {
            mDownloadThumbnailsTasks.get(ALL_MEDIA_UUID).addListener(listener);
        } else {
            executeLocalUpdate();
            final Map<String, MediaInfos> mediaInfos = new HashMap<>();
            final Map<String, ARMediaObject> localMedias = getLocalMedias();

            if (localMedias == null) {
                holder.error = ARMEDIA_ERROR_ENUM.ARMEDIA_ERROR_MANAGER;
                mHandler.sendMessage(mHandler.obtainMessage(REQUEST_LOCAL_MEDIAS, holder));
            } else {
                // Add all local medias...
                for (String key : localMedias.keySet()) {
                    ARMediaObject mediaObject = localMedias.get(key);

                    String runId = mediaObject.getUUID();
                    String name = mediaObject.getName();

                    ARDISCOVERY_PRODUCT_ENUM product = mediaObject.getProduct();
                    MEDIA_TYPE_ENUM mediaType = mediaObject.getMediaType();

                    if ((productsFilter == null || productsFilter.contains(product))
                            && (mediaTypes == null || mediaTypes.contains(mediaType))) {
                        // The file path is passed as both of the first two arguments; the decoders
                        // later read local media from these values with decodeFile.
                        MediaInfos mediaInfo = new MediaInfos(key, key,
                                mediaObject.getUUID(), name, product,
                                mediaObject.getDate(), mediaType == MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO);
                        mediaInfo.size = mediaObject.getSize();
                        mediaInfo.isLocal = true;

                        // Keyed by name, so of two local files sharing a media name only the last
                        // one iterated is kept.
                        mediaInfos.put(name, mediaInfo);
                    }
                }

                listener.onSuccess(new ArrayList<>(mediaInfos.values()));
            }
        }
    }

    @MainThread
    @RequiresPermission(anyOf = Manifest.permission.READ_EXTERNAL_STORAGE)
    public void requestMediasInfos(@NonNull ARAcademyRun run, @NonNull MediaRequestListener listener, int width, int height) {
        HandlerHolder holder = new HandlerHolder(listener);

        final String runUuid = run.getUuid();
        if (mMediaInfos.containsKey(runUuid)) {
            holder.result = mMediaInfos.get(runUuid);
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_THUMBNAILS, holder));
        } else {
            if (mDownloadThumbnailsTasks.containsKey(runUuid)) {
                mDownloadThumbnailsTasks.get(runUuid).addListener(listener);
            } else {
                final List<ARAcademyRunVideo> videos = run.getVideos();
                final List<ARAcademyRunCapture> captures = run.getCaptures();

                final Map<String, MediaInfos> mediaInfos = new HashMap<>();

                // The run's product applies to every entry and its date to remote ones; local
                // entries keep their own date.
                final ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(run.getProductId());
                final String date = run.getDate();

                executeLocalUpdate();
                final Map<String, ARMediaObject> localMedias = getLocalMedias();

                if (localMedias == null) {
                    holder.error = ARMEDIA_ERROR_ENUM.ARMEDIA_ERROR_MANAGER;
                    mHandler.sendMessage(mHandler.obtainMessage(REQUEST_THUMBNAILS, holder));
                } else {
                    // Add all local medias...
                    for (String key : localMedias.keySet()) {
                        ARMediaObject mediaObject = localMedias.get(key);

                        String runId = mediaObject.getUUID();
                        String name = mediaObject.getName();

                        // Local media belong to the run only when their UUID equals the run's
                        // UUID.
                        if (runUuid.equals(runId)) {
                            MediaInfos mediaInfo = new MediaInfos(key, key,
                                    runUuid, name, product,
                                    mediaObject.getDate(), mediaObject.getMediaType() == MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO);
                            mediaInfo.size = mediaObject.getSize();
                            mediaInfo.isLocal = true;

                            mediaInfos.put(name, mediaInfo);
                        }
                    }

                    // Add all remote medias
                    if (videos != null) {
                        for (ARAcademyRunVideo video : videos) {
                            String url = video.getFilename();

                            // A remote filename equal to a local media name means that file was
                            // already uploaded, so it is flagged instead of duplicated; local
                            // "X.jpg" plus a remote file "X.jpg" yield one entry that is both
                            // local and uploaded.
                            if (mediaInfos.containsKey(url)) {
                                mediaInfos.get(url).isUploaded = true;
                            } else {
                                // Remote entries use the server id and the remote URL and are not
                                // local, so the thumbnail task fetches them over the network.
                                MediaInfos mediaInfo = new MediaInfos(Integer.toString(video.getId()),
                                        video.getUrl(), runUuid, url, product, date, true);
                                mediaInfo.isUploaded = true;

                                mediaInfos.put(url, mediaInfo);
                            }
                        }
                    }

                    if (captures != null) {
                        for (ARAcademyRunCapture capture : captures) {
                            String url = capture.getFilename();

                            if (mediaInfos.containsKey(url)) {
                                mediaInfos.get(url).isUploaded = true;
                            } else {
                                MediaInfos mediaInfo = new MediaInfos(Integer.toString(capture.getId()),
                                        capture.getUrl(), runUuid, url, product, date, false);

                                mediaInfo.isUploaded = true;
                                mediaInfos.put(url, mediaInfo);
                            }
                        }
                    }

                    // The task is registered before it runs so that requests arriving meanwhile
                    // join it. It uses THREAD_POOL_EXECUTOR, apart from the media executor used
                    // for index updates.
                    DownloadThumbnailsTask thumbnailsTask = new DownloadThumbnailsTask(width, height, runUuid, listener);
                    mDownloadThumbnailsTasks.put(runUuid, thumbnailsTask);
                    thumbnailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
                            , new ArrayList<>(mediaInfos.values()));
                }
            }
        }
    }

    @Nullable
    public BitmapDrawable getImage(@NonNull String imageUrl) {
        // Returns only images that DownloadFullImageTask cached under this URL; null when never
        // loaded or already evicted.
        return mFullImagesCache.get(imageUrl);
    }

    private class AddMediaTask extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(File... params) {
            mMediaManager.addMedia(params[0]);
            return null;
        }
    }

    /**
     * Scans in the background, then swaps the index on the main thread; the per-run cache is
     * dropped only when the index changed, because its local entries may then be stale.
     */
    private class UpdateMediaManagerTask extends AsyncTask<Void, Void, Map<String, ARMediaObject>> {

        @Override
        @NonNull
        protected Map<String, ARMediaObject> doInBackground(Void... params) {
            return populateLocalMedias();
        }

        @Override
        protected void onPostExecute(@NonNull Map<String, ARMediaObject> localMedias) {
            super.onPostExecute(localMedias);

            // Cleared before comparing, so only a later broadcast allows another rerun.
            mNeedUpdate = false;

            if (setLocalMedias(localMedias)) {
                // medias have changed, notify listeners
                mMediaInfos.clear();

                for (IListener listener : mListeners) {
                    listener.localMediaUpdated();
                }
            }
        }
    }

    /**
     * Loads one full image decoded near the required size. The caller adds listeners and then
     * executes the task with a single MediaInfos.
     */
    public class DownloadFullImageTask extends AsyncTask<MediaInfos, Void, MediaInfos> {
        private final int mWidth;
        private final int mHeight;
        @NonNull
        private final File mInternalFiles;
        @NonNull
        private final File mExternalFiles;

        @NonNull
        private final List<MediaRequestListener> mListeners;

        public DownloadFullImageTask(int requiredWidth, int requiredHeight) {
            mInternalFiles = MediaManager.this.mContext.getFilesDir();
            mExternalFiles = Environment.getExternalStorageDirectory();
            mWidth = requiredWidth;
            mHeight = requiredHeight;
            mListeners = new ArrayList<>();
        }

        @MainThread
        public void addListener(@NonNull MediaRequestListener listener) {
            // A listener already present is not added again.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        @MainThread
        public void removeListener(@NonNull MediaRequestListener listener) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }

        @WorkerThread
        @Override
        protected MediaInfos doInBackground(MediaInfos... params) {
            Bitmap bitmap = null;
            MediaInfos mediaInfos = params[0];

            // Videos and empty URLs skip decoding; the MediaInfos comes back without an image and
            // listeners still get onSuccess.
            if (!isCancelled() && !TextUtils.isEmpty(mediaInfos.url) && !mediaInfos.isAVideo) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                if (mediaInfos.isLocal) {
                    // The first pass reads only dimensions into options so setBitmapSize can pick
                    // a sample factor; the second pass decodes with it.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mediaInfos.url, options);
                    setBitmapSize(options, mWidth, mHeight);

                    options.inJustDecodeBounds = false;

                    bitmap = BitmapFactory.decodeFile(mediaInfos.url, options);
                    if (bitmap != null) {
                        // fix the orientation of the image
                        bitmap = Exif2Interface.handleOrientation(bitmap, mediaInfos.url);
                    }
                } else {
                    try {
                        URL url = new URL(mediaInfos.url);

                        if (!isCancelled()) {
                            options.inJustDecodeBounds = true;
                            // The URL is opened twice because the bounds pass consumes the first
                            // stream; each openStream is a separate fetch.
                            BitmapFactory.decodeStream(url.openStream(), null, options);
                            setBitmapSize(options, mWidth, mHeight);

                            options.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeStream(url.openStream(), null, options);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The image is set only when the task was not cancelled, so a cancelled load
                // leaves it null.
                if (!isCancelled() && bitmap != null) {
                    mediaInfos.image = new BitmapDrawable(mContext.getResources(), bitmap);
                }
            }

            return mediaInfos;
        }

        @MainThread
        @Override
        protected void onPostExecute(MediaInfos mediaInfos) {
            super.onPostExecute(mediaInfos);

            // Add the image to cache
            if (mFullImagesCache.get(mediaInfos.url) == null && mediaInfos.image != null) {
                mFullImagesCache.put(mediaInfos.url, mediaInfos.image);
            }

            for (MediaRequestListener listener : mListeners) {
                listener.onSuccess(mediaInfos);
            }

            mFullImageDownloadTasks.remove(this);
            mListeners.clear();
        }

        @MainThread
        @Override
        protected void onCancelled() {
            super.onCancelled();
            for (MediaRequestListener listener : mListeners) {
                listener.onError(ARMEDIA_ERROR_ENUM.ARMEDIA_ERROR);
            }
            mFullImageDownloadTasks.remove(this);
            mListeners.clear();
        }
    }

    /**
     * Decodes a thumbnail for each MediaInfos of one run, writing into the objects in place, and
     * returns the same list so onPostExecute can cache it.
     */
    private class DownloadThumbnailsTask extends AsyncTask<List<MediaInfos>, Void, List<MediaInfos>> {
        private final int mWidth;
        private final int mHeight;
        @NonNull
        private final String mRunUuid;
        @NonNull
        private final File mInternalFiles;
        @NonNull
        private final File mExternalFiles;

        @NonNull
        private final List<MediaRequestListener> mListeners;

        public DownloadThumbnailsTask(int requiredWidth, int requiredHeight, @NonNull String runUuid, @NonNull MediaRequestListener listener) {
            mInternalFiles = MediaManager.this.mContext.getFilesDir();
            mExternalFiles = Environment.getExternalStorageDirectory();
            mWidth = requiredWidth;
            mHeight = requiredHeight;
            mRunUuid = runUuid;

            mListeners = new ArrayList<>();
            addListener(listener);
        }

        @MainThread
        public void addListener(@NonNull MediaRequestListener listener) {
            // Unlike DownloadFullImageTask, duplicates are kept, so a listener added twice is
            // notified twice.
            mListeners.add(listener);
        }

        @NonNull
        @SafeVarargs
        @WorkerThread
        @Override
        protected final List<MediaInfos> doInBackground(List<MediaInfos>... params) {
            // Cancellation is checked before each item and after each decode. A cancelled task
            // then gets onCancelled instead of onPostExecute, so partly filled lists are not
            // cached.
            for (MediaInfos medias : params[0]) {
                if (isCancelled())
                    break;

                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = null;

                if (!TextUtils.isEmpty(medias.thumbnailUrl)) {
                    if (medias.isLocal) {
                        if (medias.isAVideo) {
                            bitmap = loadVideoThumbnail(medias.thumbnailUrl, mWidth, mHeight);
                        } else {
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(medias.thumbnailUrl, options);
                            setBitmapSize(options, mWidth, mHeight);

                            options.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(medias.thumbnailUrl, options);

                            if (bitmap != null) {
                                // fix the orientation of the image
                                bitmap = Exif2Interface.handleOrientation(bitmap, medias.thumbnailUrl);
                            }
                        }
                    } else {
                        try {
                            URL url = new URL(medias.thumbnailUrl);
                            if (isCancelled())
                                break;

                            // A MATCH_PARENT height means full size, so a remote thumbnail is
                            // decoded without sampling.
                            if (mHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                                bitmap = BitmapFactory.decodeStream(url.openStream());
                            } else {
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeStream(url.openStream(), null, options);
                                setBitmapSize(options, mWidth, mHeight);

                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeStream(url.openStream(), null, options);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (isCancelled())
                    break;

                if (bitmap != null) {
                    medias.thumbnail = new BitmapDrawable(MediaManager.this.mContext.getResources(), bitmap);
                }
            }

            return params[0];
        }

        @MainThread
        @Override
        protected void onPostExecute(List<MediaInfos> thumbnailsTasks) {
            // Caching the list under the run lets later requestMediasInfos calls answer at once;
            // clearing listeners and removing the map entry lets the next request after a cache
            // clear start a new task.
            mMediaInfos.put(mRunUuid, thumbnailsTasks);

            for (MediaRequestListener listener : mListeners) {
                listener.onSuccess(thumbnailsTasks);
            }

            mListeners.clear();
            mDownloadThumbnailsTasks.remove(mRunUuid);
        }

        @MainThread
        @Override
        protected void onCancelled() {
            super.onCancelled();
            for (MediaRequestListener listener : mListeners) {
                listener.onError(ARMEDIA_ERROR_ENUM.ARMEDIA_ERROR);
            }
            mListeners.clear();
            mDownloadThumbnailsTasks.remove(mRunUuid);
        }

        @Nullable
        private Bitmap loadVideoThumbnail(@NonNull String rsc, int width, int height) {
            Bitmap bmp = null;

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            try {
                // A failing data source leaves bmp null, and errors from release are ignored, so
                // the caller gets either a bitmap or null.
                retriever.setDataSource(rsc);

                bmp = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                // ignore
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | java.io.IOException ex) {
                    // Ignore
                }
            }

            if (bmp != null) {
                int w = bmp.getWidth();
                int h = bmp.getHeight();

                if (w > width || h > height) {
                    float scale;
                    // Scale so the image is resized keeping its ratio and keeping the higher side w|h
                    if (w > h) {
                        scale = (float) height / h;
                    } else {
                        scale = (float) width / w;
                    }

                    bmp = Bitmap.createScaledBitmap(bmp, Math.round(w * scale), Math.round(h * scale), true);
                }
            }

            return bmp;
        }
    }

    /**
     * Picks a power-of-two inSampleSize from the bounds read by the preceding inJustDecodeBounds
     * pass. For 4000x3000 with target 500x400 the halves are 2000x1500: 1 becomes 2 (1500 > 400,
     * 2000 > 500), then 4 (750 > 400, 1000 > 500), and stops because 375 is not above 400, so the
     * decode is about 1000x750.
     */
    private void setBitmapSize(@NonNull BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;

        final int originWidth = options.outWidth;
        final int originHeight = options.outHeight;

        if (originWidth > width || originHeight > height) {
            final int halfWidth = originWidth / 2;
            final int halfHeight = originHeight / 2;

            // Both halved sides must still exceed the target, so a side already within the target
            // stops the doubling and the result never drops below it.
            while (halfHeight / inSampleSize > height && halfWidth / inSampleSize > width) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
    }

    @NonNull
    public DownloadFullImageTask getTaskFor(@NonNull String url, int width, int height) {
        return mDownloadThumbnailsTasks.containsKey(url)
                ? mFullImageDownloadTasks.get(url)
                : new DownloadFullImageTask(width, height);
    }
}
