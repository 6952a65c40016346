/*
 * Draws a flight-plan waypoint on the GL map as a textured center marker and an optional arrow
 * quad. The marker carries a primary label and the waypoint number. The arrow is turned to the
 * waypoint's yaw relative to the camera. Most overrides first call the parent and then apply the
 * same operation to the arrow, so position, scale, drawing and GL resource handling stay in step.
 * Colors come from the waypoint's POI when it has one, and otherwise from the parent's altitude
 * coloring. Either bitmap may be null, and that part is then skipped wherever it is used.
 */
package com.renrinix.freeflight.flightplan.model.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;
import com.renrinix.engine3d.objects.GLMesh;
import com.renrinix.engine3d.objects.GLRect3D;
import com.renrinix.engine3d.objects.GLTextObject;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.MapGLConstants;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;

public class GLDroneWayPoint extends GLFlightPlanWayPoint
{
    /**
     * Arrow quad textured from the secondary bitmap. It is null when no secondary bitmap was
     * passed, and every use checks for that.
     */
    @Nullable
    private final GLMesh mArrow;


    public GLDroneWayPoint(@NonNull Resources resources, @NonNull FlightPlanWayPoint wayPoint,
                           float scale, boolean selected,
                           @NonNull GLShader shader,
                           @Nullable Bitmap primaryBitmap,
                           @Nullable Bitmap secondaryBitmap,
                           float wpMinAltitude, float wpMaxAltitude)
    {
        super(resources, wayPoint, scale, selected, wpMinAltitude, wpMaxAltitude);

        // Without a primary bitmap, mCenter is null and every later center update is skipped.
        if (primaryBitmap != null)
        {
            // The primary label is placed at the bitmap's midpoint: a 64x48 bitmap gives (32, 24),
            // and integer division rounds odd sizes down.
            BitmapText primaryText = new BitmapText(generatePrimaryText(),
                    resources.getDimensionPixelSize(R.dimen.flightplan_waypoint_primary_text_size),
                    Color.BLACK,
                    primaryBitmap.getWidth() / 2, primaryBitmap.getHeight() / 2, true);

            // The index text shows getIndex() + 1, so index 0 reads "1". Its last argument is
            // !selected, where the primary text passes true.
            BitmapText secondaryText = new BitmapText(Integer.toString(wayPoint.getIndex() + 1),
                    resources.getDimensionPixelSize(R.dimen.flightplan_waypoint_index_text_size),
                    Color.WHITE,
                    (int) (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X * primaryBitmap.getWidth()), (int) (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y * primaryBitmap.getHeight()), !selected);

            mCenter = new GLTextObject(shader, primaryBitmap, primaryText, secondaryText);
        }
        else
        {
            mCenter = null;
        }

        if (secondaryBitmap != null)
        {
            mArrow = new GLRect3D(shader, new GLTexture2D(secondaryBitmap, 0));
        }
        else
        {
            mArrow = null;
        }

        // Scale is applied only after mArrow is assigned, because the override also scales the
        // arrow.
        setScale(scale);

        // Starts with customColor false, so the POI or altitude branch decides the first colors.
        updateColorsAccordingToSituation(selected, false);
    }

    /**
     * With customColor, a POI gives white front on POI back regardless of selection, and no POI
     * gives black on white. Without customColor, a POI fills the back only when selected and tints
     * the front otherwise. No POI falls back to altitude coloring.
     */
    @Override
    public void updateColorsAccordingToSituation(boolean selected, boolean customColor)
    {
        FlightPlanPoi poi = mWayPoint.getPoi();

        if (customColor)
        {
            if (poi != null)
            {
                float[] color = GLPoi.getPoiGlColor(poi);

                if (mCenter != null)
                {
                    mCenter.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
                    mCenter.setBackColor(color);
                }

                updateArrowColors(color);
            }
            else
            {
                if (mCenter != null)
                {
                    mCenter.setFrontColor(MapGLConstants.GL_BLACK_COLOR);
                    mCenter.setBackColor(MapGLConstants.GL_WHITE_COLOR);
                }

                // This branch resets the arrow to white directly, because updateArrowColors needs
                // a POI color.
                if (mArrow != null)
                {
                    mArrow.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
                    mArrow.setBackColor(MapGLConstants.GL_WHITE_COLOR);
                }
            }
        }
        else if (poi != null)
        {
            float[] color = GLPoi.getPoiGlColor(poi);

            if (mCenter != null)
            {
                if (selected)
                {
                    mCenter.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
                    mCenter.setBackColor(color);
                }
                else
                {
                    mCenter.setFrontColor(color);
                    mCenter.setBackColor(MapGLConstants.GL_WHITE_COLOR);
                }
            }

            updateArrowColors(color);
        }
        else
        {
            setColorFromAltitude(selected);
        }
    }

    /**
     * Locked on the POI gives an arrow fully in the POI color. Following it gives a POI front on a
     * white back. Anything else is all white. Lock is checked first, so it wins when both flags
     * are set.
     */
    private void updateArrowColors(@NonNull float[] poiColor)
    {
        if (mArrow != null)
        {
            if (mWayPoint.isLockedOnPoi())
            {
                mArrow.setFrontColor(poiColor);
                mArrow.setBackColor(poiColor);
            }
            else if (mWayPoint.isFollowPoi())
            {
                mArrow.setFrontColor(poiColor);
                mArrow.setBackColor(MapGLConstants.GL_WHITE_COLOR);
            }
            else
            {
                mArrow.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
                mArrow.setBackColor(MapGLConstants.GL_WHITE_COLOR);
            }
        }
    }

    @Override
    protected void setColorFromAltitude(boolean selected)
    {
        // The parent colors the center by altitude, and the arrow goes white because no POI color
        // applies.
        super.setColorFromAltitude(selected);

        if (mArrow != null)
        {
            mArrow.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
            mArrow.setBackColor(MapGLConstants.GL_WHITE_COLOR);
        }
    }


    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);

        if (mArrow != null)
        {
            // The arrow shares the marker's x and its y shifted by mYCorrection, and sits 0.1
            // beyond the marker's z.
            mArrow.setPosition(x, y + mYCorrection, mPosZ + 0.1f, true);
        }
    }

    @Override
    public void setPosition(float x, float y, float z)
    {
        super.setPosition(x, y, z);

        if (mArrow != null)
        {
            mArrow.setPosition(x, y + mYCorrection, z + 0.1f);
        }
    }


    @Override
    public void setCameraRotationInfo(float tilt, float bearing)
    {
        super.setCameraRotationInfo(tilt, bearing);

        // Camera tilt or bearing changes re-rotate the arrow, since its heading is measured
        // against the camera bearing.
        updateRotation();
    }

    @Override
    public void updateRotation()
    {
        if (mArrow != null)
        {
            // The z rotation is camera bearing plus waypoint yaw, so bearing 30 and yaw 45 give
            // 75. The x rotation is the negated tilt.
            mArrow.setRotation(-mCameraTilt, 0.0f, mCameraBearing + mWayPoint.getYaw());

            FlightPlanPoi poi = mWayPoint.getPoi();

            // Arrow colors are recomputed from the POI on each rotation update. Without a POI they
            // are left unchanged.
            if (poi != null)
            {
                float[] color = GLPoi.getPoiGlColor(poi);

                updateArrowColors(color);
            }
        }
    }

    @Override
    public void setScale(float scale)
    {
        super.setScale(scale);

        if (mArrow != null)
        {
            // The arrow is drawn at twice the marker's scale.
            mArrow.setScale(scale * 2.0f);
        }
    }

    @Override
    public float getFullScale()
    {
        // Full scale is double the initial scale, then 20% larger when selected: initial 1.0 gives
        // 2.0, or 2.4 when selected.
        float scale = mInitialScale * 2.0f;

        if (mSelected)
        {
            scale *= 1.2f;
        }

        return scale;
    }


    @Override
    public void draw(@NonNull float[] VPmatrix, @NonNull float[] vMatrix, @NonNull float[] pMatrix)
    {
        super.draw(VPmatrix, vMatrix, pMatrix);

        if (mArrow != null)
        {
            // The arrow is drawn after the parent's content, with the same matrices.
            mArrow.draw(VPmatrix, vMatrix, pMatrix);
        }
    }


    @WorkerThread
    @Override
    public boolean createGLResources(@NonNull Resources resources)
    {
        super.createGLResources(resources);

        if (mArrow != null)
        {
            mArrow.createGLResources(resources);
        }

        // The parent's return value is not used. True is returned once both creation calls finish.
        return true;
    }

    @WorkerThread
    @Override
    public void updateResources(@NonNull Resources resources)
    {
        super.updateResources(resources);

        if (mArrow != null)
        {
            mArrow.updateResources(resources);
        }
    }

    @WorkerThread
    @Override
    public void deleteGLResources()
    {
        super.deleteGLResources();

        if (mArrow != null)
        {
            mArrow.deleteGLResources();
        }
    }

    @Override
    public boolean areResourcesCreated()
    {
        // Resources count as created only if the parent's are and the arrow, when present, also
        // reports them created.
        return super.areResourcesCreated() && (mArrow == null || mArrow.areResourcesCreated());
    }

    @Override
    public void markResourcesCreated(boolean value)
    {
        super.markResourcesCreated(value);

        if (mArrow != null)
        {
            mArrow.markResourcesCreated(value);
        }
    }

    @Override
    public void updateBitmaps(@NonNull Bitmap primaryBitmap, @Nullable Bitmap secondaryBitmap)
    {
        if (mCenter != null)
        {
            // The text positions are recomputed from the new bitmap's size before its texture is
            // swapped, so both labels keep the same relative spots.
            mCenter.updateTextPosition(POSITION_TEXT_INDEX,
                    (int) (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X * primaryBitmap.getWidth()), (int) (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y * primaryBitmap.getHeight()));
            mCenter.updateTextPosition(POSITION_TEXT_PRIMARY, primaryBitmap.getWidth() / 2, primaryBitmap.getHeight() / 2);
            mCenter.updateTextureBitmap(primaryBitmap);
        }

        // A null secondary bitmap keeps the arrow's current texture.
        if (mArrow != null && secondaryBitmap != null)
        {
            mArrow.updateTextureBitmap(secondaryBitmap);
        }
    }
}
