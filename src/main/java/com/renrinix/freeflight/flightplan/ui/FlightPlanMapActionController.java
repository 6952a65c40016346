/*
 * Turns touches on the GL-drawn map into flight plan edits. Taps, long presses and drags from
 * GLMapLayout are hit-tested against scene objects and sent to way point, line, POI or empty-space
 * handlers. Edits update the FlightPlanDataCenter model and the FlightPlanGlScene graphics side by
 * side, then request a render. Selection lives in shared index fields, and while a POI is being
 * edited, tapping a way point changes its POI link instead of selecting it. User edits are kept as
 * records in a group history, with a separate group per POI edition session, and undo or redo
 * replays them through two record interfaces without recording again; start attaches the listeners
 * and stop detaches them.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.freeflight.flightplan.GlScreenUnitConverter;
import com.renrinix.freeflight.flightplan.MapGLConstants;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.gl.GLPoi;
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine;
import com.renrinix.freeflight.flightplan.model.gl.IGLFlightPlanObject;
import com.renrinix.freeflight.flightplan.model.history.AddPoiRecord;
import com.renrinix.freeflight.flightplan.model.history.AddWayPointRecord;
import com.renrinix.freeflight.flightplan.model.history.BuckleWayPointRecord;
import com.renrinix.freeflight.flightplan.model.history.GroupRecord;
import com.renrinix.freeflight.flightplan.model.history.IRecordable;
import com.renrinix.freeflight.flightplan.model.history.ModifyPoiRecord;
import com.renrinix.freeflight.flightplan.model.history.ModifyWayPointRecord;
import com.renrinix.freeflight.flightplan.model.history.PoiRecord;
import com.renrinix.freeflight.flightplan.model.history.RemovePoiRecord;
import com.renrinix.freeflight.flightplan.model.history.RemoveWayPointRecord;
import com.renrinix.freeflight.flightplan.model.history.UnbuckleWayPointRecord;
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.EmptySpaceActionPopup;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.EmptySpacePopupActionListenerImpl;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.FlightPlanActionPopupWindow;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.LandingActionPopup;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.LandingPopupActionListenerImpl;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.LineActionPopup;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.LinePopupActionListenerImpl;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.PoiPopupActionListenerImpl;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.PointActionPopup;
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.WayPointPopupActionListenerImpl;
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.AltitudeEditBox;
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.FlightPlanEditBox;
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.OnPointAltitudeChanged;
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.OnSpeedEditListener;
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.SpeedEditBox;
import com.renrinix.freeflight.flightplan.utils.MathForGoogleMap;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;
import com.renrinix.freeflight.flightplan.utils.Vector;
import com.renrinix.freeflight.map.GLMapLayout;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.IProjection;
import com.renrinix.freeflight.map.MapGLRenderingView;
import com.renrinix.freeflight.util.Geometry;
import com.renrinix.freeflight.util.Limit;
import com.renrinix.freeflight.util.Screen;

import java.util.List;

/**
 * The controller owns the selection state, which is the selected way point, line and POI, the
 * object held by a drag and the undo history. The popup listener implementations receive it so
 * that they can call back into its public methods.
 */
public class FlightPlanMapActionController {

    private static final String TAG = "FPMapActionController";

    /**
     * Passed as the priority when the click, long-click and scroll listeners are registered on the
     * map layout.
     */
    private static final int MAP_TOUCH_PRIORITY = 3;

    @NonNull
    private Context mContext;

    @NonNull
    private MapGLRenderingView mGlRenderingView;

    @NonNull
    private FlightPlanGlScene mGlScene;

    @NonNull
    private GLMapLayout mMapLayout;

    @NonNull
    private IMap mMap;

    @NonNull
    private FlightPlanDataCenter mDataCenter;

    @NonNull
    private ARDISCOVERY_PRODUCT_ENUM mPlanProduct;

    @NonNull
    private ProductCharacteristics mPlanProductCharacteristics;

    @NonNull
    private final MapUIController.UiLayerUpdater mUiLayerUpdater;

    @NonNull
    private final FlightPlanClickedObjectFinder mClickedObjectFinder;

    /**
     * Main undo/redo history. Records from a finished POI edition session are added to it as one
     * group.
     */
    @NonNull
    private final GroupRecord mRecordList;

    /**
     * History of the POI edition session in progress. selectPoi creates it, and validatePoi,
     * invalidatePoi, the release branch of selectPoi and clear close it. It is null when no POI is
     * being edited, and undo and redo try it before the main history.
     */
    @Nullable
    private GroupRecord mPoiEditionRecordList;

    /**
     * Drag threshold in pixels. A drag only starts once the finger leaves a circle of this radius
     * around the touch-down point. With a density factor of 2 the radius is 90 px.
     */
    private final float mWayPointRadius;

    /**
     * Touch-down position. It is used as the centre of the drag threshold circle in the scroll
     * handler.
     */
    private float mInitialTouchX;
    private float mInitialTouchY;

    /**
     * Last popup shown. It is replaced each time a popup opens and set to null when a fixed-wing
     * end-of-linear-landing way point is long pressed.
     */
    @Nullable
    private FlightPlanActionPopupWindow mActionPopup;

    /**
     * Yaw of the held way point when the yaw drag started. It becomes the old value of the undo
     * record written on touch up.
     */
    private float mOldYaw;

    /**
     * Position of the tapped or dragged way point or POI before it moved. It is captured only on
     * non-long-press clicks and cleared on touch up once a held object is released.
     */
    @Nullable
    private LatLng mOldPosition;

    /**
     * Object grabbed by the current drag. Click and long-click handling is skipped while it is
     * set, and touch up clears it.
     */
    @Nullable
    private IGLFlightPlanObject mHoldObject;

    /**
     * Way point selected before the current one. It lets the scene turn off the highlight on the
     * old point when the selection moves.
     */
    private int mPrevSelectedWpIndex = MapGLConstants.NONE_SELECTED;

    /**
     * Index of the selected way point. While a line is selected, it holds the line's end way point
     * so that speed edits apply to that point.
     */
    private int mSelectedWpIndex = MapGLConstants.NONE_SELECTED;

    private int mPrevSelectedPoiIndex = MapGLConstants.NONE_SELECTED;

    private int mSelectedPoiIndex = MapGLConstants.NONE_SELECTED;

    /**
     * Index of the selected line, which is the index of its start way point. It stays
     * NONE_SELECTED while a POI is selected, because selectLine does nothing then.
     */
    private int mSelectedLineIndex = MapGLConstants.NONE_SELECTED;

    /**
     * True while a drag rotates a way point's yaw instead of moving it. It is only set when the
     * way point is not locked on a POI.
     */
    private boolean mEditingYaw = false;

    /**
     * Map size from the size-changed listener. Until the first callback, width and height are 0,
     * so isTouchInteractionAllowed rejects every touch with a non-negative position.
     */
    private int mMapWidth;

    private int mMapHeight;

    /**
     * Margin near the map edges where touches are ignored. The bottom edge uses its own margin,
     * mMapInteractionBottomPadding.
     */
    private int mMapInteractionPadding;

    private int mMapInteractionBottomPadding;

    public FlightPlanMapActionController(@NonNull Context context,
                                  @NonNull MapGLRenderingView glRenderingView,
                                  @NonNull FlightPlanGlScene glScene,
                                  @NonNull GLMapLayout mapLayout,
                                  @NonNull IMap map,
                                  @NonNull FlightPlanDataCenter dataCenter,
                                  @NonNull ARDISCOVERY_PRODUCT_ENUM planProduct,
                                  @NonNull ProductCharacteristics planProductCharacteristics,
                                  @NonNull MapUIController.UiLayerUpdater uiLayerUpdater) {
        mContext = context;
        mGlRenderingView = glRenderingView;
        mGlScene = glScene;
        mMapLayout = mapLayout;
        mMap = map;
        mDataCenter = dataCenter;
        mPlanProduct = planProduct;
        mPlanProductCharacteristics = planProductCharacteristics;
        mUiLayerUpdater = uiLayerUpdater;
        mRecordList = new GroupRecord();
        // The same density factor scales the drag radius and the hit-testing tolerance of the
        // clicked object finder.
        float densityFactor = Screen.getDensityFactor(mContext.getResources());
        mWayPointRadius = 45f * densityFactor;
        mClickedObjectFinder = new FlightPlanClickedObjectFinder(glScene, densityFactor);
    }

    /**
     * Until this runs, map gestures do not reach the controller. Touch-down and touch-up use
     * single setters, so they replace any listener already set on the layout.
     */
    public void start() {
        mMapLayout.addOnMapClickListener(mOnMapClickListener, MAP_TOUCH_PRIORITY);
        mMapLayout.addOnMapLongClickListener(mOnMapLongClickListener, MAP_TOUCH_PRIORITY);
        mMapLayout.addOnMapScrollListener(mOnMapScrollListener, MAP_TOUCH_PRIORITY);
        mMapLayout.setOnMapTouchDownListener(mOnMapTouchDownListener);
        mMapLayout.setOnMapTouchUpListener(mOnMapTouchUpListener);
        mMapLayout.addSizeChangedListener(mOnMapSizeChangedListener);
    }

    /**
     * Selections are released before the listeners are detached, so the scene and the UI layer
     * lose their highlights and edition state.
     */
    public void stop() {
        releaseSelectedPoi();
        releaseSelectedWayPoint();
        mMapLayout.removeOnMapClickListener(mOnMapClickListener);
        mMapLayout.removeOnMapLongClickListener(mOnMapLongClickListener);
        mMapLayout.removeOnMapScrollListener(mOnMapScrollListener);
        mMapLayout.setOnMapTouchDownListener(null);
        mMapLayout.setOnMapTouchUpListener(null);
        mMapLayout.removeSizeChangedListener(mOnMapSizeChangedListener);
    }

    /**
     * Both values are in screen pixels and are read by isTouchInteractionAllowed on each touch.
     */
    public void updateMapInteractionPadding(int mapInteractionPadding, int mapInteractionBottomPadding) {
        mMapInteractionPadding = mapInteractionPadding;
        mMapInteractionBottomPadding = mapInteractionBottomPadding;
    }

    /**
     * Only way points and POIs created after this call use the new product's defaults and limits.
     * Landing and fixed-wing checks also read the new product from then on.
     */
    public void setPlanProductInfo(@NonNull ARDISCOVERY_PRODUCT_ENUM planProduct,
                                   @NonNull ProductCharacteristics planProductCharacteristics) {
        mPlanProduct = planProduct;
        mPlanProductCharacteristics = planProductCharacteristics;
    }

    /**
     * Resets the selection indexes and drops both histories without calling the scene. Any
     * highlight already drawn is left for the caller to rebuild.
     */
    public void clear() {
        mPrevSelectedWpIndex = MapGLConstants.NONE_SELECTED;
        mSelectedWpIndex = MapGLConstants.NONE_SELECTED;
        mPrevSelectedPoiIndex = MapGLConstants.NONE_SELECTED;
        mSelectedPoiIndex = MapGLConstants.NONE_SELECTED;
        mSelectedLineIndex = MapGLConstants.NONE_SELECTED;
        mRecordList.clear();
        if (mPoiEditionRecordList != null) {
            mPoiEditionRecordList.clear();
            mPoiEditionRecordList = null;
        }
    }

    /**
     * Example: map 1000x800, padding 50, bottom padding 100. A touch is allowed only if x < 950
     * and y < 700, and in the top 50 px band only if x is between 150 and 850. So (100, 20) is
     * rejected and (500, 20) is allowed.
     */
    private boolean isTouchInteractionAllowed(int x, int y) {
        // disable when in margin around map, and allowed margins around bottom/top buttons and seekbars
        return x < mMapWidth - mMapInteractionPadding &&
                y < mMapHeight - mMapInteractionBottomPadding &&
                (y >= mMapInteractionPadding ||
                        (x >= mMapInteractionPadding * 3 && x <= mMapWidth - mMapInteractionPadding * 3));
    }

    private final GLMapLayout.OnMapClickListener mOnMapClickListener = new GLMapLayout.OnMapClickListener() {
        @Override
        public boolean onMapClick(LatLng latLng) {
            // While an object is held, the click that ends a drag is not treated as a tap.
            if (mHoldObject == null) {
                return onMapClicked(latLng, mMap.getProjection().toScreenLocation(latLng), false);
            }
            return false;
        }
    };

    private final GLMapLayout.OnMapLongClickListener mOnMapLongClickListener = new GLMapLayout.OnMapLongClickListener() {
        @Override
        public boolean onMapLongClick(LatLng latLng) {
            // Long presses are ignored while dragging, while rotating a yaw or when edition is
            // off. The boolean chain stops before hit-testing in those cases.
            return mHoldObject == null && mUiLayerUpdater.isEditionEnabled() &&
                    !mEditingYaw && onMapClicked(latLng, mMap.getProjection().toScreenLocation(latLng), true);
        }
    };

    private final GLMapLayout.OnMapTouchDownListener mOnMapTouchDownListener = new GLMapLayout.OnMapTouchDownListener() {
        @Override
        public void onMapTouchDown(MotionEvent ev) {
            // Saved for every gesture, so the scroll handler can tell whether the finger has
            // passed the drag threshold.
            mInitialTouchX = ev.getX();
            mInitialTouchY = ev.getY();
        }
    };

    private final GLMapLayout.OnMapTouchUpListener mOnMapTouchUpListener = new GLMapLayout.OnMapTouchUpListener() {
        @Override
        public void onMapTouchUp() {
            // Ends a drag by writing one undo record for the whole gesture, not one per scroll
            // event. A yaw drag records the yaw change; a move records the position change if a
            // start position was captured.
            if (mHoldObject != null) {
                if (mEditingYaw) {
                    onYawEditionStopped((GLFlightPlanWayPoint) mHoldObject, mOldYaw);
                } else if (mOldPosition != null) {
                    if (mHoldObject instanceof GLFlightPlanWayPoint) {
                        onWayPointMoveStopped((GLFlightPlanWayPoint) mHoldObject, mOldPosition);
                    } else if (mHoldObject instanceof GLPoi) {
                        onPoiMoveStopped((GLPoi) mHoldObject, mOldPosition);
                    }
                }
                // The hold state is reset after each drag, so the next gesture hit-tests again.
                mEditingYaw = false;
                mHoldObject = null;
                mOldPosition = null;
            }
        }
    };


    /**
     * Returns true to keep the map from panning when the finger is on an editable object. The
     * scene camera is updated and a render requested on every call, whether or not anything was
     * edited.
     */
    private final GLMapLayout.OnMapScrollListener mOnMapScrollListener = new GLMapLayout.OnMapScrollListener() {
        @Override
        public boolean onMapScroll(MotionEvent ev) {

            int x = (int) ev.getX();
            int y = (int) ev.getY();

            boolean eventHold = false;

            IProjection mapProjection = mMap.getProjection();

            if (mUiLayerUpdater.isEditionEnabled()) {
                GlScreenUnitConverter unitConverter = mGlScene.getUnitConverter();
                // While a POI is selected, way points cannot be dragged or rotated, but POIs can
                // still be moved.
                boolean editingPoi = mSelectedPoiIndex != MapGLConstants.NONE_SELECTED;
                boolean tryToEditYaw = false;
                if (mHoldObject == null) {
                    if (!isTouchInteractionAllowed(x, y)) {
                        // if we are ignoring the touch event, don't check object
                        // else, only objects above the padding margin are draggable
                        // the actual click event will be ignored in ClickListener
                    } else {
                        // Hit-testing runs in scene units, so the screen touch is converted first.
                        ClickedObject clickedObject = mClickedObjectFinder.find(unitConverter.convertXToSceneSpace(x), unitConverter.convertYToSceneSpace(y));
                        if (clickedObject != null) {
                            // The event is claimed as soon as an object is under the finger, even
                            // before the drag threshold is passed, so the map does not pan under a
                            // point about to be dragged.
                            eventHold = true;
                            if (!Geometry.pointInsideCircle(mInitialTouchX, mInitialTouchY, x, y, mWayPointRadius)) {
                                GLObject3D object = clickedObject.getObject3D();
                                if (object instanceof GLFlightPlanWayPoint && !editingPoi) {
                                    GLFlightPlanWayPoint wayPoint = (GLFlightPlanWayPoint) object;
                                    // A touch farther from the way point's centre than its scale
                                    // hits the yaw ring around the point, not its body. This
                                    // starts a yaw edit instead of a move.
                                    if (clickedObject.getPointToObjectDist() > wayPoint.getScale()) {
                                        tryToEditYaw = true;
                                        // A way point locked on a POI takes its heading from the
                                        // POI, so its yaw is not made editable. tryToEditYaw still
                                        // stops it from moving during this event.
                                        if (!wayPoint.getWayPoint().isLockedOnPoi()) {
                                            mEditingYaw = true;
                                        }
                                    }
                                }
                                // Selecting with forceSelect true means grabbing an already
                                // selected point does not toggle it off. It also captures
                                // mOldPosition or mOldYaw for the undo record.
                                onObjectClicked(object, clickedObject.getClickedPoint(), false, true);
                                mHoldObject = (IGLFlightPlanObject) object;
                            }
                        }
                    }
                }
                if (mHoldObject != null) {
                    eventHold = true;
                    if (!Geometry.pointInsideCircle(mInitialTouchX, mInitialTouchY, x, y, mWayPointRadius)) {
                        if (mEditingYaw) {
                            // Angle of the vector from the held point to the finger, measured
                            // against (0, 1) in scene space. The camera bearing is subtracted
                            // before the yaw is stored.
                            float absYaw = Geometry.computeAngle(unitConverter.convertXToSceneSpace(x) - mHoldObject.getPosX(), unitConverter.convertYToSceneSpace(y) - mHoldObject.getPosY(), 0f, 1f);
                            onYawChanged((GLFlightPlanWayPoint) mHoldObject, absYaw - mMap.getCameraPosition().bearing);
                        } else if (!tryToEditYaw) {
                            // The object's Y correction is removed in scene space before
                            // converting back. This keeps the drawn object at the same offset from
                            // the finger instead of jumping to the finger's exact lat/lng.
                            int newYPosition = (int) unitConverter.convertYToScreenSpace(unitConverter.convertYToSceneSpace(y) - mHoldObject.getYCorrection());
                            LatLng newPointLatLng = mapProjection.fromScreenLocation(new Point(x, newYPosition));
                            // A held way point stays in place while a POI is selected. A held POI
                            // is moved in either case.
                            if (mHoldObject instanceof GLFlightPlanWayPoint && !editingPoi) {
                                GLFlightPlanWayPoint wayPoint = (GLFlightPlanWayPoint) mHoldObject;
                                onWayPointMoved(wayPoint, newPointLatLng);
                            }
                            if (mHoldObject instanceof GLPoi) {
                                GLPoi poi = (GLPoi) mHoldObject;
                                onPoiMoved(poi, newPointLatLng);
                            }
                        }
                    }
                }
            }

            mGlScene.onMapCameraChanged(mapProjection, mMap.getCameraPosition());
            mGlRenderingView.requestRender();

            return eventHold;
        }
    };

    /**
     * Returns true for any touch inside the allowed area, even if nothing was hit. Outside the
     * padding the map handles the gesture itself.
     */
    private boolean onMapClicked(@NonNull LatLng latLng, @NonNull Point clickedPoint, boolean fromLongClick) {
        boolean eventHandled = false;

        if (isTouchInteractionAllowed(clickedPoint.x, clickedPoint.y)) {
            eventHandled = true;
            // find the GL object located nearest the clicked screen location
            GlScreenUnitConverter unitConverter = mGlScene.getUnitConverter();
            ClickedObject clickedObject = mClickedObjectFinder.find(unitConverter.convertXToSceneSpace(clickedPoint.x), unitConverter.convertYToSceneSpace(clickedPoint.y));
            if (clickedObject != null) {
                // A long click both selects the object and opens its popup, because fromLongClick
                // is passed as both the long-press flag and the force flag.
                onObjectClicked(clickedObject.getObject3D(), clickedObject.getClickedPoint(), fromLongClick, fromLongClick);
            } else if (mHoldObject == null && mUiLayerUpdater.isEditionEnabled()) {
                onEmptySpaceClicked(latLng, clickedPoint.x, clickedPoint.y, fromLongClick);
            }
        }

        return eventHandled;
    }

    /**
     * Shared by taps, long presses and the start of a drag. The scroll handler sets mEditingYaw
     * before calling this, so a yaw grab takes the yaw path here.
     */
    private void onObjectClicked(@NonNull GLObject3D object, @NonNull PointF clickedPoint, boolean fromLongPress, boolean forceSelect) {
        GlScreenUnitConverter unitConverter = mGlScene.getUnitConverter();
        if (object instanceof GLFlightPlanWayPoint) {
            GLFlightPlanWayPoint wayPoint = (GLFlightPlanWayPoint) object;
            if (mEditingYaw) {
                mOldYaw = wayPoint.getWayPoint().getYaw();
                onYawEditionStarted(wayPoint);
            } else {
                if (!fromLongPress) {
                    // On a long press the start position is not captured, because no drag follows
                    // and no move record is written.
                    mOldPosition = wayPoint.getWayPoint().getLatLng();
                }
                onWayPointSelected(wayPoint, (int) unitConverter.convertXToScreenSpace(clickedPoint.x), (int) unitConverter.convertYToScreenSpace(clickedPoint.y), fromLongPress, forceSelect);
            }
        } else if (object instanceof GLWayPointsLine) {
            Point point = unitConverter.convertToScreenSpace(clickedPoint);
            // The clicked point is turned into a lat/lng so the line popup can insert a way point
            // exactly where the line was pressed.
            onLineSelected((GLWayPointsLine) object, mMap.getProjection().fromScreenLocation(point), point.x, point.y, fromLongPress);
        } else if (object instanceof GLPoi) {
            GLPoi poi = (GLPoi) object;
            if (!fromLongPress) {
                mOldPosition = poi.getPoi().getLatLng();
            }
            onPoiSelected(poi, (int) unitConverter.convertXToScreenSpace(clickedPoint.x), (int) unitConverter.convertYToScreenSpace(clickedPoint.y), fromLongPress, forceSelect);
        }
    }

    public void onWayPointSelected(@NonNull GLFlightPlanWayPoint glWayPoint, int touchEventX, int touchEventY, boolean fromLongPress, boolean forceSelect) {
        // A plain tap on the selected way point toggles it off. A long press or drag keeps it
        // selected.
        selectWayPoint(glWayPoint.getWayPoint().getIndex(), forceSelect || fromLongPress, true);
        mGlRenderingView.requestRender();
        if (fromLongPress) {
            showWayPointActionPopup(glWayPoint, touchEventX, touchEventY);
        }
    }

    public void onPoiSelected(@NonNull GLPoi poi, int touchEventX, int touchEventY, boolean fromLongPress, boolean forceSelect) {
        // POIs cannot be selected while edition is off. Taps and long presses on them are then
        // ignored.
        if (mUiLayerUpdater.isEditionEnabled()) {
            selectPoi(poi.getPoi().getIndex(), forceSelect || fromLongPress);
            if (fromLongPress) {
                showPoiActionPopup(poi, touchEventX, touchEventY);
            }
        }
    }

    public void onLineSelected(@NonNull GLWayPointsLine line, @NonNull LatLng latLng, int touchEventX, int touchEventY, boolean fromLongPress) {
        // disable linear landing line if has fixed wing
        if (!ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct) ||
                !line.getEndWayPoint().getWayPoint().isEndLinearLanding()) {
            selectLine(line, fromLongPress);
            mGlRenderingView.requestRender();
            if (fromLongPress) {
                showLineActionPopup(line, latLng, touchEventX, touchEventY);
            }
        }
    }

    /**
     * The first matching branch wins. With a POI selected, a tap only ends the POI selection. A
     * plain tap adds a way point when the camera is nearly straight down. Otherwise a
     * non-fixed-wing plan gets the empty-space popup.
     */
    public void onEmptySpaceClicked(@NonNull LatLng latLng, int touchEventX, int touchEventY, boolean fromLongPress) {
        if (mSelectedPoiIndex != MapGLConstants.NONE_SELECTED) {
            releaseSelectedPoi();
        } else if (!fromLongPress && !mDataCenter.isBuckled() && !mDataCenter.hasFixedWingLanding() && mMap.getCameraPosition().tilt < 5) {
            // 'tilt' is the angle from the vertical
            // only add way point if the camera looks almost straight down, otherwise open the contextual menu
            List<FlightPlanWayPoint> wayPoints = mDataCenter.getWayPoints();
            // The size is the index the new way point will get when appended.
            int futureListIndex = wayPoints.size();
            boolean continueMode = false;
            // Example with way points 0, 1 and 2: the penultimate is 1 and the previous is 2.
            // Point 2 and the new point 3 both take point 1's continue mode, so the new last
            // segment keeps the mode already used.
            if (futureListIndex >= 2) {
                FlightPlanWayPoint penultimateWayPoint = wayPoints.get(futureListIndex - 2);
                FlightPlanWayPoint previousWayPoint = wayPoints.get(futureListIndex - 1);
                continueMode = penultimateWayPoint.isContinueMode();
                previousWayPoint.setContinueMode(penultimateWayPoint.isContinueMode());
            }
            // Index -1 means append; the new point is selected.
            addWayPoint(-1, latLng, false, true, continueMode);
            mGlRenderingView.requestRender();
        } else if (!ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct)) {
            showEmptySpaceActionPopup(latLng, touchEventX, touchEventY);
        }
    }

    /**
     * The landing companion is moved after the point itself. A point in landing mode 0 drags its
     * end point along, and a dragged end point moves its start point.
     */
    public void onWayPointMoved(@NonNull GLFlightPlanWayPoint glWayPoint, @NonNull LatLng newPosition) {
        int index = glWayPoint.getWayPoint().getIndex();
        mDataCenter.onWayPointMoved(index, newPosition);
        mGlScene.onWayPointMoved(index, newPosition);
        if (glWayPoint.getWayPoint().getLandingMode() == 0) {
            // looking for the next (forward) way point
            moveLinearLandingEndWayPoint(glWayPoint);
        } else if (glWayPoint.getWayPoint().isEndLinearLanding()) {
            // looking for the start linear landing way point (backward)
            moveLinearLandingStartWayPoint(glWayPoint, newPosition);
        }
        mGlRenderingView.requestRender();

        // check if outside geofence
        boolean onAlert = mUiLayerUpdater.checkGeofenceAlert(index, glWayPoint.getWayPoint().getLatLng());
        mUiLayerUpdater.updateGeofenceAlert(index, onAlert);
    }

    /**
     * Keeps the end point at the minimum runway distance from the start point, in the direction
     * from the end point's line start toward the start point. The end point is assumed to be at
     * start index + 1, and the start point's landing lat/lng is updated to match.
     */
    private void moveLinearLandingEndWayPoint(@NonNull GLFlightPlanWayPoint linearLandingStart) {
        int linearLandingStartIndex = linearLandingStart.getWayPoint().getIndex();
        GLFlightPlanWayPoint linearLandingEnd = mGlScene.getNextWayPoint(linearLandingStartIndex);
        if (linearLandingEnd != null) {
            LatLng linearLandingEndLatLng = computeLinearLandingLatLng(linearLandingEnd, linearLandingStart, -1);
            linearLandingStart.getWayPoint().setLandingLatLng(linearLandingEndLatLng);
            mDataCenter.onWayPointMoved(linearLandingStartIndex + 1, linearLandingEndLatLng);
            mGlScene.onWayPointMoved(linearLandingStartIndex + 1, linearLandingEndLatLng);
        }
    }

    /**
     * The previous way point becomes the start point. Its landing lat/lng is set to the new end
     * position, and the start point is moved onto the line from its own line start through the end
     * point, one minimum runway length before the end.
     */
    private void moveLinearLandingStartWayPoint(@NonNull GLFlightPlanWayPoint linearLandingEnd, @NonNull LatLng newLinearLandingEndLatLng) {
        int linearLandingEndIndex = linearLandingEnd.getWayPoint().getIndex();
        GLFlightPlanWayPoint linearLandingStart = mGlScene.getPrevWayPoint(linearLandingEndIndex);
        if (linearLandingStart != null) {
            linearLandingStart.getWayPoint().setLandingLatLng(newLinearLandingEndLatLng);
            LatLng linearLandingStartLatLng = computeLinearLandingLatLng(linearLandingStart, linearLandingEnd, -1);
            mDataCenter.onWayPointMoved(linearLandingEndIndex - 1, linearLandingStartLatLng);
            mGlScene.onWayPointMoved(linearLandingEndIndex - 1, linearLandingStartLatLng);
        }
    }

    /**
     * Writes a single record from the position captured when the drag started to the final
     * position.
     */
    public void onWayPointMoveStopped(@NonNull GLFlightPlanWayPoint glWayPoint, @NonNull LatLng oldPosition) {
        FlightPlanWayPoint wp = glWayPoint.getWayPoint();
        addNewRecord(new ModifyWayPointRecord(wp, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_LATLON, oldPosition, wp.getLatLng()));
    }

    public void onPoiMoved(@NonNull GLPoi glPoi, @NonNull LatLng newPosition) {
        int index = glPoi.getPoi().getIndex();
        mDataCenter.onPoiMoved(index, newPosition);
        // POI moves mark the plan as changed here. Way point moves leave that to the data center.
        mDataCenter.onPlanChanged();
        mGlScene.onPoiMoved(index, newPosition);
        mGlRenderingView.requestRender();
    }

    public void onPoiMoveStopped(@NonNull GLPoi glPoi, @NonNull LatLng oldPosition) {
        FlightPlanPoi poi = glPoi.getPoi();
        // The move is recorded only in the POI edition group. Without an open session no record is
        // written.
        if (mPoiEditionRecordList != null) {
            addNewRecord(mPoiEditionRecordList, new ModifyPoiRecord(poi, mPoiRecordInterface, PoiRecord.PoiRecordType.POI_LATLON, oldPosition, poi.getLatLng()));
        }
    }

    public void onYawEditionStarted(@NonNull GLFlightPlanWayPoint glWayPoint) {
        // The way point is force-selected, so grabbing the yaw ring of a selected point does not
        // deselect it.
        selectWayPoint(glWayPoint.getWayPoint().getIndex(), true, true);
        mGlRenderingView.requestRender();
    }

    /**
     * Called on each scroll event with the new yaw. There is no undo record until
     * onYawEditionStopped.
     */
    public void onYawChanged(@NonNull GLFlightPlanWayPoint glWayPoint, float yaw) {
        int index = glWayPoint.getWayPoint().getIndex();
        mDataCenter.updateYaw(index, yaw);
        mGlScene.updateYaw(index, yaw);
    }

    public void onYawEditionStopped(@NonNull GLFlightPlanWayPoint glWayPoint, float oldYaw) {
        FlightPlanWayPoint wp = glWayPoint.getWayPoint();
        // The scene's yaw is read back from the way point after onYawEditStop, so the drawing
        // matches whatever value the data center settled on.
        mDataCenter.onYawEditStop(wp);
        mGlScene.updateYaw(wp.getIndex(), wp.getYaw());
        addNewRecord(new ModifyWayPointRecord(wp, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_YAW, oldYaw, wp.getYaw()));
    }

    public void insertWayPoint(@NonNull GLWayPointsLine line, LatLng latLng, boolean fromFileLoad, boolean isSelected) {
        int previousIndex = mGlScene.findLineIndex(line);
        List<FlightPlanWayPoint> wayPoints = mDataCenter.getWayPoints();
        FlightPlanWayPoint previousWayPoint = wayPoints.get(previousIndex);
        boolean continueMode = previousWayPoint.isContinueMode();
        addWayPoint(previousIndex + 1, latLng, fromFileLoad, isSelected, continueMode);
    }

    /**
     * Index -1 means append at the end. Altitude and speed are derived from the neighbours at the
     * insertion index before the point is created, while the list still holds its old order.
     */
    private void addWayPoint(int index, @NonNull LatLng latLng, boolean fromFileLoad, boolean isSelected, boolean continueMode) {
        List<GLFlightPlanWayPoint> glWayPoints = mGlScene.getWayPoints();
        if (index == -1) {
            index = glWayPoints.size();
        }
        FlightPlanWayPoint newWayPoint = new FlightPlanWayPoint(latLng,
                getAltitudeForInsertAt(glWayPoints, index, latLng),
                getSpeedForInsertAt(glWayPoints, index),
                0,
                mPlanProduct, mPlanProductCharacteristics);
        newWayPoint.setIndex(index);
        newWayPoint.setContinueMode(continueMode);
        addWayPoint(newWayPoint, fromFileLoad, isSelected, true);

        // check if outside geofence
        boolean onAlert = mUiLayerUpdater.checkGeofenceAlert(newWayPoint.getIndex(), newWayPoint.getLatLng());
        mUiLayerUpdater.updateGeofenceAlert(newWayPoint.getIndex(), onAlert);
    }

    /**
     * With fromFileLoad, the data center is assumed to hold the point already. Only the scene is
     * filled, and no record or selection is made. The index is read after the data center add.
     */
    private void addWayPoint(@NonNull FlightPlanWayPoint newWayPoint, boolean fromFileLoad, boolean isSelected, boolean addToRecordList) {
        int index;
        if (!fromFileLoad) {
            mDataCenter.addWayPoint(newWayPoint, isSelected);
        }
        index = newWayPoint.getIndex();

        mGlScene.addWayPoint(newWayPoint, isSelected);
        if (!fromFileLoad) {
            if (addToRecordList) {
                addNewRecord(new AddWayPointRecord(newWayPoint, mWayPointRecordInterface));
            }
            if (isSelected) {
                selectWayPoint(newWayPoint.getIndex(), true, true);
            }
        }

        if (mDataCenter.getNbWayPoints() > 0) {
            // Inserting at 0 pushes the old first point to index 1, so its graphics are refreshed.
            if (index == 0) {
                mGlScene.updateWayPointGraphics(1, null);
            }
            // Every point from the insertion index to the end gets its scene index refreshed after
            // the shift.
            updateWayPointsIndexes(index);
        }

        mUiLayerUpdater.updateLayerButtons(true);
    }

    /**
     * Public removal always records for undo and renders. The private overload lets replay skip
     * recording.
     */
    public void removeWayPoint(int wayPointIndex) {
        removeWayPoint(wayPointIndex, true);
        mGlRenderingView.requestRender();
    }

    private void removeWayPoint(int wayPointIndex, boolean addToRecordList) {
        FlightPlanWayPoint removedWp = mDataCenter.getWayPoint(wayPointIndex);
        if (removedWp != null) {
            // A point in landing mode 0 has an end-of-linear-landing point after it, and both are
            // removed. The higher index goes first so that wayPointIndex still refers to the right
            // point.
            if (removedWp.getLandingMode() == 0) {
                mGlScene.removeWayPoint(wayPointIndex + 1);
                mDataCenter.removeWayPoint(wayPointIndex + 1);
            }
            mGlScene.removeWayPoint(wayPointIndex);
            mGlScene.removeInformationObjects();
            mDataCenter.removeWayPoint(wayPointIndex);
            // Removal clears the way point selection, because the indexes after the removed point
            // shift down.
            selectWayPoint(MapGLConstants.NONE_SELECTED);
            int nbWayPoints = mDataCenter.getNbWayPoints();
            // On fixed-wing plans, the new first point is redrawn, since the first point may have
            // its own look.
            if (wayPointIndex == 0 && ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct)) {
                FlightPlanWayPoint firstWp = mDataCenter.getWayPoint(0);
                if (firstWp != null) {
                    mGlScene.updateWayPointGraphics(0, null);
                }
            }
            // A buckled plan with two points left is unbuckled. If the first point was removed,
            // the closing point, which is the last one, is given the new first point's POI link,
            // or loses any link.
            if (mDataCenter.isBuckled() && nbWayPoints == 2) {
                unbuckle(true);
            } else if (wayPointIndex == 0 && mDataCenter.isBuckled()) {
                FlightPlanWayPoint firstWp = mDataCenter.getWayPoint(0);
                if (firstWp != null && firstWp.getPoi() != null) {
                    addBucklingWayPointToPoi(firstWp.getPoi().getIndex());
                } else {
                    removeBucklingWayPointFromPoi(-1);
                }
            }

            if (addToRecordList) {
                addNewRecord(new RemoveWayPointRecord(removedWp, mWayPointRecordInterface));
            }
            // Same renumbering as after an insert. Example: removing index 2 from five points
            // leaves four, and indexes 2 and 3 are refreshed.
            if (nbWayPoints > 0) {
                updateWayPointsIndexes(wayPointIndex);
            }

            mGlScene.computeObjectsPosition();
            mUiLayerUpdater.updateLayerButtons(true);

            // check if outside geofence
            boolean onAlert = mUiLayerUpdater.checkGeofenceAlert(wayPointIndex, null);
            mUiLayerUpdater.updateGeofenceAlert(wayPointIndex, onAlert);
        }
    }

    private void updateWayPointsIndexes(int offset) {
        int nbWayPoints = mDataCenter.getNbWayPoints();
        for (int it = offset; it < nbWayPoints; it++) {
            mGlScene.updateWayPointIndex(it);
        }
    }

    /**
     * Always forces selection, so a selected point is not toggled off. A negative index releases
     * the selection.
     */
    public void selectWayPoint(int wpIndex) {
        selectWayPoint(wpIndex, true, true);
    }

    public void selectWayPoint(int wpIndex, boolean forceSelect, boolean updateWayPointTexture) {
        // Releases the selection for a negative index, or for an unforced re-tap on the selected
        // point when no line or POI is selected. This is what makes a plain tap toggle.
        if (wpIndex < 0 || (wpIndex == mSelectedWpIndex && mSelectedLineIndex < 0 && !forceSelect && mSelectedPoiIndex < 0)) {
            releaseSelectedWayPoint();
        } else {
            FlightPlanWayPoint wp = mDataCenter.getWayPoint(wpIndex);
            if (wp == null) {
                return;
            }

            // During a POI edition session, a way point tap toggles the point's link to that POI.
            // It records into the session group created by selectPoi and leaves the way point
            // unselected. The record is built before the change.
            if (mSelectedPoiIndex >= 0) {
                selectLine(null, false);

                mPrevSelectedWpIndex = MapGLConstants.NONE_SELECTED;
                mSelectedWpIndex = MapGLConstants.NONE_SELECTED;

                FlightPlanPoi wpPoi = wp.getPoi();
                if (wpPoi != null && wpPoi.getIndex() == mSelectedPoiIndex) {
                    addNewRecord(mPoiEditionRecordList, new ModifyWayPointRecord(wp, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_POI, null));
                    mDataCenter.removeWayPointFromPoi(wpIndex, mSelectedPoiIndex);
                    mGlScene.removeWayPointFromPoi(wpIndex, mSelectedPoiIndex);
                    // For a buckled plan, way point 0 and the closing last point share a position,
                    // so their POI links are kept the same.
                    if (mDataCenter.isBuckled() && wpIndex == 0) {
                        removeBucklingWayPointFromPoi(mSelectedPoiIndex);
                    }
                } else {
                    addNewRecord(mPoiEditionRecordList, new ModifyWayPointRecord(wp, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_POI, mDataCenter.getPoi(mSelectedPoiIndex)));
                    mDataCenter.addWayPointToPoi(wpIndex, mSelectedPoiIndex);
                    mGlScene.addWayPointToPoi(wpIndex, mSelectedPoiIndex);
                    if (mDataCenter.isBuckled() && wpIndex == 0) {
                        addBucklingWayPointToPoi(mSelectedPoiIndex);
                    }
                }
            } else {
                // Normal selection: the previous point's highlight is turned off, the new one is
                // highlighted, and any line selection is dropped.
                mPrevSelectedWpIndex = mSelectedWpIndex;
                mSelectedWpIndex = wpIndex;

                if (mPrevSelectedWpIndex >= 0) {
                    mGlScene.selectWayPoint(mPrevSelectedWpIndex, false, true);
                }
                mGlScene.selectWayPoint(mSelectedWpIndex, true, updateWayPointTexture);

                selectLine(null, false);

                showDistancesAround(mSelectedWpIndex);

                mUiLayerUpdater.setAltitudeProgressBarValue(MapUIController.POINT_WAY, wpIndex, Math.round(wp.getAltitude()));

                // On fixed-wing plans the altitude seek bar is off for the first point, for points
                // whose landing mode is not -1, and for end-of-linear-landing points. On other
                // products it is always on.
                boolean enabled = !ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct)
                        || (!(wpIndex == 0 || wp.getLandingMode() != -1 || wp.isEndLinearLanding()));
                mUiLayerUpdater.setSeekBarEnabled(enabled, false);
            }
        }
        mGlRenderingView.requestRender();
    }

    /**
     * Turns off both the current and the previous highlight, removes the distance labels and
     * disables the seek bar. The line and POI selections are not touched.
     */
    private void releaseSelectedWayPoint() {
        if (mPrevSelectedWpIndex >= 0) {
            mGlScene.selectWayPoint(mPrevSelectedWpIndex, false, true);
            mPrevSelectedWpIndex = MapGLConstants.NONE_SELECTED;
        }

        if (mSelectedWpIndex >= 0) {
            mGlScene.selectWayPoint(mSelectedWpIndex, false, true);
            mSelectedWpIndex = MapGLConstants.NONE_SELECTED;
        }

        mGlScene.removeInformationObjects();

        mUiLayerUpdater.setSeekBarEnabled(false, false);
    }

    /**
     * Adds distance labels to the neighbours. The previous one is skipped if it starts a linear
     * landing, and the next one if it ends one. A plan with one point gets no labels.
     */
    private void showDistancesAround(int wpIndex) {
        if (mDataCenter.getNbWayPoints() > 1) {
            GLFlightPlanWayPoint nextGlWayPoint = mGlScene.getNextWayPoint(wpIndex);
            GLFlightPlanWayPoint prevGlWayPoint = mGlScene.getPrevWayPoint(wpIndex);

            if (prevGlWayPoint != null && prevGlWayPoint.getWayPoint().getLandingMode() != 0) {
                FlightPlanWayPoint prevWayPoint = prevGlWayPoint.getWayPoint();
                if (prevWayPoint.getLandingMode() != 0) {
                    mGlScene.addDistanceBetween(prevWayPoint.getIndex(), wpIndex);
                }
            }
            if (nextGlWayPoint != null) {
                FlightPlanWayPoint nextWayPoint = nextGlWayPoint.getWayPoint();
                if (!nextWayPoint.isEndLinearLanding()) {
                    mGlScene.addDistanceBetween(wpIndex, nextGlWayPoint.getWayPoint().getIndex());
                }
            }
        }
    }

    public void selectLine(@Nullable GLWayPointsLine line, boolean forceSelection) {
        // With a POI selected, this call changes nothing.
        if (mSelectedPoiIndex < 0) { // no line selection while editing a POI
            boolean newLineSelected = false;
            mGlScene.removeInformationObjects();
            if (line != null) {
                int lineIndex = mGlScene.findLineIndex(line);
                // A repeat unforced selection of the same line falls through to release, so
                // tapping a selected line deselects it.
                if (mSelectedLineIndex != lineIndex || forceSelection) {
                    mSelectedLineIndex = lineIndex;
                    // Deselecting way points first resets mSelectedWpIndex. It is then set to the
                    // line's end point, without highlighting it, so speed edits target that point.
                    selectWayPoint(MapGLConstants.NONE_SELECTED);
                    mUiLayerUpdater.setSeekBarEnabled(false, true);
                    GLFlightPlanWayPoint selectedGlWayPoint = mGlScene.getNextWayPoint(lineIndex);
                    if (selectedGlWayPoint != null) {
                        FlightPlanWayPoint selectedWayPoint = selectedGlWayPoint.getWayPoint();
                        mSelectedWpIndex = selectedWayPoint.getIndex();
                        // Speed is stored on the line's end point and shown on non-fixed-wing
                        // plans. Fixed-wing plans show the segment distance instead, unless the
                        // segment ends a linear landing.
                        if (!ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct)) {
                            int speed = selectedWayPoint.getSpeed();
                            mGlScene.addSpeedBetween(lineIndex, mSelectedWpIndex, speed);
                            mUiLayerUpdater.setSpeedProgressBarValue(mSelectedWpIndex, speed);
                        } else if (!selectedWayPoint.isEndLinearLanding()) {
                            mGlScene.addDistanceBetween(mSelectedWpIndex - 1, mSelectedWpIndex);
                        }
                        newLineSelected = true;
                    }
                }
            }
            if (!newLineSelected) {
                releaseSelectedLine();
            }
        }
    }

    private void releaseSelectedLine() {
        if (mSelectedLineIndex != MapGLConstants.NONE_SELECTED) {
            // The speed seek bar is disabled only if a line was actually selected.
            mUiLayerUpdater.setSpeedSeekBarEnabled(false);
            mSelectedLineIndex = MapGLConstants.NONE_SELECTED;
        }
    }

    public void selectPoi(int poiIndex, boolean forceSelect) {
        Log.d(TAG, "SelectPoi: " + poiIndex + " " + mSelectedPoiIndex + " " + forceSelect);
        // Any way point selection is dropped first, because the POI edition session changes what
        // way point taps do.
        releaseSelectedWayPoint();
        FlightPlanPoi poi = mDataCenter.getPoi(poiIndex);
        // A missing POI, or an unforced re-tap on the selected one, ends the session. Its group is
        // committed to the main history as one undoable step, and the selection is released.
        if (poi == null || (poiIndex == mSelectedPoiIndex && !forceSelect)) {
            if (mPoiEditionRecordList != null) {
                addNewRecord(mPoiEditionRecordList);
                mPoiEditionRecordList = null;
            }
            releaseSelectedPoi();
        } else {
            // Moving straight from one POI to another keeps the same session group.
            if (mPoiEditionRecordList == null) {
                mPoiEditionRecordList = new GroupRecord();
            }
            mPrevSelectedPoiIndex = mSelectedPoiIndex;
            mSelectedPoiIndex = poiIndex;
            if (mPrevSelectedPoiIndex >= 0) {
                mGlScene.selectPoi(mPrevSelectedPoiIndex, false);
            }
            mGlScene.selectPoi(mSelectedPoiIndex, true);
            mUiLayerUpdater.showPoiEditionStarted(poi);
        }
        mGlRenderingView.requestRender();
    }

    /**
     * Only the highlights and the UI edition state are reset. The session group is left to the
     * caller to commit or undo.
     */
    private void releaseSelectedPoi() {
        mUiLayerUpdater.showPoiEditionEnded();
        if (mPrevSelectedPoiIndex >= 0) {
            mGlScene.selectPoi(mPrevSelectedPoiIndex, false);
            mPrevSelectedPoiIndex = MapGLConstants.NONE_SELECTED;
        }
        if (mSelectedPoiIndex >= 0) {
            mGlScene.selectPoi(mSelectedPoiIndex, false);
            mSelectedPoiIndex = MapGLConstants.NONE_SELECTED;
        }
    }

    /**
     * The closing way point of a buckled plan is always the last one in the data center.
     */
    private void addBucklingWayPointToPoi(int poiIndex) {
        int wayPointIndex = mDataCenter.getNbWayPoints() - 1;
        mDataCenter.addWayPointToPoi(wayPointIndex, poiIndex);
        mGlScene.addWayPointToPoi(wayPointIndex, poiIndex);
    }

    private void removeBucklingWayPointFromPoi(int poiIndex) {
        int wayPointIndex = mDataCenter.getNbWayPoints() - 1;
        mDataCenter.removeWayPointFromPoi(wayPointIndex, poiIndex);
        mGlScene.removeWayPointFromPoi(wayPointIndex, poiIndex);
    }

    /**
     * Ends the POI session and keeps its edits as a single undo step in the main history.
     */
    public void validatePoi() {
        releaseSelectedPoi();
        if (mPoiEditionRecordList != null) {
            addNewRecord(mPoiEditionRecordList);
            mPoiEditionRecordList = null;
        }
        mGlRenderingView.requestRender();
    }

    /**
     * Ends the POI session and rolls back all edits made during it.
     */
    public void invalidatePoi() {
        releaseSelectedPoi();
        if (mPoiEditionRecordList != null) {
            mPoiEditionRecordList.undo();
            mPoiEditionRecordList = null;
        }
        mGlRenderingView.requestRender();
    }

    /**
     * Between two points, altitude is interpolated by distance. Example: previous 20 m, next 50 m,
     * 30 m from previous and 70 m to next gives 20 + 30 × 30 / 100 = 29 m. Inserting at 0 or into
     * an empty plan gives the default altitude.
     */
    private float getAltitudeForInsertAt(List<GLFlightPlanWayPoint> glWayPoints, int index, LatLng newWPLatLng) {
        if (glWayPoints.isEmpty() || index <= 0) {
            return mPlanProductCharacteristics.getDefaultAltitude(); // No previous way point: default altitude selected instead.
        } else {
            int wayPointsSize = glWayPoints.size();
            if (index < wayPointsSize) {
                GLFlightPlanWayPoint prevGlWayPoint = glWayPoints.get(index - 1);
                FlightPlanWayPoint prevWayPoint = prevGlWayPoint.getWayPoint();
                float prevWayPointAltitude = prevWayPoint.getAltitude();
                GLFlightPlanWayPoint nextGlWayPoint = glWayPoints.get(index);
                FlightPlanWayPoint nextWayPoint = nextGlWayPoint.getWayPoint();
                float nextWayPointAltitude = nextWayPoint.getAltitude();
                float dist1 = MathForGoogleMap.computeDistanceBetween(prevWayPoint.getLatLng(), newWPLatLng);
                float dist2 = MathForGoogleMap.computeDistanceBetween(newWPLatLng, nextWayPoint.getLatLng());
                // Just do simple barycentric interpolation
                return prevWayPointAltitude + (nextWayPointAltitude - prevWayPointAltitude) * dist1 / (dist1 + dist2);
            } else {
                return glWayPoints.get(wayPointsSize - 1).getWayPoint().getAltitude(); // add the new way point after the last way point, so just copy the altitude of last way point
            }
        }
    }

    /**
     * Inside the list, the new point takes the speed of the point currently at its index, which
     * becomes its successor. Appending to two or more points copies the last point's speed, and
     * index 0 or an empty list gives the first point's speed. Example: one point, index 1 matches
     * no branch and gets the default speed.
     */
    private int getSpeedForInsertAt(List<GLFlightPlanWayPoint> glWayPoints, int index) {
        int nbWayPoints = glWayPoints.size();
        if (index == 0 || nbWayPoints == 0) {
            return mPlanProductCharacteristics.getFirstWpSpeed();
        } else if (nbWayPoints > 0 && index > 0) {
            if (index < nbWayPoints) {
                return glWayPoints.get(index).getWayPoint().getSpeed();
            } else if (index > 1) {
                return glWayPoints.get(nbWayPoints - 1).getWayPoint().getSpeed();
            }
        }
        return mPlanProductCharacteristics.getDefaultSpeed();
    }

    /**
     * Closing the loop needs at least two points and an unbuckled plan. The closing point copies
     * the first point's position, altitude, yaw and POI, and takes the speed an appended point
     * would get.
     */
    public void buckle(boolean saveInHistory) {
        List<GLFlightPlanWayPoint> glWayPoints = mGlScene.getWayPoints();
        if (glWayPoints.size() > 1 && !mDataCenter.isBuckled()) {
            FlightPlanWayPoint firstWp = glWayPoints.get(0).getWayPoint();
            FlightPlanWayPoint bucklingWp = new FlightPlanWayPoint(firstWp.getLatLng(),
                    firstWp.getAltitude(),
                    getSpeedForInsertAt(glWayPoints, glWayPoints.size()),
                    firstWp.getYaw(),
                    0,
                    false,
                    firstWp.getPoi(),
                    mPlanProduct,
                    mPlanProductCharacteristics);
            mDataCenter.buckle(bucklingWp);
            mGlScene.buckle(bucklingWp);
            mGlScene.computeWayPointAndSurroundingObjectsPositions(bucklingWp.getIndex());
            if (saveInHistory) {
                addNewRecord(new BuckleWayPointRecord(bucklingWp, mWayPointRecordInterface));
            }
            mGlRenderingView.requestRender();
        }
    }

    /**
     * Returns true only when a buckled plan with points was unbuckled. The record is made from the
     * data center's last point as it is after unbuckling.
     */
    public boolean unbuckle(boolean saveInHistory) {
        int nbWayPoints = mDataCenter.getNbWayPoints();
        boolean res = false;
        if (nbWayPoints > 0 && mDataCenter.isBuckled()) {
            mDataCenter.unbuckle();
            mGlScene.unbuckle();
            mGlRenderingView.requestRender();
            if (saveInHistory) {
                addNewRecord(new UnbuckleWayPointRecord(mDataCenter.getWayPoints().get(mDataCenter.getWayPoints().size() - 1), mWayPointRecordInterface));
            }
            res = true;
        }

        return res;
    }

    /**
     * The record is created with the old value true and the new value false before the flag
     * changes. Undo then restores progressive mode.
     */
    public void setConstantCap(@NonNull GLWayPointsLine line) {
        mGlScene.updateLineIntermediatePointsColor(line, null, null);
        FlightPlanWayPoint wayPoint = line.getStartWayPoint().getWayPoint();
        addNewRecord(new ModifyWayPointRecord(wayPoint, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_CONTINUE_MODE, true, false));
        wayPoint.setContinueMode(false);
        mGlRenderingView.requestRender();
    }

    public void setProgressiveCap(@NonNull GLWayPointsLine line) {
        mGlScene.updateLineIntermediatePointsColor(line, null, null);
        FlightPlanWayPoint wayPoint = line.getStartWayPoint().getWayPoint();
        addNewRecord(new ModifyWayPointRecord(wayPoint, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_CONTINUE_MODE, false, true));
        wayPoint.setContinueMode(true);
        mGlRenderingView.requestRender();
    }

    /**
     * New POIs get the product's default altitude and are selected, which opens a POI edition
     * session.
     */
    public void addPoi(@NonNull LatLng latLng) {
        addPoi(mDataCenter.createPoi(mPlanProductCharacteristics.getDefaultAltitude(), latLng), true, true);
    }

    /**
     * The record comes first. Selection in addPoiToGraphics opens a session, so the add itself
     * goes into the main history, not the session group.
     */
    public void addPoi(@NonNull FlightPlanPoi newPoi, boolean selectPoi, boolean addToRecordList) {
        if (addToRecordList) {
            addNewRecord(new AddPoiRecord(newPoi, mPoiRecordInterface));
        }
        mDataCenter.addPoi(newPoi, selectPoi);
        addPoiToGraphics(newPoi, selectPoi);
    }

    public void addPoiToGraphics(@NonNull FlightPlanPoi newPoi, boolean selectPoi) {
        mGlScene.addPoi(newPoi, selectPoi);
        if (selectPoi) {
            selectPoi(newPoi.getIndex(), true);
        }
    }

    /**
     * The record is built while the POI still exists. After the data center removal,
     * selectPoi(poiIndex, false) releases the selection and ends any session when the index no
     * longer resolves to a POI or is already selected.
     */
    public void removePoi(int poiIndex, boolean addToRecordList) {
        if (addToRecordList) {
            addNewRecord(new RemovePoiRecord(mDataCenter.getPoi(poiIndex), mPoiRecordInterface));
        }
        mDataCenter.removePoi(poiIndex);
        selectPoi(poiIndex, false);
        mGlScene.removePoi(poiIndex);
        mGlRenderingView.requestRender();
    }

    public void changePointAltitude(int pointType, int pointIndex, float altitude) {
        // Example: with a 10 to 150 m range, 200 becomes 150 and 5 becomes 10 for a way point.
        float limitedAltitude = Limit.getLimitedValue(altitude, mPlanProductCharacteristics.getMinAltitude(), mPlanProductCharacteristics.getMaxAltitude());
        if (pointType == MapUIController.POINT_WAY) {
            changeWayPointAltitude(pointIndex, limitedAltitude);
        } else if (pointType == MapUIController.POINT_POI) {
            changePoiAltitude(pointIndex, altitude);
        }
    }

    /**
     * Applies the change live while the seek bar moves and writes no history.
     * changePointHeightEnded records the whole gesture once.
     */
    public void changeWayPointAltitude(int wpIndex, float altitude) {
        if (mDataCenter.getWayPoint(wpIndex) != null) {
            mDataCenter.updateWayPointAltitude(wpIndex, altitude);
            mGlScene.updateWayPointAltitude(wpIndex, altitude);
            mGlScene.computeWayPointAndSurroundingObjectsPositions(wpIndex);
            mGlRenderingView.requestRender();
            mDataCenter.onPlanChanged();
        }
    }

    public void changePoiAltitude(int poiIndex, float altitude) {
        if (mDataCenter.getPoi(poiIndex) != null) {
            mDataCenter.updatePoiAltitude(poiIndex, altitude);
            mGlScene.updatePoiAltitude(poiIndex, altitude);
            mGlScene.computePoiPosition(poiIndex);
            mGlRenderingView.requestRender();
            mDataCenter.onPlanChanged();
        }
    }

    public void changePointHeightEnded(int pointType, int pointIndex, float oldAltitude, float newAltitude) {
        if (pointType == MapUIController.POINT_WAY) {
            FlightPlanWayPoint wayPoint = mDataCenter.getWayPoint(pointIndex);
            if (wayPoint != null) {
                addNewRecord(new ModifyWayPointRecord(wayPoint, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_ALTITUDE, oldAltitude, newAltitude));
            }
        } else if (pointType == MapUIController.POINT_POI) {
            FlightPlanPoi poi = mDataCenter.getPoi(pointIndex);
            // POI altitude changes are recorded only in an open session group.
            if (poi != null && mPoiEditionRecordList != null) {
                addNewRecord(mPoiEditionRecordList, new ModifyPoiRecord(poi, mPoiRecordInterface, PoiRecord.PoiRecordType.POI_ALTITUDE, oldAltitude, newAltitude));
            }
        }
    }

    /**
     * Speed is only changed while a line is selected, because mSelectedWpIndex then holds the
     * line's end point.
     */
    public void changeSelectedWayPointSpeed(int speed) {
        if (mSelectedLineIndex >= 0 && mSelectedWpIndex >= 0) {
            changeWayPointSpeed(mSelectedWpIndex, speed);
        }
    }

    public void changeWayPointSpeed(int wpIndex, int speed) {
        if (mDataCenter.getWayPoint(wpIndex) != null) {
            mDataCenter.updateWayPointSpeed(wpIndex, speed);
            // The speed label is drawn only for the selected line, so the scene is updated only
            // when this point is its end point.
            if (mSelectedWpIndex == wpIndex) {
                mGlScene.updateWayPointSpeed(wpIndex, speed);
                mGlRenderingView.requestRender();
            }
            mDataCenter.onPlanChanged();
        }
    }

    public void changeSpeedEnded(int oldSpeed, int newSpeed) {
        FlightPlanWayPoint selectedWp = mDataCenter.getWayPoint(mSelectedWpIndex);
        if (selectedWp != null) {
            addNewRecord(new ModifyWayPointRecord(selectedWp, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_SPEED, oldSpeed, newSpeed));
        }
    }

    /**
     * Nothing is done or recorded when the mode is unchanged.
     */
    public void changePointLandingMode(int wpIndex, int newLandingMode) {
        FlightPlanWayPoint wayPoint = mDataCenter.getWayPoint(wpIndex);
        if (wayPoint != null) {
            int oldLandingMode = wayPoint.getLandingMode();
            if (newLandingMode != oldLandingMode) {
                changePointLandingMode(wayPoint, oldLandingMode, newLandingMode);
                addNewRecord(new ModifyWayPointRecord(wayPoint, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_LANDING_MODE, oldLandingMode, newLandingMode));
            }
        }
    }

    /**
     * The order matters. The old end point is removed before the new mode is set, and a new one is
     * added only for mode 0. This keeps at most one end-of-linear-landing point, as the last
     * point. The seek bar is enabled only for mode -1.
     */
    private void changePointLandingMode(@NonNull FlightPlanWayPoint wayPoint, int oldLandingMode, int newLandingMode) {
        if (oldLandingMode == 0) {
            removeLinearLandingEndWayPoint();
        }
        wayPoint.setLandingMode(newLandingMode);
        if (newLandingMode == 0) {
            addLinearLandingWayPoint(wayPoint);
        }

        int wpIndex = wayPoint.getIndex();
        float wayPointAltitude = wayPoint.getAltitude();
        mGlScene.updateWayPointGraphics(wpIndex, null);
        mUiLayerUpdater.setAltitudeProgressBarValue(MapUIController.POINT_WAY, wpIndex, Math.round(wayPointAltitude));
        mUiLayerUpdater.setSeekBarEnabled(newLandingMode == -1, false);
        mGlScene.computeObjectsPosition();
        mGlRenderingView.requestRender();
        mDataCenter.onPlanChanged();
    }

    /**
     * Places the end point past the start point, along the direction from the previous point's
     * line start to the start point, one minimum runway length away. It gets altitude 0 and the
     * default speed, and it is not recorded on its own. Nothing is added for the first point,
     * which has no previous point.
     */
    private void addLinearLandingWayPoint(@NonNull FlightPlanWayPoint startLandingWayPoint) {
        int startLandingWayPointIndex = startLandingWayPoint.getIndex();
        GLFlightPlanWayPoint startLandingGlWayPoint = mGlScene.getWayPoint(startLandingWayPointIndex);
        GLFlightPlanWayPoint prevWayPoint = mGlScene.getWayPoint(startLandingWayPointIndex - 1);
        if (startLandingGlWayPoint != null && prevWayPoint != null) {
            LatLng linearLandingEndLatLng = computeLinearLandingLatLng(prevWayPoint, startLandingGlWayPoint, 1);
            FlightPlanWayPoint endLandingWayPoint = new FlightPlanWayPoint(linearLandingEndLatLng,
                    0,
                    mPlanProductCharacteristics.getDefaultSpeed(),
                    0,
                    mPlanProduct, mPlanProductCharacteristics);
            endLandingWayPoint.setIndex(startLandingWayPoint.getIndex() + 1);
            endLandingWayPoint.setEndLinearLanding(true);
            mGlScene.addWayPoint(endLandingWayPoint, false);
            mDataCenter.addWayPoint(endLandingWayPoint, false);
            startLandingWayPoint.setLandingLatLng(linearLandingEndLatLng);
        }
    }

    @NonNull
    private LatLng computeLinearLandingLatLng(@NonNull GLFlightPlanWayPoint wayPoint1, @NonNull GLFlightPlanWayPoint wayPoint2, int direction) {
        IProjection mapProjection = mMap.getProjection();

        float[] landingDirVector = new float[]{wayPoint2.getPosX() - wayPoint1.getLineStartX(),
                wayPoint2.getPosY() - wayPoint1.getLineStartY()};
        landingDirVector = Vector.normalize(landingDirVector);
        float glMinRunWay = MathForGoogleMap.metersToScreenDistance(mapProjection, mPlanProductCharacteristics.getMinRunWay(), wayPoint1.getWayPoint().getLatLng());
        float landingX = wayPoint2.getPosX() + landingDirVector[0] * glMinRunWay * direction;
        float landingY = wayPoint2.getPosY() + landingDirVector[1] * glMinRunWay * direction;
        GlScreenUnitConverter unitConverter = mGlScene.getUnitConverter();

        return mapProjection.fromScreenLocation(new Point((int) unitConverter.convertXToScreenSpace(landingX), (int) unitConverter.convertYToScreenSpace(landingY)));
    }

    /**
     * Only the last point is checked, and it is removed only if it ends a linear landing.
     */
    private void removeLinearLandingEndWayPoint() {
        int lastWayPointIndex = mDataCenter.getNbWayPoints() - 1;
        FlightPlanWayPoint lastWayPoint = mDataCenter.getWayPoint(lastWayPointIndex);
        if (lastWayPoint != null && lastWayPoint.isEndLinearLanding()) {
            mDataCenter.removeWayPoint(lastWayPointIndex);
            mGlScene.removeWayPoint(lastWayPointIndex);
        }
    }

    public void addNewRecord(@NonNull IRecordable record) {
        addNewRecord(mRecordList, record);
    }

    /**
     * Each new record turns on undo and turns off redo, so the buttons match a history that just
     * gained a step.
     */
    public void addNewRecord(@NonNull GroupRecord groupRecord, @NonNull IRecordable record) {
        groupRecord.addRecord(record);
        if (!mUiLayerUpdater.isUndoButtonEnabled()) {
            mUiLayerUpdater.setUndoButtonEnabled(true);
        }
        if (mUiLayerUpdater.isRedoButtonEnabled()) {
            mUiLayerUpdater.setRedoButtonEnabled(false);
        }
    }

    /**
     * The POI session group takes priority while it has steps to redo. Otherwise the main history
     * is used.
     */
    public void redo() {
        GroupRecord groupToRedo;
        if (mPoiEditionRecordList != null && mPoiEditionRecordList.canRedo()) {
            groupToRedo = mPoiEditionRecordList;
        } else {
            groupToRedo = mRecordList;
        }
        mUiLayerUpdater.setRedoButtonEnabled(groupToRedo.redoOneStep());
        mUiLayerUpdater.setUndoButtonEnabled(groupToRedo.canUndo());
    }

    /**
     * Undo reaches the session's own edits before anything in the main history. The buttons follow
     * what the chosen group can still do.
     */
    public void undo() {
        GroupRecord groupToUndo;
        if (mPoiEditionRecordList != null && mPoiEditionRecordList.canUndo()) {
            groupToUndo = mPoiEditionRecordList;
        } else {
            groupToUndo = mRecordList;
        }
        mUiLayerUpdater.setUndoButtonEnabled(groupToUndo.undoOneStep());
        mUiLayerUpdater.setRedoButtonEnabled(groupToUndo.canRedo());
    }


    /**
     * Called by POI records during undo and redo. It reapplies the stored POI state with recording
     * turned off, so replay does not add to the history. All scene positions are recomputed
     * afterwards.
     */
    private PoiRecord.PoiRecordInterface mPoiRecordInterface = new PoiRecord.PoiRecordInterface() {
        @Override
        public void onPoiUpdate(@NonNull FlightPlanPoi poi, @NonNull PoiRecord.PoiRecordType modifyEnum) {
            int poiIndex = poi.getIndex();
            Log.d(TAG, "onPoiUpdate " + modifyEnum + ' ' + poiIndex);
            switch (modifyEnum) {
                case POI_ADD:
                    addPoi(poi, false, false);
                    break;
                case POI_REMOVE:
                    removePoi(poiIndex, false);
                    break;
                case POI_ALTITUDE:
                    changePoiAltitude(poiIndex, poi.getAltitude());
                    if (poiIndex == mSelectedPoiIndex) {
                        // The seek bar is updated only when the replayed POI is selected, so it
                        // does not show another point's value.
                        mUiLayerUpdater.setAltitudeProgressBarValue(MapUIController.POINT_POI, poiIndex, (int) poi.getAltitude());
                    }
                    break;
                case POI_LATLON:
                    LatLng poiLatLng = poi.getLatLng();
                    mDataCenter.onPoiMoved(poiIndex, poiLatLng);
                    mGlScene.onPoiMoved(poiIndex, poiLatLng);
                    mGlScene.computeWayPointAndSurroundingObjectsPositions(poiIndex);
                    break;
            }

            mGlScene.computeObjectsPosition();
            mGlRenderingView.requestRender();
        }
    };

    /**
     * Called by way point records during undo and redo. Each change is applied with recording
     * turned off, and all object positions are recomputed at the end.
     */
    private WayPointRecord.WayPointRecordInterface mWayPointRecordInterface = new WayPointRecord.WayPointRecordInterface() {
        @Override
        public void onWayPointUpdate(@NonNull FlightPlanWayPoint wayPoint, @NonNull WayPointRecord.WayPointRecordType modifyEnum) {
            int wpIndex = wayPoint.getIndex();
            Log.d(TAG, "onWayPointUpdate " + modifyEnum + ' ' + wpIndex);
            switch (modifyEnum) {
                case WAYPOINT_ADD:
                    addWayPoint(wayPoint, false, false, false);
                    break;
                case WAYPOINT_REMOVE:
                    removeWayPoint(wpIndex, false);
                    break;
                case WAYPOINT_BUCKLE:
                    buckle(false);
                    break;
                case WAYPOINT_UNBUCKLE:
                    unbuckle(false);
                    break;
                case WAYPOINT_ALTITUDE:
                    changeWayPointAltitude(wpIndex, wayPoint.getAltitude());
                    if (mSelectedWpIndex == wpIndex) {
                        mUiLayerUpdater.setAltitudeProgressBarValue(MapUIController.POINT_WAY, wpIndex, (int) wayPoint.getAltitude());
                    }
                    break;
                case WAYPOINT_LATLON:
                    mDataCenter.onWayPointMoved(wpIndex, wayPoint.getLatLng());
                    mGlScene.onWayPointMoved(wpIndex, wayPoint.getLatLng());
                    mGlScene.computeWayPointAndSurroundingObjectsPositions(wpIndex);
                    break;
                case WAYPOINT_SPEED:
                    changeWayPointSpeed(wpIndex, wayPoint.getSpeed());
                    if (mSelectedWpIndex == wpIndex) {
                        mUiLayerUpdater.setSpeedProgressBarValue(wpIndex, wayPoint.getSpeed());
                    }
                    break;
                case WAYPOINT_YAW:
                    mDataCenter.updateYaw(wpIndex, wayPoint.getYaw());
                    mDataCenter.onYawEditStop(wayPoint);
                    mGlScene.updateYaw(wpIndex, wayPoint.getYaw());
                    break;
                case WAYPOINT_POI:
                    FlightPlanPoi poi = wayPoint.getPoi();
                    if (poi != null) {
                        mDataCenter.addWayPointToPoi(wpIndex, poi.getIndex());
                        mGlScene.addWayPointToPoi(wpIndex, poi.getIndex());
                    } else {
                        // Index -1 is passed when the way point's POI link is cleared.
                        mDataCenter.removeWayPointFromPoi(wpIndex, -1);
                        mGlScene.removeWayPointFromPoi(wpIndex, -1);
                    }
                    break;
                case WAYPOINT_CONTINUE_MODE:
                    mGlScene.updateLineIntermediatePointsColor(wpIndex, null, null);
                    break;
                case WAYPOINT_LANDING_MODE:
                    // An old mode of 0 makes removeLinearLandingEndWayPoint run first. It removes
                    // a trailing end point if one exists, so a mode-0 point left from before is
                    // not duplicated.
                    changePointLandingMode(wayPoint, 0, wayPoint.getLandingMode());
                    break;
            }

            mGlScene.computeObjectsPosition();
            mGlRenderingView.requestRender();
        }
    };

    private final GLMapLayout.OnMapSizeChangedListener mOnMapSizeChangedListener = new GLMapLayout.OnMapSizeChangedListener() {
        @Override
        public void onSizeChanged(int w, int h) {
            // Pixel size used by isTouchInteractionAllowed.
            mMapWidth = w;
            mMapHeight = h;
        }
    };

    public void showPoiEditBox(int poiIndex) {
        FlightPlanEditBox editBox = new AltitudeEditBox(mContext, mOnAltitudeEditListener, MapUIController.POINT_POI, poiIndex, mDataCenter.getPoi(poiIndex).getAltitude());
        editBox.show();
    }

    public void showWayPointEditBox(int wayPointIndex) {
        FlightPlanEditBox editBox = new AltitudeEditBox(mContext, mOnAltitudeEditListener, MapUIController.POINT_WAY, wayPointIndex, mDataCenter.getWayPoint(wayPointIndex).getAltitude());
        editBox.show();
    }

    public void showLineEditBox(@NonNull GLWayPointsLine line) {
        int lineIndex = mGlScene.findLineIndex(line);
        GLFlightPlanWayPoint nextGlWayPoint = mGlScene.getNextWayPoint(lineIndex);
        // The line's speed is stored on its end point, which is the next way point after the
        // line's start index.
        FlightPlanEditBox editBox = new SpeedEditBox(mContext, mOnSpeedEditListener, nextGlWayPoint.getWayPoint().getSpeed());
        editBox.show();
    }

    private final OnSpeedEditListener mOnSpeedEditListener = new OnSpeedEditListener() {
        @Override
        public void onLineSpeedChanged(int newSpeed) {
            Integer speed;
            // A negative entry selects the default speed. Other values are clamped, for example 20
            // with a range of 1 to 15 becomes 15. Nothing is recorded or changed if the speed
            // stays the same.
            if (newSpeed < 0) {
                speed = mPlanProductCharacteristics.getDefaultSpeed();
            } else {
                speed = Limit.getLimitedValue(newSpeed, mPlanProductCharacteristics.getMinHorizontalSpeed(), mPlanProductCharacteristics.getMaxHorizontalSpeed());
            }
            FlightPlanWayPoint selectedWp = mDataCenter.getWayPoint(mSelectedWpIndex);
            if (selectedWp != null && selectedWp.getSpeed() != speed) {
                // The record is built before the change, so it still holds the point's old speed
                // along with the new value.
                addNewRecord(new ModifyWayPointRecord(selectedWp, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_SPEED, speed));

                mUiLayerUpdater.setSpeedProgressBarValue(selectedWp.getIndex(), speed);

                changeWayPointSpeed(selectedWp.getIndex(), speed);
            }
        }
    };

    private final OnPointAltitudeChanged mOnAltitudeEditListener = new OnPointAltitudeChanged() {
        @Override
        public void onPointAltitudeChanged(int pointType, int pointIndex, float newAltitude) {
            float altitude;
            // A negative entry means the default altitude. Way points are clamped to the
            // product's altitude range; POIs, as in changePointAltitude, only to its minimum.
            if (newAltitude < 0.f) {
                altitude = mPlanProductCharacteristics.getDefaultAltitude();
            } else if (pointType == MapUIController.POINT_WAY) {
                altitude = Limit.getLimitedValue(newAltitude, mPlanProductCharacteristics.getMinAltitude(), mPlanProductCharacteristics.getMaxAltitude());
            } else {
                altitude = Math.max(newAltitude, mPlanProductCharacteristics.getMinAltitude());
            }
            mUiLayerUpdater.setAltitudeProgressBarValue(pointType, pointIndex, Math.round(altitude));
            if (pointType == MapUIController.POINT_WAY) {
                FlightPlanWayPoint selectedWp = mDataCenter.getWayPoint(pointIndex);
                // A record is written only when the altitude actually changes, and it is built
                // before changeWayPointAltitude applies the new value.
                if (selectedWp != null && selectedWp.getAltitude() != altitude) {
                    addNewRecord(new ModifyWayPointRecord(selectedWp, mWayPointRecordInterface, WayPointRecord.WayPointRecordType.WAYPOINT_ALTITUDE, altitude));
                    changeWayPointAltitude(pointIndex, altitude);
                }
            } else if (pointType == MapUIController.POINT_POI) {
                FlightPlanPoi selectedPoi = mDataCenter.getPoi(pointIndex);
                if (selectedPoi != null && selectedPoi.getAltitude() != altitude) {
                    addNewRecord(new ModifyPoiRecord(selectedPoi, mPoiRecordInterface, PoiRecord.PoiRecordType.POI_ALTITUDE, altitude));
                    changePoiAltitude(pointIndex, altitude);
                }
            }
        }
    };

    private void showWayPointActionPopup(@NonNull GLFlightPlanWayPoint clickedGlWayPoint, int touchEventX, int touchEventY) {
        int nbWayPoints = mDataCenter.getNbWayPoints();
        FlightPlanWayPoint clickedWayPoint = clickedGlWayPoint.getWayPoint();
        int wayPointIndex = clickedWayPoint.getIndex();
        boolean planForFixedWing = ProductSpecificBehaviour.isPlanForFixedWing(mPlanProduct);
        // On fixed-wing plans, end-of-linear-landing points get no popup. The landing popup is
        // offered on the last point, or on the second to last when that point is in mode 0 and so
        // is followed by its end point. Other points get the point popup, with its flag false only
        // for point 0.
        if (planForFixedWing) {
            if (!clickedWayPoint.isEndLinearLanding()) {
                int landingMode = clickedWayPoint.getLandingMode();
                if ((landingMode != 0 && wayPointIndex == nbWayPoints - 1) ||
                        (landingMode == 0 && wayPointIndex == nbWayPoints - 2)) {
                    mActionPopup = new LandingActionPopup(mContext, new LandingPopupActionListenerImpl(this, wayPointIndex), clickedGlWayPoint.getWayPoint().getLandingMode());
                } else {
                    mActionPopup = new PointActionPopup<>(mContext, new WayPointPopupActionListenerImpl(this, wayPointIndex), wayPointIndex != 0);
                }
            } else {
                mActionPopup = null;
            }
        } else {
            // Other products always get the point popup with its flag true.
            mActionPopup = new PointActionPopup<>(mContext, new WayPointPopupActionListenerImpl(this, wayPointIndex), true);
        }
        if (mActionPopup != null) {
            mActionPopup.showAtLocation(mMapLayout, 0, touchEventX, touchEventY);
        }
    }

    private void showPoiActionPopup(@NonNull GLPoi clickedPoi, int touchEventX, int touchEventY) {
        mActionPopup = new PointActionPopup<>(mContext, new PoiPopupActionListenerImpl(this, clickedPoi.getPoi().getIndex()));
        mActionPopup.showAtLocation(mMapLayout, 0, touchEventX, touchEventY);
    }

    private void showLineActionPopup(@NonNull GLWayPointsLine clickedLine, @NonNull LatLng latLng, int touchEventX, int touchEventY) {
        mActionPopup = new LineActionPopup(mContext, new LinePopupActionListenerImpl(this, clickedLine, latLng), mPlanProduct,
                clickedLine.isAssociatedToPoi(), clickedLine.isProgressiveCap());
        mActionPopup.showAtLocation(mMapLayout, 0, touchEventX, touchEventY);
    }

    private void showEmptySpaceActionPopup(LatLng latLng, int touchEventX, int touchEventY) {
        // The popup receives the buckled state and the pressed position.
        mActionPopup = new EmptySpaceActionPopup(mContext, latLng, new EmptySpacePopupActionListenerImpl(this), mDataCenter.isBuckled());
        mActionPopup.showAtLocation(mMapLayout, 0, touchEventX, touchEventY);
    }

    /**
     * Returns NONE_SELECTED when nothing is selected. While a line is selected, it returns the
     * line's end way point.
     */
    public int getSelectedWayPointIndex() {
        return mSelectedWpIndex;
    }
}
