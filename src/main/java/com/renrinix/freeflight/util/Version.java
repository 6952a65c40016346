/*
 * Wraps a version string and orders it through ARUpdaterManager.comparePlfVersions, so versions
 * can be sorted or compared against raw strings.
 */
package com.renrinix.freeflight.util;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.arupdater.ARUpdaterManager;

/**
 * equals and hashCode are not overridden, so two objects comparing as 0 are still unequal under
 * equals.
 */
public class Version implements Comparable<Version> {
    private final String mStringVersion;

    public Version(@NonNull String version) {
        mStringVersion = version;
    }

    @Override
    public int compareTo(@NonNull Version another) {
        return ARUpdaterManager.comparePlfVersions(mStringVersion, another.mStringVersion);
    }

    /**
     * Lets a caller compare against a plain string without wrapping it in a Version.
     */
    public int compareTo(@NonNull String anotherStringVersion) {
        return ARUpdaterManager.comparePlfVersions(mStringVersion, anotherStringVersion);
    }

    @NonNull
    public String getStringVersion() {
        return mStringVersion;
    }

    @Override
    public String toString() {
        // Adds a "Version :" prefix, so use getStringVersion when the bare string is needed.
        return "Version :" + mStringVersion;
    }

}
