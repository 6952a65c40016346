/*
 * Callbacks through which a media storage service reports state changes, dictionary update
 * progress, content and selection updates, and per-file transfer progress, transfer results and
 * deletion results.
 */
package com.renrinix.freeflight3.ARMediaStorage;

public interface ARMediaStorageServiceListener {
    void onARMediaStorageServiceStateChanged(ARMediaStorageService.eARMEDIASTORAGE_STATE_MAIN_THREAD_ENUM newState);

    void onNotificationDictionaryIsUpdating(double dictionaryUpdatePercentage);

    void onARMediaStorageServiceUpdateMediaContent();

    void onARMediaStorageServiceUpdateSelection();

    void onDataTransferUpdate(int fileIndex, int currentBytes, float percentage);

    void onDataTransferFileFinished(int fileIndex, int errorManager);

    void onDeleteFileFinished(int fileIndex, int errorManager);
}
