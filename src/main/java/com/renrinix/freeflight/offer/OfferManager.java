package com.renrinix.freeflight.offer;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight.BuildConfig;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.offer.client.OfferModule;
import com.renrinix.freeflight.offer.model.Offer;
import com.renrinix.freeflight.offer.model.OfferResponse;
import com.renrinix.freeflight.offer.model.OfferType;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the marketing offers for the user's country, language and products, and keeps those
 * that are still valid and that the user has not dismissed.
 */
public class OfferManager {

    private static final String TAG = "OfferManager";

    private static final String PREFS_NAME = "offers";
    private static final String PREFS_DISMISSED_IDS = "dismissed_ids";

    @NonNull
    private final ConnectionManager mConnectionManager;
    @NonNull
    private final SharedPreferences mPrefs;
    /** Offers of a known type in the server's last answer, by id, in no particular order. */
    @NonNull
    private final Map<String, Offer> mOffers = new ConcurrentHashMap<>();
    /** Names of the products connected since start; the offers are chosen for them. */
    @NonNull
    private final Set<String> mProducts = new LinkedHashSet<>();
    @Nullable
    private Call<OfferResponse> mPendingCall;
    private boolean mStarted;

    public OfferManager(@NonNull Context context, @NonNull ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Repeated calls do nothing. The first request may go out with no products if none has
     * connected yet.
     */
    public void start() {
        if (!mStarted) {
            mStarted = true;
            mConnectionManager.registerListener(mConnectionListener);
            requestOffers();
        }
    }

    /**
     * The offers of the last answer stay available after stopping.
     */
    public void stop() {
        if (mStarted) {
            mStarted = false;
            mConnectionManager.unregisterListener(mConnectionListener);
            if (mPendingCall != null) {
                mPendingCall.cancel();
                mPendingCall = null;
            }
        }
    }

    /**
     * The current offers, less the expired and the dismissed ones, in no particular order.
     */
    @NonNull
    public Set<Offer> getOffers() {
        Set<Offer> offers = new HashSet<>();
        Set<String> dismissedIds = getDismissedIds();
        Date now = new Date();
        for (Offer offer : mOffers.values()) {
            // A null expiration never ends. An offer expiring exactly now is already left out,
            // since after() is strict.
            if (!dismissedIds.contains(offer.id) && (offer.expiration == null || offer.expiration.after(now))) {
                offers.add(offer);
            }
        }
        return offers;
    }

    @Nullable
    public Offer getOffer(@Nullable String id) {
        return id == null ? null : mOffers.get(id);
    }

    /**
     * Dismisses the offer for good.
     */
    public void removeOffer(@NonNull String id) {
        // The set returned by getStringSet must not be changed in place, so a copy is written
        // back.
        Set<String> dismissedIds = new HashSet<>(getDismissedIds());
        dismissedIds.add(id);
        mPrefs.edit().putStringSet(PREFS_DISMISSED_IDS, dismissedIds).apply();
        // The offer is dropped from the list too, so getOffer gives null for it from now on.
        mOffers.remove(id);
    }

    @NonNull
    private Set<String> getDismissedIds() {
        return mPrefs.getStringSet(PREFS_DISMISSED_IDS, new HashSet<String>());
    }

    private void requestOffers() {
        // Only the latest request counts. A cancelled call ends in onFailure, which leaves the
        // offers as they are.
        if (mPendingCall != null) {
            mPendingCall.cancel();
        }
        String[] products;
        synchronized (mProducts) {
            // Copied under the same lock the connection listener takes.
            products = mProducts.toArray(new String[mProducts.size()]);
        }
        Locale locale = Locale.getDefault();
        final Call<OfferResponse> call = OfferModule.getOfferAPI().getOffers(locale.getCountry(),
                locale.getLanguage(), BuildConfig.APPLICATION_ID, products);
        mPendingCall = call;
        call.enqueue(new Callback<OfferResponse>() {
            @Override
            public void onResponse(@NonNull Call<OfferResponse> call, @NonNull Response<OfferResponse> response) {
                OfferResponse body = response.body();
                // A failed or empty answer keeps the previous offers. A good answer replaces them
                // all, so offers the server no longer sends disappear.
                if (response.isSuccessful() && body != null && body.mOfferList != null) {
                    mOffers.clear();
                    for (Offer offer : body.mOfferList) {
                        // Offers without an id or of an unknown type are dropped.
                        if (offer.id != null && isKnownType(offer)) {
                            mOffers.put(offer.id, offer);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OfferResponse> call, @NonNull Throwable t) {
                Log.w(TAG, "No offers: " + t);
            }
        });
    }

    private static boolean isKnownType(@NonNull Offer offer) {
        if (offer.type == null) {
            return false;
        }
        for (OfferType type : OfferType.values()) {
            // The server's type is upper-cased before comparing, so a lower-case name matches the
            // constant with the same letters.
            if (type.name().equals(offer.type.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private final ConnectionManager.IListener mConnectionListener = new ConnectionManager.IListener() {
        @Override
        public void onStateChange(@NonNull ConnectionManager.ConnectionState state,
                                  @Nullable ARDiscoveryDeviceService droneService,
                                  @Nullable DeviceController droneDeviceController,
                                  @Nullable ARDiscoveryDeviceService remoteControlService,
                                  @Nullable DeviceController remoteControlDeviceController) {
            if (state.isDroneConnected() && droneService != null) {
                ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(droneService.getProductID());
                boolean added;
                synchronized (mProducts) {
                    // add returns false for a name already there, so reconnecting a known product
                    // sends no new request.
                    added = mProducts.add(ARDiscoveryService.getProductName(product));
                }
                // A new product may have offers of its own.
                if (added) {
                    requestOffers();
                }
            }
        }
    };
}
