/*
 * Declares read access to a flight plan's GL objects: way points, points of interest, lines
 * between way points and information objects. They can be read as lists or one at a time by index,
 * along with their counts and a lookup from an object back to its index. Single-object getters are
 * nullable, so callers must handle an index with no object.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.gl.GLInformationObject;
import com.renrinix.freeflight.flightplan.model.gl.GLPoi;
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine;

import java.util.List;

public interface IFlightPlanObjectsAccessor
{
    @NonNull
    List<GLFlightPlanWayPoint> getWayPoints();

    @NonNull
    List<GLPoi> getPois();

    @NonNull
    List<GLWayPointsLine> getWayPointsLines();

    @NonNull
    List<GLInformationObject> getInformationObjects();

    int getNbWayPoints();

    int getNbLines();

    @Nullable
    GLWayPointsLine getLine(int wayPointIndex);

    @Nullable
    GLFlightPlanWayPoint getWayPoint(int wayPointIndex);

    @Nullable
    GLFlightPlanWayPoint getNextWayPoint(int wayPointIndex);

    @Nullable
    GLFlightPlanWayPoint getPrevWayPoint(int wayPointIndex);

    int findWayPointIndex(@Nullable GLFlightPlanWayPoint point);

    int findLineIndex(@Nullable GLWayPointsLine line);
}
