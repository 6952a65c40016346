package com.renrinix.freeflight.util.observer;

import android.support.annotation.Nullable;

/**
 * Used to listen notification coming from an observable.
 */
public interface IObserver<T> {

    /**
     * Called on each change; the value may be null when the change carries no payload.
     */
    void onChange(@Nullable T object);
}
