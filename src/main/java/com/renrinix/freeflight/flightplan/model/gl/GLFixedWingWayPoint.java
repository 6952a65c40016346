package com.renrinix.freeflight.flightplan.model.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.objects.GLArc;
import com.renrinix.engine3d.objects.GLTextObject;
import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.MapGLConstants;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.utils.MathForGoogleMap;
import com.renrinix.freeflight.flightplan.utils.Vector;
import com.renrinix.freeflight.map.IProjection;

/**
 * Description of {@link GLFlightPlanWayPoint} which come from a {@link FlightPlanWayPoint}
 * and used in flightplan map view (normal, selected, dropping) for a fixed wing drone.
 * <p>
 * Delegates to a {@link GLTextObject} member for text display, and a {@link GLArc} member
 * for the arc between way points.
 */
public class GLFixedWingWayPoint extends GLFlightPlanWayPoint {

    private static final int BITMAP_TEXT_ARRAY_SIZE = 3;

    private static final float ANTI_CLOCKWISE_ROTATION_END_ANGLE = 100.0f;
    private static final float ANTI_CLOCKWISE_ROTATION_START_ANGLE = 80.0f;
    private static final float ANTI_CLOCKWISE_ROTATION_ANGLE = 90.0f;

    private static final float CLOCKWISE_ROTATION_END_ANGLE = -100.0f;
    private static final float CLOCKWISE_ROTATION_START_ANGLE = -80.0f;
    private static final float CLOCKWISE_ROTATION_ANGLE = -90.0f;

    private static final float SECONDARY_TEXT_POSITION_DIVIDER = 2.5f;

    /**
     * Arc that further describes the trajectory between the way points
     */
    @NonNull
    private final GLArc mArc;

    private boolean mClockWise = true;

    private final float mWpOrbitRadius;
    /**
     * Set to -1 until the first computePosition call with a projection and camera; the arc and
     * line geometry read it afterwards.
     */
    private float mGlWpOrbitRadius = -1f;
    private float mLastZoom = -1f;
    private float mLastTilt = -1f;
    private float mLastBearing = -1f;

    @Nullable
    private GLLinearLanding mLinearLanding;

    public GLFixedWingWayPoint(@NonNull Resources resources, @NonNull FlightPlanWayPoint wayPoint
            , float scale, boolean selected, @Nullable final GLShader textShader
            , @NonNull Bitmap centerBitmap, @NonNull ProductCharacteristics planProductCharacteristics
            , @Nullable final GLShader arcShader, @NonNull GLArc.Properties arcProperties, final float glArcWidth) {
        super(resources, wayPoint, scale, selected
                , planProductCharacteristics.getMinAltitude()
                , planProductCharacteristics.getMaxAltitude());

        mWpOrbitRadius = planProductCharacteristics.getDefaultWpOrbitRadius();
        // Every fixed wing way point is reset to the product's default orbit radius, overwriting
        // any radius it already had.
        wayPoint.setRadius(mWpOrbitRadius);

        final int xCenterOffset = centerBitmap.getWidth() / 2;
        final int yCenterOffset = centerBitmap.getHeight() / 2;

        final BitmapText[] bitmapTexts = new BitmapText[BITMAP_TEXT_ARRAY_SIZE];
        bitmapTexts[POSITION_TEXT_PRIMARY] = new BitmapText(generatePrimaryText()
                , resources.getDimensionPixelSize(R.dimen.flightplan_waypoint_primary_text_size)
                , Color.BLACK, xCenterOffset, yCenterOffset, true);
        // The index text is 1-based for display and shown only when the way point is not selected.
        // Its position is a fixed fraction of the bitmap, kept in sync with updateBitmaps.
        bitmapTexts[POSITION_TEXT_INDEX] = new BitmapText(Integer.toString(wayPoint.getIndex() + 1)
                , resources.getDimensionPixelSize(R.dimen.flightplan_waypoint_index_text_size)
                , Color.WHITE, (int) (centerBitmap.getWidth() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X)
                , (int) (centerBitmap.getHeight() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y), !selected);
        // The altitude subtitle is shown only on the start way point, below the centre label.
        bitmapTexts[POSITION_TEXT_SECONDARY] = new BitmapText(generateAltitudeString()
                , resources.getDimensionPixelSize(R.dimen.flightplan_waypoint_secondary_text_size)
                , Color.BLACK, xCenterOffset, yCenterOffset + (int) (yCenterOffset / SECONDARY_TEXT_POSITION_DIVIDER), wayPoint.getIndex() == 0);

        mCenter = new GLTextObject(textShader, centerBitmap, bitmapTexts);

        final float[] wpColor = GLFlightPlanWayPoint.getWayPointColorComponents(mWayPoint.getAltitude(), mWpMinAltitude, mWpMaxAltitude);

        mArc = new GLArc(arcShader, arcProperties, glArcWidth, wpColor, wpColor);

        setScale(scale);
        // Colours are set after scale, because they depend on mArc already existing.
        updateColorsAccordingToSituation(selected, false);
    }

    @Override
    @NonNull
    public String generatePrimaryText() {
        final FlightPlanWayPoint wayPoint = getWayPoint();

        // Checks run in priority order: start, then landing end (any mode other than -1), then the
        // end of a linear landing, then altitude.
        if (wayPoint.getIndex() == 0) {
            return mResources.getString(R.string.flightplan_fixed_wing_start_waypoint);
        } else if (wayPoint.getLandingMode() != -1) {
            return mResources.getString(R.string.flightplan_fixed_wing_end_waypoint);
        } else if (wayPoint.isEndLinearLanding()) {
            return mResources.getString(R.string.flightplan_fixed_wing_landing_waypoint);
        } else {
            return generateAltitudeString();
        }
    }

    @Override
    public void computePosition(@Nullable GLFlightPlanWayPoint prevGlWayPoint, @Nullable GLFlightPlanWayPoint nextGlWayPoint
            , @Nullable IProjection mapProjection, @Nullable CameraPosition mapCameraPosition, @NonNull GlScreenUnitConverter glScreenUnitConverter
            , final float normalizedZoomFactor, final float zoomFactor) {
        super.computePosition(prevGlWayPoint, nextGlWayPoint, mapProjection, mapCameraPosition, glScreenUnitConverter, normalizedZoomFactor, zoomFactor);

        if (mapProjection != null && mapCameraPosition != null) {
            computeGlWayPointOrbitRadius(mapProjection, mapCameraPosition);

            // The casts assume every neighbour in the plan is also a GLFixedWingWayPoint; a mixed
            // plan would throw ClassCastException here.
            final float[] arcCenterPosition = computeArcProperties((GLFixedWingWayPoint) prevGlWayPoint, (GLFixedWingWayPoint) nextGlWayPoint);

            setWayPointProperties(mapProjection, glScreenUnitConverter, arcCenterPosition);
        }
    }

    private void computeGlWayPointOrbitRadius(@NonNull IProjection mapProjection, @NonNull CameraPosition mapCameraPosition) {
        boolean needReCompute = false;

        // Radius in GL units depends only on zoom, tilt and bearing, so it is re-projected only
        // when one of them changes. The -1 initial values force the first call to compute.
        if (mLastZoom != mapCameraPosition.zoom) {
            mLastZoom = mapCameraPosition.zoom;
            needReCompute = true;
        }
        if (mLastTilt != mapCameraPosition.tilt) {
            mLastTilt = mapCameraPosition.tilt;
            needReCompute = true;
        }
        if (mLastBearing != mapCameraPosition.bearing) {
            mLastBearing = mapCameraPosition.bearing;
            needReCompute = true;
        }

        if (needReCompute) {
            // Converts the fixed orbit radius in metres to screen distance at this way point's
            // position, because the scale in pixels per metre varies with latitude and camera.
            mGlWpOrbitRadius = MathForGoogleMap.metersToScreenDistance(mapProjection, mWpOrbitRadius, mWayPoint.getLatLng());
            mArc.updateRadius(mGlWpOrbitRadius);
        }
    }

    @NonNull
    private float[] computeArcProperties(@Nullable final GLFixedWingWayPoint prevGlWayPoint, @Nullable final GLFixedWingWayPoint nextGlWayPoint) {
        //CHECKSTYLE:OFF

        float arcStart = 0f;
        float arcEnd = 0f;

        float[] prevToCurrent = null;
        float[] currentToNext = null;

        final int landingMode = mWayPoint.getLandingMode();

        // Create a normalized vector from the previous waypoint.
        if (prevGlWayPoint != null) {
            prevToCurrent = new float[]{getPosX() - prevGlWayPoint.getPosX(), getPosY() - prevGlWayPoint.getPosY(), getPosZ() - prevGlWayPoint.getPosZ(), 1.0f};
            prevToCurrent = Vector.normalize(prevToCurrent);
        }
        // Create a normalized vector to the next waypoint.
        if (nextGlWayPoint != null) {
            currentToNext = new float[]{nextGlWayPoint.getPosX() - getPosX(), nextGlWayPoint.getPosY() - getPosY(), nextGlWayPoint.getPosZ() - getPosZ(), 1.0f};
            currentToNext = Vector.normalize(currentToNext);
        }

        if (currentToNext != null && prevToCurrent != null) {
            // Sign of the 2D cross product (z component) of incoming and outgoing directions:
            // negative means the path turns right, so the orbit is flown clockwise. Only x and y
            // are used, so altitude differences never affect the turn direction.
            mClockWise = ((prevToCurrent[0] * currentToNext[1]) - (prevToCurrent[1] * currentToNext[0])) < 0;
        } else if (prevGlWayPoint != null) {
            // With only one neighbour there is no turn to measure, so the direction is copied from
            // that neighbour. This relies on neighbours being computed first; with no neighbour at
            // all the previous value of mClockWise is kept.
            mClockWise = prevGlWayPoint.mClockWise;
        } else if (nextGlWayPoint != null) {
            mClockWise = nextGlWayPoint.mClockWise;
        }

        // Determine the rotation angle for further computations.
        final float rotationAngle = determineRotationAngle(prevToCurrent, currentToNext);

        if (prevToCurrent != null) {
            // Rotate the normalized vector by the rotation angle around the z-axis.
            prevToCurrent = Vector.rotate(prevToCurrent, rotationAngle, 0.0f, 0.0f, 1.0f);
            // Reverse the vector and then convert it to an angle which degrees measure is needed
            // for the input of the rendering SDK.
            arcStart = (float) Math.toDegrees(Math.atan2(-prevToCurrent[1], -prevToCurrent[0]));
        }

        if (currentToNext != null) {
            // Rotate the normalized vector by the opposite of the rotation angle around the z-axis.
            currentToNext = Vector.rotate(currentToNext, -rotationAngle, 0.0f, 0.0f, 1.0f);
            // Convert the vector to an angle which degrees measure is needed for the input of
            // the rendering SDK
            arcEnd = (float) Math.toDegrees(Math.atan2(currentToNext[1], currentToNext[0]));
        }

        final float[] arcCenterPosition = calcArcCenterPosition(prevToCurrent, currentToNext);

        // Spiral landing (mode 1) only changes the line end and needs a previous way point, which
        // must already have its line start computed. Without a previous way point, mode 1 falls
        // through to calcLinesPositions.
        if (landingMode == 1 && prevGlWayPoint != null) {
            calcSpiralLandingLinePosition(prevGlWayPoint, rotationAngle);
        } else if (landingMode == 0) {
            calcLinearLandingLinePosition(arcCenterPosition, arcStart);
        } else {
            calcLinesPositions(currentToNext, arcCenterPosition);
        }

        // The linear landing overlay needs the next way point as its touchdown target. It is drawn
        // only while the landing mode stays 0.
        if (landingMode == 0 && nextGlWayPoint != null) {
            calcLinearLandingPosition(nextGlWayPoint);
        }

        float startAngle = 0.0f;
        float sweepAngle = 0.0f;

        // In case of no previous way point, or no next way point with spiral landing, the arc
        // becomes a circle
        if (prevToCurrent != null && currentToNext != null) {
            // A difference above 180 degrees means the short way round runs from arcEnd back to
            // arcStart, so the start swaps. For example, start -170 and end 170 gives a sweep of
            // 20 starting at 170, not 340 starting at -170.
            if (arcEnd - arcStart > 180.0f) {
                sweepAngle = 360.0f - (arcEnd - arcStart);
                startAngle = arcEnd;
            } else {
                sweepAngle = arcEnd - arcStart;
                startAngle = arcStart;
            }

            // Anti-clockwise arcs need a positive sweep. For example, -30 becomes 330 so the arc
            // goes the long way round in the turn direction.
            if (!mClockWise && sweepAngle < 0f) {
                sweepAngle += 360.0f;
            }
        } else if (prevToCurrent == null) {
            startAngle = 0.0f;
            sweepAngle = 360.0f;
        } else if (landingMode == 1) {
            startAngle = 0.0f;
            sweepAngle = 360.0f;
        }

        mArc.updateAngles(startAngle, sweepAngle);
        mArc.setPosition(arcCenterPosition[0], arcCenterPosition[1], arcCenterPosition[2]);

        // CHECKSTYLE:ON

        return arcCenterPosition;
    }

    /**
     * The offset is 90 degrees for interior way points and 80 or 100 degrees at the ends, with the
     * sign taken from the turn direction. It decides on which side of the path the orbit sits and
     * where the arc meets the legs.
     */
    private float determineRotationAngle(@Nullable float[] prevToCurrent, @Nullable float[] currentToNext) {
        if (prevToCurrent == null) {
            return (mClockWise ? CLOCKWISE_ROTATION_START_ANGLE : ANTI_CLOCKWISE_ROTATION_START_ANGLE);
        }
        if (currentToNext == null) {
            return (mClockWise ? CLOCKWISE_ROTATION_END_ANGLE : ANTI_CLOCKWISE_ROTATION_END_ANGLE);
        }
        return (mClockWise ? CLOCKWISE_ROTATION_ANGLE : ANTI_CLOCKWISE_ROTATION_ANGLE);
    }

    /**
     * Calc and return the center position of the arc.
     *
     * @param prevToCurrent Vector from the previous to this way point or null if there no
     *                      previous way point
     * @param currentToNext Vector from this to the next way point or null if there no next
     *                      way point
     * @return An array containing the position of the center. Comes in the order {x, y, z}.
     */
    @NonNull
    private float[] calcArcCenterPosition(@Nullable float[] prevToCurrent, @Nullable float[] currentToNext) {
        final float[] centerCoordinates = new float[3];

        // In case of no previous or next way point the center should be directly at the way point
        if (prevToCurrent != null && currentToNext != null) {
            // Landing mode 0 is linear landing and places the centre opposite the outgoing
            // direction. Every other mode offsets it along the incoming direction. Both offsets
            // use the current orbit radius, so they scale with zoom.
            if (mWayPoint.getLandingMode() == 0) {
                //For linear, the center is drawn at the extremity of the line (that is perpendicular to the approach direction)
                centerCoordinates[0] = getPosX() - (currentToNext[0] * mGlWpOrbitRadius);
                centerCoordinates[1] = getPosY() - (currentToNext[1] * mGlWpOrbitRadius);
                centerCoordinates[2] = getPosZ();
            } else {
                // determine the center position which is radius amount of pixels away from the way point
                centerCoordinates[0] = getPosX() + (prevToCurrent[0] * mGlWpOrbitRadius);
                centerCoordinates[1] = getPosY() + (prevToCurrent[1] * mGlWpOrbitRadius);
                centerCoordinates[2] = getPosZ();
            }
        } else {
            // In case of no previous or next way point center position = way point position
            centerCoordinates[0] = getPosX();
            centerCoordinates[1] = getPosY();
            centerCoordinates[2] = getPosZ();
        }

        return centerCoordinates;
    }

    /**
     * Calc the start and endposition of the line
     * between the way point and the arc center.
     *
     * @param currentToNext  Vector from this to the next way point or null if there no next way point
     * @param centerPosition An array containing the position of the center. Comes in the order {x, y, z}.
     */
    private void calcLinesPositions(@Nullable float[] currentToNext, @NonNull float[] centerPosition) {
        mLineEndPosition[0] = getPosX();
        mLineEndPosition[1] = getPosY();
        mLineEndPosition[2] = getPosZ();

        // If there is no next position the line start is left unchanged
        if (currentToNext != null) {
            // The point where the line meets the arc
            mLineStartPosition[0] = centerPosition[0] + (currentToNext[0] * mGlWpOrbitRadius);
            mLineStartPosition[1] = centerPosition[1] + (currentToNext[1] * mGlWpOrbitRadius);
            mLineStartPosition[2] = centerPosition[2];
        }
    }

    private void calcSpiralLandingLinePosition(@NonNull GLFlightPlanWayPoint prevGlWayPoint, final float rotationAngle) {
        //Rather than place the line on the arc, it must be on the circle (composed of the two arcs) that is not moving.

        //Let's consider that:
        //- prev waypoint determines that circle.
        //- the prevGlWayPoint has already been computed
        //So compute the line end
        float[] prevToCurrent = new float[]{getPosX() - prevGlWayPoint.getLineStartX(), getPosY() - prevGlWayPoint.getLineStartY(), getPosZ() - prevGlWayPoint.getPosZ(), 1.0f};
        prevToCurrent = Vector.normalize(prevToCurrent);
        // Rotate the normalized vector by the opposite of the rotation angle around the z-axis
        prevToCurrent = Vector.rotate(prevToCurrent, -rotationAngle, 0.0f, 0.0f, 1.0f);

        mLineEndPosition[0] = getPosX() + (prevToCurrent[0] * mGlWpOrbitRadius);
        mLineEndPosition[1] = getPosY() + (prevToCurrent[1] * mGlWpOrbitRadius);
        mLineEndPosition[2] = getPosZ();
    }

    private void calcLinearLandingLinePosition(@NonNull float[] centerPosition, final float arcStart) {

        // For linear landing, the start is the real position, the end is where the line meets the arc
        mLineStartPosition[0] = getPosX();
        mLineStartPosition[1] = getPosY();
        mLineStartPosition[2] = getPosZ();

        double arcStartRad = Math.toRadians(arcStart);
        // Puts the line end on the circle at angle arcStart around the centre. For example,
        // arcStart 90 puts it a radius directly along +y from the centre.
        mLineEndPosition[0] = centerPosition[0] + (((float) Math.cos(arcStartRad)) * mGlWpOrbitRadius);
        mLineEndPosition[1] = centerPosition[1] + (((float) Math.sin(arcStartRad)) * mGlWpOrbitRadius);
        mLineEndPosition[2] = centerPosition[2];

    }

    private void calcLinearLandingPosition(@NonNull GLFlightPlanWayPoint endLandingGlWayPoint) {

        // Created lazily when a linear landing is needed, using the arc's current shader. It is
        // rebuilt only after its GL resources are deleted, so later shader changes go through setShader.
        if (mLinearLanding == null) {
            // The second colour uses the minimum altitude, which gives the colour of the ground
            // end of the landing.
            mLinearLanding = new GLLinearLanding(mArc.getShader(), GLFlightPlanWayPoint.getWayPointColorComponents(mWayPoint.getAltitude(), mWpMinAltitude, mWpMaxAltitude), GLFlightPlanWayPoint.getWayPointColorComponents(mWpMinAltitude, mWpMinAltitude, mWpMaxAltitude));
            mLinearLanding.createGLResources(MainApplication.getAppContext().getResources());
        }
        float[] landingDirVector = new float[]{endLandingGlWayPoint.getPosX() - getLineStartX(), endLandingGlWayPoint.getPosY() - getLineStartY(), endLandingGlWayPoint.getPosZ() - getLineStartZ(), 1.0f};
        //We know it's perpendicular to the direction vector, starting from lineStart
        float[] landingDirOrthoVector = Vector.rotate(Vector.normalize(landingDirVector), CLOCKWISE_ROTATION_ANGLE, 0.0f, 0.0f, 1.0f);
        mLinearLanding.updateVertices(mLineStartPosition[0] + (landingDirOrthoVector[0] * mGlWpOrbitRadius), mLineStartPosition[1] + (landingDirOrthoVector[1] * mGlWpOrbitRadius), getPosZ(), mLineStartPosition[0] - (landingDirOrthoVector[0] * mGlWpOrbitRadius), mLineStartPosition[1] - (landingDirOrthoVector[1] * mGlWpOrbitRadius), getPosZ(), endLandingGlWayPoint.getPosX(), endLandingGlWayPoint.getPosY(), endLandingGlWayPoint.getPosZ());

    }

    private void setWayPointProperties(@NonNull IProjection mapProjection, @NonNull GlScreenUnitConverter glScreenUnitConverter, @NonNull float[] arcCenterPosition) {
        // The sign of the stored radius encodes direction: positive for clockwise, negative for
        // anti-clockwise. Only the magnitude from the constructor is kept.
        mWayPoint.setRadius(mClockWise ? Math.abs(mWayPoint.getRadius()) : -Math.abs(mWayPoint.getRadius()));

        // Integer truncation of screen coordinates can shift the centre's LatLng by up to one
        // pixel.
        final Point arcCenterInScreenUnit = new Point((int) glScreenUnitConverter.convertXToScreenSpace(arcCenterPosition[0]),
                (int) glScreenUnitConverter.convertYToScreenSpace(arcCenterPosition[1]));

        final LatLng arcCenterLatLng = mapProjection.fromScreenLocation(arcCenterInScreenUnit);

        mWayPoint.setArcCenterLatLng(arcCenterLatLng);
    }

    @Override
    public void updateColorsAccordingToSituation(final boolean isSelected, final boolean isDragged) {
        setColorFromAltitude(isSelected);
    }

    @Override
    protected void setColorFromAltitude(boolean setSelected) {
        super.setColorFromAltitude(setSelected);
        final float[] wpColor = GLFlightPlanWayPoint.getWayPointColorComponents(mWayPoint.getAltitude(), mWpMinAltitude, mWpMaxAltitude);

        mArc.updateColors(wpColor, wpColor);
        if (mLinearLanding != null) {
            mLinearLanding.updateBaseColors(wpColor);
        }
    }

    @Override
    public float getFullScale() {
        // The full scale is always the initial one, whatever scale is current.
        return mInitialScale;
    }

    @Override
    public void draw(@NonNull float[] vPMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        // The landing overlay is drawn first so the arc and the way point icon render on top of
        // it. It is skipped once the mode leaves linear, even though the object is kept.
        if (mLinearLanding != null && mWayPoint.getLandingMode() == 0) {
            mLinearLanding.draw(vPMatrix, viewMatrix, projectionMatrix);
        }
        mArc.draw(vPMatrix, viewMatrix, projectionMatrix);
        super.draw(vPMatrix, viewMatrix, projectionMatrix);
    }

    @Override
    @WorkerThread
    public boolean createGLResources(@NonNull Resources resources) {
        super.createGLResources(resources);

        // The linear landing creates its own resources when it is built, so only the arc is
        // handled here.
        mArc.createGLResources(resources);

        return true;
    }

    @Override
    @WorkerThread
    public void updateResources(@NonNull Resources resources) {
        super.updateResources(resources);
        mArc.updateResources(resources);
    }

    @Override
    @WorkerThread
    public void deleteGLResources() {
        super.deleteGLResources();
        mArc.deleteGLResources();
        if (mLinearLanding != null) {
            mLinearLanding.deleteGLResources();
            mLinearLanding = null;
        }
    }

    @Override
    public boolean areResourcesCreated() {
        return super.areResourcesCreated() && mArc.areResourcesCreated();
    }

    @Override
    public void markResourcesCreated(boolean resourcesCreated) {
        super.markResourcesCreated(resourcesCreated);
        mArc.markResourcesCreated(resourcesCreated);
    }

    @Override
    public void updateBitmaps(@NonNull final Bitmap bitmap, @Nullable final Bitmap arrowBitmap) {
        if (mCenter != null) {
            mCenter.updateTextPosition(POSITION_TEXT_INDEX, (int) (bitmap.getWidth() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X)
                    , (int) (bitmap.getHeight() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y));
            // Only the index and primary texts are repositioned. The altitude text at index 2
            // keeps its position from the constructor.
            mCenter.updateTextPosition(POSITION_TEXT_PRIMARY, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            mCenter.updateTextureBitmap(bitmap);
        }
    }

    public void setShader(@Nullable final GLShader waypointShader, @Nullable GLShader secondaryShader) {
        //2 shaders are needed for the waypoints, the super class holds only the primary shader
        setShader(waypointShader);
        mArc.setShader(secondaryShader);
        if (mLinearLanding != null) {
            mLinearLanding.setShader(secondaryShader);
        }
    }

}
