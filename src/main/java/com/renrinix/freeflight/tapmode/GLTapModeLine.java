/*
 * Draws a single GL line from the drone's line start point to a tap-mode point's line end point,
 * colored with that point's front color. It wraps one GLLine and forwards drawing, shader changes
 * and GL resource lifecycle calls to it. updateWayPoints re-reads the endpoints and color after
 * either object has moved or changed.
 */
package com.renrinix.freeflight.tapmode;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.objects.GLLine;
import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.freeflight.map.gl.GLDrone;

public class GLTapModeLine extends GLObject3D implements IGLResources {

    @NonNull
    private final GLLine mLine;

    public GLTapModeLine(@NonNull GLShader lineShader,
                  @NonNull GLDrone startWayPoint,
                  @NonNull GLTapModePoint endWayPoint,
                  float densityFactor, float[] color) {

        // The line width scales with screen density. For example, a density factor of 2 gives 5 *
        // 2 * 2 = 20.
        final float lineSize = 5.0f * 2 * densityFactor;

        mLine = new GLLine(lineShader, lineSize, getLineCords(startWayPoint, endWayPoint), color);
    }

    @Override
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        // Skips drawing until the GLLine's buffers exist, because nothing is uploaded before
        // createGLResources runs.
        if (areResourcesCreated()) {
            mLine.draw(vpMatrix, viewMatrix, projectionMatrix);
        }
    }

    @NonNull
    public GLLine getLine() {
        return mLine;
    }

    public void setShader(@NonNull GLShader lineShader, @NonNull GLShader objectShader) {
        mLine.setShader(lineShader);
    }

    public void updateWayPoints(@NonNull GLDrone startWayPoint, @NonNull GLTapModePoint wayPoint) {
        // Both ends get the same color, so the line is drawn in one solid color taken from the tap
        // point's altitude or type color.
        mLine.setColors(wayPoint.getWayPointFrontColor(),
                wayPoint.getWayPointFrontColor());

        // Endpoint values come from the positions the drone and the point last stored, so those
        // positions must be computed before this call.
        mLine.setVerticesCoords(startWayPoint.getLineStartX(),
                startWayPoint.getLineStartY(),
                startWayPoint.getLineStartZ(),
                wayPoint.getLineEndX(),
                wayPoint.getLineEndY(),
                wayPoint.getLineEndZ());
    }

    public boolean createGLResources(@NonNull Resources res) {
        mLine.createGLResources(res);
        return true;
    }

    public void updateResources(@NonNull Resources res) {
        mLine.updateResources(res);
    }

    public void deleteGLResources() {
        mLine.deleteGLResources();
    }

    public boolean areResourcesCreated() {
        return mLine.areResourcesCreated();
    }

    public void markResourcesCreated(boolean value) {
    }

    @NonNull
    private float[] getLineCords(@NonNull GLDrone startWayPoint,
                                       @NonNull GLTapModePoint endWayPoint) {

        // The initial vertices pull both ends back by 0.1 on z. This places the line slightly
        // behind the positions stored by the drone and the point.
        return new float[]{startWayPoint.getLineStartX(),
                startWayPoint.getLineStartY(),
                startWayPoint.getLineStartZ() - 0.1f,

                endWayPoint.getLineEndX(),
                endWayPoint.getLineEndY(),
                endWayPoint.getLineEndZ() - .1f};
    }
}
