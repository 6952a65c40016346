/*
 * Decides, for the drone currently in the model store, whether a paid feature is unlocked by
 * purchase, by a server-side trial or by a promotion code, and keeps the answers in three
 * SharedPreferences files keyed by the drone's CPU id. Model-store, drone-model and
 * internet-status listeners call performRegistrationCheck, which runs a check-only request in the
 * background at most once every two hours per id. Starting a trial or a promotion sends the same
 * request without the check flag. Every request goes through makeRegistrationRequest, whose JSON
 * reply updateRegistrationForId parses, persists and turns into an int code; each task maps that
 * code and hands it to the single RegistrationListener on the main thread. Automatic checks only
 * happen between start and stop, because the drone model is only set while the model-store
 * listener is registered.
 */
package com.renrinix.freeflight.core.registration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.MalformedJsonException;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.InAppManager;
import com.renrinix.freeflight.core.connection.ConnectionManager.ConnectionState;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.network.InternetConnectionChecker;
import com.renrinix.freeflight.network.InternetStatusManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import java.net.HttpURLConnection;

/**
 * Subclasses supply the preference file names, the feature and security query values, the purchase
 * state, the purchase flow and the executor that runs every background task.
 */
public abstract class RegistrationManager {

    private static final String TAG = "FF4.FM.Registration";

    /**
     * Keys containing this separator are skipped by getKnownValidIds, so only plain id keys are
     * collected as drone ids.
     */
    private static final String SUFFIX_SEPARATOR = "_";

    /**
     * Default server location, used only when the system property read in makeRegistrationRequest
     * is not set.
     */
    private static final String REGISTRATION_SERVER_SCHEME = "https";
    private static final String REGISTRATION_SERVER_AUTHORITY = "trial-server.example";
    private static final String REGISTRATION_SERVER_PATH = "index.php";

    private static final String REGISTRATION_SERIAL_KEY = "serial";
    /**
     * Query key carrying the drone CPU id, the same id used as preference key everywhere in this
     * class.
     */
    private static final String REGISTRATION_CPU_ID_KEY = "p7_id";
    private static final String REGISTRATION_APP_VERSION_KEY = "app_version";
    private static final String REGISTRATION_OS_KEY = "os";
    private static final String REGISTRATION_OS_VERSION_KEY = "os_version";
    private static final String REGISTRATION_OS_VALUE = "Android";
    private static final String REGISTRATION_HARDWARE_KEY = "hardware";
    private static final String REGISTRATION_FEATURE_KEY = "feature";
    private static final String REGISTRATION_SECURITY_KEY = "security";
    private static final String REGISTRATION_BOUGHT_KEY = "bought";
    private static final String REGISTRATION_PRODUCT_KEY = "product";
    private static final String REGISTRATION_PROMOTION_CODE_KEY = "discount_code";
    private static final String REGISTRATION_LANGUAGE_KEY = "language";
    private static final String REGISTRATION_REGION_KEY = "region";
    private static final String REGISTRATION_ACADEMY_LOGIN_KEY = "academy_login";
    private static final String REGISTRATION_CHECK_ONLY_KEY = "check_only";

    private static final String REGISTRATION_TRUE_VALUE = "1";
    private static final String REGISTRATION_FALSE_VALUE = "0";

    private static final String REQUEST_TRIAL = "trial";
    private static final String REQUEST_PROMOTIONS = "promotions";
    private static final String REQUEST_FEATURE_TRIAL_AVAILABLE = "feature_available";

    /**
     * Preference key inside the trial file holding the last server-reported availability;
     * getKnownValidIds excludes it because it is not a drone id.
     */
    private static final String FEATURE_TRIAL_AVAILABLE = "featureTrialAvailable";

    /**
     * 2 * 1000 * 60 * 60 = 7,200,000 ms, the minimum gap between two check-only requests for the
     * same id.
     */
    private static final int CHECK_DELAY_MILLIS = 2 * 1000 * 60 * 60; // 2h

    /**
     * Applied to both the connect and the read phase; expiry surfaces as an IOException, which
     * makeRegistrationRequest maps to 0.
     */
    private static final int REQUEST_TIMEOUT_MILLIS = 5000; // HTTPS connection timeout in milliseconds

    // Return code to the StartPromotionTask and StartTrialTask async tasks
    public final static int TRIAL_START_FAILED = 1; // Trial could not be started
    public final static int TRIAL_NOT_STARTED_NO_CONNECTION = 0; // No Internet connection
    public final static int TRIAL_STARTED = -1; // The trial has been started

    // Return code to the StartPromotionTask async tasks
    public final static int PROMOTION_ACTIVATED = 10;

    /**
     * Promotion codes reuse the trial values, so PROMOTION_START_FAILED is 1,
     * PROMOTION_NOT_STARTED_NO_CONNECTION is 0 and PROMOTION_STARTED is -1.
     */
    public final static int PROMOTION_START_FAILED = TRIAL_START_FAILED; // The promotion could not be started
    public final static int PROMOTION_NOT_STARTED_NO_CONNECTION = TRIAL_NOT_STARTED_NO_CONNECTION; // No Internet connection
    public final static int PROMOTION_STARTED = TRIAL_STARTED; // The promotion has been started

    // Return code to the CheckRegistrationTask async tasks
    public final static int DRONE_UNKNOWN = -1; // No drone, id or serial number

    /**
     * Value 0, the same code makeRegistrationRequest returns when the request throws an
     * IOException.
     */
    public final static int REGISTRATION_CHECK_FAILED_NO_CONNECTION = TRIAL_NOT_STARTED_NO_CONNECTION;
    public final static int TRIAL_NOT_AVAILABLE = -2; // Trial mode doesn't apply to user

    /**
     * Values 2 and 3 are produced only by updateRegistrationForId; 1 also equals
     * TRIAL_START_FAILED and PROMOTION_START_FAILED.
     */
    public final static int TRIAL_CHECKED_NOT_STARTED = 2; // Trial is available but has not been started
    public final static int TRIAL_CHECKED_STARTED = 3; // Trial has been activated
    public final static int TRIAL_CHECK_FAILED = 1; // Information about trial couldn't be got from server

    // Return code of checkTrialValid
    public final static int TRIAL_INVALID = 0; // Trial is not valid
    /**
     * TRIAL_INVALID (0) and TRIAL_VALID (1) come from checkTrialValid, which returns TRIAL_UNKNOWN
     * (-1) when no drone id is known.
     */
    public final static int TRIAL_VALID = 1; // Trial is OK

    // Return code of getTrialRemainingTime
    public final static int TRIAL_UNKNOWN = -1;

    /**
     * The two *StartEnded callbacks and onRegistrationInformationChanged from a finished check are
     * delivered from AsyncTask.onPostExecute, so they arrive on the main thread.
     */
    public interface RegistrationListener {
        void onPurchaseInformationChanged();
        void onRegistrationInformationChanged();
        void onPromotionStartEnded(@PromotionStartResult int promotionStartResult);
        void onTrialStartEnded(@TrialStartResult int trialStartResult);
    }

    /**
     * Cached result of the latest CheckRegistrationTask, written in its onPostExecute and reset to
     * DRONE_UNKNOWN only when the model store reports no model.
     */
    private int mCurrentDroneCheckResult = DRONE_UNKNOWN;

    @NonNull
    private final SharedPreferences mTrialSharedPreferences;

    @NonNull
    private final SharedPreferences mPromotionSharedPreferences;

    /**
     * Maps each drone id to the wall-clock millis of its last check-only request whose response
     * stream was opened; shouldCheckRegistration reads it to throttle checks.
     */
    @NonNull
    private final SharedPreferences mLastCheckTimeSharedPreferences;

    @NonNull
    private final ModelStore mModelStore;

    @NonNull
    protected InAppManager mInAppManager;

    @Nullable
    private DroneModel mDroneModel;

    /**
     * Forwards in-app inventory changes to the registered listener as a purchase information
     * change.
     */
    @NonNull
    private final InAppManager.InAppManagerListener mInAppManagerListener = new InAppManager.InAppManagerListener() {

        @Override
        public void onPurchasedItemInventoryChanged() {
            if (mListener != null) {
                mListener.onPurchaseInformationChanged();
            }
        }
    };

    /**
     * Last connection state seen for the current drone; reset to STATE_UNKNOWN on every model
     * change so the new drone's first connected state counts as a transition.
     */
    @NonNull
    private ConnectionState mDroneConnectionState = ConnectionState.STATE_UNKNOWN;

    @NonNull
    private final ModelStore.Listener mModelStoreListener = new ModelStore.Listener() {

        @Override
        public void onModelChange(@Nullable Model model) {
            // Detach from the previous drone first so its later changes no longer trigger checks
            // for the wrong model.
            if (mDroneModel != null) {
                mDroneModel.removeListener(mDroneModelListener);
            }

            mDroneConnectionState = ConnectionState.STATE_UNKNOWN;
            mDroneModel = (DroneModel) model;

            if (mDroneModel != null) {
                mDroneModel.addListener(mDroneModelListener);
            } else {
                // Without a drone there is nothing to report, so the cached check result is
                // dropped; a new non-null model keeps the previous value until its own check
                // finishes.
                mCurrentDroneCheckResult = DRONE_UNKNOWN;
            }
        }
    };

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {

        @Override
        public void onChange() {
            if (mDroneModel == null) return;

            ConnectionState droneConnectionState = mDroneModel.getConnectionState();
            // Only state transitions matter: repeated onChange calls with an unchanged state do
            // nothing, and a transition into a disconnected state only updates the stored state.
            if (mDroneConnectionState != droneConnectionState) {
                mDroneConnectionState = droneConnectionState;
                if (droneConnectionState.isDroneConnected()) {
                    performRegistrationCheck();
                }
            }
        }
    };

    @NonNull
    private final InternetStatusManager.Listener mInternetStatusListener = new InternetStatusManager.Listener() {

        @Override
        public void onInternetStatusChanged(boolean available) {
            // Regaining connectivity retries the check; shouldCheckRegistration still enforces the
            // purchase, id and two-hour conditions.
            if (available) {
                performRegistrationCheck();
            }
        }
    };

    /**
     * Only one listener is held; addListener replaces any previous one.
     */
    @Nullable
    private RegistrationListener mListener;

    /**
     * Restored from preferences in the constructor and overwritten by every server response that
     * updateRegistrationForId parses completely.
     */
    private boolean mTrialAvailable;

    @NonNull
    private final Context mContext;

    public RegistrationManager(@NonNull Context context, @NonNull ModelStore modelStore, @NonNull InAppManager inAppManager,
                               boolean trialAvailableByDefault) {
        mContext = context;

        // These abstract getters run inside the superclass constructor, before subclass field
        // initializers, so their overrides must not rely on subclass instance fields.
        mTrialSharedPreferences = context.getSharedPreferences(getTrialSharedPrefsName(), Context.MODE_PRIVATE);
        mPromotionSharedPreferences = context.getSharedPreferences(getPromotionSharedPrefsName(), Context.MODE_PRIVATE);
        mLastCheckTimeSharedPreferences = context.getSharedPreferences(getLastCheckTimeSharedPrefsName(), Context.MODE_PRIVATE);

        // Restore the last known trial availability
        mTrialAvailable = mTrialSharedPreferences.getBoolean(FEATURE_TRIAL_AVAILABLE, trialAvailableByDefault);

        mModelStore = modelStore;
        mInAppManager = inAppManager;
    }

    /**
     * Registers the three listeners; stop removes them in reverse order.
     */
    public void start() {
        mModelStore.addListener(mModelStoreListener);
        mInAppManager.registerListener(mInAppManagerListener);
        CoreManager.getInstance().getInternetStatusManager().registerListener(mInternetStatusListener);
    }

    public void stop() {
        CoreManager.getInstance().getInternetStatusManager().unregisterListener(mInternetStatusListener);
        mInAppManager.unregisterListener(mInAppManagerListener);
        mModelStore.removeListener(mModelStoreListener);
    }

    public abstract boolean isPurchased();

    public abstract void purchase(@NonNull Activity activity);

    /**
     * Setting a new listener immediately replays the current state: purchase information always,
     * registration information only when a drone model is present. Adding the same instance again
     * does nothing.
     */
    public void addListener(@NonNull RegistrationListener listener) {
        if (mListener != listener) {
            mListener = listener;
            mListener.onPurchaseInformationChanged();
            if (mDroneModel != null) {
                mListener.onRegistrationInformationChanged();
            }
        }
    }

    /**
     * Removing a listener that is not the current one is ignored.
     */
    public void removeListener(@NonNull RegistrationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public boolean isTrialAvailable() {
        return mTrialAvailable;
    }

    /**
     *
     * @return the result of the last registration check for the current drone
     */
    public @RegistrationCheckResult int checkRegistration() {
        // Returns the cached value rather than querying the server; DRONE_UNKNOWN when there is no
        // drone or its CPU id is empty.
        if (mDroneModel == null) return DRONE_UNKNOWN;

        final String id = mDroneModel.getCpuId();
        if (TextUtils.isEmpty(id)) {
            return DRONE_UNKNOWN;
        }

        return mCurrentDroneCheckResult;
    }

    /**
     * A check is needed only when nothing is purchased, a drone with a non-empty id exists, and
     * the last check for that id is older than CHECK_DELAY_MILLIS. Example: a check stored 1 h ago
     * gives delay 3,600,000, which is at most 7,200,000, so no check; an id never checked reads 0,
     * so the delay is the whole current epoch time and a check runs.
     */
    private boolean shouldCheckRegistration() {
        if (isPurchased()) return false;

        if (mDroneModel == null) return false;

        final String id = mDroneModel.getCpuId();
        if (TextUtils.isEmpty(id)) return false;

        final long currentTime = System.currentTimeMillis();
        final long lastCheckTime = mLastCheckTimeSharedPreferences.getLong(id, 0);

        final long delay = currentTime - lastCheckTime;
        // A delay of zero or less means the stored time is now or in the future, as after a clock
        // change, and is treated as expired.
        if (delay <= 0 || delay > CHECK_DELAY_MILLIS) {
            return true;
        }

        return false;
    }

    public void performRegistrationCheck() {
        if (shouldCheckRegistration()) {
            // Tasks run on the subclass executor instead of the AsyncTask default, so whether
            // several tasks overlap depends on that executor.
            new CheckRegistrationTask().executeOnExecutor(getExecutor());
        }
    }

    public void startTrial() {
        // No precondition is checked here; StartTrialTask reports TRIAL_START_FAILED when a trial
        // cannot be requested.
        new StartTrialTask().executeOnExecutor(getExecutor());
    }

    public boolean isTrialValid() {
        return checkTrialValid() == TRIAL_VALID;
    }

    /**
     * Returns TRIAL_INVALID (0) when the server last said trials are unavailable; otherwise the
     * stored trial record for the id judges validity against the current time in seconds.
     */
    public @TrialState
    int checkTrialValid() {
        if (mDroneModel == null) return TRIAL_UNKNOWN;

        final String id = mDroneModel.getCpuId();
        if (TextUtils.isEmpty(id)) {
            return TRIAL_UNKNOWN;
        }
        if (!mTrialAvailable)
            return TRIAL_INVALID;
        RegistrationTrial zRegistrationTrial = RegistrationTrial.get(mTrialSharedPreferences, id);
        return zRegistrationTrial.checkValid(getCurrentTimeInSeconds());
    }

    public void startPromotion(@NonNull String promoCode) {
        new StartPromotionTask(promoCode).executeOnExecutor(getExecutor());
    }

    /**
     * Reads only the stored promotion record for the current drone; no request is made.
     */
    public boolean isPromotionActivated() {
        if (mDroneModel == null) return false;

        final String id = mDroneModel.getCpuId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        RegistrationPromotion zRegistrationPromotion = RegistrationPromotion.get(mPromotionSharedPreferences, id);
        return zRegistrationPromotion.isActivated();
    }

    /**
     * Unlike checkTrialValid, an unavailable trial yields TRIAL_UNKNOWN (-1) here, not 0.
     */
    public int getTrialRemainingTime() {
        if (mDroneModel == null) return TRIAL_UNKNOWN;

        final String id = mDroneModel.getCpuId();
        if (TextUtils.isEmpty(id)) {
            return TRIAL_UNKNOWN;
        }
        if (!mTrialAvailable)
            return TRIAL_UNKNOWN;
        RegistrationTrial zRegistrationTrial = RegistrationTrial.get(mTrialSharedPreferences, id);
        return zRegistrationTrial.getRemainingTime(getCurrentTimeInSeconds());
    }

    /**
     * Collects drone ids from both preference files: trial ids only while trials are available and
     * only when their stored boolean is true, promotion ids whenever a plain id key exists.
     */
    @NonNull
    public Set<String> getKnownValidIds() {
        Set<String> ids = new HashSet<>();
        if (mTrialAvailable) {
            for (String zIndex : mTrialSharedPreferences.getAll().keySet()) {
                // Skips suffixed keys and the availability flag so that only plain id keys are
                // read as booleans.
                if (zIndex.contains(SUFFIX_SEPARATOR) || TextUtils.equals(FEATURE_TRIAL_AVAILABLE, zIndex)) continue;
                if (mTrialSharedPreferences.getBoolean(zIndex, false)) {
                    ids.add(zIndex);
                }
            }
        }
        for (String zIndex : mPromotionSharedPreferences.getAll().keySet()) {
            if (zIndex.contains(SUFFIX_SEPARATOR)) continue;
            // here we do not check that the promotion has really been activated for this drone
            ids.add(zIndex);
        }
        return ids;
    }

    /**
     * Prefers the serial stored with the promotion record and falls back to the trial record when
     * that one is empty.
     */
    @Nullable
    public String getSerialForId(@NonNull String id) {
        RegistrationPromotion zRegistrationPromotion = RegistrationPromotion.get(mPromotionSharedPreferences, id);
        String zSerial = zRegistrationPromotion.getSerial();
        if (TextUtils.isEmpty(zSerial)) {
            RegistrationTrial zRegistrationTrial = RegistrationTrial.get(mTrialSharedPreferences, id);
            zSerial = zRegistrationTrial.getSerial();
        }
        return zSerial;
    }

    /**
     * Trial records work in whole seconds, so the millisecond clock is truncated, e.g. 1,500 ms
     * gives 1 s.
     */
    private long getCurrentTimeInSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    @NonNull
    protected abstract String getTrialSharedPrefsName();

    @NonNull
    protected abstract String getPromotionSharedPrefsName();

    @NonNull
    protected abstract String getLastCheckTimeSharedPrefsName();

    @NonNull
    protected abstract String getTrialFeatureValue();

    @NonNull
    protected abstract String getTrialSecurityValue();

    /**
     * Runs every background task created by this class.
     */
    @NonNull
    public abstract ExecutorService getExecutor();

    /**
     * Requests a trial start for the current drone, but only when its id and serial are non-empty
     * and no trial entry is stored for the id yet; otherwise it reports TRIAL_START_FAILED.
     */
    private class StartTrialTask extends AsyncTask<Void, Void, Integer> {

        @NonNull
        private final InternetConnectionChecker mInternetConnectionChecker = new InternetConnectionChecker(null);

        @Override
        protected Integer doInBackground(Void... params) {
            if (mDroneModel == null)
                return TRIAL_START_FAILED;
            final String id = mDroneModel.getCpuId();
            final String serial = mDroneModel.getProductSerial();

            if (!TextUtils.isEmpty(id) && !mTrialSharedPreferences.contains(id) && !TextUtils.isEmpty(serial)) {
                if (!mInternetConnectionChecker.check(mContext)) {
                    return TRIAL_NOT_STARTED_NO_CONNECTION;
                }
                // Non-check request, so the server may start the trial and the reply is persisted
                // by updateRegistrationForId.
                int zTrialValid = makeRegistrationRequest(id, serial);
                // 3 (TRIAL_CHECKED_STARTED) maps to TRIAL_STARTED and 0 to no connection; 1, -2, 2
                // and any other code, including 10 for an active promotion, end in
                // TRIAL_START_FAILED.
                switch (zTrialValid) {
                    case 3:
                        return TRIAL_STARTED;
                    case 0:
                        return TRIAL_NOT_STARTED_NO_CONNECTION;
                    case TRIAL_START_FAILED:
                    case TRIAL_NOT_AVAILABLE:
                    case 2:
                        break;
                }
            }
            return TRIAL_START_FAILED;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mListener != null)
                mListener.onTrialStartEnded(result);
        }
    }

    /**
     * Sends the given code for the current drone when its id and serial are non-empty and no
     * stored promotion flag for the id is true.
     */
    private class StartPromotionTask extends AsyncTask<Void, Void, Integer> {

        @NonNull
        private final InternetConnectionChecker mInternetConnectionChecker = new InternetConnectionChecker(null);

        @NonNull
        private final String mPromoCode;

        public StartPromotionTask(@NonNull String promoCode) {
            mPromoCode = promoCode;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (mDroneModel == null || TextUtils.isEmpty(mPromoCode))
                return PROMOTION_START_FAILED;
            final String id = mDroneModel.getCpuId();
            final String serial = mDroneModel.getProductSerial();

            if (!TextUtils.isEmpty(id) && !mPromotionSharedPreferences.getBoolean(id, false)
                    && !TextUtils.isEmpty(serial)) {
                if (!mInternetConnectionChecker.check(mContext)) {
                    return PROMOTION_NOT_STARTED_NO_CONNECTION;
                }
                int valid = makePromotionRequest(id, serial, mPromoCode);
                // Only 10 (PROMOTION_ACTIVATED) counts as a start, reported as PROMOTION_STARTED
                // (-1); 0 means no connection and everything else is a failure.
                switch (valid) {
                    case 1:
                        return PROMOTION_START_FAILED;
                    case 0:
                        return PROMOTION_NOT_STARTED_NO_CONNECTION;
                    case 10:
                        return PROMOTION_STARTED;
                    default:
                        return PROMOTION_START_FAILED;
                }
            }
            return PROMOTION_START_FAILED;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mListener != null)
                mListener.onPromotionStartEnded(result);
        }
    }

    /**
     * Runs the check-only request and caches its result for checkRegistration.
     */
    private class CheckRegistrationTask extends AsyncTask<Void, Void, Integer> {

        @NonNull
        private final InternetConnectionChecker mInternetConnectionChecker = new InternetConnectionChecker(null);

        /**
         * Kept so onPostExecute can use the id that was actually checked, even if the drone model
         * changed meanwhile.
         */
        @Nullable
        private String mId;

        @Override
        protected Integer doInBackground(Void... params) {
            if (mDroneModel == null) return DRONE_UNKNOWN;

            mId = mDroneModel.getCpuId();
            final String serial = mDroneModel.getProductSerial();

            if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(serial)) {
                if (!mInternetConnectionChecker.check(mContext)) {
                    return REGISTRATION_CHECK_FAILED_NO_CONNECTION;
                }
                return makeRegistrationCheckRequest(mId, serial);
            }

            // Also returned when the id or serial is still empty, so such drones stay
            // DRONE_UNKNOWN.
            return DRONE_UNKNOWN;
        }

        @Override
        protected void onPostExecute(Integer checkResponse) {
            super.onPostExecute(checkResponse);
            // Every result, including no-connection codes, replaces the cached value.
            mCurrentDroneCheckResult = checkResponse;
            if (!TextUtils.isEmpty(mId) && checkResponse == TRIAL_CHECKED_STARTED) {
                // Runs after the trial record has been saved in the background, so it works on the
                // freshly stored values.
                RegistrationTrial.get(mTrialSharedPreferences, mId).checkUserBehavior(getCurrentTimeInSeconds());
            }
            if (mListener != null) {
                mListener.onRegistrationInformationChanged();
            }
        }
    }

    /**
     * Reads one JSON object with three known keys and skips unknown ones. It returns 1 on
     * malformed JSON or when the availability flag or the promotions entry is missing; other
     * IOExceptions propagate to the caller, which maps them to 0.
     */
    @WorkerThread
    private @RegistrationCheckResult int updateRegistrationForId(@NonNull String id,
            @NonNull String serialProduct, @NonNull JsonReader jsonReader) throws IOException {

        // parse incoming data into temporary data holder
        RegistrationPromotion zRegistrationPromotion = null;
        RegistrationTrial zRegistrationTrial = null;
        Boolean zFeatureTrialAvailable = null;
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String zName = jsonReader.nextName();
                if (TextUtils.equals(zName, REQUEST_FEATURE_TRIAL_AVAILABLE)) {
                    zFeatureTrialAvailable = jsonReader.nextBoolean();
                } else if (TextUtils.equals(zName, REQUEST_PROMOTIONS)) {
                    zRegistrationPromotion = new RegistrationPromotion(mPromotionSharedPreferences, id);
                    zRegistrationPromotion.load(jsonReader, serialProduct);
                } else if (TextUtils.equals(zName, REQUEST_TRIAL)) {
                    zRegistrationTrial = new RegistrationTrial(mTrialSharedPreferences, id);
                    zRegistrationTrial.load(jsonReader, serialProduct, getCurrentTimeInSeconds());
                } else {
                    // Unknown keys are skipped whole so the reader stays positioned on the next
                    // name.
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (MalformedJsonException ignore) {
            return PROMOTION_START_FAILED;
        }

        // Both keys are required before anything is stored; the trial entry is optional.
        if (zFeatureTrialAvailable == null || zRegistrationPromotion == null) return PROMOTION_START_FAILED;

        // now we received and correctly read server response, so store the new data
        // save the value specifying whether trial should be available for this app
        mTrialAvailable = zFeatureTrialAvailable;
        // The availability flag is persisted so the constructor restores it on the next launch.
        mTrialSharedPreferences.edit()
                .putBoolean(FEATURE_TRIAL_AVAILABLE, mTrialAvailable)
                .apply();

        // save promotion if any
        zRegistrationPromotion.save();

        // if promotion is active and for this serial now, just say it and return
        if (zRegistrationPromotion.isActivated()) {
            // Results are chosen in priority order: active promotion (10), trial unavailable (-2),
            // no trial entry (1), trial not started (2), invalid server values (3 if a trial entry
            // was already stored, else 1), and otherwise saved trial (3).
            return PROMOTION_ACTIVATED;
        } else if (!mTrialAvailable) {
            // trial is not available
            return TRIAL_NOT_AVAILABLE;
        } else if (zRegistrationTrial == null) {
            // no trial information received, just say "Start trial failed"
            return TRIAL_START_FAILED;
        } else if (zRegistrationTrial.notStarted()) {
            // trial is available but has not been started
            return TRIAL_CHECKED_NOT_STARTED;
        } else if (!zRegistrationTrial.checkServerValuesValidity()) {
            // we receive wrong values from the server
            if (mTrialSharedPreferences.contains(id)) {
                // trial was started previously, so invalidate the trial
                zRegistrationTrial.invalidate();
                // but even if the trial is invalid now, we shall return that values have been updated correctly
                return TRIAL_CHECKED_STARTED;
            }
            // trial has not been started and we receive wrong values from the server
            return TRIAL_CHECK_FAILED;
        } else {
            // server returned values correctly
            // save the values; user behavior is checked after the registration update
            zRegistrationTrial.save();
            // Only this branch saves the trial record received from the server.
            return TRIAL_CHECKED_STARTED;
        }
    }

    @WorkerThread
    private @RegistrationCheckResult int makeRegistrationRequest(@NonNull String id, @NonNull String serialProduct) {
        // Plain request used to start a trial: no promotion code, no check flag.
        return makeRegistrationRequest(id, serialProduct, null, false);
    }

    @WorkerThread
    private @RegistrationCheckResult int makeRegistrationCheckRequest(@NonNull String id, @NonNull String serialProduct) {
        // Check-only request; only this variant records the check time used for throttling.
        return makeRegistrationRequest(id, serialProduct, null, true);
    }

    @WorkerThread
    private @RegistrationCheckResult int makePromotionRequest(@NonNull String id, @NonNull String serialProduct,
            @NonNull String promoCode) {
        return makeRegistrationRequest(id, serialProduct, promoCode, false);
    }

    /**
     * Builds the query from the drone, device, locale, account and subclass values, opens the
     * HTTPS connection, and delegates parsing and storage to updateRegistrationForId. Any
     * IOException, including timeouts, yields 0.
     */
    @WorkerThread
    private @RegistrationCheckResult int makeRegistrationRequest(@NonNull String id, @NonNull String serialProduct,
            @Nullable String promoCode, boolean check) {
        // The server address may be set by the system property freeflight.registration.url.
        final Uri server = Uri.parse(System.getProperty("freeflight.registration.url",
                REGISTRATION_SERVER_SCHEME + "://" + REGISTRATION_SERVER_AUTHORITY));
        // Only scheme and authority come from the configured server; the path is always
        // REGISTRATION_SERVER_PATH.
        Uri.Builder builder = new Uri.Builder()
                .scheme(server.getScheme())
                .encodedAuthority(server.getEncodedAuthority())
                .path(REGISTRATION_SERVER_PATH)
                .appendQueryParameter(REGISTRATION_SERIAL_KEY, serialProduct)
                .appendQueryParameter(REGISTRATION_CPU_ID_KEY, id)
                .appendQueryParameter(REGISTRATION_APP_VERSION_KEY, "5.2.7")
                .appendQueryParameter(REGISTRATION_OS_KEY, REGISTRATION_OS_VALUE)
                .appendQueryParameter(REGISTRATION_OS_VERSION_KEY, Build.VERSION.RELEASE)
                .appendQueryParameter(REGISTRATION_HARDWARE_KEY, Build.MANUFACTURER + " " + Build.MODEL)
                .appendQueryParameter(REGISTRATION_FEATURE_KEY, getTrialFeatureValue())
                .appendQueryParameter(REGISTRATION_SECURITY_KEY, getTrialSecurityValue())
                .appendQueryParameter(REGISTRATION_BOUGHT_KEY, isPurchased()
                        ? REGISTRATION_TRUE_VALUE : REGISTRATION_FALSE_VALUE);

        if (mDroneModel != null) {
            // Product id as four lowercase hex digits, e.g. 2316 becomes 090c.
            builder.appendQueryParameter(REGISTRATION_PRODUCT_KEY,
                    String.format("%04x", ARDiscoveryService.getProductID(mDroneModel.getProduct())));
        }

        final String email = CoreManager.getInstance().getAuthenticationManager().getUserProfile().email;
        if (!TextUtils.isEmpty(email)) {
            builder.appendQueryParameter(REGISTRATION_ACADEMY_LOGIN_KEY, email);
        }

        // A locale with country FR and language fr sends language fr-FR and region FR; a locale
        // with no country sends only its language and no region.
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            builder.appendQueryParameter(REGISTRATION_LANGUAGE_KEY, locale.getLanguage());
        } else {
            builder.appendQueryParameter(REGISTRATION_LANGUAGE_KEY, locale.getLanguage() + "-" + country);
            builder.appendQueryParameter(REGISTRATION_REGION_KEY, country);
        }

        if (!TextUtils.isEmpty(promoCode)) {
            builder.appendQueryParameter(REGISTRATION_PROMOTION_CODE_KEY, promoCode);
        }

        if (check) {
            builder.appendQueryParameter(REGISTRATION_CHECK_ONLY_KEY, REGISTRATION_TRUE_VALUE);
        }

        Uri uri = builder.build();

        HttpURLConnection connection = null;
        JsonReader jsonReader = null;

        try {
            URL url = new URL(uri.toString());
            connection = (HttpURLConnection) url.openConnection();
            // Set the network timeout: if data is not received during this delay then
            // the connexion is closed: the returned value is  0
            connection.setConnectTimeout(REQUEST_TIMEOUT_MILLIS);
            connection.setReadTimeout(REQUEST_TIMEOUT_MILLIS);
            // Opening the input stream sends the request; HttpURLConnection throws an IOException
            // here for error statuses, which becomes 0.
            jsonReader = new JsonReader(new InputStreamReader(connection.getInputStream()));

            // The check time is recorded once the reply stream is open and before parsing, so a
            // reply that later fails to parse still resets the two-hour window.
            if (check) {
                mLastCheckTimeSharedPreferences.edit()
                        .putLong(id, System.currentTimeMillis())
                        .apply();
            }

            return updateRegistrationForId(id, serialProduct, jsonReader);

        } catch (IOException e) {
            return PROMOTION_NOT_STARTED_NO_CONNECTION;
        } finally {
            // Closing the reader and disconnecting run on every path, including the early returns
            // from parsing.
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException ignore) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Source-only lint hint for StartTrialTask results; the accepted values are 1, 0 and -1.
     */
    @IntDef({TRIAL_START_FAILED, TRIAL_START_FAILED, TRIAL_NOT_STARTED_NO_CONNECTION, TRIAL_STARTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrialStartResult {
    }

    /**
     * Source-only lint hint for StartPromotionTask results; the values match TrialStartResult
     * because the promotion constants alias the trial ones.
     */
    @IntDef({TRIAL_START_FAILED, TRIAL_START_FAILED, PROMOTION_NOT_STARTED_NO_CONNECTION, PROMOTION_STARTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PromotionStartResult {
    }

    /**
     * Codes produced by the check path: -2, -1, 0, 1, 2, 3 and 10.
     */
    @IntDef({TRIAL_NOT_AVAILABLE, DRONE_UNKNOWN, REGISTRATION_CHECK_FAILED_NO_CONNECTION, TRIAL_CHECK_FAILED,
            TRIAL_START_FAILED, TRIAL_CHECKED_STARTED, TRIAL_CHECKED_NOT_STARTED, PROMOTION_ACTIVATED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RegistrationCheckResult {
    }

    /**
     * Values returned by checkTrialValid: 0, 1 or -1.
     */
    @IntDef({TRIAL_INVALID, TRIAL_VALID, TRIAL_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrialState {
    }
}
