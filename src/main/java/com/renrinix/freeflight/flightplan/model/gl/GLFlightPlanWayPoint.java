/*
 * Abstract base for a flight-plan waypoint drawn in the 3D map scene. It wraps an optional text
 * object, mCenter, and passes position, scale, colour, shader, drawing and GL resource calls on to
 * it; each of those calls does nothing while mCenter is null. computePosition projects the
 * waypoint's lat/lng to the screen, converts it to scene space and lifts it by an altitude-based y
 * correction. It then stores that position as both line start and line end, which
 * GLInformationObject reads. Colour is interpolated from altitude across green, orange and red,
 * and selection swaps the front and back colours and enlarges the marker by 1.2.
 */
package com.renrinix.freeflight.flightplan.model.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.maps.model.CameraPosition;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.engine3d.objects.GLTextObject;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.MapGLConstants;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.util.Limit;
import com.renrinix.freeflight.util.ui.MetricsServant;

public abstract class GLFlightPlanWayPoint extends GLObject3D implements IGLResources, IGLFlightPlanObject {

    /**
     * Slot indices of the texts held by mCenter, passed to updateText, updateTextPosition and
     * setTextVisibility.
     */
    public static final int POSITION_TEXT_PRIMARY = 0;
    public static final int POSITION_TEXT_INDEX = 1;
    public static final int POSITION_TEXT_SECONDARY = 2;

    public static final int COLOR_MIN = Color.rgb(0x33, 0xbd, 0x3c); // green
    public static final int COLOR_MIDDLE = Color.rgb(0xf6, 0xa6, 0x2b); // orange
    public static final int COLOR_MAX = Color.rgb(0xeb, 0x0a, 0x0f); // red

    /**
     * Scale used when not selected; getScale and setSelected multiply it by 1.2 when selected.
     */
    final protected float mInitialScale;
    /**
     * Altitude range used for colour interpolation; the maximum also divides the altitude in
     * computePosition, so a zero maximum yields an infinite or NaN ratio.
     */
    final protected float mWpMinAltitude;
    final protected float mWpMaxAltitude;
    protected boolean mSelected;
    @NonNull
    final protected FlightPlanWayPoint mWayPoint;
    @Nullable
    protected GLTextObject mCenter;
    /**
     * Three-element x, y, z arrays that are final and overwritten in place by setLineStartPosition
     * and setLineEndPosition.
     */
    @NonNull
    protected final float[] mLineStartPosition;
    @NonNull
    protected final float[] mLineEndPosition;
    protected float mCameraTilt;
    protected float mCameraBearing;
    /**
     * Added to y by both setPosition overloads, so callers pass y without the altitude lift.
     */
    protected float mYCorrection;
    @NonNull
    protected final MetricsServant mMetricsServant;
    @NonNull
    protected final Resources mResources;

    public GLFlightPlanWayPoint(@NonNull final Resources resources, @NonNull final FlightPlanWayPoint wayPoint,
                                final float scale, boolean selected, float wpMinAltitude, float wpMaxAltitude) {
        mResources = resources;
        mWayPoint = wayPoint;
        mInitialScale = scale;
        mSelected = selected;
        mWpMinAltitude = wpMinAltitude;
        mWpMaxAltitude = wpMaxAltitude;
        mLineStartPosition = new float[3];
        mLineEndPosition = new float[3];
        mMetricsServant = new MetricsServant(resources);
    }

    @NonNull
    public String generatePrimaryText() {
        return generateAltitudeString();
    }

    @NonNull
    protected String generateAltitudeString() {
        final FlightPlanWayPoint wayPoint = getWayPoint();
        return mMetricsServant.formatAltitudeString(wayPoint.getAltitude());
    }

    @CallSuper
    public void computePosition(@Nullable IProjection projection, @Nullable CameraPosition camera, @NonNull GlScreenUnitConverter converter, float tiltFactor, float heightFactor) {
        // Convenience overload that passes no neighbouring waypoints.
        computePosition(null, null, projection, camera, converter, tiltFactor, heightFactor);
    }

    @CallSuper
    public void computePosition(@Nullable GLFlightPlanWayPoint prevPoint, @Nullable GLFlightPlanWayPoint nextPoint, @Nullable IProjection projection,
                                @Nullable CameraPosition camera, @NonNull GlScreenUnitConverter converter, float tiltFactor, float heightFactor) {
        // With no projection or camera, nothing is recomputed and the previous position and line
        // ends stay as they were.
        if (null != projection && null != camera) {
            final Point screenPoint = projection.toScreenLocation(mWayPoint.getLatLng());
            final float altToTotalHeightRatio = mWayPoint.getAltitude() / mWpMaxAltitude;
            // Example: altitude 50 and max 100 give a ratio of 0.5, and with tiltFactor 0.8 and
            // heightFactor 200 the correction is 0.5 * 0.8 * 200 / 2 = 40.
            final float yCorrection = altToTotalHeightRatio * tiltFactor * heightFactor / 2;
            setCameraRotationInfo(camera.tilt, camera.bearing);
            // Must run before setPosition, because the overridden setPosition adds mYCorrection to
            // y; z gets the correction divided by 1000, which is 0.04 in the example above.
            setYCorrection(yCorrection);
            setPosition((int) converter.convertXToSceneSpace(screenPoint.x), (int) converter.convertYToSceneSpace(screenPoint.y), yCorrection / 1000f);
            // Both line ends read back the position just stored, so the segment collapses to this
            // waypoint until something else moves them.
            setLineStartPosition(getPosX(), getPosY(), getPosZ());
            setLineEndPosition(getPosX(), getPosY(), getPosZ());
        }
    }

    @NonNull
    public static float[] getWayPointFrontColor(float altitude, float minAltitude, float maxAltitude, boolean selected) {
        return selected ? new float[]{1.f, 1.f, 1.f, 1.f} : getWayPointColorComponents(altitude, minAltitude, maxAltitude);
    }

    @NonNull
    public static float[] getWayPointBackColor(float altitude, float minAltitude, float maxAltitude, boolean selected) {
        return selected ? getWayPointColorComponents(altitude, minAltitude, maxAltitude) : new float[]{1.f, 1.f, 1.f, 1.f};
    }

    @NonNull
    public static float[] getWayPointColorComponents(float altitude, float minAltitude, float maxAltitude) {
        final int color = getWayPointColor(altitude, minAltitude, maxAltitude);
        return new float[]{
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                1.f
        };
    }

    /**
     * Example with min 0, max 100 and altitude 25: middle is 50, so the lower branch gives
     * distance 25 / 50 = 0.5. Red is then (int)((246 - 51) * 0.5) + 51 = 148, blending half way
     * from COLOR_MIN to COLOR_MIDDLE.
     */
    public static int getWayPointColor(float altitude, float minAltitude, float maxAltitude) {
        int color;

        // The altitude after Limit.getLimitedValue with the range ends is what gets interpolated.
        float usefulAltitude = Limit.getLimitedValue(altitude, minAltitude, maxAltitude);
        float middleAltitude = ((maxAltitude - minAltitude) / 2) + minAltitude;

        if (usefulAltitude == middleAltitude) {
            color = COLOR_MIDDLE;
        } else {
            int startColor;
            int endColor;
            float distance;
            if (usefulAltitude < middleAltitude) {
                startColor = COLOR_MIN;
                endColor = COLOR_MIDDLE;
                distance = (usefulAltitude - minAltitude) / ((maxAltitude - minAltitude) / 2);
            } else {
                startColor = COLOR_MIDDLE;
                endColor = COLOR_MAX;
                // In the upper half the distance is measured from the middle, so middle maps to 0
                // and max to 1.
                distance = (usefulAltitude - middleAltitude) / ((maxAltitude - minAltitude) / 2);
            }

            // The int cast truncates toward zero, so negative channel steps round up in magnitude
            // terms, for example -11.5 becomes -11.
            final int red = (int) ((Color.red(endColor) - Color.red(startColor)) * distance) + Color.red(startColor);
            final int green = (int) ((Color.green(endColor) - Color.green(startColor)) * distance) + Color.green(startColor);
            final int blue = (int) ((Color.blue(endColor) - Color.blue(startColor)) * distance) + Color.blue(startColor);
            color = Color.rgb(red, green, blue);
        }

        return color;
    }

    /**
     * Uses this waypoint's own altitude range; the selected flag is passed in, not taken from
     * mSelected.
     */
    protected void setColorFromAltitude(boolean selected) {
        if (null != mCenter) {
            final float altitude = mWayPoint.getAltitude();
            mCenter.setFrontColor(getWayPointFrontColor(altitude, mWpMinAltitude, mWpMaxAltitude, selected));
            mCenter.setBackColor(getWayPointBackColor(altitude, mWpMinAltitude, mWpMaxAltitude, selected));
        }
    }

    public abstract void updateColorsAccordingToSituation(boolean showIndex, boolean isPointOfInterestCreationTouched);

    public void setSelected(boolean selected, boolean isPointOfInterestCreationTouched) {
        mSelected = selected;
        // The scale factor here must match getScale, which recomputes it from mSelected.
        setScale(selected ? mInitialScale * 1.2f : mInitialScale);
        // The selection flag is passed as the showIndex argument.
        updateColorsAccordingToSituation(selected, isPointOfInterestCreationTouched);
    }

    public void setShader(@Nullable GLShader shader) {
        if (null != mCenter) {
            mCenter.setShader(shader);
        }
    }

    @NonNull
    public FlightPlanWayPoint getWayPoint() {
        return mWayPoint;
    }

    @Override
    public float getYCorrection() {
        return mYCorrection;
    }

    @Override
    public void setYCorrection(float yCorrection) {
        mYCorrection = yCorrection;
    }

    @Override
    @CallSuper
    public void setPosition(float x, float y) {
        // Keeps the current z (mPosZ) and uses the four-argument call with true, unlike the
        // three-argument overload, which passes false.
        setPosition(x, y + mYCorrection, mPosZ, true);
        if (null != mCenter) {
            mCenter.setPosition(x, y + mYCorrection, mPosZ, true);
        }
    }

    @Override
    @CallSuper
    public void setPosition(float x, float y, float z) {
        // set position for wrapper class(empty object) without children appliance
        super.setPosition(x, y + mYCorrection, z, false);
        if (null != mCenter) {
            // The wrapped text object receives the same corrected y through its own three-argument
            // setter.
            mCenter.setPosition(x, y + mYCorrection, z);
        }
    }

    @CallSuper
    public void setCameraRotationInfo(float cameraX, float cameraY) {
        // Only stores the values; updateRotation is an empty hook here, so nothing is rotated.
        mCameraTilt = cameraX;
        mCameraBearing = cameraY;
    }

    public void updateRotation() {
        // can be overridden
    }

    public float getCameraBearing() {
        return mCameraBearing;
    }

    public float getCameraTilt() {
        return mCameraTilt;
    }

    public float getScale() {
        // Derived from the selection state, not from the last value passed to setScale.
        return mSelected ? mInitialScale * 1.2f : mInitialScale;
    }

    @Override
    @CallSuper
    public void setScale(float scale) {
        super.setScale(scale);
        if (null != mCenter) {
            mCenter.setScale(scale);
        }
    }

    public abstract float getFullScale();

    @Override
    @CallSuper
    public void draw(@NonNull float[] viewProjectionMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        if (null != mCenter) {
            mCenter.draw(viewProjectionMatrix, viewMatrix, projectionMatrix);
        }
    }

    @Override
    @CallSuper
    @WorkerThread
    public boolean createGLResources(@NonNull Resources resources) {
        if (null != mCenter) {
            mCenter.createGLResources(resources);
        }
        // Returns true whatever the wrapped object reports.
        return true;
    }

    @Override
    @CallSuper
    @WorkerThread
    public void updateResources(@NonNull Resources resources) {
        if (null != mCenter) {
            mCenter.updateResources(resources);
        }
    }

    @Override
    @CallSuper
    @WorkerThread
    public void deleteGLResources() {
        if (null != mCenter) {
            mCenter.deleteGLResources();
        }
    }

    @Override
    @CallSuper
    public boolean areResourcesCreated() {
        // With no wrapped object, resources count as created.
        return null == mCenter || mCenter.areResourcesCreated();
    }

    @Override
    @CallSuper
    public void markResourcesCreated(boolean resourcesCreated) {
        if (null != mCenter) {
            mCenter.markResourcesCreated(resourcesCreated);
        }
    }

    @Nullable
    public GLTexture getTexture() {
        return null != mCenter ? mCenter.getTexture() : null;
    }

    public void updatePrimaryText(@NonNull String text) {
        if (null != mCenter) {
            mCenter.updateText(POSITION_TEXT_PRIMARY, text);
        }
    }

    public abstract void updateBitmaps(@NonNull Bitmap centerBitmap, @Nullable Bitmap arrowBitmap);

    public void setTextVisibility(int position, boolean visibility) {
        if (null != mCenter) {
            mCenter.setTextVisibility(position, visibility);
        }
    }

    public void updateBitmap(@NonNull Bitmap centerBitmap, boolean showIndex) {
        if (null != mCenter) {
            // The index text sits at a fixed fraction of the bitmap size, and the primary text at
            // its centre.
            mCenter.updateTextPosition(POSITION_TEXT_INDEX, (int) (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X * centerBitmap.getWidth()), (int) (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y * centerBitmap.getHeight()));
            mCenter.updateTextPosition(POSITION_TEXT_PRIMARY, centerBitmap.getWidth() / 2, centerBitmap.getHeight() / 2);
            // Visibility is inverted: the index label is hidden when showIndex is true.
            mCenter.setTextVisibility(POSITION_TEXT_INDEX, !showIndex);
            mCenter.updateTextureBitmap(centerBitmap);
        }
    }

    public void updateIndex(int index) {
        if (null != mCenter) {
            // Shown one-based, so index 0 displays "1".
            mCenter.updateText(POSITION_TEXT_INDEX, Integer.toString(index + 1));
        }
    }

    public void setLineStartPosition(float x, float y, float z) {
        mLineStartPosition[0] = x;
        mLineStartPosition[1] = y;
        mLineStartPosition[2] = z;
    }

    public void setLineEndPosition(float x, float y, float z) {
        mLineEndPosition[0] = x;
        mLineEndPosition[1] = y;
        mLineEndPosition[2] = z;
    }

    public float getLineStartX() {
        return mLineStartPosition[0];
    }

    public float getLineStartY() {
        return mLineStartPosition[1];
    }

    public float getLineStartZ() {
        return mLineStartPosition[2];
    }

    public float getLineEndX() {
        return mLineEndPosition[0];
    }

    public float getLineEndY() {
        return mLineEndPosition[1];
    }

    public float getLineEndZ() {
        return mLineEndPosition[2];
    }

}
