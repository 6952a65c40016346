/*
 * Draws the home marker as a textured square in the GL scene, placed from the location in its own
 * copy of a drone position. computePosition projects that location to map screen pixels and, in
 * the minified radar view, pulls it back onto a circle when it lies too far out. It then converts
 * the pixels to scene space and copies the resulting position into both line endpoints. If the
 * projection, the camera position or the converted location is null, nothing is updated and the
 * icon keeps its last placement.
 */
package com.renrinix.freeflight.map.gl;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;
import com.renrinix.engine3d.objects.GLRect3D;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.GLBitmapCache;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.location.LocationUtils;
import com.renrinix.freeflight.map.IProjection;

public class GLHome extends GLRect3D {

    /**
     * Three-element x, y, z arrays. The setLine* methods write them and the getLine* accessors
     * read them back.
     */
    protected final @NonNull float[] mLineStartPosition;
    protected final @NonNull float[] mLineEndPosition;
    private final @NonNull DroneModel.Position mPosition;
    private final @DrawableRes int mTextureResId;

    /**
     * Pixel inset, read from resources, subtracted from the radar radius so that a clamped icon
     * sits inside the circle's edge.
     */
    private float mRadiusPadding;

    public GLHome(@NonNull Context context, @Nullable GLShader shader, @NonNull DroneModel.Position position, @NonNull GLBitmapCache bitmapCache, float scale) {
        super(SQUARE_VERTICES, RECT_INDICES);
        mRadiusPadding = context.getResources().getDimension(R.dimen.hud_radarmap_radius_padding);
        mTextureResId = textureResId();
        // The texture is loaded from the bitmap cache once, here. A null shader skips setShader,
        // so the base object keeps its own shader setting.
        setTexture(new GLTexture2D(bitmapCache.load(mTextureResId), 0));
        if (shader != null) {
            setShader(shader);
        }
        setScale(scale);
        mLineStartPosition = new float[3];
        mLineEndPosition = new float[3];
        // The icon works from its own clone of the given position, not the caller's object.
        mPosition = position.clone();
    }

    public void computePosition(@Nullable IProjection mapProjection, @Nullable CameraPosition mapCameraPosition,
                                @NonNull GlScreenUnitConverter unitConverter, boolean isMinified) {
        final Location homeLocation = mPosition.getLocation();
        final LatLng homeLatLng = LocationUtils.locationToLatLng(homeLocation);
        // Each of these may be null; in that case the previous scene position and line endpoints
        // stay as they were.
        if (mapProjection != null && mapCameraPosition != null && homeLatLng != null) {
            final Point screenLocation = mapProjection.toScreenLocation(homeLatLng);
            int positionX = screenLocation.x;
            int positionY = screenLocation.y;

            if (isMinified) {
                // Only the x of this point is used below, as both the x and y of the radar center.
                final Point centerLocation = new Point((int) unitConverter.getWidth(), (int) unitConverter.getHeight());

                final int center = centerLocation.x;
                final int maxRadius = (int) (center - mRadiusPadding);

                final double angle = LocationUtils.getAngle(centerLocation, screenLocation);
                final double distance = LocationUtils.getDistance(centerLocation, screenLocation);

                // Clamping example: with center 300 and padding 20, maxRadius is 280, so a point
                // 400 px away at angle a moves to (300 + 280·cos a, 300 + 280·sin a). A point
                // closer than 280 px keeps its projected pixels.
                if (distance > maxRadius) {
                    positionX = (int) (center + (Math.cos(angle) * maxRadius));
                    positionY = (int) (center + (Math.sin(angle) * maxRadius));
                }
            }

            setPosition(unitConverter.convertXToSceneSpace(positionX), unitConverter.convertYToSceneSpace(positionY));
            // Both line ends are set to the icon's new scene position, so they follow every
            // successful placement.
            setLineStartPosition(getPosX(), getPosY(), getPosZ());
            setLineEndPosition(getPosX(), getPosY(), getPosZ());
        }
    }

    @DrawableRes
    public int getTextureResId() {
        return mTextureResId;
    }

    private
    @DrawableRes
    int textureResId() {
        return R.drawable.drone_infos_home;
    }

    public @NonNull
    DroneModel.Position getPosition() {
        return mPosition;
    }

    @Override
    public void setPosition(float posX, float posY) {
        // Keeps the current depth mPosZ and forwards true to the four-argument overload.
        setPosition(posX, posY, mPosZ, true);
    }

    @Override
    public void setPosition(float posX, float posY, float posZ) {
        super.setPosition(posX, posY, posZ);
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
