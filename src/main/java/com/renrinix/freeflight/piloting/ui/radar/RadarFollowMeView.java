/*
 * Draws a round follow-me radar: a translucent backdrop, evenly spaced rings, a crosshair, a drone
 * icon with its vision sector, one of two user icons, a fixed red mark at the top and a rotatable
 * compass rose with four lettered arcs and four short ticks. The constructor reads colours, sizes,
 * drawables and starting angles from styled attributes. onSizeChanged derives the radius, centre
 * and drawable bounds from the padded view size, and onDraw reads these cached values on every
 * frame, so onDraw depends on onSizeChanged having run first. The rotation and moving-flag setters
 * store a changed value and redraw only when asked, while setShowDrone redraws on every change.
 */
package com.renrinix.freeflight.piloting.ui.radar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renrinix.freeflight.R;

public class RadarFollowMeView extends View {
    /**
     * Angles are in degrees, as Canvas rotation and arcs expect; the compass loop in onDraw steps
     * through multiples of 45.
     */
    private static final int ANGLE_0 = 0;
    private static final int ANGLE_45 = 45;
    private static final int ANGLE_90 = 90;
    private static final int ANGLE_180 = 180;
    private static final int ANGLE_270 = 270;
    private static final int ANGLE_360 = 360;

    /**
     * Default sizes in dp or sp; the constructor converts them to pixels with the display metrics
     * when the matching attribute is absent.
     */
    private static final int DEFAULT_BIG_MARK_SIZE_IN_DP = 10;
    private static final int DEFAULT_TEXT_SIZE_IN_SP = 16;
    private static final int DEFAULT_TEXT_PADDING_IN_DP = 5;
    private static final int DEFAULT_INNER_CIRCLE_COUNT = 2;
    private static final int DEFAULT_CIRCLE_STROKE_SIZE_IN_DP = 2;
    private static final int DEFAULT_CIRCLE_MARK_STROKE_SIZE_IN_DP = 1;
    private static final int DEFAULT_DRAWABLE_SIZE_IN_DP = 20;
    private static final int DEFAULT_ARC_PADDING_IN_DP = 5;
    private static final int DEFAULT_RED_MARK_STROKE_SIZE_IN_DP = 5;

    @ColorInt
    private static final int DEFAULT_MARKED_CIRCLE_COLOR = Color.WHITE;
    @ColorInt
    private static final int DEFAULT_BACKGROUND_CIRCLE_COLOR = Color.parseColor("#33000000");
    @ColorInt
    private static final int DEFAULT_INNER_CIRCLE_COLOR = Color.parseColor("#33ffffff");
    @ColorInt
    private static final int DEFAULT_RED_MARK_COLOR = Color.parseColor("#FF003D");
    @ColorInt
    private static final int DEFAULT_DRONE_TINT_COLOR = Color.parseColor("#00FF8A");

    /**
     * Localised labels for the four cardinal arcs, read once from string resources.
     */
    private final String mCardinalNorth;
    private final String mCardinalEast;
    private final String mCardinalSouth;
    private final String mCardinalWest;

    private final Paint mBackgroundCirclePaint;
    private final Paint mMarkedCirclePaint;
    private final Paint mCircleMarkPaint;
    private final Paint mTextPaint;
    private final Paint mInnerCirclePaint;
    private final Paint mRedMarkPaint;

    /**
     * These are filled in place rather than reallocated: mUserRect holds the centred user icon
     * bounds, mTextRect receives text measurements, and mArcRect bounds the marked circle for the
     * cardinal arcs.
     */
    private final Rect mUserRect;
    private final Rect mTextRect;
    private final RectF mArcRect;

    /**
     * Twice mArcPadding, taken off each 90-degree sweep so padding is cut from both ends of an
     * arc.
     */
    private float mDoubleArcPadding;

    /**
     * The outer radius comes from the smaller padded side; the marked circle sits inside it by the
     * text height plus padding, leaving a band for the letters.
     */
    private float mRadius;
    private float mMarkedCircleRadius;

    private float mCenterX;
    private float mCenterY;

    private int mCardinalMarkHeight;
    private int mTextHeight;
    private float mTextPadding;

    private int mInnerCircleCount;

    /**
     * Turns only the compass ticks, arcs and letters about the centre.
     */
    private float mCompassRotation;
    private float mDrawableSize;

    @Nullable
    private Drawable mStaticUserDrawable;
    @Nullable
    private Drawable mMovingUserDrawable;

    /**
     * Picks the user icon onDraw paints: the moving one when true, the static one otherwise.
     */
    private boolean mUserMoving;
    private float mUserRotation;
    /**
     * Turns the drone icon and its vision sector together about the centre.
     */
    private float mVisionRotation;

    /**
     * Used in drawArcAndText as degrees cut from the start of each arc, and doubled for the sweep.
     */
    private float mArcPadding;

    @Nullable
    private Drawable mDroneDrawable;

    /**
     * Vision sector image, loaded in the constructor; it is sized and drawn only when a drone
     * drawable exists.
     */
    @NonNull
    private Drawable mVisionDrawable;

    /**
     * Lets callers hide the drone and its sector without dropping the drawable.
     */
    private boolean mShowDrone = true;

    public RadarFollowMeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();

        mCardinalNorth = res.getString(R.string.radar_north);
        mCardinalEast = res.getString(R.string.radar_east);
        mCardinalSouth = res.getString(R.string.radar_south);
        mCardinalWest = res.getString(R.string.radar_west);

        mBackgroundCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRedMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mUserRect = new Rect();
        mTextRect = new Rect();
        mArcRect = new RectF();

        // The attributes are read with no default style; each missing value falls back to the
        // matching constant.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RadarFollowMeView, 0, 0);
        int markedCircleColor = typedArray.getColor(R.styleable.RadarFollowMeView_radarMarkedCircleColor, DEFAULT_MARKED_CIRCLE_COLOR);
        int innerCircleColor = typedArray.getColor(R.styleable.RadarFollowMeView_radarRingColor, DEFAULT_INNER_CIRCLE_COLOR);
        int backgroundColor = typedArray.getColor(R.styleable.RadarFollowMeView_radarBackgroundColor, DEFAULT_BACKGROUND_CIRCLE_COLOR);

        // getDimensionPixelSize yields whole pixels, so the dp default is also truncated to an
        // int.
        int circleWidth = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarStrokeWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_STROKE_SIZE_IN_DP, res.getDisplayMetrics()));
        int markStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarMarkerStrokeWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_MARK_STROKE_SIZE_IN_DP, res.getDisplayMetrics()));
        mCardinalMarkHeight = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarCardinalMarkHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BIG_MARK_SIZE_IN_DP, res.getDisplayMetrics()));

        int textSize = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_IN_SP, res.getDisplayMetrics()));
        mTextPadding = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarTextPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_PADDING_IN_DP, res.getDisplayMetrics()));

        // A count of zero or less draws no rings in onDraw.
        mInnerCircleCount = typedArray.getInt(R.styleable.RadarFollowMeView_radarInnerCircleCount, DEFAULT_INNER_CIRCLE_COUNT);

        // Angles are read as whole degrees and stored as floats.
        mCompassRotation = typedArray.getInt(R.styleable.RadarFollowMeView_radarCompassRotation, ANGLE_0);
        mDrawableSize = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarDrawableSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DRAWABLE_SIZE_IN_DP, res.getDisplayMetrics()));

        mStaticUserDrawable = typedArray.getDrawable(R.styleable.RadarFollowMeView_radarStaticUserDrawable);
        mMovingUserDrawable = typedArray.getDrawable(R.styleable.RadarFollowMeView_radarMovingUserDrawable);

        mUserMoving = typedArray.getBoolean(R.styleable.RadarFollowMeView_radarUserMoving, false);
        mUserRotation = typedArray.getInt(R.styleable.RadarFollowMeView_radarUserRotation, ANGLE_0);

        mDroneDrawable = typedArray.getDrawable(R.styleable.RadarFollowMeView_radarDroneDrawable);
        mVisionRotation = typedArray.getInt(R.styleable.RadarFollowMeView_radarVisionRotation, ANGLE_0);

        mArcPadding = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarArcPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARC_PADDING_IN_DP, res.getDisplayMetrics()));
        int redMarkerStroke = typedArray.getDimensionPixelSize(R.styleable.RadarFollowMeView_radarRedMarkerStroke, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RED_MARK_STROKE_SIZE_IN_DP, res.getDisplayMetrics()));
        @ColorInt final int droneTintColor = typedArray.getColor(R.styleable.RadarFollowMeView_radarDroneTintColor, DEFAULT_DRONE_TINT_COLOR);
        // All needed values have been copied out by this point, so the array is not touched after
        // recycling.
        typedArray.recycle();

        mBackgroundCirclePaint.setColor(backgroundColor);

        mMarkedCirclePaint.setColor(markedCircleColor);
        mMarkedCirclePaint.setStyle(Paint.Style.STROKE);

        // Ticks share the marked circle colour but use the thinner marker stroke, which the rings
        // and crosshair also use.
        mCircleMarkPaint.setColor(markedCircleColor);

        mInnerCirclePaint.setStyle(Paint.Style.STROKE);
        mInnerCirclePaint.setColor(innerCircleColor);

        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(markedCircleColor);
        // Centre alignment lets drawArcAndText pass the radar centre x straight to drawText.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);

        mMarkedCirclePaint.setStrokeWidth(circleWidth);
        mCircleMarkPaint.setStrokeWidth(markStrokeWidth);
        mInnerCirclePaint.setStrokeWidth(markStrokeWidth);

        mRedMarkPaint.setColor(DEFAULT_RED_MARK_COLOR);
        mRedMarkPaint.setStrokeWidth(redMarkerStroke);

        mVisionDrawable = ContextCompat.getDrawable(getContext(), R.drawable.vision);
        mDoubleArcPadding = 2f * mArcPadding;

        //Tinting drone drawable
        if (mDroneDrawable != null) {
            // mutate gives this view its own drawable state, so the tint stays off other drawables
            // loaded from the same resource.
            mDroneDrawable = mDroneDrawable.mutate();
            mDroneDrawable.mutate().setColorFilter(droneTintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public RadarFollowMeView(Context context) {
        this(context, null);
    }

    public RadarFollowMeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding comes off first; the radius then fits a circle into the smaller side. Example:
        // content 300 by 200 gives radius 100.
        w = w - getPaddingLeft() - getPaddingRight();
        h = h - getPaddingTop() - getPaddingBottom();

        mRadius = Math.min(h, w) / 2f;
        // The centre is the middle of the content area, offset by the left and top padding.
        // Example: w=200 after padding, left 10, right 0 gives 110; left 0, right 10 gives 100.
        mCenterX = w / 2 + getPaddingLeft();
        mCenterY = h / 2 + getPaddingTop();

        // The height of a capital N sets the letter band. Example: radius 100, text height 12 and
        // padding 5 give a marked circle radius of 83.
        Rect r = calculateTextSize("N");
        mTextHeight = r.height();
        mMarkedCircleRadius = mRadius - mTextHeight - mTextPadding;

        mArcRect.set(mCenterX - mMarkedCircleRadius, mCenterY - mMarkedCircleRadius, mCenterX + mMarkedCircleRadius, mCenterY + mMarkedCircleRadius);

        float halfDrawable = mDrawableSize / 2;

        // Square box of mDrawableSize centred on the radar, used by the static icon and as the
        // fallback for the moving one.
        mUserRect.set((int) (mCenterX - halfDrawable), (int) (mCenterY - halfDrawable), (int) (mCenterX + halfDrawable), (int) (mCenterY + halfDrawable));

        if (mStaticUserDrawable != null) {
            mStaticUserDrawable.setBounds(mUserRect);
        }

        if (mMovingUserDrawable != null) {
            int movingDroneHeight = mMovingUserDrawable.getIntrinsicHeight();
            int movingDroneWidth = mMovingUserDrawable.getIntrinsicWidth();

            // Width-to-height ratio, or -1 when the drawable reports no intrinsic size, which
            // sends it to the square box.
            float ratio = (movingDroneHeight > 0 && movingDroneWidth > 0) ? (float) movingDroneWidth / movingDroneHeight : -1;

            // Width stays at the drawable size and height follows the ratio. Example: a 40 by 20
            // image with size 20 gives ratio 2, half height 5 and 20 by 10 bounds.
            if (ratio > 0) {
                // keep the drawable's aspect ratio, width fixed to the drawable size
                float halfHeight = halfDrawable / ratio;
                mMovingUserDrawable.setBounds((int) (mCenterX - halfDrawable), (int) (mCenterY - halfHeight), (int) (mCenterX + halfDrawable), (int) (mCenterY + halfHeight));
            } else {
                mMovingUserDrawable.setBounds(mUserRect);
            }
        }

        // Offset below the centre where the drone icon sits before rotation, inside the marked
        // circle by the icon size plus a fixed gap.
        float top = mMarkedCircleRadius - 10f - 2 * halfDrawable;

        if (mDroneDrawable != null) {
            mDroneDrawable.setBounds((int) (mCenterX - halfDrawable), (int) (mCenterY + top - halfDrawable), (int) (mCenterX + halfDrawable), (int) (mCenterY + top + halfDrawable));

            // The vision image spans the full marked circle width, from its top edge down to the
            // drone icon's centre.
            mVisionDrawable.setBounds((int) (mCenterX - mMarkedCircleRadius), (int) (mCenterY - mMarkedCircleRadius), (int) (mCenterX + mMarkedCircleRadius), mDroneDrawable.getBounds().centerY());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The backdrop edge lies halfway across the letter band. Example: radius 100 and marked
        // radius 83 give 8.5, so the backdrop radius is 91.5.
        float halfDifferenceMarkedToOuterCircle = (mRadius - mMarkedCircleRadius) / 2;

        //Background for radar - view
        canvas.drawCircle(mCenterX, mCenterY, mRadius - halfDifferenceMarkedToOuterCircle, mBackgroundCirclePaint);

        if (mInnerCircleCount > 0) {
            // The rings split the marked radius into count plus one equal steps. Example: marked
            // radius 83 and count 2 give rings near 27.7 and 55.3.
            float circlesInterleave = mMarkedCircleRadius / (mInnerCircleCount + 1);
            float radius = circlesInterleave;

            for (int i = 0; i < mInnerCircleCount; i++) {
                canvas.drawCircle(mCenterX, mCenterY, radius, mInnerCirclePaint);
                radius += circlesInterleave;
            }
        }


        //Drawing Vertical Line which cross center circle
        canvas.drawLine(mCenterX, mCenterY - mMarkedCircleRadius, mCenterX, mCenterY + mMarkedCircleRadius, mInnerCirclePaint);
        //Drawing Horizontal Line which cross center circle
        canvas.drawLine(mCenterX - mMarkedCircleRadius, mCenterY, mCenterX + mMarkedCircleRadius, mCenterY, mInnerCirclePaint);

        //Drawing drone image with drone vision sector
        if (mShowDrone && mDroneDrawable != null) {

            // Rotating the canvas turns the drone and its sector together; the matching negative
            // rotation after drawing keeps later shapes unturned.
            canvas.rotate(mVisionRotation, mCenterX, mCenterY);

            mVisionDrawable.draw(canvas);
            mDroneDrawable.draw(canvas);

            canvas.rotate(-mVisionRotation, mCenterX, mCenterY);
        }

        //Drawing static user image
        if (mStaticUserDrawable != null && !mUserMoving) {
            canvas.rotate(mUserRotation, mCenterX, mCenterY);
            mStaticUserDrawable.draw(canvas);
            canvas.rotate(-mUserRotation, mCenterX, mCenterY);
        }

        if (mMovingUserDrawable != null && mUserMoving) {
            canvas.rotate(mUserRotation, mCenterX, mCenterY);
            mMovingUserDrawable.draw(canvas);
            canvas.rotate(-mUserRotation, mCenterX, mCenterY);
        }

        // Reused for the red mark, which starts one eighth of the band below the outer edge and
        // ends on the marked circle; it is drawn before the compass rotation. Example: radius 100
        // and marked radius 83 give a mark from 97.875 to 83 above the centre.
        halfDifferenceMarkedToOuterCircle = (mRadius - mMarkedCircleRadius) / 8;
        //Drawing User Compass - always pointing at top of view!
        canvas.drawLine(mCenterX, mCenterY - mRadius + halfDifferenceMarkedToOuterCircle, mCenterX, mCenterY - mMarkedCircleRadius, mRedMarkPaint);

        // save and restore bracket the compass rotation and the eight 45-degree turns, so the
        // canvas leaves onDraw as it entered.
        canvas.save();
        canvas.rotate(mCompassRotation, mCenterX, mCenterY);
        // Each pass draws at the top of the rotated canvas and then turns 45 degrees. Multiples of
        // 90 get a lettered arc, and the other four get a tick hanging inward from the marked
        // circle.
        for (int i = -ANGLE_0; i < ANGLE_360; i += ANGLE_45) {
            switch (i) {
                case ANGLE_0:
                    drawArcAndText(canvas, mCardinalNorth);
                    break;
                case ANGLE_90:
                    drawArcAndText(canvas, mCardinalEast);
                    break;
                case ANGLE_180:
                    drawArcAndText(canvas, mCardinalSouth);
                    break;
                case ANGLE_270:
                    drawArcAndText(canvas, mCardinalWest);
                    break;
                default:
                    canvas.drawLine(mCenterX, mCenterY - mMarkedCircleRadius, mCenterX, mCenterY - mMarkedCircleRadius + mCardinalMarkHeight, mCircleMarkPaint);
                    break;
            }
            canvas.rotate(ANGLE_45, mCenterX, mCenterY);
        }

        canvas.restore();
    }

    /**
     * Draws a quarter arc of the marked circle, running clockwise from the top, plus its letter at
     * the top. Arc angles start at 3 o'clock, so padding 5 gives a start of -85 and a sweep of 80,
     * ending at -5.
     */
    private void drawArcAndText(@NonNull final Canvas canvas, @NonNull final String cardinal) {
        final float startAngle = -ANGLE_90 + mArcPadding;
        final float sweepAngle = ANGLE_90 - mDoubleArcPadding;
        // Baseline sits half the text height below the marked circle's top, raised by the padding;
        // mTextHeight / 2 is integer division. Example: circle top at 17, height 12 and padding 5
        // give a baseline of 18.
        final float yPosOfText = mCenterY - mMarkedCircleRadius + (mTextHeight / 2) - mTextPadding;
        canvas.drawArc(mArcRect, startAngle, sweepAngle, false, mMarkedCirclePaint);
        canvas.drawText(cardinal, mCenterX, yPosOfText, mTextPaint);
    }

    @NonNull
    private Rect calculateTextSize(final String text) {
        // Writes into the shared mTextRect and returns it, so the next call overwrites an earlier
        // result.
        mTextPaint.getTextBounds(text, 0, text.length(), mTextRect);
        return mTextRect;
    }

    public float getCompassRotation() {
        return mCompassRotation;
    }

    /**
     * Identical values are skipped. With invalidate false, the new angle shows on the next redraw,
     * so callers can batch updates.
     */
    public void setCompassRotation(final float compassRotation, final boolean invalidate) {
        if (mCompassRotation != compassRotation) {
            mCompassRotation = compassRotation;
            if (invalidate) {
                invalidate();
            }
        }
    }

    public void setUserRotation(final float userRotation, final boolean invalidate) {
        // The call is ignored when no static user drawable is set, even though the moving icon
        // also uses this rotation.
        if (mStaticUserDrawable != null && mUserRotation != userRotation) {
            mUserRotation = userRotation;
            if (invalidate) {
                invalidate();
            }
        }
    }

    public void setUserMoving(final boolean userMoving, final boolean invalidate) {
        if (mUserMoving != userMoving) {
            mUserMoving = userMoving;
            if (invalidate) {
                invalidate();
            }
        }
    }

    /**
     * With invalidate false, the sector keeps its old angle on screen until something else redraws
     * the view.
     */
    public void setVisionRotation(final float visionRotation, final boolean invalidate) {
        if (mVisionRotation != visionRotation) {
            mVisionRotation = visionRotation;
            if (invalidate) {
                invalidate();
            }
        }
    }

    public float getVisionRotation() {
        return mVisionRotation;
    }


    /**
     * Unlike the rotation setters, every change redraws.
     */
    public void setShowDrone(final boolean showDrone) {
        if (mShowDrone != showDrone) {
            mShowDrone = showDrone;
            invalidate();
        }
    }
}
