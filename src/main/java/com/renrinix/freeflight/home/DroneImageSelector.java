/*
 * Maps a discovery product value to the drawable used for it, through two lookups that return the
 * same drawable for every product; any product not listed falls back to one default icon.
 */
package com.renrinix.freeflight.home;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;

public class DroneImageSelector {

    @DrawableRes
    public static int getImageId(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        // Two products share one icon, and every unlisted product, including enum values added
        // later, gets the default.
        switch (product) {
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                return R.drawable.sidebar_icn_product_090e;
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                return R.drawable.sidebar_icn_product_090c;
            case ARDISCOVERY_PRODUCT_CHIMERA:
                return R.drawable.sidebar_icn_product_0916;
            default:
                return R.drawable.sidebar_icn_product_0901;
        }
    }

    @DrawableRes
    public static int getMyFlightsImageId(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        // Each case returns the same drawable as getImageId, so editing one mapping alone makes
        // the two lookups differ.
        switch (product) {
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                return R.drawable.sidebar_icn_product_090e;
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                return R.drawable.sidebar_icn_product_090c;
            case ARDISCOVERY_PRODUCT_CHIMERA:
                return R.drawable.sidebar_icn_product_0916;
            default:
                return R.drawable.sidebar_icn_product_0901;
        }
    }


}
