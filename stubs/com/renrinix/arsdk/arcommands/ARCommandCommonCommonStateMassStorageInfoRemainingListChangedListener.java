// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateMassStorageInfoRemainingListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateMassStorageInfoRemainingListChangedListener {
    void onCommonCommonStateMassStorageInfoRemainingListChangedUpdate(int free_space, short rec_time, int photo_remaining);
}
