/*
 * Chooses the parser for a saved description by product type and delegates to UserDrone.create or
 * UserRemoteCtrl.create. A type value outside both cases returns null.
 */
package com.renrinix.freeflight.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class UserProductFactory {

    @Nullable
    public static UserProduct create(@UserProduct.Type int type, @NonNull String description) {
        UserProduct product = null;

        // With no default case, product stays null for any other type.
        switch (type) {
            case UserProduct.PRODUCT_DRONE:
                product = UserDrone.create(description);
                break;
            case UserProduct.PRODUCT_REMOTE_CTRL:
                product = UserRemoteCtrl.create(description);
                break;
        }

        return product;
    }
}
