/*
 * Turns a flight plan into timeline columns. Take-off actions are visited first, then each
 * waypoint in order followed by its own actions, and a final pass spreads shared points of
 * interest across columns. The class implements the action-found callbacks and keeps state between
 * them. Take-off, landing, panorama, delay and each waypoint create a column, while capture and
 * tilt actions only set a pending media or tilt action for the next columns. Each column adds its
 * duration to the total and a width to a list kept in step with the columns, so a second generate
 * call on the same instance appends to the earlier results.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.flightplan.model.IWayPointActionProvider;
import com.renrinix.freeflight.flightplan.model.action.DelayAction;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.LandingAction;
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction;
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction;
import com.renrinix.freeflight.flightplan.model.action.TiltAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.action.PictureFormat;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineLandingAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRecordAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRotateAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakeOffAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakePictureAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTiltAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineWaitAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimelineColumnListGenerator implements IOnFlightPlanActionFoundListener
{
    @NonNull
    private final List<TimelineColumn>             mColumnParams;
    /**
     * The caller's map, filled with each created take-off, landing, rotate and wait action and the
     * plan action it came from. Media and tilt actions are never added.
     */
    @NonNull
    private final Map<TimelineAction, FlightPlanAction> mActionMap;
    /**
     * Holds one width per column, in the same index order as mColumnParams, because every
     * createColumn call is followed by adding its column.
     */
    @NonNull
    private final List<Float>           mColumnWidths;
    private final float                 mMinColumnWidth;
    @NonNull
    private final ProductCharacteristics mCharacteristics;

    private final float                 mTakeOffDuration;
    private final float                 mUpwardsSpeed;
    private final float                 mDownwardsSpeed;
    private final float                 mLandingSpeed;

    /**
     * The altitude the next waypoint leg starts from. It is 0 before take-off and after a landing,
     * 1.5 after a take-off, and otherwise the last waypoint's altitude.
     */
    private float                       mCurrentAltitude = .0f;
    /**
     * Starts at Float.MAX_VALUE so the first computed width replaces it. It stays at that value if
     * every column used the fixed minimum width.
     */
    private float                       mCurrentMinWidth = Float.MAX_VALUE;
    private float                       mTotalTime;

    @Nullable
    private FlightPlanWayPoint          mPreviousWayPoint;
    @Nullable
    private TimelineAction              mMediaAction;
    @Nullable
    private TimelineTiltAction          mTiltAction;
    private boolean                     mIsLandingPresent;

    public TimelineColumnListGenerator(@NonNull Map<TimelineAction, FlightPlanAction> actionMap, @NonNull
                                       ProductCharacteristics characteristics, float minWidth)
    {
        mActionMap = actionMap;
        mCharacteristics = characteristics;
        mMinColumnWidth = minWidth;
        mColumnParams = new ArrayList<>();
        mColumnWidths = new ArrayList<>();

        mTakeOffDuration = characteristics.getTakeOffTime();
        mUpwardsSpeed = characteristics.getUpwardsSpeed();
        mDownwardsSpeed = characteristics.getDownwardsSpeed();
        mLandingSpeed = characteristics.getLandingSpeed();
    }

    @NonNull
    public List<TimelineColumn> generate(@NonNull IWayPointActionProvider wayPointActionProvider)
    {
        List<FlightPlanAction> takeOffActions;
        List<FlightPlanAction> wayPointActions;
        //Getting take off actions
        takeOffActions = wayPointActionProvider.getTakeOffActions();
        for (FlightPlanAction action : takeOffActions)
        {
            action.onActionFound(this);
        }

        List<FlightPlanWayPoint> wayPoints = wayPointActionProvider.getWayPoints();
        int size = wayPoints.size();

        // The size is checked first so an empty list is never indexed. Trimming the size also
        // skips that waypoint's actions, not just its column.
        if (size > 0 && wayPoints.get(size - 1).isEndLinearLanding())
        {
            size--;//The last waypoint is an end linear landing, it gets no column
        }

        //Getting FlightPlanWayPoint action
        FlightPlanWayPoint wayPoint;
        for (int i = 0; i < size; i++)
        {
            wayPoint = wayPoints.get(i);
            onWayPointFound(wayPoint);
            wayPointActions = wayPoint.getActions();

            if (wayPointActions != null && !wayPointActions.isEmpty())
            {
                for (FlightPlanAction action : wayPointActions)
                {
                    action.onActionFound(this);
                }
            }
        }

        TimelineColumn column;
        FlightPlanWayPoint previousWayPoint = null;
        FlightPlanWayPoint wp;
        FlightPlanPoi poi;
        for (int i = 0; i < mColumnParams.size(); i++)
        {
            column = mColumnParams.get(i);
            wp = column.getWayPoint();
            // set the poi
            if (wp != null && previousWayPoint != null)
            {
                poi = wp.getPoi();
                if (poi == previousWayPoint.getPoi())
                {
                    int j = i;
                    do
                    {
                        column.setPoi(poi);
                        j--;
                        column = mColumnParams.get(j);
                    } while (j > 0 && column.getWayPoint() != previousWayPoint);
                }
            }

            if (wp != null)
            {
                previousWayPoint = wp;
            }
        }
        return mColumnParams;
    }

    @NonNull
    public List<Float> getColumnWidths()
    {
        return mColumnWidths;
    }

    public float getTotalTime()
    {
        return mTotalTime;
    }

    public float getCurrentMinColumnWidth()
    {
        return mCurrentMinWidth;
    }

    private void onWayPointFound(@NonNull FlightPlanWayPoint wayPoint)
    {
        float timeDuration;
        if (mPreviousWayPoint == null)
        {
            // For the first waypoint, the time is the take-off time plus the climb from 1.5 to its
            // altitude; for example, 3 s + (31.5 - 1.5) / 2 = 18 s. This applies whether or not a
            // take-off action came first.
            timeDuration = mTakeOffDuration + (wayPoint.getAltitude() - 1.5f) / mUpwardsSpeed;
        }
        else
        {
            // Later legs start from mCurrentAltitude, which a landing or take-off in between may
            // have reset to 0 or 1.5.
            timeDuration = TimelineGroupView.computeTimeDuration(mPreviousWayPoint.getLatLng(), mCurrentAltitude,
                    wayPoint.getLatLng(), wayPoint.getAltitude(), wayPoint.getSpeed(),
                    mDownwardsSpeed, mUpwardsSpeed);
        }

        TimelineColumn params = createColumn(null, wayPoint, timeDuration);

        // This runs after createColumn, so the width and the running total already used the finite
        // duration. After a landing, the duration and the total become Float.MAX_VALUE until a
        // take-off clears the flag, and nothing resets the total.
        if (mIsLandingPresent)
        {
            params.setTimeDuration(Float.MAX_VALUE);
            mTotalTime = Float.MAX_VALUE;
        }

        mColumnParams.add(params);
        mPreviousWayPoint = wayPoint;
        mCurrentAltitude = wayPoint.getAltitude();
    }

    @NonNull
    private TimelineColumn createColumn(@Nullable TimelineAction action, @Nullable FlightPlanWayPoint
            wayPoint, float duration)
    {
        // Copies the pending media action, which stays active, and takes the pending tilt action,
        // which is then cleared so it lands on one column only. The column must not be added yet,
        // because its end position is read from the current last column.
        TimelineColumn params = new TimelineColumn();
        params.setNavigatorAction(action);
        params.setWayPoint(wayPoint);
        params.setTimeDuration(duration);
        params.setMediaAction(mMediaAction);
        params.setTiltAction(mTiltAction);
        mTiltAction = null;

        // Once the total is Float.MAX_VALUE, it is left unchanged.
        if (mTotalTime != Float.MAX_VALUE)
        {
            mTotalTime += duration;
        }

        float minWidth;
        // Zero-length columns and the column of a waypoint whose index is 0 take the fixed minimum
        // width. Every other column gets the width TimelineGroupView gives for its duration, and
        // the smallest such width is tracked.
        if (duration == 0 || (wayPoint != null && wayPoint.getIndex() == 0))
        {
            minWidth = mMinColumnWidth;// the first waypoint column has always the minimum width
        }
        else
        {
            minWidth = TimelineGroupView.getTimeDurationDis(1, params.getTimeDuration());
            if (minWidth < mCurrentMinWidth)
            {
                mCurrentMinWidth = minWidth;
            }
        }

        mColumnWidths.add(minWidth);

        float previousPosition = 0;
        if (mColumnParams.size() != 0)
        {
            TimelineColumn prevParams = mColumnParams.get(mColumnParams.size() - 1);
            previousPosition = prevParams.getEndPosition();
        }
        // End positions are cumulative; for example, a previous end of 120 plus a width of 40
        // gives 160. The first column starts from 0.
        params.setEndPosition(previousPosition + minWidth);

        return params;
    }

    @Override
    public void onStartVideoActionFound(@NonNull StartVideoCaptureAction action)
    {
        // The record action stays on every following column until a stop capture action arrives.
        mMediaAction = new TimelineRecordAction();
    }

    @Override
    public void onStopVideoActionFound(@NonNull StopVideoCaptureAction action)
    {
        // Clears any media action, whichever kind started it.
        mMediaAction = null;
    }

    @Override
    public void onStartImageActionFound(@NonNull StartImageCaptureAction action)
    {
        mMediaAction = new TimelineTakePictureAction();
        // The defaults are set first, then the plan's period and the format derived from its
        // resolution override them.
        mMediaAction.initDefaultValues(mCharacteristics);
        ((TimelineTakePictureAction) mMediaAction).setParameters(action.getPeriod(), PictureFormat.getFormat(action
                .getResolution()));
    }

    @Override
    public void onStopImageActionFound(@NonNull StopImageCaptureAction action)
    {
        mMediaAction = null;
    }

    @Override
    public void onLandingActionFound(@NonNull LandingAction action)
    {
        TimelineAction params = new TimelineLandingAction();
        mActionMap.put(params, action);

        // The landing time is the current altitude divided by the landing speed; for example, 30 /
        // 1.5 = 20 s. The landing column itself stays finite because the flag is set afterwards.
        TimelineColumn param = createColumn(params, null, mCurrentAltitude / mLandingSpeed);
        mColumnParams.add(param);
        mIsLandingPresent = true;
        mCurrentAltitude = 0;
    }

    @Override
    public void onTakeOffActionFound(@NonNull TakeOffAction action)
    {
        TimelineAction params = new TimelineTakeOffAction();
        mActionMap.put(params, action);
        TimelineColumn param = createColumn(params, null, mTakeOffDuration);
        mColumnParams.add(param);
        // Clears the landing flag so later waypoint and panorama columns are finite again, and
        // later legs start from 1.5.
        mIsLandingPresent = false;
        mCurrentAltitude = 1.5f;
    }

    @Override
    public void onPanoramaActionFound(@NonNull PanoramaAction action)
    {
        TimelineRotateAction params = new TimelineRotateAction();
        params.initDefaultValues(mCharacteristics);
        params.setParameter(action.getHorizontalAngle(), action.getHorizontalSpeed());
        mActionMap.put(params, action);

        TimelineColumn param = createColumn(params, null, params.getActionDuration());
        mColumnParams.add(param);

        // As with waypoints, a panorama after a landing gets an unbounded duration; delay columns
        // have no such check.
        if (mIsLandingPresent)
        {
            param.setTimeDuration(Float.MAX_VALUE);
            mTotalTime = Float.MAX_VALUE;
        }

    }

    @Override
    public void onDelayActionFound(@NonNull DelayAction action)
    {
        TimelineWaitAction params = new TimelineWaitAction();
        params.initDefaultValues(mCharacteristics);
        params.setParameter(action.getDelay());
        mActionMap.put(params, action);

        TimelineColumn param = createColumn(params, null, params.getActionDuration());
        mColumnParams.add(param);
    }

    @Override
    public void onTiltActionFound(@NonNull TiltAction action)
    {
        // The tilt is only pending: the next created column takes it and clears it, so when
        // several tilts come before one column, only the last is kept.
        mTiltAction = new TimelineTiltAction();
        mTiltAction.initDefaultValues(mCharacteristics);
        mTiltAction.setRealParameter(action.getVerticalAngle(), action.getVerticalSpeed());
    }
}
