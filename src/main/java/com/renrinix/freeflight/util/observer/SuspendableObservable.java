/*
 * Keeps an ordered set of observers and calls each one's onChange when notified, with the option
 * to hold notifications back. While suspended, a notify call only records that one is pending.
 * Resuming then sends a single notification with a null value, so a payload given during
 * suspension is lost and several calls collapse into one. Registration, removal and the snapshot
 * taken before notifying all hold the set's lock, but the callbacks themselves run outside it.
 */
package com.renrinix.freeflight.util.observer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.Set;

public class SuspendableObservable<T> {

    /**
     * LinkedHashSet keeps observers in registration order and ignores duplicate registrations.
     */
    @NonNull
    private final Set<IObserver<T>> mObservers = new LinkedHashSet<>();

    private boolean mNotifySuspended = false;
    private boolean mNotifyPending = false;

    public void registerObserver(@NonNull IObserver<T> observer) {
        synchronized (mObservers) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(@NonNull IObserver<T> observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public boolean hasObservers() {
        synchronized (mObservers) {
            return !mObservers.isEmpty();
        }
    }

    public void clearObservers() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public void notifyChange() {
        IObserver<T>[] observers = null;
        synchronized (mObservers) {
            if (!mNotifySuspended) {
                // The set is copied under the lock and the copy is walked afterwards, so an
                // observer may register or unregister others during its callback. Observers added
                // that way are not called until the next notification.
                observers = mObservers.toArray(
                        (IObserver<T>[]) new IObserver[mObservers.size()]);
            } else {
                mNotifyPending = true;
            }
        }

        if (observers != null) {
            for (IObserver<T> observer : observers) {
                observer.onChange(null);
            }
        }
    }

    public void notifyChange(@Nullable T object) {
        IObserver<T>[] observers = null;
        synchronized (mObservers) {
            if (!mNotifySuspended) {
                observers = mObservers.toArray(new IObserver[mObservers.size()]);
            } else {
                mNotifyPending = true;
            }
        }

        if (observers != null) {
            for (IObserver<T> observer : observers) {
                observer.onChange(object);
            }
        }
    }

    public void suspendNotification() {
        mNotifySuspended = true;
    }

    public void resumeNotification() {
        mNotifySuspended = false;
        if (mNotifyPending) {
            mNotifyPending = false;
            notifyChange();
        }
    }

    public void dumpObservers(@NonNull PrintWriter writer, @NonNull String prefix,
                              @NonNull Set<String> args) {
        // Observers are listed only when the args contain the "o" flag and at least one observer
        // is registered.
        if (args.contains("o") && !mObservers.isEmpty()) {
            writer.write(prefix + "Observers (" + mObservers.size() + "):\n");
            for (IObserver<T> observer : mObservers) {
                writer.write(prefix + "\t" + observer + "\n");
            }
        }
    }
}
