/*
 * Base for lists delivered by a provider: it holds a possibly null array snapshot, the provider
 * and the observer registered with it. close unregisters that observer once, and reads treat a
 * null array as empty.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.util.observer.IObserver;

import java.util.Arrays;

public abstract class ItemList<T> {

    @NonNull
    protected final IProvider mMediaListProvider;

    @Nullable
    protected final IObserver mObserver;

    @Nullable
    protected final T[] mItems;

    protected boolean mClosed;

    public ItemList(@NonNull IProvider itemProvider, @Nullable IObserver observer, @Nullable T[] items) {
        mMediaListProvider = itemProvider;
        mObserver = observer;
        mItems = items;
    }

    /**
     * mClosed makes repeated calls unregister only once, and a null observer skips unregistering.
     */
    public void close() {
        if (!mClosed) {
            mClosed = true;
            if (mObserver != null) {
                mMediaListProvider.unregisterItemListObserver(mObserver);
            }
        }
    }

    public int size() {
        return mItems != null ? mItems.length : 0;
    }

    @Nullable
    public T get(int idx) {
        // Indexes directly, so when the array is present an index outside 0..size()-1 throws
        // ArrayIndexOutOfBoundsException.
        return mItems != null ? mItems[idx] : null;
    }

    @Nullable
    public T[] getItems() {
        // Shallow copy: callers may reorder the array without affecting this list, but the items
        // themselves are shared.
        return mItems != null ? Arrays.copyOf(mItems, mItems.length) : null;
    }

    /**
     * True when every in-range slot of [startPos, startPos+amount) is non-null, with slots past
     * the end ignored; for example, with 5 items contains(3, 10) checks only positions 3 and 4. A
     * null array gives false.
     */
    public boolean contains(int startPos, int amount) {
        if (mItems != null) {
            boolean result = true;
            int endPos = startPos + amount;
            for (int pos = startPos, length = mItems.length; (pos < length) && (pos < endPos) && result; pos++) {
                if (mItems[pos] == null) {
                    result = false;
                }
            }
            return result;
        } else {
            return false;
        }
    }

    public interface IProvider<T> {
        void unregisterItemListObserver(IObserver<T> observer);
    }

}
