/*
 * Reads screen properties from a Context or Resources: a density ratio against the xxxhdpi bucket,
 * whether the size class is large or extra large, and the display size in pixels.
 */
package com.renrinix.freeflight.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Screen {
    /**
     * Assigned DENSITY_XXXHIGH, 640 dpi, in the static block on every API level.
     */
    private static final float MAX_SCREEN_DENSITY;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MAX_SCREEN_DENSITY = DisplayMetrics.DENSITY_XXXHIGH;
        } else {
            MAX_SCREEN_DENSITY = DisplayMetrics.DENSITY_XXXHIGH;
        }
    }
    
    /**
     * Get density of the screen
     * @return value within [0..1]
     *         1.0 if it's "xxxhdpi" (extra extra extra high dpi : 4.0)
     */
    public static float getDensityFactor(@NonNull Resources res) {
        // Float division by 640: a 480 dpi xxhdpi device gives 0.75, a 320 dpi xhdpi device gives
        // 0.5.
        return res.getDisplayMetrics().densityDpi / MAX_SCREEN_DENSITY;
    }

    public static boolean isLargeScreen(@NonNull Context context) {
        // Masking keeps only the size-class bits of screenLayout; small, normal and undefined
        // sizes return false.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    public static Point getUsableScreenSize(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        // Fills a new Point with the default display's size in pixels for the current rotation, as
        // reported by Display.getSize.
        display.getSize(screenSize);
        return screenSize;
    }
}
