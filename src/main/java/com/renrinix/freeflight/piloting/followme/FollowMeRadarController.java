/*
 * Drives the follow-me radar overlay of the HUD from BebopModel and from a Radar built over the
 * smart location manager. Between show and hide, each Radar refresh animates two things, each
 * through its own ValueAnimator that is cancelled before a new one starts: the compass ring turns
 * toward the controller's yaw, and the vision cone turns toward the bearing from the target
 * position to the drone. updateRadar, called from outside, refreshes the user's motion arrow, the
 * vision cone, the lock button and whether the drone is drawn. The lock button flips piloting mode
 * between 2 and 3 and stays disabled until updateLockButton sees the model report a different
 * mode. enterLockedMode and exitLockedMode slide the radar and the button into the corner and back
 * again.
 */
package com.renrinix.freeflight.piloting.followme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.radar.Radar;
import com.renrinix.freeflight.piloting.ui.radar.RadarFollowMeView;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class FollowMeRadarController
{
    private static final String TAG = "FF4.FM.RadarController";

    /**
     * All angles in this class are in degrees, and these half and full turns are used for
     * wrap-around at 0/360.
     */
    private static final int PI_IN_DEGREES = 180;
    private static final int TWO_PI_IN_DEGREES = PI_IN_DEGREES * 2;

    /**
     * Threshold compared with the length of the target's north/east speed vector to decide whether
     * the user is drawn as moving.
     */
    private static final float USER_MOTION_MINIMAL_SPEED = 1f;

    @NonNull
    private final Context mContext;

    @NonNull
    private final Radar mRadar;

    @NonNull
    private final RadarFollowMeView mRadarView;

    @NonNull
    private final ImageButton mSwitchLockButton;

    @NonNull
    private final View mRootView;

    @NonNull
    private final BebopModel mBebopModel;

    /**
     * Distance from the parent's top-left corner that the radar is moved to in locked mode, read
     * from resources in the constructor.
     */
    private final float mMarginInLockedMode;

    /**
     * Horizontal offset applied to the lock icon, relative to the radar's shift, in locked mode.
     */
    private final float mIconMarginInLockedMode;

    @Nullable
    private DroneModel.Position mModelPosition;

    // -1: unknown piloting mode
    private int mPilotingMode = -1;

    /**
     * Compass ring animator; updateView cancels it before starting a new one so two animations
     * never drive the rotation at once.
     */
    @Nullable
    private ValueAnimator mCurrentValueAnimator;

    /**
     * Private copy of the target trajectory; its update() result decides whether the user arrow is
     * recomputed.
     */
    @Nullable
    private DroneModel.Trajectory mTargetTrajectory;

    /**
     * Vision cone animator, likewise cancelled by updateVisionRotation before each restart.
     */
    @Nullable
    private ValueAnimator mDronePositionAnimator;

    private final ValueAnimator.AnimatorUpdateListener mDronePositionAnimatorListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // Animated values can run past 360 or below 0 because of the shortest-path adjustment,
            // so they are normalized before reaching the view.
            float angle = normalizeRotation((float) animation.getAnimatedValue());

            mRadarView.setVisionRotation(angle, true);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener mAnimatorListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            float value = (float) animation.getAnimatedValue();
            mRadarView.setCompassRotation(value, true);
        }
    };

    /**
     * Registered in show and removed in hide, so the compass and the vision cone refresh only
     * while the radar is visible.
     */
    private final Radar.Listener mRadarListener = new Radar.Listener()
    {
        @Override
        public void shouldRefresh()
        {
            updateView();
            updateVisionRotation();
        }
    };

    public FollowMeRadarController(@NonNull Context context, @NonNull View hudView, @NonNull BebopModel bebopModel, @Nullable SkyControllerModel skyControllerModel)
    {
        mContext = context;
        SmartLocationManager smartLocationManager = CoreManager.getInstance().getSmartLocationManager();

        mRadar = new Radar(mContext, smartLocationManager, bebopModel, skyControllerModel);
        mBebopModel = bebopModel;

        mRootView = hudView.findViewById(R.id.layout_root);
        mRadarView = (RadarFollowMeView) hudView.findViewById(R.id.radar_followme);

        mSwitchLockButton = (ImageButton) hudView.findViewById(R.id.image_switch_lock);
        mSwitchLockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only modes 2 and 3 are toggled; any other mode leaves targetMode at -1 and the
                // click does nothing.
                int currentPilotingMode = mBebopModel.getPilotingMode();
                int targetMode = -1;
                // toggle between the two follow me modes (2 and 3)
                switch (currentPilotingMode)
                {
                    case 2:
                        targetMode = 3;
                        break;
                    case 3:
                        targetMode = 2;
                        break;
                }

                if (targetMode != -1)
                {
                    // The button stays disabled until updateLockButton sees the model report a
                    // mode different from the last one it saw, so further taps send nothing in the
                    // meantime.
                    mSwitchLockButton.setEnabled(false);
                    mBebopModel.startFollowMeMode(targetMode);
                }
            }
        });

        // The drone marker starts hidden; updateRadar shows it once GPS is fixed and a target
        // trajectory exists.
        mRadarView.setShowDrone(false);

        Resources resources = context.getResources();
        mMarginInLockedMode = resources.getDimension(R.dimen.piloting_buttons_margin);
        mIconMarginInLockedMode = resources.getDimension(R.dimen.follow_me_lock_radar_icon_margin);

        // Applies the pre-Lollipop tint to the drawable that the layout set.
        fixPreLollipopTheme();
    }

    public void show()
    {
        // The radar is resumed before the listener is added; hide removes them in the reverse
        // order.
        mRadar.resume();
        mRootView.setVisibility(View.VISIBLE);

        mRadar.addListener(mRadarListener);
    }

    public void hide()
    {
        mRadar.pause();
        mRadar.removeListener(mRadarListener);

        mRootView.setVisibility(View.GONE);
    }

    public void enterLockedMode()
    {
        // Translation that brings the radar's left and top edges to the margin, e.g. a radar at x
        // 500 with a 16 px margin gets translationX -484.
        float toX = mMarginInLockedMode - mRadarView.getX();
        float toY = mMarginInLockedMode - mRadarView.getY();
        ViewGroup.MarginLayoutParams radViewLayoutParams = (ViewGroup.MarginLayoutParams) mRadarView.getLayoutParams();
        ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) mSwitchLockButton.getLayoutParams();
        // Difference between the button's and the radar's bottom margins, used to keep the button
        // level with the radar after the move.
        int dif = buttonLayoutParams.bottomMargin - radViewLayoutParams.bottomMargin;

        mRadarView.animate()
                .translationX(toX)
                .translationY(toY)
                .start();

        // The button gets the same shift, pulled left by the icon margin and moved so its vertical
        // center matches the radar's; the height difference is halved with integer division.
        mSwitchLockButton.animate()
                .translationX(toX - mIconMarginInLockedMode)
                .translationY(toY + dif - (mRadarView.getHeight() - mSwitchLockButton.getHeight()) / 2)
                .start();

        mSwitchLockButton.setImageResource(R.drawable.drawable_hud_follow_lock_icon);
        mSwitchLockButton.setBackgroundResource(0);
        // In locked mode the button shows a plain icon with no background and cannot be clicked.
        mSwitchLockButton.setEnabled(false);
    }

    public void exitLockedMode()
    {
        mRadarView.animate()
                .translationX(0)
                .translationY(0)
                .start();

        mSwitchLockButton.animate()
                .translationX(0)
                .translationY(0)
                .start();

        mSwitchLockButton.setImageResource(R.drawable.drawable_hud_follow_lock);
        mSwitchLockButton.setBackgroundResource(R.drawable.circular_button_follow_lock_background);
        // setImageResource replaced the tinted drawable, so the tint is applied again before
        // Lollipop.
        fixPreLollipopTheme();

        // Re-enabled here directly, independent of updateLockButton's mode-change check.
        mSwitchLockButton.setEnabled(true);
    }

    public void updateRadar()
    {
        // Everything is read from mBebopModel, and the vision cone is refreshed here as well as on
        // Radar callbacks.
        updateUserMotion(mBebopModel);
        updateVisionRotation();
        updateLockButton(mBebopModel);

        mRadarView.setShowDrone(mBebopModel.isGpsFixed() && mBebopModel.getTargetTrajectory() != null);
    }

    private void updateUserMotion(@NonNull BebopModel bebopModel)
    {
        // Without a GPS fix or a trajectory nothing changes, so the arrow keeps its last state.
        if (bebopModel.isGpsFixed())
        {
            DroneModel.Trajectory trajectory = bebopModel.getTargetTrajectory();

            if (trajectory != null)
            {
                // On the first trajectory a copy is stored so later calls compare against it;
                // after that, the arrow is recomputed only when update(trajectory) returns true.
                if (mTargetTrajectory == null || mTargetTrajectory.update(trajectory))
                {
                    if (mTargetTrajectory == null)
                    {
                        mTargetTrajectory = trajectory.clone();
                    }

                    double deltaX = mTargetTrajectory.getNorthSpeed();
                    double deltaY = mTargetTrajectory.getEastSpeed();
                    // Speed magnitude, e.g. north 0.6 and east 0.8 give 1.0, which is not above
                    // the minimal speed, so the user is shown as still.
                    float velocity = (float) Math.hypot(deltaX, deltaY);

                    mRadarView.setUserMoving(velocity > USER_MOTION_MINIMAL_SPEED, true);

                    float radarRotation = mRadarView.getCompassRotation();
                    // Moving due north (north 1, east 0) gives atan2(0, -1) = 180 degrees, negated
                    // to -180, so userDirection = 180 + compass - 180 = the compass rotation;
                    // moving due east gives -90 and thus compass + 90.
                    double userDirectionRadians = -Math.atan2(deltaY, -deltaX);
                    float userDirection = normalizeRotation(PI_IN_DEGREES + radarRotation + (float) Math.toDegrees(userDirectionRadians));

                    mRadarView.setUserRotation(userDirection, true);
                }
            }
        }
    }

    private void updateVisionRotation()
    {
        boolean validFull = "row".equals("validFull");
        if (mBebopModel.isGpsFixed())
        {
            // The bearing is taken from the target position (held in tablet) to the drone and is
            // then made relative to the target's yaw.
            Radar.Position tablet = mRadar.getDroneTargetPosition();
            Radar.Position drone = mRadar.getDronePosition();
            if (tablet != null)
            {
                // A running animation is cancelled so the new one starts from the view's current
                // rotation.
                if (mDronePositionAnimator != null)
                {
                    mDronePositionAnimator.cancel();
                }

                double bearing = tablet.bearingTo(drone);

                if (validFull)
                {
                    Log.d(TAG, "follow me radar bearing value : " + bearing);
                    Log.d(TAG, "follow me radar yaw value : " + tablet.getYaw());
                }
                double radValue = bearing - tablet.getYaw();
                if (validFull)
                {
                    Log.d(TAG, "follow me radar end value before computation : " + radValue);
                }
                // Adds a half turn to the relative bearing; endValue is not normalized here and
                // may fall outside 0..360, which the update listener corrects.
                double endValue = radValue + (double) PI_IN_DEGREES;
                float startValue = mRadarView.getVisionRotation();
                if (validFull)
                {
                    Log.d(TAG, "follow me radar start value before computation : " + startValue);
                }

                // take the shortest way around the circle
                if (endValue - startValue > PI_IN_DEGREES)
                {
                    // E.g. start 10 and end 350 differ by 340, so start becomes 370 and the cone
                    // turns 20 degrees back to 350; start 350 and end 10 become 350 to 370, shown
                    // as 350..360 and then 0..10 after normalizing.
                    startValue += TWO_PI_IN_DEGREES;
                }
                else if (endValue - startValue < -PI_IN_DEGREES)
                {
                    endValue += TWO_PI_IN_DEGREES;
                }
                if (validFull)
                {
                    Log.d(TAG, "follow me radar start : end values after computation : " + startValue + " : " + endValue);
                }

                mDronePositionAnimator = ValueAnimator.ofFloat(startValue, (float) endValue);
                mDronePositionAnimator.addUpdateListener(mDronePositionAnimatorListener);
                mDronePositionAnimator.start();
            }
        }
    }

    private void updateLockButton(@NonNull BebopModel bebopModel)
    {
        // Acts only on a change of mode, so after a click the button stays disabled until the
        // model reports a new mode.
        int newMode = bebopModel.getPilotingMode();
        if (newMode != mPilotingMode)
        {
            mPilotingMode = newMode;
            mSwitchLockButton.setEnabled(true);

            switch (newMode)
            {
                // Mode 2 shows the button unselected and mode 3 selected; any other mode only
                // re-enables it and leaves the selection as it was.
                case 2:
                {
                    mSwitchLockButton.setSelected(false);
                    break;
                }
                case 3:
                {
                    mSwitchLockButton.setSelected(true);
                    break;
                }
            }
        }
    }

    private void updateView()
    {
        if (mCurrentValueAnimator != null)
        {
            mCurrentValueAnimator.cancel();
        }

        Radar.Position controllerPosition = mRadar.getControllerPosition();
        float initialValue = mRadarView.getCompassRotation();
        // The compass rotation is the negated controller yaw moved into 0..360, e.g. yaw 30 gives
        // -30 and then 330.
        float newValue = (float) -controllerPosition.getYaw();

        if (newValue < 0)
        {
            newValue = TWO_PI_IN_DEGREES + newValue;
        }

        // When the change crosses 0/360, the start is shifted a full turn so the ring turns the
        // short way: from 10 to 350 the start becomes 370 and the ring turns 20 degrees back, and
        // from 350 to 10 the start becomes -10; large changes that do not cross 0/360 animate
        // directly.
        if (Math.abs(newValue - initialValue) > 90)
        {
            if (initialValue < 90 && newValue > 270)
            {
                initialValue = TWO_PI_IN_DEGREES + initialValue;
            }
            else if (initialValue > 270 && newValue < 90)
            {
                initialValue = -TWO_PI_IN_DEGREES + initialValue;
            }
        }

        mCurrentValueAnimator = ValueAnimator.ofFloat(initialValue, newValue);
        mCurrentValueAnimator.addUpdateListener(mAnimatorListener);

        mCurrentValueAnimator.start();
    }

    private void fixPreLollipopTheme()
    {
        // Below API 21 the button's current drawable is replaced by a tinted one from
        // ThemeTintDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mSwitchLockButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext, mSwitchLockButton.getDrawable()));
        }
    }

    private float normalizeRotation(float rotation)
    {
        // Only values beyond a full turn are reduced with %, which keeps the sign; negatives then
        // get a full turn added, e.g. -90 gives 270, 370 gives 10 and -400 gives 320, while -360
        // ends as 0 and 360 is returned unchanged, so results lie in 0..360 inclusive.
        if (rotation < -TWO_PI_IN_DEGREES || rotation > TWO_PI_IN_DEGREES)
        {
            rotation = rotation % TWO_PI_IN_DEGREES;
        }

        if (rotation < 0)
        {
            rotation = rotation + TWO_PI_IN_DEGREES;
        }

        return rotation;
    }
}
