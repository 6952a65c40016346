/*
 * Wraps a media store's download operation for one optional listener. transferMedias passes the
 * store one observer for the current array of transfer operations and one for the result. Every
 * array update becomes a fresh FileOperationList bound to the store's transfer-list provider and
 * to this same observer, and the listener receives that list. close removes both observers from
 * the store's transfer providers. When the listener is null, updates are dropped.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.util.observer.IObserver;

/**
 * This class is used as wrapper around the media store for file transfers.
 */
public class FileTransferManager {

    @NonNull
    private final IObserver<FileOperation[]> mFileOperationsObserver = new IObserver<FileOperation[]>() {
        @Override
        public void onChange(@Nullable FileOperation[] object) {
            // Closing the list passed to the listener unregisters mFileOperationsObserver from the
            // transfer-list provider, which ends updates to this manager.
            FileOperationList fileOperationList = new FileOperationList(mMediaStore.getTransferListProvider(), mFileOperationsObserver, object);

            if (mListener != null) {
                mListener.onTransferListLoaded(fileOperationList);
            }
        }
    };

    @NonNull
    private final IObserver<MediaStoreError> mResultObserver = new IObserver<MediaStoreError>() {
        @Override
        public void onChange(@Nullable MediaStoreError object) {
            if (mListener != null) {
                // The result may be null and reaches the listener as is, for both success and
                // failure.
                mListener.onResult(object);
            }
        }
    };

    @NonNull
    private final IMediaStore mMediaStore;

    @Nullable
    private final FileManagerListener mListener;

    public FileTransferManager(@NonNull IMediaStore store,
                               @Nullable final FileManagerListener fileManagerListener) {
        mMediaStore = store;
        mListener = fileManagerListener;
    }

    /**
     * downloading single or multiple files
     */
    public void transferMedias(@NonNull FileItem[] requestedFiles) {
        // Reuses the same two observer instances on every call, so close can unregister them
        // later.
        mMediaStore.transferMedias(requestedFiles, mFileOperationsObserver, mResultObserver);
    }

    /**
     * Cancels previously started transfer operations.
     */
    public void cancelTransfer() {
        // Cancellation goes straight to the store; this manager keeps no state about active
        // transfers.
        mMediaStore.cancelMediaTransfer();
    }

    /**
     * Providers are fetched from the store at close time rather than cached, and the observers
     * removed are the ones given to transferMedias.
     */
    public void close() {
        ItemList.IProvider<FileOperation[]> transferOperationProvider = mMediaStore.getTransferListProvider();
        transferOperationProvider.unregisterItemListObserver(mFileOperationsObserver);
        com.renrinix.freeflight.media.model.MediaStoreError.IProvider transferErrorProvider = mMediaStore.getTransferErrorProvider();
        transferErrorProvider.unregisterErrorObserver(mResultObserver);
    }

    public interface FileManagerListener {

        /**
         * File download operation
         */
        void onTransferListLoaded(@Nullable FileOperationList fileOperationList);

        /**
         * File transfer result (successful or failed)
         */
        void onResult(@Nullable MediaStoreError mediaStoreError);
    }
}
