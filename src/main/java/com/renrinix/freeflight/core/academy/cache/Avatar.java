/*
 * Fetches a user avatar bitmap either through one cached JPEG in the app cache directory or
 * straight from its URL, as the caller's cacheAllowed flag chooses. The cached path downloads the
 * file once and then decodes it from disk, so later calls skip the network until clearCache
 * deletes the file. getAvatar and clearCache are both synchronized on the class, so a download
 * into the file cannot interleave with its deletion.
 */
package com.renrinix.freeflight.core.academy.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.freeflight.core.academy.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Avatar {
    private static final String TAG = "Avatar";
    /**
     * One fixed file name serves every avatar, so the cache holds at most one image, whichever URL
     * filled it.
     */
    private static final String ACADEMY_AVATAR_CACHE_FILE = "avatar.jpg";

    @Nullable private static Bitmap getAvatarFromCache(@NonNull final Context context) {
        final File avatarFile = new File(context.getCacheDir(), ACADEMY_AVATAR_CACHE_FILE);
        if (avatarFile.exists()) {
            // decodeFile returns null when the file cannot be decoded, which getAvatar handles the
            // same way as a missing file.
            return BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
        }
        return null;
    }

    private static void downloadAvatarInCache(@NonNull final Context context, @NonNull final String avatarUrl) {
        final File avatarFile = new File(context.getCacheDir(), ACADEMY_AVATAR_CACHE_FILE);
        InputStream inputStream = null;
        try {
            inputStream = new URL(avatarUrl).openStream();
            FileUtils.inputStreamToFile(inputStream, avatarFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable private static Bitmap getAvatarFromURL(@Nullable final String avatarUrl) {
        InputStream inputStream = null;
        final Bitmap avatar;
        try {
            inputStream = new URL(avatarUrl).openStream();
            avatar = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return avatar;
    }

    @Nullable public synchronized static Bitmap getAvatar(@NonNull final Context context, @Nullable final String avatarUrl, boolean cacheAllowed) {
        final Bitmap avatar;
        if (cacheAllowed) {
            avatar = getAvatarFromCache(context);
            // Example: if the cache is empty and a URL is given, it downloads and then rereads the
            // file; if the cache is empty and the URL is null, it returns null without touching
            // the network.
            if (avatar == null && avatarUrl != null) {
                downloadAvatarInCache(context, avatarUrl);
                return getAvatarFromCache(context);
            }
        } else {
            // The uncached path neither reads nor writes the cache file, so an avatar already
            // cached stays as it was.
            avatar = getAvatarFromURL(avatarUrl);
        }
        return avatar;
    }

    public synchronized static void clearCache(@NonNull final Context context) {
        final File avatarFile = new File(context.getCacheDir(), ACADEMY_AVATAR_CACHE_FILE);
        // An absent file is not an error; only a failed delete of an existing file is logged.
        if (avatarFile.exists() && !avatarFile.delete()) {
            Log.w(TAG, "clearCache, failed to delete file: " + avatarFile.getAbsolutePath());
        }
    }
}
