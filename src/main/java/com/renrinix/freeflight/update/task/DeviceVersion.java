/*
 * Pairs a product with its firmware version, parsed once into a Version when constructed.
 */
package com.renrinix.freeflight.update.task;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.util.Version;

public class DeviceVersion {
    public final Version version;
    public final ARDISCOVERY_PRODUCT_ENUM product;

    public DeviceVersion(@NonNull String version, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        // The raw string is not kept; only the parsed Version is stored.
        this.version = new Version(version);
        this.product = product;
    }
}
