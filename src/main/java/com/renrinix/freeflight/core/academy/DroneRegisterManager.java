/*
 * Registers the user's known drones with the academy service, one request per serial. Each serial
 * that succeeds is saved in private shared preferences so later passes skip it. A pass starts when
 * the academy connects, when the network returns, or, after start(), when the user's drone list
 * changes. A pass needs both a service and a network. stop(), disconnection and network loss only
 * raise a cancel flag, which the loop checks before each drone.
 */
package com.renrinix.freeflight.core.academy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthAddDroneListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyDrone;
import com.renrinix.freeflight.user.UserProduct;
import com.renrinix.freeflight.user.UserSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DroneRegisterManager {
    private static final String TAG = "DroneRegisterManager";

    private static final String DRONE_REGISTRATION_SHARED_PREFERENCES_NAME = "drone_registration";
    private static final String SERIALS_SENT_SHARED_PREF_KEY = "serials_sent";

    /**
     * Serials equal to this constant are never registered, and neither are empty serials or
     * serials ending in "_bridged".
     */
    private static final String DRONE_SIMULATOR_SERIAL = "000000000000000000";

    @NonNull
    private final UserSettings mUserSettings;
    @NonNull
    private final SharedPreferences mSharedPreferences;

    @Nullable
    private AcademyService mAcademyService;
    private boolean mInternetAvailable = false;
    /**
     * Prevents overlapping passes. A trigger that arrives while a pass is running is dropped, not
     * queued.
     */
    private boolean mIsRunning = false;
    /**
     * Set only while a pass is running, and reset at the start of each new pass.
     */
    private boolean mIsCanceled = false;

    @NonNull
    private final UserSettings.OnUserDroneChangeListener mOnUserDroneChangeListener = new UserSettings.OnUserDroneChangeListener() {
        @Override
        public void onChange() {
            // Uses the service from the last onAcademyConnected call. After a disconnection that
            // service is null, and registerDrone returns at once.
            DroneRegisterManager.this.registerDrone(DroneRegisterManager.this.mAcademyService);
        }
    };

    DroneRegisterManager(@NonNull final Context context, @NonNull final UserSettings userSettings) {
        mUserSettings = userSettings;
        mSharedPreferences = context.getSharedPreferences(DRONE_REGISTRATION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    void start() {
        mUserSettings.addOnUserDroneChangeListener(mOnUserDroneChangeListener);
    }

    void stop() {
        mUserSettings.removeOnUserDroneChangeListener(mOnUserDroneChangeListener);
        if (mIsRunning) {
            mIsCanceled = true;
        }
    }

    public boolean isDroneRegistered(@NonNull final String droneId) {
        // Returns false until the first successful registration has saved the set.
        Set<String> serialsAlreadySent = mSharedPreferences.getStringSet(SERIALS_SENT_SHARED_PREF_KEY, null);
        return serialsAlreadySent != null && serialsAlreadySent.contains(droneId);
    }

    //////////////////////
    // Academy callbacks
    //////////////////////
    void onAcademyConnected(@NonNull AcademyService academyService) {
        mAcademyService = academyService;
        registerDrone(mAcademyService);
    }

    void onAcademyDisconnected() {
        mAcademyService = null;
        if (mIsRunning) {
            mIsCanceled = true;
        }
    }

    void onNetworkChanged(boolean connected) {
        mInternetAvailable = connected;
        if (connected) {
            registerDrone(mAcademyService);
        } else {
            if (mIsRunning) {
                mIsCanceled = true;
            }
        }
    }

    ////////////////
    // Private methods
    ////////////////
    private void registerDrone(@Nullable final AcademyService academyService) {
        if (mIsRunning || academyService == null || !mInternetAvailable) {
            return;
        }
        mIsRunning = true;
        mIsCanceled = false;

        //List of drones to register
        List<UserProduct> userDronesToRegister = new ArrayList<>();

        //Retrieve last known drones from user settings
        UserSettings settings = CoreManager.getInstance().getUserSettings();
        // The known drones come from the CoreManager singleton's user settings, not from the
        // mUserSettings field.
        List<UserProduct> knownDrones = settings.getKnownDrones();

        Set<String> serialsAlreadySent = mSharedPreferences.getStringSet(SERIALS_SENT_SHARED_PREF_KEY, null);
        if (serialsAlreadySent == null) {
            serialsAlreadySent = new HashSet<>();
        }

        for (UserProduct drone : knownDrones) {
            final String serial = drone.getUid();
            if (!TextUtils.isEmpty(serial)
                    && !serialsAlreadySent.contains(serial)
                    && !serial.equals(DRONE_SIMULATOR_SERIAL)
                    && !serial.endsWith("_bridged")) {
                userDronesToRegister.add(drone);
            }
        }

        // A copy, so the set returned by preferences is never modified. Each successful response
        // adds its serial here and rewrites the whole set. For example, stored {A} plus a success
        // for B saves {A, B}.
        final Set<String> newSerialsAlreadySent = new HashSet<>(serialsAlreadySent);
        for (final UserProduct userDrone : userDronesToRegister) {
            // Cancellation is checked only before each request. Requests already sent still
            // complete and can still save their serial.
            if (mIsCanceled) {
                break;
            }
            final ARAcademyDrone drone = new ARAcademyDrone();
            drone.setSerial(userDrone.getUid());
            drone.setProductId(ARDiscoveryService.getProductID(userDrone.getProduct()));
            drone.setNickname(userDrone.getName());
            drone.setDevice(android.os.Build.MODEL);
            Log.i(TAG, "registerDrone " + drone.getSerial());
            // The request is asynchronous and the loop does not wait for it. A failed serial stays
            // out of the set and is tried again on the next pass.
            academyService.asyncAuthAddDrone(drone, new ARAcademyAuthAddDroneListener() {
                @Override
                public void onAuthAddDroneResponse(final ARACADEMY_ERROR_ENUM error, final ARAcademyDrone model) {
                    if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
                        newSerialsAlreadySent.add(drone.getSerial());
                        DroneRegisterManager.this.mSharedPreferences
                                .edit()
                                .putStringSet(SERIALS_SENT_SHARED_PREF_KEY, newSerialsAlreadySent)
                                .apply();
                    }
                }
            });
        }
        // Cleared as soon as every request has been issued, not when the responses arrive.
        mIsRunning = false;
    }
}
