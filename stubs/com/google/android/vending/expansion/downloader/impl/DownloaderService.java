// Stand-in for the APK-expansion downloader library (Google Play download host, not served by any
// registry): the service that fetches the expansion files once the store's licence server allows it. Here
// that server always refuses, so the service reports the refusal to its client.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

public abstract class DownloaderService extends Service implements IDownloaderService {

    private static final String TAG = "DownloaderService";

    private int mState = IDownloaderClient.STATE_IDLE;
    private int mFlags;
    private Messenger mClientMessenger;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    setDownloadFlags(msg.arg1);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    onClientUpdated(msg.replyTo);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_DOWNLOAD_STATE:
                    requestDownloadStatus();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mState == IDownloaderClient.STATE_IDLE) {
            checkLicence();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClientMessenger = clientMessenger;
    }

    @Override
    public void requestDownloadStatus() {
        if (mState == IDownloaderClient.STATE_IDLE) {
            checkLicence();
        } else {
            reportState();
        }
    }

    /**
     * Unlike the real service, no download ever starts here: the key and salt go to a licence
     * check that ignores them and always refuses, so the state ends failed.
     */
    private void checkLicence() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        if (LicenceServer.allowsDownload(getPackageName(), getPublicKey(), getSALT())) {
            // No expansion file host stands in here: there is no address to fetch from.
            setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
        } else {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    private void setState(int state) {
        mState = state;
        reportState();
    }

    private void reportState() {
        if (mClientMessenger == null) {
            return;
        }
        try {
            mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            Log.w(TAG, "client unreachable", e);
        }
    }
}
