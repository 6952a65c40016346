/*
 * Lists the picture formats known to the timeline, each with a display name, a maximum frame rate
 * and a resolution value. Names are read from string resources and uppercased when the enum is
 * first loaded, so the application context must be available by then. Lookups go either by exact
 * name or by resolution within a small tolerance, and fall back to FORMAT_UNKNOWN.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;

public enum PictureFormat {
    FORMAT_UNKNOWN(android.R.string.unknownName, 0.0f, 0.0f),
    FORMAT_RAW(R.string.flight_plan_raw, 0.125f, 14.0f),
    FORMAT_JPEG(R.string.flight_plan_jpeg, 0.16129033f, 12.582912f),
    FORMAT_SNAPSHOT(R.string.flight_plan_snapshot, 1.0f, 0.000108f),
    FORMAT_RAW_JPEG(R.string.flight_plan_jpeg_180, 0.16129033f, 13.6f);

    private final float mMaxFps;
    @NonNull
    private final String mFormatName;
    private final float mResolution;

    PictureFormat(@StringRes int pictureFormatName, float maxFps, float resolution) {
        mFormatName = MainApplication.getAppContext().getString(pictureFormatName).toUpperCase();
        mMaxFps = maxFps;
        mResolution = resolution;
    }

    public float getMaxFps() {
        return mMaxFps;
    }

    @NonNull
    public String getFormatName() {
        return mFormatName;
    }

    public float getResolution() {
        return mResolution;
    }

    private final static float SIMILAR_RESOLUTION_DELTA = 0.001f;

    @NonNull
    public static PictureFormat getFormat(String formatName) {
        PictureFormat retVal = FORMAT_UNKNOWN;
        for (PictureFormat format : values()) {
            if (format.getFormatName().equals(formatName)) {
                retVal = format;
                break;
            }
        }
        return retVal;
    }

    @NonNull
    public static PictureFormat getFormat(float resolution) {
        PictureFormat retVal = FORMAT_UNKNOWN;
        for (PictureFormat format : values()) {
            if (format != FORMAT_UNKNOWN
                    && Math.abs(resolution - format.mResolution) < SIMILAR_RESOLUTION_DELTA) {
                retVal = format;
                break;
            }
        }
        return retVal;
    }

    @NonNull
    public static String[] getFormatArray() {
        return new String[] {
                FORMAT_RAW.mFormatName, FORMAT_JPEG.mFormatName,
                FORMAT_SNAPSHOT.mFormatName, FORMAT_RAW_JPEG.mFormatName };
    }
}
