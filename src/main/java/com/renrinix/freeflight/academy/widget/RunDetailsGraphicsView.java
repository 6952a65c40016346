/*
 * Draws a pinch-zoomable, horizontally scrollable line chart of one recorded run's altitude,
 * battery level and speed against time. setRunAndRunDetails feeds the samples to updateRunDetails,
 * which converts each one through MetricsServant, tracks the extremes, fills three Curve value
 * lists, picks axis steps and builds a Content that assigns curves, paints and titles to the left,
 * middle and right axes by product. onDraw has Grid draw the lines and labels and compute the
 * content bounds, then each curve draws the slice of its values that VirtualScreen marks as
 * visible. Touch events reach VirtualScreen through the scale and gesture listeners; it holds the
 * zoomed virtual width, the scroll offset and a Scroller for flings.
 */
package com.renrinix.freeflight.academy.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetailData;
import com.renrinix.freeflight.core.academy.model.ARAcademyRunDetails;
import com.renrinix.freeflight.util.Limit;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.MetricsServant;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The inner classes are non-static and read the outer fields directly, so every value they use is
 * reset and recomputed on each setRunAndRunDetails call.
 */
public class RunDetailsGraphicsView extends View {

    /**
     * These defaults go straight to TypedArray.getDimension, which returns a default unchanged, so
     * they count as pixels, not dp.
     */
    private static final float DEFAULT_TITLE_TEXT_SIZE = 16f;
    private static final float DEFAULT_TEXT_SIZE = 9.5f;
    private static final float DEFAULT_GRID_HORIZONTAL_MARGIN = 25f;
    private static final float DEFAULT_GRID_VERTICAL_MARGIN = 25f;
    @ColorInt
    private static final int DEFAULT_SPEED_COLOR = Color.GREEN;
    @ColorInt
    private static final int DEFAULT_BATTERY_COLOR = Color.BLACK;
    @ColorInt
    private static final int DEFAULT_GRID_COLOR = Color.LTGRAY;
    @ColorInt
    private static final int DEFAULT_ALTITUDE_COLOR = Color.CYAN;

    /**
     * This padding is the only default converted from dp to pixels, in the constructor.
     */
    private static final int DEFAULT_GRID_LEFT_PADDING = 5;
    private static final float DEFAULT_GRID_LINE_WIDTH = 1f;
    private static final float DEFAULT_STROKE_WIDTH = 3f;
    /**
     * The real upper zoom bound also depends on run length: onScale caps it at total seconds
     * divided by 5, kept within 1 to 5, so a 12 s run can zoom to at most 2.4.
     */
    private static final float MAX_SCALE_FACTOR = 5f;
    private static final float MIN_SCALE_FACTOR = 1f;
    /**
     * Candidate altitude grid steps; computeAltitudeInterval takes the first step whose eight
     * bands cover the altitude span, e.g. a span of 30 skips 1 (8) and 2 (16) and takes 5 (40).
     */
    private static final int[] ALTITUDE_INTERVALS = {
            1, 2, 5, 10, 20, 50, 100, 150, 200, 400, 500, 1000, 1500
    };


    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String SAVE_INSTANCE_STATE_PARENT_KEY = "parent";
    private static final String SAVE_INSTANCE_STATE_SCALE_FACTOR_KEY = "scaleFactor";
    private static final String SAVE_INSTANCE_STATE_RELATIVE_START_POSITION = "startX";

    /**
     * Run time in milliseconds; computeTimeInterval divides it by 1000 to pick a step and stores
     * mTimeInterval back in milliseconds, so both share one unit.
     */
    private float mTotalRunTime;
    private float mTimeInterval;

    /**
     * Used only by the hydrofoil layout, where speed sits on the left axis.
     */
    private float mSpeedInterval;
    private float mMaxSpeed;

    /**
     * Both extremes restart at 0 on each update and only grow outward, so the altitude range
     * always includes 0.
     */
    private float mAltitudeInterval;
    private float mMaxAltitude;
    private float mMinAltitude;

    /**
     * First positive battery reading; samples before it are stored as -1 and BatteryCurve draws
     * them at this level.
     */
    private float mBatteryLevelAtStart;

    @NonNull
    private final MetricsServant mMetricsServant;

    @Nullable
    private ARAcademyRun mRun;
    @Nullable
    private ARAcademyRunDetails mRunDetails;
    /**
     * Ratio between the virtual width and the visible width, kept within 1 to 5 and saved with the
     * instance state.
     */
    private float mScaleFactor = MIN_SCALE_FACTOR;

    @NonNull
    private final List<ARAcademyRunDetailData> mRunDetailDataList = new ArrayList<>();
    @NonNull
    private final ScaleGestureDetector mScaleGestureDetector;
    @NonNull
    private final GestureDetector mGestureDetector;


    /**
     * One instance shared by Grid and all three curves, so gridlines and curves scroll and zoom
     * together.
     */
    @NonNull
    private final VirtualScreen mVirtualScreen;
    /**
     * Rebuilt by every updateRunDetails; while null, onDraw draws no curves and Grid.draw returns
     * before drawing anything.
     */
    @Nullable
    private Content mContent;

    @NonNull
    private final Grid mGrid;
    @NonNull
    private final Paint mGridPaint;
    @NonNull
    private final String mSpeedTitle;
    @NonNull
    private final String mBatteryTitle;

    private float mGridLeftPadding;
    private float mGridHorizontalMargin;
    private float mGridVerticalMargin;

    private float mTextSize;
    private float mTitleTextSize;

    @NonNull
    private final Paint mTimePaint;
    @NonNull
    private final Paint mSpeedPaint;
    @NonNull
    private final Paint mAltitudePaint;
    @NonNull
    private final Paint mBatteryPaint;

    @NonNull
    private final String mAltitudeTitle;

    /**
     * Created once and reused; updateRunDetails clears their values before refilling them.
     */
    @NonNull
    private final Curve mAltitudeCurve;
    @NonNull
    private final Curve mSpeedCurve;
    @NonNull
    private final BatteryCurve mBatteryCurve;

    public RunDetailsGraphicsView(Context context) {
        this(context, null);
    }

    public RunDetailsGraphicsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes, builds the axis titles, then creates the shared VirtualScreen,
     * the detectors, the paints and the curves, which need those paints.
     */
    public RunDetailsGraphicsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converts the 5 dp left padding to pixels for the current display.
        mGridLeftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GRID_LEFT_PADDING,
                context.getResources().getDisplayMetrics());

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RunDetailsGraphicsView,
                0, 0
        );

        final float gridLineWidth = a.getDimension(R.styleable.RunDetailsGraphicsView_gridLineWidth, DEFAULT_GRID_LINE_WIDTH);
        final float strokeWidth = a.getDimension(R.styleable.RunDetailsGraphicsView_strokeWidth, DEFAULT_STROKE_WIDTH);
        mTextSize = a.getDimension(R.styleable.RunDetailsGraphicsView_textSize, DEFAULT_TEXT_SIZE);
        mTitleTextSize = a.getDimension(R.styleable.RunDetailsGraphicsView_titleTextSize, DEFAULT_TITLE_TEXT_SIZE);

        mGridHorizontalMargin = a.getDimension(R.styleable.RunDetailsGraphicsView_gridHorizontalMargin, DEFAULT_GRID_HORIZONTAL_MARGIN);
        mGridVerticalMargin = a.getDimension(R.styleable.RunDetailsGraphicsView_gridVerticalMargin, DEFAULT_GRID_VERTICAL_MARGIN);

        int gridColor = a.getColor(R.styleable.RunDetailsGraphicsView_gridColor, DEFAULT_GRID_COLOR);
        int speedColor = a.getColor(R.styleable.RunDetailsGraphicsView_speedColor, DEFAULT_SPEED_COLOR);
        int batteryColor = a.getColor(R.styleable.RunDetailsGraphicsView_batteryColor, DEFAULT_BATTERY_COLOR);
        int altitudeColor = a.getColor(R.styleable.RunDetailsGraphicsView_altitudeColor, DEFAULT_ALTITUDE_COLOR);

        final Resources resources = getResources();
        mMetricsServant = new MetricsServant(resources);
        // Each side title pairs a localized label with the unit MetricsServant reports for the
        // current settings; the battery title has no unit and is upper-cased.
        mSpeedTitle = String.format("%s (%s)", resources.getString(R.string.my_piloting_speed), mMetricsServant.getSpeedUnit());
        mBatteryTitle = resources.getString(R.string.my_flights_details_graphics_battery_title).toUpperCase();
        mAltitudeTitle = String.format("%s (%s)", resources.getString(R.string.my_piloting_altitude), mMetricsServant.getDistanceUnit());

        // getWidth() is still 0 while the view is being constructed, so the real width becomes
        // meaningful only once onSizeChanged supplies the laid-out width.
        mVirtualScreen = new VirtualScreen(context, (int)(getWidth() - mGridHorizontalMargin * 2));
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mGrid = new Grid(mVirtualScreen);

        mGridPaint = new Paint();
        mTimePaint = new Paint();
        mSpeedPaint = new Paint();
        mAltitudePaint = new Paint();
        mBatteryPaint = new Paint();

        // The time paint gets stroke width 0, so initPaint leaves its default stroke width in
        // place.
        initPaint(mGridPaint, gridColor, gridLineWidth, Paint.Style.STROKE);
        initPaint(mTimePaint, Color.BLACK, 0f, Paint.Style.STROKE);
        initPaint(mSpeedPaint, speedColor, strokeWidth, Paint.Style.STROKE);
        initPaint(mAltitudePaint, altitudeColor, strokeWidth, Paint.Style.STROKE);
        initPaint(mBatteryPaint, batteryColor, strokeWidth, Paint.Style.STROKE);

        mAltitudeCurve = new Curve(mVirtualScreen, mAltitudePaint);
        mSpeedCurve = new Curve(mVirtualScreen, mSpeedPaint);
        mBatteryCurve = new BatteryCurve(mVirtualScreen, mBatteryPaint);
    }

    /**
     * Every paint starts as a stroke; Grid switches the axis paints to FILL while drawing text and
     * back to STROKE afterwards, because the curves draw with the same paints. A non-positive
     * strokeWidth leaves the width unchanged.
     */
    private void initPaint(@NonNull Paint paint, int color, float strokeWidth, @NonNull Paint.Style style) {
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        if (strokeWidth > 0)
        {
            paint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * Saves the scroll position as a fraction of the virtual width rather than in pixels, so it
     * still fits if the restored view has a different width.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putParcelable(SAVE_INSTANCE_STATE_PARENT_KEY, super.onSaveInstanceState());
        bundle.putFloat(SAVE_INSTANCE_STATE_RELATIVE_START_POSITION, mVirtualScreen.getRelativeStartPosition());
        bundle.putFloat(SAVE_INSTANCE_STATE_SCALE_FACTOR_KEY, mScaleFactor);

        return bundle;
    }

    /**
     * A state that is not a Bundle is ignored, and is not passed to super either.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(SAVE_INSTANCE_STATE_PARENT_KEY));
            // The scale factor must be restored before updateRealScreenWidth, which multiplies the
            // real width by it to rebuild the virtual width.
            mScaleFactor = bundle.getFloat(SAVE_INSTANCE_STATE_SCALE_FACTOR_KEY);
            mVirtualScreen.updateRealScreenWidth(getWidth());
            // If the width is still 0 here, restoreState only stores the fraction, and the later
            // onSizeChanged call to updateRealScreenWidth applies it.
            mVirtualScreen.restoreState(bundle.getFloat(SAVE_INSTANCE_STATE_RELATIVE_START_POSITION, 0f));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Grid goes first because its draw recomputes the content bounds the curves read; until
        // then getContentBounds is null and each curve draws nothing.
        mGrid.draw(canvas);
        if (mContent != null) {
            if (mContent.mLeftCurve != null) {
                mContent.mLeftCurve.draw(canvas, mGrid.getContentBounds(), mContent.mMinLeftValue, mContent.mMaxLeftValue);
            }
            if (mContent.mMiddleCurve != null) {
                // The middle curve (battery on every layout that sets one) always uses the fixed 0
                // to 100 range instead of a computed one.
                mContent.mMiddleCurve.draw(canvas, mGrid.getContentBounds(), Content.MIN_MIDDLE_CURVE_VALUE, Content.MAX_MIDDLE_CURVE_VALUE);
            }
            if (mContent.mRightCurve != null) {
                mContent.mRightCurve.draw(canvas, mGrid.getContentBounds(), mContent.mMinRightValue, mContent.mMaxRightValue);
            }
        }
    }

    /**
     * Called by the framework on each frame while a fling runs; VirtualScreen moves the offset and
     * invalidates, which asks for the next frame.
     */
    @Override
    public void computeScroll() {
        mVirtualScreen.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture stream
        // coming to this view.
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real width excludes the horizontal margin on both sides, matching the width of the
        // grid's content bounds.
        mVirtualScreen.updateRealScreenWidth((int) (w - mGridHorizontalMargin * 2));
    }

    /**
     * Public entry point; passing null for either argument clears the curves and leaves an empty
     * default grid.
     */
    public void setRunAndRunDetails(@Nullable ARAcademyRun run, @Nullable ARAcademyRunDetails runDetails) {
        mRun = run;
        mRunDetails = runDetails;

        updateRunDetails();
    }

    private void updateRunDetails() {
        // Stays at the MAX value when there is no data, which sends Content to its default branch:
        // an empty 0 to 5 left axis with step 1.
        ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;

        mTotalRunTime = 0f;
        mTimeInterval = 0f;
        mMaxAltitude = 0f;
        mMinAltitude = 0f;
        mBatteryLevelAtStart = 0f;
        mMaxSpeed = 0f;

        mRunDetailDataList.clear();
        mSpeedCurve.clear();
        mAltitudeCurve.clear();
        mBatteryCurve.clear();

        if (mRun != null && mRunDetails != null) {
            mTotalRunTime = mRun.getTotalRunTime();
            product = ARDiscoveryService.getProductFromProductID(mRun.getProductId());

            mRunDetailDataList.addAll(mRunDetails.getDetailsData());

            for (ARAcademyRunDetailData data : mRunDetailDataList) {
                // The raw altitude is divided by 1000 before MetricsServant converts it to display
                // units; speed is converted directly.
                final float alt = mMetricsServant.convertDistance(data.getAltitude() / 1000f);
                final int batteryLevel = data.getBatteryLevel();
                final float speed = mMetricsServant.convertSpeed((float) data.getSpeed());
                if (alt > mMaxAltitude) {
                    mMaxAltitude = alt;
                } else if (alt < mMinAltitude) {
                    mMinAltitude = alt;
                }
                if (speed > mMaxSpeed) {
                    mMaxSpeed = speed;
                }
                // Once a positive level is seen, every later sample appends its actual level, zero
                // included.
                if (mBatteryLevelAtStart == 0f && batteryLevel > 0) {
                    mBatteryLevelAtStart = batteryLevel;
                }
                // Every sample appends to all three curves, so the same index maps to the same
                // moment on each curve.
                mSpeedCurve.addValue(speed);
                mAltitudeCurve.addValue(alt);

                if (mBatteryLevelAtStart > 0f) {
                    mBatteryCurve.addValue(batteryLevel);
                } else {
                    mBatteryCurve.addValue(-1f);
                }
            }

            // Keeps the altitude span at least 1 display unit, so a flight that stays at 0 plots
            // from 0 to 1 rather than an empty range.
            if (mMaxAltitude - mMinAltitude < 1f) {
                mMaxAltitude = mMinAltitude + 1f;
            }

            // The same floor for speed; with data present this makes computeSpeedInterval return
            // at least 0.2.
            if (mMaxSpeed < 1f) {
                mMaxSpeed = 1f;
            }
        }

        // The steps must be ready before the Content constructor reads them.
        computeSpeedInterval();
        computeAltitudeInterval();
        computeTimeInterval();

        mContent = new Content(product);

        mGrid.setContent(mContent);

        invalidate();
    }

    /**
     * Picks the hydrofoil speed axis step from the maximum speed, e.g. 7 gives 2 and 1 gives 0.2;
     * 0.1 is reached only with no data, when mMaxSpeed is 0.
     */
    private void computeSpeedInterval() {
        if (mMaxSpeed > 10f) {
            mSpeedInterval = 5f;
        } else if (mMaxSpeed > 5f) {
            mSpeedInterval = 2f;
        } else if (mMaxSpeed > 2f) {
            mSpeedInterval = 1f;
        } else if (mMaxSpeed > 1f) {
            mSpeedInterval = 0.5f;
        } else if (mMaxSpeed > 0.5) {
            mSpeedInterval = 0.2f;
        } else {
            mSpeedInterval = 0.1f;
        }
    }

    /**
     * Without data the span is 0, so the first step, 1, is chosen. A span above 12000 matches no
     * step and leaves the previous value.
     */
    private void computeAltitudeInterval() {
        final float diffAltitude = mMaxAltitude - mMinAltitude;

        for (int interval : ALTITUDE_INTERVALS) {
            if (diffAltitude <= interval * 8) {
                mAltitudeInterval = interval;
                break;
            }
        }
    }

    /**
     * For each run length in seconds, a scale factor of at most 2 gives the coarsest step, exactly
     * 3 the finest and any other value above 2 the middle one; e.g. a 400 s run gives 60 s at
     * scale 1, 30 s at 2.5 and 15 s at 3.
     */
    private void computeTimeInterval() {
        final float totalTime = mTotalRunTime / 1000;

        // Interval in seconds between vertical lines, smaller when zoomed in
        if (totalTime > 1200f)
        {
            mTimeInterval = mScaleFactor > 2f
                    ? mScaleFactor == 3f
                    ? 60f
                    : 120f
                    :              240f;
        }
        else if (totalTime > 600f)
        {
            mTimeInterval = mScaleFactor > 2f
                    ? mScaleFactor == 3f
                    ? 30f
                    : 60f
                    : 120f;
        }
        else if (totalTime > 300f)
        {
            mTimeInterval = mScaleFactor > 2f
                    ? mScaleFactor == 3f
                    ? 15f
                    : 30f
                    : 60f;
        }
        else if (totalTime > 120f)
        {
            mTimeInterval = mScaleFactor > 2f
                    ? mScaleFactor == 3f
                    ? 10f
                    : 15f
                    : 30f;
        }
        else if (totalTime > 60f)
        {
            mTimeInterval = mScaleFactor > 2f
                    ? mScaleFactor == 3f
                    ? 5f
                    : 10f
                    : 15f;
        }
        else if (totalTime > 30f)
        {
            mTimeInterval = mScaleFactor > 2f
                    ? 5f
                    : 10f;
        }
        else if (totalTime > 10f)
        {
            // Lines every 5 seconds
            mTimeInterval = 5f;
        }
        else if (totalTime > 2f)
        {
            // Lines every seconds
            mTimeInterval = 1f;
        }
        else
        {
            mTimeInterval = .5f;
        }

        // Back to milliseconds to match mTotalRunTime in computeBottomValues and in the labels.
        mTimeInterval *= 1000;
    }

    /**
     * Draws like any Curve and only replaces the -1 placeholders before mapping values to height.
     */
    private class BatteryCurve extends Curve {
        public BatteryCurve(@NonNull VirtualScreen virtualScreen, @NonNull Paint paint) {
            super(virtualScreen, paint);
        }

        // Values recorded before the first battery reading are drawn at the starting level
        @Override
        protected float computeVerticalPosition(float value, float minValue, float maxValue, float height) {
            return super.computeVerticalPosition(value < 0 ? mBatteryLevelAtStart : value, minValue, maxValue, height);
        }
    }

    /**
     * Holds one value per sample and maps sample index to x and value to y inside the bounds it is
     * given.
     */
    private class Curve {

        @NonNull
        private final Paint mPaint;
        @NonNull
        private final VirtualScreen mVirtualScreen;
        @NonNull
        protected final List<Float> mValues = new ArrayList<>();

        public Curve(@NonNull VirtualScreen virtualScreen, @NonNull Paint paint) {
            mPaint = paint;
            mVirtualScreen = virtualScreen;
        }

        public void setContent(@Nullable Content content) {
            mContent = content;
        }

        public void clear() {
            mValues.clear();
        }

        public void addValue(float value) {
            mValues.add(value);
        }

        /**
         * Linear mapping from the range to a height above the bottom, e.g. 50 in 0 to 100 with a
         * height of 200 gives 100 pixels.
         */
        protected float computeVerticalPosition(float value, float minValue, float maxValue, float height) {
            final float positionRatio = (value - minValue) / (maxValue - minValue);
            return positionRatio * height;
        }

        /**
         * Draws only the samples in the visible part of the virtual screen, spread across the
         * whole bounds width.
         */
        public void draw(@NonNull Canvas canvas, @Nullable Rect bounds, float minDisplayedValue, float maxDisplayedValue) {
            if (bounds != null) {
                final float virtualScreenSize = mValues.size();

                // The visible fraction of the virtual width selects the sample indices, e.g. 200
                // values with start 0.25 and end 0.75 draw indices 50 to 149.
                final int startValueIndex = (int)(virtualScreenSize * mVirtualScreen.getRelativeStartPosition());
                final int endValueIndex = (int)(virtualScreenSize * mVirtualScreen.getRelativeEndPosition());

                CurvePoint currentPoint = null;
                CurvePoint lastPoint = new CurvePoint(0f, 0f);
                CurvePoint middlePoint = null;
                CurvePoint middleMiddlePoint = new CurvePoint(0f, 0f);

                final Path path = new Path();
                boolean isFirstValue = true;
                if (startValueIndex != endValueIndex && startValueIndex < endValueIndex)
                {
                    float currentX, currentY;

                    final float luaXStep;

                    int luaIndex;
                    float value;

                    // Spacing puts the first visible sample on the left edge and the last on the
                    // right edge, e.g. 100 samples over 300 pixels are about 3.03 pixels apart.
                    luaXStep = (float) bounds.width() / (endValueIndex - startValueIndex - 1);

                    for (int i = startValueIndex; i < endValueIndex; ++i) {
                        luaIndex = i - startValueIndex;
                        currentX = bounds.left + luaIndex * luaXStep;

                        value = mValues.get(i);
                        // Canvas y grows downward, so the mapped height is subtracted from the
                        // bottom edge.
                        currentY = bounds.bottom - computeVerticalPosition(value, minDisplayedValue, maxDisplayedValue, bounds.height());

                        // Smoothing: the first sample starts the path, the second adds a straight
                        // line to the midpoint of the first two, and each later sample adds a
                        // quadratic curve that uses the previous sample as control point and ends
                        // at the midpoint between it and the new one.
                        if (isFirstValue) {
                            path.moveTo(currentX, currentY);
                            currentPoint = new CurvePoint(currentX, currentY);
                            isFirstValue = false;
                        } else {
                            lastPoint.set(currentX, currentY);
                            if (middlePoint == null) {
                                middlePoint = new CurvePoint(0, 0);
                                middlePoint.setMiddle(currentPoint, lastPoint);
                                path.lineTo(middlePoint.x, middlePoint.y);
                                currentPoint.set(lastPoint);
                            } else {
                                middleMiddlePoint.setMiddle(currentPoint, lastPoint);
                                path.quadTo(currentPoint.x, currentPoint.y, middleMiddlePoint.x, middleMiddlePoint.y);
                                middlePoint.set(middleMiddlePoint);
                                currentPoint.set(lastPoint);
                            }
                        }
                    }
                    // Midpoint smoothing stops short of the newest sample, so a final straight
                    // segment ends the path on it.
                    path.lineTo(lastPoint.x, lastPoint.y);
                }
                canvas.drawPath(path, mPaint);
            }
        }
    }

    /**
     * Mutable point reused across samples so the draw loop allocates only a few objects per call.
     */
    private class CurvePoint {
        public float x;
        public float y;

        public CurvePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(@NonNull CurvePoint point) {
            x = point.x;
            y = point.y;
        }

        public void setMiddle(@NonNull CurvePoint from, @NonNull CurvePoint to) {
            x = (to.x + from.x) / 2f;
            y = (to.y + from.y) / 2f;
        }
    }

    /**
     * Draws the gridlines, time labels and axis titles and scale labels, and on each draw
     * recomputes mContentBounds from the current view size for the curves to use.
     */
    private class Grid {
        @NonNull
        private VirtualScreen mVirtualScreen;
        @Nullable
        private Content mContent;
        @Nullable
        private Rect mContentBounds;

        /**
         * Filled by computeBottomValues on each draw.
         */
        public int mNumberOfColumns;
        public float mBottomInterval;

        public Grid(@NonNull VirtualScreen virtualScreen) {
            mVirtualScreen = virtualScreen;
        }

        public void setContent(@Nullable Content content) {
            mContent = content;
        }

        @Nullable
        public Rect getContentBounds() {
            return mContentBounds;
        }

        public void draw(Canvas canvas) {
            final Typeface titleTypeface = FontUtils.TYPEFACE.getFont(getContext());
            final Typeface unitTypeface = FontUtils.TYPEFACE.getFontVariant(getContext(), FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);

            if (mContent == null)
                return;

            // The plotting area is the view inset by the horizontal and vertical margins.
            mContentBounds = new Rect(
                    (int)mGridHorizontalMargin,
                    (int)mGridVerticalMargin,
                    (int)(getWidth() - mGridHorizontalMargin),
                    (int)(getHeight() - mGridVerticalMargin)
            );

            // A small gap between labels and the grid, 10% of the horizontal margin, e.g. 2.5
            // pixels for a margin of 25.
            final float internalSubtextVerticalMargin = mGridHorizontalMargin * 0.1f;
            final float verticalInterval = mContentBounds.height() / mContent.mNumberOfRows;

            // Titles are centered vertically in the top margin and time labels in the bottom
            // margin.
            final float topTitlesYPosition = mContentBounds.top / 2;
            final float bottomLegendYPosition = mContentBounds.bottom + mGridVerticalMargin / 2;

            // Draw lines
            float lineYPosition;
            int i;
            // Draws mNumberOfRows + 1 horizontal lines, so both the top and bottom edges of the
            // plotting area get one.
            for (i = 0; i < mContent.mNumberOfRows + 1; ++i) {
                lineYPosition = mContentBounds.top + i * verticalInterval;
                canvas.drawLine(mContentBounds.left, lineYPosition, mContentBounds.right, lineYPosition, mGridPaint);
            }

            // Run here so the columns follow any time step that onScale has just changed.
            computeBottomValues();
            float lineXPosition;
            canvas.drawLine(mContentBounds.left, mContentBounds.top, mContentBounds.left, mContentBounds.bottom, mGridPaint);

            mTimePaint.setTextSize(mTextSize);
            mTimePaint.setTextAlign(Paint.Align.CENTER);
            mTimePaint.setTypeface(unitTypeface);

            for (i = 0; i < mNumberOfColumns; ++i) {
                // Column positions move left by the scroll offset; columns past the left edge are
                // skipped and the first past the right edge stops the loop, e.g. with 100 pixel
                // columns, an offset of 250 and a left edge of 25, column 3 is the first drawn, at
                // 75.
                lineXPosition = mContentBounds.left - mVirtualScreen.getFirstXDisplayed() + i * mBottomInterval;
                if (lineXPosition < mContentBounds.left) {
                    continue;
                } else if (lineXPosition > mContentBounds.right) {
                    break;
                }

                // Each column label is its elapsed time, e.g. column 5 with a 15000 ms step is 75
                // s: 1 minute 15 seconds uses the minute string through MessageFormat, and times
                // under a minute use the seconds-only string.
                final float time = i * mTimeInterval;
                canvas.drawLine(lineXPosition, mContentBounds.top, lineXPosition, mContentBounds.bottom, mGridPaint);
                final float timeInSec = time / 1000;
                final int min = (int)timeInSec / 60;
                final int sec = (int)timeInSec % 60;
                final String text;
                if (min > 0) {
                    text = MessageFormat.format(getResources().getString(R.string.my_flights_time_minute_or_second), min, sec);
                } else {
                    text = String.format(getResources().getString(R.string.my_flights_time_second), sec);
                }
                canvas.drawText(text, lineXPosition, getTextYPosition(mTimePaint, bottomLegendYPosition), mTimePaint);
            }

            canvas.drawLine(mContentBounds.right, mContentBounds.top, mContentBounds.right, mContentBounds.bottom, mGridPaint);

            float value;
            String text;
            // Left axis: the title sits above the left edge, then one label per gridline from the
            // minimum up, right-aligned just left of the grid; whole values print without decimals
            // and others with one, e.g. 0.5 prints as 0.5.
            if (mContent.mLeftPaint != null && mContent.mLeftTitle != null) {
                mContent.mLeftPaint.setStyle(Paint.Style.FILL);
                mContent.mLeftPaint.setTextSize(mTitleTextSize);
                mContent.mLeftPaint.setTextAlign(Paint.Align.LEFT);
                mContent.mLeftPaint.setTypeface(titleTypeface);
                canvas.drawText(mContent.mLeftTitle, mContentBounds.left, getTextYPosition(mContent.mLeftPaint, topTitlesYPosition), mContent.mLeftPaint);

                mContent.mLeftPaint.setTextSize(mTextSize);
                mContent.mLeftPaint.setTextAlign(Paint.Align.RIGHT);
                mContent.mLeftPaint.setTypeface(unitTypeface);
                for (i = 0; i < mContent.mNumberOfRows + 1; ++i) {
                    value = mContent.mMinLeftValue + i * mContent.mLeftInterval;
                    if ((int)value == value) {
                        text = Integer.toString((int)value);
                    } else {
                        text = String.format("%.1f", value);
                    }
                    canvas.drawText(text, mContentBounds.left - internalSubtextVerticalMargin - mGridLeftPadding, getTextYPosition(mContent.mLeftPaint, mContentBounds.bottom - i * verticalInterval), mContent.mLeftPaint);
                }
                // Back to STROKE because this paint also draws a curve.
                mContent.mLeftPaint.setStyle(Paint.Style.STROKE);
            }
            // The middle axis gets only a title centered on the view width and no scale labels,
            // since its curve uses the fixed 0 to 100 range.
            if (mContent.mMiddlePaint != null && mContent.mMiddleTitle != null) {
                mContent.mMiddlePaint.setStyle(Paint.Style.FILL);
                mContent.mMiddlePaint.setTextSize(mTitleTextSize);
                mContent.mMiddlePaint.setTextAlign(Paint.Align.CENTER);
                mContent.mMiddlePaint.setTypeface(titleTypeface);
                canvas.drawText(mContent.mMiddleTitle, getWidth() / 2, getTextYPosition(mContent.mMiddlePaint, topTitlesYPosition), mContent.mMiddlePaint);
                mContent.mMiddlePaint.setStyle(Paint.Style.STROKE);
            }
            // Right axis labels are right-aligned at the right bound plus the margin minus the
            // gap, so they end inside the right margin.
            if (mContent.mRightPaint != null && mContent.mRightTitle != null) {
                mContent.mRightPaint.setStyle(Paint.Style.FILL);
                mContent.mRightPaint.setTextSize(mTitleTextSize);
                mContent.mRightPaint.setTextAlign(Paint.Align.RIGHT);
                mContent.mRightPaint.setTypeface(titleTypeface);
                canvas.drawText(mContent.mRightTitle, mContentBounds.right, getTextYPosition(mContent.mRightPaint, topTitlesYPosition), mContent.mRightPaint);

                mContent.mRightPaint.setTextSize(mTextSize);
                mContent.mRightPaint.setTextAlign(Paint.Align.RIGHT);
                mContent.mRightPaint.setTypeface(unitTypeface);
                for (i = 0; i < mContent.mNumberOfRows + 1; ++i) {
                    value = mContent.mMinRightValue + i * mContent.mRightInterval;
                    if ((int)value == value) {
                        text = Integer.toString((int)value);
                    } else {
                        text = String.format("%.1f", value);
                    }
                    canvas.drawText(text,
                            mContentBounds.right + mGridHorizontalMargin - internalSubtextVerticalMargin,
                            getTextYPosition(mContent.mRightPaint, mContentBounds.bottom - i * verticalInterval),
                            mContent.mRightPaint
                    );
                }
                mContent.mRightPaint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Columns are the run time over the step rounded up, at least 1, while the pixel spacing
         * uses the exact ratio so the run fills the virtual width; e.g. 95000 ms with a 10000 ms
         * step gives 10 columns, and a width of 950 gives 100 pixels per 10 s. With no run time or
         * step the previous values stay.
         */
        private void computeBottomValues() {
            if (mTotalRunTime > 0f && mTimeInterval > 0f) {
                final float numberOfColumnsToDisplay = mTotalRunTime / mTimeInterval;
                mNumberOfColumns = (int)Math.ceil(numberOfColumnsToDisplay);
                if (mNumberOfColumns < 1)
                    mNumberOfColumns = 1;
                mBottomInterval = mVirtualScreen.getVirtualWidth() / numberOfColumnsToDisplay;
            }
        }
    }

    /**
     * Returns the baseline that centers the text vertically on wantedPosition; e.g. ascent -10 and
     * descent 3 give a height of 13 and a baseline 3.5 pixels below the wanted position.
     */
    private float getTextYPosition(@NonNull Paint paint, float wantedPosition) {
        final float textSize = paint.descent() - paint.ascent();
        final float textBaselineDiff = paint.descent() - textSize / 2;

        return wantedPosition - textBaselineDiff;
    }

    /**
     * Per-product axis layout: which curve, paint and title go in the left, middle and right
     * slots, plus the ranges and steps of the side axes, which share one row count.
     */
    private class Content {

        @Nullable
        public Curve mLeftCurve;
        @Nullable
        public Paint mLeftPaint;
        @Nullable
        public String mLeftTitle;
        @Nullable
        public Curve mMiddleCurve;
        @Nullable
        public Paint mMiddlePaint;
        @Nullable
        public String mMiddleTitle;
        @Nullable
        public Curve mRightCurve;
        @Nullable
        public Paint mRightPaint;
        @Nullable
        public String mRightTitle;

        public float mLeftInterval;
        public float mMinLeftValue;
        public float mMaxLeftValue;

        public float mRightInterval;
        public float mMinRightValue;
        public float mMaxRightValue;

        /**
         * Overwritten by computeLeftValues, which must run before computeRightValues reads it.
         */
        public int mNumberOfRows = 5;
        private final int MIN_NUMBER_OF_ROW = 2;

        public final static int MIN_MIDDLE_CURVE_VALUE = 0;
        public final static int MAX_MIDDLE_CURVE_VALUE = 100;

        /**
         * Candidate right axis steps; the first whose rows cover the speed range wins, e.g. 4 rows
         * and a maximum of 13 reject 3 (12) and take 4, giving 0 to 16.
         */
        @NonNull
        private final float[] SPEED_INTERVALS = {
                0.1f,
                0.2f,
                0.5f,
                1f,
                1.5f,
                2f,
                2.5f,
                3f,
                4f,
                5f,
                6f,
                7f,
                8f,
                9f,
                10f,
                15f,
                20f,
                25f,
                30f
        };

        /**
         * Listed flying products get altitude on the left, battery in the middle and speed on the
         * right; the hydrofoil gets speed on the left, battery in the middle and nothing on the
         * right; any other product, including the no-data MAX value, gets an empty 0 to 5 grid.
         */
        public Content(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
            switch (product) {
                case ARDISCOVERY_PRODUCT_ARDRONE:
                case ARDISCOVERY_PRODUCT_BEBOP_2:
                case ARDISCOVERY_PRODUCT_EVINRUDE:
                case ARDISCOVERY_PRODUCT_CHIMERA:
                case ARDISCOVERY_PRODUCT_ANAFI4K:
                case ARDISCOVERY_PRODUCT_MINIDRONE:
                case ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3:
                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK:
                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT:
                case ARDISCOVERY_PRODUCT_MINIDRONE_WINGX:
                    computeLeftValues(mMinAltitude, mMaxAltitude, mAltitudeInterval);
                    computeRightValues(0f, mMaxSpeed, SPEED_INTERVALS);
                    setPaints(mAltitudePaint, mBatteryPaint, mSpeedPaint);
                    setTitles(mAltitudeTitle, mBatteryTitle, mSpeedTitle);
                    setCurves(mAltitudeCurve, mBatteryCurve, mSpeedCurve);
                    break;

                case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL:
                    computeLeftValues(0f, mMaxSpeed, mSpeedInterval);
                    setPaints(mSpeedPaint, mBatteryPaint, null);
                    setTitles(mSpeedTitle, mBatteryTitle, null);
                    setCurves(mSpeedCurve, mBatteryCurve, null);
                    break;

                default:
                    computeLeftValues(0f, 5f, 1f);
                    setPaints(null, null, null);
                    setTitles(null, null, null);
                    setCurves(null, null, null);
                    break;
            }
        }

        /**
         * Rounds the minimum down and the maximum up to multiples of the step and counts the rows
         * between them, e.g. -3 to 12 with step 2 gives -4 to 12 and 8 rows. Below 2 rows the
         * count becomes 2 and the maximum is counted from 0, e.g. 0 to 1 with step 1 becomes 0 to
         * 2.
         */
        private void computeLeftValues(float minValue, float maxValue, float interval) {
            mLeftInterval = interval;
            mMinLeftValue = (float)Math.floor(minValue / mLeftInterval) * mLeftInterval;
            mMaxLeftValue = (float)Math.ceil(maxValue / mLeftInterval) * mLeftInterval;
            mNumberOfRows = (int)((mMaxLeftValue - mMinLeftValue) / mLeftInterval);
            if (mNumberOfRows < MIN_NUMBER_OF_ROW) {
                mNumberOfRows = MIN_NUMBER_OF_ROW;
                mMaxLeftValue = mNumberOfRows * mLeftInterval;
            }
        }

        /**
         * Reuses the left axis row count so both scales line up on the same horizontal gridlines;
         * the right maximum is the minimum plus that many steps.
         */
        private void computeRightValues(float minValue, float maxValue, @NonNull float[] possibleIntervals) {
            final float diff = maxValue - minValue;
            for (float v : possibleIntervals) {
                if (mNumberOfRows * v >= diff) {
                    mRightInterval = v;
                    break;
                }
            }
            mMinRightValue = (float)Math.floor(minValue / mRightInterval) * mRightInterval;
            mMaxRightValue = mMinRightValue + mNumberOfRows * mRightInterval;
        }

        /**
         * A null slot hides that slot's title, labels or curve, since Grid and onDraw check each
         * for null.
         */
        private void setPaints(@Nullable Paint leftAxisPaint, @Nullable Paint middleAxisPaint, @Nullable Paint rightAxisPaint) {
            mLeftPaint = leftAxisPaint;
            mMiddlePaint = middleAxisPaint;
            mRightPaint = rightAxisPaint;
        }

        private void setTitles(@Nullable String leftAxisTitle, @Nullable String middleAxisTitle, @Nullable String rightAxisTitle) {
            mLeftTitle = leftAxisTitle;
            mMiddleTitle = middleAxisTitle;
            mRightTitle = rightAxisTitle;
        }

        private void setCurves(@Nullable Curve leftAxisCurve, @Nullable Curve middleAxisCurve, @Nullable Curve rightAxisCurve) {
            mLeftCurve = leftAxisCurve;
            mMiddleCurve = middleAxisCurve;
            mRightCurve = rightAxisCurve;
        }
    }

    /**
     * A virtual strip, the visible width times the scale factor, of which the visible width
     * starting at mFirstXDisplayed is shown; curves use it as fractions and Grid as a pixel
     * offset.
     */
    private class VirtualScreen {
        private int mWidth;
        private int mFirstXDisplayed;
        private int mRealScreenWidth;
        private int mMaxFirstXDisplayed;
        @NonNull
        private final Scroller mFlingTracker;
        private boolean mIsScaling;
        /**
         * -1 means no restored position is waiting for a real width.
         */
        private float mSavedRelativeStartPosition = -1f;

        public VirtualScreen(@NonNull Context context, int realScreenWidth) {
            mRealScreenWidth = realScreenWidth;
            mWidth = mRealScreenWidth;
            mFlingTracker = new Scroller(context);
        }

        public int getFirstXDisplayed() {
            return mFirstXDisplayed;
        }

        /**
         * The offset is truncated to an int and passed through Limit.getLimitedValue with bounds 0
         * and mMaxFirstXDisplayed, then the view is redrawn.
         */
        public void setFirstXDisplayed(float firstXDisplayed) {
            mFirstXDisplayed = (int) firstXDisplayed;
            mFirstXDisplayed = Limit.getLimitedValue(mFirstXDisplayed, 0, mMaxFirstXDisplayed);

            invalidate();
        }

        /**
         * E.g. a virtual width of 1000, an offset of 250 and a visible width of 500 give 0.25 here
         * and 0.75 for the end position.
         */
        public float getRelativeStartPosition() {
            return (float)mFirstXDisplayed / (float)mWidth;
        }

        public float getRelativeEndPosition() {
            return (float)(mFirstXDisplayed + mRealScreenWidth) / (float)mWidth;
        }

        /**
         * Without a real width the virtual width is not known yet, so the fraction waits for
         * updateRealScreenWidth.
         */
        public void restoreState(float relativeStartPosition) {
            if (mRealScreenWidth == 0) {
                mSavedRelativeStartPosition = relativeStartPosition;
            } else {
                setFirstXDisplayed(mWidth * relativeStartPosition);
            }
        }

        public int getVirtualWidth() {
            return mWidth;
        }

        /**
         * Rebuilds the virtual width from the current scale, then applies a waiting restored
         * fraction or re-bounds the current offset, since the maximum may have shrunk.
         */
        public void updateRealScreenWidth(int realScreenWidth) {
            mRealScreenWidth = realScreenWidth;
            mWidth = (int) (mRealScreenWidth * mScaleFactor);
            mMaxFirstXDisplayed = mWidth - mRealScreenWidth;

            if (mSavedRelativeStartPosition >= 0f) {
                setFirstXDisplayed(mWidth * mSavedRelativeStartPosition);
                mSavedRelativeStartPosition = -1f;
            } else {
                setFirstXDisplayed(mFirstXDisplayed);
            }
        }

        /**
         * Multiplies the zoom by the gesture factor and bounds it; only a real change recomputes
         * the time step and rescales the width, at least the visible width, moving the offset by
         * half the width change, e.g. 1000 to 1500 moves an offset of 200 to 450.
         */
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            final float scaleFactor = detector.getScaleFactor();
            final float oldScaleFactor = mScaleFactor;
            float maxScaleFactor;

            mScaleFactor = mScaleFactor * scaleFactor;

            maxScaleFactor = (mTotalRunTime / 1000 / MAX_SCALE_FACTOR);
            maxScaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(MAX_SCALE_FACTOR, maxScaleFactor));

            mScaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(maxScaleFactor, mScaleFactor));
            if (oldScaleFactor != mScaleFactor) {
                computeTimeInterval();

                final float newScaleRatio = mScaleFactor / oldScaleFactor;
                final float oldWidth = mWidth;

                mWidth = (int)(mWidth * newScaleRatio);
                if (mWidth < mRealScreenWidth) {
                    mWidth = mRealScreenWidth;
                }
                mMaxFirstXDisplayed = mWidth - mRealScreenWidth;
                setFirstXDisplayed(mFirstXDisplayed + (mWidth - oldWidth) / 2f);
            }
            return true;
        }

        /**
         * Refuses a new scale gesture while one is active; ScaleListener also requires the
         * superclass to accept it.
         */
        public boolean onScaleBegin() {
            if (mIsScaling) {
                return false;
            } else {
                mIsScaling = true;
            }

            return true;
        }

        public void onScaleEnd() {
            mIsScaling = false;
        }

        /**
         * A new touch stops any running fling at its current position.
         */
        public boolean onDown() {
            mFlingTracker.forceFinished(true);
            return true;
        }

        /**
         * Flings only when horizontal speed dominates and no scale is active; the velocity is
         * negated because the Scroller tracks the offset, so swiping right moves back to earlier
         * samples.
         */
        public boolean onFling(float velocityX, float velocityY) {
            if (!mIsScaling && Math.abs(velocityX) > Math.abs(velocityY)) {
                mFlingTracker.fling(mFirstXDisplayed, 0, (int) (-velocityX), 0, 0, mMaxFirstXDisplayed, 0, 0);
                ViewCompat.postInvalidateOnAnimation(RunDetailsGraphicsView.this);
            }
            return true;
        }

        /**
         * A positive distance, finger moving left, raises the offset; at the minimum scale there
         * is nothing to scroll.
         */
        public boolean onScroll(float distanceX) {
            if (!mIsScaling) {
                if (mScaleFactor != MIN_SCALE_FACTOR) {
                    setFirstXDisplayed(mFirstXDisplayed + distanceX);
                }
            }
            return true;
        }

        /**
         * Each frame of a running fling sets the offset, whose invalidate leads to the next
         * computeScroll until the Scroller finishes.
         */
        public void computeScroll() {
            if (mFlingTracker.computeScrollOffset()) {
                setFirstXDisplayed(mFlingTracker.getCurrX());
            }
        }
    }

    /**
     * Forwards the scale callbacks to VirtualScreen.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return mVirtualScreen.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return mVirtualScreen.onScaleBegin() && super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mVirtualScreen.onScaleEnd();
            super.onScaleEnd(detector);
        }
    }

    /**
     * Forwards the touch, fling and scroll callbacks to VirtualScreen; vertical scroll distance is
     * ignored.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return mVirtualScreen.onDown();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mVirtualScreen.onFling(velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return mVirtualScreen.onScroll(distanceX);
        }
    }
}
