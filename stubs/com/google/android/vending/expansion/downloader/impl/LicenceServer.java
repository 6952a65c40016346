// Stand-in for the APK-expansion downloader library (Google Play download host, not served by any
// registry): the store's licence server, which grants the expansion download. It can't be had here, and as
// a licence check it always refuses.
package com.google.android.vending.expansion.downloader.impl;

final class LicenceServer {

    private LicenceServer() {
    }

    /**
     * Always refuses, unlike the store's server.
     */
    static boolean allowsDownload(String packageName, String publicKey, byte[] salt) {
        return false;
    }
}
