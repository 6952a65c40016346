/*
 * Creates plan editors. The JSON editor is always returned; the mavlink editor comes back as null
 * when its constructor throws ARMavlinkException, after printing the stack trace, so callers must
 * check for null.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armavlink.ARMavlinkException;

public class SavedPlanEditorFactory {

    @NonNull
    public static ISavedPlanEditor createJsonSavedPlanEditor(@Nullable String uuid) {
        return new JsonEditor(uuid);
    }

    @Nullable
    public static ISavedPlanEditor createMavlinkSavedPlanEditor(@Nullable String mavlinkFilePath, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        ISavedPlanEditor mavlinkEditor;
        try {
            mavlinkEditor = new MavlinkEditor(mavlinkFilePath, product);
        } catch (ARMavlinkException e) {
            e.printStackTrace();
            mavlinkEditor = null;
        }
        return mavlinkEditor;
    }
}
