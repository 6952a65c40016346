// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateMassStorageStateListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateMassStorageStateListChangedListener {
    void onCommonCommonStateMassStorageStateListChangedUpdate(byte mass_storage_id, String name);
}
