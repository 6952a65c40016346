/*
 * Remote controller variant of UserProduct. It is built from a live discovery service or from
 * stored fields through the parent constructors. create parses a saved description with
 * PRODUCT_REMOTE_CTRL, so the parent returns either a UserRemoteCtrl or null. allowFpv decides
 * from the product enum which controller models report this capability.
 */
package com.renrinix.freeflight.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

public class UserRemoteCtrl extends UserProduct {

    public UserRemoteCtrl(@NonNull final ARDiscoveryDeviceService deviceService) {
        super(deviceService);
    }

    public UserRemoteCtrl(@NonNull final ARDISCOVERY_PRODUCT_ENUM productType, @NonNull final String name, @NonNull final String uid, final boolean shouldSave, @Nullable String serialDevice, int updateState) {
        super(productType, name, uid, shouldSave, serialDevice, updateState);
    }

    @Nullable
    public static UserRemoteCtrl create(@NonNull String description) {
        // The cast holds because UserProduct.create builds a UserRemoteCtrl for
        // PRODUCT_REMOTE_CTRL, and otherwise returns null.
        return (UserRemoteCtrl) UserProduct.create(PRODUCT_REMOTE_CTRL, description);
    }

    /**
     * True for exactly three controller product values, and false for every other product.
     */
    public boolean allowFpv() {
        return (mProduct ==  ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2) ||
               (mProduct ==  ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P) ||
               (mProduct ==  ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG);
    }
}
