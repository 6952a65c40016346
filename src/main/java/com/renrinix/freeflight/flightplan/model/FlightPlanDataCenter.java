/*
 * Holds the single in-memory flight plan, made of waypoints, points of interest and the actions
 * run before the first waypoint, and keeps it consistent as the editor adds, moves, removes and
 * relinks items. Each structural edit renumbers indexes to list positions, recomputes yaw for
 * waypoints whose heading follows a neighbour or a POI, and calls onPlanChanged so the general
 * info is flagged modified. A closed loop is modelled by a trailing waypoint that mirrors the
 * first, and several edits keep the two in step. Saved plans load through an inner parse callback
 * that rebuilds the lists in file order. Saving and mavlink export write them back with tilt
 * angles converted to relative values around the write, while media, tilt and navigator actions
 * are edited through a cursor object handed out by getActionStream.
 */
package com.renrinix.freeflight.flightplan.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.flightplan.IFlightPlanEditor;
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
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductsDefaultCharacteristicsWriter;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;
import com.renrinix.freeflight.util.Geometry;
import com.renrinix.freeflight.util.Limit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FlightPlanDataCenter implements IFlightPlanEditor, IWayPointActionProvider
{
    private static final String TAG = "FlightPlanDataCenter";

    /**
     * Largest yaw difference, exclusive, that onYawEditStop treats as close enough to snap a
     * heading onto a POI or neighbour bearing; similarAngle compares it against a plain absolute
     * difference.
     */
    private static final float SIMILAR_ANGLE_DELTA = 10.f;

    /**
     * Waypoints in flight order; each one's index is kept equal to its list position, and while
     * mIsBuckled is set the last entry is the closing copy of the first.
     */
    @NonNull
    private final List<FlightPlanWayPoint> mWayPoints;
    /**
     * POIs indexed by list position like the waypoints; waypoints hold them by object reference,
     * and removePoi relies on that identity.
     */
    @NonNull
    private final List<FlightPlanPoi>      mPois;
    /**
     * Actions run before the first waypoint; the action stream editor uses this list in place of a
     * waypoint's list when its waypoint is null, or when the target waypoint is the first one.
     */
    @NonNull
    private final List<FlightPlanAction>   mTakeOffActions;
    /**
     * Edit-mode value that is only stored and returned for callers; nothing in this class reads
     * it.
     */
    private int                            mEditionState;
    @NonNull
    private SavedPlanMapInfo               mMapInfo;
    @NonNull
    private SavedPlanGeneralInfo           mGeneralInfo;

    /**
     * True while the plan is a closed loop: the last waypoint duplicates the first,
     * getPreviousWayPoint of index 0 wraps to the last real waypoint, and edits to the first
     * waypoint are copied onto the last.
     */
    private boolean                        mIsBuckled;

    @Nullable
    private static FlightPlanDataCenter sInstance;

    @NonNull
    private ProductCharacteristics mPlanProductCharacteristics;

    /**
     * Creates the instance lazily on the first call; the second null check inside the lock stops
     * two threads that both saw null from building two instances. Later calls ignore the context.
     */
    @NonNull
    public static FlightPlanDataCenter getInstance(@NonNull Context context)
    {
        if (sInstance == null)
        {
            synchronized (FlightPlanDataCenter.class)
            {
                if (sInstance == null)
                {
                    sInstance = new FlightPlanDataCenter(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Clears the plan and drops the instance, so the next getInstance builds a fresh one and
     * reloads a plan through its constructor.
     */
    public static void destroy()
    {
        if (sInstance != null)
        {
            Log.d(TAG, "destroy FlightPlanDataCenter ...");
            sInstance.dispose();
            sInstance = null;
        }
    }

    /**
     * Starts from empty lists and the characteristics of a default product, then loads a saved
     * plan with a null uuid. If the parse callback reports a plan, it replaces both the general
     * info and the characteristics with those of that plan's product.
     */
    private FlightPlanDataCenter(@NonNull Context context)
    {
        Log.d(TAG, "create FlightPlanDataCenter ...");
        mWayPoints = new ArrayList<>();
        mPois = new ArrayList<>();
        mTakeOffActions = new ArrayList<>();
        mMapInfo = new SavedPlanMapInfo();
        mGeneralInfo = new SavedPlanGeneralInfo();

        ProductsDefaultCharacteristicsWriter.writeIfNeeded();
        mPlanProductCharacteristics = ProductCharacteristicsFactory.create(context, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE);

        refreshPlanWithSavedPlan(null);
    }

    /**
     * Fixed-wing plans end with a trailing stop-media action instead of a landing block, which
     * changes how appendWayPoint, getActionsToMove and removeWayPoint move the plan's ending.
     */
    private boolean isForFixedWing()
    {
        return ProductSpecificBehaviour.isPlanForFixedWing(mGeneralInfo.getProduct());
    }

    @NonNull
    public ProductCharacteristics getPlanProductCharacteristics()
    {
        return mPlanProductCharacteristics;
    }

    /**
     * Pushes the plan product and its characteristics to every waypoint already in the list, so
     * all of them match after setPlanProductInfo.
     */
    private void updateWaypointsCharacteristics()
    {
        final ARDISCOVERY_PRODUCT_ENUM planProduct = mGeneralInfo.getProduct();

        for (FlightPlanWayPoint wayPoint : mWayPoints)
        {
            wayPoint.setPlanProductInfo(planProduct, mPlanProductCharacteristics);
        }
    }

    /**
     * The product stored in the general info is also what isForFixedWing reads, so calling this
     * switches how the plan ending is handled by later edits.
     */
    public void setPlanProductInfo(@NonNull ARDISCOVERY_PRODUCT_ENUM planProduct, @NonNull ProductCharacteristics planProductCharacteristics)
    {
        mGeneralInfo.setProduct(planProduct);
        mPlanProductCharacteristics = planProductCharacteristics;

        updateWaypointsCharacteristics();
    }

    public int getEditionState()
    {
        return mEditionState;
    }

    public void setEditionState(int state)
    {
        mEditionState = state;
    }

    @NonNull
    public FlightPlanPoi createPoi(float altitude, @NonNull LatLng latLng)
    {
        return new FlightPlanPoi(getColorNotUsed(), altitude, latLng);
    }

    /**
     * Picks the first palette colour that no existing POI uses, scanning the palette in order, and
     * cycles by POI count when every colour is taken. With a five-colour palette and POIs on
     * colours 0 and 2 it returns colour 1; with all five in use by seven POIs it returns colour 7
     * % 5 = 2.
     */
    private int getColorNotUsed()
    {
        int colorIndex = -1;
        if (!mPois.isEmpty())
        {
            boolean[] colorUsed = new boolean[FlightPlanPoi.FLIGHTPLAN_POI_COLORS.length];
            for (FlightPlanPoi poi : mPois)
            {
                // Maps each POI's colour back to its palette slot with a binary search over the
                // palette array.
                colorUsed[Arrays.binarySearch(FlightPlanPoi.FLIGHTPLAN_POI_COLORS, poi.getColor())] = true;
            }

            for (int i = 0; i < colorUsed.length && colorIndex < 0; i++)
            {
                if (!colorUsed[i])
                {
                    colorIndex = i;
                }
            }
        }

        // Reached either with no POIs, where size 0 gives the first colour, or with a fully used
        // palette.
        if (colorIndex < 0)
        {
            colorIndex = mPois.size() % FlightPlanPoi.FLIGHTPLAN_POI_COLORS.length;
        }
        return FlightPlanPoi.FLIGHTPLAN_POI_COLORS[colorIndex];
    }

    /**
     * Adds a waypoint at the end of the plan and keeps the plan's closing actions on whichever
     * waypoint is now last.
     */
    private void appendWayPoint(@NonNull FlightPlanWayPoint wayPoint)
    {
        if (mWayPoints.isEmpty())
        {
            // First waypoint of an empty plan: the take-off list must start with a video start,
            // and the waypoint gets the ending, which is a landing for non-fixed-wing products
            // unless one is already present, followed by a trailing video stop.
            if (mTakeOffActions.isEmpty() || !(mTakeOffActions.get(0) instanceof StartVideoCaptureAction))
            {
                mTakeOffActions.add(new StartVideoCaptureAction());
            }

            if (!isForFixedWing() && getActionsToMove(wayPoint, false) == null)
            {
                wayPoint.addAction(new LandingAction());
            }

            List<FlightPlanAction> actions = wayPoint.getActions();
            // A fixed-wing waypoint with no actions still has a null list here, so the stop is
            // added in that case too.
            if (actions == null || !(actions.get(actions.size() - 1) instanceof StopVideoCaptureAction))
            {
                wayPoint.addAction(new StopVideoCaptureAction());
            }
        }
        else
        {
            // Later waypoints: the ending (the landing and everything after it, or a fixed-wing
            // trailing stop) is taken off the old last waypoint and appended to the new one, so it
            // always stays at the end of the plan.
            FlightPlanWayPoint lastWp = mWayPoints.get(mWayPoints.size() - 1);
            List<FlightPlanAction> removedActions = getActionsToMove(lastWp, true);
            if (removedActions != null)
            {
                wayPoint.addActions(removedActions);
            }
        }

        // The index is set before the add so that it equals the new list position.
        wayPoint.setIndex(mWayPoints.size());
        mWayPoints.add(wayPoint);

        // The old last waypoint now has a successor, so a heading that follows its next point is
        // recomputed. A new waypoint that follows its next point has none yet, so it takes the
        // bearing from the previous point to itself.
        if (mWayPoints.size() > 1)
        {
            FlightPlanWayPoint penultimateWayPoint = mWayPoints.get(mWayPoints.size() - 2);
            if (penultimateWayPoint.getFollow() == FlightPlanWayPoint.FOLLOW_NEXT)
            {
                autoUpdateWayPointYaw(penultimateWayPoint);
            }

            // Update followers
            if (wayPoint.getFollow() == FlightPlanWayPoint.FOLLOW_PREVIOUS)
            {
                autoUpdateWayPointYaw(wayPoint);
            }
            else if (wayPoint.getFollow() == FlightPlanWayPoint.FOLLOW_NEXT)
            {
                // Set rotation angle from two points
                wayPoint.setYaw(Geometry.computeYaw(penultimateWayPoint.getLatLng(), wayPoint.getLatLng()));
            }
        }

        onPlanChanged();
    }

    /**
     * Returns the actions that form the plan ending on wp, or null when there are none, and with
     * needRemove also strips them from wp. For non-fixed-wing products it takes everything from
     * the first LandingAction onward, so [Tilt, Landing, StopVideo] gives [Landing, StopVideo] and
     * leaves [Tilt]. For fixed wing it takes only a final stop-video or stop-image action.
     */
    @Nullable
    private List<FlightPlanAction> getActionsToMove(@NonNull FlightPlanWayPoint wp, boolean needRemove)
    {
        List<FlightPlanAction> actions = wp.getActions();
        List<FlightPlanAction> removedActions = null;
        if (actions != null && !actions.isEmpty())
        {
            removedActions = new ArrayList<>();

            if (!isForFixedWing())
            {
                boolean landingActionFound = false;
                final Iterator<FlightPlanAction> iterator = actions.iterator();
                while (iterator.hasNext())
                {
                    final FlightPlanAction curAction = iterator.next();
                    if (!landingActionFound && curAction instanceof LandingAction)
                    {
                        landingActionFound = true;
                    }

                    // Once a landing has been seen, every later action is taken whatever its type.
                    if (landingActionFound)
                    {
                        removedActions.add(curAction);
                        if (needRemove)
                        {
                            iterator.remove();
                        }
                    }
                }
            }
            else
            {
                FlightPlanAction lastAction = actions.get(actions.size() - 1);
                if (lastAction instanceof StopVideoCaptureAction || lastAction instanceof StopImageCaptureAction)
                {
                    removedActions.add(lastAction);
                    if (needRemove)
                    {
                        actions.remove(actions.size() - 1);
                    }
                }
            }

            // An empty result becomes null so callers test only for null; appendWayPoint uses that
            // to decide whether a landing must be added.
            if (removedActions.isEmpty())
            {
                removedActions = null;
            }
        }
        return removedActions;
    }

    /**
     * Appends the POI with its position as its index and returns that index; isSelected is not
     * used here.
     */
    @Override
    public int addPoi(@NonNull FlightPlanPoi poi, boolean isSelected)
    {
        poi.setIndex(mPois.size());
        mPois.add(poi);

        onPlanChanged();
        return poi.getIndex();
    }

    /**
     * Removes by index, renumbers the POIs after it, then detaches the removed POI from every
     * waypoint that held it and recomputes their yaw. An out-of-range index does nothing.
     */
    @Override
    public void removePoi(int poiIndex)
    {
        FlightPlanPoi poi = getPoi(poiIndex);
        if (poi != null)
        {
            // Remove from mPois with reorganize index method
            mPois.remove(poiIndex);
            final int size = mPois.size();
            for (int i = poiIndex; i < size; i++)
            {
                mPois.get(i).setIndex(i);
            }

            // remove ALL corresponding POI on WayPoints
            for (FlightPlanWayPoint wp : mWayPoints)
            {
                // The comparison is by identity because the removed POI's own index no longer
                // matches a list position.
                if (wp.getPoi() == poi)
                {
                    wp.setPoi(null);
                    // Auto compute yaw when remove poi
                    autoUpdateWayPointYaw(wp);
                }
            }

            onPlanChanged();
        }
    }

    /**
     * Changes the altitude only; unlike the structural edits, it does not call onPlanChanged.
     */
    @Override
    public void updatePoiAltitude(int poiIndex, float altitude)
    {
        FlightPlanPoi poi = getPoi(poiIndex);
        if (poi != null)
        {
            poi.setAltitude(altitude);
        }
    }

    /**
     * Moves the POI and recomputes yaw for every waypoint whose POI has this index, so headings
     * aimed at it track the new position. It does not call onPlanChanged.
     */
    @Override
    public void onPoiMoved(int poiIndex, @NonNull LatLng position)
    {
        FlightPlanPoi poi = getPoi(poiIndex);
        if (poi != null)
        {
            poi.setLatLng(position);

            int length = mWayPoints.size();
            for (int i = 0; i < length; i++)
            {
                FlightPlanWayPoint wayPoint = mWayPoints.get(i);
                FlightPlanPoi wpPoi = wayPoint.getPoi();
                // If waypoint point to this POI, Auto compute rotation angle
                if (wpPoi != null && wpPoi.getIndex() == poiIndex)
                {
                    autoUpdateWayPointYaw(wayPoint);
                }
            }
        }
    }

    /**
     * The waypoint's own index selects the mode. An index inside the current list inserts at that
     * position; anything else, such as -1 or the list size, appends through appendWayPoint. The
     * method returns 0 in both cases.
     */
    @Override
    public int addWayPoint(@NonNull FlightPlanWayPoint wayPoint, boolean isSelected)
    {
        final int index = wayPoint.getIndex();
        if (index >= 0 && index < mWayPoints.size())
        {
            // Insert mode
            if (mIsBuckled && index == 0)
            {
                // Inserting a new first point into a closed loop: copyParams is called on the
                // closing last waypoint with the new point, keeping the loop's end tied to its
                // start.
                mWayPoints.get(mWayPoints.size() - 1).copyParams(wayPoint);
            }

            mWayPoints.add(index, wayPoint);

            // Runs before renumbering, which is fine because it looks up neighbours by list
            // position, and positions are already correct after the insert.
            autoAssignPoiOnWayPoint(wayPoint);
            // Reorganize remaining index
            final int size = mWayPoints.size();
            // Only the entries after the insertion point shift by one; the new waypoint already
            // carries its index.
            for (int i = index + 1; i < size; i++)
            {
                mWayPoints.get(i).setIndex(i);
            }

            // Auto update followers
            autoUpdateAroundYaw(wayPoint);

            onPlanChanged();
        }
        else
        {
            appendWayPoint(wayPoint);
        }

        return 0;
    }

    /**
     * A waypoint inserted between two waypoints aimed at the same POI index joins that POI. For
     * example, inserting between waypoints 2 and 3 that are both on POI 1 gives the new waypoint
     * POI 1. With a missing neighbour, or with differing POIs, the waypoint is left unchanged.
     */
    private void autoAssignPoiOnWayPoint(@NonNull FlightPlanWayPoint wayPoint)
    {
        int wayPointIndex = wayPoint.getIndex();
        FlightPlanWayPoint previousWayPoint = getPreviousWayPoint(wayPointIndex);
        FlightPlanWayPoint nextWayPoint = getNextWayPoint(wayPointIndex);

        if ((previousWayPoint != null) && (nextWayPoint != null))
        {
            FlightPlanPoi previousWayPointPoi = previousWayPoint.getPoi();
            FlightPlanPoi nextWayPointPoi = nextWayPoint.getPoi();

            if ((previousWayPointPoi != null) && (nextWayPointPoi != null))
            {
                if (previousWayPointPoi.getIndex() == nextWayPointPoi.getIndex())
                {
                    wayPoint.setPoi(previousWayPointPoi);
                }
            }
        }
    }

    /**
     * Resets the stored index to the given list position and touches no other waypoint.
     */
    @Override
    public void updateWayPointIndex(int wayPointIndex)
    {
        mWayPoints.get(wayPointIndex).setIndex(wayPointIndex);
    }

    /**
     * In a closed loop the list ends with the last visible waypoint followed by the closing copy,
     * so editing index size - 2 also sets the closing copy's yaw. No onPlanChanged call is made
     * here; onYawEditStop makes one.
     */
    @Override
    public void updateYaw(int wayPointIndex, float yaw)
    {
        FlightPlanWayPoint wp = getWayPoint(wayPointIndex);
        if (wp != null)
        {
            wp.setYaw(yaw);
            if (mIsBuckled && (wayPointIndex == mWayPoints.size() - 2))
            {
                FlightPlanWayPoint invisibleWp = getNextWayPoint(wayPointIndex);
                if (invisibleWp != null)
                {
                    invisibleWp.setYaw(yaw);
                }
            }
        }
    }

    /**
     * Moves the waypoint and recomputes its yaw along with any neighbour whose heading follows it.
     * Moving the first point of a closed loop also moves the closing copy.
     */
    @Override
    public void onWayPointMoved(int wayPointIndex, @NonNull LatLng position)
    {
        FlightPlanWayPoint wp = getWayPoint(wayPointIndex);
        if (wp != null)
        {
            wp.setLatLng(position);
            autoUpdateAroundYaw(wp);

            if (wayPointIndex == 0 && mIsBuckled)
            {
                FlightPlanWayPoint bucklingWp = mWayPoints.get(mWayPoints.size() - 1);
                bucklingWp.setLatLng(position);
            }

            onPlanChanged();
        }
    }

    /**
     * Mirrors the altitude onto the closing copy when the first point of a closed loop changes.
     * This keeps the reload test for a loop, which checks for matching position and altitude,
     * true.
     */
    @Override
    public void updateWayPointAltitude(int wayPointIndex, float altitude)
    {
        FlightPlanWayPoint wp = getWayPoint(wayPointIndex);
        if (wp != null)
        {
            wp.setAltitude(altitude);
            if (wayPointIndex == 0 && mIsBuckled)
            {
                FlightPlanWayPoint bucklingWp = mWayPoints.get(mWayPoints.size() - 1);
                bucklingWp.setAltitude(altitude);
            }
        }
    }

    @Override
    public void updateWayPointSpeed(int wayPointIndex, int speed)
    {
        FlightPlanWayPoint wp = getWayPoint(wayPointIndex);
        if (wp != null)
        {
            wp.setSpeed(speed);
        }
    }

    /**
     * An out-of-range POI index yields a null POI, which detaches the waypoint just as
     * removeWayPointFromPoi does.
     */
    @Override
    public void addWayPointToPoi(int wayPointIndex, int poiIndex)
    {
        FlightPlanWayPoint wp = getWayPoint(wayPointIndex);
        if (wp != null)
        {
            FlightPlanPoi poi = getPoi(poiIndex);
            attachWayPointToPoi(wp, poi);
        }
    }

    /**
     * poiIndex is ignored; the waypoint is detached from whatever POI it holds.
     */
    @Override
    public void removeWayPointFromPoi(int wayPointIndex, int poiIndex)
    {
        FlightPlanWayPoint wp = getWayPoint(wayPointIndex);
        if (wp != null)
        {
            attachWayPointToPoi(wp, null);
        }
    }

    /**
     * Range-checked lookup that returns null for a bad index; the POI edit methods use that null
     * to skip invalid requests.
     */
    @Nullable
    public FlightPlanPoi getPoi(int index)
    {
        return (index >= 0 && index < mPois.size()) ? mPois.get(index) : null;
    }

    /**
     * Removes a waypoint and repairs the plan around it: the closing copy, the ending actions, the
     * indexes, the POI locks and the yaw. Actions on the removed waypoint are only logged, and
     * only the ending part survives, and only when the waypoint is the last one.
     */
    @Override
    public void removeWayPoint(int index)
    {
        if (index >= 0 && index < mWayPoints.size())
        {
            List<FlightPlanAction> actions = mWayPoints.get(index).getActions();
            if (actions != null && !actions.isEmpty())
            {
                Log.e(TAG, "This WP has actions attached, Forgot to check wayPoint removable !!!");
            }

            FlightPlanWayPoint newFirstWp, bucklingWp;
            // Removing the start of a closed loop makes the second waypoint the new start, so
            // copyParams is called on the closing copy with it before the removal.
            if (index == 0 && mIsBuckled)
            {
                newFirstWp = mWayPoints.get(1);
                bucklingWp = mWayPoints.get(mWayPoints.size() - 1);

                bucklingWp.copyParams(newFirstWp);
            }

            // Removing the last waypoint while another remains moves its ending actions (the
            // landing block or the fixed-wing stop) to the new last waypoint.
            if (index == mWayPoints.size() - 1 && index - 1 >= 0)
            {
                FlightPlanWayPoint newLastWp = mWayPoints.get(index - 1);
                List<FlightPlanAction> removedActions = getActionsToMove(mWayPoints.get(index), true);
                if (removedActions != null)
                {
                    newLastWp.addActions(removedActions);
                }
            }

            mWayPoints.remove(index);
            // Reorganize remaining index
            for (int i = index; i < mWayPoints.size(); i++)
            {
                mWayPoints.get(i).setIndex(i);
            }

            // After renumbering, index - 1 is the waypoint before the gap, or the wrapped last
            // real waypoint in a closed loop. Its POI lock depends on its next waypoint, which has
            // just changed.
            FlightPlanWayPoint prevWp = getPreviousWayPoint(index);
            if (prevWp != null)
            {
                updateLockOnPoi(prevWp);

                // Auto update yaw when remove
                autoUpdateWayPointYaw(prevWp);
            }

            // Auto update yaw when remove
            if (index < mWayPoints.size())
            {
                // The waypoint that slid into this index now has a different previous waypoint, so
                // its yaw is recomputed too.
                autoUpdateWayPointYaw(mWayPoints.get(index));
            }
            onPlanChanged();
        }
    }

    /**
     * Sets the POI, or clears it when null, then updates both this waypoint and its previous one,
     * because a waypoint is locked on a POI only when its next waypoint shares it. Tilt actions
     * between waypoints aimed at the same POI are removed.
     */
    public void attachWayPointToPoi(@NonNull FlightPlanWayPoint wayPoint, @Nullable FlightPlanPoi poi)
    {
        wayPoint.setPoi(poi);
        updateLockOnPoi(wayPoint);
        autoUpdateWayPointYaw(wayPoint);

        removeTiltActionsIfNeeded(wayPoint);

        FlightPlanWayPoint previousWayPoint = getPreviousWayPoint(wayPoint.getIndex());

        if (previousWayPoint != null)
        {
            updateLockOnPoi(previousWayPoint);
            autoUpdateWayPointYaw(previousWayPoint);
        }

        onPlanChanged();
    }

    /**
     * Snaps a hand-edited yaw to a nearby reference, checking in order the POI bearing, the
     * bearing to the previous waypoint and the bearing to the next one. The first within
     * SIMILAR_ANGLE_DELTA wins, and its exact bearing replaces the yaw. For example, a yaw of 95
     * with the POI at bearing 100 differs by 5, so the waypoint follows the POI with yaw 100. With
     * no match, all following is cleared and the current yaw is kept as the last yaw.
     */
    public void onYawEditStop(@NonNull FlightPlanWayPoint wayPoint)
    {
        boolean attached = false;

        FlightPlanWayPoint prevWp = getPreviousWayPoint(wayPoint.getIndex());
        FlightPlanWayPoint nextWp = getNextWayPoint(wayPoint.getIndex());

        if (wayPoint.getPoi() != null)
        {
            float angle = Geometry.computeYaw(wayPoint.getLatLng(), wayPoint.getPoi().getLatLng());
            if (similarAngle(wayPoint.getYaw(), angle))
            {
                attached = true;
                wayPoint.setFollowPoi(true);
                wayPoint.setYaw(angle);
            }
        }

        if (!attached && prevWp != null)
        {
            float angle = Geometry.computeYaw(wayPoint.getLatLng(), prevWp.getLatLng());
            if (similarAngle(wayPoint.getYaw(), angle))
            {
                attached = true;
                wayPoint.setFollow(FlightPlanWayPoint.FOLLOW_PREVIOUS);
                wayPoint.setYaw(angle);
            }
        }

        if (!attached && nextWp != null)
        {
            float angle = Geometry.computeYaw(wayPoint.getLatLng(), nextWp.getLatLng());
            if (similarAngle(wayPoint.getYaw(), angle))
            {
                attached = true;
                wayPoint.setFollow(FlightPlanWayPoint.FOLLOW_NEXT);
                wayPoint.setYaw(angle);
            }
        }

        if (!attached)
        {
            wayPoint.setFollowPoi(false);
            wayPoint.setFollow(FlightPlanWayPoint.FOLLOW_NONE);
            wayPoint.setLastYaw(wayPoint.getYaw());
        }

        // Keeps the closing copy of a loop on the same heading as the last visible waypoint, as
        // updateYaw does.
        if (mIsBuckled && wayPoint.getIndex() == mWayPoints.size() - 2 && nextWp != null)
        {
            nextWp.setYaw(wayPoint.getYaw());
        }

        onPlanChanged();
    }

    /**
     * True when the two angles differ by less than SIMILAR_ANGLE_DELTA. For example, 95 and 100 (a
     * difference of 5) are similar, while 95 and 110 (a difference of 15) are not. The argument
     * order does not matter.
     */
    public boolean similarAngle(float newAngle, float oldAngle)
    {
        return Math.abs(oldAngle - newAngle) < SIMILAR_ANGLE_DELTA;
    }

    /**
     * A waypoint is locked on its POI only when the following waypoint holds the same POI object;
     * having no POI, or no next waypoint, means unlocked.
     */
    public void updateLockOnPoi(@NonNull FlightPlanWayPoint wayPoint)
    {
        if (wayPoint.getPoi() != null)
        {
            FlightPlanWayPoint nextWp = getNextWayPoint(wayPoint.getIndex());
            wayPoint.setIsLockedOnPoi((nextWp != null) && (nextWp.getPoi() == wayPoint.getPoi()));
        }
        else
        {
            wayPoint.setIsLockedOnPoi(false);
        }
    }

    /**
     * Delegates to the waypoint with its current neighbours; for the first point of a closed loop,
     * the previous neighbour is the last real waypoint.
     */
    public void autoUpdateWayPointYaw(@NonNull FlightPlanWayPoint wayPoint)
    {
        int index = wayPoint.getIndex();

        wayPoint.updateYaw(getPreviousWayPoint(index), getNextWayPoint(index));
    }

    /**
     * Recomputes yaw for a waypoint whose position or neighbours changed, and for the neighbours
     * whose heading depends on it: the previous one if it follows its next point, and the next one
     * if it follows its previous point. The previous neighbour is updated before this waypoint.
     */
    public void autoUpdateAroundYaw(@NonNull FlightPlanWayPoint wayPoint)
    {
        int index = wayPoint.getIndex();

        FlightPlanWayPoint prevWp = getPreviousWayPoint(index);
        FlightPlanWayPoint nextWp = getNextWayPoint(index);

        if (prevWp != null && prevWp.getFollow() == FlightPlanWayPoint.FOLLOW_NEXT)
        {
            autoUpdateWayPointYaw(prevWp);
        }

        wayPoint.updateYaw(prevWp, nextWp);

        if (nextWp != null && nextWp.getFollow() == FlightPlanWayPoint.FOLLOW_PREVIOUS)
        {
            autoUpdateWayPointYaw(nextWp);
        }
    }

    /**
     * When the previous waypoint aims at the same POI, that waypoint's tilts are dropped; when the
     * next waypoint does, this waypoint's tilts are dropped.
     */
    private void removeTiltActionsIfNeeded(@NonNull FlightPlanWayPoint wayPoint)
    {
        // Remove tilt actions if point to same POI
        FlightPlanPoi poi = wayPoint.getPoi();
        
        if ((poi != null))
        {
            int index = wayPoint.getIndex();

            FlightPlanWayPoint prevWp = getPreviousWayPoint(index);
            if ((prevWp != null) && (prevWp.getPoi() == poi))
            {
                removeTiltActions(prevWp);
            }

            FlightPlanWayPoint nextWp = getNextWayPoint(index);
            if ((nextWp != null) && (nextWp.getPoi() == poi))
            {
                removeTiltActions(wayPoint);
            }
        }
    }

    /**
     * Removes every TiltAction from the waypoint's list and keeps the rest in their order.
     */
    private void removeTiltActions(@NonNull FlightPlanWayPoint wayPoint)
    {
        List<FlightPlanAction> actions = wayPoint.getActions();
        if (actions != null && !actions.isEmpty())
        {
            Iterator<FlightPlanAction> iterator = actions.iterator();
            while (iterator.hasNext())
            {
                FlightPlanAction action = iterator.next();
                if (isTiltAction(action))
                {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Closes the plan into a loop ending with bucklingWayPoint. If the last waypoint already is
     * that object, or has the same position and altitude, nothing is added; otherwise the waypoint
     * goes through addWayPoint. On an empty plan nothing happens and the flag stays unset.
     */
    @Override
    public void buckle(@NonNull FlightPlanWayPoint bucklingWayPoint)
    {
        if (mWayPoints.size() > 0)
        {
            FlightPlanWayPoint lastWp = mWayPoints.get(mWayPoints.size() - 1);

            boolean isSame = bucklingWayPoint == lastWp ||
                             (lastWp.getLatLng().equals(bucklingWayPoint.getLatLng()) && lastWp.getAltitude() == bucklingWayPoint.getAltitude());
            if (!isSame)
            {
                addWayPoint(bucklingWayPoint, false);
            }
            mIsBuckled = true;
            onPlanChanged();
        }
    }

    /**
     * Drops the last waypoint, which is the closing copy that buckle added or matched, and clears
     * the loop flag; the removed waypoint's actions go with it.
     */
    @Override
    public void unbuckle()
    {
        if (mWayPoints.size() > 0)
        {
            // Remove last wayPoint;
            mWayPoints.remove(mWayPoints.size() - 1);
            mIsBuckled = false;
            onPlanChanged();
        }
    }

    @Override
    public boolean isBuckled()
    {
        return mIsBuckled;
    }

    public void addActionToWayPoint(@NonNull FlightPlanAction action, @NonNull FlightPlanWayPoint wayPoint)
    {
        wayPoint.addAction(action);
        onPlanChanged();
    }

    public void addTakeOffAction(@NonNull FlightPlanAction action)
    {
        mTakeOffActions.add(action);
        onPlanChanged();
    }

    /**
     * In a closed loop, the previous waypoint of index 0 is size - 2, which skips the closing
     * copy; with five waypoints, index 0 wraps to index 3. Otherwise it is index - 1, or null at
     * the start.
     */
    @Nullable
    private FlightPlanWayPoint getPreviousWayPoint(int index)
    {
        return mIsBuckled && index == 0 && mWayPoints.size() > 1 ? mWayPoints.get(mWayPoints.size() - 2) :
                getWayPoint(index - 1);
    }

    /**
     * There is no wrap for the next waypoint: the closing copy itself is the next waypoint of the
     * last visible one.
     */
    @Nullable
    private FlightPlanWayPoint getNextWayPoint(int index)
    {
        return getWayPoint(index + 1);
    }

    @Nullable
    public FlightPlanWayPoint getWayPoint(int index)
    {
        return (index >= 0 && index < mWayPoints.size()) ? mWayPoints.get(index) : null;
    }

    /**
     * Each call returns a new editor with its own cursor, so a caller must keep the same instance
     * across the from(...) calls and the edits that follow them.
     */
    @NonNull
    @Override
    public IActionStreamEditor getActionStream()
    {
        return new ActionStreamEditor();
    }

    /**
     * Loads the plan for uuid through the parse callback, which clears and rebuilds the lists when
     * a plan is found. It then derives state that is not stored directly: the loop flag and the
     * end of a linear landing. It returns false when the JSON parse fails or when the follow-up
     * mavlink parse fails.
     */
    public boolean refreshPlanWithSavedPlan(@Nullable String uuid)
    {
        ISavedPlanParseCallBack callBack = new FlightPlanSavedPlanParseCallBack();
        boolean success = SavedPlanParser.parseJsonFile(uuid, callBack);
        if (success)
        {
            final int nbWayPoints = mWayPoints.size();
            if (nbWayPoints > 1)
            {
                FlightPlanWayPoint firstWp = mWayPoints.get(0);
                FlightPlanWayPoint lastWp = mWayPoints.get(mWayPoints.size() - 1);

                // A plan is treated as buckled when its first and last waypoints share position
                // and altitude, which is the same test buckle uses.
                mIsBuckled = firstWp.getLatLng().equals(lastWp.getLatLng()) && firstWp.getAltitude() == lastWp.getAltitude();
            }

            // When the penultimate waypoint has landing mode 0, the last waypoint marks the end of
            // a linear landing: its position becomes the penultimate waypoint's landing point, and
            // it is flagged so that mavlink export skips it.
            if (nbWayPoints > 2)
            {
                FlightPlanWayPoint penultimateWayPoint = mWayPoints.get(nbWayPoints - 2);
                if (penultimateWayPoint.getLandingMode() == 0)
                {
                    FlightPlanWayPoint linearLandingEndWayPoint = mWayPoints.get(nbWayPoints - 1);
                    penultimateWayPoint.setLandingLatLng(linearLandingEndWayPoint.getLatLng());
                    linearLandingEndWayPoint.setEndLinearLanding(true);
                }
            }
        }
        
        if (success)
        {
            // A negative version in the loaded general info makes the same callback also read the
            // mavlink file for this uuid.
            if (mGeneralInfo.getVersion() < 0)
            {
                success = SavedPlanParser.parseMavlinkFile(uuid, callBack);
            }
        }

        return success;
    }

    /**
     * Updates the product, title, date and map info before writing; the product set here also
     * decides fixed-wing handling for later edits.
     */
    public void saveCurrentState(@Nullable String uuid, @NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull String title, @NonNull Date date, @NonNull SavedPlanMapInfo savedPlanMapInfo)
    {
        mGeneralInfo.setProduct(product);
        mGeneralInfo.setTitle(title);
        mGeneralInfo.setDate(date);
        mMapInfo = savedPlanMapInfo;

        saveCurrentState(uuid);
    }

    /**
     * Writes the plan in the order the parse callback reads it back: general info, map info,
     * take-off actions, POIs, then each waypoint followed by its own actions. On load, actions
     * that come before the first waypoint therefore return to the take-off list. Tilt angles are
     * converted to relative values for the write and restored afterwards.
     */
    public void saveCurrentState(@Nullable String uuid)
    {
        List<TiltAction> tiltActions = getAllTiltActions();
        convertTiltAngle(tiltActions, true);

        ISavedPlanEditor jsonEditor = SavedPlanEditorFactory.createJsonSavedPlanEditor(uuid);

        // Only mark the plan as saved when it has an uuid
        if (!TextUtils.isEmpty(uuid))
        {
            mGeneralInfo.markModified(false);
        }

        jsonEditor.saveGeneralInfo(mGeneralInfo);
        jsonEditor.saveMapInfo(mMapInfo);
        jsonEditor.saveActions(mTakeOffActions);
        jsonEditor.savePois(mPois);

        final int length = mWayPoints.size();
        for (int i = 0; i < length; i++)
        {
            FlightPlanWayPoint wayPoint = mWayPoints.get(i);
            // Each waypoint is written together with its successor, which is null for the last
            // one.
            jsonEditor.saveWayPoint(wayPoint, getNextWayPoint(i));
            List<FlightPlanAction> actions = wayPoint.getActions();
            if (actions != null && !actions.isEmpty())
            {
                jsonEditor.saveActions(actions);
            }
        }
        jsonEditor.commit();
        
        // Restores absolute tilt angles on the same objects converted above, so in-memory editing
        // continues on absolute values.
        convertTiltAngle(tiltActions, false);
    }

    /**
     * Exports to a mavlink file for the plan's product. Nothing is written when the plan has no
     * waypoints and no POIs, or when the factory returns no editor. Unlike the JSON save, no
     * general info or map info is written.
     */
    public void createMavlinkFile(@Nullable String filePath)
    {
        if (mWayPoints.isEmpty() && mPois.isEmpty())
        {
            Log.d(TAG, "Sorry, nothing to create mavlink file");
        }
        else
        {
            ISavedPlanEditor mavlinkEditor = SavedPlanEditorFactory.createMavlinkSavedPlanEditor(filePath, mGeneralInfo.getProduct());
            if (mavlinkEditor != null)
            {
                List<TiltAction> tiltActions = getAllTiltActions();
                convertTiltAngle(tiltActions, true);

                mavlinkEditor.savePois(mPois);
                mavlinkEditor.saveActions(mTakeOffActions);

                final int length = mWayPoints.size();
                for (int i = 0; i < length; i++)
                {
                    FlightPlanWayPoint wayPoint = mWayPoints.get(i);
                    // The end of a linear landing is skipped, because its position already lives
                    // in the penultimate waypoint's landing point.
                    if (!wayPoint.isEndLinearLanding())
                    {
                        mavlinkEditor.saveWayPoint(wayPoint, getNextWayPoint(i));
                        List<FlightPlanAction> actions = wayPoint.getActions();
                        if (actions != null && !actions.isEmpty())
                        {
                            mavlinkEditor.saveActions(actions);
                        }
                    }
                }
                mavlinkEditor.commit();

                convertTiltAngle(tiltActions, false);
            }
        }
    }

    /**
     * Collects tilts in flight order, the take-off list first and then each waypoint's actions,
     * which is the order the relative conversion depends on.
     */
    @NonNull
    private List<TiltAction> getAllTiltActions()
    {
        List<TiltAction> actions = new ArrayList<>();
        for (FlightPlanAction action : mTakeOffActions)
        {
            if (action instanceof TiltAction)
            {
                actions.add(((TiltAction) action));
            }
        }

        for (FlightPlanWayPoint wayPoint : mWayPoints)
        {
            if (wayPoint.getActions() != null)
            {
                for (FlightPlanAction action : wayPoint.getActions())
                {
                    if (action instanceof TiltAction)
                    {
                        actions.add(((TiltAction) action));
                    }
                }
            }
        }
        return actions;
    }

    /**
     * Converts in place between absolute angles and deltas from the previous tilt, starting from
     * 0. Absolute [10, 30, 20] becomes relative [10, 20, -10], and summing back gives [10, 30,
     * 20]. A single tilt is the same in both forms, so lists shorter than two are left as they
     * are.
     */
    private void convertTiltAngle(@NonNull List<TiltAction> tiltActions, boolean toRelativeAngle)
    {
        if (tiltActions.size() >= 2)
        {
            float curAngle = 0;
            if (toRelativeAngle)
            {
                for (TiltAction action : tiltActions)
                {
                    float value = action.getVerticalAngle();
                    action.setVerticalAngle(value - curAngle);
                    curAngle = value;
                }
            }
            else
            {
                for (TiltAction action : tiltActions)
                {
                    curAngle += action.getVerticalAngle();
                    action.setVerticalAngle(curAngle);
                }
            }
        }
    }

    /**
     * True as soon as any waypoint uses continue mode or has a POI.
     */
    public boolean isPoiContinueModeUsed()
    {
        boolean result = false;

        for (FlightPlanWayPoint wp : mWayPoints)
        {
            if (wp.isContinueMode() || wp.getPoi() != null)
            {
                result = true;
                break;
            }
        }

        return result;
    }

    @Nullable
    public String getUuidInWorking()
    {
        return mGeneralInfo.getUuid();
    }

    public boolean isPlanSaved()
    {
        return !mGeneralInfo.isModified();
    }

    /**
     * Flags the plan as modified; isPlanSaved then reports false until a save with a non-empty
     * uuid.
     */
    public void onPlanChanged()
    {
        mGeneralInfo.markModified(true);
    }

    /**
     * Returns the internal list itself, so a caller that changes it skips the index, yaw and
     * modified-flag upkeep done by this class.
     */
    @NonNull
    @Override
    public List<FlightPlanWayPoint> getWayPoints()
    {
        return mWayPoints;
    }

    public int getNbWayPoints()
    {
        return mWayPoints.size();
    }

    @NonNull
    public List<FlightPlanPoi> getPois()
    {
        return mPois;
    }

    @NonNull
    @Override
    public List<FlightPlanAction> getTakeOffActions()
    {
        return mTakeOffActions;
    }

    @NonNull
    public SavedPlanMapInfo getMapInfo()
    {
        return mMapInfo;
    }

    public void setMapInfo(@NonNull SavedPlanMapInfo mapInfo)
    {
        mMapInfo = mapInfo;
    }

    @NonNull
    public SavedPlanGeneralInfo getGeneralInfo()
    {
        return mGeneralInfo;
    }

    /**
     * Empties the plan and resets the general info; map info, edition state and product
     * characteristics are left as they are.
     */
    @Override
    public void clear()
    {
        mIsBuckled = false;
        mWayPoints.clear();
        mPois.clear();
        mTakeOffActions.clear();
        mGeneralInfo.reset();
    }

    public void dispose()
    {
        clear();
    }

    /**
     * Receives parsed items in file order and appends them to the outer lists. A new instance is
     * made for each refresh, so the running tilt angle and the current waypoint start fresh each
     * time.
     */
    private class FlightPlanSavedPlanParseCallBack implements ISavedPlanParseCallBack
    {
        /**
         * Running absolute tilt angle, built by summing the relative tilts read from the file.
         */
        private float             mCurrentTiltAngle = 0;
        /**
         * The last waypoint read; it stays null until the first one arrives, so any earlier
         * actions go to the take-off list.
         */
        @Nullable
        private FlightPlanWayPoint currentWayPoint;

        @Override
        public void onSavedPlanFound(@NonNull SavedPlanGeneralInfo generalInfo)
        {
            // Reset when plan refresh with another plan
            clear();

            mGeneralInfo = generalInfo;
            // Characteristics follow the loaded plan's product, and onActionFound clamps tilts
            // against them.
            mPlanProductCharacteristics = ProductCharacteristicsFactory.create(MainApplication.getAppContext(), mGeneralInfo.getProduct());
        }

        @Override
        public void onMapInfoFound(@NonNull SavedPlanMapInfo mapInfo)
        {
            mMapInfo = mapInfo;
        }

        @Override
        public void onPoiFound(@NonNull FlightPlanPoi poi)
        {
            poi.setIndex(mPois.size());
            mPois.add(poi);
        }

        /**
         * poiIndex refers to POIs already delivered, so POIs must be read before waypoints; a
         * negative index means the waypoint has no POI.
         */
        @Override
        public void onWayPointFound(@NonNull FlightPlanWayPoint wayPoint, int poiIndex)
        {
            currentWayPoint = wayPoint;
            wayPoint.setIndex(mWayPoints.size());
            mWayPoints.add(wayPoint);

            if (poiIndex >= 0)
            {
                wayPoint.setPoi(mPois.get(poiIndex));
            }
        }

        @Override
        public void onActionFound(@NonNull FlightPlanAction action)
        {
            // Turns the stored relative tilt into an absolute one. For example, relative 10 then
            // 20 give absolute 10 then 30, each clamped to the product's tilt range, and the
            // clamped value carries into the next sum.
            if (action instanceof TiltAction)
            {
                mCurrentTiltAngle += ((TiltAction) action).getVerticalAngle();
                // Clamp the absolute tilt angle to the product limits
                mCurrentTiltAngle = Limit.getLimitedValue(mCurrentTiltAngle, mPlanProductCharacteristics.getMinTiltAngle(), mPlanProductCharacteristics.getMaxTiltAngle());
                ((TiltAction) action).setVerticalAngle(mCurrentTiltAngle);
            }

            if (currentWayPoint == null)
            {
                mTakeOffActions.add(action);
            }
            else
            {
                currentWayPoint.addAction(action);
            }
        }
    }

    /**
     * Cursor over one action list: mWp selects a waypoint, with null meaning the take-off list,
     * and navigatorIndex marks a navigator action in that list, or -1 when none is selected. With
     * a waypoint and no navigator, start, tilt and navigator additions go to the end of the
     * previous waypoint's list (the take-off list for the first waypoint). Stop searches and stop
     * additions use the waypoint's own list.
     */
    private class ActionStreamEditor implements IActionStreamEditor
    {
        @Nullable
        private FlightPlanWayPoint mWp;
        /**
         * Position of the selected navigator action; edits that insert or remove items before it
         * shift it so it stays on the same action.
         */
        private int                navigatorIndex = -1;

        /**
         * Selects a waypoint, or the take-off list when null, and clears any navigator selection.
         */
        @NonNull
        @Override
        public IActionStreamEditor from(@Nullable FlightPlanWayPoint wp)
        {
            mWp = wp;
            navigatorIndex = -1;
            return this;
        }

        /**
         * Finds the navigator action by identity in the current list and stores its position. A
         * null action, or one not in the list, leaves navigatorIndex unchanged, and a selection
         * already made is kept, because the search runs only while navigatorIndex is negative.
         */
        @NonNull
        @Override
        public IActionStreamEditor from(@Nullable FlightPlanAction navigatorAction)
        {
            if (navigatorAction != null)
            {
                List<FlightPlanAction> list = mWp == null ? mTakeOffActions : mWp.getActions();
                if (list != null && !list.isEmpty())
                {
                    for (int i = 0; i < list.size() && navigatorIndex < 0; i++)
                    {
                        if (navigatorAction == list.get(i))
                        {
                            navigatorIndex = i;
                        }
                    }
                }
            }
            return this;
        }

        /**
         * Removes the selected navigator action and clears the selection. With mediaMergeable it
         * also removes the action that followed it and then the one that preceded it, since after
         * the first removal those sit at navigatorIndex and navigatorIndex - 1.
         */
        @Nullable
        @Override
        public FlightPlanAction removeNavigatorAction(boolean mediaMergeable)
        {
            FlightPlanAction actionRemoved = null;
            List<FlightPlanAction> list = mWp == null ? mTakeOffActions : mWp.getActions();
            if (list != null && navigatorIndex >= 0)
            {
                actionRemoved = list.remove(navigatorIndex);
                if (mediaMergeable)
                {
                    list.remove(navigatorIndex);
                    list.remove(navigatorIndex - 1);
                }
                navigatorIndex = -1;
                onPlanChanged();
            }
            dump();
            return actionRemoved;
        }

        @Nullable
        @Override
        public FlightPlanAction removeStartMediaAction()
        {
            return findStartMediaTiltAction(false, true);
        }

        @Nullable
        @Override
        public FlightPlanAction getStartMediaAction()
        {
            return findStartMediaTiltAction(false, false);
        }

        @Nullable
        @Override
        public FlightPlanAction removeStopMediaAction()
        {
            return findStopMediaAction(true);
        }

        @Nullable
        @Override
        public FlightPlanAction removeTiltAction()
        {
            return findStartMediaTiltAction(true, true);
        }

        @Nullable
        @Override
        public FlightPlanAction getTiltAction()
        {
            return findStartMediaTiltAction(true, false);
        }

        /**
         * Adds a start-image or start-video action ahead of the selected point; a tilt that was
         * right before that point stays after the new start. Other action types are only logged.
         */
        @NonNull
        @Override
        public IActionStreamEditor addStartMediaAction(@NonNull FlightPlanAction mediaStartAction)
        {
            if (isStartMediaAction(mediaStartAction))
            {
                // Waypoint mode: the start is appended to the previous list, or inserted before
                // its last action when that action is a tilt.
                if (mWp != null && navigatorIndex < 0)
                {
                    List<FlightPlanAction> actions;
                    if (mWp.getIndex() == 0)
                    {
                        actions = mTakeOffActions;
                    }
                    else
                    {
                        actions = mWayPoints.get(mWp.getIndex() - 1).getActions();
                    }

                    if (actions == null)
                    {
                        mWayPoints.get(mWp.getIndex() - 1).addAction(mediaStartAction);
                    }
                    else if (!actions.isEmpty() && isTiltAction(actions.get(actions.size() - 1)))
                    {
                        actions.add(actions.size() - 1, mediaStartAction);
                    }
                    else
                    {
                        actions.add(mediaStartAction);
                    }
                    onPlanChanged();
                }
                else if (navigatorIndex >= 0)
                {
                    // Action mode: the start is inserted before the navigator action, or before a
                    // tilt right in front of it. For example, [Tilt, Panorama] with navigatorIndex
                    // 1 becomes [Start, Tilt, Panorama], and navigatorIndex moves to 2.
                    List<FlightPlanAction> actions = mWp == null ? mTakeOffActions : mWp.getActions();
                    if (actions != null && !actions.isEmpty())
                    {
                        int addIndex = navigatorIndex;
                        if (navigatorIndex > 0 && isTiltAction(actions.get(navigatorIndex - 1)))
                        {
                            addIndex = navigatorIndex - 1;
                        }

                        actions.add(addIndex, mediaStartAction);
                        navigatorIndex++;
                        onPlanChanged();
                    }
                    else
                    {
                        Log.e(TAG, "Impossible to come here, because we have a navigator action in list");
                    }
                }
            }
            else
            {
                Log.e(TAG, "Not a start media action : " + mediaStartAction);
            }
            dump();
            return this;
        }

        /**
         * Waypoint mode puts the stop at the front of the waypoint's own list. Action mode puts it
         * right after the navigator action, which leaves navigatorIndex valid. With a null
         * waypoint and no navigator selected, nothing is added.
         */
        @NonNull
        @Override
        public IActionStreamEditor addStopMediaAction(@NonNull FlightPlanAction mediaStopAction)
        {
            if (mWp != null && navigatorIndex < 0)
            {
                if (mWp.getActions() == null)
                {
                    mWp.addAction(mediaStopAction);
                }
                else
                {
                    mWp.getActions().add(0, mediaStopAction);
                }
                onPlanChanged();
            }
            else if (navigatorIndex >= 0)
            {
                List<FlightPlanAction> actions = mWp == null ? mTakeOffActions : mWp.getActions();
                if (actions != null && !actions.isEmpty())
                {
                    if (navigatorIndex == actions.size())
                    {
                        Log.e(TAG, "WHY");
                    }

                    actions.add(navigatorIndex + 1, mediaStopAction);
                    onPlanChanged();
                }
                else
                {
                    Log.e(TAG, "Impossible to come here, because we have a navigator action in list");
                }
            }
            dump();
            return this;
        }

        /**
         * Keeps at most one tilt right before the selected point by replacing any existing one. In
         * action mode, [Tilt, Delay] with navigatorIndex 1 drops the tilt at index 0, inserts the
         * new tilt at 0, and ends with navigatorIndex back at 1.
         */
        @NonNull
        @Override
        public IActionStreamEditor addTiltAction(@NonNull FlightPlanAction tiltAction)
        {
            if (tiltAction instanceof TiltAction)
            {
                if (mWp != null && navigatorIndex < 0)
                {
                    List<FlightPlanAction> actions;
                    if (mWp.getIndex() == 0)
                    {
                        actions = mTakeOffActions;
                    }
                    else
                    {
                        actions = mWayPoints.get(mWp.getIndex() - 1).getActions();
                    }

                    if (actions == null)
                    {
                        mWayPoints.get(mWp.getIndex() - 1).addAction(tiltAction);
                    }
                    else
                    {
                        // Waypoint mode: a trailing tilt in the previous list is replaced rather
                        // than stacked.
                        if (!actions.isEmpty() && isTiltAction(actions.get(actions.size() - 1)))
                        {
                            actions.remove(actions.size() - 1);
                        }
                        actions.add(tiltAction);
                    }
                    onPlanChanged();
                }
                else if (navigatorIndex >= 0)
                {
                    List<FlightPlanAction> actions = mWp == null ? mTakeOffActions : mWp.getActions();
                    if (actions != null && !actions.isEmpty())
                    {
                        if (navigatorIndex > 0 && actions.get(navigatorIndex - 1) instanceof TiltAction)
                        {
                            actions.remove(navigatorIndex - 1);
                            navigatorIndex--;
                        }

                        actions.add(navigatorIndex, tiltAction);
                        navigatorIndex++;
                        onPlanChanged();
                    }
                    else
                    {
                        Log.e(TAG, "Impossible to come here, because we have a navigator action in list");
                    }
                }
            }
            else
            {
                Log.e(TAG, "Not a tilt action : " + tiltAction);
            }
            dump();
            return this;
        }

        /**
         * There are three targets. With no waypoint and no selection, the action goes to the end
         * of the last waypoint's list, where the landing is kept. From a waypoint, it is appended
         * to the previous list ahead of a trailing tilt. With a selection, it replaces the
         * selected navigator action in place, and navigatorIndex is unchanged.
         */
        @NonNull
        @Override
        public IActionStreamEditor addNavigatorAction(@NonNull FlightPlanAction navigatorAction)
        {
            if (mWp == null && navigatorIndex < 0) // landing
            {
                mWayPoints.get(mWayPoints.size() - 1).addAction(navigatorAction);
                onPlanChanged();
            }
            else if (mWp != null && navigatorIndex < 0) // From waypoint
            {
                List<FlightPlanAction> actions;
                if (mWp.getIndex() == 0)
                {
                    actions = mTakeOffActions;
                }
                else
                {
                    actions = mWayPoints.get(mWp.getIndex() - 1).getActions();
                }

                if (actions == null)
                {
                    mWayPoints.get(mWp.getIndex() - 1).addAction(navigatorAction);
                }
                else if (!actions.isEmpty() && isTiltAction(actions.get(actions.size() - 1)))
                {
                    actions.add(actions.size() - 1, navigatorAction);
                }
                else
                {
                    actions.add(navigatorAction);
                }
                onPlanChanged();
            }
            else if (navigatorIndex >= 0) // From action
            {
                List<FlightPlanAction> actions = mWp == null ? mTakeOffActions : mWp.getActions();
                if (actions != null && !actions.isEmpty())
                {
                    actions.remove(navigatorIndex);
                    actions.add(navigatorIndex, navigatorAction);
                    onPlanChanged();
                }
                else
                {
                    Log.e(TAG, "Impossible to come here, because we have a navigator action in list");
                }
            }
            dump();
            return this;
        }

        /**
         * Walks backwards over the actions leading up to the selected point, stopping at the first
         * navigator action. It returns the closest tilt (when isTiltAction is set) or start media
         * action, and removes it when needRemove is set. The range is the whole previous list in
         * waypoint mode, or the actions before navigatorIndex in action mode. With navigatorIndex
         * 0, or with a null waypoint and no selection, nothing is searched.
         */
        @Nullable
        private FlightPlanAction findStartMediaTiltAction(boolean isTiltAction, boolean needRemove)
        {
            List<FlightPlanAction> actions = null;
            int actionIndex = -1;
            int maxIndex = -1;

            if (mWp != null && navigatorIndex < 0)
            {
                if (mWp.getIndex() == 0)
                {
                    actions = mTakeOffActions;
                }
                else
                {
                    actions = mWayPoints.get(mWp.getIndex() - 1).getActions();
                }
                if (actions != null)
                {
                    maxIndex = actions.size() - 1;
                }
            }
            else if (navigatorIndex > 0)
            {
                actions = mWp == null ? mTakeOffActions : mWp.getActions();
                maxIndex = navigatorIndex - 1;
            }

            if (actions != null && !actions.isEmpty())
            {
                for (int i = maxIndex; i >= 0; i--)
                {
                    final FlightPlanAction action = actions.get(i);
                    if (isNavigatorAction(action))
                    {
                        break;
                    }

                    if (isTiltAction && isTiltAction(action) || !isTiltAction && isStartMediaAction(action))
                    {
                        actionIndex = i;
                        break;
                    }
                }
            }

            FlightPlanAction actionFound = null;
            if (actionIndex >= 0 && actions != null)
            {
                if (needRemove)
                {
                    actionFound = actions.remove(actionIndex);
                }
                else
                {
                    actionFound = actions.get(actionIndex);
                }

                // The removed action sat before the navigator action, so the navigator's index
                // drops by one. For example, [Start, Tilt, Panorama] with index 2 loses Tilt, and
                // the index becomes 1.
                if (needRemove && navigatorIndex > 0)
                {
                    navigatorIndex--;
                }
            }
            dump();

            return actionFound;
        }

        /**
         * Walks forward from the start of the list, or from just after the selected navigator, and
         * returns the first stop media action found before any navigator action, removing it when
         * needRemove is set. Nothing before navigatorIndex shifts, so the index is left alone.
         */
        @Nullable
        private FlightPlanAction findStopMediaAction(boolean needRemove)
        {
            int actionIndex = -1;

            List<FlightPlanAction> actions = mWp == null ? mTakeOffActions : mWp.getActions();
            if (actions != null && !actions.isEmpty())
            {
                final int startIndex = navigatorIndex < 0 ? 0 : navigatorIndex + 1;
                for (int i = startIndex; i < actions.size(); i++)
                {
                    final FlightPlanAction action = actions.get(i);
                    if (isStopMediaAction(action))
                    {
                        actionIndex = i;
                        break;
                    }

                    if (isNavigatorAction(action))
                    {
                        break;
                    }
                }
            }

            FlightPlanAction actionFound = null;
            if (actionIndex >= 0 && actions != null)
            {
                if (needRemove)
                {
                    actionFound = actions.remove(actionIndex);
                }
                else
                {
                    actionFound = actions.get(actionIndex);
                }
            }
            dump();

            return actionFound;
        }
    }

    /**
     * Logs the take-off actions, then every waypoint with its actions, with starts marked by
     * arrows pointing one way and stops by arrows pointing the other; every stream edit calls it.
     */
    private void dump()
    {
        Log.i(TAG, "           .           ");
        for (FlightPlanAction action : mTakeOffActions)
        {
            dumpAction(action);
        }

        for (FlightPlanWayPoint wp : mWayPoints)
        {
            Log.i(TAG, wp.toString());
            List<FlightPlanAction> wayPointActions = wp.getActions();
            if (wayPointActions != null && !wayPointActions.isEmpty())
            {
                for (FlightPlanAction action : wayPointActions)
                {
                    dumpAction(action);
                }
            }
        }
    }

    private void dumpAction(FlightPlanAction action)
    {
        if (isStartMediaAction(action))
        {
            Log.i(TAG, "--->" + action);
        }
        else if (isStopMediaAction(action))
        {
            Log.i(TAG, "---<" + action);
        }
        else
        {
            Log.i(TAG, action.toString());
        }
    }

    private boolean isStartMediaAction(@NonNull FlightPlanAction action)
    {
        return action instanceof StartImageCaptureAction || action instanceof StartVideoCaptureAction;
    }

    private boolean isStopMediaAction(@NonNull FlightPlanAction action)
    {
        return action instanceof StopImageCaptureAction || action instanceof StopVideoCaptureAction;
    }

    /**
     * Panorama, take-off, landing and delay actions form the boundaries where the start, tilt and
     * stop searches stop.
     */
    private boolean isNavigatorAction(@NonNull FlightPlanAction action)
    {
        return action instanceof PanoramaAction || action instanceof TakeOffAction || action instanceof LandingAction || action instanceof DelayAction;
    }

    private boolean isTiltAction(@NonNull FlightPlanAction action)
    {
        return action instanceof TiltAction;
    }

    /**
     * True when the last waypoint ends a linear landing or has a landing mode other than -1; false
     * on an empty plan.
     */
    public boolean hasFixedWingLanding()
    {
        boolean result = false;

        final int nbWayPoints = mWayPoints.size();
        if (nbWayPoints > 0)
        {
            FlightPlanWayPoint lastWayPoint = mWayPoints.get(nbWayPoints - 1);
            if (lastWayPoint.isEndLinearLanding() || lastWayPoint.getLandingMode() != -1)
            {
                result = true;
            }
        }

        return result;
    }
}
