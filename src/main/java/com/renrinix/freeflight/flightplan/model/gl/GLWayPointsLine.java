/*
 * Renders the flight-plan segment between two waypoints as a GLLine whose end colors come from
 * each waypoint's altitude. When both bitmaps are given, it also places two markers at 35% and 65%
 * along the segment. The markers interpolate position, yaw and, unless fixed colors are set, the
 * line's color at those fractions. They are drawn only when the start waypoint is in continue mode
 * or both waypoints share the same Poi. Every GL resource call is forwarded to the line and the
 * markers, and draw waits until all of them report their resources created.
 */
package com.renrinix.freeflight.flightplan.model.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.objects.GLLine;
import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.freeflight.flightplan.MapGLConstants;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;

public class GLWayPointsLine extends GLObject3D implements IGLResources, IGLFlightPlanObject {

    /**
     * Fractions of the segment where the two markers sit; the same fractions interpolate their
     * color and yaw.
     */
    private static final float INTERMEDIATE_POS_1 = 0.35f;
    private static final float INTERMEDIATE_POS_2 = 0.65f;

    /**
     * Fixed marker body and arrow colors. When either is null, the markers take the line's
     * gradient color with white arrows instead.
     */
    @Nullable
    private float[] mIntermediatePointsColor = null;
    @Nullable
    private float[] mIntermediateArrowsColor = null;

    @NonNull
    private final GLLine mLine;

    /**
     * Null when a bitmap was missing at construction; every marker operation below checks for this
     * and then does nothing.
     */
    @Nullable
    private final GLIntermediatePoint[] mIntermediatePoints;

    /**
     * The start and end waypoints are read by isProgressiveCap, isAssociatedToPoi and the getters.
     */
    @NonNull
    private GLFlightPlanWayPoint mStartWayPoint;

    @NonNull
    private GLFlightPlanWayPoint mEndWayPoint;

    public GLWayPointsLine(@NonNull GLShader lineShader, @NonNull GLShader intermediatePointsShader,
                           @Nullable Bitmap centerBitmap, @Nullable Bitmap arrowBitmap,
                           @NonNull GLFlightPlanWayPoint startWayPoint, @NonNull GLFlightPlanWayPoint endWayPoint,
                           float densityFactor, float wpMinAltitude, float wpMaxAltitude) {
        super();

        // Line width and marker size scale with density; for example, a density of 2 gives a
        // 20-unit line and 60-unit markers.
        final float lineSize = 10.0f * densityFactor;
        // The line must exist before updateIntermediatePoints below, which reads its colors.
        mLine = new GLLine(lineShader, lineSize, getLineCords(startWayPoint, endWayPoint),
                getSegmentColors(startWayPoint, endWayPoint, wpMinAltitude, wpMaxAltitude));

        if (centerBitmap != null && arrowBitmap != null) {
            final float intermediatePointsSize = 30.0f * densityFactor;
            mIntermediatePoints = new GLIntermediatePoint[2];
            mIntermediatePoints[0] = new GLIntermediatePoint(intermediatePointsSize, intermediatePointsShader, centerBitmap, arrowBitmap);
            mIntermediatePoints[1] = new GLIntermediatePoint(intermediatePointsSize, intermediatePointsShader, centerBitmap, arrowBitmap);

            final FlightPlanPoi startWayPointPoi = startWayPoint.getWayPoint().getPoi();
            final FlightPlanPoi endWayPointPoi = endWayPoint.getWayPoint().getPoi();
            // When both ends carry the same Poi index, the markers use the Poi's color for both
            // body and arrow instead of the gradient.
            if (startWayPointPoi != null && endWayPointPoi != null &&
                    startWayPointPoi.getIndex() == endWayPointPoi.getIndex()) {
                // segment is associated to Poi, display points with Poi color
                mIntermediatePointsColor = mIntermediateArrowsColor = GLPoi.getPoiGlColor(startWayPointPoi);
            }

            // Works from the parameters, because the waypoint fields are assigned only after this
            // call.
            updateIntermediatePoints(startWayPoint, endWayPoint);
        }
        else {
            mIntermediatePoints = null;
        }

        mStartWayPoint = startWayPoint;
        mEndWayPoint = endWayPoint;
    }

    @Override
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        // Nothing is drawn, markers included, until the line and both markers have created their
        // resources.
        if (areResourcesCreated()) {
            mLine.draw(vpMatrix, viewMatrix, projectionMatrix);

            if (mIntermediatePoints != null && areIntermediatePointsDisplayed()) {
                mIntermediatePoints[0].draw(vpMatrix, viewMatrix, projectionMatrix);
                mIntermediatePoints[1].draw(vpMatrix, viewMatrix, projectionMatrix);
            }
        }
    }

    @NonNull
    public GLLine getLine() {
        return mLine;
    }

    public void setShader(@NonNull GLShader lineShader, @NonNull GLShader objectShader) {
        mLine.setShader(lineShader);
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].setShader(objectShader);
            mIntermediatePoints[1].setShader(objectShader);
        }
    }

    public void updateWayPoints(@NonNull GLFlightPlanWayPoint startWayPoint, @NonNull GLFlightPlanWayPoint endWayPoint,
                                float wpMinAltitude, float wpMaxAltitude) {
        // Colors are set before the markers are updated because updateIntermediatePointsColors
        // reads them back through getColors.
        final float[] startWayPointColor = GLFlightPlanWayPoint.getWayPointColorComponents(startWayPoint.getWayPoint().getAltitude(), wpMinAltitude, wpMaxAltitude);
        final float[] endWayPointColor = GLFlightPlanWayPoint.getWayPointColorComponents(endWayPoint.getWayPoint().getAltitude(), wpMinAltitude, wpMaxAltitude);
        mLine.setColors(
                startWayPointColor[0], startWayPointColor[1], startWayPointColor[2], 1.0f,
                endWayPointColor[0], endWayPointColor[1], endWayPointColor[2], 1.0f
        );
        mLine.setVerticesCoords(startWayPoint.getLineStartX(), startWayPoint.getLineStartY(), startWayPoint.getLineStartZ(),
                endWayPoint.getLineEndX(), endWayPoint.getLineEndY(), endWayPoint.getLineEndZ());

        updateIntermediatePoints(startWayPoint, endWayPoint);

        mStartWayPoint = startWayPoint;
        mEndWayPoint = endWayPoint;
    }

    private void updateIntermediatePoints(@NonNull GLFlightPlanWayPoint startWayPoint, @NonNull GLFlightPlanWayPoint endWayPoint) {
        if (mIntermediatePoints != null) {
            updateIntermediatePointsCords(startWayPoint, endWayPoint);
            updateIntermediatePointsColors();
            updateIntermediatePointsYaw(startWayPoint, endWayPoint);
        }
    }

    private void updateIntermediatePointsCords(@NonNull GLFlightPlanWayPoint startWayPoint,
                                               @NonNull GLFlightPlanWayPoint endWayPoint) {
        if (mIntermediatePoints != null) {
            // Markers interpolate between the waypoints' object positions, not the line end
            // coordinates. For example, start x 0 and end x 100 put the markers at x 35 and x 65.
            final float[] lineVector = new float[]{
                    endWayPoint.getPosX() - startWayPoint.getPosX(),
                    endWayPoint.getPosY() - startWayPoint.getPosY(),
                    endWayPoint.getPosZ() - startWayPoint.getPosZ()
            };

            mIntermediatePoints[0].setPosition(
                    startWayPoint.getPosX() + lineVector[0] * INTERMEDIATE_POS_1,
                    startWayPoint.getPosY() + lineVector[1] * INTERMEDIATE_POS_1,
                    startWayPoint.getPosZ() + lineVector[2] * INTERMEDIATE_POS_1
            );

            mIntermediatePoints[1].setPosition(
                    startWayPoint.getPosX() + lineVector[0] * INTERMEDIATE_POS_2,
                    startWayPoint.getPosY() + lineVector[1] * INTERMEDIATE_POS_2,
                    startWayPoint.getPosZ() + lineVector[2] * INTERMEDIATE_POS_2
            );
        }
    }

    private void updateIntermediatePointsColors() {
        if (mIntermediatePoints != null) {
            if (mIntermediatePointsColor != null && mIntermediateArrowsColor != null) {
                mIntermediatePoints[0].setColor(mIntermediatePointsColor, mIntermediateArrowsColor);
                mIntermediatePoints[1].setColor(mIntermediatePointsColor, mIntermediateArrowsColor);
            }
            else {
                // Linearly blends the line's start RGB (indices 0–2) toward its end RGB (indices
                // 4–6), with alpha forced to 1. For example, red (1,0,0) to blue (0,0,1) gives
                // (0.65,0,0.35) and (0.35,0,0.65).
                final float[] lineColors = mLine.getColors();
                final float[] colorVector = new float[]{
                        lineColors[4] - lineColors[0],
                        lineColors[5] - lineColors[1],
                        lineColors[6] - lineColors[2]
                };

                final float[] firstIntermediatePointColor = new float[]{
                        lineColors[0] + colorVector[0] * INTERMEDIATE_POS_1,
                        lineColors[1] + colorVector[1] * INTERMEDIATE_POS_1,
                        lineColors[2] + colorVector[2] * INTERMEDIATE_POS_1,
                        1.0f
                };
                final float[] secondIntermediatePointColor = new float[]{
                        lineColors[0] + colorVector[0] * INTERMEDIATE_POS_2,
                        lineColors[1] + colorVector[1] * INTERMEDIATE_POS_2,
                        lineColors[2] + colorVector[2] * INTERMEDIATE_POS_2,
                        1.0f
                };
                mIntermediatePoints[0].setColor(firstIntermediatePointColor, MapGLConstants.GL_WHITE_COLOR);
                mIntermediatePoints[1].setColor(secondIntermediatePointColor, MapGLConstants.GL_WHITE_COLOR);
            }
        }
    }

    private void updateIntermediatePointsYaw(@NonNull GLFlightPlanWayPoint startWayPoint,
                                             @NonNull GLFlightPlanWayPoint endWayPoint) {
        if (mIntermediatePoints != null) {
            final float startWayPointYaw = startWayPoint.getWayPoint().getYaw();
            final float endWayPointYaw = endWayPoint.getWayPoint().getYaw();
            float angleDiff = endWayPointYaw - startWayPointYaw;

            // Takes the shorter way round by wrapping a difference beyond ±180 by one full turn.
            // For example, start 350 and end 10 give -340, wrapped to 20, so the marker yaws are
            // 357 and 363; the results are not brought back into 0–360. A single wrap is enough
            // only while the raw difference stays within ±540.
            if (angleDiff < -180 || angleDiff > 180) {
                if (angleDiff < 0) {
                    angleDiff += 360;
                }
                else {
                    angleDiff -= 360;
                }
            }

            // The first marker uses the start waypoint's camera tilt and bearing, and the second
            // uses the end waypoint's.
            mIntermediatePoints[0].setCameraRotationInfo(startWayPoint.getCameraTilt(), startWayPoint.getCameraBearing());
            mIntermediatePoints[0].setYaw(startWayPointYaw + INTERMEDIATE_POS_1 * angleDiff);
            mIntermediatePoints[1].setCameraRotationInfo(endWayPoint.getCameraTilt(), endWayPoint.getCameraBearing());
            mIntermediatePoints[1].setYaw(startWayPointYaw + INTERMEDIATE_POS_2 * angleDiff);
        }
    }

    /**
     * Ignored unless markers exist and both bitmaps are non-null, so a line built without bitmaps
     * never gains markers here.
     */
    public void updateBitmaps(@Nullable Bitmap centerBitmap, @Nullable Bitmap arrowBitmap) {
        if (mIntermediatePoints != null && centerBitmap != null && arrowBitmap != null) {
            mIntermediatePoints[0].updateBitmaps(centerBitmap, arrowBitmap);
            mIntermediatePoints[1].updateBitmaps(centerBitmap, arrowBitmap);
        }
    }

    /**
     * Takes over the other line's second vertex position and color and its end waypoint, so this
     * line now ends where that one did. The markers keep their position and color until the next
     * updateWayPoints or setIntermediatePointsColor call.
     */
    public void copySecondVertexAttributes(@NonNull GLWayPointsLine wayPointsLine) {
        final GLLine line = wayPointsLine.getLine();
        mLine.setSecondVertexCoords(line.getSecondVertexX(), line.getSecondVertexY(), line.getSecondVertexZ());
        mLine.setSecondVertexColor(line.getSecondVertexR(), line.getSecondVertexG(), line.getSecondVertexB(), line.getSecondVertexAlpha());

        mEndWayPoint = wayPointsLine.mEndWayPoint;
    }

    @Override
    public boolean createGLResources(@NonNull Resources resources) {
        // Returns true regardless of what the children report.
        mLine.createGLResources(resources);
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].createGLResources(resources);
            mIntermediatePoints[1].createGLResources(resources);
        }

        return true;
    }

    @Override
    public void updateResources(@NonNull Resources resources) {
        mLine.updateResources(resources);
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].updateResources(resources);
            mIntermediatePoints[1].updateResources(resources);
        }
    }

    @Override
    public void deleteGLResources() {
        mLine.deleteGLResources();
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].deleteGLResources();
            mIntermediatePoints[1].deleteGLResources();
        }
    }

    @Override
    public boolean areResourcesCreated() {
        // True when the line is ready and either there are no markers or both markers are ready.
        return mLine.areResourcesCreated() &&
                (mIntermediatePoints == null || mIntermediatePoints[0].areResourcesCreated() && mIntermediatePoints[1].areResourcesCreated());
    }

    @Override
    public void markResourcesCreated(boolean areResourcesCreated) {
        // no resources to update
    }

    public boolean areIntermediatePointsDisplayed() {
        return isProgressiveCap() || isAssociatedToPoi();
    }

    public boolean isProgressiveCap() {
        return mStartWayPoint.getWayPoint().isContinueMode();
    }

    public boolean isAssociatedToPoi() {
        final FlightPlanPoi firstWpPoi = mStartWayPoint.getWayPoint().getPoi();
        // A null start Poi means the segment is not associated; otherwise the two Poi objects are
        // compared with equals.
        return firstWpPoi != null && firstWpPoi.equals(mEndWayPoint.getWayPoint().getPoi());
    }

    /**
     * Passing null for either color returns the markers to the line's gradient with white arrows,
     * and the change applies immediately.
     */
    public void setIntermediatePointsColor(@Nullable float[] intermediatePointsColor,
                                           @Nullable float[] intermediateArrowsColor) {
        mIntermediatePointsColor = intermediatePointsColor;
        mIntermediateArrowsColor = intermediateArrowsColor;

        if (mIntermediatePoints != null) {
            updateIntermediatePointsColors();
        }
    }

    @NonNull
    private float[] getLineCords(@NonNull GLFlightPlanWayPoint startWayPoint,
                                 @NonNull GLFlightPlanWayPoint endWayPoint) {
        // Six floats, start xyz then end xyz, with both z values lowered by 0.1.
        return new float[]{
                startWayPoint.getLineStartX(), startWayPoint.getLineStartY(), startWayPoint.getLineStartZ() - 0.1f,
                endWayPoint.getLineEndX(), endWayPoint.getLineEndY(), endWayPoint.getLineEndZ() - 0.1f
        };
    }

    @NonNull
    private float[] getSegmentColors(@NonNull GLFlightPlanWayPoint startWayPoint, @NonNull GLFlightPlanWayPoint endWayPoint,
                                     float wpMinAltitude, float wpMaxAltitude) {
        // Splits the packed colors into 0–1 channels with alpha forced to 1, giving start RGBA
        // then end RGBA; updateIntermediatePointsColors relies on this 8-float layout.
        final int startWayPointColor = GLFlightPlanWayPoint.getWayPointColor(startWayPoint.getWayPoint().getAltitude(), wpMinAltitude, wpMaxAltitude);
        final int endWayPointColor = GLFlightPlanWayPoint.getWayPointColor(endWayPoint.getWayPoint().getAltitude(), wpMinAltitude, wpMaxAltitude);

        return new float[]{
                Color.red(startWayPointColor) / 255.0f, Color.green(startWayPointColor) / 255.0f, Color.blue(startWayPointColor) / 255.0f, 1.0f,
                Color.red(endWayPointColor) / 255.0f, Color.green(endWayPointColor) / 255.0f, Color.blue(endWayPointColor) / 255.0f, 1.0f
        };
    }

    @Override
    public float getYCorrection() {
        // Segments apply no vertical correction, and the setter ignores its value.
        return 0.0f;
    }

    @Override
    public void setYCorrection(float yCorrection) {
        // no y correction
    }

    @NonNull
    public GLFlightPlanWayPoint getStartWayPoint() {
        return mStartWayPoint;
    }

    @NonNull
    public GLFlightPlanWayPoint getEndWayPoint() {
        return mEndWayPoint;
    }

}
