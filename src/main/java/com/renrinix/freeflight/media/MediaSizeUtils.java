/*
 * Formats a byte count with two decimals and a binary unit, for example 1536 is divided once to
 * give "1.50KB", while exactly 1024 stays "1024.00bytes" because the loop needs strictly more.
 */
package com.renrinix.freeflight.media;

import android.support.annotation.Nullable;

import java.util.Locale;

public class MediaSizeUtils {

    @Nullable
    public static String getSizeText(double size) {
        String[] units = {"bytes", "KB", "MB", "GB", "TB"};
        int i = 0;

        while (size > 1024) {
            size /= 1024f;
            i++;
        }
        return String.format(Locale.getDefault(), "%4.2f%s", size, units[i]);

    }

}
