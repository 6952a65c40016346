package com.renrinix.freeflight.core.authentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.authentication.client.ApcService;
import com.renrinix.freeflight.core.authentication.model.PersonalData;
import com.renrinix.freeflight.core.authentication.model.UserProfile;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's account session: signing in with a token given by the account server, the user
 * profile, the personal data choices, and the account requests (download or delete the flight
 * data, delete the account).
 */
public class AuthenticationManager {

    /**
     * Told after a sign-in succeeds and after a sign-out.
     */
    public interface AuthenticationListener {
        void onAuthenticationChanged();
    }

    @NonNull
    private final AuthenticationPrefs mPrefs;
    @NonNull
    private final ApcService mApcService;
    @NonNull
    private final CopyOnWriteArrayList<AuthenticationListener> mListeners = new CopyOnWriteArrayList<>();

    public AuthenticationManager(@NonNull Context context) {
        mPrefs = AuthenticationPrefs.getInstance(context);
        mApcService = new ApcService(context);
    }

    public void start() {
        mApcService.start();
    }

    public void stop() {
        mApcService.stop();
    }

    public void addListener(@NonNull AuthenticationListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeListener(@NonNull AuthenticationListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthenticationListener listener : mListeners) {
            listener.onAuthenticationChanged();
        }
    }

    /**
     * Signed in exactly when a token is stored. During connect the token is stored before the
     * profile arrives, so this is already true then.
     */
    public boolean isAuthenticated() {
        return mPrefs.getToken() != null;
    }

    @Nullable
    public String getToken() {
        return mPrefs.getToken();
    }

    /**
     * The signed-in user's profile; empty when no one is signed in.
     */
    @NonNull
    public UserProfile getUserProfile() {
        return mPrefs.getUserProfile();
    }

    /**
     * Opens a session with the token that the account server's sign-in page gave: the server
     * checks the token, then the user's profile and personal data choices are fetched. The
     * listener hears whether the user is signed in.
     */
    public void connect(@NonNull final String apcToken, @Nullable final ApcService.APCRequestListener<Void> listener) {
        mApcService.asyncCheckUserToken(apcToken, new ApcService.APCRequestListener<Void>() {
            @Override
            public void onResult(boolean success, Void data) {
                // A refused token leaves the stored session as it was.
                if (!success) {
                    if (listener != null) {
                        listener.onResult(false, null);
                    }
                    return;
                }
                // The profile request needs the token in its Authorization header.
                mPrefs.setToken(apcToken);
                mApcService.asyncGetUserProfile(new ApcService.APCRequestListener<UserProfile>() {
                    @Override
                    public void onResult(boolean success, UserProfile userProfile) {
                        if (success && userProfile != null) {
                            mPrefs.setUserProfile(userProfile);
                            mPrefs.setUserProfileSynchronized(true);
                            // The choices stored on the server replace the local ones.
                            mPrefs.setPersonalDataSynchronized(true);
                            // The epoch is older than any real sync time.
                            mPrefs.setPersonalDataLastSync(new Date(0));
                            mApcService.syncPersonalDataIfNeeded();
                            notifyListeners();
                        } else {
                            // Removes the token stored above, so a failed profile request leaves
                            // no half-open session.
                            mPrefs.clearSession();
                        }
                        if (listener != null) {
                            listener.onResult(success && userProfile != null, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Signs the user out.
     */
    public void disconnect() {
        // Does nothing when signed out, so several sign-outs in a row tell the listeners once.
        if (isAuthenticated()) {
            mPrefs.clearSession();
            notifyListeners();
        }
    }

    /**
     * Stored as 1 or 0; any other value counts as not allowed.
     */
    public boolean isDataSharingAllowed() {
        return mPrefs.getPersonalData().synchronizeFlightData == 1;
    }

    public boolean areNewslettersAllowed() {
        return mPrefs.getPersonalData().newsletterSubscription == 1;
    }

    /**
     * Stores the choice as the account server holds it.
     */
    public void savePersonalDataSharing(boolean allowed) {
        savePersonalDataSharing(allowed, true);
    }

    /**
     * @param isSynchronized whether the account server already holds this choice; when not, it is
     *                       sent to the server.
     */
    public void savePersonalDataSharing(boolean allowed, boolean isSynchronized) {
        PersonalData personalData = mPrefs.getPersonalData();
        personalData.synchronizeFlightData = allowed ? 1 : 0;
        savePersonalData(personalData, isSynchronized);
    }

    public void savePersonalDataNewsletters(boolean allowed) {
        savePersonalDataNewsletters(allowed, true);
    }

    public void savePersonalDataNewsletters(boolean allowed, boolean isSynchronized) {
        PersonalData personalData = mPrefs.getPersonalData();
        personalData.newsletterSubscription = allowed ? 1 : 0;
        savePersonalData(personalData, isSynchronized);
    }

    /**
     * A synchronized choice records now as its last sync. An unsynchronized one keeps the old
     * time, and a sync is asked for.
     */
    private void savePersonalData(@NonNull PersonalData personalData, boolean isSynchronized) {
        mPrefs.setPersonalData(personalData);
        mPrefs.setPersonalDataSynchronized(isSynchronized);
        if (isSynchronized) {
            mPrefs.setPersonalDataLastSync(new Date());
        } else {
            mApcService.syncPersonalDataIfNeeded();
        }
    }

    public void requestFlightDataDownload(@NonNull ApcService.APCRequestListener<Void> listener) {
        mApcService.asyncDownloadFlightData(listener);
    }

    public void requestFlightDataDeletion(@NonNull ApcService.APCRequestListener<Void> listener) {
        mApcService.asyncDeleteFlightData(listener);
    }

    public void requestAccountDeletion(@NonNull ApcService.APCRequestListener<Void> listener) {
        mApcService.asyncDeleteAccount(listener);
    }
}
