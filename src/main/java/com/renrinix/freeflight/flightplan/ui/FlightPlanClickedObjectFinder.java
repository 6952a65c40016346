/*
 * Finds which scene object a screen tap at (x, y) hits, checking points of interest before
 * waypoints. For waypoints it also tests the line between each waypoint and the previous one. The
 * first match in list order is returned, not the nearest, and null means nothing was hit.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.gl.GLPoi;
import com.renrinix.freeflight.util.Geometry;

import java.util.List;

public class FlightPlanClickedObjectFinder {

    private static final int FACILITATE_LINE_DETECTION_CONSTANT = 15;

    @NonNull
    private final FlightPlanGlScene mScene;
    private final float mLineDetectionSize;

    public FlightPlanClickedObjectFinder(@NonNull final FlightPlanGlScene scene, final float densityFactor) {
        mScene = scene;
        // Tolerance in pixels scaled by density: 10 times 15 is 150, so a density factor of 2
        // gives 300.
        mLineDetectionSize = densityFactor * (10 * FACILITATE_LINE_DETECTION_CONSTANT);
    }

    @Nullable
    public ClickedObject find(final float x, final float y) {
        // A POI hit wins even when a waypoint or line is also within range.
        ClickedObject clickedWp = findPoiClick(x, y);
        if (clickedWp == null) {
            clickedWp = findWpClick(x, y);
        }
        return clickedWp;
    }

    @Nullable
    private ClickedObject findWpClick(final float x, final float y) {

        final List<GLFlightPlanWayPoint> wayPoints = mScene.getWayPoints();
        final int nbWayPoints = wayPoints.size();
        GLFlightPlanWayPoint lastWayPoint = null;
        for (int index = 0; index < nbWayPoints; index++) {
            final GLFlightPlanWayPoint wayPoint = wayPoints.get(index);
            final float dist = Geometry.dist(x, y, wayPoint.getPosX(), wayPoint.getPosY());
            // Tapping inside the waypoint's full-scale radius counts as a hit on it.
            if (dist < wayPoint.getFullScale()) {
                return new ClickedObject(wayPoint, new PointF(x, y), dist);
            } else if (lastWayPoint != null) {
                // The segment runs from this waypoint's line end to the previous waypoint's line
                // start, which is the line joining the two.
                final float lineDist = Geometry.distanceToSegment(x, y, wayPoint.getLineEndX(), wayPoint.getLineEndY(), lastWayPoint.getLineStartX(), lastWayPoint.getLineStartY(), 10.f);
                // Only a distance above zero and below the scaled tolerance counts as a line hit.
                if (lineDist > 0 && lineDist < mLineDetectionSize) {
                    // The hit point is the tap projected onto the segment, not the raw tap.
                    final PointF projection = Geometry.findPointProjectionOnSegment(x, y, wayPoint.getLineEndX(), wayPoint.getLineEndY(), lastWayPoint.getLineStartX(), lastWayPoint.getLineStartY());
                    final GLObject3D line = mScene.getLine(index - 1);
                    return new ClickedObject(line, projection, lineDist);
                }
            }
            lastWayPoint = wayPoint;
        }
        return null;
    }

    @Nullable
    private ClickedObject findPoiClick(final float x, final float y) {

        final List<GLPoi> pois = mScene.getPois();
        final int nbPois = pois.size();
        for (int index = 0; index < nbPois; index++) {
            final GLPoi poi = pois.get(index);
            final float dist = Geometry.dist(x, y, poi.getPosX(), poi.getPosY());
            // POIs use getScale as the hit radius, while waypoints use getFullScale.
            if (dist < poi.getScale()) {
                return new ClickedObject(poi, new PointF(x, y), dist);
            }
        }

        return null;
    }
}
