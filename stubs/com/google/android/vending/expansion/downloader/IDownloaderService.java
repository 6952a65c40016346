// Stand-in for the APK-expansion downloader library (Google Play download host, not served by any
// registry): the requests the app sends to the downloader service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);

    void requestDownloadStatus();
}
