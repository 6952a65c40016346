/*
 * Base for device models: subclasses load and save their state and report version and battery
 * level, while this class holds the change listeners and notifies them.
 */
package com.renrinix.freeflight.core.model;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Model {

    public static final String DUMMY_SOFTWARE_VERSION = "0.0.0";
    public static final String DUMMY_HARDWARE_VERSION = "HW_00";

    public interface Listener {
        void onChange();
    }

    @NonNull
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    protected Model() {

    }

    @CallSuper
    public void loadFromStore() {

    }

    @CallSuper
    public void saveToStore() {

    }

    /**
     * A new listener gets onChange at once so it sees the current state; adding it again is
     * ignored with no callback.
     */
    public final void addListener(@NonNull Listener listener) {
        if (mListeners.addIfAbsent(listener)) {
            listener.onChange();
        }
    }

    public final void removeListener(@NonNull Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * The copy-on-write list iterates a snapshot, so a listener may add or remove listeners inside
     * onChange.
     */
    public void notifyListener() {
        for (Listener listener : mListeners) {
            listener.onChange();
        }
    }

    @CallSuper
    public void close() {
        mListeners.clear();
    }

    public abstract void listenEvents(@NonNull Context context, final boolean active);

    @NonNull
    public abstract String getSoftwareVersion();

    public abstract int getBatteryLevel();
}
