package com.renrinix.freeflight.flightdirector.util;

import android.content.res.Resources;
import android.support.annotation.NonNull;

/**
 * Drawing helpers of the flight director views.
 */
public final class DrawHelper {

    private DrawHelper() {
    }

    /**
     * @return the distance between two screen points (in pixels), in density-independent pixels
     */
    public static float distance(@NonNull Resources resources, float x1, float y1, float x2, float y2) {
        final float dx = x1 - x2;
        final float dy = y1 - y2;
        final float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        // For example, points 180 px apart across and 240 px apart down are 300 px apart; at
        // density 2 that is 150 dp.
        return distanceInPx / resources.getDisplayMetrics().density;
    }
}
