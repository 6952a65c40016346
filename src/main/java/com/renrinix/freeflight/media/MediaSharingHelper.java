/*
 * Opens the system share chooser for a file, a bitmap or a content URI. A file is turned into a
 * content URI through a FileProvider with a fixed authority, and a bitmap is first inserted into
 * the device's media store. Every path ends in shareUri, which sends an ACTION_SEND intent that
 * grants read access to the URI. The overloads that take a string resource resolve it to the
 * chooser title.
 */
package com.renrinix.freeflight.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MediaSharingHelper {

    public static void shareImage(Context context, String title, File imageFile) {
        shareFile(context, title, imageFile, "image/jpeg");
    }

    public static void shareImage(Context context, @StringRes int titleRes, File imageFile) {
        shareImage(context, context.getString(titleRes), imageFile);
    }

    public static void shareVideo(Context context, String title, File videoFile) {
        shareFile(context, title, videoFile, "video/*");
    }

    public static void shareVideo(Context context, @StringRes int titleRes, File videoFile) {
        shareVideo(context, context.getString(titleRes), videoFile);
    }

    public static void shareFile(Context context, String title, File file, String type) {
        // The authority must match a provider declared in the manifest, and the file must sit
        // under a path that provider exposes. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, "com.renrinix.freeflight3.file.provider", file);
        shareUri(context, title, contentUri, type);
    }

    public static void shareBitmap(Context context, String title, Bitmap bitmap) {
        ContentResolver contentResolver = context.getContentResolver();
        // The inserted image stays in the device gallery after sharing. A null result means the
        // insert failed, and then nothing is shared.
        String pathUrl = MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null);
        if (pathUrl == null) {
            return;
        }
        Uri contentUri = Uri.parse(pathUrl);
        shareUri(context, title, contentUri, "image/*");
    }

    public static void shareBitmap(Context context, @StringRes int titleRes, Bitmap bitmap) {
        shareBitmap(context, context.getString(titleRes), bitmap);
    }

    public static void shareUri(Context context, String title, Uri contentUri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser shows the app picker with the given title each time instead of using a
        // default handler.
        context.startActivity(Intent.createChooser(intent, title));
    }

}
