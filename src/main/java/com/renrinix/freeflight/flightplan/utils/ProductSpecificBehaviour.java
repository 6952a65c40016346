/*
 * Decides whether a flight plan targets a fixed-wing product by asking the discovery service for
 * the product's family.
 */
package com.renrinix.freeflight.flightplan.utils;

import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;

public class ProductSpecificBehaviour {

    public static boolean isPlanForFixedWing(@Nullable ARDISCOVERY_PRODUCT_ENUM product) {
        ARDISCOVERY_PRODUCT_ENUM verifiedProduct;
        if (product != null) {
            verifiedProduct = product;
        } else {
            // A null product is replaced with the unknown enum value, so the family lookup always
            // receives a non-null argument.
            verifiedProduct = ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE;
        }

        return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING == ARDiscoveryService.getProductFamily(verifiedProduct);
    }
}
