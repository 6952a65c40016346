/*
 * Wraps Resources.getQuantityString so that a plural format failing with
 * UnknownFormatConversionException logs a warning and yields an empty string instead of throwing.
 */
package com.renrinix.freeflight.util;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.PluralsRes;
import android.util.Log;

import java.util.UnknownFormatConversionException;

public class SafeRes {

    private static final String TAG = "SafeRes";

    @NonNull
    public static String getQuantityString(Resources resources,@PluralsRes int id, int quantity, Object... formatArgs) {
        // Returned when formatting fails; any other exception, such as a missing resource id,
        // still propagates.
        String text = "";
        try {
            text = resources.getQuantityString(id, quantity, formatArgs);
        } catch (UnknownFormatConversionException e) {
            Log.w(TAG, "getQuantityString failed", e);
        }
        return text;
    }

}
