/*
 * Counts the photos and videos on a drone's mass storage in the background, and keeps local count
 * bookkeeping on drone models. An instance is built from the memory initialization info.
 * getMediaCountAsync gets an FTP handler for the drone and the optional sky controller, cancels
 * any pending task, and runs a MediaTask. The task's delegate sends the final counts to the
 * Listener through its completion callback. mGetMediaTask holds at most one task, and destroy
 * drops the listener and cancels that task. The static helpers change counts on a DroneModel only
 * when the drone does not support the mass storage content command.
 */
package com.renrinix.freeflight.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.media.dronememory.DroneMemoryController;
import com.renrinix.freeflight.media.model.DroneMemoryInitializationInfo;
import com.renrinix.freeflight.media.task.FtpNetworkHandler;
import com.renrinix.freeflight.media.task.MediaTask;
import com.renrinix.freeflight.media.task.delegate.GetAllMediaTaskDelegate;

public class MediaCountCompat {

    private static final String TAG = "MediaCountCompat";

    @NonNull
    private final ARDiscoveryDeviceService mDeviceService;

    @Nullable
    private final ARDiscoveryDeviceService mSkyDeviceService;

    /**
     * Starts as the path from the initialization info and is overwritten by each
     * getMediaCountAsync call.
     */
    @NonNull
    private String mMassStoragePath;

    @Nullable
    private Listener mListener;

    /**
     * The task in flight, or null when none was started, it completed, or it was cancelled.
     */
    @Nullable
    private MediaTask mGetMediaTask;

    public MediaCountCompat(@NonNull DroneMemoryInitializationInfo droneMemoryInitializationInfo, @Nullable Listener listener) {
        mDeviceService = droneMemoryInitializationInfo.getDeviceService();
        mSkyDeviceService = droneMemoryInitializationInfo.getSkyDeviceService();
        mMassStoragePath = droneMemoryInitializationInfo.getMassStoragePath();

        mListener = listener;
    }

    /**
     * If no FTP handler is available, nothing is started and the listener is never called. Any
     * earlier task also keeps running, because the cancel happens only inside the branch.
     */
    public void getMediaCountAsync(@NonNull String massStoragePath, @NonNull Context context) {
        mMassStoragePath = massStoragePath;

        FtpNetworkHandler ftpNetworkHandler = DroneMemoryController.getFtpNetworkHandler(mDeviceService, mSkyDeviceService);
        if (ftpNetworkHandler != null) {
            cancelRunningTask();
            GetAllMediaTaskDelegate getMediaTaskDelegate = new GetAllMediaTaskDelegate(context, mGetAllMediaDelegateListener, false);
            // The drone service's product ID and the current storage path tell the task which
            // product and folder to list.
            mGetMediaTask = new MediaTask(getMediaTaskDelegate, ftpNetworkHandler, mDeviceService.getProductID(), mMassStoragePath);
            mGetMediaTask.execute();
        }
    }

    /**
     * Only the completion callback matters for counting, so the per-media callbacks do nothing.
     */
    @NonNull
    private final GetAllMediaTaskDelegate.Listener mGetAllMediaDelegateListener = new GetAllMediaTaskDelegate.Listener() {

        @Override
        public void onMediaNamesLoaded() {
            // Not Used
        }

        @Override
        public void onMediaObjectUpdated(@Nullable ARMediaObject mediaObject) {
            // Not Used
        }

        @Override
        public void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM arContentFetchingStatus, boolean refresh, short photoCount, short videoCount) {
            Log.d(TAG, "Found " + photoCount + " photo(s) and " + videoCount + " video(s)");

            // The finished task reference is dropped before notifying, so a later
            // cancelRunningTask or a new count started from the listener does not cancel a
            // completed task.
            mGetMediaTask = null;

            if (mListener != null) {
                mListener.onMediaListed(photoCount, videoCount);
            }
        }
    };

    /**
     * After this call a late completion still runs, but it finds no listener to notify.
     */
    public void destroy() {
        if (mListener != null) {
            mListener = null;
        }

        cancelRunningTask();
    }

    private void cancelRunningTask() {
        if (mGetMediaTask != null) {
            mGetMediaTask.cancelTask();
            mGetMediaTask = null;
        }
    }

    public interface Listener {

        void onMediaListed(short photoCount, short videoCount);

    }

    /**
     * A null model or a non-drone model is ignored. Unlike the increment helpers, this sets the
     * read counts without checking command support.
     */
    public static void updateReadMediaCount(@Nullable Model model, short photoCount, short videoCount) {
        if (model instanceof DroneModel) {
            DroneModel droneModel = (DroneModel) model;
            droneModel.setReadMediaCount(photoCount, videoCount);
        }
    }

    public static void incrementPhotoCount(@Nullable DroneModel drone) {
        incrementPhotoCount(drone, 1);
    }

    /**
     * Drones that support the mass storage content command are left unchanged. Otherwise the count
     * grows by incrementValue, so a photo count of 3 with an increment of 2 becomes 5.
     */
    public static void incrementPhotoCount(@Nullable DroneModel drone, int incrementValue) {
        if (drone != null && !drone.isMassStorageContentCmdSupported()) {
            drone.setPhotoCount(drone.getPhotoCount() + incrementValue);
        }
    }

    public static void incrementVideoCount(@Nullable DroneModel drone) {
        incrementVideoCount(drone, 1);
    }

    public static void incrementVideoCount(@Nullable DroneModel drone, int incrementValue) {
        if (drone != null && !drone.isMassStorageContentCmdSupported()) {
            drone.setVideoCount(drone.getVideoCount() + incrementValue);
        }
    }

    public static void incrementMediaCountTakenDuringRun(@Nullable Model model) {
        incrementMediaCountTakenDuringRun(model, 1);
    }

    /**
     * A null or non-drone model is ignored, and the same command-support check as the photo and
     * video helpers applies.
     */
    public static void incrementMediaCountTakenDuringRun(@Nullable Model model, int incrementValue) {
        if (model instanceof DroneModel) {
            DroneModel droneModel = (DroneModel) model;

            if (!droneModel.isMassStorageContentCmdSupported()) {
                droneModel.setMediaCountTakenDuringRun(droneModel.getMediaCountTakenDuringRun() + incrementValue);
            }
        }
    }

    /**
     * A null model counts as 0 read media.
     */
    public static int getReadMediaCount(@Nullable DroneModel model) {
        return model != null ? model.getReadMediaCount() : 0;
    }

}
