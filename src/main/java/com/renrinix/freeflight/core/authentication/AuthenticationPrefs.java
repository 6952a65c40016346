package com.renrinix.freeflight.core.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.renrinix.freeflight.core.authentication.model.PersonalData;
import com.renrinix.freeflight.core.authentication.model.UserProfile;

import java.util.Date;

/**
 * The account session kept on the phone: the token, the user profile, the personal data choices
 * and whether each of them is in step with the account server.
 */
public class AuthenticationPrefs {

    private static final String PREFS_NAME = "authentication";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_PROFILE = "user_profile";
    private static final String KEY_USER_PROFILE_SYNCHRONIZED = "user_profile_synchronized";
    private static final String KEY_PERSONAL_DATA = "personal_data";
    private static final String KEY_PERSONAL_DATA_SYNCHRONIZED = "personal_data_synchronized";
    private static final String KEY_PERSONAL_DATA_LAST_SYNC = "personal_data_last_sync";

    @NonNull
    private final SharedPreferences mPrefs;
    @NonNull
    private final Gson mGson = new Gson();

    private AuthenticationPrefs(@NonNull Context context) {
        // Android hands out one SharedPreferences object per name in a process, so every instance
        // shares its values.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The preferences are the process' own, so every instance reads and writes the same values.
     */
    @NonNull
    public static AuthenticationPrefs getInstance(@NonNull Context context) {
        return new AuthenticationPrefs(context);
    }

    @Nullable
    public String getToken() {
        return mPrefs.getString(KEY_TOKEN, null);
    }

    public void setToken(@Nullable String token) {
        // Passing null removes the key, which signs the user out. The value can be read back at
        // once; the disk write follows later.
        mPrefs.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * An empty profile when none is stored.
     */
    @NonNull
    public UserProfile getUserProfile() {
        String json = mPrefs.getString(KEY_USER_PROFILE, null);
        // A stored JSON null also gives null here, and so the empty profile.
        UserProfile profile = json == null ? null : mGson.fromJson(json, UserProfile.class);
        return profile == null ? new UserProfile() : profile;
    }

    public void setUserProfile(@Nullable UserProfile userProfile) {
        mPrefs.edit().putString(KEY_USER_PROFILE, userProfile == null ? null : mGson.toJson(userProfile)).apply();
    }

    public boolean getUserProfileSynchronized() {
        // False until set, so nothing counts as in step with the server by default.
        return mPrefs.getBoolean(KEY_USER_PROFILE_SYNCHRONIZED, false);
    }

    public void setUserProfileSynchronized(boolean isSynchronized) {
        mPrefs.edit().putBoolean(KEY_USER_PROFILE_SYNCHRONIZED, isSynchronized).apply();
    }

    /**
     * Nothing shared and no newsletter until the user says otherwise.
     */
    @NonNull
    public PersonalData getPersonalData() {
        String json = mPrefs.getString(KEY_PERSONAL_DATA, null);
        PersonalData personalData = json == null ? null : mGson.fromJson(json, PersonalData.class);
        return personalData == null ? new PersonalData() : personalData;
    }

    public void setPersonalData(@Nullable PersonalData personalData) {
        mPrefs.edit().putString(KEY_PERSONAL_DATA, personalData == null ? null : mGson.toJson(personalData)).apply();
    }

    public boolean getPersonalDataSynchronized() {
        return mPrefs.getBoolean(KEY_PERSONAL_DATA_SYNCHRONIZED, false);
    }

    public void setPersonalDataSynchronized(boolean isSynchronized) {
        mPrefs.edit().putBoolean(KEY_PERSONAL_DATA_SYNCHRONIZED, isSynchronized).apply();
    }

    @NonNull
    public Date getPersonalDataLastSync() {
        // The epoch when no sync was ever recorded.
        return new Date(mPrefs.getLong(KEY_PERSONAL_DATA_LAST_SYNC, 0));
    }

    public void setPersonalDataLastSync(@NonNull Date date) {
        mPrefs.edit().putLong(KEY_PERSONAL_DATA_LAST_SYNC, date.getTime()).apply();
    }

    /**
     * Forgets the session and its data; the personal data choices made before signing in stay.
     */
    public void clearSession() {
        // One edit, so all keys go together. Afterwards the kept choices count as not
        // synchronized.
        mPrefs.edit()
              .remove(KEY_TOKEN)
              .remove(KEY_USER_PROFILE)
              .remove(KEY_USER_PROFILE_SYNCHRONIZED)
              .remove(KEY_PERSONAL_DATA_SYNCHRONIZED)
              .remove(KEY_PERSONAL_DATA_LAST_SYNC)
              .apply();
    }
}
