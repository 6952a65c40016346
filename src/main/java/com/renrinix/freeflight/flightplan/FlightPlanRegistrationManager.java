package com.renrinix.freeflight.flightplan;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.InAppManager;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.core.registration.RegistrationManager;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

import java.util.concurrent.ExecutorService;

/**
 * Flight plan gating built on the shared registration logic; each getter supplies the key or value
 * that keeps this feature's trial, promotion and check time apart from other features.
 */
public class FlightPlanRegistrationManager extends RegistrationManager {

    /**
     * These names keep this feature's stored trial, promotion and check time apart from other
     * features'. Data kept under an old name is no longer read through this class once a name
     * changes.
     */
    private static final String TRIAL_SHARED_PREFS_NAME = "flight_plan_shared_prefs";
    private static final String PROMOTION_SHARED_PREFS_NAME = "flight_plan_promotion_shared_prefs";
    private static final String LAST_CHECK_TIME_SHARED_PREFS_NAME = "flight_plan_last_check_time_shared_prefs";
    /**
     * Passed to the base class as is; what it does with them lives in RegistrationManager.
     */
    private static final String FEATURE_VALUE = "flightplan";
    private static final String SECURITY_VALUE = "493";

    public FlightPlanRegistrationManager(@NonNull Context applicationContext, @NonNull ModelStore modelStore,
                                       @NonNull InAppManager inAppManager) {
        // The final true is passed to the base constructor as is; its meaning lives in
        // RegistrationManager.
        super(applicationContext, modelStore, inAppManager, true);
    }

    @NonNull
    @Override
    protected String getTrialSharedPrefsName() {
        return TRIAL_SHARED_PREFS_NAME;
    }

    @NonNull
    @Override
    protected String getPromotionSharedPrefsName() {
        return PROMOTION_SHARED_PREFS_NAME;
    }

    @NonNull
    @Override
    protected String getLastCheckTimeSharedPrefsName() {
        return LAST_CHECK_TIME_SHARED_PREFS_NAME;
    }

    @NonNull
    @Override
    protected String getTrialFeatureValue() {
        return FEATURE_VALUE;
    }

    @NonNull
    @Override
    protected String getTrialSecurityValue() {
        return SECURITY_VALUE;
    }

    @NonNull
    @Override
    public ExecutorService getExecutor() {
        // This feature's own executor from ExecutorStore.
        return ExecutorStore.getFlightPlanExecutor();
    }

    @Override
    public boolean isPurchased() {
        return mInAppManager.isFlightPlanPurchased();
    }

    @Override
    public void purchase(@NonNull Activity activity) {
        mInAppManager.startFlightPlanPurchase(activity);
    }

    /**
     * Wider than the trial screen's own exit test, which finishes on a purchase or promotion alone
     * and offers Continue for a valid trial.
     */
    public boolean isActivated() {
        // Any one of the three grants access, so a purchase makes an expired trial irrelevant.
        return isPurchased() || isTrialValid() || isPromotionActivated();
    }
}
