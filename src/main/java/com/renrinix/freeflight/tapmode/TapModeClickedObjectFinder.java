/*
 * Hit-tests a screen tap, given in scene coordinates, against the scene's POI and waypoint
 * markers. It returns the first marker whose centre lies within its scale distance of the tap,
 * wrapped in a ClickedObject with the tap point and the distance.
 */
package com.renrinix.freeflight.tapmode;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.flightplan.ui.ClickedObject;
import com.renrinix.freeflight.util.Geometry;

public class TapModeClickedObjectFinder {

    @NonNull
    private final TapModeGlScene mScene;

    public TapModeClickedObjectFinder(@NonNull TapModeGlScene scene, float densityFactor) {
        mScene = scene;
    }

    @Nullable
    public ClickedObject find(final float x, final float y) {
        final ClickedObject clickedWp = findPoiClick(x, y);
        // The POI is checked first, so where both markers overlap the POI is returned.
        return clickedWp != null ? clickedWp : findWpClick(x, y);
    }

    @Nullable
    private ClickedObject findWpClick(final float x, float y) {
        final GLTapModePoint wayPoint = mScene.getWayPoint();

        if (wayPoint != null) {
            float dist = Geometry.dist(x, y, wayPoint.getPosX(), wayPoint.getPosY());
            // The test is strictly less than. With scale 40, a tap 30 units away hits, while one
            // exactly 40 units away misses.
            if (dist < wayPoint.getScale()) {
                return new ClickedObject(wayPoint, new PointF(x, y), dist);
            }
        }

        return null;
    }

    @Nullable
    private ClickedObject findPoiClick(final float x, float y) {
        final GLTapModePoint poi = mScene.getPoi();

        if (poi != null) {
            float dist = Geometry.dist(x, y, poi.getPosX(), poi.getPosY());
            // Same circular test as for the waypoint. A null POI or a tap outside the radius
            // yields null, and find then falls back to the waypoint.
            if (dist < poi.getScale()) {
                return new ClickedObject(poi, new PointF(x, y), dist);
            }
        }

        return null;
    }
}
