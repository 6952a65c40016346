package com.renrinix.freeflight3.utils;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;

/**
 * Facts about the products that do not depend on one device.
 */
public class ARProductUtils
{
    /**
     * The first product of the product's family (the Jumping Sumo for every Jumping Sumo, the
     * MiniDrone for every MiniDrone, ...); a product of no known family is its own default.
     */
    public static ARDISCOVERY_PRODUCT_ENUM getDefaultProduct(ARDISCOVERY_PRODUCT_ENUM product)
    {
        // A product of no family, or of a family without a case here, is returned as itself. A new
        // family needs its own case, or each of its products stays its own default.
        switch (ARDiscoveryService.getProductFamily(product))
        {
            case ARDISCOVERY_PRODUCT_FAMILY_ARDRONE:
                return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;
            case ARDISCOVERY_PRODUCT_FAMILY_JS:
                return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS;
            case ARDISCOVERY_PRODUCT_FAMILY_MINIDRONE:
                return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE;
            case ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER:
                return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER;
            case ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING:
                return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE;
            case ARDISCOVERY_PRODUCT_FAMILY_GAMEPAD:
                return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_TINOS;
            default:
                return product;
        }
    }
}
