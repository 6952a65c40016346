/*
 * Fixed-capacity ring buffer: once limit items are held, each add overwrites the oldest one, so
 * the list keeps only the most recent entries. Writes go to mIndex, which then wraps around, and
 * get reads positions relative to mIndex.
 */
package com.renrinix.freeflight.blackbox;

import android.support.annotation.Nullable;

public class LimitedList<T> implements Cloneable
{
    private final int mLimit;
    private Object[] mObjectArray;
    /**
     * Next write slot; once the buffer is full, it also points at the oldest element.
     */
    private int mIndex;
    private int mSize;

    public LimitedList(int limit)
    {
        if (limit < 0) {
            throw new IllegalArgumentException("limit < 0 : " + limit);
        }

        mLimit = limit;
        mObjectArray = new Object[mLimit];
        mIndex = 0;
        mSize = 0;
    }

    public boolean add(T obj)
    {
        mObjectArray[mIndex] = obj;
        mIndex = (mIndex + 1) % mLimit;

        if (mSize < mLimit) {
            mSize++;
        }

        return true;
    }

    public T get(int index)
    {
        if (index > mSize) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + mSize);
        }

        // Example with limit 3 after adding a, b, c, d: the array holds d, b, c and mIndex is 1,
        // so get(0) returns b, the oldest, and get(2) returns d.
        return (T) mObjectArray[(mIndex + index) % mSize];
    }

    public void clear()
    {
        // Only the counters are reset; old references stay in the array until they are
        // overwritten.
        mIndex = 0;
        mSize = 0;
    }

    public int size()
    {
        return mSize;
    }

    @Nullable
    @Override
    public LimitedList clone()
    {
        LimitedList limitedList = null;

        try {
            limitedList = (LimitedList) super.clone();
            // The array is copied so that adds on the clone don't change the original, but the
            // elements themselves are shared.
            limitedList.mObjectArray = mObjectArray.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return limitedList;
    }
}
