/*
 * Holds one column of the timeline. A column carries at most one action in each of three sections
 * (media, navigator, tilt), plus the waypoint and point of interest it belongs to, a duration, and
 * the horizontal position where it ends. Sections are small ints checked by the Section
 * annotation. getActionSection maps an action type to its section, and getActionForSection reads
 * the matching field, so callers can reach actions by section number. The class only stores
 * values; the column generator fills it, keeps end positions cumulative and writes Float.MAX_VALUE
 * as an unbounded duration.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineActionType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class TimelineColumn
{
    /**
     * DURATION_INFINITE equals the Float.MAX_VALUE the generator writes directly for columns after
     * a landing.
     */
    public static final  float DURATION_UNKNOWN         = -1.f;
    public static final  float DURATION_INFINITE        = Float.MAX_VALUE;
    public static final  int   UNKNOWN_SECTION          = -1;
    /**
     * The section numbers follow the order getAttachedActions uses: media, then navigator, then
     * tilt. UNKNOWN_SECTION matches no field.
     */
    public static final  int   MEDIA_SECTION            = 0;
    public static final  int   NAVIGATOR_SECTION        = 1;
    public static final  int   TILT_SECTION             = 2;
    private float               mTimeDuration;

    @Nullable
    private TimelineAction mMediaAction;
    @Nullable
    private TimelineAction mNavigatorAction;
    @Nullable
    private FlightPlanWayPoint mWayPoint;
    @Nullable
    private FlightPlanPoi mPoi;
    @Nullable
    private TimelineAction mTiltAction;
    /**
     * The absolute end of the column, in the same units as its width. The generator sets it to the
     * previous column's end plus this column's width.
     */
    private float               mEndPosition;

    public float getEndPosition()
    {
        return mEndPosition;
    }

    public void setEndPosition(float endPosition)
    {
        mEndPosition = endPosition;
    }

    public float getTimeDuration()
    {
        return mTimeDuration;
    }

    public void setTimeDuration(float timeDuration)
    {
        mTimeDuration = timeDuration;
    }

    @Nullable
    public TimelineAction getMediaAction()
    {
        return mMediaAction;
    }

    public void setMediaAction(@Nullable TimelineAction timelineAction)
    {
        mMediaAction = timelineAction;
    }

    @Nullable
    public TimelineAction getNavigatorAction()
    {
        return mNavigatorAction;
    }

    public void setNavigatorAction(@Nullable TimelineAction timelineAction)
    {
        mNavigatorAction = timelineAction;
    }

    @Nullable
    public FlightPlanWayPoint getWayPoint()
    {
        return mWayPoint;
    }

    public void setWayPoint(@Nullable FlightPlanWayPoint waypoint)
    {
        mWayPoint = waypoint;
    }

    @Nullable
    public TimelineAction getTiltAction()
    {
        return mTiltAction;
    }

    public void setTiltAction(@Nullable TimelineAction timelineAction)
    {
        mTiltAction = timelineAction;
    }

    @Nullable
    public FlightPlanPoi getPoi()
    {
        return mPoi;
    }

    public void setPoi(@Nullable FlightPlanPoi poi)
    {
        mPoi = poi;
    }

    @Nullable
    public List<TimelineAction> getAttachedActions()
    {
        // Returns null, never an empty list, when no section holds an action. Otherwise it returns
        // a new list in section order; for example, with only media and tilt set it gives [media,
        // tilt].
        List<TimelineAction> actionList = null;
        if (mMediaAction != null || mNavigatorAction != null || mTiltAction != null)
        {
            actionList = new ArrayList<>();
            if (mMediaAction != null)
            {
                actionList.add(mMediaAction);
            }

            if (mNavigatorAction != null)
            {
                actionList.add(mNavigatorAction);
            }

            if (mTiltAction != null)
            {
                actionList.add(mTiltAction);
            }
        }
        return actionList;
    }

    @Nullable
    public TimelineAction getActionForSection(@Section int section)
    {
        TimelineAction action = null;
        switch (section)
        {
            case MEDIA_SECTION:
                action = mMediaAction;
                break;
            case NAVIGATOR_SECTION:
                action = mNavigatorAction;
                break;
            case TILT_SECTION:
                action = mTiltAction;
                break;
            // UNKNOWN_SECTION or any other value falls through and yields null, the same result as
            // an empty section.
            default:
                break;
        }

        return action;
    }

    @Section
    public static int getActionSection(@NonNull TimelineActionType actionType)
    {
        // Any type without a case below keeps UNKNOWN_SECTION. For example, ACTION_WAIT maps to
        // NAVIGATOR_SECTION, which is 1.
        int section = UNKNOWN_SECTION;
        switch (actionType)
        {
            case ACTION_PHOTO:
            case ACTION_RECORD:
                section = MEDIA_SECTION;
                break;

            case ACTION_WAIT:
            case ACTION_ROTATE:
            case ACTION_LANDING:
            case ACTION_TAKEOFF:
                section = NAVIGATOR_SECTION;
                break;

            case ACTION_TILT:
                section = TILT_SECTION;
                break;
        }
        return section;
    }

    @Section
    public static int getActionSection(@NonNull TimelineAction action)
    {
        return getActionSection(action.getType());
    }

    /**
     * SOURCE retention means the annotation only guides lint checks on int arguments and return
     * values; it has no runtime effect.
     */
    @IntDef({UNKNOWN_SECTION, MEDIA_SECTION, NAVIGATOR_SECTION, TILT_SECTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Section
    {
    }
}
