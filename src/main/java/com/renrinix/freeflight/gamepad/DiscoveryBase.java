/*
 * Base for gamepad discovery sources. Subclasses scan and keep a list, and this class fans list
 * changes out to registered listeners, each of which receives getList() on registration and on
 * every notifyListChange.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DiscoveryBase {

    /**
     * Copy-on-write lets a listener unregister itself during notifyListChange without disturbing
     * the loop.
     */
    private final CopyOnWriteArrayList<ListListener> mListeners = new CopyOnWriteArrayList<>();

    abstract void startScan();
    abstract void stopScan();

    abstract @NonNull List<GamePad> getList();

    public void addListListener(@NonNull ListListener listener) {
        // addIfAbsent ignores a listener that is already registered, though that listener still
        // receives the current list again below.
        mListeners.addIfAbsent(listener);
        listener.onListChange(getList());
    }

    public void removeListListener(@NonNull ListListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyListChange() {
        for (ListListener listener : mListeners) {
            listener.onListChange(getList());
        }
    }

    interface ListListener {
        void onListChange(@NonNull List<GamePad> gamePads);
    }

}
