/*
 * Renders a tap-mode target on the map as a textured sprite (mCenter) carrying an altitude label.
 * computePosition projects the target's LatLng into scene coordinates and stores them as both ends
 * of any attached line, and GLTapModeLine reads those ends. Position, scale, shader, drawing and
 * GL resource calls are all forwarded to mCenter. When no center bitmap is given they become
 * no-ops. The front color comes from altitude for WAYPOINT points and from a fixed resource color
 * otherwise.
 */
package com.renrinix.freeflight.tapmode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.engine3d.objects.GLTextObject;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.util.ui.MetricsServant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A composite: everything visible is delegated to the optional GLTextObject mCenter, while this
 * object keeps the position the hit testing and the line read from.
 */
public class GLTapModePoint extends GLObject3D implements IGLResources {

    /**
     * Source-only int enum restricting pointType to POI or WAYPOINT.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({POI, WAYPOINT})
    public @interface PointType{}

    public static final int POI = 0;
    public static final int WAYPOINT = 1;

    /**
     * Arrays index
     */
    public static final int POSITION_TEXT_PRIMARY = 0;

    /**
     * Resources
     */
    protected final @NonNull Resources mResources;

    /**
     * The related point
     */
    protected final @NonNull TapModePoint mWayPoint;

    /**
     * Initial scale
     */
    protected final float mInitialScale;

    /**
     * A value that indicates what type of point we draw
     * see {@code{@link PointType}}
     */
    @PointType
    private final int mPointType;

    /**
     * Anchor point: CENTER
     */
    protected @Nullable GLTextObject mCenter;

    /**
     * Altitude range used to color a waypoint
     */
    protected final float mWpMinAltitude;
    /**
     * Together with mWpMinAltitude, this sets the altitude range passed to
     * GLFlightPlanWayPoint.getWayPointColorComponents. It is used only when the point type is
     * WAYPOINT.
     */
    protected final float mWpMaxAltitude;

    /**
     * Holds the resolved ARGB color, not the resource id passed to the constructor.
     */
    private int mFrontColor;

    /**
     * Start coordinates of a line attached to this point
     */
    protected final @NonNull float[] mLineStartPosition;
    /**
     * End coordinates of a line attached to this point
     */
    protected final @NonNull float[] mLineEndPosition;

    protected final @NonNull MetricsServant mMetricsServant;

    /**
     * Is true if point is dragging
     */
    private boolean mIsDragging;

    /**
     * Constructor
     * @param context context
     * @param wayPoint related waypoint
     * @param scale initial point scale
     * @param shader textures shader
     * @param centerBitmap center texture, may be null
     * @param frontColor front color used when the point is not a waypoint
     * @param pointType is value indicate what point we draw {@code{@link PointType}}
     * @param wpMinAltitude min way point altitude
     * @param wpMaxAltitude max way point altitude
     */
    public GLTapModePoint(@NonNull Context context, @NonNull TapModePoint wayPoint, float scale,
                          @NonNull GLShader shader, @Nullable Bitmap centerBitmap, @ColorRes int frontColor, @PointType int pointType,
                          float wpMinAltitude, float wpMaxAltitude) {
        mResources = context.getResources();
        mWayPoint = wayPoint;
        mInitialScale = scale;
        mPointType = pointType;
        mWpMinAltitude = wpMinAltitude;
        mWpMaxAltitude = wpMaxAltitude;
        // The color resource is resolved once here, so later theme or resource changes are not
        // picked up.
        mFrontColor = ContextCompat.getColor(context, frontColor);

        // Both line ends stay at (0, 0, 0) until computePosition or a setter fills them.
        mLineStartPosition = new float[3];
        mLineEndPosition = new float[3];

        mMetricsServant = new MetricsServant(mResources);

        if (centerBitmap != null) {
            final int altitudeTextColor = Color.BLACK;

            // The label is centered on the bitmap using integer halves. For example, a 65x48
            // bitmap puts it at (32, 24).
            BitmapText bitmapPrimaryText = new BitmapText(generatePrimaryText(),
                    mResources.getDimensionPixelSize(R.dimen.flightplan_waypoint_primary_text_size),
                    altitudeTextColor, centerBitmap.getWidth() / 2, centerBitmap.getHeight() / 2, true);

            // The label string is the current altitude, which generatePrimaryText produces before
            // mCenter exists.
            mCenter = new GLTextObject(shader, centerBitmap, bitmapPrimaryText);
        } else {
            // Without a bitmap the point draws nothing, but it still stores a position and line
            // ends and can be hit-tested.
            mCenter = null;
        }

        // Runs after mCenter is assigned so the overridden setScale passes the scale on to it.
        setScale(mInitialScale);
        if (mCenter != null) {
            // White converts to {1, 1, 1, 1} as the background tint.
            mCenter.setBackColor(getColors(Color.WHITE));
        }

        setColorFromAltitude();
    }

    @NonNull
    private float[] getColors(int color) {
        // Converts an ARGB int to normalized RGBA and forces alpha to 1. For example, red 255,
        // green 128, blue 0 gives about {1.0, 0.502, 0.0, 1.0}.
        return new float[]{Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f, 1.0f};
    }

    protected void setColorFromAltitude() {
        if (mCenter != null) {
            mCenter.setFrontColor(getWayPointFrontColor());
        }
    }

    @NonNull
    public float[] getWayPointFrontColor() {
        // POI and any other non-WAYPOINT type ignore altitude and use the fixed front color.
        return mPointType == WAYPOINT ?
                GLFlightPlanWayPoint.getWayPointColorComponents(mWayPoint.getAltitude(), mWpMinAltitude, mWpMaxAltitude) :
                getColors(mFrontColor);
    }

    @NonNull
    public String generatePrimaryText() {
        return generateAltitudeString();
    }

    @NonNull
    protected String generateAltitudeString() {
        final @NonNull TapModePoint wayPoint = getWayPoint();
        // The int cast truncates toward zero, so 12.9 shows as "12" and -3.7 shows as "-3".
        return String.valueOf((int) wayPoint.getAltitude());
    }

    @CallSuper
    public void computePosition(@Nullable IProjection mapProjection, @Nullable CameraPosition mapCameraPosition,
                                @NonNull GlScreenUnitConverter viewUnitConverter) {
        // When the map is not ready the call leaves the previous position and line ends untouched.
        if (mapProjection == null || mapCameraPosition == null) {
            return;
        }

        final Point mappedCoords = mapProjection.toScreenLocation(mWayPoint.getLatLng());
        // Screen pixels are converted to scene space and then truncated to whole scene units.
        setPosition(
                (int) viewUnitConverter.convertXToSceneSpace(mappedCoords.x),
                (int) viewUnitConverter.convertYToSceneSpace(mappedCoords.y));


        // Both line ends sit at the point's own centre, so a line drawn between this point and the
        // drone ends exactly on it.
        setLineStartPosition(getPosX(), getPosY(), getPosZ());
        setLineEndPosition(getPosX(), getPosY(), getPosZ());
    }

    public void setShader(@NonNull GLShader shader) {
        if (mCenter != null) {
            mCenter.setShader(shader);
        }
    }

    @NonNull
    public TapModePoint getWayPoint() {
        return mWayPoint;
    }

    @Override
    @CallSuper
    public void setPosition(float posX, float posY) {
        // Keeps the current depth and passes true to the four-argument setter, for this object and
        // for mCenter alike.
        setPosition(posX, posY, mPosZ, true);

        if (mCenter != null)
            mCenter.setPosition(posX, posY, mPosZ, true);
    }

    @Override
    @CallSuper
    public void setPosition(float posX, float posY, float posZ) {
        // Unlike the two-argument form, this passes false to the superclass and forwards the
        // three-argument form to mCenter.
        super.setPosition(posX, posY, posZ, false);

        if (mCenter != null)
            mCenter.setPosition(posX, posY, posZ);
    }

    public void updateRotation() {
    }

    public float getScale() {
        // Returns the scale given at construction, not later setScale values.
        // TapModeClickedObjectFinder uses it as the hit radius.
        return mInitialScale;
    }

    @Override
    @CallSuper
    public void setScale(float scale) {
        super.setScale(scale);

        if (mCenter != null)
            mCenter.setScale(scale);
    }

    @Override
    @CallSuper
    public void draw(@NonNull float[] vpMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        if (mCenter != null)
            mCenter.draw(vpMatrix, viewMatrix, projectionMatrix);
    }

    @Override
    @CallSuper
    @WorkerThread
    public boolean createGLResources(@NonNull Resources res) {
        if (mCenter != null)
            mCenter.createGLResources(res);

        return true;
    }

    @Override
    @CallSuper
    @WorkerThread
    public void updateResources(@NonNull Resources res) {
        if (mCenter != null)
            mCenter.updateResources(res);
    }

    @Override
    @CallSuper
    @WorkerThread
    public void deleteGLResources() {
        if (mCenter != null)
            mCenter.deleteGLResources();
    }

    @Override
    @CallSuper
    public boolean areResourcesCreated() {
        // A point without a center has nothing to upload, so it reports its resources as created.
        return mCenter == null || mCenter.areResourcesCreated();
    }

    @Override
    @CallSuper
    public void markResourcesCreated(boolean value) {
        if (mCenter != null) {
            mCenter.markResourcesCreated(value);
        }
    }

    @Nullable
    public GLTexture getTexture() {
        // Returns null both when there is no center and when mCenter itself has no texture.
        return mCenter != null ? mCenter.getTexture() : null;
    }

    public void updatePrimaryText(@NonNull String text) {
        if (mCenter != null) {
            mCenter.updateText(POSITION_TEXT_PRIMARY, text);
        }
    }

    public void updateBitmaps(@NonNull Bitmap bitmapBackground) {
        if (mCenter != null) {
            // The label is re-centred before the texture is swapped so it stays in the middle of a
            // background of a different size.
            mCenter.updateTextPosition(POSITION_TEXT_PRIMARY, bitmapBackground.getWidth() / 2, bitmapBackground.getHeight() / 2);
            mCenter.updateTextureBitmap(bitmapBackground);
        }
    }

    public void setLineStartPosition(float x, float y, float z) {
        // Stored as x, y, z in indices 0, 1 and 2, which the getLineStart getters read back.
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

    public boolean isPOI() {
        return mPointType == POI;
    }

    public boolean isWayPoint() {
        return mPointType == WAYPOINT;
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public void setDragging(boolean dragging) {
        // Only stores the flag. Nothing in this class reads it.
        mIsDragging = dragging;
    }
}
