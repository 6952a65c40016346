package com.renrinix.freeflight.util.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Provider of the sync adapter's authority (@string/provider_name), which the sync framework needs
 * to run the adapter. The syncables keep their own data: it holds none.
 */
public class StubSyncProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up. Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // It holds no data: queries and type lookups return null, inserts return no URI, and
        // delete and update report 0 rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
