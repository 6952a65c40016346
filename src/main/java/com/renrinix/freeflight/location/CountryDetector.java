/*
 * Keeps a country code current by trying the telephony network first and falling back to reverse
 * geocoding the last known position on a shared scheduled executor. The code, last position, last
 * update time and a geocode-needed flag are restored from shared preferences at construction and
 * written back whenever they change. start registers for internet status changes and attempts an
 * update. A move of more than 3000 reported by the location feed, or a return of internet access,
 * also calls updateCountryCode, which acts only when the code is over an hour old or a geocode is
 * pending. getCountryCode falls back to a build-time default when nothing is known.
 */
package com.renrinix.freeflight.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.BuildConfig;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.flightplan.utils.MathForGoogleMap;
import com.renrinix.freeflight.network.InternetStatusManager;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CountryDetector {

    private static final String TAG = "CountryDetector";

    private static final String SHARED_PREF_NAME = "country_detector";
    private static final String COUNTRY_CODE_KEY = "COUNTRY_CODE_KEY";
    private static final String LAST_LATITUDE_KEY = "LAST_LATITUDE_KEY";
    private static final String LAST_LONGITUDE_KEY = "LAST_LONGITUDE_KEY";
    private static final String UPDATE_TIME_KEY = "UPDATE_TIME_KEY";
    private static final String GEOCODE_NEEDED_KEY = "GEOCODE_NEEDED_KEY";

    private static final int INVALID_LOCATION = 500;
    /**
     * One hour; a code older than this is refreshed even without movement.
     */
    private static final int UPDATE_RETRY_DELAY_MILLIS = 3600000;
    private static final int MIN_DISTANCE_TO_GEOCODE_METERS = 3000;
    private static final int GEOCODE_REQUEST_DELAY_SECONDS = 60;

    @Nullable
    private String mCountryCode;
    @NonNull
    private LatLng mLastLatLng;
    private long mLastUpdateTime;
    private boolean mInternetAvailable;
    private boolean mGeoCodeNeeded;
    private boolean mFirstTime;

    @Nullable
    private ScheduledFuture<?> mGeoCodeHandle;

    @NonNull
    private final SharedPreferences mSharedPreferences;
    @NonNull
    private final InternetStatusManager.Listener mInternetStatusListener = new InternetStatusManager.Listener() {
        @Override
        public void onInternetStatusChanged(boolean isInternetAvailable) {
            mInternetAvailable = isInternetAvailable;
            if (isInternetAvailable) {
                // mFirstTime is true from start until the first internet-available callback, which
                // then geocodes with no delay; later reconnections wait 60 seconds before
                // geocoding.
                updateCountryCode(mFirstTime ? 0 : GEOCODE_REQUEST_DELAY_SECONDS);
                mFirstTime = false;
            }
        }
    };

    @NonNull
    private final Context mContext;

    public CountryDetector(@NonNull Context context) {
        mContext = context;

        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // Coordinates are stored as the raw long bits of each double, so no precision is lost in
        // preferences.
        final double lastLatitude = Double.longBitsToDouble(mSharedPreferences.getLong(LAST_LATITUDE_KEY, INVALID_LOCATION));
        final double lastLongitude = Double.longBitsToDouble(mSharedPreferences.getLong(LAST_LONGITUDE_KEY, INVALID_LOCATION));

        mLastLatLng = new LatLng(lastLatitude, lastLongitude);

        mCountryCode = mSharedPreferences.getString(COUNTRY_CODE_KEY, null);
        mLastUpdateTime = mSharedPreferences.getLong(UPDATE_TIME_KEY, 0L);
        mGeoCodeNeeded = mSharedPreferences.getBoolean(GEOCODE_NEEDED_KEY, false);
    }

    public void start() {
        mFirstTime = true;
        CoreManager.getInstance().getInternetStatusManager().registerListener(mInternetStatusListener);
        updateCountryCode(0);
    }

    public void stop() {
        CoreManager.getInstance().getInternetStatusManager().unregisterListener(mInternetStatusListener);
        mInternetAvailable = false;
    }

    public void onLocationAvailable(@Nullable Location location) {
        if (location != null) {

            final LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Only moves above 3000 mark a geocode as needed. The position and flag are persisted
            // before the update, so a pending geocode survives a restart.
            if (MathForGoogleMap.computeDistanceBetween(mLastLatLng, newLatLng) > MIN_DISTANCE_TO_GEOCODE_METERS) {
                mLastLatLng = newLatLng;
                mGeoCodeNeeded = true;
                mSharedPreferences.edit()
                        .putLong(LAST_LATITUDE_KEY, Double.doubleToLongBits(newLatLng.latitude))
                        .putLong(LAST_LONGITUDE_KEY, Double.doubleToLongBits(newLatLng.longitude))
                        .putBoolean(GEOCODE_NEEDED_KEY, true)
                        .apply();
                updateCountryCode(0);
            }
        }
    }

    @Nullable
    public String getCountryCode() {
        // With no cached code, the telephony network is retried on every call before the
        // build-time default is returned.
        if (mCountryCode == null) {
            updateCountryCodeFromTelephoneNetwork();
        }
        return mCountryCode == null ? BuildConfig.COUNTRY_CODE : mCountryCode;
    }

    private void updateCountryCode(int delay) {
        // With no stored update time, mLastUpdateTime is 0, so the first call always counts as
        // expired; a code saved 30 minutes ago is not refreshed unless a geocode is pending.
        final boolean expired = (System.currentTimeMillis() - mLastUpdateTime) > UPDATE_RETRY_DELAY_MILLIS;
        if (expired || mGeoCodeNeeded) {
            if (mGeoCodeHandle != null) {
                // Any pending geocode is cancelled without interrupting one already running, so
                // scheduled tasks do not pile up.
                mGeoCodeHandle.cancel(false);
            }
            // The telephony lookup runs first and clears mGeoCodeNeeded on success. A geocode is
            // therefore scheduled only when the network gives no code, a move is pending and
            // internet is known to be up.
            if (!updateCountryCodeFromTelephoneNetwork() && mGeoCodeNeeded && mInternetAvailable) {
                final GeoCodeTask geoCodeTask = new GeoCodeTask(mLastLatLng);
                mGeoCodeHandle = ExecutorStore.getScheduledExecutor().schedule(geoCodeTask, delay, TimeUnit.SECONDS);
            }
        }
    }

    private boolean updateCountryCodeFromTelephoneNetwork() {
        final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns false when there is no telephony service, on CDMA phones, or when the network
        // country ISO is empty; otherwise the code is stored.
        return (telephonyManager != null)
                && (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
                && onCountryCodeReady(telephonyManager.getNetworkCountryIso());
    }

    private boolean onCountryCodeReady(@Nullable String countryCode) {
        // Any non-empty code is accepted as is. Storing it resets the update time and clears the
        // geocode flag, both in memory and in preferences, so updateCountryCode stays idle for the
        // next hour.
        boolean success = false;
        if (!TextUtils.isEmpty(countryCode)) {
            Log.d(TAG, "country code Ready : " + countryCode);
            mCountryCode = countryCode;
            mLastUpdateTime = System.currentTimeMillis();
            mGeoCodeNeeded = false;
            mSharedPreferences.edit()
                    .putString(COUNTRY_CODE_KEY, countryCode)
                    .putLong(UPDATE_TIME_KEY, mLastUpdateTime)
                    .putBoolean(GEOCODE_NEEDED_KEY, false)
                    .apply();
            success = true;
        }
        return success;
    }

    /**
     * Captures the position at scheduling time, so later moves do not alter a task already queued.
     */
    private class GeoCodeTask implements Runnable {

        @NonNull
        private final LatLng mLatLng;

        private GeoCodeTask(@NonNull LatLng latLng) {
            mLatLng = latLng;
        }

        @Override
        public void run() {
            // Runs on the executor thread, and internet is rechecked because it may have dropped
            // during the delay.
            if (mInternetAvailable) {
                // Locale.US fixes the language of the returned address text, and only the first
                // result's country code is used. No result, or an IOException, leaves the current
                // code and pending flag untouched until the next trigger.
                final Geocoder geocoder = new Geocoder(mContext, Locale.US);
                try {
                    List<Address> addresses = geocoder.getFromLocation(mLatLng.latitude, mLatLng.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        final Address address = addresses.get(0);
                        onCountryCodeReady(address.getCountryCode());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
