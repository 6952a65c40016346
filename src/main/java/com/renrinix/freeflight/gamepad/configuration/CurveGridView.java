/*
 * Draws an eight-by-eight grid with left and bottom axes and a response curve in normalized
 * coordinates with y pointing up, either a quadratic Bezier through one control point or a
 * polyline through interior points between the fixed corners (0,0) and (1,1). Every touch goes
 * through mTouchListener into a GestureDetector and then GestureListener, which drags the control
 * point, or adds, drags and removes polyline points, or, once an expo preset has been chosen,
 * steps between presets with diagonal swipes. refreshCurveWithData loads a curve from a filter
 * save string and getAxisFilterSaveString writes one back. startImitate links two views so they
 * share the same point objects and redraw together, until stopImitate copies them apart. The
 * registered listener is told about a change when the finger lifts, or when a confirmed tap adds a
 * point.
 */
package com.renrinix.freeflight.gamepad.configuration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.preferences.filters.AxisFilter;
import com.renrinix.freeflight.gamepad.preferences.filters.ExponentialFilter;
import com.renrinix.freeflight.gamepad.preferences.filters.MultiPointFilter;
import com.renrinix.freeflight.util.Limit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CurveGridView extends View {

    /**
     * Receives this view and the current preset, which stays UNKNOWN_ENUM_VALUE until
     * refreshCurveWithExpoType has applied a preset.
     */
    public interface OnCurveChangeListener {
        void onCurveChange(@NonNull CurveGridView curveGridView,
                           @NonNull ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM presetType);
    }

    /**
     * Diagonal swipe directions in normalized coordinates. Only these two change the preset, and
     * every other move counts as OTHER_DIRECTION.
     */
    @IntDef({OTHER_DIRECTION, TOP_LEFT, BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    @interface GestureDirection {}

    private static final int OTHER_DIRECTION = 0;
    private static final int TOP_LEFT = 1;
    private static final int BOTTOM_RIGHT = 2;

    private static final String TAG = CurveGridView.class.getSimpleName();

    /**
     * Cells per side; onMeasure sizes the view to a whole number of square cells.
     */
    private static final int HORIZONTAL_NUM_ROW = 8;
    private static final int VERTICAL_NUM_ROW = 8;

    private static final int GRID_LINE_WIDTH = 1;
    private static final int AXIS_LINE_WIDTH = 5;

    /**
     * Kept as a float so i / 100 divides in floating point; the loop runs i from 0 to 100, giving
     * 101 samples.
     */
    private static final float MAX_EXPO_PRESET_NUMBER_OF_POINTS = 100.0f;

    /**
     * Limits only points added by tapping; curves loaded through refreshCurveWithData, such as
     * presets, can hold more.
     */
    private static final int MAX_NUMBER_OF_POINTS = 5;

    /**
     * Exclusive bounds for loaded points, so the fixed ends (0,0) and (1,1) and the negated half
     * written by getAxisFilterSaveString are dropped on load.
     */
    private static final int MIN_POINT_VALUE = 0;
    private static final int MAX_POINT_VALUE = 1;

    /**
     * Smallest normalized gap a point must keep from its neighbours in both x and y, so the
     * polyline rises strictly on both axes.
     */
    private static final float THRESHOLD_VALUE = 0.03f;

    /**
     * Pixel side of one cell. It is set in onMeasure from integer division, so it holds a whole
     * number.
     */
    private float mCurrentGridSize;

    /**
     * Preset curves built during field initialization, before the constructor body runs; the
     * builder reads no instance state. No samples are added for LINEAR.
     */
    @NonNull
    private final AxisFilter mNoExpoAxisFilter = createMultiPointFilterFromExpoType(ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.LINEAR);

    @NonNull
    private final AxisFilter mLightExpoAxisFilter = createMultiPointFilterFromExpoType(ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.EXPO_0);

    @NonNull
    private final AxisFilter mMediumExpoAxisFilter = createMultiPointFilterFromExpoType(ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.EXPO_1);

    @NonNull
    private final AxisFilter mHeavyExpoAxisFilter = createMultiPointFilterFromExpoType(ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.EXPO_2);

    @NonNull
    private final AxisFilter mMaximumExpoAxisFilter = createMultiPointFilterFromExpoType(ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.EXPO_4);

    /**
     * Any value other than UNKNOWN_ENUM_VALUE switches the multi-point gestures from point editing
     * to preset swiping and hides the point dots.
     */
    @NonNull
    private ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM mCurrentExpoType = ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.UNKNOWN_ENUM_VALUE;

    @NonNull
    private JoystickSensibilityActivity.AxisFilter mCurveType = JoystickSensibilityActivity.AxisFilter.AXIS_FILTER_UNKNOWN;

    /**
     * Linked view during imitation. Both views refer to each other and share mNormalizedPoints and
     * mNormalizedControllPoint.
     */
    @Nullable
    private CurveGridView mImitateView = null;

    @NonNull
    private Path mPath;

    /**
     * Bezier control point, normalized with y up. It defaults to (0,1), the top-left corner, and
     * is not final because startImitate swaps in the partner's object.
     */
    @NonNull
    private PointF mNormalizedControllPoint;

    /**
     * Interior polyline points only, without (0,0) and (1,1), kept in increasing x by the insert
     * and move checks; replaced by the partner's list while imitating.
     */
    @NonNull
    private List<PointF> mNormalizedPoints;

    @NonNull
    private Paint mLinePaint;

    @ColorInt
    private int mLineColor;

    /**
     * Held weakly so the view does not keep its listener alive.
     */
    @Nullable
    private WeakReference<OnCurveChangeListener> mListenerRef;

    /**
     * GestureDetector has no callback for the end of a scroll, so ACTION_UP is checked here.
     * mCurveChanged is cleared only in onDown while presets are off.
     */
    @NonNull
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final boolean retVal = mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP &&
                    mGestureListener.mCurveChanged) {
                // Notify curve change
                triggerCurveChangeListener();
            }
            return retVal;
        }
    };

    @NonNull
    private GestureListener mGestureListener;

    @NonNull
    private GestureDetector mGestureDetector;

    public CurveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mPath = new Path();

        // basic initializations
        mNormalizedControllPoint = new PointF(0.0f, 1.0f);
        mNormalizedPoints = new ArrayList<>();

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);

        // Curve colour until setLineColor replaces it.
        mLineColor = ContextCompat.getColor(getContext(), R.color.colorAccent);

        // The listener must exist before the detector that calls it is created.
        mGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);

        setOnTouchListener(mTouchListener);
    }

    /**
     * Uses the spec sizes whatever the mode and shrinks to a square of whole cells. For example,
     * 1000 x 900 gives integer cells of 125 and 112, so the cell is 112 px and the view is 896 x
     * 896.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);

        mCurrentGridSize = Math.min(width / HORIZONTAL_NUM_ROW, height / VERTICAL_NUM_ROW);
        setMeasuredDimension((int) Math.rint(mCurrentGridSize * HORIZONTAL_NUM_ROW),
                (int) Math.rint(mCurrentGridSize * VERTICAL_NUM_ROW));
    }

    public void setLineColor(@ColorInt final int lineColor) {
        mLineColor = lineColor;
        invalidate();
    }

    /**
     * White grid and axes are drawn first, then the curve in mLineColor from the bottom-left
     * (0,height) to the top-right (width,0). Normalized y is flipped because screen y grows
     * downward.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        // Initialize Base Line Paint
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(GRID_LINE_WIDTH);

        // Draw Grid
        for (int i = 0; i <= HORIZONTAL_NUM_ROW; i++) {
            // The loop uses <= so nine lines are drawn and both outer edges get one.
            canvas.drawLine(0, i * mCurrentGridSize, width, i * mCurrentGridSize, mLinePaint);
        }

        for (int i = 0; i <= VERTICAL_NUM_ROW; i++) {
            canvas.drawLine(i * mCurrentGridSize, 0, i * mCurrentGridSize, height, mLinePaint);
        }

        // Draw Axes
        mLinePaint.setStrokeWidth(AXIS_LINE_WIDTH);
        canvas.drawLine(0, 0, 0, height, mLinePaint);
        canvas.drawLine(0, height, width, height, mLinePaint);

        // Draw Curve
        mLinePaint.setColor(mLineColor);
        boolean needDrawPath = true;
        mPath.reset();
        mPath.moveTo(0, height);
        switch (mCurveType) {
            case AXIS_FILTER_BEZIER_QUADRATIC:
                // A control point (cx, cy) maps to pixel (cx*width, (1-cy)*height). On a 400 px
                // view the default (0,1) gives (0,0), the top-left corner.
                mPath.quadTo(
                        (mNormalizedControllPoint.x * width),
                        (1.0f - mNormalizedControllPoint.y) * height,
                        width,
                        0);
                break;

            case AXIS_FILTER_MULTI_POINT:
                // FILL gives solid dots. The style is set back to STROKE before the switch ends,
                // because drawPath needs the outline only.
                mLinePaint.setStyle(Paint.Style.FILL);

                for (PointF p : mNormalizedPoints) {
                    mPath.lineTo(p.x * width, (1.0f - p.y) * height);

                    // Dots mark editable points only while no preset is selected.
                    if (!arePresetsEnabled()) {
                        canvas.drawCircle(p.x * width, (1.0f - p.y) * height, 7, mLinePaint);
                    }
                }

                mLinePaint.setStyle(Paint.Style.STROKE);
                mPath.lineTo(width, 0);
                break;

            default:
                // With an unknown type the path holds only its moveTo, so nothing is drawn.
                needDrawPath = false;
                break;
        }

        if (needDrawPath) {
            canvas.drawPath(mPath, mLinePaint);
        }
    }

    @NonNull
    public JoystickSensibilityActivity.AxisFilter getCurveType() {
        return mCurveType;
    }

    /**
     * The public form also pushes the type to a linked view. It returns whether the type differed
     * from the current one.
     */
    public boolean setCurveType(@NonNull final JoystickSensibilityActivity.AxisFilter curveType) {
        return setCurveType(curveType, true);
    }

    /**
     * A linked view receives needImitate false so it does not echo the call back. Each view
     * invalidates only itself, because each one runs its own call.
     */
    private boolean setCurveType(@NonNull final JoystickSensibilityActivity.AxisFilter curveType, final boolean needImitate) {
        final boolean isCurveChanged = (curveType != mCurveType);
        mCurveType = curveType;

        if (isCurveChanged) {
            requestInvalidate(false);
        }

        if (needImitate && mImitateView != null) {
            mImitateView.setCurveType(curveType, false);
        }

        return isCurveChanged;
    }

    /**
     * The curve type comes from AxisFilter.getFilter, then the matching parser fills the control
     * point or the point list in place. On success the type is set, mirrored to a linked view, and
     * the view redrawn. Otherwise the data is left untouched and false is returned.
     */
    public boolean refreshCurveWithData(@Nullable final String filterData) {
        boolean success = false;
        final JoystickSensibilityActivity.AxisFilter newCurveType = JoystickSensibilityActivity.AxisFilter.getFilter(filterData);

        switch (newCurveType) {
            case AXIS_FILTER_BEZIER_QUADRATIC:
                if (ExponentialFilter.isAnExpFilter(filterData)) {
                    final ExponentialFilter exponentialFilter = new ExponentialFilter(filterData);

                    if (exponentialFilter.isValid()) {
                        // Set exponential filter values
                        mNormalizedControllPoint.set(exponentialFilter.getCpX(), exponentialFilter.getCpY());
                        success = true;
                    }
                }
                break;

            case AXIS_FILTER_MULTI_POINT:
                if (MultiPointFilter.isAMultiPointFilter(filterData)) {
                    final MultiPointFilter multiPointFilter = new MultiPointFilter(filterData);
                    // Cleared in place, so a linked view sharing this list sees the new points
                    // too.
                    mNormalizedPoints.clear();

                    // Set local point values
                    final List<MultiPointFilter.MultiPointFilterComparator> filterPoints = multiPointFilter.getPoints();
                    for (MultiPointFilter.MultiPointFilterComparator p : filterPoints) {
                        // Add all type of points but excluded the start and the end point
                        if (p.getX() > MIN_POINT_VALUE &&
                                p.getX() < MAX_POINT_VALUE &&
                                p.getY() > MIN_POINT_VALUE &&
                                p.getY() < MAX_POINT_VALUE) {
                            mNormalizedPoints.add(new PointF(p.getX(), p.getY()));
                        }
                    }
                    success = true;
                }
                break;

            default:
                //Do nothing
                break;
        }

        if (success) {
            if (!setCurveType(newCurveType)) {
                // Force invalidate (will not be performed by the function called before)
                requestInvalidate();
            }
        } else {
            // Reached both for an unknown tag and for a string its parser rejects.
            Log.e(TAG, "Unknown filter tag : " + filterData);
        }

        return success;
    }

    /**
     * Generates the string containing all the current axis parameters.
     *
     * @return A String containing all the parameters
     */
    @Nullable
    public String getAxisFilterSaveString() {
        String retVal = null;

        switch (mCurveType) {
            case AXIS_FILTER_BEZIER_QUADRATIC:
                retVal = ExponentialFilter.generateSaveString(
                        mNormalizedControllPoint.x,
                        mNormalizedControllPoint.y);
                break;

            case AXIS_FILTER_MULTI_POINT:
                if (mNormalizedPoints.isEmpty()) {
                    // An empty list is passed to the generator as null.
                    retVal = MultiPointFilter.generateSaveString(null);
                } else {
                    // Writes the points mirrored through the origin in increasing x. For points A
                    // and B the array becomes [-B, -A, A, B]; refreshCurveWithData drops the
                    // negated half when the string is read back.
                    final int len = mNormalizedPoints.size();
                    PointF[] allPoints = new PointF[len * 2];
                    for (int i = 0; i < len; i++) {
                        allPoints[len + i] = new PointF(
                                mNormalizedPoints.get(i).x,
                                mNormalizedPoints.get(i).y);
                        allPoints[len - i - 1] = new PointF(
                                -mNormalizedPoints.get(i).x,
                                -mNormalizedPoints.get(i).y);
                    }
                    retVal = MultiPointFilter.generateSaveString(allPoints);
                }
                break;

            default:
                // An unknown type leaves the result null.
                Log.e(TAG, "Unsupport Axis Filter EUNM : " + mCurveType);
                break;
        }

        Log.d(TAG, "getAxisFilterSaveString : " + retVal);

        return retVal;
    }

    /**
     * Links two distinct views when neither is already linked. This view drops its own data and
     * adopts the other's point list and control point objects, so edits in either view show in
     * both. It then takes the other's type without echoing it back and redraws both. Returns
     * false, changing nothing, if the conditions fail.
     */
    public boolean startImitate(@NonNull final CurveGridView otherCurveView) {
        final boolean needSuccess = otherCurveView != this
                && mImitateView == null
                && otherCurveView.mImitateView == null;

        if (needSuccess) {
            mImitateView = otherCurveView;
            otherCurveView.mImitateView = this;

            mNormalizedPoints = otherCurveView.mNormalizedPoints;
            mNormalizedControllPoint = otherCurveView.mNormalizedControllPoint;

            setCurveType(otherCurveView.getCurveType(), false);
            requestInvalidate(true);
        }

        return needSuccess;
    }

    /**
     * Unlinks both sides, then gives this view deep copies. The former partner keeps the original
     * objects, so later edits no longer pass between them.
     */
    public void stopImitate() {
        if (mImitateView != null) {
            mImitateView.mImitateView = null;
            mImitateView = null;

            // Make sure there is no reference between both CurveGridView data
            final PointF newNormalizeP = new PointF(
                    mNormalizedControllPoint.x,
                    mNormalizedControllPoint.y);

            final List<PointF> newPoints = new ArrayList<>();
            for (PointF p : mNormalizedPoints) {
                newPoints.add(new PointF(p.x, p.y));
            }

            mNormalizedPoints = newPoints;
            mNormalizedControllPoint = newNormalizeP;
        }
    }

    public boolean isImitateViewAttached() {
        return mImitateView != null;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addListener(@NonNull final OnCurveChangeListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    @NonNull
    private MultiPointFilter createMultiPointFilterFromExpoType(@NonNull final ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expoEnumType) {
        // Samples |val^coeff| * exp((|val| - 1) / |val|) over [0, 1]
        final MultiPointFilter multiPointFilter = new MultiPointFilter();
        // Only enum values above LINEAR and up to EXPO_4 get samples, using exponent value - 1. At
        // val 0 the division gives -Infinity, so the exp factor and the sample are 0. At val 1 the
        // sample is 1. At 0.5 the exp factor is exp(-1), about 0.368.
        final int expoEnumValue = expoEnumType.getValue();

        if (expoEnumValue > ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.LINEAR.getValue() &&
                expoEnumValue <= ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.EXPO_4.getValue()) {
            final int expCoeff = expoEnumValue - 1;

            for (int i = 0; i <= MAX_EXPO_PRESET_NUMBER_OF_POINTS; i++) {
                final float val = i / MAX_EXPO_PRESET_NUMBER_OF_POINTS;
                final double expVal = Math.abs(Math.pow(val, expCoeff)) *
                        Math.exp((Math.abs(val) - 1.0f) /
                                Math.abs(val));

                multiPointFilter.addPoint(new MultiPointFilter.MultiPointFilterComparator(val, (float) expVal));
            }
        }

        return multiPointFilter;
    }

    /**
     * Values other than the five listed give null, which refreshCurveWithExpoType ignores.
     */
    @Nullable
    private AxisFilter getAxisFilterFromExpoType(@NonNull final ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expoType) {
        AxisFilter axisFilter = null;

        switch (expoType) {
            case LINEAR:
                axisFilter = mNoExpoAxisFilter;
                break;
            case EXPO_0:
                axisFilter = mLightExpoAxisFilter;
                break;
            case EXPO_1:
                axisFilter = mMediumExpoAxisFilter;
                break;
            case EXPO_2:
                axisFilter = mHeavyExpoAxisFilter;
                break;
            case EXPO_4:
                axisFilter = mMaximumExpoAxisFilter;
                break;
            default:
                //Do nothing
                break;
        }

        return axisFilter;
    }

    /**
     * Applies a preset only when it differs from the current one and has a filter.
     * mCurrentExpoType is set before reloading, and that switches the gestures into preset mode.
     */
    public void refreshCurveWithExpoType(@NonNull final ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expoType) {
        if (mCurrentExpoType != expoType) {
            final AxisFilter axisXFilter = getAxisFilterFromExpoType(expoType);

            if (axisXFilter != null) {
                mCurrentExpoType = expoType;
                refreshCurveWithData(axisXFilter.toSaveString());
            }
        }
    }

    /**
     * Sends the current preset. It does nothing if no listener was added or the listener has been
     * collected.
     */
    private void triggerCurveChangeListener() {
        if (mListenerRef != null && mListenerRef.get() != null) {
            mListenerRef.get().onCurveChange(this, mCurrentExpoType);
        }
    }

    /**
     * Once a preset is applied this stays true: mCurrentExpoType is assigned only from values that
     * getAxisFilterFromExpoType maps to a filter.
     */
    private boolean arePresetsEnabled() {
        return mCurrentExpoType != ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.UNKNOWN_ENUM_VALUE;
    }

    /**
     * Per-gesture state: the swipe start used for preset steps, the index of the point grabbed at
     * touch-down, and whether the gesture changed the curve.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Normalized swipe length for one preset step.
         */
        private static final float INCREMENT_THRESHOLD = 0.1f;

        private PointF mDownTouchPoint;
        private boolean mCurveChanged = false;
        private int mClosestPointIndex = -1;

        /**
         * Without presets, grabs a point near the touch and clears the change flag. With presets,
         * it records the swipe start instead. Returning true keeps the detector delivering the
         * rest of the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (!arePresetsEnabled()) {
                mClosestPointIndex = getClosestPointIndex(e.getX() / getWidth(), 1.0f - (e.getY() / getHeight()));
                mCurveChanged = false;
            } else {
                mDownTouchPoint = new PointF(e.getX() / getWidth(), 1.0f - (e.getY() / getHeight()));
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            switch (mCurveType) {
                case AXIS_FILTER_BEZIER_QUADRATIC:
                    // The distances are the previous position minus the current one, so x is
                    // subtracted and screen y added. A finger moving 40 px right on a 400 px view
                    // gives distanceX = -40, which raises cx by 0.1.
                    float nextCPx = mNormalizedControllPoint.x - (distanceX / getWidth());
                    float nextCPy = mNormalizedControllPoint.y + (distanceY / getHeight());

                    nextCPx = Limit.getLimitedValue(nextCPx, 0.0f, 1.0f);
                    nextCPy = Limit.getLimitedValue(nextCPy, 0.0f, 1.0f);

                    // Check if noticable changes has been made
                    if (Math.abs(nextCPx - mNormalizedControllPoint.x) > 0.01
                            || Math.abs(nextCPy - mNormalizedControllPoint.y) > 0.01) {
                        mNormalizedControllPoint.set(nextCPx, nextCPy);
                        requestInvalidate();
                        mCurveChanged = true;
                    }
                    break;

                case AXIS_FILTER_MULTI_POINT:
                    // The grabbed point moves only if the new position stays inside its
                    // neighbours' zone; a refused move leaves it where it was.
                    if (!arePresetsEnabled() && mClosestPointIndex != -1 &&
                            changePointLocation(mClosestPointIndex,
                                    -distanceX / getWidth(),
                                    distanceY / getHeight())) {
                        requestInvalidate();
                    } else if (arePresetsEnabled()) {
                        // Measured from the last step point to the finger. Starting at (0.5,0.5),
                        // a finger at (0.72,0.4) is BOTTOM_RIGHT at distance about 0.242, which
                        // gives 2 steps up. After a change the start moves to the finger so the
                        // next step is measured afresh.
                        final float x1 = mDownTouchPoint.x;
                        final float y1 = mDownTouchPoint.y;
                        final float x2 = e2.getX() / getWidth();
                        final float y2 = 1.0f - (e2.getY() / getHeight());

                        final double distance = getDistance(x1, y1, x2, y2);
                        final int direction = getDirection(x1, y1, x2, y2);
                        final ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM newExpoType =
                                getNewExpoTypeFromIncrement(getIncrement(distance, direction));

                        if (mCurrentExpoType != newExpoType) {
                            mDownTouchPoint.set(x2, y2);
                            refreshCurveWithExpoType(newExpoType);
                        }
                    }
                    // Set for every multi-point scroll, refused moves included, so the release
                    // always notifies.
                    mCurveChanged = true;
                    break;

                default:
                    //Do nothing
                    break;
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Adds a point at the tap only while editing points by hand and only if it fits
            // between its neighbours.
            if (!arePresetsEnabled() && mCurveType == JoystickSensibilityActivity.AxisFilter.AXIS_FILTER_MULTI_POINT &&
                    addNewNormalizedPoint(e.getX() / getWidth(), 1.0f - (e.getY() / getHeight()))) {
                requestInvalidate();
                // The release has already been handled when a tap is confirmed, so notify here.
                triggerCurveChangeListener();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Drops the grab on a quick tap; onDown sets it again on the next touch.
            if (!arePresetsEnabled()) {
                mClosestPointIndex = -1;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press on a grabbed point deletes it, and the flag makes the release notify.
            if (!arePresetsEnabled() && mCurveType == JoystickSensibilityActivity.AxisFilter.AXIS_FILTER_MULTI_POINT &&
                    mClosestPointIndex >= 0) {
                mNormalizedPoints.remove(mClosestPointIndex);
                requestInvalidate();
                mCurveChanged = true;
            }
        }

        /**
         * Turns swipe length into a signed step count truncated toward zero. For example, 0.25
         * gives 2 and 0.09 gives 0. TOP_LEFT is negative, and any other direction gives 0.
         */
        private int getIncrement(final double distance, @GestureDirection final int direction) {
            double increment = 0.0;

            if (distance > 0 && direction != OTHER_DIRECTION) {
                increment = distance / INCREMENT_THRESHOLD;

                if (direction == TOP_LEFT) {
                    increment = -increment;
                }
            }

            return (int) increment;
        }

        private double getDistance(final float x1, final float y1, final float x2, final float y2) {
            return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        }

        /**
         * With y pointing up, TOP_LEFT means x fell while y rose. Straight horizontal or vertical
         * moves and the other two diagonals are OTHER_DIRECTION.
         */
        @GestureDirection
        private int getDirection(final float x1, final float y1, final float x2, final float y2) {
            if (x2 < x1 && y2 > y1) {
                return TOP_LEFT;
            } else if (x2 > x1 && y2 < y1) {
                return BOTTOM_RIGHT;
            }

            return OTHER_DIRECTION;
        }
    }

    /**
     * The move is bounded by the neighbouring points, or by (0,0) and (1,1) at either end, and
     * updates the PointF in place. With points (0.3,0.2) and (0.6,0.5), moving index 0 right by
     * 0.28 gives x 0.58, only 0.02 from 0.6, so the move is refused.
     */
    private boolean changePointLocation(final int pointIndex, final float deltaX, final float deltaY) {
        float rightTopX;
        float rightTopY;
        float leftBottomX;
        float leftBottomY;

        boolean success = false;
        if (pointIndex >= 0 && pointIndex < mNormalizedPoints.size()) {
            if (pointIndex + 1 < mNormalizedPoints.size()) {
                rightTopX = mNormalizedPoints.get(pointIndex + 1).x;
                rightTopY = mNormalizedPoints.get(pointIndex + 1).y;
            } else {
                // Use the end point as the rightTopX/Y
                rightTopX = 1.0f;
                rightTopY = 1.0f;
            }

            if (pointIndex - 1 >= 0) {
                leftBottomX = mNormalizedPoints.get(pointIndex - 1).x;
                leftBottomY = mNormalizedPoints.get(pointIndex - 1).y;
            } else {
                // Use the start point as the leftBottomX/Y
                leftBottomX = 0.0f;
                leftBottomY = 0.0f;
            }

            final PointF checkPoint = mNormalizedPoints.get(pointIndex);
            final float checkX = checkPoint.x + deltaX;
            final float checkY = checkPoint.y + deltaY;

            if (canBeInZone(checkX, checkY, leftBottomX, leftBottomY, rightTopX, rightTopY)) {
                checkPoint.set(checkX, checkY);
                success = true;
            }
        }

        return success;
    }

    private boolean addNewNormalizedPoint(final float x, final float y) {
        if (mNormalizedPoints.size() < MAX_NUMBER_OF_POINTS) {
            // The insert index is that of the first point with larger x, or the list size if there
            // is none, which keeps the list ordered by x. With one point (0.5,0.5), a tap at
            // (0.2,0.1) gets index 0 and the zone (0,0)-(0.5,0.5), so it is inserted at the front.
            int rightPointIndex = mNormalizedPoints.size();
            float rightTopX, rightTopY, leftBottomX, leftBottomY;

            for (int i = 0; i < mNormalizedPoints.size(); i++) {
                if (mNormalizedPoints.get(i).x > x) {
                    rightPointIndex = i;
                    break;
                }
            }

            if (rightPointIndex < mNormalizedPoints.size()) {
                rightTopX = mNormalizedPoints.get(rightPointIndex).x;
                rightTopY = mNormalizedPoints.get(rightPointIndex).y;
            } else {
                // Use the end point as the rightTopX/Y
                rightTopX = 1.0f;
                rightTopY = 1.0f;
            }

            if (rightPointIndex - 1 >= 0) {
                leftBottomX = mNormalizedPoints.get(rightPointIndex - 1).x;
                leftBottomY = mNormalizedPoints.get(rightPointIndex - 1).y;
            } else {
                // Use the start point as the leftBottomX/Y
                leftBottomX = 0.0f;
                leftBottomY = 0.0f;
            }

            if (canBeInZone(x, y, leftBottomX, leftBottomY, rightTopX, rightTopY)) {
                mNormalizedPoints.add(rightPointIndex, new PointF(x, y));
                return true;
            }
        }

        return false;
    }

    /**
     * True only if the point lies at least THRESHOLD_VALUE inside the box on all four sides. With
     * box (0,0)-(0.5,0.5), y = 0.48 fails because 0.5 - 0.48 = 0.02.
     */
    private boolean canBeInZone(final float checkX,
                                final float checkY,
                                final float leftBottomX,
                                final float leftBottomY,
                                final float rightTopX,
                                final float rightTopY) {
        boolean retVal = true;

        if (checkX - leftBottomX < THRESHOLD_VALUE) {
            retVal = false;
        }

        if (retVal) {
            if (checkY - leftBottomY < THRESHOLD_VALUE) {
                retVal = false;
            }
        }

        if (retVal) {
            if (rightTopX - checkX < THRESHOLD_VALUE) {
                retVal = false;
            }
        }

        if (retVal) {
            if (rightTopY - checkY < THRESHOLD_VALUE) {
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * Returns the first point in list order within 0.1 of (x,y) on both axes. This is a square
     * test, not a nearest-point search. Returns -1 when no point qualifies.
     */
    private int getClosestPointIndex(final float x, final float y) {
        final int normalizedPointsListLength = mNormalizedPoints.size();
        PointF normalizedPoint;
        for (int i = 0; i < normalizedPointsListLength; i++) {
            normalizedPoint = mNormalizedPoints.get(i);
            if (Math.abs(x - normalizedPoint.x) < 0.1 && Math.abs(y - normalizedPoint.y) < 0.1) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Callers that already reach a linked view through their own call pass false to avoid a second
     * redraw there.
     */
    private void requestInvalidate(final boolean needImitate) {
        invalidate();
        if (needImitate && mImitateView != null) {
            mImitateView.invalidate();
        }
    }

    private void requestInvalidate() {
        requestInvalidate(true);
    }

    /**
     * Moves the preset's numeric value by the step count and clamps it between LINEAR and EXPO_4
     * before converting it back to the enum.
     */
    @NonNull
    private ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM getNewExpoTypeFromIncrement(final int increment) {
        int expoValue = mCurrentExpoType.getValue();
        boolean shouldIncrement = increment >= 0;

        for (int i = 0; i < Math.abs(increment); i++) {
            if (shouldIncrement) {
                expoValue++;
            } else {
                expoValue--;
            }
        }

        return ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.getFromValue(
                Limit.getLimitedValue(expoValue,
                        ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.LINEAR.getValue(),
                        ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.EXPO_4.getValue()));
    }
}
