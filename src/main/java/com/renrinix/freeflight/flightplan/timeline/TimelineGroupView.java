/*
 * Shows a flight plan as a horizontal timeline that can be scrolled, zoomed and edited by
 * dragging. Lazily builds a list of TimelineColumn objects from the IWayPointActionProvider, each
 * holding an unscaled end position, a duration, an optional waypoint or POI, and media, navigator
 * and tilt actions. On every layout, the unscaled positions are turned into pixels with
 * mScaleFactor and the scroll offset mStartDrawX. Cells for the visible columns are then attached,
 * recycled or positioned, and onDraw paints waypoints, lines and durations. Gestures and drag
 * events change the offset, scale or column model and then request a new layout. setAdapter and
 * setActionEditor must both be called before layout does anything.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.IActionStreamEditor;
import com.renrinix.freeflight.flightplan.model.IWayPointActionProvider;
import com.renrinix.freeflight.flightplan.model.action.DelayAction;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction;
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.TiltAction;
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.flightplan.timeline.action.IActionValueSavedListener;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineActionType;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineLandingAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRecordAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRotateAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakeOffAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakePictureAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTiltAction;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineWaitAction;
import com.renrinix.freeflight.flightplan.utils.MathForGoogleMap;
import com.renrinix.freeflight.flightplan.utils.ProductSpecificBehaviour;
import com.renrinix.freeflight.util.AlphaColorer;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Implements OnDragListener so it can take its own drags, and IActionValueSavedListener so that
 * each attached action can report edited values back here.
 */
public class TimelineGroupView extends ViewGroup implements View.OnDragListener, IActionValueSavedListener {
    private static final String TAG = "TimelineGroupView";

    private static final int MEDIA_ACTION_WEIGHT = 3;
    /**
     * Used as the friction of the fling scroller, set only on API 11 and later.
     */
    private static final float FLING_FRICTION = 9E-3f;

    /**
     * Held weakly, so this view does not keep the listener alive; getActionListener returns null
     * once the listener is collected.
     */
    @Nullable
    private WeakReference<ITimelineActionListener> mActionListener;

    @Nullable
    private TimelineGroupAdapter mAdapter;


    /**
     * Horizontal scroll offset in scaled pixels, subtracted from every scaled column position.
     * calibrateStartDrawX clamps it to the range 0 to maxStartDrawX on each layout.
     */
    private float mStartDrawX = 0;
    /**
     * Largest allowed scroll offset. computeMaxDrawX recomputes it on each layout, and it is also
     * the upper bound given to fling.
     */
    private float maxStartDrawX;

    /**
     * Pinch-zoom multiplier from unscaled column positions to pixels. onScale clamps it between
     * 0.1 and 4, and computeMaxDrawX may raise it so the content fills the view width.
     */
    private float mScaleFactor = 1.f;

    /**
     * Pixels per log-duration unit used by getTimeDurationDis. It is reset to 1 when columns are
     * regenerated, then stretched by autoInitColumnParam.
     */
    private float mDurationCoeff = 1.f;

    /**
     * Compared with FlightPlanWayPoint.getIndex() in drawColumnView to choose the filled, selected
     * style of waypoint.
     */
    private int mSelectedWPIndex = -1;
    /**
     * Total plan time in seconds. It comes from the column generator and is then adjusted by the
     * difference whenever a rotate or wait duration changes.
     */
    private float mTotalTime = 0.f;
    /**
     * Together with mWpMaxAltitude, bounds the altitude-to-colour mapping; their midpoint decides
     * where a connecting line splits its gradient.
     */
    private float mWpMinAltitude;
    private float mWpMaxAltitude;
    /**
     * Width reserved after the last column, which also serves as the drop slot for appending. It
     * is scaled along with the columns during calibration.
     */
    private float mMinColumnWidth;

    @Nullable
    private IWayPointActionProvider mWayPointActionProvider;

    /**
     * Null until the first ready layout. refreshView sets it back to null so that the next layout
     * regenerates it.
     */
    @Nullable
    private List<TimelineColumn> mColumnParams;

    /**
     * Inclusive column range whose cells were attached at the last layout; -1 means none. The next
     * layout compares its new range against this one to decide which cells to detach.
     */
    private int mLeftmostColumn = -1, mRightmostColumn = -1;

    /**
     * Last x of a drag location event, read by autoScrollRunnable to decide whether the drag is
     * near an edge.
     */
    private float mDragEventX = 0;

    /**
     * Checked by ProductSpecificBehaviour.isPlanForFixedWing to block landing drags and navigation
     * drops.
     */
    @NonNull
    private ARDISCOVERY_PRODUCT_ENUM mProduct = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE;

    /**
     * Keeps a fling moving: while the scroller is unfinished, each onLayout posts this on the next
     * animation frame, and the resulting layout reads the next scroller position.
     */
    @NonNull
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            TimelineGroupView.super.requestLayout();
        }
    };

    /**
     * Scrolls the timeline while a drag hovers near an edge, reposting itself every 80 ms until
     * the drag leaves the edge zones.
     */
    @NonNull
    private final Runnable autoScrollRunnable = new Runnable() {
        // Read once, when the view is constructed; this is the fixed step per tick.
        float minDelta = getResources().getDimensionPixelSize(R.dimen.timeline_scroll_delta);

        @Override
        public void run() {
            float scrollDelta = 0;
            // The left zone is 0 < x < 2 radii and the right zone is the last 4 radii of the
            // width. With a radius of 20 and a width of 1000, x = 30 scrolls left, x = 970 scrolls
            // right, and x = 500 stops the chain.
            if (mDragEventX > 0 && mDragEventX < mWayPointRadius * 2) {
                scrollDelta = -minDelta;
                mHandler.postDelayed(this, 80);
            } else if (mDragEventX > getWidth() - mWayPointRadius * 4) {
                scrollDelta = minDelta;
                mHandler.postDelayed(this, 80);
            } else {
                // Once outside both zones, the chain ends here. onDrag also removes it on drop,
                // end and exit.
                mHandler.removeCallbacks(this);
            }

            // The offset may overshoot here; calibrateStartDrawX clamps it during the layout this
            // requests.
            mStartDrawX += scrollDelta;
            requestLayout();
        }
    };

    /**
     * Created on the constructing thread's looper, so the auto-scroll runnable runs on the UI
     * thread.
     */
    @NonNull
    private final Handler mHandler = new Handler();

    @NonNull
    private final Scroller mScroller = new Scroller(getContext());

    /**
     * Describes the drop highlight drawn during a drag: target column, section and colour. A
     * columnIndex of -1 hides it.
     */
    @NonNull
    private final PlaceHolderParam mPlaceHolderParam = new PlaceHolderParam();

    @NonNull
    private final Vibrator mVibrator;

    /**
     * Maps each attached TimelineAction to its cell. It is the source of truth for which actions
     * currently have views, and is emptied by removeAllViewsInLayout.
     */
    @NonNull
    private final Map<TimelineAction, TimelineActionCell> mChildActionViewMap;
    /**
     * Maps timeline actions to their flight-plan actions. The column generator fills it, and
     * saveActionValue writes rotate and wait edits through it; it is cleared on every
     * regeneration.
     */
    @NonNull
    private final Map<TimelineAction, FlightPlanAction> mActionMap;
    /**
     * POI cells keyed by column index rather than by object.
     */
    @NonNull
    private final SparseArray<TimelinePoiCell> mChildPoiViews;

    /**
     * Detached cells waiting for reuse, in FIFO order. They are handed to the adapter as the view
     * to convert.
     */
    @NonNull
    private final Queue<TimelineActionCell> mRemovedActionViewsCache;
    @NonNull
    private final Queue<TimelinePoiCell> mRemovedPoiViewsCache;

    /**
     * A take-off shown in the navigator slot of column 0. It is not in any column's attached list,
     * so it is added and removed separately and can never be dragged.
     */
    @NonNull
    private final TimelineTakeOffAction mAutoTakeOffAction;

    /**
     * Every vertical margin and the waypoint row height are derived from this radius.
     */
    private final float mWayPointRadius;
    private final float mTopMargin;
    private final float mBottomMargin;
    private final float mDividerWidth;
    private final float mNonMediaActionPadding;

    /**
     * Both paints are reset at the start of each drawColumnView call, so no style or shader
     * carries over between columns.
     */
    @NonNull
    private final Paint mLinePaint;

    @NonNull
    private final Paint mTextPaint;

    public TimelineGroupView(Context context) {
        this(context, null);
    }

    public TimelineGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Wires the scroller, drag listener, vibrator, caches and gesture detectors. No layout work
     * happens until an adapter and an action provider are set.
     */
    public TimelineGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A ViewGroup skips onDraw by default; without this line the waypoints and lines would not
        // be painted.
        setWillNotDraw(false);

        if (Build.VERSION.SDK_INT >= 11) {
            mScroller.setFriction(FLING_FRICTION);
        }

        setOnDragListener(this);

        // Used only for the long-press haptic pulse.
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        mChildActionViewMap = new HashMap<>();
        mActionMap = new HashMap<>();
        mChildPoiViews = new SparseArray<>();
        mRemovedActionViewsCache = new ArrayDeque<>();
        mRemovedPoiViewsCache = new ArrayDeque<>();

        mAutoTakeOffAction = new TimelineTakeOffAction();

        mWayPointRadius = getResources().getDimension(R.dimen.timeline_waypoint_radius);
        // The top margin is one radius and the bottom margin two radii; the cell band also ends 3
        // radii above the bottom margin to leave room for the waypoint row.
        mTopMargin = mWayPointRadius;
        mBottomMargin = mWayPointRadius * 2;

        mDividerWidth = getResources().getDimensionPixelSize(R.dimen.timeline_divider_width);
        // Non-media cells are inset by one divider width on each side, so they sit visibly inside
        // the media band.
        mNonMediaActionPadding = mDividerWidth;

        mLinePaint = new Paint();
        mTextPaint = new Paint();

        // Every touch event goes to the scale detector first; only the gesture detector's result
        // decides whether the event is consumed.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                return gestureDetector.onTouchEvent(event);
            }
        });


    }

    /**
     * Turns touch gestures into scroll, fling, selection and drag-to-move actions; every branch is
     * skipped while no columns exist.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops any running fling. Returning true is required for the detector to go on to
            // report scroll, fling and tap events.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isCheckPointParamValid()) {
                // The velocity is negated because a rightward swipe must reduce the offset and
                // reveal earlier columns. The bounds match calibrateStartDrawX, and onLayout reads
                // the scroller's position.
                mScroller.fling((int) mStartDrawX, 0, (int) -velocityX, 0, 0, (int) maxStartDrawX, 0, 0);
                requestLayout();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (isCheckPointParamValid()) {
                // distanceX is positive when the finger moves left, which increases the offset and
                // moves content left.
                mStartDrawX += distanceX;
                requestLayout();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ITimelineActionListener listener = getActionListener();
            if (listener != null && listener.isEditionAllowed() && mColumnParams != null && !mColumnParams.isEmpty()) {
                final Pair<Integer, Integer> columnDetail = getColumnDetailOfEvent(e.getX(), e.getY());
                TimelineColumn column = null;
                if (columnDetail.first != -1 && columnDetail.second != TimelineColumn.UNKNOWN_SECTION) {
                    column = mColumnParams.get(columnDetail.first);
                }
                if (column != null) {
                    TimelineAction clickedAction = null;
                    switch (columnDetail.second) {
                        case TimelineColumn.MEDIA_SECTION:
                            clickedAction = column.getMediaAction();
                            break;
                        case TimelineColumn.NAVIGATOR_SECTION:
                            // Column 0's navigator slot always reports the auto take-off, even
                            // when the column holds its own navigator action.
                            if (columnDetail.first == 0) {
                                clickedAction = mAutoTakeOffAction;
                            } else {
                                clickedAction = column.getNavigatorAction();
                            }
                            break;
                        case TimelineColumn.TILT_SECTION:
                            clickedAction = column.getTiltAction();
                            break;
                    }

                    if (clickedAction != null) {
                        listener.onActionClicked(clickedAction, false);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            ITimelineActionListener listener = getActionListener();
            if (listener != null && listener.isEditionAllowed() && isCheckPointParamValid()) {
                final Pair<Integer, Integer> columnDetail = getColumnDetailOfEvent(e.getX(), e.getY());

                TimelineColumn column = null;
                if (mColumnParams != null && columnDetail.first != -1 && columnDetail.second != TimelineColumn.UNKNOWN_SECTION) {
                    column = mColumnParams.get(columnDetail.first);
                }
                TimelineAction action;
                if (column != null && (action = column.getActionForSection(columnDetail.second)) != null
                        && action != mAutoTakeOffAction //auto take off can't drag from list
                        && !(ProductSpecificBehaviour.isPlanForFixedWing(mProduct)
                        && action instanceof TimelineLandingAction)) {

                    // Haptic confirmation of 100 ms that the drag has started.
                    mVibrator.vibrate(100);

                    // Navigation removal changes the set of columns, so it needs refreshView to
                    // regenerate them. Media and tilt removal leave the columns in place and only
                    // need a relayout.
                    switch (columnDetail.second) {
                        case TimelineColumn.MEDIA_SECTION:
                            removeMediaAction(columnDetail.first);
                            requestLayout();
                            break;
                        case TimelineColumn.NAVIGATOR_SECTION:
                            removeNavigationAction(columnDetail.first);
                            refreshView();
                            break;
                        case TimelineColumn.TILT_SECTION:
                            removeTiltAction(columnDetail.first);
                            requestLayout();
                            break;
                    }
                    // The action has already been removed above, whether or not the listener
                    // supplies a shadow view here.
                    View shadowView = listener.getDragShadowView(action);
                    if (shadowView != null) {
                        View.DragShadowBuilder shadowBuilder = new DragShadowBuilder(shadowView);
                        // The clone becomes the drag's local state, which onDrag,
                        // detectPlaceHolder and processDrop cast back to TimelineAction.
                        startDrag(null, shadowBuilder, action.clone(), 0);
                    }
                }
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Pinch zoom that keeps the point under the view's centre fixed, and refuses any scale at
         * which the content would be narrower than the view.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isCheckPointParamValid()) {
                float oldmScaleFactor = mScaleFactor;
                mScaleFactor *= detector.getScaleFactor();

                // For example, a factor of 3 multiplied by a gesture factor of 2 gives 6, which is
                // clamped to 4.
                mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 4.0f));

                if (mColumnParams != null && oldmScaleFactor != mScaleFactor) {
                    int width = getWidth();
                    float lastPointPosition = mColumnParams.get(mColumnParams.size() - 1)
                            .getEndPosition();
                    // The content width is the last end plus the trailing width, scaled by the new
                    // factor.
                    lastPointPosition = uniformToScale(lastPointPosition + mMinColumnWidth, mScaleFactor);
                    if (lastPointPosition > width) {
                        // This keeps the centre fixed. With width 1000, offset 200 and scale going
                        // from 1 to 2: the old centre is content 700, and (200 + 500) × 2 − 500 =
                        // 900, so content 1400 now lands again at pixel 500.
                        mStartDrawX = (mStartDrawX + width / 2.0f) * (mScaleFactor / oldmScaleFactor) - width / 2.0f;
                        requestLayout();
                    } else {
                        // Reverts to the previous factor, so zooming out stops once the content
                        // would no longer fill the width.
                        mScaleFactor = oldmScaleFactor;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning false with no columns stops the detector from starting a scale gesture.
            return isCheckPointParamValid();
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * setActionEditor does not request layout itself; calling it before setAdapter lets setAdapter
     * trigger the first real layout.
     */
    private boolean isReady() {
        return mAdapter != null && mWayPointActionProvider != null;
    }

    public void refreshView() {
        refreshView(mSelectedWPIndex);
    }

    /**
     * Drops every cell and the whole column list, so the next onLayout regenerates both from the
     * action provider. The selected index is stored first, so the rebuilt timeline draws it.
     */
    public void refreshView(int selectedWPIndex) {
        mSelectedWPIndex = selectedWPIndex;

        removeAllViewsInLayout();
        if (mColumnParams != null) {
            mColumnParams.clear();
        }
        mColumnParams = null;
        mRightmostColumn = -1;
        mLeftmostColumn = -1;
        requestLayout();
    }

    @Override
    public void removeAllViewsInLayout() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            recycleView(getChildAt(i));
        }

        super.removeAllViewsInLayout();
        mChildActionViewMap.clear();
        mChildPoiViews.clear();
    }

    /**
     * Only requests layout when the action provider is also set; otherwise onLayout would return
     * immediately.
     */
    public void setAdapter(@NonNull TimelineGroupAdapter adapter) {
        mAdapter = adapter;
        if (isReady()) {
            requestLayout();
        }
    }

    public void setProduct(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        mProduct = product;
    }

    /**
     * Only the altitude bounds are kept, for waypoint colouring.
     */
    public void setProductCharacteristics(@NonNull ProductCharacteristics productCharacteristics) {
        mWpMinAltitude = productCharacteristics.getMinAltitude();
        mWpMaxAltitude = productCharacteristics.getMaxAltitude();
    }

    /**
     * Does not redraw; use refreshView(int) to apply a selection visibly.
     */
    public void setSelectedWayPointIndex(int selectedWPIndex) {
        this.mSelectedWPIndex = selectedWPIndex;
    }

    public void setActionEditor(@NonNull IWayPointActionProvider provider) {
        mWayPointActionProvider = provider;
    }

    /**
     * A null listener is ignored, so the previous listener stays registered.
     */
    public void setActionInterface(@Nullable ITimelineActionListener listener) {
        if (listener != null) {
            mActionListener = new WeakReference<>(listener);
        }
    }

    @Nullable
    private ITimelineActionListener getActionListener() {
        return mActionListener == null ? null : mActionListener.get();
    }

    private float getVisibleMinDis() {
        return getResources().getDimensionPixelSize(R.dimen.timeline_visible_min_dis);
    }

    /**
     * Called back by an attached action after its value is edited. Rotate and wait edits can
     * resize the column, then every edit is written into the flight-plan model. Only columns in
     * the currently attached range are searched, so an action outside that range gets index -1 and
     * nothing happens.
     */
    @Override
    public void saveActionValue(@NonNull TimelineAction action) {
        int columnIndex = getColumnForAction(mLeftmostColumn, mRightmostColumn, action);
        if (columnIndex != -1 && mColumnParams != null) {
            // The first switch updates geometry and views; the second writes the new values into
            // the flight-plan actions.
            final TimelineActionType actionType = action.getType();
            switch (actionType) {
                case ACTION_RECORD:
                case ACTION_LANDING:
                case ACTION_TAKEOFF:
                    //all these time duration is fixed, so do nothing
                    break;
                case ACTION_ROTATE:
                case ACTION_WAIT:
                    boolean isRequestLayout = false;
                    final TimelineColumn column = mColumnParams.get(columnIndex);
                    final float duration = action.getActionDuration();

                    //if value has changed
                    if (column.getTimeDuration() == Float.MAX_VALUE ||
                            Math.abs(column.getTimeDuration() - duration) > 0.1) {

                        // The column's current width is its end minus the previous column's end,
                        // or minus 0 for the first column.
                        float startX = (columnIndex == 0 ? 0 : mColumnParams.get(columnIndex - 1).getEndPosition());
                        float delta = mColumnParams.get(columnIndex).getEndPosition() - startX;

                        // The new width comes from getTimeDurationDis. With a coefficient of 100,
                        // going from 9 s to 99 s changes the width from 200 to 300, so delta is
                        // +100 and this column and every later end shift right by 100.
                        delta = getTimeDurationDis(duration) - delta;
                        if (Math.abs(delta) > 0.001) {
                            for (int i = columnIndex; i < mColumnParams.size(); i++) {
                                mColumnParams.get(i).setEndPosition(mColumnParams.get(i).getEndPosition() +
                                        delta);
                            }

                            // A column whose duration is Float.MAX_VALUE is not counted in the
                            // total, so neither the total nor the stored duration changes here.
                            if (mColumnParams.get(columnIndex).getTimeDuration() != Float.MAX_VALUE) {
                                mTotalTime = mTotalTime + duration -
                                        mColumnParams.get(columnIndex).getTimeDuration();

                                notifyTotalTimeChanged();
                                mColumnParams.get(columnIndex).setTimeDuration(duration);
                            }

                            // All widths after this column moved, so every cell is rebuilt rather
                            // than just refreshed.
                            removeAllViewsInLayout();
                            requestLayout();

                            isRequestLayout = true;
                        }
                    }

                    // When no relayout happened, only the existing cell's content is refreshed
                    // through the adapter.
                    if (!isRequestLayout && mAdapter != null) {
                        mAdapter.refreshActionView(mChildActionViewMap.get(action), action);
                    }
                    break;
                default:
                    if (mAdapter != null) {
                        mAdapter.refreshActionView(mChildActionViewMap.get(action), action);
                    }
                    break;
            }

            switch (actionType) {
                case ACTION_PHOTO:
                    // For media, getColumnForAction returns the start of the run, which is the
                    // column whose stream holds the start-media action carrying period and
                    // resolution.
                    IActionStreamEditor editor = getActionStream(columnIndex);
                    FlightPlanAction startMediaAction = editor != null ? editor.getStartMediaAction() : null;
                    if (startMediaAction instanceof StartImageCaptureAction) {
                        final TimelineTakePictureAction takePictureAction = (TimelineTakePictureAction) action;
                        ((StartImageCaptureAction) startMediaAction).setPeriod(takePictureAction.getInterval());
                        ((StartImageCaptureAction) startMediaAction).setResolution(takePictureAction.getFormat().getResolution());
                    }
                    break;
                case ACTION_ROTATE:
                    // mActionMap must map every rotate action to a PanoramaAction and every wait
                    // action to a DelayAction; the casts rely on the generator having done so.
                    PanoramaAction panoramaAction = (PanoramaAction) mActionMap.get(action);
                    final TimelineRotateAction rotateAction = (TimelineRotateAction) action;
                    panoramaAction.setHorizontalAngle(rotateAction.getAngle());
                    panoramaAction.setHorizontalSpeed(rotateAction.getSpeed());
                    break;
                case ACTION_WAIT:
                    DelayAction delayAction = (DelayAction) mActionMap.get(action);
                    final TimelineWaitAction waitAction = (TimelineWaitAction) action;
                    delayAction.setDelay(waitAction.getDelay());
                    break;
                // The tilt is looked up through the column's action stream instead of mActionMap,
                // and receives the action's real angle and speed.
                case ACTION_TILT:
                    editor = getActionStream(columnIndex);
                    FlightPlanAction tiltAction = editor != null ? editor.getTiltAction() : null;
                    if (tiltAction instanceof TiltAction) {
                        final TimelineTiltAction timelineTiltAction = (TimelineTiltAction) action;
                        ((TiltAction) tiltAction).setVerticalAngle(timelineTiltAction.getRealAngle());
                        ((TiltAction) tiltAction).setVerticalSpeed(timelineTiltAction.getSpeed());
                    }
                    break;
            }
        }
    }

    /**
     * Returns the largest scroll offset, which is the scaled content width, including the trailing
     * slot, minus the view width. As a side effect, it raises mScaleFactor when the content is
     * narrower than the view.
     */
    private float computeMaxDrawX() {
        float maxDraw;

        if (mColumnParams != null && !mColumnParams.isEmpty()) {
            float lastPosition = mColumnParams.get(mColumnParams.size() - 1)
                    .getEndPosition();
            float scaledLastPosition = uniformToScale(lastPosition + mMinColumnWidth);

            if (scaledLastPosition >= getWidth()) {
                maxDraw = scaledLastPosition - getWidth();
            } else {
                maxDraw = 0;
                // For example, a last end of 700 with a trailing width of 100 in a 1000-pixel view
                // is 800 < 1000, so the scale becomes 1000 / 800 = 1.25 and the maximum offset is
                // 0.
                mScaleFactor = getWidth() / (lastPosition + mMinColumnWidth);
            }
        } else {
            maxDraw = 0;
        }
        return maxDraw;
    }

    /**
     * Estimates the flight time of one leg as the longer of its horizontal and vertical times,
     * since both motions are taken to happen together.
     */
    public static float computeTimeDuration(@NonNull LatLng cur, float curAlti,
                                            @NonNull LatLng next, float nextAlti,
                                            float horizontalSpeed, float downwardsSpeed,
                                            float upwardsSpeed) {
        float horizontalDuration = MathForGoogleMap.computeDistanceBetween(cur, next) / horizontalSpeed;
        float verticalDuration = Math.abs(curAlti - nextAlti);
        // Descending legs use the downward speed and all others the upward speed. For example, 100
        // m at 10 m/s takes 10 s, and climbing from 20 m to 50 m at 2 m/s takes 15 s, so the
        // result is 15.
        verticalDuration /= curAlti > nextAlti ? downwardsSpeed : upwardsSpeed;

        return Math.max(horizontalDuration, verticalDuration);
    }

    private float getTimeDurationDis(float duration) {
        return getTimeDurationDis(mDurationCoeff, duration);
    }

    //need >= 0
    public static float getTimeDurationDis(float durationCoeff, float duration) {
        if (duration < 0) {
            Thread.dumpStack();
            throw new IllegalStateException("Oops, time duration is negative...");
        }
        // log10((1 + d) × 10) equals 1 + log10(1 + d), so the result is never below the
        // coefficient for non-negative durations.
        return (float) Math.log10((1 + duration) * 10) * durationCoeff;
    }

    /**
     * Scaling is purely multiplicative; the scroll offset is subtracted separately by each caller.
     */
    private float uniformToScale(float x, float coeffi) {
        return x * coeffi;
    }

    private float uniformToScale(float x) {
        return uniformToScale(x, mScaleFactor);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isReady()) return;

        if ((mColumnParams == null || mColumnParams.isEmpty())) {
            autoInitColumnParam(getWidth());
        }

        if (mColumnParams != null && !mColumnParams.isEmpty()) {

            // The scroller's position is taken before clamping, so a fling that overshoots stays
            // within bounds.
            if (mScroller.computeScrollOffset()) {
                mStartDrawX = mScroller.getCurrX();
            }

            calibrateStartDrawX();

            // The lines and waypoints drawn in onDraw depend on the offset, so a redraw is needed
            // even when no child changes.
            invalidate();
            // Must run after calibration, because the visible range depends on the clamped offset
            // and on the scale that computeMaxDrawX may have changed.
            final int[] showingIndex = computerVisibleColumnIndex();

            removeNonVisibleViewAddVisibleView(showingIndex);

            //note if previous and next are all the same, nothing will be removed
            mLeftmostColumn = showingIndex[0];
            mRightmostColumn = showingIndex[1];

            // While the fling continues, the next frame requests another layout, which reads the
            // next scroller position.
            if (!mScroller.isFinished()) {
                ViewCompat.postOnAnimation(this, requestLayoutRunnable);
            }
        }
    }

    /**
     * The lower clamp comes first; the maximum is recomputed afterwards because computeMaxDrawX
     * may change the scale it depends on.
     */
    private void calibrateStartDrawX() {
        mStartDrawX = mStartDrawX < 0 ? 0 : mStartDrawX;
        maxStartDrawX = computeMaxDrawX();
        mStartDrawX = mStartDrawX > maxStartDrawX ? maxStartDrawX : mStartDrawX;
    }

    //compare with mLeftmostColumn, mRightmostColumn
    //to get view to remove or view to add
    private void removeNonVisibleViewAddVisibleView(@NonNull int[] showingIndex) {
        if (mColumnParams == null || mAdapter == null) {
            return;
        }

        //keys is the previous index to find view to remove
        Set<Integer> viewToRemoveCheckPointIndexs = new HashSet<>();
        // There is nothing to diff on the first pass, or after refreshView has reset the range.
        if (mLeftmostColumn != -1 && mRightmostColumn != -1) {

            if (mLeftmostColumn != showingIndex[0] ||
                    mRightmostColumn != showingIndex[1]) {

                // Only columns in the old range that fall outside the new one are marked for
                // removal.
                for (int i = mLeftmostColumn; i <= mRightmostColumn; i++) {
                    if (i < showingIndex[0] ||
                            i > showingIndex[1]) {
                        //all views attached with these action should
                        //be removed
                        viewToRemoveCheckPointIndexs.add(i);
                    }
                }
            }
        }

        //first remove no needed view
        //then get views to add
        Set<TimelineAction> actionToShowList = new HashSet<>();

        // Media actions span several columns, so the set keeps each action once even when many
        // visible columns share it.
        for (int i = showingIndex[0]; i <= showingIndex[1]; i++) {

            List<TimelineAction> list = mColumnParams.get(i).getAttachedActions();
            if (list != null) {
                actionToShowList.addAll(list);
            }
        }

        // The auto take-off belongs to column 0 and is shown only while that column is visible.
        if (showingIndex[0] == 0) {
            actionToShowList.add(mAutoTakeOffAction);
        }

        // Removal is checked against the show set, so a media cell still visible through another
        // column of its run stays attached.
        if (viewToRemoveCheckPointIndexs.size() > 0) {
            for (Integer index : viewToRemoveCheckPointIndexs) {
                removeAllViewForCheckPoint(index, actionToShowList);
            }
        }

        for (TimelineAction action : actionToShowList) {
            if (mChildActionViewMap.get(action) == null) {
                // Registering here routes this action's value edits to saveActionValue.
                action.setActionValueSavedListener(this);
                TimelineActionCell newChildView = mAdapter.getView(action, getRecycledActionView(), this);

                mChildActionViewMap.put(action, newChildView);

                // Media cells are inserted at index 0 so they are drawn first, underneath the
                // navigator and tilt cells that share their band.
                if (action instanceof TimelineTakePictureAction ||
                        action instanceof TimelineRecordAction) {
                    addViewInLayout(newChildView, 0, newChildView.getLayoutParams(), true);
                } else {
                    addViewInLayout(newChildView, -1, newChildView.getLayoutParams(), true);
                }
            }
        }

        //attach poi view
        for (int i = showingIndex[0]; i <= showingIndex[1]; i++) {
            FlightPlanPoi poi = mColumnParams.get(i).getPoi();

            // POI cells are created only for columns that have a POI and no cell yet; the
            // SparseArray returns null for missing keys.
            if (poi != null && mChildPoiViews.get(i) == null) {
                TimelinePoiCell child = mAdapter.getView(poi, getRecycledPoiView(), this);

                mChildPoiViews.put(i, child);

                addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
        }

        positionChildren(showingIndex, actionToShowList);
    }


    /**
     * Measures and lays out every attached cell for the current offset and scale. It consumes
     * actionToShowList, so each action is laid out only once, at its first visible column.
     */
    private void positionChildren(@NonNull int[] showingIndex, @Nullable Set<TimelineAction> actionToShowList) {
        // iterate thought the showing cps and
        // get all the loaded section actions and remove it from the cac
        // then attach the loaded actions to its relative timeline cell
        if (actionToShowList != null && !actionToShowList.isEmpty() && mColumnParams != null) {
            for (int i = showingIndex[0]; i <= showingIndex[1]; i++) {
                List<TimelineAction> list = mColumnParams.get(i).getAttachedActions();
                if (list != null) {
                    for (TimelineAction action : list) {
                        if (actionToShowList.contains(action)) {
                            actionToShowList.remove(action);
                            int startCheckPointIndex = i, endCheckPointIndex = i;
                            // A media cell covers its whole run of shared columns, so its edges
                            // come from the run's first and last column even if they are off
                            // screen.
                            if (action instanceof TimelineTakePictureAction ||
                                    action instanceof TimelineRecordAction) {
                                Pair<Integer, Integer> range = getMediaActionRange(i);
                                if (range != null) {
                                    startCheckPointIndex = range.first;
                                    endCheckPointIndex = range.second;
                                }
                            }
                            View childView = mChildActionViewMap.get(action);
                            TimelineActionType actionEnum = action.getType();

                            measureAndLayoutCellView(actionEnum, childView, startCheckPointIndex, endCheckPointIndex);
                        }
                    }
                }
            }

            // The auto take-off is placed in the navigator band of column 0.
            if (showingIndex[0] == 0) {
                measureAndLayoutCellView(TimelineActionType.ACTION_TAKEOFF,
                        mChildActionViewMap.get(mAutoTakeOffAction), 0, 0);
            }
        }

        // POI cells reuse the tilt band of their own column.
        if (mChildPoiViews.size() > 0) {
            for (int i = showingIndex[0]; i <= showingIndex[1]; i++) {
                View childView = mChildPoiViews.get(i);
                if (childView != null) {
                    measureAndLayoutCellView(TimelineActionType.ACTION_TILT, childView, i, i);
                }
            }
        }
    }

    /**
     * Positions one cell over the columns from startCPI to endCPI and within the vertical band of
     * its type. Types without a case get zero height.
     */
    private void measureAndLayoutCellView(@NonNull TimelineActionType actionEnum, @NonNull View cellView,
                                          int startCPI, int endCPI) {
        if (mColumnParams != null) {
            // the cell height is split into 7 parts: media spans all of them, navigation 1 to 4, tilt 4 to 7
            final float mediaActionHeight = (getHeight() - mTopMargin - mBottomMargin -
                    mWayPointRadius * 3) / 7.0f;

            // The left edge is the previous column's end, or 0, scaled and scrolled, then inset by
            // half a divider so neighbouring cells do not touch.
            float left = uniformToScale(startCPI == 0 ? 0 : mColumnParams.get(startCPI - 1).getEndPosition());
            left -= mStartDrawX;
            left += mDividerWidth / 2.0f;

            float right = uniformToScale(mColumnParams.get(endCPI).getEndPosition());
            right -= mStartDrawX;

            right -= mDividerWidth / 2.0f;

            // For example, height 400 and radius 20 give (400 − 20 − 40 − 60) / 7 = 40 per part.
            // Media then spans 20 to 300, navigator about 60 to 180, and tilt about 180 to 300,
            // with the non-media bands shrunk by the padding.
            float top = getPaddingTop() + mTopMargin, bottom = top;
            switch (actionEnum) {
                case ACTION_PHOTO:
                case ACTION_RECORD:
                    bottom += mediaActionHeight * 7;
                    break;
                case ACTION_ROTATE:
                case ACTION_WAIT:
                case ACTION_LANDING:
                case ACTION_TAKEOFF:
                    left += mNonMediaActionPadding;
                    right -= mNonMediaActionPadding;
                    top += mNonMediaActionPadding + mediaActionHeight;
                    bottom += mediaActionHeight * 4 - mNonMediaActionPadding;
                    break;
                case ACTION_TILT:
                    left += mNonMediaActionPadding;
                    right -= mNonMediaActionPadding;
                    top += mediaActionHeight * 4 + mNonMediaActionPadding;
                    bottom += mediaActionHeight * 7 - mNonMediaActionPadding;
                    break;
                default:
                    break;
            }

            // Sizes are rounded with rint so that the measured size matches the rounded layout
            // bounds.
            final int childWidth = (int) Math.rint(right - left);
            final int childHeight = (int) Math.rint(bottom - top);

            // Measuring with EXACTLY forces the cell to the computed size before it is laid out.
            cellView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

            cellView.layout((int) Math.rint(left), (int) Math.rint(top),
                    (int) Math.rint(right), (int) Math.rint(bottom));
        }
    }

    /**
     * Detaches the cells of a column that left the visible range, except actions still visible
     * through another column. The auto take-off goes with column 0, and the POI cell is always
     * removed.
     */
    private void removeAllViewForCheckPoint(int index, @Nullable Set<TimelineAction> actionToShowList) {
        final TimelineColumn column = getColumn(index);
        if (column != null) {
            if (actionToShowList == null || !actionToShowList.contains(column.getMediaAction())) {
                removeViewAttachedAction(column.getMediaAction());
            }
            if (actionToShowList == null || !actionToShowList.contains(column.getNavigatorAction())) {
                removeViewAttachedAction(column.getNavigatorAction());
            }
            if (actionToShowList == null || !actionToShowList.contains(column.getTiltAction())) {
                removeViewAttachedAction(column.getTiltAction());
            }
            if (index == 0) {
                removeViewAttachedAction(mAutoTakeOffAction);
            }
        }
        removePoiView(index);
    }

    /**
     * Recycles and detaches an action's cell and forgets the mapping; a null action or an action
     * without a cell is ignored.
     */
    private void removeViewAttachedAction(@Nullable TimelineAction action) {
        if (action != null) {
            TimelineActionCell cell = mChildActionViewMap.get(action);
            if (cell != null) {
                recycleView(cell);
                removeViewInLayout(cell);
                mChildActionViewMap.remove(action);
            }
        }
    }

    private void removePoiView(int index) {
        TimelinePoiCell cell = mChildPoiViews.get(index);
        if (cell != null) {
            recycleView(cell);
            removeViewInLayout(cell);
            mChildPoiViews.remove(index);
        }
    }

    /**
     * Same effect as removeViewAttachedAction; used by the model-editing methods.
     */
    private void removeTimeLineAction(@Nullable TimelineAction action) {
        if (action != null) {
            View actionView = mChildActionViewMap.get(action);
            if (actionView != null) {
                recycleView(actionView);
                removeViewInLayout(actionView);

                mChildActionViewMap.remove(action);
            }
        }
    }

    /**
     * Finds the first column whose end lies past the left edge and the first whose end lies past
     * the right edge. For example, with scaled ends 100, 250 and 400, offset 120 and width 200,
     * the result is 1 to 2.
     */
    @NonNull
    private int[] computerVisibleColumnIndex() {
        int[] showingIndex = new int[2];
        showingIndex[0] = findFirstColumnIndex(mStartDrawX, 0);
        showingIndex[0] = showingIndex[0] < 0 ? 0 : showingIndex[0];

        // When the content ends before the right edge, the last column closes the range.
        showingIndex[1] = findFirstColumnIndex(mStartDrawX + getWidth(), showingIndex[0]);
        showingIndex[1] = showingIndex[1] >= 0 ? showingIndex[1] : (
                mColumnParams != null && !mColumnParams.isEmpty() ? mColumnParams.size() - 1
                        : 0);
        return showingIndex;
    }

    /**
     * Linear search from startIndex for the first column whose scaled end exceeds dis; returns -1
     * when dis lies past every column.
     */
    private int findFirstColumnIndex(float dis, int startIndex) {
        if (mColumnParams != null) {
            for (int i = startIndex; i < mColumnParams.size(); i++) {
                if (dis < uniformToScale(mColumnParams.get(i).getEndPosition())) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * The placeholder is painted after the children so that it overlays them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPlaceHolder(canvas);
    }

    /**
     * Draws the drop highlight for the hovered column and section. Index size means the slot after
     * the last column, which uses the trailing width.
     */
    private void drawPlaceHolder(@NonNull Canvas canvas) {
        // The highlight is skipped when the target column is outside the attached range, allowing
        // one slot past its right end.
        if (mColumnParams != null && mPlaceHolderParam.columnIndex >= 0 &&
                mPlaceHolderParam.columnIndex >= mLeftmostColumn &&
                mPlaceHolderParam.columnIndex <= mRightmostColumn + 1) {

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mPlaceHolderParam.color);

            final float mediaActionHeight = (getHeight() - mTopMargin - mBottomMargin - 3 * mWayPointRadius) / 7.0f;

            float left = uniformToScale(mPlaceHolderParam.columnIndex == 0 ? 0 :
                    mColumnParams.get(mPlaceHolderParam.columnIndex - 1).getEndPosition());

            left -= mStartDrawX;

            left += mDividerWidth / 2.0f;

            float right;
            // The trailing slot's right edge is the last end plus mMinColumnWidth, so it matches
            // the area drawColumnView paints for index size.
            if (mPlaceHolderParam.columnIndex >= mColumnParams.size()) {
                right = mColumnParams.get(mColumnParams.size() - 1).getEndPosition() + mMinColumnWidth;
            } else {
                right = mColumnParams.get(mPlaceHolderParam.columnIndex).getEndPosition();
            }
            right = uniformToScale(right);
            right -= mStartDrawX;

            right -= mDividerWidth / 2.0f;

            float top = getPaddingTop() + mTopMargin, bottom = top;
            switch (mPlaceHolderParam.section) {
                case TimelineColumn.MEDIA_SECTION:
                    bottom += mediaActionHeight * 7;
                    break;
                case TimelineColumn.NAVIGATOR_SECTION:
                    left += mNonMediaActionPadding;
                    right -= mNonMediaActionPadding;
                    top += mNonMediaActionPadding + mediaActionHeight;
                    bottom += mediaActionHeight * 4 - mNonMediaActionPadding;
                    break;
                case TimelineColumn.TILT_SECTION:
                    left += mNonMediaActionPadding;
                    right -= mNonMediaActionPadding;
                    top += mediaActionHeight * 4 + mNonMediaActionPadding;
                    bottom += mediaActionHeight * 7 - mNonMediaActionPadding;
                    break;
            }

            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the visible columns, one column before them, and the trailing slot when it is
        // visible.
        if (mColumnParams != null && mLeftmostColumn != -1 &&
                mRightmostColumn != -1 && mLeftmostColumn <= mRightmostColumn) {
            // Draw line between every point
            if (mLeftmostColumn > 0 && mColumnParams.get(mLeftmostColumn - 1).getWayPoint() != null) {
                // The column just left of the range is drawn when it has a waypoint, since its
                // circle sits on the shared edge and would otherwise be cut off.
                drawColumnView(mLeftmostColumn - 1, canvas);
            }

            for (int i = mLeftmostColumn; i <= mRightmostColumn; i++) {
                drawColumnView(i, canvas);
            }

            // When the content ends before the right edge, the trailing slot is drawn as index
            // size.
            if (uniformToScale(mColumnParams.get(mColumnParams.size() - 1).getEndPosition()) - mStartDrawX < getWidth()) {
                drawColumnView(mColumnParams.size(), canvas);
            }
        }
    }

    /**
     * Paints one column: its divider, its waypoint with altitude and index badge, the line from
     * the previous column, and its duration text. Index size is the trailing slot, which has no
     * TimelineColumn, divider or time.
     */
    private void drawColumnView(int index, @NonNull Canvas canvas) {
        if (mColumnParams != null && index >= 0 && index <= mColumnParams.size()) {

            mTextPaint.reset();
            mLinePaint.reset();
            mLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTypeface(FontUtils.TYPEFACE.getFont(getContext()));
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.timeline_waypoint_altitude_textsize));

            //Draw the waypoint point near the bottom of the view
            float drawY = getMeasuredHeight() - 2 * mWayPointRadius;

            //draw line between every way point
            TimelineColumn column = getColumn(index);

            // Each waypoint sits on its column's right edge, at 2 radii above the bottom, so lines
            // run leftward from it.
            float startDrawX = uniformToScale(index == 0 ? 0 : mColumnParams.get(index - 1).getEndPosition());
            startDrawX -= mStartDrawX;

            float endDrawX = uniformToScale(index == mColumnParams.size() ? mColumnParams.get(index - 1).getEndPosition() + mMinColumnWidth
                    : mColumnParams.get(index).getEndPosition());
            endDrawX -= mStartDrawX;

            boolean isPreviousWP = index > 0 && mColumnParams.get(index - 1).getWayPoint() != null;

            float wayPointStroke = getResources().getDimensionPixelSize(R.dimen.timeline_waypoint_stroke);
            // The gray divider goes from the top down to the waypoint row, on every real column's
            // right edge.
            if (index != mColumnParams.size()) {
                mLinePaint.setColor(Color.GRAY);
                mLinePaint.setStrokeWidth(2);
                canvas.drawLine(endDrawX, 0, endDrawX, drawY, mLinePaint);
            }

            if (column != null && column.getWayPoint() != null) {

                // The colour follows altitude within the product's range, and the selected
                // waypoint is drawn as a solid disc.
                int thisWayPointColor = GLFlightPlanWayPoint.getWayPointColor(column.getWayPoint().getAltitude(), mWpMinAltitude, mWpMaxAltitude);
                boolean isWayPointSelected = mSelectedWPIndex == column.getWayPoint().getIndex();

                // draw the way point
                mLinePaint.setColor(thisWayPointColor);
                if (!isWayPointSelected) {
                    mLinePaint.setStrokeWidth(wayPointStroke);
                    mLinePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(endDrawX, drawY, mWayPointRadius - wayPointStroke / 2.0f, mLinePaint);

                    // Offsetting by r/√2 on both axes places the index badge on the ring, at its
                    // upper-right diagonal.
                    float indexCircleDelta = mWayPointRadius / (float) Math.sqrt(2);

                    //Draw the way point index circle
                    mLinePaint.setStyle(Paint.Style.FILL);

                    float indexCircleRadius = mWayPointRadius / 2.5f;
                    canvas.drawCircle(endDrawX + indexCircleDelta, drawY - indexCircleDelta, indexCircleRadius, mLinePaint);

                    mLinePaint.setColor(Color.WHITE);
                    canvas.drawCircle(endDrawX, drawY, mWayPointRadius - wayPointStroke, mLinePaint);

                    mTextPaint.setColor(Color.WHITE);
                    mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.timeline_waypoint_altitude_textsize) / 2.0f);
                    // Waypoint indexes are shown one-based.
                    final String indexText = Integer.toString(column.getWayPoint().getIndex() + 1);
                    canvas.drawText(indexText, endDrawX + indexCircleDelta, getTextDrawStartPointY(drawY - indexCircleDelta, mTextPaint), mTextPaint);
                } else {
                    canvas.drawCircle(endDrawX, drawY, mWayPointRadius, mLinePaint);
                }

                //Draw the altitude
                mTextPaint.setColor(isWayPointSelected ? Color.WHITE : thisWayPointColor);
                mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.timeline_waypoint_altitude_textsize));
                //the rounded altitude is displayed in the timeline
                int altitude = Math.round(column.getWayPoint().getAltitude());
                final String altitudeText = Integer.toString(altitude);
                canvas.drawText(altitudeText, endDrawX, getTextDrawStartPointY(drawY, mTextPaint), mTextPaint);

                FlightPlanWayPoint previousWayPoint = getPreviousWayPoint(index - 1);
                if (previousWayPoint == null) {// Yeah, this waypoint is the start pos
                    float realX;
                    /*
                     *   To do this just draw the line, we though there is a padding of wayPoint radius between two consequent way points.
                     *   But when we need to draw the line near the left edge, the line may be drawn out of the left edge,
                     *   so we have to check it here.
                     */
                    if (isPreviousWP) {
                        // The line starts one radius after the previous column's edge when that
                        // column has a waypoint, so it clears that circle.
                        realX = startDrawX + mWayPointRadius;
                    } else {
                        realX = startDrawX;
                    }
                    // The line stops one radius before the circle; if the start is already past
                    // the circle, nothing is drawn.
                    if (realX < endDrawX) {
                        mLinePaint.setColor(thisWayPointColor);
                        mLinePaint.setStrokeWidth(wayPointStroke);
                        canvas.drawLine(realX, drawY, endDrawX - mWayPointRadius, drawY, mLinePaint);
                    }
                } else {//make gradient color
                    int previousColor = GLFlightPlanWayPoint.getWayPointColor(previousWayPoint.getAltitude(), mWpMinAltitude, mWpMaxAltitude);

                    mLinePaint.setStyle(Paint.Style.FILL);

                    float horizontalLineWidth;

                    // The width excludes both circles' radii, or only this circle's radius when
                    // the previous column has no waypoint.
                    if (isPreviousWP) {
                        horizontalLineWidth = endDrawX - startDrawX - 2 * mWayPointRadius;
                    } else {
                        horizontalLineWidth = endDrawX - startDrawX - mWayPointRadius;
                    }

                    /*
                     *   If started point is our of the left screen border, this line wont even appear on screen
                     */
                    if (horizontalLineWidth > 0) {
                        // The midpoint altitude is the point that maps to
                        // GLFlightPlanWayPoint.COLOR_MIDDLE.
                        float middle_altitude = (mWpMaxAltitude - mWpMinAltitude) / 2.0f + mWpMinAltitude;
                        boolean isMiddle1 = (middle_altitude > previousWayPoint.getAltitude() && middle_altitude < column.getWayPoint().getAltitude());
                        boolean isMiddle2 = (middle_altitude > column.getWayPoint().getAltitude() && middle_altitude < previousWayPoint.getAltitude());

                        // A single gradient is enough unless the midpoint lies strictly between
                        // the two altitudes.
                        if (!isMiddle1 && !isMiddle2) {
                            final float gradientStartX = isPreviousWP ? startDrawX + mWayPointRadius : startDrawX;
                            final float y0 = drawY - wayPointStroke / 2.0f;
                            final float x1 = endDrawX - mWayPointRadius;
                            final float y1 = drawY + wayPointStroke / 2.0f;
                            mLinePaint.setShader(new LinearGradient(gradientStartX,
                                    y0,
                                    x1,
                                    y1, previousColor, thisWayPointColor, Shader.TileMode.MIRROR));
                            canvas.drawRect(new RectF(gradientStartX,
                                    y0,
                                    x1,
                                    y1), mLinePaint);
                        } else {
                            // With range 0 to 100 (midpoint 50), a previous waypoint at 30 and
                            // this one at 80, the fraction is 20 / 50 = 0.4. The middle colour
                            // then sits 40% along the line.
                            float delta_percentage;
                            delta_percentage = Math.abs(middle_altitude - previousWayPoint.getAltitude()) /
                                    Math.abs(previousWayPoint.getAltitude() - column.getWayPoint().getAltitude());
                            float x0 = isPreviousWP ? startDrawX + mWayPointRadius : startDrawX;
                            float y0 = drawY - wayPointStroke / 2.0f;
                            float x1 = x0 + horizontalLineWidth * delta_percentage;
                            float y1 = drawY + wayPointStroke / 2.0f;

                            mLinePaint.setShader(new LinearGradient(x0, y0, x1, y1, previousColor, GLFlightPlanWayPoint.COLOR_MIDDLE, Shader.TileMode.REPEAT));
                            canvas.drawRect(new RectF(x0, y0, x1, y1), mLinePaint);

                            x0 = x1;
                            x1 = endDrawX - mWayPointRadius;
                            mLinePaint.setShader(new LinearGradient(x0, y0, x1, y1, GLFlightPlanWayPoint.COLOR_MIDDLE, thisWayPointColor, Shader.TileMode.CLAMP));
                            canvas.drawRect(new RectF(x0, y0, x1, y1), mLinePaint);
                        }
                    }
                }
            } else {
                // A column without a waypoint continues the line in the previous waypoint's
                // colour, or in gray when there is none.
                float realX;
                if (isPreviousWP) {
                    realX = startDrawX + mWayPointRadius;
                } else {
                    realX = startDrawX;
                }

                if (realX < endDrawX) {
                    FlightPlanWayPoint previousWp = getPreviousWayPoint(index - 1);

                    mLinePaint.setColor(previousWp != null ?
                            GLFlightPlanWayPoint.getWayPointColor(previousWp.getAltitude(), mWpMinAltitude, mWpMaxAltitude)
                            : Color.GRAY);
                    mLinePaint.setStrokeWidth(wayPointStroke);

                    canvas.drawLine(realX, drawY, endDrawX, drawY, mLinePaint);
                }
            }

            mLinePaint.setPathEffect(null);


            // The trailing slot gets −1, so no time is drawn there.
            float timeDuration = index < mColumnParams.size() ?
                    mColumnParams.get(index).getTimeDuration() : -1;
            // Draw the flight time if needed
            if (timeDuration >= 0) {
                final String disTimeStr;

                if (timeDuration != Float.MAX_VALUE) {
                    disTimeStr = getTimeText(timeDuration);
                } else {
                    // This symbol stands for the infinite duration marked by Float.MAX_VALUE.
                    disTimeStr = Character.toString((char) 0x221e);
                }

                mTextPaint.setColor(Color.WHITE);
                mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.timeline_waypoint_time_textsize));
                int tryTime = 3;
                // The text shrinks by 2 pixels at most four times while it is wider than the space
                // between the circles, then is drawn anyway.
                while ((mTextPaint.measureText(disTimeStr) > endDrawX - startDrawX - 2 * mWayPointRadius) && tryTime >= 0) {
                    mTextPaint.setTextSize(mTextPaint.getTextSize() - 2);
                    tryTime--;
                }

                // The time is centred one radius below the waypoint row centre, midway across the
                // column.
                float drawYposition = getTextDrawStartPointY(mWayPointRadius + drawY, mTextPaint);
                canvas.drawText(disTimeStr, (endDrawX - startDrawX) / 2.0f + startDrawX, drawYposition, mTextPaint);
            }
        }
    }

    /**
     * Returns the baseline that vertically centres text at centerY. With an ascent of −30 and a
     * descent of 10, the baseline is centerY + 10, so the text spans centerY − 20 to centerY + 20.
     */
    private float getTextDrawStartPointY(float centerY, @NonNull Paint paint) {
        final Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent) / 2 + centerY - fm.descent;
    }

    /**
     * Formats seconds as minutes and seconds; seconds that round up to 60 carry into the minutes.
     */
    public String getTimeText(float seconds) {
        if (seconds == Float.MAX_VALUE) {
            return Character.toString((char) 0x221e);
        }

        int min = (int) Math.floor(seconds / 60.0f);
        // For example, 119.6 s gives 1 minute and round(59.6) = 60 seconds, which becomes 2
        // minutes and 0 seconds and is shown as minutes only. 45 s shows seconds only, and 75 s
        // shows 1 minute and 15 seconds.
        int sec = Math.round(seconds % 60.0f);
        if (sec == 60) {
            min++;
            sec = 0;
        }

        final String time;
        if (min == 0) {
            time = String.format(Locale.getDefault(), "%d\"", sec);
        } else {
            if (sec == 0) {
                time = String.format(Locale.getDefault(), "%d\'", min);
            } else {
                time = String.format(Locale.getDefault(), "%d\' %d\"", min, sec);
            }
        }
        return time;
    }

    @Nullable
    private TimelineActionCell getRecycledActionView() {
        // Returns null when the queue is empty, and the adapter receives that null.
        return mRemovedActionViewsCache.poll();
    }

    @Nullable
    private TimelinePoiCell getRecycledPoiView() {
        return mRemovedPoiViewsCache.poll();
    }

    /**
     * Only action and POI cells are cached; any other child is dropped.
     */
    private void recycleView(@NonNull View view) {
        if (view instanceof TimelineActionCell) {
            mRemovedActionViewsCache.offer((TimelineActionCell) view);
        } else if (view instanceof TimelinePoiCell) {
            mRemovedPoiViewsCache.offer((TimelinePoiCell) view);
        }
    }

    private boolean isCheckPointParamValid() {
        return mColumnParams != null && !mColumnParams.isEmpty();
    }

    private static class PlaceHolderParam {
        private int color, section;
        private int columnIndex = -1;
    }

    /**
     * Returning true for ACTION_DRAG_STARTED tells the framework this view wants the rest of the
     * drag's events.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                //do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                //do nothing
                break;
            case DragEvent.ACTION_DRAG_LOCATION:

                // Auto-scroll is only armed while the drag is inside the vertical band where cells
                // live.
                if (event.getY() > mTopMargin &&
                        event.getY() < (getHeight() - mBottomMargin -
                                3 * mWayPointRadius)) {
                    // Any pending run is removed before posting, so only one repeating chain
                    // exists at a time.
                    mHandler.removeCallbacks(autoScrollRunnable);
                    mHandler.post(autoScrollRunnable);
                    mDragEventX = event.getX();
                } else {
                    mHandler.removeCallbacks(autoScrollRunnable);
                }

                // The placeholder is updated on every move, but it only triggers a relayout when
                // its target changes.
                detectPlaceHolder(event);

                break;

            case DragEvent.ACTION_DROP:

                mHandler.removeCallbacks(autoScrollRunnable);

                // The drop result comes from processDrop; false tells the framework the drop was
                // rejected.
                handled = processDrop(event);
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                mHandler.removeCallbacks(autoScrollRunnable);
                // Resetting the index hides the placeholder, and the layout's invalidate redraws
                // without it.
                mPlaceHolderParam.columnIndex = -1;
                requestLayout();
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                mHandler.removeCallbacks(autoScrollRunnable);
                mPlaceHolderParam.columnIndex = -1;
                requestLayout();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Recomputes the drop target for the dragged action, and requests a redraw only when the
     * column changes.
     */
    private void detectPlaceHolder(@NonNull DragEvent event) {
        //get new place holder param
        int checkPointIndex = getColumnIndexOfEvent(event.getX(), event.getY());

        // A disallowed target is treated as no target, so no highlight is shown.
        if (!isAddActionAllowed(checkPointIndex, (TimelineAction) event.getLocalState())) {
            checkPointIndex = -1;
        }

        if (checkPointIndex != mPlaceHolderParam.columnIndex) {
            mPlaceHolderParam.columnIndex = checkPointIndex;

            if (checkPointIndex != -1) {
                //get the action to add
                TimelineAction dragAction = (TimelineAction) event.getLocalState();
                mPlaceHolderParam.color = dragAction.getMainColor();
                mPlaceHolderParam.section = TimelineColumn.getActionSection(dragAction);
                if (mPlaceHolderParam.section == TimelineColumn.MEDIA_SECTION) {
                    // Media placeholders are made translucent with alpha 180, so the cells they
                    // cover stay visible.
                    mPlaceHolderParam.color = AlphaColorer.setColorAlpha(mPlaceHolderParam.color, 180);
                }
            }
            requestLayout();
        }
    }

    /**
     * Applies a drop to the model. It returns true for every allowed target, even when nothing
     * changed.
     */
    private boolean processDrop(@NonNull DragEvent event) {
        boolean handled;

        int columnIndex = getColumnIndexOfEvent(event.getX(), event.getY());

        TimelineAction dragAction = (TimelineAction) event.getLocalState();

        if (!isAddActionAllowed(columnIndex, dragAction)) {
            handled = false;
        } else {
            // Media and tilt drops edit the target column in place; navigator drops insert into
            // the stream and need the columns regenerated.
            int dragActionSection = TimelineColumn.getActionSection(dragAction);

            TimelineColumn column = getColumn(columnIndex);
            switch (dragActionSection) {
                case TimelineColumn.MEDIA_SECTION:
                case TimelineColumn.TILT_SECTION:
                    // A drop on the trailing slot has no column, so nothing is added here;
                    // isAddActionAllowed rejects that slot for media and tilt anyway.
                    if (column != null && !dragAction.isActionEqual(column.getMediaAction())) {

                        //then add new actions
                        addActionForColumn(columnIndex, dragAction);
                        requestLayout();
                    }
                    break;
                case TimelineColumn.NAVIGATOR_SECTION:
                    addNavigationAction(dragAction, columnIndex);

                    refreshView();
                    break;
            }
            handled = true;
        }
        return handled;
    }

    //we disallow list that fulfill the following conditions:
    // 1. add first navigation action before the first way point
    // 2. add any action other than navigation action after the last point
    // 3. for point with poi, don't allow to add tilt action
    private boolean isAddActionAllowed(int addCPI, @NonNull TimelineAction action) {
        // Index size is the slot after the last column; anything beyond it, or negative, is
        // rejected.
        if (mColumnParams == null || addCPI < 0 || addCPI > mColumnParams.size()) {
            return false;
        }

        boolean allow = true;
        int firstWayPointCPI = findNextWayPoint(0);
        int section = TimelineColumn.getActionSection(action);

        //condition 1
        if (addCPI <= firstWayPointCPI && section == TimelineColumn.NAVIGATOR_SECTION) {
            // When the plan has no waypoint, firstWayPointCPI is −1, so this rule never applies.
            allow = false;

            //condition 2
        } else if (addCPI == mColumnParams.size() &&
                section != TimelineColumn.NAVIGATOR_SECTION) {

            allow = false;

            //condition 3
        } else if (addCPI != mColumnParams.size() &&
                mColumnParams.get(addCPI).getPoi() != null &&
                section == TimelineColumn.TILT_SECTION) {
            allow = false;
        }
        return allow;
    }

    /**
     * Returns the column under a point: −1 outside the cell band, or size when the point lies past
     * the last column.
     */
    private int getColumnIndexOfEvent(float x, float y) {
        int column;

        if (!isCheckPointParamValid()) {
            return -1;
        }

        if (y < mTopMargin || y > getHeight() - mBottomMargin - 3 * mWayPointRadius) {
            column = -1;
        } else {
            // Adding the offset turns a view x into a content x. The search starts at the leftmost
            // attached column, which is always at or before the hit.
            column = findFirstColumnIndex(mStartDrawX + x, mLeftmostColumn);
            if (column == -1 && mColumnParams != null) {
                column = mColumnParams.size();
            }
        }
        return column;
    }

    /**
     * Returns the column and section under a point. The media section is the default, and the
     * navigator and tilt bands count only when that column has something in them.
     */
    @NonNull
    private Pair<Integer, Integer> getColumnDetailOfEvent(float x, float y) {
        int section = TimelineColumn.UNKNOWN_SECTION;

        int columnIndex = getColumnIndexOfEvent(x, y);

        if (mColumnParams != null && columnIndex != -1 &&
                columnIndex != mColumnParams.size()) {

            section = TimelineColumn.MEDIA_SECTION;

            final TimelineColumn column = mColumnParams.get(columnIndex);
            final float mediaActionHeight = (getMeasuredHeight() - mTopMargin - mBottomMargin -
                    3 * mWayPointRadius) / 7;

            // The navigator band spans parts 1 to 4 below the top margin; column 0 always
            // qualifies because the auto take-off lives there.
            if (y > mTopMargin + mediaActionHeight &&
                    y < mTopMargin + mediaActionHeight * 4 &&
                    (column.getNavigatorAction() != null || columnIndex == 0)) {
                //the first column holds the auto take off action
                section = TimelineColumn.NAVIGATOR_SECTION;
            } else if (y > mTopMargin + mediaActionHeight * 4 &&
                    column.getTiltAction() != null) {
                section = TimelineColumn.TILT_SECTION;
            }
        }
        return Pair.create(columnIndex, section);
    }

    //returns null when there is no media action
    @Nullable
    private Pair<Integer, Integer> getMediaActionRange(int columnIndex) {
        TimelineColumn column = getColumn(columnIndex);
        Pair<Integer, Integer> range = null;

        if (mColumnParams != null && column != null && column.getMediaAction() != null) {
            int startIndex = columnIndex, endIndex = columnIndex;

            for (int i = columnIndex - 1; i >= 0 && mColumnParams.get(i).getMediaAction() == column.getMediaAction(); i--) {
                startIndex = i;
            }

            for (int i = columnIndex + 1; i < mColumnParams.size() && mColumnParams.get(i).getMediaAction() == column.getMediaAction(); i++) {
                endIndex = i;
            }

            range = Pair.create(startIndex, endIndex);
        }
        return range;
    }


    /**
     * Out-of-range indexes, including size for the trailing slot, give null.
     */
    @Nullable
    private TimelineColumn getColumn(int index) {
        return mColumnParams != null && index >= 0 &&
                index < mColumnParams.size()
                ? mColumnParams.get(index) : null;
    }

    /**
     * Searches backward from index inclusive; −1 gives null.
     */
    @Nullable
    private FlightPlanWayPoint getPreviousWayPoint(int index) {
        if (mColumnParams != null && index >= 0 && index < mColumnParams.size()) {
            for (int i = index; i >= 0; i--) {
                if (mColumnParams.get(i).getWayPoint() != null) {
                    return mColumnParams.get(i).getWayPoint();
                }
            }
        }
        return null;
    }

    @Nullable
    private IActionStreamEditor getActionStream(int index) {
        TimelineColumn column = getColumn(index);
        return column != null ? getActionStream(column) : null;
    }

    /**
     * Positions an editor at the column's own waypoint, or the nearest earlier one, and then at
     * its navigator action's flight-plan counterpart when it has one.
     */
    @Nullable
    private IActionStreamEditor getActionStream(@NonNull TimelineColumn column) {
        IActionStreamEditor editor = null;

        if (mColumnParams != null && mWayPointActionProvider != null) {
            FlightPlanWayPoint wp = column.getWayPoint() == null ?
                    getPreviousWayPoint(mColumnParams.indexOf(column)) : column.getWayPoint();

            FlightPlanAction action = column.getNavigatorAction() != null ?
                    mActionMap.get(column.getNavigatorAction()) : null;
            editor = mWayPointActionProvider.getActionStream().from(wp).from(action);
        }
        return editor;
    }

    /**
     * Takes the media action off one column and keeps the stream's start and stop markers
     * consistent, splitting a run in two when the column is in its middle.
     */
    private void removeMediaAction(int index) {
        TimelineColumn column = getColumn(index);
        Pair<Integer, Integer> range = column != null ? getMediaActionRange(index) : null;
        TimelineAction mediaAction = column != null ? column.getMediaAction() : null,
                actionToRemove = null;

        if (column == null || range == null || mediaAction == null) {
            return;
        }
        //if current range contains only one column
        if (range.first.equals(range.second)) {
            // A run of one column loses its cell entirely. At either end of a longer run, the
            // object lives on in the remaining columns, so its cell stays.
            actionToRemove = column.getMediaAction();
        } else if (range.first < index && index < range.second
                && mColumnParams != null) {
            // Removing from the middle splits the run. The later columns get a clone, so the two
            // parts become separate actions. For example, removing column 3 from the run 2 to 5
            // leaves runs 2 to 2 and 4 to 5.
            TimelineAction newMediaAction = column.getMediaAction().clone();
            //there are more than two column
            for (int i = index + 1; i <= range.second; i++) {
                mColumnParams.get(i).setMediaAction(newMediaAction);
            }
        }

        column.setMediaAction(null);

        removeTimeLineAction(actionToRemove);

        //remove start media action
        IActionStreamEditor editor = getActionStream(column);
        // If this column held the start marker, removing it is enough. Otherwise the run continues
        // to the left, so it must be closed with a stop marker on the previous column.
        FlightPlanAction startMediaAction = editor != null ? editor.removeStartMediaAction() : null;

        if (startMediaAction == null) {
            editor = getActionStream(index - 1);
            if (editor != null) {
                editor.addStopMediaAction(mediaAction.createFlightPlanAction(false));
            }
        }

        //remove end media action
        editor = getActionStream(column);
        // Likewise, if no stop marker was here, the remaining run to the right needs a new start
        // marker on the next column.
        FlightPlanAction endMediaAction = editor != null ? editor.removeStopMediaAction() : null;

        if (endMediaAction == null) {
            editor = getActionStream(index + 1);
            if (editor != null) {
                editor.addStartMediaAction(mediaAction.createFlightPlanAction(true));
            }
        }
    }

    /**
     * Removes the tilt cell, the column's tilt reference, and the flight-plan tilt at that
     * position.
     */
    private void removeTiltAction(int index) {
        TimelineColumn column = getColumn(index);
        if (column != null) {
            removeTimeLineAction(column.getTiltAction());
            column.setTiltAction(null);

            IActionStreamEditor editor = getActionStream(column);
            if (editor != null) {
                editor.removeTiltAction();
            }
        }
    }

    /**
     * Removes a column's navigator action, after first removing its media and tilt, so that
     * nothing is left attached to a column that will disappear.
     */
    private void removeNavigationAction(int index) {
        TimelineColumn column = getColumn(index);

        if (mColumnParams != null && column != null && column.getNavigatorAction() != null) {
            removeMediaAction(index);
            removeTiltAction(index);

            //if start/end media actions need to be merged, the params will be different, so get position first
            boolean mediaMergeable = false;
            // Merge is possible only when the neighbours' media actions are equal; the editor then
            // joins the two runs into one.
            if (index > 0 && index < mColumnParams.size() - 1) {//if there is some media action before and after this navigation action
                TimelineAction previousMediaAction = mColumnParams.get(index - 1).getMediaAction();
                TimelineAction nextMediaAction = mColumnParams.get(index + 1).getMediaAction();
                if (previousMediaAction != null && previousMediaAction.isActionEqual(nextMediaAction)) {
                    mediaMergeable = true;
                }
            }

            // remove navigation Action
            IActionStreamEditor editor = getActionStream(column);
            if (editor != null) {
                editor.removeNavigatorAction(mediaMergeable);
            }
        }
    }

    /**
     * Places a media or tilt action on a column, joining neighbouring media runs with equal
     * settings instead of creating separate runs.
     */
    private void addActionForColumn(int index, @NonNull TimelineAction actionToAdd) {
        TimelineColumn column = getColumn(index);

        if (column != null && mColumnParams != null) {
            switch (actionToAdd.getType()) {
                case ACTION_PHOTO:
                case ACTION_RECORD:
                    // Any existing media on the column is removed first, so the four situations
                    // below start from an empty slot.
                    removeMediaAction(index);
                    int mediaActionStartIndex = index, mediaActionEndIndex = index;

                    //try to find the start index of the new added photo or video action
                    if (index > 0 && actionToAdd.isActionEqual(mColumnParams.get(index - 1).getMediaAction())) {
                        // The new run extends to the start of the equal run on the left, and,
                        // below, to the end of the equal run on the right.
                        Pair<Integer, Integer> range = getMediaActionRange(index - 1);
                        mediaActionStartIndex = range != null ? range.first : 0;
                    }
                    //try to find the end index of the new added photo or video action
                    if (index < mColumnParams.size() - 1 && actionToAdd.isActionEqual(mColumnParams.get(index + 1).getMediaAction())) {
                        Pair<Integer, Integer> range = getMediaActionRange(index + 1);
                        mediaActionEndIndex = range != null ? range.second : 0;
                    }

                    //situation 1. new added
                    if (mediaActionStartIndex == mediaActionEndIndex) {
                        // Situation 1: there is no equal neighbour, so this column gets its own
                        // run, with start and stop markers on the same column.
                        column.setMediaAction(actionToAdd);
                        IActionStreamEditor editor = getActionStream(column);
                        if (editor != null) {
                            editor.addStartMediaAction(actionToAdd.createFlightPlanAction(true))
                                    .addStopMediaAction(actionToAdd.createFlightPlanAction(false));
                        }

                        //Situation 2. merge to end
                    } else if (mediaActionStartIndex < index && index == mediaActionEndIndex) {
                        // Situation 2: the column extends the left run. That run's object is
                        // reused, and its stop marker moves from the previous column to this one.
                        column.setMediaAction(mColumnParams.get(index - 1).getMediaAction());

                        IActionStreamEditor editor = getActionStream(index - 1);
                        if (editor != null) {
                            FlightPlanAction stopAction = editor.removeStopMediaAction();
                            IActionStreamEditor curEditor = getActionStream(column);
                            if (curEditor != null && stopAction != null) {
                                curEditor.addStopMediaAction(stopAction);
                            }
                        }

                        //situation 3. add before the old start
                    } else if (mediaActionStartIndex == index && mediaActionEndIndex > index) {
                        // Situation 3: the column extends the right run forward, and that run's
                        // start marker moves to this column.
                        column.setMediaAction(mColumnParams.get(index + 1).getMediaAction());

                        IActionStreamEditor editor = getActionStream(index + 1);
                        if (editor != null) {
                            FlightPlanAction stopAction = editor.removeStartMediaAction();
                            IActionStreamEditor curEditor = getActionStream(column);
                            if (curEditor != null && stopAction != null) {
                                curEditor.addStartMediaAction(stopAction);
                            }
                        }
                        //situation 4. add into the middle
                    } else {
                        // Situation 4: the column bridges two runs. The right run is given the
                        // left run's object, its cell is dropped, and the inner stop and start
                        // markers are removed, leaving one run.
                        column.setMediaAction(mColumnParams.get(index - 1).getMediaAction());
                        removeTimeLineAction(mColumnParams.get(index + 1).getMediaAction());

                        for (int i = index + 1; i <= mediaActionEndIndex; i++) {
                            mColumnParams.get(i).setMediaAction(column.getMediaAction());
                        }

                        IActionStreamEditor prevEditor = getActionStream(index - 1);
                        if (prevEditor != null) {
                            prevEditor.removeStopMediaAction();
                        }

                        IActionStreamEditor nextEditor = getActionStream(index + 1);
                        if (nextEditor != null) {
                            nextEditor.removeStartMediaAction();
                        }
                    }
                    break;
                case ACTION_ROTATE:
                case ACTION_WAIT:
                case ACTION_LANDING:
                case ACTION_TAKEOFF:
                    // Navigator actions change the column set and are handled by
                    // addNavigationAction.
                    Log.e(TAG, "To add a navigator action, please use addNavigationAction function");
                    break;
                case ACTION_TILT:
                    // Tilt simply replaces the previous tilt and its cell.
                    removeTimeLineAction(column.getTiltAction());
                    column.setTiltAction(actionToAdd);
                    IActionStreamEditor editor = getActionStream(column);
                    if (editor != null) {
                        editor.addTiltAction(actionToAdd.createFlightPlanAction(true));
                    }
                    break;
                default:
                    Log.e(TAG, "Unknown Action Type");
                    break;

            }
        }
    }

    /**
     * Inserts a navigator action at a drop slot; fixed-wing plans never accept one. The caller
     * regenerates the columns afterwards.
     */
    private void addNavigationAction(@NonNull TimelineAction navigationAction, int index) {
        if (mColumnParams != null && !ProductSpecificBehaviour.isPlanForFixedWing(mProduct)) {
            switch (navigationAction.getType()) {
                case ACTION_ROTATE:
                case ACTION_WAIT:
                case ACTION_LANDING:
                case ACTION_TAKEOFF:
                    IActionStreamEditor editor;
                    // A column without a waypoint is an existing navigator column, so the editor
                    // is positioned after its action. A waypoint column's editor is positioned at
                    // that waypoint.
                    if (index < mColumnParams.size() && mColumnParams.get(index).getWayPoint() == null) {
                        editor = getActionStream(index);
                        if (editor != null) {
                            editor.addNavigatorAction(navigationAction.createFlightPlanAction(true));
                        }
                    } else if (index >= mColumnParams.size()) {
                        // The trailing slot appends to the provider's whole stream.
                        if (mWayPointActionProvider != null) {
                            mWayPointActionProvider.getActionStream()
                                    .addNavigatorAction(navigationAction.createFlightPlanAction(true));
                        }
                    } else {
                        editor = getActionStream(index);
                        if (editor != null) {
                            editor.addNavigatorAction(navigationAction.createFlightPlanAction(true));
                        }
                    }
                    break;
                default:
                    Log.e(TAG, "Can't find Navigator Action");
                    break;
            }
        }
    }

    /**
     * Returns the first column at or after the given index that has a waypoint, or −1 when there
     * is none or the index is out of range.
     */
    public int findNextWayPoint(int currentCheckPointIndex) {
        int index = -1;
        if (mColumnParams != null && currentCheckPointIndex >= 0 && currentCheckPointIndex < mColumnParams.size()) {
            for (int i = currentCheckPointIndex; i < mColumnParams.size(); i++) {
                if (mColumnParams.get(i).getWayPoint() != null) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Finds an action's column within from to to by identity in its own section. Media results are
     * moved to the start of their run, where the start marker lives.
     */
    private int getColumnForAction(int from, int to, @NonNull TimelineAction action) {
        int columnIndex = -1;
        int section = TimelineColumn.getActionSection(action);

        if (mColumnParams != null && section != TimelineColumn.UNKNOWN_SECTION && from <= to && to < mColumnParams.size()) {
            for (int i = from; i <= to && columnIndex < 0; i++) {
                switch (section) {
                    case TimelineColumn.MEDIA_SECTION:
                        if (action == mColumnParams.get(i).getMediaAction()) {
                            columnIndex = i;
                        }
                        break;
                    case TimelineColumn.NAVIGATOR_SECTION:
                        if (action == mColumnParams.get(i).getNavigatorAction()) {
                            columnIndex = i;
                        }
                        break;
                    case TimelineColumn.TILT_SECTION:
                        if (action == mColumnParams.get(i).getTiltAction()) {
                            columnIndex = i;
                        }
                        break;
                }
            }
        }

        if (columnIndex >= 0 && section == TimelineColumn.MEDIA_SECTION) {
            Pair<Integer, Integer> range = getMediaActionRange(columnIndex);
            if (range != null) {
                columnIndex = range.first;
            }
        }
        return columnIndex;
    }

    /**
     * Rebuilds the columns and mActionMap from the provider, then stretches the widths so that
     * short legs stay readable and the whole plan fills the view.
     */
    private void autoInitColumnParam(int viewWidth) {
        if (mWayPointActionProvider != null) {
            mActionMap.clear();
            if (mColumnParams != null) {
                mColumnParams.clear();
            }
            mDurationCoeff = 1.f;
            mMinColumnWidth = getVisibleMinDis();

            ProductCharacteristics characteristics = null;
            ITimelineActionListener listener = getActionListener();
            if (listener != null) {
                characteristics = listener.getProductCharacteristics();
            }

            // Without characteristics from the listener, defaults for a fixed product are used.
            if (characteristics == null) {
                characteristics =
                        ProductCharacteristicsFactory.create(getContext(),
                                ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE);
            }

            TimelineColumnListGenerator columnListGenerator =
                    new TimelineColumnListGenerator(mActionMap, characteristics, mMinColumnWidth);

            mColumnParams = columnListGenerator.generate(mWayPointActionProvider);
            if (!mColumnParams.isEmpty()) {
                float curMinWidth = columnListGenerator.getCurrentMinColumnWidth();
                List<Float> columnWidths = columnListGenerator.getColumnWidths();
                // If the narrowest column is narrower than the minimum readable distance, the
                // coefficient grows by their ratio. Each column not at the minimum width then adds
                // its extra width to a running shift. For example, a minimum of 60 with a
                // narrowest column of 30 gives a coefficient of 2; widths 60, 30 and 90 then shift
                // the ends by 0, 30 and 120.
                if (curMinWidth < getVisibleMinDis()) {
                    mDurationCoeff *= getVisibleMinDis() / curMinWidth;
                    float delta = 0;
                    for (int i = 0; i < mColumnParams.size(); i++) {
                        if (columnWidths.get(i) != mMinColumnWidth) {
                            delta += columnWidths.get(i) * (mDurationCoeff - 1);
                        }
                        mColumnParams.get(i).setEndPosition(delta + mColumnParams.get(i).getEndPosition());
                    }
                }
                float calibrationCoeff = 1.f;
                float lastEndXPosition = mColumnParams.get(mColumnParams.size() - 1)
                        .getEndPosition() + mMinColumnWidth - mWayPointRadius;

                // If the content is narrower than the view, everything is scaled up to fill it.
                // For example, a last end of 500, plus 60, minus a radius of 20 gives 540 in a
                // 1080 view, so the coefficient is 2, which doubles every end, the trailing width
                // and mDurationCoeff.
                if (lastEndXPosition < viewWidth) {
                    calibrationCoeff = viewWidth / lastEndXPosition;
                }
                if (calibrationCoeff != 1.f) {
                    for (TimelineColumn column : mColumnParams) {
                        column.setEndPosition(uniformToScale(column.getEndPosition(),
                                calibrationCoeff));
                    }
                    mMinColumnWidth *= calibrationCoeff;
                    mDurationCoeff *= calibrationCoeff;
                }
            }
            // The generator's total is published even when the plan has no columns.
            mTotalTime = columnListGenerator.getTotalTime();
            notifyTotalTimeChanged();
        }
    }

    /**
     * Nothing is sent if the listener has been collected or was never set.
     */
    private void notifyTotalTimeChanged() {
        if (mActionListener != null &&
                mActionListener.get() != null) {
            mActionListener.get().onTotalTimeChanged(mTotalTime);
        }
    }
}
