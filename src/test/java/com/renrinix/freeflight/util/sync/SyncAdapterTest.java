/*
 * Drives one sync cycle by hand. setUp starts the update server and points both ephemeris
 * addresses at a closed local port, so that syncable fails. The test builds StartActivity, checks
 * that it requested a sync for the stub account, then binds SyncService and calls startSync as the
 * system would, waiting for onFinished. It expects a result with no error and exactly one periodic
 * sync every 21600 seconds.
 */
package com.renrinix.freeflight.util.sync;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Process;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.start.ExpansionsDownloaderService;
import com.renrinix.freeflight.start.StartActivity;
import com.renrinix.webstubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sync adapter: the start asks the system to sync the stub account; the system
 * runs the adapter through its service; when one syncable fails (the ephemeris server can't be
 * reached) the sync is retried every six hours.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    private final UpdateServer mUpdateServer = new UpdateServer();

    @Before
    public void setUp() throws Exception {
        mUpdateServer.start();
        int closedPort;
        // Port 0 asks the OS for a free port; once the socket closes nothing listens there, so
        // connections are refused rather than left hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("freeflight.ephemeris.url", "http://127.0.0.1:" + closedPort + "/");
        // The backup points at the same closed port, so neither address can answer.
        System.setProperty("freeflight.ephemeris.backup.url", "http://127.0.0.1:" + closedPort + "/");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("freeflight.ephemeris.url");
        System.clearProperty("freeflight.ephemeris.backup.url");
        mUpdateServer.stop();
        CoreTestSupport.resetCore();
    }

    @Test
    public void theStartSyncsAndAFailedSyncIsRetriedEverySixHours() throws Exception {
        Application app = CoreTestSupport.startHost();
        CoreTestSupport.bindService(app, ExpansionsDownloaderService.class,
                Robolectric.setupService(ExpansionsDownloaderService.class));
        Robolectric.buildActivity(StartActivity.class).setup();

        Account account = StubSyncAuthenticator.getAccount();
        String authority = app.getString(R.string.provider_name);
        ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, authority);
        // Robolectric's content resolver shadow counts requestSync calls per account and
        // authority.
        assertTrue(requested.syncRequests >= 1);

        // The system runs the requested sync through the adapter's service.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
                Robolectric.setupService(SyncService.class).onBind(new Intent(app, SyncService.class)));
        final SyncResult[] finished = new SyncResult[1];
        // Android's sync adapter binder accepts startSync only from the system uid; the calling
        // uid is reset afterward so later calls see the default.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished[0] = result;
            }
        }, authority, account, requested.syncExtras);
        ShadowBinder.reset();
        // startSync returns before the sync runs; the wait ends once onFinished stores its result.
        assertTrue(CoreTestSupport.runUntil(() -> finished[0] != null, 20000));

        // The failed ephemeris fetch does not show as an error; it shows only in the retry
        // schedule checked next.
        assertFalse("the adapter ran: " + finished[0], finished[0].hasError());
        List<PeriodicSync> retries = ContentResolver.getPeriodicSyncs(account, authority);
        assertEquals(1, retries.size());
        // PeriodicSync.period is in seconds, so six hours is 6 * 60 * 60 = 21600.
        assertEquals(6 * 60 * 60, retries.get(0).period);
    }
}
