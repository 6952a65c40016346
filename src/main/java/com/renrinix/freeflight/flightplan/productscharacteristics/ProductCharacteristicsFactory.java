/*
 * Maps a discovered product to its ProductCharacteristics by opening the private SharedPreferences
 * file named DRONE_CHARACTERISTICS_KEY plus the product's toString(), the same name
 * ProductsDefaultCharacteristicsWriter fills.
 */
package com.renrinix.freeflight.flightplan.productscharacteristics;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;

public class ProductCharacteristicsFactory {

    @NonNull
    public static ProductCharacteristics create(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        ProductCharacteristics productCharacteristics;
        // The listed cases are exactly the five products writeIfNeeded fills. Any other product
        // reads the ARDRONE file instead, so a product added to the writer but not here silently
        // gets ARDRONE values.
        switch (product) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                SharedPreferences characteristicsPreferences =
                        context.getSharedPreferences(
                                ProductsDefaultCharacteristicsWriter.DRONE_CHARACTERISTICS_KEY
                                        + product.toString(), Context.MODE_PRIVATE);
                productCharacteristics = new ProductCharacteristics(characteristicsPreferences);
                break;
            // The fallback reuses the ARDRONE file rather than a file of its own, so unlisted
            // products still see the ARDRONE values once the writer has run.
            default:
                productCharacteristics = new ProductCharacteristics(
                        context.getSharedPreferences(ProductsDefaultCharacteristicsWriter
                                .DRONE_CHARACTERISTICS_KEY + ARDISCOVERY_PRODUCT_ENUM
                                .ARDISCOVERY_PRODUCT_ARDRONE.toString(), Context.MODE_PRIVATE));
                break;
        }

        return productCharacteristics;
    }
}
