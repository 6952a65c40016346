/*
 * Signs and sends requests to the APC web API and keeps the local user profile and personal data
 * in step with the server. Each async method builds a time-stamped MD5 token from its parameters,
 * enqueues a Retrofit call, records it in a pending table under a new id and reports the outcome
 * through an APCRequestListener. start() registers for connectivity changes, and each return of
 * connectivity triggers the profile upload and personal data sync checks. Those checks read and
 * update the synchronisation flags in AuthenticationPrefs. stop() unregisters, marks the service
 * offline and cancels every pending call.
 */
package com.renrinix.freeflight.core.authentication.client;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.core.authentication.AuthenticationPrefs;
import com.renrinix.freeflight.core.authentication.model.PersonalData;
import com.renrinix.freeflight.core.authentication.model.UserProfile;
import com.renrinix.freeflight.network.InternetStatusManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * APC service managing the calls to the APC web API
 */
public class ApcService {

    /**
     * Connectivity listener that drives the background sync: it records the new state first, so
     * the upload and retrieve methods that test mInternetAvailable see it, then runs both sync
     * checks only when connectivity is back.
     */
    @NonNull
    private final InternetStatusManager.Listener mInternetStatusListener = new InternetStatusManager.Listener() {
        @Override
        public void onInternetStatusChanged(boolean isInternetAvailable) {
            mInternetAvailable = isInternetAvailable;
            if (isInternetAvailable) {
                uploadUserProfileIfNeeded();
                syncPersonalDataIfNeeded();
            }
        }
    };

    /**
     * Receives the outcome of one request; success is false on network failure, and data is null
     * for Void requests, on failure, or when the response has no body.
     */
    public interface APCRequestListener<T> {
        void onResult(boolean success, T data);
    }

    private Context mContext;
    /**
     * Short date in the default locale, used only to tell whether the last personal data sync
     * happened on a different calendar day from today.
     */
    private DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());

    private ApcAPI apcAPI;
    private AuthenticationPrefs authPrefs;
    /**
     * Pre-incremented before use, so the first request id is 1 and 0 is never handed out.
     */
    private int lastCallId = 0;
    /**
     * Calls still in flight, keyed by the id returned to callers so they can be cancelled with
     * cancelRequest.
     */
    private SparseArray<Call> mPendingCalls = new SparseArray<>();
    /**
     * Stays false until the connectivity listener reports after start(), so upload and retrieve do
     * nothing before then; stop() resets it.
     */
    private boolean mInternetAvailable = false;

    public ApcService(Context context) {
        mContext = context;
        apcAPI = ApcModule.getApcAPI();
        authPrefs = AuthenticationPrefs.getInstance(mContext);
    }

    public void start() {
        CoreManager.getInstance().getInternetStatusManager().registerListener(mInternetStatusListener);
    }

    public void stop() {
        CoreManager.getInstance().getInternetStatusManager().unregisterListener(mInternetStatusListener);
        mInternetAvailable = false;
        // Runs after the listener is unregistered, so no connectivity change can enqueue new sync
        // calls while pending ones are being cancelled.
        cancelAllRequests();
    }

    private int addPendingCall(Call pendingCall) {
        mPendingCalls.put(++lastCallId, pendingCall);

        return lastCallId;
    }

    private int removePendingCall(Call pendingCall) {
        // Looks up the call by value with a linear scan, because callbacks know the Call object
        // and not the id it was stored under.
        final int requestId = mPendingCalls.indexOfValue(pendingCall);
        if (requestId >= 0) {
            mPendingCalls.removeAt(requestId);
        }

        return requestId;
    }

    void cancelAllRequests() {
        // iterate backwards since cancelRequest removes entries
        for (int i = mPendingCalls.size() - 1; i >= 0; i--) {
            final int key = mPendingCalls.keyAt(i);
            cancelRequest(key);
        }
    }

    /**
     * An unknown id cancels nothing and the remove is a no-op; a known id is cancelled unless
     * already cancelled, then dropped from the table.
     */
    void cancelRequest(int requestId) {
        final Call call = mPendingCalls.get(requestId);
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }

        mPendingCalls.remove(requestId);
    }

    /**
     * The token is both a request argument and the only signed parameter, so the signature covers
     * exactly that value.
     */
    public int asyncCheckUserToken(String apcToken, final APCRequestListener<Void> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("apcToken", apcToken);

        final Pair<String, String> auth = buildWsAuthString(map);
        Call<Void> response = apcAPI.checkUserToken(apcToken,
                auth.first,
                auth.second);

        // Both outcomes report to the listener first and then drop the call from the pending
        // table; a failure always reports success false.
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                listener.onResult(response.isSuccessful(), null);
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        // Returns the id under which the call is stored, for use with cancelRequest.
        return addPendingCall(response);
    }


    public int asyncGetUserProfile(final APCRequestListener<UserProfile> listener) {
        Map<String, String> map = new HashMap<>();

        // With no parameters, the token covers only the current time and the reversed key.
        final Pair<String, String> auth = buildWsAuthString(map);
        Call<UserProfile> response = apcAPI.getUserProfile(
                auth.first,
                auth.second);

        response.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(@NonNull Call<UserProfile> call, @NonNull Response<UserProfile> response) {
                listener.onResult(response.isSuccessful(), response.body());
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        return addPendingCall(response);
    }


    public int asyncEditUserProfile(UserProfile userProfile, final APCRequestListener<Void> listener) {
        Map<String, String> map = new HashMap<>();
        // Keys are sorted before hashing, so first_name precedes last_name; for "Ann" and "Lee"
        // the hashed text begins with "AnnLee".
        map.put("first_name", userProfile.firstName);
        map.put("last_name", userProfile.lastName);

        final Pair<String, String> auth = buildWsAuthString(map);
        Call<Void> response = apcAPI.editUserProfile(
                userProfile.firstName,
                userProfile.lastName,
                auth.first,
                auth.second);

        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                listener.onResult(response.isSuccessful(), null);
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        return addPendingCall(response);
    }

    public int asyncGetUserPersonalData(final APCRequestListener<PersonalData> listener) {
        Map<String, String> map = new HashMap<>();

        final Pair<String, String> auth = buildWsAuthString(map);
        Call<PersonalData> response = apcAPI.getUserPersonalData(auth.first, auth.second);
        response.enqueue(new Callback<PersonalData>() {
            @Override
            public void onResponse(@NonNull Call<PersonalData> call, @NonNull Response<PersonalData> response) {
                listener.onResult(response.isSuccessful(), response.body());
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        return addPendingCall(response);
    }

    public int asyncEditUserPersonalData(PersonalData personalData, final APCRequestListener<Void> listener) {
        Map<String, String> map = new HashMap<>();

        // The same JSON string is both sent as the body and signed, so the token matches exactly
        // what the server receives.
        String dataStr = (new Gson()).toJson(personalData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), dataStr);
        map.put("personalData", dataStr);

        final Pair<String, String> auth = buildWsAuthString(map);
        Call<Void> response = apcAPI.editUserPersonalData(
                body,
                auth.first,
                auth.second);
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                listener.onResult(response.isSuccessful(), null);
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        return addPendingCall(response);
    }

    public int asyncDownloadFlightData(final APCRequestListener<Void> listener) {
        Map<String, String> map = new HashMap<>();

        final Pair<String, String> auth = buildWsAuthString(map);
        Call<Void> response = apcAPI.downloadFlightData(auth.first, auth.second);
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                listener.onResult(response.isSuccessful(), null);
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        return addPendingCall(response);
    }

    public int asyncDeleteFlightData(final APCRequestListener<Void> listener) {
        Map<String, String> map = new HashMap<>();

        final Pair<String, String> auth = buildWsAuthString(map);
        Call<Void> response = apcAPI.deleteFlightData(auth.first, auth.second);
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                listener.onResult(response.isSuccessful(), null);
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        return addPendingCall(response);
    }

    public int asyncDeleteAccount(final APCRequestListener<Void> listener) {
        Map<String, String> map = new HashMap<>();

        final Pair<String, String> auth = buildWsAuthString(map);
        Call<Void> response = apcAPI.deleteAccount(auth.first, auth.second);
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                listener.onResult(response.isSuccessful(), null);
                removePendingCall(call);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                listener.onResult(false, null);
                removePendingCall(call);
            }
        });

        return addPendingCall(response);
    }

    /**
     * Returns (seconds timestamp, token). Sorts parameters by key, joins their values with no
     * separator, appends the Unix time in seconds and the reversed key, and hashes the result with
     * MD5 into 32 lowercase hex characters. For example, values "Ann" and "Lee" at time 1000 give
     * "AnnLee1000" followed by the reversed key.
     */
    private Pair<String, String> buildWsAuthString(Map<String, String> params) {
        SortedMap<String, String> sortedParams = new TreeMap<>(params);

        String strToHash = TextUtils.join("", sortedParams.values());
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        strToHash += currentTime;

        String secureApi = "APC_SECRET_KEY_PLACEHOLDER";
        strToHash += TextUtils.getReverse(secureApi, 0, secureApi.length());

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] bytesToHash = strToHash.getBytes();
        messageDigest.update(bytesToHash, 0, bytesToHash.length);
        // A signum of 1 keeps the digest positive, but toString(16) drops leading zero nibbles; a
        // digest starting with byte 0x0f yields 31 characters, and the loop pads it back to 32.
        StringBuilder token = new StringBuilder(new BigInteger(1, messageDigest.digest()).toString(16));
        while (token.length() < 32)
            token.insert(0, "0");

        // Callers pass first as the timestamp and second as the token in the last two API
        // arguments.
        return new Pair<>(currentTime, token.toString());
    }

    @SuppressWarnings("WeakerAccess")
    public void uploadUserProfileIfNeeded() {
        AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();

        // Uploads only for an authenticated user whose profile is still marked unsynchronised.
        if (authenticationManager.isAuthenticated() && !authPrefs.getUserProfileSynchronized()) {
            uploadUserProfile();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void uploadUserProfile() {
        // When offline nothing is sent and the flag stays false, so the next return of
        // connectivity retries through the listener.
        if (mInternetAvailable) {
            asyncEditUserProfile(authPrefs.getUserProfile(), new APCRequestListener<Void>() {
                @Override
                public void onResult(boolean success, Void data) {
                    // Stores the result, so a failed upload leaves the profile unsynchronised and
                    // eligible for another attempt.
                    authPrefs.setUserProfileSynchronized(success);
                }
            });
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void syncPersonalDataIfNeeded() {
        AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();

        if (authenticationManager.isAuthenticated()) {
            // Pending local changes take priority; a download happens only when local data is
            // synchronised and the last sync date, formatted to a short date, differs from
            // today's. A sync yesterday triggers a retrieve, while one earlier today does not.
            if (!authPrefs.getPersonalDataSynchronized()) {
                uploadPersonalData();
            } else if (!dateFormat.format(authPrefs.getPersonalDataLastSync()).equals(dateFormat.format(new Date()))) {
                retrievePersonalData();
            }
        }
    }

    private void retrievePersonalData() {
        if (mInternetAvailable) {
            asyncGetUserPersonalData(new APCRequestListener<PersonalData>() {
                @Override
                public void onResult(boolean success, PersonalData personalData) {
                    AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();

                    // On failure or an empty body nothing is saved and local preferences keep
                    // their values.
                    if (success && personalData != null) {
                        // The server sends these flags as integers; only the value 1 counts as
                        // enabled, so any other value saves false.
                        authenticationManager.savePersonalDataSharing(personalData.synchronizeFlightData == 1);
                        authenticationManager.savePersonalDataNewsletters(personalData.newsletterSubscription == 1);
                    }
                }
            });
        }
    }

    private void uploadPersonalData() {
        if (mInternetAvailable) {
            asyncEditUserPersonalData(authPrefs.getPersonalData(), new APCRequestListener<Void>() {
                @Override
                public void onResult(boolean success, Void data) {
                    // A failed upload keeps the data unsynchronised, so the next sync check
                    // uploads again rather than retrieving.
                    authPrefs.setPersonalDataSynchronized(success);
                }
            });
        }
    }
}
