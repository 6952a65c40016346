/*
 * Draws a round slider as a ring whose filled arc, starting at the top and running clockwise,
 * shows a value, with the value text and an optional title centred inside. The value is held as an
 * angle. setValue and both limit setters convert to degrees and call setAngle, which derives the
 * value as angle / 360 * maximum, notifies the listener and redraws. Touch drags turn the pointer
 * position into an angle. The D-pad toggles a key edit mode where up and down step the value under
 * blinking arrows. onMeasure must run before drawing or hit testing, since it sets the centre,
 * radii and arc bounds.
 */
package com.renrinix.freeflight.update.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renrinix.freeflight.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Square ring slider view; every value change, whether from touch, keys or setters, is routed
 * through setAngle so the stored angle and value stay in step.
 */
public class CircularSlider extends View {

    /**
     * Called from setAngle on every value change, including changes made by the setters, not only
     * those from user input.
     */
    public interface OnValueChangeListener {
        void onValueChange(CircularSlider view, double newValue);
    }

    /**
     * Called when D-pad key edit mode is entered or left, including when the view loses focus.
     */
    public interface OnEditionListener {
        void onEditionStart(CircularSlider view);

        void onEditionEnd(CircularSlider view);
    }

    /**
     * Used as a raw pixel count, not scaled by density, when no ringThickness attribute is given.
     */
    private static final int CIRCULAR_RING_DEFAULT_THICKNESS = 10;

    private static final String CIRCULARSLIDER_DEFAULT_FORMAT_STRING = "#0.0";

    /**
     * Drawing angle of the top of the circle, since Android arcs measure 0 degrees at three
     * o'clock and run clockwise.
     */
    private static final int CIRCULAR_START_ANGLE = 270;
    private static final double CIRCULAR_MINIMUM_DEFAULT_VALUE = 0;
    private static final double CIRCULAR_MAXIMUM_DEFAULT_VALUE = 1;
    /**
     * Fraction of the view width the title may take before it is cut with an ellipsis.
     */
    private static final float TEXT_WIDTH_RATIO = 0.65f;
    /**
     * Margin in dp between an edit arrow and the value text or ring; converted to pixels in the
     * constructor.
     */
    private static final int CIRCULAR_KEY_ARROW_MARGIN = 5;

    private static final int CIRCULAR_SLIDER_VALUE_FONTSIZE_MAX = 30;
    private static final int CIRCULAR_SLIDER_TEXT_FONTSIZE_MAX = 10;
    private static final int CIRCULAR_STROCK_VALUE = 5;
    /**
     * Default step for one D-pad up or down press; with the default 0..1 range that is one
     * hundredth of the range.
     */
    private static final float CIRCULAR_KEY_INCREMENT_DEFAULT_VALUE = 0.01f;
    /**
     * Milliseconds between visibility toggles of the edit arrows.
     */
    private static final int BLINK_DELAY = 500;

    /**
     * Set when a touch goes down on the ring area; only then do move events change the value, and
     * only then does the release fire performClick.
     */
    private boolean mAllowMove;
    private double mCurrentValue;
    private double mMinimumValue, mMaximumValue;
    /**
     * Filled sweep in degrees, from 0 to 360 clockwise from the top; mCurrentValue is always
     * derived from it in setAngle.
     */
    private double mAngle;
    private DecimalFormat mValueDecimalFormat;
    private int mArrowMargin;
    private String mUnit;
    /**
     * When non-null, shown instead of the formatted value and unit.
     */
    private String mDisplayValue;
    private Paint mFilledCirclePaint, mInnerColor, mEmptyCirclePaint, mCopyPaint;
    private TextPaint mTextPaint;
    private float mKeyIncrement;
    private int mRingThickness;
    private boolean mTextCaps;
    private String mTitle;
    private RectF mRect;
    private int mCurrentTextColor;
    private int mCurrentValueTextColor;
    private int mCurrentFilledColor;
    private int mCurrentEmptyColor;
    private ColorStateList mTextColorStateList;
    private ColorStateList mValueTextColorStateList;
    private ColorStateList mFilledColorStateList;
    private ColorStateList mEmptyColorStateList;
    private float mCx;
    private float mCy;
    private float mOuterRadius;
    private float mInnerRadius;
    /**
     * True while the D-pad is editing the value; arrows are drawn and up and down keys change the
     * value only in this mode.
     */
    private boolean mKeyEditMode = false;
    private boolean mBlinkOn = true;
    private Drawable mUpArrowDrawable = null, mDownArrowDrawable = null;
    /**
     * Flips arrow visibility, redraws and reposts itself, so it keeps running every BLINK_DELAY ms
     * until removeCallbacks stops it in setKeyEditMode.
     */
    private Runnable blinkRunnable = new Runnable() {
        public void run() {
            mBlinkOn = !mBlinkOn;
            invalidate();
            postDelayed(blinkRunnable, BLINK_DELAY);
        }
    };
    private OnValueChangeListener mChangeListener;
    private OnEditionListener mEditionListener;
    private TextPaint mValueTextPaint;
    /**
     * Offscreen buffer the ring is drawn into, so punching out the centre clears only ring pixels
     * and not whatever is behind the view; recreated in onDraw when the view size changes.
     */
    private Bitmap mOffBitmap;
    private final Canvas mOffCanvas;
    /**
     * DST_OUT removes destination pixels wherever the source is opaque, which onDraw uses to cut
     * the inner hole out of the pie arcs.
     */
    private final PorterDuffXfermode mPorterDuffXfermode;

    public CircularSlider(Context context) {
        this(context, null);
    }

    public CircularSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets defaults of range 0..1 with value 0, reads the styled attributes, falls back to
     * built-in colours for any missing state list, then tints the arrows and resolves the current
     * colours.
     */
    public CircularSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable hardware acceleration
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Drawable upArrowSrcDrawable = getResources().getDrawable(R.drawable.key_edit_arrow_up);
        Drawable downArrowSrcDrawable = getResources().getDrawable(R.drawable.key_edit_arrow_down);

        mMinimumValue = CIRCULAR_MINIMUM_DEFAULT_VALUE;
        mMaximumValue = CIRCULAR_MAXIMUM_DEFAULT_VALUE;
        mCurrentValue = mMinimumValue;

        mAngle = 0;

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(false);

        // The separator is forced to '.', so values print like 0.5 whatever the device locale.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        mValueDecimalFormat = new DecimalFormat(CIRCULARSLIDER_DEFAULT_FORMAT_STRING, otherSymbols);

        // Convert dip to pixel
        float density = getResources().getDisplayMetrics().density;

        mKeyIncrement = CIRCULAR_KEY_INCREMENT_DEFAULT_VALUE;
        // For example, at density 2.0 the 5 dp margin becomes 10 px.
        mArrowMargin = (int) (CIRCULAR_KEY_ARROW_MARGIN * density);

        mDisplayValue = null;

        mRect = new RectF();
        mFilledCirclePaint = new Paint();
        mInnerColor = new Paint();
        mEmptyCirclePaint = new Paint();
        mTextPaint = new TextPaint();
        mValueTextPaint = new TextPaint();
        mCopyPaint = new Paint();
        mOffCanvas = new Canvas();
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        // Set fontsize
        mTextPaint.setTextSize(CIRCULAR_SLIDER_TEXT_FONTSIZE_MAX * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mValueTextPaint.setTextSize(CIRCULAR_SLIDER_VALUE_FONTSIZE_MAX * density);
        mValueTextPaint.setTextAlign(Paint.Align.CENTER);

        // Activate anti-aliasing
        mFilledCirclePaint.setAntiAlias(true);
        mInnerColor.setAntiAlias(true);
        mEmptyCirclePaint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
        mValueTextPaint.setAntiAlias(true);

        // Set paint attributes
        mFilledCirclePaint.setStrokeWidth(CIRCULAR_STROCK_VALUE * density);
        mInnerColor.setStrokeWidth(CIRCULAR_STROCK_VALUE * density);
        mEmptyCirclePaint.setStrokeWidth(CIRCULAR_STROCK_VALUE * density);
        mTextPaint.setStrokeWidth(CIRCULAR_STROCK_VALUE * density);
        mValueTextPaint.setStrokeWidth(CIRCULAR_STROCK_VALUE * density);

        mFilledCirclePaint.setStyle(Paint.Style.FILL);

        if (attrs != null) {
            final TypedArray customAttributes = context.obtainStyledAttributes(
                    attrs, R.styleable.CircularSlider);

            mTextColorStateList = customAttributes.getColorStateList(
                    R.styleable.CircularSlider_textColor);

            mValueTextColorStateList = customAttributes.getColorStateList(
                    R.styleable.CircularSlider_valueTextColor);

            mFilledColorStateList = customAttributes.getColorStateList(
                    R.styleable.CircularSlider_filledColor);

            mEmptyColorStateList = customAttributes.getColorStateList(
                    R.styleable.CircularSlider_emptyColor);

            mTitle = customAttributes.getString(
                    R.styleable.CircularSlider_title);

            mTextCaps = customAttributes.getBoolean(
                    R.styleable.CircularSlider_textAllCaps, false);

            mRingThickness = customAttributes.getDimensionPixelOffset(
                    R.styleable.CircularSlider_ringThickness,
                    CIRCULAR_RING_DEFAULT_THICKNESS);

            customAttributes.recycle();
        } else {
            mRingThickness = CIRCULAR_RING_DEFAULT_THICKNESS;
        }

        // Fallback colours: white title, opaque blue value text and filled arc, and black at alpha
        // 119 of 255 for the unfilled arc.
        if (mTextColorStateList == null) {
            mTextColorStateList = ColorStateList.valueOf(0xFFFFFFFF);
        }

        if (mValueTextColorStateList == null) {
            mValueTextColorStateList = ColorStateList.valueOf(0xFF0000FF);
        }

        if (mFilledColorStateList == null) {
            mFilledColorStateList = ColorStateList.valueOf(0xFF0000FF);
        }

        if (mEmptyColorStateList == null) {
            mEmptyColorStateList = ColorStateList.valueOf(Color.argb(119, 0, 0, 0));
        }

        // Sample text so the layout editor preview shows a title, value and unit.
        if (isInEditMode()) {
            mTitle = "Title";
            mDisplayValue = "20";
            mUnit = "°";
        }

        // The arrows take the filled-arc state list as tint, so they change colour along with the
        // ring.
        if (upArrowSrcDrawable != null) {
            mUpArrowDrawable = DrawableCompat.wrap(upArrowSrcDrawable);
            DrawableCompat.setTintList(mUpArrowDrawable, mFilledColorStateList);
        }
        if (downArrowSrcDrawable != null) {
            mDownArrowDrawable = DrawableCompat.wrap(downArrowSrcDrawable);
            DrawableCompat.setTintList(mDownArrowDrawable, mFilledColorStateList);
        }

        // Must run after every state list has been given a non-null fallback, since updateColors
        // reads all four.
        updateColors();
    }

    /**
     * Sets the minimum value; raises the maximum value too if it is not above it.
     *
     * @param pMinimumValue The minimum value
     */
    public void setMinimumValue(double pMinimumValue) {
        // When the new minimum is not below the maximum, both limits collapse onto it.
        if (pMinimumValue < mMaximumValue) {
            mMinimumValue = pMinimumValue;
        } else {
            mMinimumValue = pMinimumValue;
            mMaximumValue = pMinimumValue;
        }

        // The angle is min / max * 360, truncated to whole degrees; e.g. min 0.25 and max 1 give
        // 90, so setAngle sets the value back to 0.25.
        if (mCurrentValue < mMinimumValue) {
            setAngle((int) (getMinimumValue() / getMaximumValue() * 360));
        }
    }

    /**
     * Sets the maximum value; lowers the minimum value too if it is not below it.
     *
     * @param pMaximumValue The maximum value
     */
    public void setMaximumValue(double pMaximumValue) {
        // When the new maximum is not above the minimum, both limits collapse onto it.
        if (pMaximumValue > mMinimumValue) {
            mMaximumValue = pMaximumValue;
        } else {
            mMaximumValue = pMaximumValue;
            mMinimumValue = pMaximumValue;
        }

        if (mCurrentValue > mMaximumValue) {
            setAngle(360);
        }
    }

    /**
     * Allow to set a current value between the min & max value
     * @param value new Value between the min & max value
     */
    public void setValue(double value) {
        // Out-of-range input is clamped; in-range input maps to value / max * 360 degrees, e.g.
        // max 50 and value 25 give 180, which setAngle turns back into 25.
        if (value < mMinimumValue) {
            setAngle(getMinimumValue() / getMaximumValue() * 360);
        } else if (value > mMaximumValue) {
            setAngle(360);
        } else {
            setAngle(value / getMaximumValue() * 360);
        }
    }

    public double getMaximumValue() {
        return mMaximumValue;
    }

    public double getMinimumValue() {
        return mMinimumValue;
    }

    public double getCurrentValue() {
        return mCurrentValue;
    }

    public float getKeyIncrementStep() {
        return mKeyIncrement;
    }

    public void setKeyIncrementStep(float increment) {
        // Zero or negative steps are rejected so a D-pad press always moves the value.
        if (increment <= 0) {
            throw new IllegalArgumentException("The key increment must be above 0");
        }
        mKeyIncrement = increment;
    }

    /**
     * Sets the listener to be called when the CircularSlider current value is modified.
     *
     * @param listener The slider notification listener
     */
    public void setOnValueChangeListener(final OnValueChangeListener listener) {
        this.mChangeListener = listener;
    }

    public OnValueChangeListener getOnValueChangeListener() {
        return mChangeListener;
    }

    public void setOnEditionListener(final OnEditionListener pListener) {
        this.mEditionListener = pListener;
    }

    public OnEditionListener getOnEditionListener() {
        return mEditionListener;
    }

    /**
     * Derives the value from the angle alone: the angle over 360 times the maximum, with the
     * minimum playing no part; e.g. 90 degrees with max 8 gives 2. The listener is told even if
     * the value did not change.
     */
    public void setAngle(double pAngle) {
        mAngle = pAngle;

        double circularPercent = mAngle / 360f * 100f;
        double actualPercent = circularPercent / 100f * getMaximumValue();
        mCurrentValue = actualPercent;
        // Fire listener callback
        if (mChangeListener != null) {
            mChangeListener.onValueChange(this, getCurrentValue());
        }

        invalidate();
    }

    /**
     * Takes effect on the next draw; pass null to go back to the formatted value.
     */
    public void setDisplayValue(String displayValue) {
        mDisplayValue = displayValue;
    }

    public void setUnit(final String pUnit) {
        mUnit = pUnit;
    }

    public void setValueDecimalFormat(final DecimalFormat pValueDecimalFormat) {
        mValueDecimalFormat = pValueDecimalFormat;
    }

    public void setTitle(final String pTitle) {
        mTitle = pTitle;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled != isEnabled()) {
            updateColors();
            invalidate();
        }
    }

    /**
     * Applies to both the title and the value text.
     */
    public void setTypeface(Typeface tf) {
        mTextPaint.setTypeface(tf);
        mValueTextPaint.setTypeface(tf);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the offered width and height as the side of a square, e.g. 300 by
        // 200 gives a 200 px square centred at (100, 100) with outer radius 100 and inner radius
        // 100 minus the ring thickness.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = width > height ? height : width;
        width = height = width > height ? height : width;
        // Integer division, so for odd sizes the centre is rounded down to a whole pixel.
        mCx = width / 2;
        mCy = height / 2;
        mOuterRadius = size / 2;
        mInnerRadius = mOuterRadius - mRingThickness;
        float left = mCx - mOuterRadius;
        float right = mCx + mOuterRadius;
        float top = mCy - mOuterRadius;
        float bottom = mCy + mOuterRadius;
        mRect.set(left, top, right, bottom);
        // Forces the square size on the view, so the drawing state set above matches the measured
        // bounds.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reallocates the buffer only when the view size no longer matches it.
        if (mOffBitmap == null || !(mOffBitmap.getWidth() == getWidth() && mOffBitmap.getHeight() == getHeight())) {
            mOffBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        mFilledCirclePaint.setColor(mCurrentFilledColor);
        mEmptyCirclePaint.setColor(mCurrentEmptyColor);
        mValueTextPaint.setColor(mCurrentValueTextColor);
        mTextPaint.setColor(mCurrentTextColor);

        mOffCanvas.setBitmap(mOffBitmap);
        // Multiplying by fully transparent black zeroes every pixel, clearing the previous frame
        // from the reused bitmap.
        mOffCanvas.drawColor(0, PorterDuff.Mode.MULTIPLY);

        // Two pie slices fill the circle: the unfilled part from the end of the filled sweep round
        // to the top, then the filled part from the top through mAngle degrees.
        mOffCanvas.drawArc(mRect, (float) (CIRCULAR_START_ANGLE + mAngle), 360 - (float) mAngle, true, mEmptyCirclePaint);
        mOffCanvas.drawArc(mRect, CIRCULAR_START_ANGLE, (float) mAngle, true, mFilledCirclePaint);

        mInnerColor.setColor(0xFFFFFFFF);
        mInnerColor.setStyle(Paint.Style.FILL);
        mInnerColor.setXfermode(mPorterDuffXfermode);
        // Drawn with DST_OUT, this circle erases the centre of both slices and leaves a ring
        // mRingThickness wide.
        mOffCanvas.drawCircle(mCx, mCy, mInnerRadius, mInnerColor);

        canvas.drawBitmap(mOffBitmap, 0, 0, mCopyPaint);
        int xPos = (canvas.getWidth() / 2);
        String valueString = mDisplayValue == null ?
                mValueDecimalFormat.format(mCurrentValue) + (mUnit != null ? " " + mUnit : "") : mDisplayValue;
        // Ascent is negative, so this pushes the baseline down. Dividing by 2 centres the value
        // vertically. With a title, dividing by 4 raises the value and leaves room for the title
        // below it.
        int yPos = (int) ((canvas.getHeight() / 2)
                - ((mValueTextPaint.descent() + mValueTextPaint.ascent()) / (mTitle != null ? 4 : 2)));

        // Arrows are drawn only during the "on" half of the blink cycle, so they flash while in
        // key edit mode.
        if (mKeyEditMode && mBlinkOn) {
            int upArrowLeft = getWidth() / 2 - mUpArrowDrawable.getIntrinsicWidth() / 2;
            int upArrowTopAboveText = (int) (yPos + mValueTextPaint.ascent() - mArrowMargin - mUpArrowDrawable.getIntrinsicHeight());
            int upArrowTopBelowCircle = (int) (getHeight() / 2 - mInnerRadius + mArrowMargin);
            // The up arrow sits just above the value text but is pushed down to stay inside the
            // ring's inner edge, whichever is lower.
            int upArrowTop = Math.max(upArrowTopAboveText, upArrowTopBelowCircle);
            int downArrowLeft = getWidth() / 2 - mDownArrowDrawable.getIntrinsicWidth() / 2;
            // Mirrors the up arrow about the horizontal centre line, using the up arrow's height
            // for both.
            int downArrowTop = getHeight() - upArrowTop - mUpArrowDrawable.getIntrinsicHeight();
            // An arrow appears only if that direction can still change the value, so at the
            // maximum only the down arrow shows.
            if (mCurrentValue < mMaximumValue) {
                mUpArrowDrawable.setBounds(upArrowLeft, upArrowTop, upArrowLeft + mUpArrowDrawable.getIntrinsicWidth(), upArrowTop + mUpArrowDrawable.getIntrinsicHeight());
                mUpArrowDrawable.draw(canvas);
            }
            if (mCurrentValue > mMinimumValue) {
                mDownArrowDrawable.setBounds(downArrowLeft, downArrowTop, downArrowLeft + mDownArrowDrawable.getIntrinsicWidth(), downArrowTop + mDownArrowDrawable.getIntrinsicHeight());
                mDownArrowDrawable.draw(canvas);
            }
        }
        canvas.drawText(valueString, xPos, yPos, mValueTextPaint);

        if (mTitle != null) {
            String titleString = mTextCaps ? mTitle.toUpperCase() : mTitle;
            float maxTextWidth = canvas.getWidth() * TEXT_WIDTH_RATIO;
            titleString = TextUtils.ellipsize(titleString, mTextPaint, maxTextWidth, TextUtils.TruncateAt.END).toString();
            // Places the title baseline below the value: a quarter of the value text height gets
            // back to centre, then one full title text height lower.
            yPos = (int) (yPos - ((mValueTextPaint.descent() + mValueTextPaint.ascent()) / 4) - (mTextPaint.descent() + mTextPaint.ascent()));
            canvas.drawText(titleString, xPos, yPos, mTextPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * Passes the new view state to the arrow drawables so their tint picks the matching colour,
     * then re-resolves the ring and text colours.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState =  getDrawableState();
        if (mUpArrowDrawable != null) {
            mUpArrowDrawable.setState(drawableState);
        }
        if (mDownArrowDrawable != null) {
            mDownArrowDrawable.setState(drawableState);
        }
        updateColors();
        invalidate();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mUpArrowDrawable != null) {
            mUpArrowDrawable.jumpToCurrentState();
        }
        if (mDownArrowDrawable != null) {
            mDownArrowDrawable.jumpToCurrentState();
        }
    }

    /**
     * Grows a text size by one from 1 until the measured width of str reaches maxWidth, and
     * returns that first size, which is the smallest size at least as wide as maxWidth.
     */
    private int determineMaxTextSize(String str, float maxWidth) {
        int size = 0;
        Paint paint = new Paint();

        do {
            paint.setTextSize(++size);
        } while (paint.measureText(str) < maxWidth);

        return size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Distance from the centre, used to accept a touch only near the ring.
        float distance = (float) Math.sqrt(Math.pow(x - mCx, 2) + Math.pow(y - mCy, 2));
        // atan2 with x and y swapped gives an angle clockwise from the top: directly above the
        // centre is 0, to the right is 90. Adding 360 and taking mod 360 maps it into 0 to under
        // 360.
        float currentAngle = (float) ((float) (Math.toDegrees(Math.atan2(x - mCx, mCy - y)) + 360) % 360.0);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Accepts a press from 0.6 times the inner radius out to 1.4 times the outer
                // radius, so near misses on either side of the ring still count.
                if ((isEnabled()) && (distance < mOuterRadius * 1.4) && (distance > (mInnerRadius * 0.6))) {
                    mAllowMove = true;
                    // Stops scrolling parents from taking over the gesture while the ring is being
                    // dragged.
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);

                    mAngle = currentAngle;
                    setAngle(mAngle);

                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isEnabled() && mAllowMove) {
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                    // Near full, a drag across the top into the first quarter pins the angle at
                    // 360 instead of wrapping to an almost empty ring.
                    if (mAngle >= 270) {
                        if (currentAngle >= 0 && currentAngle < 90) {
                            mAngle = 360;
                        } else {
                            mAngle = currentAngle;
                        }
                    } else if (mAngle < 90) {
                        if (currentAngle > 270 || currentAngle < 0) {
                            // keep the current angle instead of wrapping past the start
                        } else {
                            mAngle = currentAngle;
                        }
                    } else {
                        mAngle = currentAngle;
                    }

                    // Keeps the angle from going below the minimum's angle, e.g. min 0.2 and max 1
                    // hold the angle at 72 degrees.
                    if (mAngle / 360f * getMaximumValue() <= getMinimumValue()) {
                        mAngle = getMinimumValue() / getMaximumValue() * 360f;
                    }

                    setAngle(mAngle);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A release counts as a click only if the press began on the ring.
                if (mAllowMove) {
                    performClick();
                    mAllowMove = false;
                }
                invalidate();
                break;
        }
        // Every touch event is consumed, even outside the ring.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;
        if (isEnabled()) {
            switch (keyCode) {
                // Back leaves edit mode and is consumed; outside edit mode it goes to the default
                // handling.
                case KeyEvent.KEYCODE_BACK:
                    if (mKeyEditMode) {
                        setKeyEditMode(false);
                        intercept = true;
                    }
                    break;
                // The centre key toggles key edit mode.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    setKeyEditMode(!mKeyEditMode);
                    intercept = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mKeyEditMode) {
                        if (mCurrentValue < mMaximumValue) {
                            // Steps up and clamps at the maximum, e.g. 0.995 plus 0.01 becomes
                            // 1.0.
                            double newValue = mCurrentValue + mKeyIncrement;
                            if (newValue > mMaximumValue) {
                                newValue = mMaximumValue;
                            }
                            // Skips setValue, and so the listener call, when clamping left the
                            // value unchanged.
                            if (newValue != mCurrentValue) {
                                setValue(newValue);
                            }
                        }
                        intercept = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mKeyEditMode) {
                        if (mCurrentValue > mMinimumValue) {
                            // Steps down and clamps at the minimum, the mirror of the up case.
                            double newValue = mCurrentValue - mKeyIncrement;
                            if (newValue < mMinimumValue) {
                                newValue = mMinimumValue;
                            }
                            if (newValue != mCurrentValue) {
                                setValue(newValue);
                            }
                        }
                        intercept = true;
                    }
                    break;
                // Left and right are consumed in edit mode so they do not move focus away while
                // editing.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mKeyEditMode) {
                        intercept = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mKeyEditMode) {
                        intercept = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Keys not used above get the default View handling.
        if (!intercept) {
            intercept = super.onKeyDown(keyCode, event);
        }
        return intercept;
    }

    /**
     * Entering edit mode notifies the listener and starts the blink loop; leaving notifies the
     * listener and stops it. Setting mBlinkOn false first means the blink task's first run turns
     * the arrows on straight away.
     */
    private void setKeyEditMode(final boolean pKeyEditMode) {
        this.mKeyEditMode = pKeyEditMode;
        if (pKeyEditMode) {
            mBlinkOn = false;
            if (mEditionListener != null) {
                mEditionListener.onEditionStart(this);
            }
            post(blinkRunnable);
        } else {
            if (mEditionListener != null) {
                mEditionListener.onEditionEnd(this);
            }
            removeCallbacks(blinkRunnable);
        }
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus ends edit mode, which stops the blink loop and sends onEditionEnd.
        if (!gainFocus) {
            setKeyEditMode(false);
        }
    }

    /**
     * Resolves each state list against the current drawable state, with transparent 0 as the
     * fallback, and redraws only if any colour changed.
     */
    private void updateColors () {
        boolean needInvalidate = false;
        int color = mTextColorStateList.getColorForState(getDrawableState(), 0);
        if (color != mCurrentTextColor) {
            mCurrentTextColor = color;
            needInvalidate = true;
        }

        color = mValueTextColorStateList.getColorForState(getDrawableState(), 0);
        if (color != mCurrentValueTextColor) {
            mCurrentValueTextColor = color;
            needInvalidate = true;
        }

        color = mFilledColorStateList.getColorForState(getDrawableState(), 0);
        if (color != mCurrentFilledColor) {
            mCurrentFilledColor = color;
            needInvalidate = true;
        }

        color = mEmptyColorStateList.getColorForState(getDrawableState(), 0);
        if (color != mCurrentEmptyColor) {
            mCurrentEmptyColor = color;
            needInvalidate = true;
        }

        if (needInvalidate) {
            invalidate();
        }
    }
}
