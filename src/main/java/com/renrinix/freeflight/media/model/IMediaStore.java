package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.util.observer.IObserver;

/**
 * This interface is used as outlet from media controller.
 */
public interface IMediaStore {

    /**
     * Loads the media list.
     *
     * @param mediaListObserver will trigger MediaList object with {@link MediaItem[]} media array
     * @param mediaObserver information on mediaInfo object.
     * @param generalResultObserver error information if loading the media list fails.
     */
    void loadMedias(
            @NonNull IObserver<MediaItem[]> mediaListObserver,
            @NonNull IObserver<ARMediaObject> mediaObserver,
            @NonNull IObserver<MediaStoreError> generalResultObserver);

    /**
     * Downloads list of the medias from the drone.
     *
     * @param mediaItems                object representing medias to be transferred.
     * @param fileOperationsObserver    contains relevant operations state
     * @param fileTransferErrorObserver contains relevant medias operation error
     */
    void transferMedias(
            @NonNull FileItem[] mediaItems,
            @NonNull IObserver<FileOperation[]> fileOperationsObserver,
            @NonNull IObserver<MediaStoreError> fileTransferErrorObserver);

    /**
     * Cancels media list loading.
     */
    void cancelMediaLoading();

    /**
     * Resolves storage mass capacity and notifies observer.
     *
     * @param storageInfoListener listener.
     */
    void loadSizeInfo(@NonNull StorageInfoListener storageInfoListener);

    /**
     * Counterpart of loadSizeInfo; the listener passed there should be passed here to stop
     * updates.
     */
    void unregisterSizeInfoListener(@NonNull StorageInfoListener storageInfoListener);

    /**
     * Provider used to unregister the observer given to loadMedias.
     */
    @NonNull
    ItemList.IProvider<MediaItem[]> getMediaListProvider();

    @NonNull
    MediaStoreError.IProvider getMediaListErrorProvider();

    /**
     * Delete counterpart of transferMedias; progress arrives as an operation array and the outcome
     * as a MediaStoreError.
     */
    void deleteMedias(@NonNull FileItem[] requestedFiles, @NonNull IObserver<FileOperation[]> fileOperationsObserver, @NonNull IObserver<MediaStoreError> mediaStoreErrorObserver);

    void cancelMediaTransfer();

    void cancelMediaDelete();

    /**
     * Providers for detaching the observers passed to transferMedias and deleteMedias.
     */
    @NonNull
    ItemList.IProvider<FileOperation[]> getTransferListProvider();

    @NonNull
    ItemList.IProvider<FileOperation[]> getDeleteListProvider();

    @NonNull
    MediaStoreError.IProvider getTransferErrorProvider();

    @NonNull
    MediaStoreError.IProvider getDeleteErrorProvider();

    /**
     * listener for storage mass capacity state information
     */
    interface StorageInfoListener {

        /**
         * Gets called on mass capacity information response.
         *
         * @param massStorageSize     size of the capacity
         * @param massStorageUsedSize used size in mass capacity
         */
        void onStorageInfoChanged(final int massStorageSize, final int massStorageUsedSize);
    }

}
