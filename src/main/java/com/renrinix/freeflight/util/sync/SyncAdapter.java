/*
 * Runs a sync pass over the syncables held by the parent adapter and sets up retries based on the
 * outcome, and also starts that sync on demand. startSync adds the stub account, turns on
 * automatic sync for the provider authority and requests an immediate, expedited manual sync. The
 * framework then calls onPerformSync, which runs each syncable in turn. If all of them succeed,
 * the periodic sync is removed; otherwise one is scheduled to retry.
 */
package com.renrinix.freeflight.util.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.utils.GenericSyncAdapter;

public class SyncAdapter extends GenericSyncAdapter {

    private static final String TAG = "SyncAdapter";

    /**
     * Retry period in seconds: 6 * 60 * 60 = 21600, which is six hours.
     */
    private static final int UPDATE_RETRY_DELAY = 6 * 60 * 60;

    public SyncAdapter(Context context) {
        super(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Log.d(TAG, "onPerformSync : " + account);

        final Context context = getContext();
        boolean isSyncSuccess = true;

        for (ISyncable syncable : mSyncables) {
            // The &= operator does not short-circuit, so every syncable still runs after an
            // earlier one fails.
            isSyncSuccess &= syncable.onPerformSync(context);
        }

        if (isSyncSuccess) {
            ContentResolver.removePeriodicSync(account, authority, Bundle.EMPTY);
        } else {
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, UPDATE_RETRY_DELAY);
        }
    }

    public static void startSync(@NonNull Context context) {
        String authority = context.getString(R.string.provider_name);
        Account account = StubSyncAuthenticator.getAccount();

        AccountManager manager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        manager.addAccountExplicitly(account, null, null);

        ContentResolver.setSyncAutomatically(account, authority, true);

        // Start an immediate sync.
        Bundle args = new Bundle();
        args.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        args.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, authority, args);
    }
}
