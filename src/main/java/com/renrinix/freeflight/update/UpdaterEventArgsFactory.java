/*
 * Builds the argument Bundles that launch the updater screen, either to download or to upload
 * firmware. Both public builders go through createUpdaterArgs, which stores the event name, the
 * product as its int value and the current and target versions under fixed keys. The upload
 * builder then adds the product id and the trampoline flag.
 */
package com.renrinix.freeflight.update;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;

public class UpdaterEventArgsFactory {

    /**
     * The event string must be the name of an UpdaterController.Event constant, because
     * UpdaterUiController rebuilds the event with valueOf.
     */
    @NonNull
    private static Bundle createUpdaterArgs(@NonNull String event, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                             @NonNull String currentVersion, @NonNull String targetVersion) {
        Bundle args = new Bundle();

        args.putString("UPDATE_EVENT_KEY", event);
        // The enum is stored as its int value, and the reader turns it back into the enum with
        // getFromValue.
        args.putInt("UPDATE_PRODUCT_KEY", product.getValue());
        args.putString("UPDATE_CURRENT_VERSION_KEY", currentVersion);
        args.putString("UPDATE_TARGET_VERSION_KEY", targetVersion);

        return args;
    }

    @NonNull
    public static Bundle createDownloadArgs(@NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                            @NonNull String currentVersion, @NonNull String targetVersion) {

        return createUpdaterArgs("EVENT_DOWNLOADING_UPDATED", product, currentVersion, targetVersion);
    }

    @NonNull
    public static Bundle createUploadArgs(@NonNull String productUid, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                          @NonNull String currentVersion, @NonNull String targetVersion,
                                          boolean needTrampolineUpdate) {
        Bundle args = createUpdaterArgs("EVENT_START_UPLOAD", product, currentVersion, targetVersion);

        args.putString("UPDATE_PRODUCT_ID_KEY", productUid);
        args.putBoolean("UPDATE_NEED_TRAMPOLINE_UPDATE_KEY", needTrampolineUpdate);

        return args;
    }

}
