/*
 * Tracks the user's known drones and remote controllers and gives each one an update state. The
 * state is built from internet availability, a server update check, the product's firmware
 * version, any downloaded PLF package and whether that exact product is connected now. resume()
 * reloads the list and registers listeners for internet status and the model store, and pause()
 * removes them. An internet change, the end of a server check or a change in drone or remote
 * connection each leads back to checkUpdateStatus. That method saves the products it evaluates and
 * notifies the list listener.
 */
package com.renrinix.freeflight.update.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.arupdater.ARUpdaterUploadPlfVersionInfo;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.network.InternetStatusManager;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.update.UpdateFolderProvider;
import com.renrinix.freeflight.update.UpdateSyncable;
import com.renrinix.freeflight.update.task.DeviceVersion;
import com.renrinix.freeflight.update.task.PlfChecker;
import com.renrinix.freeflight.user.UserProduct;
import com.renrinix.freeflight.user.UserSettings;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.Version;

import java.util.LinkedList;
import java.util.List;

public class UpdateListController {

    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms (two days). It is computed in int arithmetic but
     * stays below Integer.MAX_VALUE, so it does not overflow.
     */
    private static final long UPDATE_CHECK_MIN_INTERVAL_DURATION_MS = 1000 * 60 * 60 * 24 * 2;

    @NonNull
    private final Context mContext;
    @NonNull
    private final UserSettings mUserSettings;
    @NonNull
    private final ModelStore mModelStore;
    @NonNull
    private final List<UserProduct> mUserProducts;
    @NonNull
    private final Handler mUiHandler;

    @NonNull
    private final String mUpdateFolder;
    @NonNull
    private final String mTrampolineFolder;

    @NonNull
    private final InternetStatusManager.Listener mInternetStatusListener = new InternetStatusManager.Listener() {
        @Override
        public void onInternetStatusChanged(boolean isInternetAvailable) {
            processInternetConnectionChange(isInternetAvailable);
        }
    };

    @NonNull
    private final ModelStore.Listener mModelStoreListener = new ModelStore.Listener() {
        @Override
        public void onModelChange(@Nullable Model model) {
            mDroneConnected = false;
            if (mDroneModel != null) {
                mDroneModel.removeListener(mDroneModelListener);
            }
            mDroneModel = (DroneModel) model;
            if (mDroneModel != null) {
                mDroneModel.addListener(mDroneModelListener);
            }
        }
    };

    @NonNull
    private final ModelStore.RemoteCtrlListener mRemoteCtrlModelStoreListener = new ModelStore.RemoteCtrlListener() {
        @Override
        public void onRemoteCtrlModelChange(@Nullable Model model) {
            mRemoteCtrlConnected = false;
            if (mRemoteCtrlModel != null) {
                mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
            }
            mRemoteCtrlModel = (SkyControllerModel) model;
            if (mRemoteCtrlModel != null) {
                mRemoteCtrlModel.addListener(mRemoteCtrlModelListener);
            }
        }
    };

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateDroneConnectionState();
        }
    };

    @NonNull
    private final Model.Listener mRemoteCtrlModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateRemoteCtrlConnectionState();
        }
    };

    /**
     * Set from the latest internet status. While it is false, products with a pending update get
     * UPDATE_NEED_INTERNET or an offline fallback instead of UPDATE_NEED_DOWNLOAD.
     */
    private boolean mHasInternet;
    /**
     * True from resume() until the first internet status is handled. While set, every product is
     * marked UPDATE_UNKNOWN.
     */
    private boolean mCheckingInternetConnection;
    /**
     * True while CheckServerUpdateTask runs. Products then show UPDATE_CHECKING_SERVER, which
     * takes effect once mCheckingInternetConnection has been cleared.
     */
    private boolean mCheckingServerUpdate;

    private boolean mDroneConnected;
    private boolean mRemoteCtrlConnected;

    /**
     * Products found outdated by either the embedded or the server version in the last pass. It
     * stays 0 while either checking flag is set, because the loop continues before counting.
     */
    private int mNbProductsToUpdate;

    @Nullable
    private DroneModel mDroneModel;
    @Nullable
    private SkyControllerModel mRemoteCtrlModel;

    @Nullable
    private Listener mOnListUpdatedListener;

    /**
     * Runs UpdateSyncable.checkUpdates off the main thread. onPostExecute runs on the main thread
     * and recomputes states whether or not the check succeeded.
     */
    private class CheckServerUpdateTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            UpdateSyncable updateSyncable = new UpdateSyncable();
            return updateSyncable.checkUpdates(mContext, true);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mCheckingServerUpdate = false;
            checkUpdateStatus();
        }
    }

    public UpdateListController(@NonNull Context context,
                                @NonNull UserSettings userSettings,
                                @NonNull ModelStore modelStore) {
        mContext = context;
        mUserSettings = userSettings;
        mModelStore = modelStore;
        mUserProducts = new LinkedList<>();
        // Bound to the main looper, so runnables posted from any thread run where
        // checkUpdateStatus expects to be.
        mUiHandler = new Handler(Looper.getMainLooper());

        mUpdateFolder = UpdateFolderProvider.getSdkFolderPath(mContext);
        mTrampolineFolder = UpdateFolderProvider.getSdkTrampolineFolderPath(mContext);
    }

    /**
     * The checking flag is raised before the first pass, so every product starts as UPDATE_UNKNOWN
     * until an internet status arrives through the listener registered below.
     */
    public void resume() {
        mCheckingInternetConnection = true;
        populateUserProducts();
        checkUpdateStatus();
        CoreManager.getInstance().getInternetStatusManager().registerListener(mInternetStatusListener);
        mModelStore.addListener(mModelStoreListener);
        mModelStore.addRemoteCtrlListener(mRemoteCtrlModelStoreListener);
    }

    /**
     * Besides the store listeners, detaches from the current drone and remote models. The model
     * references themselves are kept.
     */
    public void pause() {
        CoreManager.getInstance().getInternetStatusManager().unregisterListener(mInternetStatusListener);
        mModelStore.removeListener(mModelStoreListener);
        mModelStore.removeRemoteCtrlListener(mRemoteCtrlModelStoreListener);
        if (mDroneModel != null) {
            mDroneModel.removeListener(mDroneModelListener);
        }
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
        }
    }

    @NonNull
    public List<UserProduct> getUserProducts() {
        // Returns the live list. resume() clears and refills it, and each pass updates the product
        // states in place.
        return mUserProducts;
    }

    private void populateUserProducts() {
        // Known drones are added first, then known remote controllers. Both come from the
        // CoreManager settings instance.
        mUserProducts.clear();
        final UserSettings userSettings = CoreManager.getInstance().getUserSettings();
        mUserProducts.addAll(userSettings.getKnownDrones());
        mUserProducts.addAll(userSettings.getKnownRemoteCtrls());
    }

    @UiThread
    private void checkUpdateStatus() {
        // The count restarts on every pass and is only incremented for products that reach the
        // version comparison.
        mNbProductsToUpdate = 0;
        for (UserProduct product : mUserProducts) {
            // Check internet connection status
            if (mCheckingInternetConnection) {
                product.setUpdateState(UserProduct.UPDATE_UNKNOWN);
                continue;
            }

            // Check server status
            if (mCheckingServerUpdate) {
                product.setUpdateState(UserProduct.UPDATE_CHECKING_SERVER);
                continue;
            }

            final ARDISCOVERY_PRODUCT_ENUM type = product.getProduct();
            String productVersionString = product.getSoftwareVersion();
            // A missing version becomes "0.0.0", so the checkers and DeviceVersion always receive
            // a version string.
            if (TextUtils.isEmpty(productVersionString)) {
                productVersionString = "0.0.0";
            }

            final boolean isOutDatedFromEmbedded = FirmwareVersionChecker.shouldUpdateProductFromEmbeddedVersion(mContext, type, productVersionString);
            final boolean isOutDatedFromServer = FirmwareVersionChecker.shouldUpdateProductFromServerVersion(mContext, type, productVersionString);
            if (isOutDatedFromEmbedded || isOutDatedFromServer) {
                mNbProductsToUpdate++;

                product.setUpdateMandatory(FirmwareVersionChecker.isProductUpdateMandatory(mContext, type, productVersionString));

                // SkyController products skip all PLF and trampoline logic and are always marked
                // UPDATE_AVAILABLE_ONLINE.
                if (product.getProduct().equals(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER)) {
                    product.setUpdateState(UserProduct.UPDATE_AVAILABLE_ONLINE);
                } else {
                    final DeviceVersion productVersion = new DeviceVersion(productVersionString, type);

                    // With no known server version, "0.0.0" is used. The comparisons below then
                    // treat the server version as "0.0.0".
                    String serverStringVersion = FirmwareVersionChecker.getServerFirmwareVersion(mContext, type);
                    if (serverStringVersion == null) {
                        serverStringVersion = "0.0.0";
                    }

                    final Version serverVersion = new Version(serverStringVersion);
                    final Version trampolineVersion = FirmwareVersionChecker.getTrampolineVersion(productVersion);

                    // Products older than the trampoline version must go through it first. For
                    // example, product 1.0 with trampoline 2.0 gives true, so the target becomes
                    // 2.0 and the package is looked up in the trampoline folder instead of the
                    // server version in the update folder.
                    boolean isTrampolineVersionH = trampolineVersion != null && productVersion.version.compareTo(trampolineVersion) < 0;
                    final Version version = isTrampolineVersionH ? trampolineVersion : serverVersion;

                    final String updateDirectory = (isTrampolineVersionH) ? mTrampolineFolder : mUpdateFolder;
                    final ARUpdaterUploadPlfVersionInfo deviceVersion = PlfChecker.compareDownloadedPlfToVersion(productVersion.product,
                            updateDirectory, version.getStringVersion());

                    // The downloaded package counts as ready when its local version is at least
                    // the server version. For example, server 3.0 with local 3.0 gives compareTo
                    // 0, so it is true. Without a package it is false.
                    final boolean isPlfUpToDate = (deviceVersion != null && serverVersion.compareTo(deviceVersion.getLocalVersion()) <= 0);

                    final boolean isCurrentVersionIsTrampolineH = trampolineVersion != null && productVersion.version.compareTo(trampolineVersion) == 0;

                    // A product already in UPDATE_IN_PROGRESS keeps it unless its current version equals the
                    // trampoline version exactly. Only then may a ready package override that
                    // state.
                    if ((isPlfUpToDate || isTrampolineVersionH) && (isCurrentVersionIsTrampolineH || product.getUpdateState() != UserProduct.UPDATE_IN_PROGRESS)) {
                        // Installing needs this very product to be connected: its uid must equal
                        // the serial of the connected drone or remote. Otherwise the user is asked
                        // to connect it.
                        if (((mDroneConnected && mDroneModel != null && TextUtils.equals(product.getUid(), mDroneModel.getProductSerial())) ||
                                (mRemoteCtrlConnected && mRemoteCtrlModel != null && TextUtils.equals(product.getUid(), mRemoteCtrlModel.getSerial())))) {
                            product.setUpdateState(UserProduct.UPDATE_NEED_INSTALL);
                            product.setNeedTrampolineUpdate(isTrampolineVersionH);
                        } else {
                            product.setUpdateState(UserProduct.UPDATE_CONNECT_PRODUCT);
                        }

                        // Set the version number of the downloaded plf
                        if (deviceVersion != null) {
                            product.setUpdateVersion(deviceVersion.getLocalVersion());
                        }
                    } else if (deviceVersion != null && productVersion.version.compareTo(deviceVersion.getLocalVersion()) < 0) {
                        // An existing UPDATE_IN_PROGRESS is left untouched here too, as is its update
                        // version.
                        if (product.getUpdateState() != UserProduct.UPDATE_IN_PROGRESS) {
                            if (mHasInternet) {
                                product.setUpdateState(UserProduct.UPDATE_NEED_DOWNLOAD);
                                product.setUpdateVersion(serverVersion.getStringVersion());
                            } else if (FirmwareVersionChecker.isProductVersionBlacklisted(mContext, type, deviceVersion.getLocalVersion())) {
                                product.setUpdateState(UserProduct.UPDATE_NEED_INTERNET);
                            } else {
                                product.setUpdateState(UserProduct.UPDATE_SEVERAL_UPDATES_AVAILABLE);
                                product.setUpdateVersion(serverVersion.getStringVersion());
                                product.setAdditionalUpdateVersion(deviceVersion.getLocalVersion());
                            }
                        }
                    } else {
                        if (mHasInternet) {
                            product.setUpdateState(UserProduct.UPDATE_NEED_DOWNLOAD);
                            product.setUpdateVersion(serverVersion.getStringVersion());
                        } else {
                            product.setUpdateState(UserProduct.UPDATE_NEED_INTERNET);
                        }
                    }
                }

            } else {
                if (mHasInternet) {
                    product.setUpdateState(UserProduct.UPDATE_UP_TO_DATE);
                } else {
                    // 0 means no successful version check has been recorded.
                    long lastUpdate = FirmwareVersionChecker.getLastSuccessfulVersionUpdate(mContext);
                    long currentTime = System.currentTimeMillis();

                    // Offline, a product counts as up to date only if the last successful check is
                    // under two days old. A check three days ago is 259,200,000 ms, which exceeds
                    // 172,800,000, so the product gets UPDATE_NEED_INTERNET.
                    if (lastUpdate == 0L || currentTime - lastUpdate > UPDATE_CHECK_MIN_INTERVAL_DURATION_MS) {
                        product.setUpdateState(UserProduct.UPDATE_NEED_INTERNET);
                    } else {
                        product.setUpdateState(UserProduct.UPDATE_UP_TO_DATE);
                    }
                }
            }

            // Products skipped by the continue statements above are not saved, so the UNKNOWN and
            // CHECKING_SERVER states are never persisted.
            mUserSettings.saveProduct(product);
        }

        // The listener is told once per pass, after all products have been evaluated.
        if (mOnListUpdatedListener != null) {
            mOnListUpdatedListener.onListUpdated();
        }
    }

    /**
     * Value from the most recent checkUpdateStatus pass.
     */
    public int getNbProductsToUpdate() {
        return mNbProductsToUpdate;
    }

    @WorkerThread
    private void processInternetConnectionChange(final boolean hasInternet) {
        // Internet update could be called from a background thread
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first status received ends the UNKNOWN phase for good, until the next
                // resume().
                mCheckingInternetConnection = false;
                mHasInternet = hasInternet;
                if (hasInternet) {
                    // The flag is raised before the recompute, so products show
                    // UPDATE_CHECKING_SERVER at once. Each "available" notification starts another
                    // task.
                    mCheckingServerUpdate = true;
                    new CheckServerUpdateTask().execute();
                }
                checkUpdateStatus();
            }
        });
    }

    /**
     * Only a change in connection triggers a recompute. With no model, the flag is just cleared
     * without one.
     */
    private void updateDroneConnectionState() {
        if (mDroneModel != null) {
            final boolean droneConnected = mDroneModel.getConnectionState().isDroneConnected();
            if (droneConnected != mDroneConnected) {
                mDroneConnected = droneConnected;
                checkUpdateStatus();
            }
        } else {
            mDroneConnected = false;
        }
    }

    /**
     * Mirrors updateDroneConnectionState for the remote controller, using isRemoteCtrlConnected.
     */
    private void updateRemoteCtrlConnectionState() {
        if (mRemoteCtrlModel != null) {
            final boolean remoteCtrlModelConnected = mRemoteCtrlModel.getConnectionState().isRemoteCtrlConnected();
            if (remoteCtrlModelConnected != mRemoteCtrlConnected) {
                mRemoteCtrlConnected = remoteCtrlModelConnected;
                checkUpdateStatus();
            }
        } else {
            mRemoteCtrlConnected = false;
        }
    }

    /**
     * The new listener is called right away so it can render the current list without waiting for
     * the next pass.
     */
    public void setOnListUpdatedListener(@Nullable Listener onListUpdatedListener) {
        mOnListUpdatedListener = onListUpdatedListener;
        if (mOnListUpdatedListener != null) {
            mOnListUpdatedListener.onListUpdated();
        }
    }

    /**
     * Notified on the thread that ran checkUpdateStatus, and once more on registration.
     */
    public interface Listener {

        void onListUpdated();
    }
}
