// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateDeprecatedMassStorageContentChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateDeprecatedMassStorageContentChangedListener {
    void onCommonCommonStateDeprecatedMassStorageContentChangedUpdate(byte mass_storage_id, short nb_photos, short nb_videos, short nb_puds, short nb_crash_logs);
}
