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

/**
 * Map marker of the drone, drawn as a textured square turned to the drone's heading and lifted
 * with its altitude. Like the home and user markers it keeps its own copy of the position, and in
 * the minified map it is kept inside the radar circle.
 */
public class GLDrone extends GLRect3D {

    private final @NonNull float[] mLineStartPosition;
    private final @NonNull float[] mLineEndPosition;
    private final @NonNull DroneModel.Position mPosition;
    private final @DrawableRes int mTextureResId;
    private final float mMaxAltitude;
    private final float mRadiusPadding;

    private float mRelativeAltitude;
    private float mCameraTilt;
    private float mCameraBearing;

    public GLDrone(@NonNull Context context, @Nullable GLShader shader, @NonNull DroneModel.Position position, float relativeAltitude,
                   int droneType, @NonNull GLBitmapCache bitmapCache, float scale, float maxAltitude, boolean isConnected) {
        super(SQUARE_VERTICES, RECT_INDICES);
        mRadiusPadding = context.getResources().getDimension(R.dimen.hud_radarmap_radius_padding);
        mTextureResId = textureResId(droneType, isConnected);
        setTexture(new GLTexture2D(bitmapCache.load(mTextureResId), 0));
        // Only a given shader replaces the current one.
        if (shader != null) {
            setShader(shader);
        }
        setScale(scale);
        mLineStartPosition = new float[3];
        mLineEndPosition = new float[3];
        mPosition = position.clone();
        mRelativeAltitude = relativeAltitude;
        mMaxAltitude = maxAltitude;
    }

    /**
     * Does nothing when the projection, the camera or the drone coordinates are missing. The
     * marker is lifted on screen by its altitude's share of the maximum altitude times the tilt
     * and height factors, as the plan's way points are.
     */
    public void computePosition(@Nullable IProjection mapProjection, @Nullable CameraPosition mapCameraPosition,
                                @NonNull GlScreenUnitConverter unitConverter, float tiltFactor, float heightFactor,
                                boolean isMinified, boolean mustBeCentered) {
        final Location droneLocation = mPosition.getLocation();
        final LatLng droneLatLng = LocationUtils.locationToLatLng(droneLocation);
        // When any of these is missing, the position and rotation keep their last values.
        if (mapProjection != null && mapCameraPosition != null && droneLatLng != null) {
            final Point screenLocation = mapProjection.toScreenLocation(droneLatLng);
            int positionX = screenLocation.x;
            int positionY = screenLocation.y;
            float bearing = mapCameraPosition.bearing;
            float yCorrection = 0.f;

            if (isMinified) {
                // Only the x value serves as the center on both axes below, so the clamping
                // assumes a center with equal x and y.
                final Point centerLocation = new Point((int) unitConverter.getWidth(), (int) unitConverter.getHeight());
                final int center = centerLocation.x;
                // E.g. a center of 200 and a padding of 20 give a radius of 180 pixels.
                final int maxRadius = (int) (center - mRadiusPadding);
                final double angle = LocationUtils.getAngle(centerLocation, screenLocation);
                final double distance = LocationUtils.getDistance(centerLocation, screenLocation);
                // Markers beyond the radar circle are pulled onto its edge along the same angle;
                // inside it they stay. Math.cos takes radians, so getAngle must give radians. E.g.
                // center 200, radius 180 and angle 0 put the marker at (380, 200).
                if (distance > maxRadius) {
                    positionX = (int) (center + (Math.cos(angle) * maxRadius));
                    positionY = (int) (center + (Math.sin(angle) * maxRadius));
                }
                if (mustBeCentered) {
                    // The map turns with the drone, so the marker points straight up.
                    bearing = (float) mPosition.getYaw();
                }
            } else if (mMaxAltitude > 0) {
                // E.g. 30 of 120 m, tilt factor 1 and height factor 0.8 give 0.25 × 1 × 0.8 / 2 =
                // 0.1.
                yCorrection = (mRelativeAltitude / mMaxAltitude) * tiltFactor * heightFactor / 2;
            }

            mCameraTilt = mapCameraPosition.tilt;
            mCameraBearing = bearing;
            updateRotation();
            // The depth is a thousandth of the lift, e.g. 0.1 gives 0.0001, so markers at
            // different altitudes get slightly different depths.
            setPosition(unitConverter.convertXToSceneSpace(positionX), unitConverter.convertYToSceneSpace(positionY) + yCorrection, yCorrection / 1000f);
            // Both line ends start at the marker itself; callers move them afterwards with the
            // setters.
            setLineStartPosition(getPosX(), getPosY(), getPosZ());
            setLineEndPosition(getPosX(), getPosY(), getPosZ());
        }
    }

    /**
     * The negative camera tilt lays the square on the tilted map. The z angle is the camera
     * bearing minus the yaw, which is zero when the bearing was set to the yaw.
     */
    private void updateRotation() {
        setRotation(-mCameraTilt, 0f, mCameraBearing - (float) mPosition.getYaw());
    }

    /**
     * @return true if the altitude changed
     */
    public boolean updateRelativeAltitude(float relativeAltitude) {
        // Exact float comparison: any change, however small, counts.
        if (mRelativeAltitude != relativeAltitude) {
            mRelativeAltitude = relativeAltitude;
            return true;
        }
        return false;
    }

    public float getRelativeAltitude() {
        return mRelativeAltitude;
    }

    @DrawableRes
    public int getTextureResId() {
        return mTextureResId;
    }

    /**
     * The drone's icon, bright while connected, grey otherwise; all products share it.
     */
    @DrawableRes
    private static int textureResId(int droneType, boolean isConnected) {
        return isConnected ? R.drawable.map_gl_drone_online : R.drawable.map_gl_drone_offline;
    }

    @NonNull
    public DroneModel.Position getPosition() {
        return mPosition;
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
