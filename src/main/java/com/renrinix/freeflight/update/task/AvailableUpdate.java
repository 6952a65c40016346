/*
 * Describes one firmware update offered for a product: its version, product and family, whether it
 * is a trampoline update, and mutable download state plus an optional original version.
 */
package com.renrinix.freeflight.update.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;

public class AvailableUpdate {
    @NonNull
    public final String version;
    @NonNull
    public final ARDISCOVERY_PRODUCT_ENUM product;
    @NonNull
    public final ARDISCOVERY_PRODUCT_FAMILY_ENUM productFamily;
    public final boolean trampolineUpdate;
    /**
     * flag indicating if the update is already downloaded.
     */
    public boolean downloaded;
    @Nullable
    public String originalVersion;

    public AvailableUpdate(@NonNull String version, @NonNull ARDISCOVERY_PRODUCT_ENUM product, boolean downloaded, boolean trampolineUpdate) {
        this.version = version;
        this.product = product;
        // The family is derived from the product at construction, so the two always agree and
        // callers such as the upload factory can route on it.
        productFamily = ARDiscoveryService.getProductFamily(product);
        this.downloaded = downloaded;
        this.trampolineUpdate = trampolineUpdate;
    }
}
