/*
 * Immutable holder, fixed at construction and read back through getters, of a discovered device
 * service, an optional sky device service, a mass-storage id key and a mass-storage path.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

public class DroneMemoryInitializationInfo {

    @NonNull
    private final ARDiscoveryDeviceService mDeviceService;

    /**
     * Null only when the three-argument constructor was used, so callers of getSkyDeviceService
     * must handle null.
     */
    @Nullable
    private final ARDiscoveryDeviceService mSkyDeviceService;

    @NonNull
    private final String mCurrentMassStorageIdKey;

    @NonNull
    private final String mMassStoragePath;

    /**
     * Single-device form: the sky device service is left null.
     */
    public DroneMemoryInitializationInfo(@NonNull ARDiscoveryDeviceService deviceService, @NonNull String currentMassStorageIdKey,
                                         @NonNull String massStoragePath) {
        mDeviceService = deviceService;
        mSkyDeviceService = null;
        mCurrentMassStorageIdKey = currentMassStorageIdKey;
        mMassStoragePath = massStoragePath;
    }

    /**
     * Two-device form: both services are stored exactly as passed.
     */
    public DroneMemoryInitializationInfo(@NonNull ARDiscoveryDeviceService deviceService, @NonNull ARDiscoveryDeviceService skyDeviceService,
                                         @NonNull String currentMassStorageIdKey, @NonNull String massStoragePath) {
        mDeviceService = deviceService;
        mSkyDeviceService = skyDeviceService;
        mCurrentMassStorageIdKey = currentMassStorageIdKey;
        mMassStoragePath = massStoragePath;
    }

    @NonNull
    public ARDiscoveryDeviceService getDeviceService() {
        return mDeviceService;
    }

    @Nullable
    public ARDiscoveryDeviceService getSkyDeviceService() {
        return mSkyDeviceService;
    }

    @NonNull
    public String getCurrentMassStorageIdKey() {
        return mCurrentMassStorageIdKey;
    }

    @NonNull
    public String getMassStoragePath() {
        return mMassStoragePath;
    }
}
