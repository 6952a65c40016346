/*
 * Returns a video's duration in milliseconds, read from its URL with MediaMetadataRetriever. The
 * result is -1 for non-videos, and when the value cannot be read or is not purely digits.
 */
package com.renrinix.freeflight.gallery;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.renrinix.freeflight.core.academy.MediaInfos;

import java.io.IOException;

public class MediaHelper {
    public static long getMediaDuration(Context context, MediaInfos medias) {
        long duration = -1;
        if (medias.isAVideo) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String durationStr = null;
            // Any failure while opening or reading is only printed and leaves durationStr null, so
            // the result stays -1.
            try {
                mmr.setDataSource(context, Uri.parse(medias.url));
                durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Released whether or not the read succeeded.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // isEmpty treats null as empty. The digits check keeps parseLong from getting text
            // such as a sign or a decimal point.
            if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr)) {
                duration = Long.parseLong(durationStr);
            }
        }
        return duration;
    }
}
