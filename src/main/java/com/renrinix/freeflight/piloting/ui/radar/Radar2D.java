/*
 * Draws the drone as an oriented icon on a circular RadarView, positioned by its distance and
 * bearing from the controller relative to the controller heading. It registers a listener on a
 * Radar and recomputes the layout on every shouldRefresh, but only while the container is visible.
 * When location or controller heading is unavailable, it disables the radar, hides the icon and
 * may show a calibrate button. Distances are mapped onto the radius with a 5 m central dead zone
 * and a 50 m cap, and the view's sector angle follows the Wi-Fi band.
 */
package com.renrinix.freeflight.piloting.ui.radar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public class Radar2D {

    /**
     * Sector angles passed to RadarView. Wi-Fi band 1 selects the 30° value and any other band the
     * 80° value.
     */
    private static final int RADAR_2GHZ4_ANGLE = 80;
    private static final int RADAR_5GHZ_ANGLE = 30;
    private static final float RADAR_DISTANCE_LIMIT = 50;
    private static final float RADAR_DISTANCE_CLOSE = 5;
    /**
     * Rotates 3π/2 so a drone straight ahead (bearing equal to heading) lands at the top.
     * cos(3π/2)=0 and sin(3π/2)=−1, and screen y grows downward.
     */
    private static final float INVERSE_ANGLE = (float) (PI * 3.0 / 2.0);
    @NonNull
    private final View mRadarContainerView;
    @NonNull
    private final RadarView mRadarView;
    @NonNull
    private final ImageView mDroneImageView;
    @NonNull
    private final Button mCalibrateButton;
    @Nullable
    private Radar mRadar;
    @NonNull
    private final Radar.Listener mRadarListener = new Radar.Listener() {
        @Override
        public void shouldRefresh() {
            update();
        }
    };

    public Radar2D(@NonNull View mainView, int droneType, @Nullable Radar radar) {
        mRadarContainerView = mainView.findViewById(R.id.layout_radar);
        mRadarView = (RadarView) mainView.findViewById(R.id.radarview);
        mDroneImageView = (ImageView) mainView.findViewById(R.id.imageview_radar_drone_position);
        mCalibrateButton = (Button) mainView.findViewById(R.id.button_radar_calibrate);

        // With no radar, the icon starts hidden.
        if (radar == null) {
            mDroneImageView.setVisibility(View.INVISIBLE);
        }

        setDroneType(droneType);
        setRadar(radar);

        FontUtils.applyFont(mainView.getContext(), mCalibrateButton);
    }

    public void setVisibility(int mode) {
        mRadarContainerView.setVisibility(mode);
    }

    @NonNull
    public View getRadarLayout() {
        return mRadarContainerView;
    }

    /**
     * No-op when the same instance, or null twice, is passed. Any actual switch redraws at once.
     */
    public void setRadar(@Nullable Radar radar) {
        if (radar != mRadar) {
            if (radar == null) {
                mRadar.removeListener(mRadarListener);
                mRadar = null;
            } else {
                mRadar = radar;
                mRadar.addListener(mRadarListener);
            }
            update();
        }
    }

    /**
     * Drone types outside -1 to 4 leave the previous icon unchanged.
     */
    public void setDroneType(int droneType) {
        switch (droneType) {
            case -1:
            case 0:
                mDroneImageView.setBackgroundResource(R.drawable.img_bebop_oriented);
                break;

            case 3:
                mDroneImageView.setBackgroundResource(R.drawable.img_disco_oriented);
                break;

            case 1:
            case 4:
                mDroneImageView.setBackgroundResource(R.drawable.img_bebop2_oriented);
                break;

            case 2:
                mDroneImageView.setBackgroundResource(R.drawable.img_bluegrass_oriented);
                break;
        }
    }

    private void update() {
        // Changes that arrive while hidden are not applied. setVisibility does not call update, so
        // the layout catches up on the next refresh.
        if (mRadarContainerView.getVisibility() == View.VISIBLE) {
            if (mRadar == null || !mRadar.isLocationAvailable() || !mRadar.isSkyControllerHeadingAvailable()) {
                mRadarView.setRadarEnabled(false);
                mDroneImageView.setVisibility(View.INVISIBLE);
                // The calibrate button shows only when a radar exists, its remote controller is
                // connected and heading needs calibration. Missing location alone keeps it hidden.
                if (mRadar == null || !mRadar.isSkyControllerAvailable()) {
                    mCalibrateButton.setVisibility(View.GONE);
                } else {
                    mCalibrateButton.setVisibility(mRadar.isSkyControllerHeadingAvailable() ? View.GONE : View.VISIBLE);
                }
            } else {
                mCalibrateButton.setVisibility(View.GONE);
                mRadarView.setRadarEnabled(true);

                int wifiBand = mRadar.getWifiBand();
                if (wifiBand == 1) {
                    mRadarView.setAngle(RADAR_5GHZ_ANGLE);
                } else {
                    mRadarView.setAngle(RADAR_2GHZ4_ANGLE);
                }

                //Heading
                final Radar.Position controllerPosition = mRadar.getControllerPosition();
                final Radar.Position dronePosition = mRadar.getDronePosition();
                // If either Position has no location, distance is INVALID (about 3.4e38), which
                // falls in the ≥50 branch below and pins the icon to the edge.
                final float distance = (float) controllerPosition.distanceTo(dronePosition);
                final float bearing = (float) controllerPosition.bearingTo(dronePosition);

                final float controllerHeading = (float) mRadar.getSkyControllerHeading();
                final float droneHeading = (float) dronePosition.getYaw();

                // Half the measured width serves as the radius on both axes. The centre is
                // computed from the radar view's own x/y.
                final float radius = mRadarView.getMeasuredWidth() / 2;
                final float centerX = mRadarView.getX() + radius;
                final float centerY = mRadarView.getY() + radius;
                final float droneRadius;

                // Linear between 5 m and 50 m. For example, 27.5 m gives (27.5−5)/45 = 0.5,
                // placing the icon halfway to maxDroneRadius. Subtracting half the icon width
                // keeps the icon inside the circle.
                final float distanceRate = (distance - RADAR_DISTANCE_CLOSE) / (RADAR_DISTANCE_LIMIT - RADAR_DISTANCE_CLOSE);
                final float maxDroneRadius = radius - (mDroneImageView.getMeasuredWidth() / 2);

                if (distance < RADAR_DISTANCE_CLOSE) {
                    droneRadius = 0;
                } else if (distance < RADAR_DISTANCE_LIMIT) {
                    droneRadius = distanceRate * maxDroneRadius;
                } else {
                    droneRadius = maxDroneRadius;
                }

                // Angle is bearing minus heading plus INVERSE_ANGLE. For example, bearing 90 with
                // heading 0 gives 2π, so x = droneRadius and y = 0, directly right of centre.
                final float dronePosRadX = (float) (droneRadius * cos(toRadians(bearing - controllerHeading) + INVERSE_ANGLE));
                final float dronePosRadY = (float) (droneRadius * sin(toRadians(bearing - controllerHeading) + INVERSE_ANGLE));

                mDroneImageView.setVisibility(View.VISIBLE);
                mDroneImageView.setRotation(360 - controllerHeading - droneHeading);

                Log.d("debug_radar", "droneHeading=" + droneHeading + ", controllerHeading=" + controllerHeading);

                // Subtracting half the icon's laid-out size centres the icon on the computed
                // point.
                mDroneImageView.setX(centerX + dronePosRadX - mDroneImageView.getWidth() / 2);
                mDroneImageView.setY(centerY + dronePosRadY - mDroneImageView.getHeight() / 2);
            }
        }
    }

    @NonNull
    public Button getCalibrateButton() {
        return mCalibrateButton;
    }
}
