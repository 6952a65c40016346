package com.renrinix.controller.devicecontrollers;

import android.os.Bundle;

/**
 * A snapshot of a device controller's notification dictionaries, read as one: each key is a
 * notification name mapped to the Bundle of its last values. The dictionaries are copied when the
 * snapshot is made, so later notifications do not change it; the nested Bundles are shared.
 */
public class ARBundle {

    private final Bundle mBundle = new Bundle();

    /**
     * When dictionaries share a key, the later one wins. Null dictionaries are skipped.
     */
    public ARBundle(Bundle... dictionaries) {
        for (Bundle dictionary : dictionaries) {
            if (dictionary != null) {
                mBundle.putAll(dictionary);
            }
        }
    }

    /**
     * Null when the key is absent or holds something other than a Bundle.
     */
    public Bundle getBundle(String key) {
        return mBundle.getBundle(key);
    }

    public boolean containsKey(String key) {
        return mBundle.containsKey(key);
    }
}
