/*
 * Replaces the date stored inside a transferred media file with the current time when the file's
 * reported date is earlier than 2 January 2014. The check parses the media's date string with the
 * shared format. JPEG files get media_date and run_date rewritten in the JSON held in their EXIF
 * image description, and video files get their pvat atom date changed. Parse, JSON and IO failures
 * are printed and leave the file as it was.
 */
package com.renrinix.freeflight.media;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;
import com.renrinix.arsdk.armedia.ARMediaVideoAtoms;
import com.renrinix.arsdk.armedia.Exif2Interface;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDateChecker {

    /**
     * SimpleDateFormat keeps internal state, so one checker should not be used from several
     * threads at once.
     */
    @NonNull
    private final SimpleDateFormat mMediaDateFormat;

    public MediaDateChecker() {
        // The pattern has no separators in the time part, e.g. "2014-01-02T000000+0000"; the
        // fixed locale keeps ASCII digits whatever the device language.
        mMediaDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ", Locale.US);
    }

    public void changeMediaDateIfNeeded(@NonNull ARDataTransferMedia media) {
        if (checkChangeMediaDateNeeded(media)) {
            String mediaPath = media.getFilePath();

            // The new date is written in the same pattern that the check parses.
            String now = mMediaDateFormat.format(new Date(System.currentTimeMillis()));
            if (mediaPath.endsWith(".jpg")) {
                changeJpgMediaDate(mediaPath, now);
            } else if (MediaType.isVideo(mediaPath)) {
                changeMpgMediaDate(mediaPath, now);
            }
        }
    }

    /**
     * For example, "2013-12-31T120000+0000" is before the threshold and gives true. A date that
     * fails to parse gives false, so the file is left alone.
     */
    private boolean checkChangeMediaDateNeeded(@NonNull ARDataTransferMedia media) {
        boolean ret = false;

        try {
            Date mediaDate = mMediaDateFormat.parse(media.getDate());
            Date testDate = mMediaDateFormat.parse("2014-01-02T000000+0000");

            ret = mediaDate.before(testDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    private void changeJpgMediaDate(@NonNull String jpgPath, @NonNull String date) {
        try {
            Exif2Interface exif2Interface = new Exif2Interface(jpgPath);

            String description = exif2Interface.getAttribute(Exif2Interface.Tag.IMAGE_DESCRIPTION);
            // Images without a description are skipped. A description that is not a JSON object
            // throws JSONException, which is caught below, and the file is not saved.
            if (description != null) {
                JSONObject metadata;

                metadata = new JSONObject(description);
                metadata.put("media_date", date);
                metadata.put("run_date", date);

                exif2Interface.setAttribute(Exif2Interface.Tag.IMAGE_DESCRIPTION, metadata.toString());
                exif2Interface.saveAttributes();
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    private void changeMpgMediaDate(@NonNull String videoPath, @NonNull String date) {
        String pvatStr = ARMediaVideoAtoms.getPvat(videoPath);

        // Videos without a pvat atom are left unchanged.
        if (pvatStr != null) {
            ARMediaVideoAtoms.changePvatDate(videoPath, date);
        }
    }

}
