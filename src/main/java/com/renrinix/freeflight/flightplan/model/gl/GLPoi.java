package com.renrinix.freeflight.flightplan.model.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.CameraPosition;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.objects.GLTextObject;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.util.ui.MetricsServant;

/**
 * A map marker for a POI whose label shows the POI altitude. Its drawn y position is shifted by an
 * altitude-dependent correction.
 */
public class GLPoi extends GLTextObject implements IGLFlightPlanObject {
    @NonNull
    private final FlightPlanPoi mPoi;
    private final float mInitialScale;
    private final float mMaxAltitude;

    /**
     * y coordinate correction caused by altitude (see {@link #computePosition(IProjection, CameraPosition, GlScreenUnitConverter, float, float)})
     */
    private float mYCorrection;

    public GLPoi(@NonNull Resources resources, @NonNull FlightPlanPoi poi, float scale, boolean isSelected,
                 @Nullable GLShader pGLShader, @NonNull Bitmap pBitmap,
                 float maxAltitude) {
        // The label is centered horizontally and placed 1/3.9 of the bitmap height below its
        // vertical center. For a 78 px bitmap, the label sits at y = 39 + 20 = 59.
        super(pGLShader, pBitmap, new BitmapText(new MetricsServant(resources).formatAltitudeString(poi.getAltitude()),
                resources.getDimensionPixelSize(R.dimen.flightplan_waypoint_primary_text_size),
                Color.BLACK, pBitmap.getWidth() / 2, pBitmap.getHeight() / 2 + (int) (pBitmap.getHeight() / 3.9), true));

        mPoi = poi;

        mInitialScale = scale;
        mMaxAltitude = maxAltitude;

        // set color
        setBackColor(getPoiGlColor(mPoi));
        setFrontColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});

        setSelected(isSelected);
    }

    /**
     * Compute x,y,z coordinate in glscreen reference from the poi coordinate in world reference and update object accordingly
     *
     * @param mapProjection      projection of actual map
     * @param mapCameraPosition  camera position of actual map
     * @param unitConverter      converter for new x,y screen coordinate
     * @param screenTiltFactor   tilt factor, used to compute correct y position according to map tilt
     * @param metersPerGlMeterPx meters per gl meter factor, used to compute correct y position according to map zoom
     */
    public void computePosition(@Nullable IProjection mapProjection,
                                @Nullable CameraPosition mapCameraPosition,
                                @NonNull GlScreenUnitConverter unitConverter,
                                float screenTiltFactor,
                                float metersPerGlMeterPx) {
        // Without a projection or camera, the marker keeps its previous position.
        if (mapProjection == null || mapCameraPosition == null) {
            return;
        }

        final Point scrPoint = mapProjection.toScreenLocation(mPoi.getLatLng());
        final float absoluteAltitudeMeters = mPoi.getAltitude();
        // The y lift grows linearly with altitude relative to mMaxAltitude. For altitude 50, max
        // 100, tilt 0.8 and 10 px per meter, the lift is 0.5 * 0.8 * 10 / 2 = 2. A maxAltitude of
        // 0 gives infinity or NaN.
        float lineCorrection = (absoluteAltitudeMeters / mMaxAltitude) * screenTiltFactor * metersPerGlMeterPx / 2.0f;
        // Must be stored before setPosition, because the overridden setPosition adds mYCorrection
        // to y.
        setYCorrection(lineCorrection);
        // Screen coordinates are truncated to whole scene units. z takes a small fraction of the
        // lift, so that higher POIs sort in front.
        setPosition(
                (int) unitConverter.convertXToSceneSpace(scrPoint.x),
                (int) unitConverter.convertYToSceneSpace(scrPoint.y),
                lineCorrection / 1000.0f
        );
    }

    @NonNull
    public static float[] getPoiGlColor(@NonNull FlightPlanPoi poi) {
        final int poiColor = poi.getColor();

        // Alpha is forced to opaque, whatever alpha the POI color has.
        return new float[]{
                Color.red(poiColor) / 255.0f,
                Color.green(poiColor) / 255.0f,
                Color.blue(poiColor) / 255.0f,
                1.0f
        };
    }

    public void setSelected(boolean isSelected) {
        // scale poi if selected
        setScale(isSelected ? mInitialScale * 1.2f : mInitialScale);
    }

    @Override
    public void setPosition(float x, float y) {
        // Every position update adds the altitude correction. Callers pass the uncorrected y.
        setPosition(x, mYCorrection + y, mPosZ, true);
    }

    @Override
    public void setPosition(float x, float y, float z) {
        setPosition(x, mYCorrection + y, z, true);
    }

    @NonNull
    public FlightPlanPoi getPoi() {
        return mPoi;
    }

    @Override
    public float getYCorrection() {
        return mYCorrection;
    }

    @Override
    public void setYCorrection(float yCorrection) {
        mYCorrection = yCorrection;
    }

    /**
     * Returns the base scale, not the 1.2x scale that applies while selected.
     */
    public float getScale() {
        return mInitialScale;
    }

}
