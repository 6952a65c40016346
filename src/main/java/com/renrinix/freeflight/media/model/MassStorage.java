package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.util.observer.IObserver;

/**
 * This class is used as mediator for media controller interface.
 */
public class MassStorage {

    @Nullable
    private final MassStorageListener mListener;

    @NonNull
    private final IMediaStore mMediaStore;

    /**
     * Relays size updates to the listener; also the handle passed to unregisterSizeInfoListener on
     * close.
     */
    @NonNull
    private final IMediaStore.StorageInfoListener mStorageInfoListener =new IMediaStore.StorageInfoListener() {
        @Override
        public void onStorageInfoChanged(int massStorageSize, int massStorageUsedSize) {
            if (mListener != null) {
                mListener.onSizeInfoChanged(massStorageSize, massStorageUsedSize);
            }
        }
    };

    @Nullable
    private MediaItemList mMediaItemList;

    @NonNull
    private final IObserver<MediaStoreError> mediaListErrorObserver = new IObserver<MediaStoreError>() {
        @Override
        public void onChange(@Nullable MediaStoreError object) {
            if (mListener != null) {
                if ((object != null) && object.isSuccess()) {
                    mListener.onMediaNamesLoaded();
                } else {
                    mListener.onError(object);
                }
            }
        }
    };

    /**
     * Media list.
     */
    @NonNull
    private final IObserver<MediaItem[]> mMediaListObserver = new IObserver<MediaItem[]>() {
        @Override
        public void onChange(@Nullable MediaItem[] medias) {
            if (medias == null) {
                mMediaItemList = null;
            } else {
                // The list keeps this observer so closing it unregisters from the media list
                // provider.
                mMediaItemList = new MediaItemList(mMediaStore.getMediaListProvider(), mMediaListObserver, medias);
            }
            if (mListener != null) {
                mListener.onMediaListLoaded(mMediaItemList);
            }
        }
    };

    /**
     * Media information.
     */
    @NonNull
    private final IObserver<ARMediaObject> mMediaObjectObserver = new IObserver<ARMediaObject>() {
        @Override
        public void onChange(@Nullable ARMediaObject mediaObject) {
            if (mMediaItemList != null) {
                MediaItem mediaItem = mMediaItemList.getItem(mediaObject);
                if (mediaItem != null) {
                    mediaItem.notifyChange(mediaItem);
                }
            }
        }
    };


    public MassStorage(@NonNull IMediaStore controller, @Nullable MassStorageListener massStorageListener) {
        mMediaStore = controller;
        mListener = massStorageListener;
    }

    /**
     * Loads the media list.
     */
    public void loadMediaList() {
        mMediaStore.loadMedias(mMediaListObserver, mMediaObjectObserver, mediaListErrorObserver);
    }

    /**
     * Cancel media list loading.
     */
    public void cancelLoading() {
        mMediaStore.cancelMediaLoading();
    }
    /**
     * Cancel media transfer operations.
     */
    public void cancelTransfer() {
        mMediaStore.cancelMediaTransfer();
    }

    /**
     * Cancel media delete operation.
     */
    public void cancelDelete() {
        mMediaStore.cancelMediaDelete();
    }


    /**
     * Resolve mass storage size information.
     */
    public void loadStorageSizeInfo() {
        mMediaStore.loadSizeInfo(mStorageInfoListener);
    }

    /**
     * Unregisters all three observers or listeners registered by loadMediaList and
     * loadStorageSizeInfo; the media object observer has no matching unregister here.
     */
    public void close() {
        ItemList.IProvider<MediaItem[]> mediaItemProvider = mMediaStore.getMediaListProvider();
        mediaItemProvider.unregisterItemListObserver(mMediaListObserver);
        com.renrinix.freeflight.media.model.MediaStoreError.IProvider mediaStoreErrorProvider = mMediaStore.getMediaListErrorProvider();
        mediaStoreErrorProvider.unregisterErrorObserver(mediaListErrorObserver);
        mMediaStore.unregisterSizeInfoListener(mStorageInfoListener);
    }

    /**
     * Listener for mass storage status.
     * Used to wrap interface.
     */
    public interface MassStorageListener {

        /**
         * Called when new size info is resolved from media storage.
         *
         * @param massStorageSize     mass storage total size.
         * @param massStorageUsedSize mass storage used size.
         */
        void onSizeInfoChanged(final int massStorageSize, final int massStorageUsedSize);


        /**
         * Gets called after media names have been loaded
         */
        void onMediaNamesLoaded();

        /**
         * Gets called after the media list has been loaded
         */
        void onMediaListLoaded(@Nullable MediaItemList mediaItemList);

        /**
         * Represents received error (connection or media list transfer error).
         */
        void onError(@Nullable MediaStoreError mediaStoreError);
    }
}
