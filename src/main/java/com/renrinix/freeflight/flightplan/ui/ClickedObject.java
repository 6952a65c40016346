/*
 * Immutable record of a tap hit in the flight-plan 3D scene: the object hit, the point used for
 * the hit (the tap itself, or its projection onto a line), and the distance from that tap to the
 * object.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.objects.GLObject3D;

public class ClickedObject {

    @NonNull
    private final GLObject3D mObject3D;
    @NonNull
    private final PointF mClickedPoint;
    private final float mPointToObjectDist;

    public ClickedObject(@NonNull final GLObject3D object3D, @NonNull PointF clickedPoint, final float dist) {
        mObject3D = object3D;
        mClickedPoint = clickedPoint;
        mPointToObjectDist = dist;
    }
    @NonNull
    public GLObject3D getObject3D() {
        return mObject3D;
    }
    @NonNull
    public PointF getClickedPoint() {
        return mClickedPoint;
    }
    public float getPointToObjectDist() {
        return mPointToObjectDist;
    }
}
