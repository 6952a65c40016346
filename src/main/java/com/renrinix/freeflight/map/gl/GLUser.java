/*
 * Draws the user's location as a textured square in the GL scene and rotates it with the map
 * camera and the user's heading. computePosition projects the location to screen pixels and, in
 * minified mode, clamps it onto the radar circle. It converts the result to scene space, stores
 * camera tilt and bearing, and copies the position into both line endpoints. updateUserRotation
 * feeds device orientation through a filter and rounding step into the cloned position's yaw.
 * Every rotation change goes through updateObjectsRotations, which combines the stored tilt and
 * bearing with that yaw.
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

public class GLUser extends GLRect3D {

    /**
     * Filter to apply on user orientation updates
     */
    private static final float LOW_PASS_FILTER_ALPHA = 1f;

    /**
     * Last tilt and bearing given to setCameraRotationInfo. They are kept so that a yaw change
     * alone can recompute the rotation.
     */
    private float mCameraTilt;
    private float mCameraBearing;

    protected final @NonNull float[] mLineStartPosition;
    protected final @NonNull float[] mLineEndPosition;
    private final @NonNull DroneModel.Position mPosition;
    private @DrawableRes int mTextureResId;

    /**
     * Fixed at construction; it only chooses which of the two textures is loaded.
     */
    private boolean mIsDroneInScope;
    /**
     * Last filtered orientation, rounded to two decimals. It starts at 0 and is the filter's
     * previous output.
     */
    private float mOrientation;
    private float mRadiusPadding;

    public GLUser(@NonNull Context context, @Nullable GLShader shader, @NonNull DroneModel.Position position, @NonNull GLBitmapCache glBitmapCache, float scale, boolean isDroneInScope) {
        super(SQUARE_VERTICES, RECT_INDICES);
        mRadiusPadding = context.getResources().getDimension(R.dimen.hud_radarmap_radius_padding);
        mIsDroneInScope = isDroneInScope;
        mTextureResId = textureResId(isDroneInScope);
        setTexture(new GLTexture2D(glBitmapCache.load(mTextureResId), 0));
        if (shader != null) {
            setShader(shader);
        }
        setScale(scale);
        mLineStartPosition = new float[3];
        mLineEndPosition = new float[3];
        mPosition = position.clone();
    }

    public void computePosition(@Nullable IProjection mapProjection, @Nullable CameraPosition mapCameraPosition,
                                @NonNull GlScreenUnitConverter unitConverter, boolean isMinified, boolean mustBeCentered) {
        final Location userLocation = mPosition.getLocation();
        final LatLng userLatLng = LocationUtils.locationToLatLng(userLocation);
        if (mapProjection != null && mapCameraPosition != null && userLatLng != null) {
            final Point screenLocation = mapProjection.toScreenLocation(userLatLng);
            int positionX = screenLocation.x;
            int positionY = screenLocation.y;
            // Defaults to the map camera's bearing. It is replaced only in the centered minified
            // case below.
            float bearing = mapCameraPosition.bearing;

            if (isMinified) {
                final Point centerLocation = new Point((int) unitConverter.getWidth(), (int) unitConverter.getHeight());

                final int center = centerLocation.x;
                final int maxRadius = (int) (center - mRadiusPadding);

                final double angle = LocationUtils.getAngle(centerLocation, screenLocation);
                final double distance = LocationUtils.getDistance(centerLocation, screenLocation);

                if (distance > maxRadius) {
                    positionX = (int) (center + (Math.cos(angle) * maxRadius));
                    positionY = (int) (center + (Math.sin(angle) * maxRadius));
                }
                // isCentered reads the position from the previous call, because setPosition runs
                // later, at the placement step. When it is true, the bearing becomes the yaw, so
                // the z rotation bearing − yaw comes out as 0.
                if (mustBeCentered && isCentered()) {
                    bearing = (float) mPosition.getYaw();
                }
            }

            // The rotation is set before the new position. Placement does not depend on it, but
            // the next call's isCentered check does depend on this placement.
            setCameraRotationInfo(mapCameraPosition.tilt, bearing);
            setPosition(unitConverter.convertXToSceneSpace(positionX), unitConverter.convertYToSceneSpace(positionY));
            setLineStartPosition(getPosX(), getPosY(), getPosZ());
            setLineEndPosition(getPosX(), getPosY(), getPosZ());
        }
    }

    private boolean isCentered() {
        // True when both scene coordinates lie within [-1, 1], bounds included.
        return getPosX() >= -1 && getPosX() <= 1 && getPosY() >= -1 && getPosY() <= 1;
    }

    @DrawableRes
    public int getTextureResId() {
        return mTextureResId;
    }

    private @DrawableRes int textureResId(boolean droneInScope) {
        return droneInScope ? R.drawable.drone_infos_user_location_in_scope : R.drawable.drone_infos_user_location;
    }

    public void setCameraRotationInfo(float cameraTilt, float cameraBearing) {
        this.mCameraTilt = cameraTilt;
        this.mCameraBearing = cameraBearing;
        updateObjectsRotations();
    }

    public void updateObjectsRotations() {
        // Tilts the icon by the negated camera tilt and turns it by bearing minus yaw. For
        // example, bearing 90 and yaw 30 give a z rotation of 60.
        setRotation(-mCameraTilt, 0f, mCameraBearing - (float) mPosition.getYaw());
    }

    public @NonNull
    DroneModel.Position getPosition() {
        return mPosition;
    }

    @Override
    public void setPosition(float posX, float posY) {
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

    public boolean isDroneInScope() {
        return mIsDroneInScope;
    }

    public boolean updateUserRotation(float deviceOrientationDegree) {
        // Rounding example: 12.3456 × 100 = 1234.56, which rounds to 1235 and becomes 12.35.
        mOrientation = round(applyLowPassFilter(deviceOrientationDegree, mOrientation), 2);

        boolean rotate = false;
        // The yaw and the rotation are written only when the rounded value differs from the stored
        // yaw. The return value tells the caller whether anything changed.
        if (mPosition.getYaw() != mOrientation) {
            mPosition.updateYaw(mOrientation);
            updateObjectsRotations();
            rotate = true;
        }
        return rotate;
    }

    private float applyLowPassFilter(float input, float output) {
        return output + LOW_PASS_FILTER_ALPHA * (input - output);
    }

    private static float round(float value, int places) {
        // n is 10^places; 2 places give 100. Large values times n can overflow the int that
        // Math.round returns.
        int n = (int) Math.pow(10, places);
        return (float) Math.round(value * n) / n;
    }
}
