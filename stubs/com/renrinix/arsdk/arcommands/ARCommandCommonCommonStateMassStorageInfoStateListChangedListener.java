// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateMassStorageInfoStateListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateMassStorageInfoStateListChangedListener {
    void onCommonCommonStateMassStorageInfoStateListChangedUpdate(byte mass_storage_id, int size, int used_size, byte plugged, byte full, byte internal);
}
