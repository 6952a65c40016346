package com.renrinix.freeflight.util.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service through which the sync framework runs the application's sync adapter.
 */
public class SyncService extends Service {

    /**
     * Static, so the adapter outlives any one service instance. The lock keeps two concurrent
     * onCreate calls from building two adapters.
     */
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // One adapter for the whole process, whatever the number of service instances.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                // Built on the application context so the shared adapter keeps no reference to a
                // destroyed service.
                sSyncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service's onCreate runs before onBind, so the adapter already exists here.
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
