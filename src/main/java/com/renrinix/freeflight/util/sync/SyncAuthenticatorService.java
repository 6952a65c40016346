/*
 * Service that creates a stub authenticator when it is created and returns that authenticator's
 * binder to any client that binds, so the system can reach the sync account authenticator.
 */
package com.renrinix.freeflight.util.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncAuthenticatorService extends Service {

    private StubSyncAuthenticator mStubUpdateAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mStubUpdateAuthenticator = new StubSyncAuthenticator(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mStubUpdateAuthenticator.getIBinder();
    }
}
