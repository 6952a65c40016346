/*
 * Wraps a media store's delete operation for one optional listener. deleteMedias hands the store
 * two observers: one receives the current array of delete operations, and the other receives the
 * result. Each array update is wrapped in a FileOperationList that is tied to the store's
 * delete-list provider and to this same observer. close removes both observers from the store's
 * delete providers. When the listener is null, updates are dropped.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.util.observer.IObserver;

public class FileDeleteManager {

    private final IObserver<FileOperation[]> mFileOperationsObserver = new IObserver<FileOperation[]>() {
        @Override
        public void onChange(@Nullable FileOperation[] object) {
            // A new list object is built on every change and carries mFileOperationsObserver, so
            // closing any list handed out unregisters this manager from further delete-list
            // updates.
            FileOperationList fileOperationList = new FileOperationList(mMediaStore.getDeleteListProvider(), mFileOperationsObserver, object);

            if (mListener != null) {
                mListener.onDeleteListLoaded(fileOperationList);
            }
        }
    };

    private final IObserver<MediaStoreError> mResultObserver = new IObserver<MediaStoreError>() {
        @Override
        public void onChange(@Nullable MediaStoreError object) {
            if (mListener != null) {
                // The result may be null and is passed on unchanged, whether it reports success or
                // failure.
                mListener.onResult(object);
            }
        }
    };

    @NonNull
    private final IMediaStore mMediaStore;

    @Nullable
    private final FileDeleteManagerListener mListener;

    public FileDeleteManager(@NonNull IMediaStore store, @Nullable FileDeleteManagerListener deleteManagerListener) {
        mMediaStore = store;
        mListener = deleteManagerListener;
    }

    /**
     * deleting single or multiple files
     */
    public void deleteMedias(FileItem[] items) {
        // The same observer instances go out on every call, and they are the ones close later
        // unregisters.
        mMediaStore.deleteMedias(items, mFileOperationsObserver, mResultObserver);
    }

    public void cancelDelete() {
        mMediaStore.cancelMediaDelete();
    }

    public void close() {
        ItemList.IProvider<FileOperation[]> deleteOperationProvider = mMediaStore.getDeleteListProvider();
        deleteOperationProvider.unregisterItemListObserver(mFileOperationsObserver);
        com.renrinix.freeflight.media.model.MediaStoreError.IProvider deleteErrorProvider = mMediaStore.getDeleteErrorProvider();
        deleteErrorProvider.unregisterErrorObserver(mResultObserver);
    }

    public interface FileDeleteManagerListener {

        /**
         * File delete operation
         */
        void onDeleteListLoaded(@Nullable FileOperationList fileOperationList);

        /**
         * File delete result (successful or failed)
         */
        void onResult(@Nullable MediaStoreError mediaStoreError);
    }
}
