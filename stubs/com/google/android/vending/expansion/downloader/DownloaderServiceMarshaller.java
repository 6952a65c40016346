// Stand-in for the APK-expansion downloader library (Google Play download host, not served by any
// registry): sends the app's requests to the downloader service as messages.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {

    public static final int MSG_REQUEST_DOWNLOAD_STATE = 1;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 2;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

    private static final String TAG = "DownloaderService";

    private DownloaderServiceMarshaller() {
    }

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            private void send(Message message) {
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    Log.w(TAG, "service unreachable", e);
                }
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                message.replyTo = clientMessenger;
                send(message);
            }

            @Override
            public void requestDownloadStatus() {
                send(Message.obtain(null, MSG_REQUEST_DOWNLOAD_STATE));
            }
        };
    }
}
