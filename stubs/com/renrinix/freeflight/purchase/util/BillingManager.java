/*
 * Stand-in for the app store's in-app billing (the purchase flow and the inventory of the
 * store account). No store is there: nothing is ever paid, so every product answers unpaid and
 * a purchase never completes. Only a test's own call (setPurchasedForTest) marks a product as
 * paid.
 */
package com.renrinix.freeflight.purchase.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillingManager {

    private static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onPurchasesUpdated();
    }

    /** Products marked paid by a test; empty otherwise. */
    private static final Set<String> sPurchasedSkus = new CopyOnWriteArraySet<>();
    /** Started managers, told when a test changes the inventory. */
    private static final Set<BillingManager> sStartedManagers = new CopyOnWriteArraySet<>();

    @NonNull
    private final BillingUpdatesListener mListener;

    public BillingManager(@NonNull Context context, @NonNull BillingUpdatesListener listener) {
        mListener = listener;
    }

    /**
     * The key of the store account, which the store's licence check also uses. There is no store
     * account, so there is no key.
     */
    @NonNull
    public static String getInAppKey() {
        return "";
    }

    public void start() {
        sStartedManagers.add(this);
        mListener.onPurchasesUpdated();
    }

    public void stop() {
        sStartedManagers.remove(this);
    }

    /**
     * No store takes the payment: the inventory stays as it is.
     */
    public void purchase(@NonNull Activity activity, @NonNull String sku) {
        Log.i(TAG, "No store: the purchase of " + sku + " is not made");
        mListener.onPurchasesUpdated();
    }

    public boolean isPurchased(@NonNull String sku) {
        return sPurchasedSkus.contains(sku);
    }

    @VisibleForTesting
    public static void setPurchasedForTest(@NonNull String sku, boolean purchased) {
        if (purchased) {
            sPurchasedSkus.add(sku);
        } else {
            sPurchasedSkus.remove(sku);
        }
        for (BillingManager manager : sStartedManagers) {
            manager.mListener.onPurchasesUpdated();
        }
    }
}
