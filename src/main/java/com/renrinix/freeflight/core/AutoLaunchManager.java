/*
 * Decides when the app should open a screen by itself: the Wi-Fi country choice, a forced firmware
 * update, or piloting/FPV. Listeners on the model store, the device connector, a blacklist
 * broadcast and the FPV preference cache the drone and remote state, then recompute each checker's
 * condition. checkAutoLaunch then tries the first checker with a pending launch, in the fixed
 * order country, update, FPV. A launch fires only once HomeActivity has been current, the app is
 * visible and a current activity is known. start() registers the state listeners and stop()
 * removes them and resets the cached state; the class also runs the embedded firmware copy tasks.
 */
package com.renrinix.freeflight.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.DroneRegisterManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.ui.util.WifiLocalisationState;
import com.renrinix.freeflight.start.CountryChoiceActivity;
import com.renrinix.freeflight.update.ForceUpdateActivity;
import com.renrinix.freeflight.update.UpdaterActivity;
import com.renrinix.freeflight.update.task.AssetEmbeddedFirmwareCopyTask;
import com.renrinix.freeflight.update.task.EmbeddedFirmwareCopyTask;
import com.renrinix.freeflight.update.task.ObbEmbeddedFirmwareCopyTask;
import com.renrinix.freeflight.user.UserDrone;
import com.renrinix.freeflight.user.UserRemoteCtrl;
import com.renrinix.freeflight.user.UserSettings;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.Screen;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

/**
 * Owns three AutoLaunchChecker inner classes that read the outer fields directly, so every cached
 * value below feeds their conditions and intents.
 */
public class AutoLaunchManager {
    public static final String KEY_INTERNET_NEEDED = "internet_needed";

    private static final String TAG = "AutoLaunchManager";

    @NonNull
    private final Context mContext;
    @NonNull
    private final ModelStore mModelStore;
    @NonNull
    private final GamePadManager mGamePadManager;
    @NonNull
    private UserSettings mUserSettings;
    @NonNull
    private SmartLocationManager mSmartLocationManager;
    @NonNull
    private AuthenticationManager mAuthenticationManager;
    @NonNull
    private DroneRegisterManager mDroneRegisterManager;
    @NonNull
    private final DeviceConnector mDeviceConnector;

    @NonNull
    private final FpvStatePreference mFpvStatePreference;

    @NonNull
    private final WifiCountryChecker mWifiCountryChecker;
    @NonNull
    private final ForceUpdateChecker mForceUpdateChecker;
    @NonNull
    private final FpvModeChecker mFpvModeChecker;

    /**
     * Current drone model from the ModelStore; onDroneModelChanged moves mDroneModelListener from
     * the old instance to the new one.
     */
    @Nullable
    private DroneModel mDroneModel;
    /**
     * -1 marks the flying state as not yet read and is restored on each model change, so the first
     * onChange re-runs firmware checks unless the model itself reports -1.
     */
    private int mDroneFlyingState = -1;
    private boolean mDroneConnectionProtocolEnded;

    @Nullable
    private AssetEmbeddedFirmwareCopyTask mEmbeddedFirmwareCopyTask;
    @Nullable
    private ObbEmbeddedFirmwareCopyTask mObbEmbeddedFirmwareCopyTask;

    /**
     * Set the first time HomeActivity becomes current; until then tryLauncher never launches, and
     * only reset() clears it again.
     */
    private boolean mHomeActivityLoaded;
    private boolean mAppVisible;
    @Nullable
    private Activity mCurrentActivity;

    @Nullable
    private Model mRemoteCtrlModel;

    @Nullable
    private UserDrone mUserDrone;
    /**
     * Compared against DeviceConnector.DRONE_CONNECTED and starts at the int default 0 until the
     * connector first reports.
     */
    private int mUserDroneState;

    @Nullable
    private UserRemoteCtrl mUserRemoteCtrl;
    /**
     * Compared against DeviceConnector.REMOTE_CTRL_CONNECTED and, like the drone state, starts at
     * 0.
     */
    private int mRemoteCtrlState;

    /**
     * The visibility and current-activity listeners are registered here rather than in start(), so
     * they feed mAppVisible and mCurrentActivity from construction on.
     */
    public AutoLaunchManager(@NonNull ApplicationManager applicationManager, @NonNull Context context, @NonNull UserSettings userSettings, @NonNull SmartLocationManager smartLocationManager, @NonNull AuthenticationManager authenticationManager, @NonNull AcademyManager academyManager, @NonNull DeviceConnector deviceConnector, @NonNull ModelStore modelStore, @NonNull GamePadManager gamePadManager) {
        mContext = context;
        mModelStore = modelStore;
        mGamePadManager = gamePadManager;

        applicationManager.addOnApplicationVisibilityChangeListener(new ApplicationManager.OnApplicationVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean visible) {
                Log.d(TAG, "onVisibilityChange : " + visible);
                mAppVisible = visible;

                // Becoming visible re-runs checkAutoLaunch, so a launch left pending while the app
                // was in the background can fire now.
                if (mAppVisible) {
                    checkAutoLaunch();
                }
            }
        });

        applicationManager.addOnCurrentActivityChangeListener(new ApplicationManager.OnCurrentActivityChangeListener() {
            @Override
            public void onCurrentActivityChange(@Nullable Activity activity) {
                mCurrentActivity = activity;
                // The first HomeActivity sighting opens the launch gate; any later non-null
                // activity also re-checks, which retries a LAUNCH_LATER decision once the user
                // leaves, for example, the country choice screen.
                if (!mHomeActivityLoaded && mCurrentActivity instanceof HomeActivity) {
                    mHomeActivityLoaded = true;
                    checkAutoLaunch();
                }
                else
                {
                    if (activity != null) {
                        checkAutoLaunch();
                    }
                }
            }
        });

        /*
            Managers
         */

        mUserSettings = userSettings;
        mSmartLocationManager = smartLocationManager;
        mAuthenticationManager = authenticationManager;
        mDroneRegisterManager = academyManager.getDroneRegisterManager();
        mDeviceConnector = deviceConnector;

        // Its SharedPreferences listener is attached only in start().
        mFpvStatePreference = new FpvStatePreference(context);


        /*
            Autolauncher action
         */
        mWifiCountryChecker = new WifiCountryChecker();
        mForceUpdateChecker = new ForceUpdateChecker();
        mFpvModeChecker = new FpvModeChecker();
    }

    /**
     * The local broadcast reports a blacklist update, which can change whether a firmware is
     * mandatory.
     */
    public void start() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mBlacklistUpdatedReceiver,
                new IntentFilter("com.renrinix.freeflight3.blacklist_updated")
        );

        mModelStore.addListener(mModelStoreListener);
        mDeviceConnector.registerListener(mDroneConnectorListener);
        mModelStore.addRemoteCtrlListener(mRemoteCtrlListener);

        mFpvStatePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    /**
     * reset() clears mHomeActivityLoaded, so after stop() and start() nothing launches until
     * HomeActivity is current again.
     */
    public void stop() {
        mModelStore.removeListener(mModelStoreListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBlacklistUpdatedReceiver);

        reset();

        mModelStore.removeRemoteCtrlListener(mRemoteCtrlListener);
        mDeviceConnector.unregisterListener(mDroneConnectorListener);

        mFpvStatePreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    /**
     * The connection state ints, mDroneFlyingState and mDroneConnectionProtocolEnded keep their
     * values.
     */
    private void reset() {
        mDroneModel = null;
        mCurrentActivity = null;
        mHomeActivityLoaded = false;
        mAppVisible = false;
        mUserDrone = null;
        mRemoteCtrlModel = null;
        mUserRemoteCtrl = null;

        mWifiCountryChecker.reset();
        mForceUpdateChecker.reset();
        mFpvModeChecker.reset();
    }

    /**
     * Only one asset copy runs at a time: while the task is pending or running, the caller's
     * listener is handed to the existing task instead of starting a second copy.
     */
    public void copyAssetsEmbeddedFirmwares(@NonNull EmbeddedFirmwareCopyTask.OnCompletionListener listener) {
        Log.d(TAG, "copyAssetsEmbeddedFirmwares " + listener);
        if (mEmbeddedFirmwareCopyTask == null || mEmbeddedFirmwareCopyTask.getStatus() == AsyncTask.Status.FINISHED) {
            mEmbeddedFirmwareCopyTask = new AssetEmbeddedFirmwareCopyTask(mContext);
            mEmbeddedFirmwareCopyTask.setOnCompletionListener(listener);
            mEmbeddedFirmwareCopyTask.executeOnExecutor(ExecutorStore.getEmbeddedFirmwareCopyExecutor());
        } else {
            mEmbeddedFirmwareCopyTask.setOnCompletionListener(listener);
        }
    }

    /**
     * Only detaches the listener; the task is not cancelled here.
     */
    public void removeAssetsEmbeddedFirmwareCopyListener(@NonNull EmbeddedFirmwareCopyTask.OnCompletionListener listener) {
        Log.d(TAG, "removeAssetsEmbeddedFirmwareCopyListener " + listener);
        if (mEmbeddedFirmwareCopyTask != null) {
            mEmbeddedFirmwareCopyTask.removeOnCompletionListener(listener);
        }
    }

    /**
     * Same single-task pattern as the asset copy, with its own field but the same executor from
     * ExecutorStore.
     */
    public void extractObbEmbeddedFirmwares(@NonNull EmbeddedFirmwareCopyTask.OnCompletionListener listener) {
        Log.d(TAG, "extractEmbeddedFirmwaresFromExpansions " + listener);
        if (mObbEmbeddedFirmwareCopyTask == null || mObbEmbeddedFirmwareCopyTask.getStatus() == AsyncTask.Status.FINISHED) {
            mObbEmbeddedFirmwareCopyTask = new ObbEmbeddedFirmwareCopyTask(mContext);
            mObbEmbeddedFirmwareCopyTask.setOnCompletionListener(listener);
            mObbEmbeddedFirmwareCopyTask.executeOnExecutor(ExecutorStore.getEmbeddedFirmwareCopyExecutor());
        } else {
            mObbEmbeddedFirmwareCopyTask.setOnCompletionListener(listener);
        }
    }

    public void removeObbEmbeddedFirmwaresExtractionListener(@NonNull EmbeddedFirmwareCopyTask.OnCompletionListener listener) {
        Log.d(TAG, "removeObbEmbeddedFirmwaresExtractionListener " + listener);
        if (mObbEmbeddedFirmwareCopyTask != null) {
            mObbEmbeddedFirmwareCopyTask.removeOnCompletionListener(listener);
        }
    }

    /**
     * A launch needs a pending flag on the checker plus the three gates; if a gate is closed the
     * flag stays set, so a later checkAutoLaunch retries. LAUNCH_LATER and other types also leave
     * the flag set.
     */
    private void tryLauncher(@NonNull AutoLaunchChecker launchAction) {
        if (launchAction.isNeedAutoLaunch()) {
            if (mHomeActivityLoaded && mAppVisible && mCurrentActivity != null) {
                int launchType = launchAction.getLaunchType(mCurrentActivity);
                Log.d(TAG, "launchType: " + launchType + ", current activity: " + mCurrentActivity + ", AutoLaunchChecker: " + launchAction);
                switch (launchType) {
                    case AutoLaunchChecker.LAUNCH_NOW:
                        // launch the checker's activity
                        launchAction.setNeedAutoLaunch(false);

                        Intent intent = launchAction.getLaunchIntent();
                        if (intent != null) {
                            mContext.startActivity(intent);
                        } else {
                            // A null intent, for example a force update without the matching user
                            // device, withdraws the checker's condition instead of launching.
                            launchAction.setCondition(false);
                        }
                        break;
                    case AutoLaunchChecker.NO_NEED_LAUNCH:
                        // drop the pending launch
                        launchAction.setNeedAutoLaunch(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @NonNull
    private final ModelStore.Listener mModelStoreListener = new ModelStore.Listener() {
        // Compared by reference, so the same instance delivered again is ignored.
        @Override
        public void onModelChange(@Nullable Model model) {
            if (mDroneModel != model) {
                onDroneModelChanged(model);
            }
        }
    };

    /**
     * The store must deliver only DroneModel instances or null, because the cast below would fail
     * for any other Model.
     */
    private void onDroneModelChanged(@Nullable Model droneModel) {
        if (mDroneModel != null) {
            mDroneModel.removeListener(mDroneModelListener);
        }

        mDroneModel = (DroneModel) droneModel;

        // Only per-drone state is cleared: the gamepad update flag survives. The flying state goes
        // back to -1 so the next onChange compares as changed.
        mWifiCountryChecker.reset();
        mForceUpdateChecker.mDroneNeedsUpdate = false;
        mDroneConnectionProtocolEnded = false;
        mDroneFlyingState = -1;

        // With a null model, as after a disconnect, no check runs and no listener is attached.
        if (mDroneModel != null) {
            checkWifiCountry();
            mDroneModel.addListener(mDroneModelListener);
            mFpvModeChecker.refreshCondition();
            checkAutoLaunch();
        }
    }

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        // Filters the model's frequent changes: only a new flying state or a change of
        // connectionProtocolEnded re-runs the firmware checks, for example landing lets a
        // mandatory update be detected.
        @Override
        public void onChange() {
            if (mDroneModel != null) {
                int droneFlyingState = mDroneModel.getFlyingState();
                boolean connectionProtocolEnded = mDroneModel.connectionProtocolEnded();

                if (mDroneFlyingState != droneFlyingState || mDroneConnectionProtocolEnded != connectionProtocolEnded) {
                    mDroneFlyingState = droneFlyingState;
                    mDroneConnectionProtocolEnded = connectionProtocolEnded;

                    checkProductsFirmware();
                }
            }
        }
    };

    @NonNull
    private final BroadcastReceiver mBlacklistUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkProductsFirmware();
        }
    };

    /**
     * The update flags are computed first because FpvModeChecker.refreshCondition reads
     * mForceUpdateChecker.isConditionMet; the launch check comes last so it sees all three
     * conditions.
     */
    private void checkProductsFirmware() {
        checkDroneFirmware();
        checkRemoteFirmware();
        mFpvModeChecker.refreshCondition();
        checkAutoLaunch();
    }

    /**
     * The drone is judged only when landed, connected, known to the connector and done with its
     * connection protocol; otherwise the flag is forced false, so taking off withdraws the update
     * condition.
     */
    private void checkDroneFirmware() {
        if (mDroneModel != null && mDroneFlyingState == DroneModel.LANDED && mUserDroneState == DeviceConnector.DRONE_CONNECTED &&
                mUserDrone != null && mDroneModel.connectionProtocolEnded()) {
            mForceUpdateChecker.mDroneNeedsUpdate = FirmwareVersionChecker.isProductUpdateMandatory(mContext, mUserDrone.getProduct(), mDroneModel.getSoftwareVersion());
        } else {
            mForceUpdateChecker.mDroneNeedsUpdate = false;
        }

        // refreshCondition also locks or unlocks the game pad mode, so that lock follows every
        // recomputation.
        mForceUpdateChecker.refreshCondition();
    }

    private void checkRemoteFirmware() {
        //Do not check GamePad update while the connected drone is not landed.
        if (mRemoteCtrlModel != null && (mUserDroneState != DeviceConnector.DRONE_CONNECTED || mDroneFlyingState == DroneModel.LANDED) && mRemoteCtrlState == DeviceConnector.REMOTE_CTRL_CONNECTED && mUserRemoteCtrl != null) {
            mForceUpdateChecker.mGamePadNeedsUpdate = FirmwareVersionChecker.isProductUpdateMandatory(mContext, mUserRemoteCtrl.getProduct(), mRemoteCtrlModel.getSoftwareVersion());
        } else {
            mForceUpdateChecker.mGamePadNeedsUpdate = false;
        }

        mForceUpdateChecker.refreshCondition();
    }

    @NonNull
    private final DeviceConnector.IListener mDroneConnectorListener = new DeviceConnector.IListener() {
        @Override
        public void onStateChanged(int deviceState, @Nullable UserDrone model, int remoteCtrl, @Nullable UserRemoteCtrl remoteCtrlModel) {
            // Set when either side changed, so the FPV refresh and launch check run once after
            // both sides are updated.
            boolean dronePairingContextChange = false;

            if (mUserDrone != model || mUserDroneState != deviceState) {
                mUserDrone = model;
                mUserDroneState = deviceState;
                dronePairingContextChange = true;
                // A drone identity or state change re-evaluates the Wi-Fi country, the drone
                // firmware and the video stream mode.
                checkWifiCountry();
                checkDroneFirmware();
                checkVideoStreamMode();
            }

            // Only the remote's own firmware check runs for a remote-only change.
            if (mUserRemoteCtrl != remoteCtrlModel || mRemoteCtrlState != remoteCtrl) {
                mUserRemoteCtrl = remoteCtrlModel;
                mRemoteCtrlState = remoteCtrl;
                dronePairingContextChange = true;
                checkRemoteFirmware();
            }

            if (dronePairingContextChange) {
                mFpvModeChecker.refreshCondition();
                checkAutoLaunch();
            }
        }
    };

    @NonNull
    private final ModelStore.RemoteCtrlListener mRemoteCtrlListener = new ModelStore.RemoteCtrlListener() {
        @Override
        public void onRemoteCtrlModelChange(@Nullable Model model) {
            // A new remote model can change both the gamepad update flag and the FPV condition, so
            // both are refreshed before the launch check.
            if (mRemoteCtrlModel != model) {
                mRemoteCtrlModel = model;
                checkRemoteFirmware();
                mFpvModeChecker.refreshCondition();
                checkAutoLaunch();
            }
        }
    };

    /**
     * The condition is recomputed on every call, so a disconnected drone clears a country request
     * set earlier.
     */
    private void checkWifiCountry() {
        boolean needSetWifiCountry = false;

        if (mDroneModel != null && mUserDroneState == DeviceConnector.DRONE_CONNECTED &&
                mUserDrone != null) {
            // needSetWifiCountry repeats the same connection checks and adds the auto-country
            // test.
            needSetWifiCountry = needSetWifiCountry(mDroneModel.getWifiLocalisationState());
        }

        mWifiCountryChecker.setCondition(needSetWifiCountry);
    }

    /**
     * Runs only on connector state changes: a connected drone in the high-reliability
     * low-framerate mode is switched to low latency.
     */
    private void checkVideoStreamMode() {
        if (mDroneModel != null && mUserDroneState == DeviceConnector.DRONE_CONNECTED
                && mDroneModel.getVideoStreamMode() == DroneModel.VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE) {
            mDroneModel.setVideoStreamMode(DroneModel.VIDEO_STREAM_MODE_LOW_LATENCY);
        }
    }

    /**
     * True only in auto country mode with a country other than US, Canada or Israel; for example
     * auto mode reporting US gives false, and any non-auto mode gives false.
     */
    private boolean needSetWifiCountry(@NonNull WifiLocalisationState wifiState) {
        boolean result = false;

        if (mUserDrone != null && mUserDroneState == DeviceConnector.DRONE_CONNECTED &&
                mDroneModel != null && wifiState.isInAutoCountryMode()) {
            WifiCountry wifiCountry = wifiState.getWifiCountry();
            if (wifiCountry != WifiCountry.WIFI_COUNTRY_US
                    && wifiCountry != WifiCountry.WIFI_COUNTRY_CANADA
                    && wifiCountry != WifiCountry.WIFI_COUNTRY_ISRAEL) {
                result = true;
            }
        }
        return result;
    }

    @NonNull
    public FpvStatePreference getFpvStatePreference() {
        return mFpvStatePreference;
    }

    /**
     * Drives the forced update screen from two flags set by checkDroneFirmware and
     * checkRemoteFirmware.
     */
    private class ForceUpdateChecker extends AutoLaunchChecker {
        private boolean mDroneNeedsUpdate;
        private boolean mGamePadNeedsUpdate;

        /**
         * The condition is the OR of both flags; while it holds, the game pad mode stays locked
         * with the force-update reason, and it is unlocked otherwise.
         */
        private void refreshCondition() {
            boolean updateNeeded = mDroneNeedsUpdate || mGamePadNeedsUpdate;
            super.setCondition(updateNeeded);

            if (updateNeeded) {
                mGamePadManager.lockGamePadMode(GamePadManager.LOCK_REASON_FORCE_UPDATE);
            } else {
                mGamePadManager.unlockGamePadMode(GamePadManager.LOCK_REASON_FORCE_UPDATE);
            }
        }

        @Override
        public void reset() {
            super.reset();

            mGamePadNeedsUpdate = false;
            mDroneNeedsUpdate = false;
        }

        /**
         * The drone takes precedence when both flags are set; if the flagged device's user object
         * is null the result is null, which tryLauncher treats as condition false.
         */
        @Nullable
        @Override
        public Intent getLaunchIntent() {
            Intent intent = null;
            if (mDroneNeedsUpdate && mUserDrone != null) {
                intent = ForceUpdateActivity.getStartingIntent(mContext, mUserDrone.getProduct());
            } else if (mGamePadNeedsUpdate && mUserRemoteCtrl != null) {
                intent = ForceUpdateActivity.getStartingIntent(mContext, mUserRemoteCtrl.getProduct());
            }
            return intent;
        }

        /**
         * On the country choice screen the launch waits and is retried on the next activity
         * change; on either update screen the pending launch is dropped.
         */
        @Override
        public int getLaunchType(@NonNull Activity currentActivity) {
            int result;

            if (currentActivity instanceof CountryChoiceActivity) {
                //Leave country choice screen alone
                result = LAUNCH_LATER;
            } else if (currentActivity instanceof ForceUpdateActivity || currentActivity instanceof UpdaterActivity) {
                //Already on an update screen: drop the pending launch
                result = NO_NEED_LAUNCH;
            } else {
                result = super.getLaunchType(currentActivity);
            }
            return result;
        }
    }

    /**
     * Opens the country choice screen; FLAG_ACTIVITY_NEW_TASK lets mContext, which need not be an
     * Activity, start it.
     */
    private class WifiCountryChecker extends AutoLaunchChecker {
        @Nullable
        @Override
        public Intent getLaunchIntent() {
            Intent intent = new Intent(mContext, CountryChoiceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Any call, true or false, also clears the condition, so once launched or dropped the
         * screen is no longer offered by getPendingIntent until checkWifiCountry sets it again.
         */
        @Override
        public void setNeedAutoLaunch(boolean needAutoLaunch) {
            super.setNeedAutoLaunch(needAutoLaunch);
            setCondition(false);
        }

        /**
         * Already on the country choice screen means the pending launch is dropped.
         */
        @Override
        public int getLaunchType(@NonNull Activity currentActivity) {
            int result;

            if (currentActivity instanceof CountryChoiceActivity) {
                result = NO_NEED_LAUNCH;
            } else {
                result = super.getLaunchType(currentActivity);
            }
            return result;
        }
    }

    /**
     * Opens piloting automatically when the preference allows it, both devices allow FPV and are
     * connected, the drone has a full serial and has finished its connection protocol, and no
     * forced update is pending, so a forced update always outranks FPV.
     */
    private class FpvModeChecker extends AutoLaunchChecker {

        private void refreshCondition() {
            boolean isFpvAutoLaunchEnabled = mFpvStatePreference.isFpvAutoLaunchEnabled();
            boolean conditionsMet =
                    isFpvAutoLaunchEnabled
                    && mUserDrone != null
                    && mUserDrone.allowFpv()
                    && mUserDroneState == DeviceConnector.DRONE_CONNECTED
                    && mUserRemoteCtrl != null
                    && mUserRemoteCtrl.allowFpv()
                    && mRemoteCtrlState == DeviceConnector.REMOTE_CTRL_CONNECTED
                    && mDroneModel != null
                    && mDroneModel.isProductSerialFull()
                    && mDroneModel.connectionProtocolEnded()
                    && !mForceUpdateChecker.isConditionMet();
            super.setCondition(conditionsMet);
        }

        /**
         * Large screens get LAUNCH_PILOTING and others LAUNCH_FPV; with either user device null
         * the intent is null.
         */
        @Nullable
        @Override
        public Intent getLaunchIntent() {
            Intent intent = null;
            if (mUserDrone != null && mUserRemoteCtrl != null) {
                ARDISCOVERY_PRODUCT_ENUM droneProduct = mUserDrone.getProduct();

                intent = PilotingActivity.getStartingIntent(
                        mContext, droneProduct, mUserRemoteCtrl.getProduct(), false,
                        Screen.isLargeScreen(mContext) ? PilotingActivity.LAUNCH_PILOTING : PilotingActivity.LAUNCH_FPV);
            }
            return intent;
        }

        /**
         * The country choice and force update screens keep the launch pending; on PilotingActivity
         * it is dropped.
         */
        @Override
        public int getLaunchType(@NonNull Activity currentActivity) {
            int result;

            if (currentActivity instanceof CountryChoiceActivity) {
                //Leave country choice screen alone
                result = LAUNCH_LATER;
            } else if (currentActivity instanceof ForceUpdateActivity) {
                //Leave force update screen alone
                result = LAUNCH_LATER;
            } else if (currentActivity instanceof PilotingActivity) {
                result = NO_NEED_LAUNCH;
            } else {
                result = super.getLaunchType(currentActivity);
            }
            return result;
        }
    }

    /**
     * Any key change refreshes the FPV condition and then clears a pending FPV launch;
     * checkAutoLaunch is not called from here.
     */
    @NonNull
    private final SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    mFpvStatePreference.onPreferenceChanged(sharedPreferences, key);
                    mFpvModeChecker.refreshCondition();
                    mFpvModeChecker.setNeedAutoLaunch(false);
                }
            };

    /**
     * Only the first checker with a pending launch is tried, even if it answers LAUNCH_LATER, so a
     * pending country choice blocks the update and FPV launches on that call.
     */
    private void checkAutoLaunch() {
        if (mWifiCountryChecker.isNeedAutoLaunch()) {
            tryLauncher(mWifiCountryChecker);
        } else if (mForceUpdateChecker.isNeedAutoLaunch()) {
            tryLauncher(mForceUpdateChecker);
        } else if (mFpvModeChecker.isNeedAutoLaunch()) {
            tryLauncher(mFpvModeChecker);
        }
    }

    /**
     * Works from the conditions, not the pending flags, in the same country, update, FPV priority;
     * it returns null when no condition holds.
     */
    @Nullable
    public Intent getPendingIntent() {
        Intent intent = null;
        if (mWifiCountryChecker.isConditionMet()) {
            intent = mWifiCountryChecker.getLaunchIntent();
        } else if (mForceUpdateChecker.isConditionMet()) {
            intent = mForceUpdateChecker.getLaunchIntent();
        } else if (mFpvModeChecker.isConditionMet()) {
            intent = mFpvModeChecker.getLaunchIntent();
        }

        return intent;
    }
}
