/*
 * Tells whether a path or URL names a video by its ".mp4" or ".mov" ending, ignoring case, and
 * null gives false.
 */
package com.renrinix.freeflight.media;

import android.support.annotation.Nullable;

public class MediaType {

    public static boolean isVideo(@Nullable String url) {
        boolean isVideo = false;
        if (url != null) {
            final String urlToLowerCase = url.toLowerCase();
            isVideo = urlToLowerCase.endsWith(".mp4") || urlToLowerCase.endsWith(".mov");
        }

        return isVideo;
    }

}
