/*
 * A retained fragment that drives one firmware update: it downloads firmware, uploads it to a
 * drone, remote controller or gamepad, waits through a timed reset and install, and then records
 * the update in user settings. Callbacks from the downloader and uploader tasks, the gamepad list,
 * Bluetooth bond broadcasts, ProcessingHandler timeouts and public calls all become an Event
 * passed to runStateMachine. runStateMachine switches on the current State and then on the event,
 * and it ignores any pair it does not list. Each state change is pushed to a StateListener, and
 * progress goes to a ProgressListener or a ProcessingListener. The arguments read in onCreate
 * choose whether the flow starts with a download or an upload.
 */
package com.renrinix.freeflight.update;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.update.task.AvailableUpdate;
import com.renrinix.freeflight.update.task.DeviceVersion;
import com.renrinix.freeflight.update.task.DownloaderTask;
import com.renrinix.freeflight.update.task.UploaderTask;
import com.renrinix.freeflight.user.UserProduct;
import com.renrinix.freeflight.user.UserSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Android rebuilds fragments through this public no-argument constructor, so every input comes
 * from the arguments Bundle and not from constructor parameters.
 */
public class UpdaterController extends Fragment {

    /**
     * The UPDATE_*_KEY constants name entries in the arguments Bundle, and onCreate reads them all
     * only when UPDATE_EVENT_KEY is present.
     */
    public static final String UPDATE_PRODUCT_ID_KEY = "UPDATE_PRODUCT_ID_KEY";
    public static final String UPDATE_PRODUCT_KEY = "UPDATE_PRODUCT_KEY";
    public static final String UPDATE_CURRENT_VERSION_KEY = "UPDATE_CURRENT_VERSION_KEY";
    public static final String UPDATE_TARGET_VERSION_KEY = "UPDATE_TARGET_VERSION_KEY";
    /**
     * Holds an Event name. Event.valueOf parses it, so any text that is not an exact constant name
     * throws IllegalArgumentException in onCreate.
     */
    public static final String UPDATE_EVENT_KEY = "UPDATE_EVENT_KEY";
    /**
     * Read only when the event is EVENT_START_UPLOAD. A missing entry means no trampoline update.
     */
    public static final String UPDATE_NEED_TRAMPOLINE_UPDATE_KEY = "UPDATE_NEED_TRAMPOLINE_UPDATE_KEY";

    /**
     * onCreate acts on only these two events, and these strings let callers put them into
     * UPDATE_EVENT_KEY.
     */
    public static final String EVENT_START_UPLOAD_STRING_VALUE = Event.EVENT_START_UPLOAD.toString();
    public static final String EVENT_DOWNLOADING_UPDATED_STRING_VALUE = Event.EVENT_DOWNLOADING_UPDATED.toString();

    /**
     * runStateMachine has no branch for STATE_UNKNOWN, STATE_NO_DRONE, STATE_START_DOWNLOADING,
     * STATE_DOWNLOAD_SUCCESS, STATE_INSTALL_DONE or STATE_CLOSED, so every event in those states
     * is dropped.
     */
    public enum State {
        STATE_UNKNOWN,
        STATE_NO_DRONE,
        STATE_NO_INTERNET,
        /**
         * This state is only set for a moment between two notifications, so listeners see each new
         * firmware start while the controller stays in STATE_DOWNLOADING.
         */
        STATE_START_DOWNLOADING,
        STATE_DOWNLOADING,
        STATE_DOWNLOAD_FAILED,
        STATE_DOWNLOAD_SUCCESS,
        STATE_PREPARING_UPLOAD,
        STATE_UPLOADING,
        STATE_WAITING_PAIRING,
        STATE_UPLOAD_FAILED,
        STATE_ASKING_REBOOT,
        STATE_PRODUCT_RESET,
        STATE_INSTALLING,
        STATE_INSTALL_DONE,
        STATE_CLOSED
    }

    /**
     * No branch of runStateMachine handles EVENT_GAMEPAD_LIST_UPDATED, EVENT_INTERNET_NEEDED or
     * EVENT_UPLOADING_PROGRESS, so passing them has no effect beyond the log line.
     */
    public enum Event {
        EVENT_GAMEPAD_LIST_UPDATED,
        EVENT_PAIRING,
        EVENT_PAIRED,
        EVENT_INTERNET_NEEDED,
        EVENT_DOWNLOADING_UPDATED,
        EVENT_DOWNLOADING_SUCCEEDED,
        EVENT_DOWNLOADING_FAILED,
        EVENT_RETRY_DOWNLOAD,
        EVENT_START_UPLOAD,
        EVENT_UPLOADING_PROGRESS,
        EVENT_UPLOADING_SUCCEEDED,
        EVENT_UPLOADING_FAILED,
        EVENT_RETRY_UPLOAD,
        EVENT_REBOOT_DRONE,
        EVENT_INSTALL_DONE,
        EVENT_CANCEL
    }

    /**
     * Despite the annotation, this is null until onCreate sets the application context.
     */
    @NonNull
    private Context mContext;
    @NonNull
    private State mState = State.STATE_UNKNOWN;

    @NonNull
    private final GamePadManager mGamePadManager;
    /**
     * Null when the model store had no drone model when the controller was built, which also sets
     * STATE_NO_DRONE.
     */
    @Nullable
    private final DroneModelWrapper mModel;
    @Nullable
    private final Model mRemoteCtrlModel;
    @Nullable
    private DownloaderTask mDownloaderTask;
    @Nullable
    private UploaderTask mUploaderTask;
    /**
     * The update chosen by startUpload. The upload, reset and install steps do nothing while it is
     * null.
     */
    @Nullable
    private AvailableUpdate mUploadingUpdate;

    /**
     * A copy of the manager's known gamepads, replaced on each list change, that
     * isDeviceReadyForUpload searches for a connected pad.
     */
    @NonNull
    private final List<GamePad> mKnownGamePadList = new ArrayList<>();

    /**
     * Guards the receiver so it is registered at most once and unregistered only when registered,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private boolean mRegistered;

    @Nullable
    private ProgressListener mProgressListener;

    @Nullable
    private StateListener mStateListener;

    @Nullable
    private ProcessingListener mProcessingListener;

    @Nullable
    private String mCurrentVersion;
    @Nullable
    private String mTargetVersion;
    @Nullable
    private String mProductId;
    /**
     * The last product and version reported by the downloader. A change in either marks the start
     * of a new firmware download.
     */
    @Nullable
    private String mDownloadingProductVersion;
    @Nullable
    private ARDISCOVERY_PRODUCT_ENUM mDownloadingProduct;
    @Nullable
    private ARDISCOVERY_PRODUCT_ENUM mTargetProduct;

    /**
     * Download and upload both use this value, and each task start resets it to 0.
     */
    private float mCurrentProgress;

    @NonNull
    private final ProcessingHandler mProcessingHandler = new ProcessingHandler(this);

    @NonNull
    private final List<AvailableUpdate> mAvailableUpdateList = new ArrayList<>();

    /**
     * A per-second countdown that reports progress to the ProcessingListener and fires an end
     * event when it reaches zero. It is bound to the looper of the thread that constructs the
     * controller, and the weak reference keeps it from holding the fragment alive.
     */
    private static class ProcessingHandler extends Handler {

        private static final int DRONE_RESET_DELAY_DEFAULT_IN_SECOND = 5;
        /**
         * doResetProduct uses a 5-tick countdown and doInstall a 30-tick one. Because the first
         * tick runs without delay, the end event fires 4 and 29 seconds after start.
         */
        private static final int INSTALL_DELAY_DEFAULT_IN_SECOND = 30;

        private int mSecondCountDown;
        private int mStartingCountDown;
        private boolean mProductReset;
        private Event mEndEvent;
        private final WeakReference<UpdaterController> mControllerRef;

        private ProcessingHandler(@NonNull UpdaterController controller) {
            mControllerRef = new WeakReference<>(controller);
        }

        /**
         * Each message is one tick. For start(5), the ticks leave 4, 3, 2, 1 and 0 seconds,
         * reporting 20, 40, 60, 80 and 100, and the tick that reaches 0 sends mEndEvent instead of
         * scheduling another tick.
         */
        @Override
        public void handleMessage(Message msg) {
            mSecondCountDown--;
            UpdaterController controller = mControllerRef.get();
            if (controller != null) {
                controller.notifyProcessingListenerChange(mProductReset);
            }
            if (mSecondCountDown > 0) {
                sendEmptyMessageDelayed(0, 1000L);
            } else {
                // If the fragment has been collected, the end event is dropped.
                if (controller != null) {
                    controller.runStateMachine(mEndEvent);
                }
            }


        }

        /**
         * Restarting clears any pending tick first, so only one countdown runs at a time and a new
         * one replaces the old.
         */
        public void start(int startingCountDown, boolean productReset, @NonNull Event endEvent) {
            removeCallbacksAndMessages(null);
            mStartingCountDown = startingCountDown;
            mProductReset = productReset;
            mEndEvent = endEvent;
            mSecondCountDown = mStartingCountDown;
            sendEmptyMessage(0);
        }

        /**
         * Returns a percentage from 0 to 100 using integer division. For a 30-second countdown
         * with 29 seconds left, 2900 / 30 is 96, so the progress is 4.
         */
        public float getProgress() {
            if (mStartingCountDown == 0) {
                // To avoid division by zero
                return 100F;
            }
            return (100 - mSecondCountDown * 100 / mStartingCountDown);
        }
    }

    /**
     * Watches Bluetooth bond changes while an upload runs, so that a pairing request raised during
     * the upload can pause and resume the state machine.
     */
    private final BroadcastReceiver mBluetoothPairStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra defaults to BOND_NONE, so an incomplete intent looks like no bond.
            final int bondState = intent.getIntExtra(
                    BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);

            int previousState = intent.getIntExtra(
                    BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                    BluetoothDevice.BOND_NONE);

            Log.d("FF4.Updater", "Bluetooth pair state changed : " + previousState + " --> " + bondState);
            // A bond starting from nothing moves STATE_UPLOADING to STATE_WAITING_PAIRING.
            if (previousState == BluetoothDevice.BOND_NONE && bondState == BluetoothDevice.BOND_BONDING) {
                runStateMachine(Event.EVENT_PAIRING);
            } else if (previousState == BluetoothDevice.BOND_BONDING && (bondState == BluetoothDevice.BOND_NONE || bondState == BluetoothDevice.BOND_BONDED)) {
                runStateMachine(Event.EVENT_PAIRED);
                // After one pairing round the receiver is dropped, and the next doUploadTask
                // registers it again.
                unregisterBroadCast();
            }

        }
    };
    private final GamePadManager.GamePadListListener mGamePadListListener = new GamePadManager.GamePadListListener() {
        @Override
        public void onGamePadListChange(@NonNull final List<GamePad> knownGamePads, @NonNull final List<GamePad> newValues) {
            // Copies the list so that isDeviceReadyForUpload reads a snapshot and not the
            // manager's own list.
            mKnownGamePadList.clear();
            mKnownGamePadList.addAll(knownGamePads);
            runStateMachine(Event.EVENT_GAMEPAD_LIST_UPDATED);
        }
    };

    private final DownloaderTask.Listener mDownloaderListener = new DownloaderTask.Listener() {
        @Override
        public void onInternetNeeded() {
            runStateMachine(Event.EVENT_INTERNET_NEEDED);
        }

        @Override
        public void onProgressChange(@Nullable ARDISCOVERY_PRODUCT_ENUM downloadingProduct,
                                     @Nullable String downloadingProductVersion, float progress) {
            // A non-null version that differs from the stored one, or any change of product, means
            // a new firmware has started. A null version with the same product does not count.
            boolean downloadingUpdated = (downloadingProductVersion != null && !downloadingProductVersion.equals(mDownloadingProductVersion)) ||
                    downloadingProduct != mDownloadingProduct;

            // Listeners also hear about a new firmware even when the percentage is unchanged.
            boolean progressUpdated = downloadingUpdated || progress != mCurrentProgress;

            // The fields are stored before runStateMachine runs, so listeners called during the
            // notification read the new product, version and progress.
            mDownloadingProductVersion = downloadingProductVersion;
            mDownloadingProduct = downloadingProduct;
            mCurrentProgress = progress;
            if (downloadingUpdated) {
                // Each firmware whose download starts is listed, onFinish marks it downloaded. Downloads
                // go to the plain firmware folder, so none is a trampoline update.
                mAvailableUpdateList.add(new AvailableUpdate(downloadingProductVersion, downloadingProduct, false, false));
                runStateMachine(Event.EVENT_DOWNLOADING_UPDATED);
            }
            if (progressUpdated)
                notifyProgressChange();
        }

        @Override
        public void onFinish(final boolean success, @Nullable ARDISCOVERY_PRODUCT_ENUM[] downloadedProducts) {
            // A failed download marks nothing, although the list keeps the entries added as each
            // download began.
            if (success && downloadedProducts != null) {
                for (ARDISCOVERY_PRODUCT_ENUM product : downloadedProducts) {
                    // Only the first list entry with a matching product is marked, so a product
                    // listed twice keeps its later entries unmarked.
                    for (AvailableUpdate update : mAvailableUpdateList) {
                        if (update.product == product) {
                            update.downloaded = true;
                            break;
                        }
                    }
                }
            }

            runStateMachine(success ? Event.EVENT_DOWNLOADING_SUCCEEDED : Event.EVENT_DOWNLOADING_FAILED);

            // Clearing the task lets doDownloadTask create a new one on retry, because it starts a
            // download only when no task is held.
            mDownloaderTask = null;
        }
    };

    private final UploaderTask.Listener mUploaderListener = new UploaderTask.Listener() {
        @Override
        public void onProgressChange(float progress) {
            boolean isUpdated = mCurrentProgress != progress;
            // The event goes through before mCurrentProgress changes, and the listener is called
            // only when the value differs.
            runStateMachine(Event.EVENT_UPLOADING_PROGRESS);
            if (isUpdated) {
                mCurrentProgress = progress;
                notifyProgressChange();
            }
        }

        @Override
        public void onFinish(final boolean success) {
            // A success moves the controller only from STATE_UPLOADING to STATE_PRODUCT_RESET. A
            // failure is acted on in STATE_PREPARING_UPLOAD and STATE_UPLOADING.
            runStateMachine(success ? Event.EVENT_UPLOADING_SUCCEEDED : Event.EVENT_UPLOADING_FAILED);
            // Clearing the task lets a retry from STATE_UPLOAD_FAILED build a new uploader in
            // doUploadTask.
            mUploaderTask = null;
        }

    };

    public UpdaterController() {
        super();
        final CoreManager coreManager = CoreManager.getInstance();
        mGamePadManager = coreManager.getGamePadManager();

        mRemoteCtrlModel = coreManager.getModelStore().getRemoteCtrlModel();

        Model model = coreManager.getModelStore().getModel();
        // Without a drone model the controller starts in STATE_NO_DRONE, and every drone-specific
        // call checks mModel for null.
        if (model == null) {
            mModel = null;
            mState = State.STATE_NO_DRONE;
        } else {
            mModel = new DroneModelWrapper(model);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps running tasks, state and lists across configuration changes
        // of the hosting activity.
        setRetainInstance(true);

        // The application context outlives the activity, and the tasks and the receiver
        // registration keep using it after the activity is recreated.
        mContext = getContext().getApplicationContext();

        mGamePadManager.addGamePadListListener(mGamePadListListener);

        Bundle args = getArguments();
        if (args != null && args.containsKey(UPDATE_EVENT_KEY)) {
            // A listener is usually not set yet during onCreate, so these first notifications may
            // be missed. setStateListener makes up for that by replaying the current state.
            Event updateEvent = Event.valueOf(args.getString(UPDATE_EVENT_KEY));
            mProductId = args.getString(UPDATE_PRODUCT_ID_KEY);
            // When UPDATE_PRODUCT_KEY is missing, getInt returns 0, and that value is passed to
            // getFromValue.
            mTargetProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(args.getInt(UPDATE_PRODUCT_KEY));
            mCurrentVersion = args.getString(UPDATE_CURRENT_VERSION_KEY);
            mTargetVersion = args.getString(UPDATE_TARGET_VERSION_KEY);

            switch (updateEvent) {
                case EVENT_DOWNLOADING_UPDATED:
                    startDownload();
                    break;
                case EVENT_START_UPLOAD:
                    // This state must be set before startUpload, because EVENT_START_UPLOAD and
                    // EVENT_UPLOADING_FAILED are acted on only from STATE_PREPARING_UPLOAD.
                    mState = State.STATE_PREPARING_UPLOAD;
                    // The update is built as already downloaded, since this path begins at the
                    // upload step.
                    startUpload(new AvailableUpdate(mTargetVersion, mTargetProduct, true, args.getBoolean(UPDATE_NEED_TRAMPOLINE_UPDATE_KEY, false)));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the state listener, cancels any running task and releases the receiver so nothing
        // refers back to the destroyed fragment.
        mStateListener = null;
        mGamePadManager.removeGamePadListListener(mGamePadListListener);
        if (mDownloaderTask != null) {
            mDownloaderTask.cancelTask();
        }
        if (mUploaderTask != null) {
            mUploaderTask.cancelTask();
        }
        unregisterBroadCast();
        super.onDestroy();
    }

    @NonNull
    public String getProductName() {
        // Returns an empty string when there is no drone model.
        return (mModel != null) ? ARDiscoveryService.getProductName(mModel.getProduct()) : "";
    }

    @NonNull
    public List<AvailableUpdate> getAvailableUpdateList() {
        // Returns the controller's own list, which later download callbacks keep adding to and
        // marking, and which doDownloadTask clears.
        return mAvailableUpdateList;
    }

    public void cancel() {
        // STATE_CLOSED has no branch in runStateMachine, so callbacks that arrive after cancelling
        // are ignored. No state notification is sent.
        mState = State.STATE_CLOSED;
        if (mDownloaderTask != null) {
            mDownloaderTask.cancelTask();
            mDownloaderTask = null;
        }
        if (mUploaderTask != null) {
            mUploaderTask.cancelTask();
            mUploaderTask = null;
        }
    }

    /**
     * The update is stored before the readiness check, because isDeviceReadyForUpload reads
     * mUploadingUpdate.
     */
    public void startUpload(@NonNull final AvailableUpdate update) {
        Log.d("FF4.Updater", "Start upload task for " + update.product);
        mUploadingUpdate = update;
        if (isDeviceReadyForUpload()) {
            runStateMachine(Event.EVENT_START_UPLOAD);
        } else {
            runStateMachine(Event.EVENT_UPLOADING_FAILED);
        }
    }

    public void retryDownload() {
        runStateMachine(Event.EVENT_RETRY_DOWNLOAD);
    }

    public void retryUpload() {
        runStateMachine(Event.EVENT_RETRY_UPLOAD);
    }

    /**
     * Returns false when no update is chosen. It returns true when the connected drone is the
     * target product, or when the first connected gamepad lists the target among its products.
     */
    public boolean isDeviceReadyForUpload() {
        if (mUploadingUpdate != null) {
            ARDISCOVERY_PRODUCT_ENUM product = mUploadingUpdate.product;
            // The drone must both match the product and report a connected state. Otherwise the
            // check falls back to gamepads.
            if (!(mModel != null && mModel.getProduct() == product && mModel.getConnectionState().isDroneConnected())) {
                List<ARDISCOVERY_PRODUCT_ENUM> products = new ArrayList<>();
                GamePad gamePad = null;
                // Only the first connected pad in the list is checked.
                for (GamePad g : mKnownGamePadList) {
                    if (g.isConnected()) {
                        gamePad = g;
                        break;
                    }
                }
                if (gamePad != null) {
                    GamePadUpdaterHelper.addGamePadToConnectedProductList(products, gamePad);
                }
                for (ARDISCOVERY_PRODUCT_ENUM product1 : products) {
                    if (product1 == product)
                        return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * All transitions pass through here. The method first switches on mState and then on the
     * event, and any pair not listed changes nothing.
     */
    private void runStateMachine(@NonNull Event event) {
        Log.d("FF4.Updater", "runStateMachine " + mState + " " + event);
        switch (mState) {
            case STATE_DOWNLOAD_FAILED:
                switch (event) {
                    case EVENT_RETRY_DOWNLOAD:
                        startDownload();
                        break;
                }
                break;
            case STATE_DOWNLOADING:
                switch (event) {
                    // The double notification lets a listener react to each new firmware even
                    // though the controller stays in STATE_DOWNLOADING.
                    case EVENT_DOWNLOADING_UPDATED:
                        mState = State.STATE_START_DOWNLOADING;
                        notifyStateChange();
                        mState = State.STATE_DOWNLOADING;
                        notifyStateChange();
                        break;
                    case EVENT_DOWNLOADING_SUCCEEDED:
                        mState = State.STATE_DOWNLOAD_SUCCESS;
                        notifyStateChange();
                        break;
                    case EVENT_DOWNLOADING_FAILED:
                        mState = State.STATE_DOWNLOAD_FAILED;
                        notifyStateChange();
                        break;
                }
                break;
            case STATE_PREPARING_UPLOAD:
                switch (event) {
                    case EVENT_START_UPLOAD:
                        mState = State.STATE_UPLOADING;
                        notifyStateChange();
                        doUploadTask();
                        break;
                    case EVENT_UPLOADING_FAILED:
                        mState = State.STATE_UPLOAD_FAILED;
                        notifyStateChange();
                        break;
                }
                break;
            case STATE_UPLOADING:
                switch (event) {
                    case EVENT_UPLOADING_FAILED:
                        mState = State.STATE_UPLOAD_FAILED;
                        notifyStateChange();
                        break;
                    case EVENT_PAIRING:
                        mState = State.STATE_WAITING_PAIRING;
                        notifyStateChange();
                        break;
                    case EVENT_UPLOADING_SUCCEEDED:
                        // The state is set before doResetProduct. The first countdown tick is
                        // posted and not run, so listeners learn of STATE_PRODUCT_RESET before any
                        // reset progress arrives.
                        mState = State.STATE_PRODUCT_RESET;
                        doResetProduct();
                        notifyStateChange();
                        break;
                }
                break;
            case STATE_WAITING_PAIRING:
                switch (event) {
                    case EVENT_PAIRED:
                        mState = State.STATE_UPLOADING;
                        notifyStateChange();
                        break;
                }
                break;
            case STATE_UPLOAD_FAILED:
                switch (event) {
                    case EVENT_RETRY_UPLOAD:
                        mState = State.STATE_UPLOADING;
                        notifyStateChange();
                        doUploadTask();
                        break;
                }
                break;
            case STATE_ASKING_REBOOT:
                switch (event) {
                    case EVENT_REBOOT_DRONE:
                        mState = State.STATE_INSTALLING;
                        notifyStateChange();
                        doInstall();
                        break;
                }
                break;
            case STATE_PRODUCT_RESET:
                switch (event) {
                    case EVENT_REBOOT_DRONE:
                        mState = State.STATE_INSTALLING;
                        notifyStateChange();
                        doInstall();
                        break;
                }
                break;
            case STATE_INSTALLING:
                switch (event) {
                    // Settings are written before STATE_INSTALL_DONE is announced, so a listener
                    // reacting to that state sees the stored update state.
                    case EVENT_INSTALL_DONE:
                        doInstallDone();
                        mState = State.STATE_INSTALL_DONE;
                        notifyStateChange();
                        break;
                }
                break;
        }
    }

    private void notifyStateChange() {
        if (mStateListener != null) {
            mStateListener.onStateChange(mState, (mModel != null) ? mModel.getModel() : null);
        }
    }

    private void notifyProgressChange() {
        if (mProgressListener != null) {
            mProgressListener.onProgressChange(mCurrentProgress);
        }
    }

    /**
     * The flag stored by the countdown picks the callback. Reset ticks go to
     * onDroneResetProgressChange and install ticks to onInstallProgressChange.
     */
    private void notifyProcessingListenerChange(boolean productReset) {
        if (mProcessingListener != null) {
            float progress = mProcessingHandler.getProgress();
            if (productReset) {
                mProcessingListener.onDroneResetProgressChange(progress);
            } else {
                mProcessingListener.onInstallProgressChange(progress);
            }
        }
    }

    /**
     * A listener set late is told the current state at once, so it does not wait for the next
     * transition.
     */
    public void setStateListener(@Nullable StateListener stateListener) {
        mStateListener = stateListener;
        if (mStateListener != null) {
            mStateListener.onStateChange(mState, (mModel != null) ? mModel.getModel() : null);
        }
    }

    public void setProgressListener(@Nullable ProgressListener progressListener) {
        mProgressListener = progressListener;
        if (mProgressListener != null) {
            mProgressListener.onProgressChange(mCurrentProgress);
        }
    }

    /**
     * The current value is replayed only during STATE_PRODUCT_RESET. During an install countdown
     * the listener gets its first value on the next tick.
     */
    public void setProcessingListener(@Nullable ProcessingListener processingListener) {
        mProcessingListener = processingListener;
        if (mProcessingListener != null && mState == State.STATE_PRODUCT_RESET) {
            mProcessingListener.onDroneResetProgressChange(mProcessingHandler.getProgress());
        }
    }

    /**
     * Sets STATE_DOWNLOADING and then sends EVENT_DOWNLOADING_UPDATED, so listeners get
     * STATE_START_DOWNLOADING and then STATE_DOWNLOADING before the task starts. The same path
     * serves the first download and a retry from STATE_DOWNLOAD_FAILED.
     */
    private void startDownload() {
        mState = State.STATE_DOWNLOADING;
        runStateMachine(Event.EVENT_DOWNLOADING_UPDATED);
        doDownloadTask();
    }

    private void doDownloadTask() {
        Log.d("FF4.Updater", "doDownloadTask: " + mTargetProduct + " " + mCurrentVersion + " " + mTargetVersion + " " + mDownloaderTask);
        // Without a target product or version, or while a task is still held, no download starts,
        // and the state stays STATE_DOWNLOADING.
        if (mTargetProduct != null && mTargetVersion != null && mDownloaderTask == null) {

            // Clearing the list makes a retry rebuild it from the new task's progress callbacks.
            mAvailableUpdateList.clear();

            mCurrentProgress = 0f;

            mDownloaderTask = new DownloaderTask(mContext, new DeviceVersion(mCurrentVersion, mTargetProduct), mDownloaderListener);
            mDownloaderTask.execute();
        }
    }

    private void doUploadTask() {
        mCurrentProgress = 0f;
        // The progress resets even when no task is created. A new task is built only when none is
        // held and an update is chosen.
        if (mUploaderTask == null && mUploadingUpdate != null) {
            // The receiver is registered before the task runs, so a bond request raised by the
            // upload is caught.
            registerBroadCast();
            mUploaderTask = UploadTaskFactory.create(mContext, (mModel != null) ? mModel.getModel() : null,
                    mRemoteCtrlModel, mGamePadManager.getSelectedGamePad(),
                    mUploadingUpdate,
                    mUploaderListener);
            // If the factory returns null, nothing runs and the state stays STATE_UPLOADING.
            if (mUploaderTask != null) {
                mUploaderTask.execute();
            }
        }
    }

    private void doResetProduct() {
        if (mUploadingUpdate != null) {
            // A reset countdown that ends with EVENT_REBOOT_DRONE, which moves STATE_PRODUCT_RESET
            // to STATE_INSTALLING.
            mProcessingHandler.start(ProcessingHandler.DRONE_RESET_DELAY_DEFAULT_IN_SECOND, true, Event.EVENT_REBOOT_DRONE);
        }
    }

    private void doInstall() {
        if (mUploadingUpdate != null) {
            // A reboot is sent only when there is a drone model. The install countdown runs either
            // way and ends with EVENT_INSTALL_DONE.
            DroneModelWrapper model = mModel;
            if (model != null) {
                model.reboot();
            }
            mProcessingHandler.start(ProcessingHandler.INSTALL_DELAY_DEFAULT_IN_SECOND, false, Event.EVENT_INSTALL_DONE);
        }
    }

    private void doInstallDone() {

        UserSettings userSettings = CoreManager.getInstance().getUserSettings();

        // Remote controllers and gamepads store their state apart from drones. UPDATE_IN_PROGRESS is
        // written for the product id received in the arguments.
        ARDISCOVERY_PRODUCT_FAMILY_ENUM family = ARDiscoveryService.getProductFamily(mTargetProduct);
        // The family comes from mTargetProduct. Remote controllers and gamepads use the remote
        // settings, and every other family uses the drone settings.
        if (family.equals(ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER) ||
                family.equals(ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_GAMEPAD)) {
            userSettings.setRemoteCtrlUpdateState(mProductId, UserProduct.UPDATE_IN_PROGRESS);
        } else {
            userSettings.setDroneUpdateState(mProductId, UserProduct.UPDATE_IN_PROGRESS);
        }
    }

    private void registerBroadCast() {
        // The flag is set before registering, so repeated doUploadTask calls cannot register the
        // receiver twice.
        if (!mRegistered) {
            mRegistered = true;
            mContext.registerReceiver(mBluetoothPairStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }

    }

    private void unregisterBroadCast() {
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mBluetoothPairStateReceiver);
        }
    }

    /**
     * Receives mCurrentProgress, which holds download or upload progress depending on the current
     * step.
     */
    public interface ProgressListener {
        void onProgressChange(float progress);
    }

    /**
     * Receives the raw drone model, or null when the controller was built without one.
     */
    public interface StateListener {
        void onStateChange(@NonNull State state, @Nullable Model model);
    }

    /**
     * Receives countdown percentages from 0 to 100 computed by ProcessingHandler.getProgress.
     */
    public interface ProcessingListener {
        void onDroneResetProgressChange(float progress);
        void onInstallProgressChange(float progress);
    }

}
