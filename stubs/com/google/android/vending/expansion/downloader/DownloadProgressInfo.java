// Stand-in for the APK-expansion downloader library (Google Play download host, not served by any
// registry): the progress of an expansion download, in bytes.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
