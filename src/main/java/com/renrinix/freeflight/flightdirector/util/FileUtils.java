package com.renrinix.freeflight.flightdirector.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the flight director: picking a file with another app and copying it.
 */
public final class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * @return an intent that lets the user pick any openable file; the caller sets the MIME type
     */
    @NonNull
    public static Intent createGetContentIntent() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // This accepts any type by default; callers narrow it with setType.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * @return the path of the local file the uri stands for, or null when it has none
     */
    @Nullable
    public static String getPath(@NonNull Context context, @NonNull Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The DATA column holds a file path. Providers without that column or without a local
            // file give null.
            final String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (IllegalArgumentException | SecurityException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Copies the stream into the file, creating its folder if needed; the stream is not closed.
     */
    public static void inputStreamToFile(@NonNull InputStream inputStream, @NonNull File file) throws IOException {
        final File parent = file.getParentFile();
        // An existing folder is used as it is; creation is attempted only when the folder is
        // missing.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // An existing file is overwritten from its start.
        final OutputStream outputStream = new FileOutputStream(file);
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            // The output is closed even when the copy fails. A failed copy leaves a partial file
            // behind.
            outputStream.close();
        }
    }
}
