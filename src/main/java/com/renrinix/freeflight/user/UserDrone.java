/*
 * Drone variant of UserProduct. It is built either from a live discovery service or from stored
 * fields, and both paths go through the parent constructors. create parses a saved description
 * with PRODUCT_DRONE, so the parent returns either a UserDrone or null. allowFpv answers from the
 * product enum alone.
 */
package com.renrinix.freeflight.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

public class UserDrone extends UserProduct {

    public UserDrone(@NonNull final ARDiscoveryDeviceService deviceService) {
        super(deviceService);
    }

    public UserDrone(@NonNull final ARDISCOVERY_PRODUCT_ENUM productType, @NonNull final String name, @NonNull final String uid, final boolean shouldSave, @Nullable String serialDevice, int updateState) {
        super(productType, name, uid, shouldSave, serialDevice, updateState);
    }

    @Nullable
    public static UserDrone create(@NonNull String description) {
        // The cast holds because UserProduct.create builds a UserDrone whenever the type is
        // PRODUCT_DRONE, and otherwise returns null.
        return (UserDrone) UserProduct.create(PRODUCT_DRONE, description);
    }

    /**
     * True for exactly four product values. Any other drone product, including one converted from
     * an old description, returns false.
     */
    public boolean allowFpv() {
        return (mProduct ==  ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE) ||
               (mProduct ==  ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2) ||
               (mProduct ==  ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ANAFI4K) ||
               (mProduct ==  ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);
    }
}
