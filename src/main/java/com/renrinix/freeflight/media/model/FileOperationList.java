/*
 * Typed list of file operations handed to transfer and delete listeners; its behaviour, including
 * unregistering its observer on close, comes from ItemList.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.util.observer.IObserver;

public class FileOperationList extends ItemList<FileOperation> {

    public FileOperationList(@NonNull IProvider itemProvider, @Nullable IObserver observer, @Nullable FileOperation[] items) {
        super(itemProvider, observer, items);
    }

}
