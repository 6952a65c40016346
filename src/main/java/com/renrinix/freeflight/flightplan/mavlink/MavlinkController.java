/*
 * Runs a flight plan through a chain of integer states: a play request asks listeners to write the
 * plan to a local file, that file is uploaded over FTP to the drone, and a successful upload makes
 * the drone play it. Most moves go through goToMavlinkState, which tells every listener the
 * requested state and then applies per-state guards. The writing, written and upload steps run
 * nested in one call, which blocks until the upload thread ends. The upload completion callback
 * moves on to sent or fail, while playing, paused and stopped are reached only through calls to
 * the public goToMavlinkState.
 */
package com.renrinix.freeflight.flightplan.mavlink;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_UPLOADER_RESUME_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferManager;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferUploader;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferUploaderCompletionListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferUploaderProgressListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_ERROR_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsException;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.model.SavedPlanParser;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class MavlinkController implements ARDataTransferUploaderProgressListener, ARDataTransferUploaderCompletionListener {

    /**
     * Stages in the order of a normal run; NONE and FAIL can be entered from any state, and the
     * others only from the states that goToMavlinkState allows.
     */
    public static final int MAVLINK_STATE_NONE = 0;
    public static final int MAVLINK_STATE_WRITING = 1;
    public static final int MAVLINK_STATE_WRITTEN = 2;
    public static final int MAVLINK_STATE_SENDING = 3;
    public static final int MAVLINK_STATE_SENT = 4;
    public static final int MAVLINK_STATE_PLAYING = 5;
    public static final int MAVLINK_STATE_PAUSED = 6;
    public static final int MAVLINK_STATE_STOPPED = 7;
    public static final int MAVLINK_STATE_FAIL = 8;

    private static final String TAG = "MavlinkController";

    /**
     * Destination in the drone's flight-plan FTP area; the same path is later handed to
     * playMavlink, so the upload and playback must agree on it.
     */
    public static final String remoteMavlinkFilePath = File.separator + "flightPlan.mavlink";

    /**
     * Local file that listeners are asked to write and that the uploader reads; it sits in the
     * saved-plan folder.
     */
    public static final String localPlayMavlinkFilePath = SavedPlanParser.SAVEPLAN_LIST_FOLDER + File.separator + "localePlayMavlink.txt";

    /**
     * Current stage; it is changed by goToMavlinkState, by uploadMavlinkFile setting SENDING
     * directly, and by dispose.
     */
    private int mMavlinkState = MAVLINK_STATE_NONE;
    @NonNull
    private final Context mContext;
    @NonNull
    private ArrayList<MavlinkStateListener> mMavlinkStateListeners;
    @Nullable
    private SkyControllerModel mSkyControllerModel;
    /**
     * Drone used for the upload and for playMavlink on SENT; it is set only in the default branch
     * of requestPlayOrPause and cleared by dispose.
     */
    @Nullable
    private DroneModel mDroneModel;

    public MavlinkController(@NonNull Context context) {
        mContext = context;
        mMavlinkStateListeners = new ArrayList<>();
    }

    public void setSkyControllerModel(@Nullable SkyControllerModel skyControllerModel) {
        mSkyControllerModel = skyControllerModel;
    }

    /**
     * A listener already registered is not added again, and the listener is told the current state
     * at once so it starts in sync instead of waiting for the next change.
     */
    public void addMavlinkStateListener(MavlinkStateListener mavlinkStateListener) {
        if (!mMavlinkStateListeners.contains(mavlinkStateListener))
            mMavlinkStateListeners.add(mavlinkStateListener);
        if (mavlinkStateListener != null) {
            mavlinkStateListener.onMavlinkStateChanged(mMavlinkState);
        }
    }

    public void removeMavlinkStateListener(MavlinkStateListener mavlinkStateListener) {
        mMavlinkStateListeners.remove(mavlinkStateListener);
    }

    public void resetController() {
        goToMavlinkState(MAVLINK_STATE_NONE);
    }

    /**
     * Called only from the WRITTEN step; it sets SENDING without notifying listeners, and the SENT
     * guard in goToMavlinkState relies on that stored value.
     */
    private void uploadMavlinkFile() {
        mMavlinkState = MAVLINK_STATE_SENDING;
        /*
         * create the uploader
         */
        Log.d(TAG, "sending mavlink file ...");
        if (mDroneModel ==  null) {
            Log.d(TAG, "ERROR : Drone Model is null");
            goToMavlinkState(MAVLINK_STATE_FAIL);
            return;
        } else {
            try {
                ARUtilsManager uploaderFtpManager = new ARUtilsManager();
                ARDiscoveryDeviceService deviceService;
                // go through the remote controller when it is connected
                if (mSkyControllerModel != null && mSkyControllerModel.getConnectionState().isRemoteCtrlConnected()) {
                    deviceService = mSkyControllerModel.getDiscoveryDeviceService();
                } else {
                    deviceService = mDroneModel.getDiscoveryDeviceService();
                }
                // Starts as an unknown error, so a null device service falls through to the "Could
                // not init ftp" failure below.
                ARUTILS_ERROR_ENUM err = ARUTILS_ERROR_ENUM.eARUTILS_ERROR_UNKNOWN_ENUM_VALUE;
                if (deviceService != null) {
                    err = uploaderFtpManager.initFtp(mContext, deviceService, ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE, ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_FLIGHTPLAN);
                }

                if (err == ARUTILS_ERROR_ENUM.ARUTILS_OK) {
                    ARDataTransferManager uploaderManager = new ARDataTransferManager();
                    ARDataTransferUploader uploader;

                    uploader = uploaderManager.getARDataTransferUploader();
                    // The remote path and local file are passed with this object as the progress
                    // and completion listener, and resume is turned off.
                    uploader.createUploader(
                            uploaderFtpManager,
                            remoteMavlinkFilePath, localPlayMavlinkFilePath,
                            this, this, this,
                            this, ARDATATRANSFER_UPLOADER_RESUME_ENUM.ARDATATRANSFER_UPLOADER_RESUME_FALSE);

                    /*
                     * start the uploader
                     */
                    Runnable uploaderRunnable = uploader.getUploaderRunnable();

                    Thread uploaderThread = new Thread(uploaderRunnable);
                    uploaderThread.start();

                    try {
                        // Waits for the upload thread so that the cleanup below follows the
                        // transfer; the caller, and the goToMavlinkState chain that led here, stay
                        // blocked until then.
                        uploaderThread.join();
                    } catch (InterruptedException e) {
                        Log.d("DBG","join "+e.toString());
                    }

                    /*
                     * cleanup the uploader
                     */
                    uploader.dispose();
                    uploaderManager.dispose();
                    // The FTP connection the uploader used is closed only after the uploader and
                    // its manager are released.
                    uploaderFtpManager.closeFtp(mContext, deviceService);
                    uploaderFtpManager.dispose();
                } else {
                    Log.e(TAG, "Could not init ftp");
                    goToMavlinkState(MAVLINK_STATE_FAIL);
                    return;
                }
            } catch (ARDataTransferException e) {
                e.printStackTrace();
                goToMavlinkState(MAVLINK_STATE_FAIL);
                return;
            } catch (ARUtilsException e) {
                e.printStackTrace();
                goToMavlinkState(MAVLINK_STATE_FAIL);
                return;
            }
        }
    }

    @Override
    public void didUploadProgress(Object arg, float percent) {
        Log.d(TAG, "didUploadProgress: " + percent);
    }

    /**
     * On success this moves to SENT, whose guard needs the SENDING state set at the start of
     * uploadMavlinkFile plus a known drone, and which then starts playback of the uploaded path;
     * any other result moves to FAIL.
     */
    @Override
    public void didUploadComplete(Object arg, ARDATATRANSFER_ERROR_ENUM error) {
        if (error.equals(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK)) {
            goToMavlinkState(MAVLINK_STATE_SENT);
            Log.d(TAG, "--- mavlink file Upload Complete ---");
        } else {
            goToMavlinkState(MAVLINK_STATE_FAIL);
            Log.e(TAG, "Issue during mavlink file transfer ! Error = " + error);
        }
    }


    /**
     * Chooses by current state: PLAYING pauses, and PAUSED resumes the plan already on the drone,
     * with neither changing mMavlinkState here. Any other state, including SENT, STOPPED and FAIL,
     * stores the drone and restarts the full write, upload and play sequence.
     */
    public void requestPlayOrPause(@NonNull DroneModel droneModel) {
        switch (mMavlinkState) {
            case MAVLINK_STATE_PLAYING:
                /* Pause the current playing mavlink */
                droneModel.pauseMavlink();
                break;
            case MAVLINK_STATE_PAUSED:
                /*Resume playing*/
                droneModel.playMavlink(remoteMavlinkFilePath);
                break;
            default:
                mDroneModel = droneModel;
                /* start by writing the mavlink file */
                goToMavlinkState(MAVLINK_STATE_WRITING);
        }
    }

    private void notifyMavlinkStateChanged(@MavlinkState int state) {
        for (MavlinkStateListener listener : mMavlinkStateListeners) {
            listener.onMavlinkStateChanged(state);
        }
    }

    /**
     * Listeners receive the local path to write the plan into; the existence check in the WRITING
     * step runs right after they return.
     */
    private void notifyCreateMavlinkFileToSend(String dest) {
        for (MavlinkStateListener listener : mMavlinkStateListeners) {
            listener.onCreateMavlinkFileToSend(dest);
        }
    }

    /**
     * Listeners hear the requested state first, whatever the guards below then decide. For
     * example, from STOPPED a call with PLAYING notifies PLAYING, but mMavlinkState stays STOPPED,
     * because PLAYING accepts only SENT, PAUSED or NONE.
     */
    public void goToMavlinkState(@MavlinkState final int state) {

        notifyMavlinkStateChanged(state);
        switch (state) {
            case MAVLINK_STATE_NONE:
                mMavlinkState = state;
                break;
            case MAVLINK_STATE_WRITING:
                mMavlinkState = state;
                // Listeners must have written the file by the time this returns, since the
                // existence check follows at once.
                notifyCreateMavlinkFileToSend(localPlayMavlinkFilePath);
                // check if file exist
                File file = new File(localPlayMavlinkFilePath);
                // Success recurses into WRITTEN, so the blocking upload runs inside this same
                // call.
                if (file.exists()) {
                    goToMavlinkState(MAVLINK_STATE_WRITTEN);
                } else {
                    goToMavlinkState(MAVLINK_STATE_FAIL);
                }
                break;
            case MAVLINK_STATE_WRITTEN:
                // Accepted only straight after WRITING, so a stray WRITTEN cannot start a second
                // upload.
                if (mMavlinkState == MAVLINK_STATE_WRITING) {
                    mMavlinkState = state;
                    uploadMavlinkFile();
                }
                break;
            case MAVLINK_STATE_SENDING:
                break;
            case MAVLINK_STATE_SENT:
                // Playback starts only when an upload is in progress and a drone is known; a SENT
                // from any other state is ignored apart from the listener notification.
                if (mMavlinkState == MAVLINK_STATE_SENDING && mDroneModel != null) {
                    mMavlinkState = state;
                    mDroneModel.playMavlink(remoteMavlinkFilePath);
                }
                break;
            case MAVLINK_STATE_PLAYING:
                // NONE is accepted here and for PAUSED and STOPPED, so these states are still
                // tracked after a reset.
                if (mMavlinkState == MAVLINK_STATE_SENT || mMavlinkState == MAVLINK_STATE_PAUSED || mMavlinkState == MAVLINK_STATE_NONE) {
                    mMavlinkState = state;
                }
                break;
            case MAVLINK_STATE_PAUSED:
                if (mMavlinkState == MAVLINK_STATE_PLAYING || mMavlinkState == MAVLINK_STATE_NONE) {
                    mMavlinkState = state;
                }
                break;
            case MAVLINK_STATE_STOPPED:
                if (mMavlinkState == MAVLINK_STATE_PLAYING || mMavlinkState == MAVLINK_STATE_PAUSED || mMavlinkState == MAVLINK_STATE_SENT || mMavlinkState == MAVLINK_STATE_NONE) {
                    mMavlinkState = state;
                }
                break;
            // FAIL is taken from any state; the previous state is logged first.
            case MAVLINK_STATE_FAIL:
                Log.d(TAG, "Mavlink error. Last state: " + mMavlinkState);
                mMavlinkState = state;
                break;
        }
    }

    /**
     * Clears the listeners and the drone and resets the state without notifying anyone; the remote
     * controller model is kept.
     */
    public void dispose() {
        mMavlinkStateListeners.clear();
        mMavlinkState = MAVLINK_STATE_NONE;
        mDroneModel = null;
    }

    /**
     * Restricts state ints to the constants above at lint time; SOURCE retention keeps the
     * annotation out of compiled classes.
     */
    @IntDef({MAVLINK_STATE_NONE, MAVLINK_STATE_WRITING, MAVLINK_STATE_WRITTEN,
            MAVLINK_STATE_SENDING, MAVLINK_STATE_SENT, MAVLINK_STATE_PLAYING,
            MAVLINK_STATE_PAUSED, MAVLINK_STATE_STOPPED, MAVLINK_STATE_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MavlinkState {

    }
}
