/*
 * A text label quad placed midway between two waypoints, at the average of the first waypoint's
 * line start and the second's line end. It has a white front and a 75% opaque black back. Its
 * position is only recomputed when computePosition is called, including once in the constructor,
 * so it must be called again after either waypoint moves.
 */
package com.renrinix.freeflight.flightplan.model.gl;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.objects.GLTextObject;

public class GLInformationObject extends GLTextObject {

    /**
     * Quad 2 units wide and 1.2 tall, with v = 1 at the bottom edge and 0 at the top.
     */
    private static final float[] RECT_VERTICES = {
            // x, y, z, u, v
            -1.f, -0.6f, 0.f, 0.f, 1.f,
            1.f, -0.6f, 0.f, 1.f, 1.f,
            -1.f, 0.6f, 0.f, 0.f, 0.f,
            1.f, 0.6f, 0.f, 1.f, 0.f
    };

    @NonNull
    private GLFlightPlanWayPoint mWayPoint1;
    @NonNull
    private GLFlightPlanWayPoint mWayPoint2;

    public GLInformationObject(@NonNull GLShader shader, float scale, @NonNull Bitmap bitmap, @NonNull BitmapText bt, @NonNull GLFlightPlanWayPoint start, @NonNull GLFlightPlanWayPoint end) {
        super(RECT_VERTICES, shader, bitmap, bt);
        mWayPoint1 = start;
        mWayPoint2 = end;
        setScale(scale);
        setFrontColor(new float[]{1.f, 1.f, 1.f, 1.f});
        setBackColor(new float[]{0.f, 0.f, 0.f, 0.75f});
        // Needs both waypoints' line positions already set, since it reads them immediately.
        computePosition();
    }

    @NonNull
    public GLFlightPlanWayPoint getWayPoint1() {
        return mWayPoint1;
    }

    @NonNull
    public GLFlightPlanWayPoint getWayPoint2() {
        return mWayPoint2;
    }

    public void computePosition() {
        // Example: line start x 10 and line end x 30 put the label at x 20.
        final float x = (mWayPoint1.getLineStartX() + mWayPoint2.getLineEndX()) / 2;
        final float y = (mWayPoint1.getLineStartY() + mWayPoint2.getLineEndY()) / 2;
        final float z = (mWayPoint1.getLineStartZ() + mWayPoint2.getLineEndZ()) / 2;

        setPosition(x, y, z);
    }

}
