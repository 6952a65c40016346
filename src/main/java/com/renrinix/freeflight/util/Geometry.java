package com.renrinix.freeflight.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Plane and geodesic helpers; plane methods work in the caller's units, e.g. screen pixels.
 */
public class Geometry {
    private final static float R_EARTH = 6371000f; //m

    public static float distanceToSegment(@NonNull Point point, @NonNull Point A, @NonNull Point B, float circleRadius) {
        return distanceToSegment(point.x, point.y, A.x, A.y, B.x, B.y, circleRadius);
    }

    /**
     * Returns the perpendicular distance from the point to line AB, or a negative value when the
     * projection falls outside the segment or the point lies within circleRadius of either end.
     * Example: A(0,0), B(10,0), P(5,3), radius 1 gives 30/10 = 3. A equal to B divides by zero.
     */
    public static float distanceToSegment(float pX, float pY, float aX, float aY, float bX, float bY, float circleRadius) {
        PointF vectorAB = new PointF(bX - aX, bY - aY);
        PointF vectorAC = new PointF(pX - aX, pY - aY);
        PointF vectorBC = new PointF(pX - bX, pY - bY);
        // Absolute cross product equals the parallelogram area; divided by |AB| it gives the
        // height.
        double normeVectorProduct = (vectorAB.x * vectorAC.y) - (vectorAB.y * vectorAC.x);
        if (normeVectorProduct < 0) {
            normeVectorProduct = -normeVectorProduct;
        }
        double normeABVector = Math.sqrt(Math.pow(vectorAB.x, 2) + Math.pow(vectorAB.y, 2));
        // pscal1 < 0 means P is behind A; pscal2 < 0 means P is past B.
        double pscal1 = (vectorAB.x * vectorAC.x) + (vectorAB.y * vectorAC.y);
        double pscal2 = (-vectorAB.x * vectorBC.x) + (-vectorAB.y * vectorBC.y);

        if (pscal1 < 0 || pscal2 < 0 || (pointInsideCircle(aX, aY, pX, pY, circleRadius)) || (pointInsideCircle(bX, bY, pX, pY, circleRadius))) {
            normeVectorProduct = -1;
        }

        return (float) (normeVectorProduct / normeABVector);
    }

    public static PointF findPointProjectionOnSegment(float pX, float pY, float aX, float aY, float bX, float bY) {
        float vecABx = bX - aX;
        float vecABy = bY - aY;
        // Fraction t along AB, not clamped, so the point can lie off the segment. A equal to B
        // divides by zero.
        float pPosAlongAB = (float) (((pX - aX) * (bX - aX) + (pY - aY) * (bY - aY)) / (Math.pow(vecABx, 2) + Math.pow(vecABy, 2)));
        return new PointF(pPosAlongAB * vecABx + aX, pPosAlongAB * vecABy + aY);
    }

    public static boolean pointInsideCircle(Point P, Point center, float circleRadius) {
        return pointInsideCircle(P.x, P.y, center.x, center.y, circleRadius);
    }

    public static boolean pointInsideCircle(float pX, float pY, float centerX, float centerY, float circleRadius) {
        return dist(pX, pY, centerX, centerY) <= circleRadius;
    }

    public static float dist(float x1, float y1, float x2, float y2) {
        float x  = x2 - x1;
        float y  = y2 - y1;
        return (float)Math.sqrt(x * x + y * y);
    }

    public static float dist(@NonNull Point p1, @NonNull Point p2) {
        return dist(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Compute the yaw, in degrees, of the direction from one coordinate to another.
     *
     * @param from Start coordinates
     * @param to   Destination coordinates
     * @return The angle from origin to destination
     */
    public static float computeYaw(@NonNull LatLng from, @NonNull LatLng to) {
        // Equirectangular approximation: dX points north, dY east, scaled by the cosine of
        // latitude.
        double dX = Math.toRadians(to.latitude - from.latitude) * R_EARTH;
        double dY = Math.toRadians(to.longitude - from.longitude) * R_EARTH * Math.cos(Math.toRadians(to.latitude));
        double angle = Math.atan2(dY, dX);
        if (angle < 0) {
            angle += (Math.PI * 2);
        }
        // atan2 gives the angle clockwise from north in [0, 2π); subtracting from 2π turns it
        // counter-clockwise. Example: due east gives 90°, returned as 270.
        return (float) Math.toDegrees((Math.PI * 2) - angle);
    }

    /**
     * Get the angle between two vectors
     *
     * @param vec1X x coordinate of the first vector
     * @param vec1Y y coordinate of the first vector
     * @param vec2X x coordinate of the second vector
     * @param vec2Y y coordinate of the second vector
     *
     * @return The angle from the first vector to the second one [0; 360]
     */
    public static float computeAngle(float vec1X, float vec1Y, float vec2X, float vec2Y) {
        float res;
        float det = vec1X * vec2Y - vec2X * vec1Y;
        // Parallel or antiparallel vectors give 0, so a 180° turn is reported as 0.
        if (det == 0.f) {
            res = 0.f;
        } else {
            float num = vec1X * vec2X + vec1Y * vec2Y;
            float den = (float) (Math.sqrt(Math.pow(vec1X, 2) + Math.pow(vec1Y, 2)) * Math.sqrt(Math.pow(vec2X, 2) + Math.pow(vec2Y, 2)));
            res = (float) Math.toDegrees(-1f * Math.signum(det) * Math.acos(num / den));
        }
        // A zero-length vector makes den zero and acos NaN; it is treated as no angle.
        if (Float.isNaN(res)) {
            res = 0.f;
        }
        // Shifts the signed result into [0, 360).
        return (res + 360.f) % 360.f;
    }
}
