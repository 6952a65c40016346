/*
 * Tracks a trial period reported by a server and checks it against the device clock, with times
 * treated as seconds. load parses the server fields and shifts the server expiration onto the
 * local clock using the server-to-local offset at that moment; save persists every field under
 * keys built from the id plus suffixes, and get restores them. checkValid and getRemainingTime
 * take the current local time and pass only while both validity flags hold and checkUserBehavior
 * finds the stored offsets and clock consistent. That check also records the latest local time,
 * and any failure persists the local validity flag as false.
 */
package com.renrinix.freeflight.core.registration;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RegistrationTrial {

    /**
     * Marks a time not yet known; restoring from preferences falls back to it for a missing key.
     */
    public static final long INVALID_TIME = -1;

    /**
     * Upper bound on the absolute server-to-local offset, compared in whole hours.
     */
    private static final int MAX_DIFF_LOCAL_TO_SERVER_IN_HOURS = 24;

    /**
     * JSON field names read by load; unlisted fields are skipped.
     */
    private static final String REQUEST_VALIDITY_KEY = "validity";
    private static final String REQUEST_TRIAL_STARTING_TIME = "trial_starting_time";
    private static final String REQUEST_CURRENT_TIME = "current_time";
    private static final String REQUEST_EXPIRATION_KEY = "expiration";
    private static final String REQUEST_TRIAL_TIME = "trial_time";
    private static final String REQUEST_TRIAL_REMAINING_TIME = "trial_remaining_time";

    /**
     * Appended to mId to build preference keys; the server validity flag itself is stored under
     * plain mId.
     */
    private static final String SERIAL_SUFFIX = "_serial";
    private static final String TRIAL_STARTING_TIME_SUFFIX = "_trialStartingTime";
    private static final String CURRENT_TIME_SUFFIX = "_currentTime";
    private static final String TIME_LIMIT_SUFFIX = "_timeLimit";
    private static final String TRIAL_TIME_SUFFIX = "_trialTime";
    private static final String TRIAL_REMAINING_TIME_SUFFIX = "_trialRemainingTime";
    private static final String LOCAL_VALIDITY_SUFFIX = "_localValidity";
    private static final String LOCAL_TIME_LIMIT_SUFFIX = "_localTimeLimit";
    private static final String LOCAL_TIME_SUFFIX = "_localTime";
    private static final String LOCAL_TO_SERVER_DIFF = "_localToServerDiff";

    @NonNull
    private final SharedPreferences mSharedPreferences;
    @NonNull
    private final String mId;

    @Nullable
    private String mSerial;

    /**
     * Stays null until restored or loaded from JSON with a validity field; checkValid returns -1
     * while it is null.
     */
    @Nullable
    private Boolean mServerValidity = null;
    /**
     * Set equal to the server flag by load, but invalidate can turn only this one false and
     * persist it alone.
     */
    @Nullable
    private Boolean mLocalValidity = null;

    private long mServerStartTime = INVALID_TIME;
    private long mServerCurrentTime = INVALID_TIME;
    private long mServerEndTime = INVALID_TIME;
    private long mTrialTime = INVALID_TIME;
    private long mServerRemainingTime = INVALID_TIME;

    /**
     * Server expiration moved onto the local clock by load.
     */
    private long mLocalEndTime = INVALID_TIME;
    private long mLocalCurrentTime = INVALID_TIME;
    /**
     * Server current time minus local time when load ran; checkUserBehavior requires
     * mServerEndTime - mLocalEndTime to still equal it.
     */
    private long mLocalToServerDiff = INVALID_TIME;

    RegistrationTrial(@NonNull SharedPreferences sharedPreferences, @NonNull String id) {
        mSharedPreferences = sharedPreferences;
        mId = id;
    }

    @NonNull
    public static synchronized RegistrationTrial get(
            @NonNull SharedPreferences preferences,
            @NonNull String id) {
        RegistrationTrial item = new RegistrationTrial(preferences, id);
        item.loadFromSharedPreferences();
        return item;
    }

    @Nullable
    public String getSerial() {
        return mSerial;
    }

    private void loadFromSharedPreferences() {
        // Every field is restored only when the id key exists, so a fresh id keeps null flags and
        // INVALID_TIME values.
        if (mSharedPreferences.contains(mId)) {
            mServerValidity = mSharedPreferences.getBoolean(mId, false);
            mSerial = mSharedPreferences.getString(mId + SERIAL_SUFFIX, "");

            mLocalValidity = mSharedPreferences.getBoolean(mId + LOCAL_VALIDITY_SUFFIX, false);

            mServerStartTime = mSharedPreferences.getLong(mId + TRIAL_STARTING_TIME_SUFFIX, INVALID_TIME);
            mServerCurrentTime = mSharedPreferences.getLong(mId + CURRENT_TIME_SUFFIX, INVALID_TIME);
            mServerEndTime = mSharedPreferences.getLong(mId + TIME_LIMIT_SUFFIX, INVALID_TIME);
            mTrialTime = mSharedPreferences.getLong(mId + TRIAL_TIME_SUFFIX, INVALID_TIME);
            mServerRemainingTime = mSharedPreferences.getLong(mId + TRIAL_REMAINING_TIME_SUFFIX, INVALID_TIME);
            mLocalEndTime = mSharedPreferences.getLong(mId + LOCAL_TIME_LIMIT_SUFFIX, INVALID_TIME);
            mLocalCurrentTime = mSharedPreferences.getLong(mId + LOCAL_TIME_SUFFIX, INVALID_TIME);
            mLocalToServerDiff = mSharedPreferences.getLong(mId + LOCAL_TO_SERVER_DIFF, INVALID_TIME);
        }
    }

    /**
     * Fields absent from the JSON keep their earlier values.
     */
    public void load(
            @NonNull JsonReader reader,
            @NonNull String serial,
            long localCurrentTime) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (TextUtils.equals(name, REQUEST_VALIDITY_KEY)) {
                mServerValidity = reader.nextBoolean();
                mLocalValidity = mServerValidity;
            } else if (TextUtils.equals(name, REQUEST_TRIAL_STARTING_TIME)) {
                mServerStartTime = reader.nextLong();
            } else if (TextUtils.equals(name, REQUEST_CURRENT_TIME)) {
                mServerCurrentTime = reader.nextLong();
            } else if (TextUtils.equals(name, REQUEST_EXPIRATION_KEY)) {
                mServerEndTime = reader.nextLong();
            } else if (TextUtils.equals(name, REQUEST_TRIAL_TIME)) {
                mTrialTime = reader.nextLong();
            } else if (TextUtils.equals(name, REQUEST_TRIAL_REMAINING_TIME)) {
                mServerRemainingTime = reader.nextLong();
            } else {
                reader.skipValue();
            }
        }
        // Example: server current 1000 and local 900 give an offset of 100, so a server end of
        // 5000 becomes a local end of 4900.
        final long localToServerDiff = mServerCurrentTime - localCurrentTime;
        mLocalEndTime = mServerEndTime - localToServerDiff;
        mLocalCurrentTime = localCurrentTime;
        mLocalToServerDiff = localToServerDiff;
        mSerial = serial;
        reader.endObject();
    }

    /**
     * All fields go through one editor and one apply.
     */
    public void save() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(mId, mServerValidity);
        editor.putString(mId + SERIAL_SUFFIX, mSerial);
        editor.putLong(mId + TRIAL_STARTING_TIME_SUFFIX, mServerStartTime);
        editor.putLong(mId + CURRENT_TIME_SUFFIX, mServerCurrentTime);
        editor.putLong(mId + TIME_LIMIT_SUFFIX, mServerEndTime);
        editor.putLong(mId + TRIAL_TIME_SUFFIX, mTrialTime);
        editor.putLong(mId + TRIAL_REMAINING_TIME_SUFFIX, mServerRemainingTime);
        editor.putBoolean(mId + LOCAL_VALIDITY_SUFFIX, mLocalValidity);
        editor.putLong(mId + LOCAL_TIME_LIMIT_SUFFIX, mLocalEndTime);
        editor.putLong(mId + LOCAL_TIME_SUFFIX, mLocalCurrentTime);
        editor.putLong(mId + LOCAL_TO_SERVER_DIFF, mLocalToServerDiff);
        editor.apply();
    }

    /**
     * Updates only the local flag, leaving the stored server flag and times unchanged.
     */
    public void invalidate() {
        mLocalValidity = false;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(mId + LOCAL_VALIDITY_SUFFIX, mLocalValidity);
        editor.apply();
    }

    /**
     * True when the server reports both start and end as zero.
     */
    public boolean notStarted() {
        return mServerStartTime == 0 && mServerEndTime == 0;
    }

    @WorkerThread
    public boolean checkServerValuesValidity() {
        boolean result = false;
        if (mLocalValidity != null &&
                mServerStartTime >= 0 &&
                mServerCurrentTime >= 0 &&
                mServerEndTime >= 0 &&
                mTrialTime >= 0 &&
                !(mServerStartTime == 0 && mServerEndTime > 0) &&
                !(mServerEndTime == 0 && mServerStartTime > 0)) {
            final long localTrialTime = mServerEndTime - mServerStartTime;
            final long localRemainingTime = mServerEndTime - mServerCurrentTime;
            if (localTrialTime == mTrialTime &&
                    localRemainingTime == mServerRemainingTime &&
                    TimeUnit.SECONDS.toHours(Math.abs(mLocalToServerDiff)) < MAX_DIFF_LOCAL_TO_SERVER_IN_HOURS) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns -1 when never loaded, 1 when valid and not expired, else 0. Because &&
     * short-circuits, checkUserBehavior, which writes preferences, runs only when both flags are
     * true.
     */
    public int checkValid(long currentTime) {
        int result = 0;
        if (mServerValidity == null) {
            result = -1;
        } else if (mServerValidity &&
                mLocalValidity &&
                checkUserBehavior(currentTime)) {
            // Once past the local end, the local flag is persisted as false, so later calls return
            // 0 even if the clock is moved back.
            if (mLocalEndTime > INVALID_TIME && currentTime <= mLocalEndTime) {
                result = 1;
            } else {
                invalidate();
            }
        }
        return result;
    }

    /**
     * Returns true when stored times are consistent, in which case the new local time is saved;
     * otherwise it invalidates.
     */
    public boolean checkUserBehavior(long currentTime) {
        boolean temperedWith = false;

        // Check: Expiration time has changed from last offset.
        if (mServerEndTime < 0 || mLocalEndTime < 0 || mServerEndTime - mLocalEndTime != mLocalToServerDiff) {
            temperedWith = true;
        }

        // Check: Current time smaller than last save.
        if (mLocalCurrentTime < 0 || currentTime < mLocalCurrentTime) {
            temperedWith = true;
        }

        if (temperedWith) {
            invalidate();
        } else {
            // Saving the newer time makes any later backward move of the clock fail the check
            // above.
            mLocalCurrentTime = currentTime;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong(mId + LOCAL_TIME_SUFFIX, mLocalCurrentTime);
            editor.apply();
        }

        return !temperedWith;
    }

    /**
     * Returns whole days left, rounded up, or -1 when checkValid is not 1 or the remaining time
     * exceeds the trial length.
     */
    public int getRemainingTime(long currentTime) {
        int result = -1;
        if (checkValid(currentTime) == 1 &&
                mLocalEndTime >= 0 &&
                mTrialTime >= 0) {
            final long timeDiff = mLocalEndTime - currentTime;
            if (timeDiff < 0) {
                result = 0;
            } else if (timeDiff <= mTrialTime) {
                // Example with a 10-day trial of 864000 s: exactly 864000 gives 10; 863999 gives 9
                // + 1 = 10; 86399 gives 0 + 1 = 1.
                result = timeDiff == mTrialTime ? (int) TimeUnit.SECONDS.toDays(timeDiff)
                        : (int) TimeUnit.SECONDS.toDays(timeDiff) + 1;
            }
        }
        return result;
    }
}
