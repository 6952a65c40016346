package com.renrinix.freeflight.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Links to media shared on social networks.
 */
public final class SocialNetworksUtils {

    private static final String YOUTUBE_THUMBNAIL_URL = "https://img.youtube.com/vi/%s/0.jpg";

    private SocialNetworksUtils() {
    }

    /**
     * The still image of a video shared on YouTube; any other link is its own thumbnail.
     */
    @NonNull
    public static String getThumbnailUrl(@NonNull String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String videoId = null;
        if (host != null) {
            // Short links carry the id as the path (youtu.be/ID). Full links carry it in the v
            // parameter. Subdomains such as m.youtube.com match too.
            if (host.endsWith("youtu.be")) {
                videoId = uri.getLastPathSegment();
            } else if (host.endsWith("youtube.com")) {
                videoId = uri.getQueryParameter("v");
            }
        }
        // With no host, no path segment or no v parameter, videoId stays null or empty, and the
        // link is returned unchanged.
        return TextUtils.isEmpty(videoId) ? url : String.format(YOUTUBE_THUMBNAIL_URL, videoId);
    }
}
