/*
 * Draws an attitude indicator with these parts: two fixed arcs left and right of the center, a
 * split roll bar turned by the roll angle and a short pitch bar moved vertically. It also draws a
 * column of short horizontal marks moved sideways and a circle moved by the camera offsets.
 * onMeasure derives the center, arc bounds, usable half-size and mark count whenever the center
 * moves. onDraw rebuilds every point array from the center each frame, then transforms it through
 * one shared Matrix, so transforms never accumulate. The setters store the angle or the bounded
 * offsets and invalidate unless told not to.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.Limit;

public class ArtificialHorizonView extends View
{

	/**
	 * Half the sweep of each arc in degrees; the arcs cover -30 to 30 and 150 to 210, measured
	 * clockwise from the 3 o'clock direction as drawArc does.
	 */
	private static final int			ROLL_ARC_ANGLE			= 30;

	/**
	 * Two segments of four coordinates each for the roll bar, one segment for the pitch bar.
	 */
	private static final int			ROLL_INDICATOR_COORDINATE_COUNT		= 8;
	private static final int			PITCH_INDICATOR_COORDINATE_COUNT	= 4;

	private int							mMargin;

	private int							mCenterX;
	private int							mCenterY;

	private int							mRollArcRadius;
	private int							mRollIndicatorRadius;
	private int							mRollIndicatorSize;
	private int							mPitchIndicatorSize;
	private int							mVerticalMarksSize;
	private int							mVerticalMarksSpace;

	private int							mCameraIndicatorRadius;

	@NonNull
	private final float[]				mRollIndicatorPoints;
	@NonNull
	private final float[]				mPitchIndicatorPoints;
	@NonNull
	private final RectF					mRollArcsBounds;
	@NonNull
	private final Matrix				mMatrix;

	@NonNull
	private final Paint					mRollIndicatorPaint;
	@NonNull
	private final Paint					mPitchIndicatorPaint;
	@NonNull
	private final Paint					mCameraIndicatorPaint;

	/**
	 * Marks on each side of the center; the array stays null until the first onMeasure, which
	 * keeps onDraw from drawing before layout.
	 */
	private int							mHalfVerticalMarkCount;
	@Nullable
	private float[]						mVerticalMarksPoints;


	/**
	 * Bounds used by the translation setters; zero before the first measure.
	 */
	private int							mHalfUsableWidth;
	private int							mHalfUsableHeight;

	private float						mRollAngle;
	private float						mPitchTranslationY;
	private float						mCameraTranslationX;
	private float						mCameraTranslationY;

	public ArtificialHorizonView(Context context)
	{
		this(context, null);
	}

	public ArtificialHorizonView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ArtificialHorizonView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		final Resources res = getResources();
		mMargin = res.getDimensionPixelSize(R.dimen.artificial_horizon_margin);
		mRollArcRadius = res.getDimensionPixelSize(R.dimen.artificial_horizon_roll_arc_radius);
		mRollIndicatorRadius = res.getDimensionPixelSize(R.dimen.artificial_horizon_roll_indicator_radius);
		mRollIndicatorSize = res.getDimensionPixelSize(R.dimen.artificial_horizon_roll_indicator_size);
		mPitchIndicatorSize = res.getDimensionPixelSize(R.dimen.artificial_horizon_pitch_indicator_size);
		mVerticalMarksSize = res.getDimensionPixelSize(R.dimen.artificial_horizon_vertical_marks_size);
		mVerticalMarksSpace = res.getDimensionPixelSize(R.dimen.artificial_horizon_vertical_marks_space);
		mCameraIndicatorRadius = res.getDimensionPixelSize(R.dimen.artificial_horizon_camera_indicator_radius);

		mRollIndicatorPoints = new float[ROLL_INDICATOR_COORDINATE_COUNT];
		mPitchIndicatorPoints = new float[PITCH_INDICATOR_COORDINATE_COUNT];
		mRollArcsBounds = new RectF();
		mMatrix = new Matrix();

		mRollIndicatorPaint = new Paint();
		mRollIndicatorPaint.setColor(Color.WHITE);
		mRollIndicatorPaint.setStrokeWidth(res.getDimension(R.dimen.artificial_horizon_roll_indicator_stroke_width));
		mRollIndicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mRollIndicatorPaint.setStyle(Paint.Style.STROKE);

		mPitchIndicatorPaint = new Paint();
		mPitchIndicatorPaint.setColor(Color.WHITE);
		mPitchIndicatorPaint.setStrokeWidth(res.getDimension(R.dimen.artificial_horizon_pitch_indicator_stroke_width));
		mPitchIndicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPitchIndicatorPaint.setStyle(Paint.Style.STROKE);

		mCameraIndicatorPaint = new Paint();
		mCameraIndicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent_white));
		mCameraIndicatorPaint.setStrokeWidth(res.getDimension(R.dimen.artificial_horizon_camera_indicator_stroke_width));
		mCameraIndicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mCameraIndicatorPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int centerX = getMeasuredWidth() / 2;
		final int centerY = getMeasuredHeight() / 2;
		// Derived values are recomputed only when the center changes, so sizes from setDimensions
		// reach the arc bounds and mark array on the next measure that moves the center.
		if (centerX != mCenterX || centerY != mCenterY)
		{
			mCenterX = centerX;
			mCenterY = centerY;

			mRollArcsBounds.left = mCenterX - mRollArcRadius;
			mRollArcsBounds.right = mCenterX + mRollArcRadius;
			mRollArcsBounds.top = mCenterY - mRollArcRadius;
			mRollArcsBounds.bottom = mCenterY + mRollArcRadius;

			mHalfUsableWidth = mCenterX;
			// Floored at 0 so the translation bounds never invert when the view is shorter than
			// twice the margin.
			mHalfUsableHeight = Math.max(mCenterY - mMargin, 0);

			// Example: height 500 and margin 50 give center 250 and half height 200; with a 30 px
			// space that is 6 marks per side, so 13 marks of 4 coordinates, 52 floats.
			mHalfVerticalMarkCount = mHalfUsableHeight / mVerticalMarksSpace;
			mVerticalMarksPoints = new float[(2 * mHalfVerticalMarkCount + 1) * 4];
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (mVerticalMarksPoints != null)
		{
			// The roll bar is two segments on the horizontal through the center, each leaving a
			// gap of mRollIndicatorRadius from it.
			mRollIndicatorPoints[0] = mCenterX - mRollIndicatorRadius - mRollIndicatorSize;
			mRollIndicatorPoints[1] = mCenterY;
			mRollIndicatorPoints[2] = mCenterX - mRollIndicatorRadius;
			mRollIndicatorPoints[3] = mCenterY;
			mRollIndicatorPoints[4] = mCenterX + mRollIndicatorRadius;
			mRollIndicatorPoints[5] = mCenterY;
			mRollIndicatorPoints[6] = mCenterX + mRollIndicatorRadius + mRollIndicatorSize;
			mRollIndicatorPoints[7] = mCenterY;

			mPitchIndicatorPoints[0] = mCenterX - mPitchIndicatorSize / 2;
			mPitchIndicatorPoints[1] = mCenterY;
			mPitchIndicatorPoints[2] = mCenterX + mPitchIndicatorSize / 2;
			mPitchIndicatorPoints[3] = mCenterY;

			final float x1 = mCenterX - mVerticalMarksSize / 2;
			final float x2 = mCenterX + mVerticalMarksSize / 2;
			// The first mark sits mHalfVerticalMarkCount spaces above the center, so one mark
			// lands on the center and as many lie below; in the example above y runs from 70 to
			// 430.
			float y = mCenterY - mHalfVerticalMarkCount * mVerticalMarksSpace;
			for (int i = 0; i < mVerticalMarksPoints.length; i += 4)
			{
				mVerticalMarksPoints[i] = x1;
				mVerticalMarksPoints[i + 1] = y;
				mVerticalMarksPoints[i + 2] = x2;
				mVerticalMarksPoints[i + 3] = y;
				y += mVerticalMarksSpace;
			}

			// Reset before each transform so each array gets only its own rotation or translation;
			// preRotate about the center turns the roll bar by mRollAngle degrees, clockwise for
			// positive values since screen y points down.
			mMatrix.reset();
			mMatrix.preRotate(mRollAngle, mCenterX, mCenterY);
			// mapPoints without a destination overwrites the array in place, which is why the
			// arrays are rebuilt at the top of every draw.
			mMatrix.mapPoints(mRollIndicatorPoints);

			mMatrix.reset();
			mMatrix.setTranslate(0.0f, mPitchTranslationY);
			mMatrix.mapPoints(mPitchIndicatorPoints);

			mMatrix.reset();
			mMatrix.setTranslate(mCameraTranslationX, 0.0f);
			mMatrix.mapPoints(mVerticalMarksPoints);

			canvas.drawArc(mRollArcsBounds, -ROLL_ARC_ANGLE, 2 * ROLL_ARC_ANGLE, false, mPitchIndicatorPaint);
			canvas.drawArc(mRollArcsBounds, 180 - ROLL_ARC_ANGLE, 2 * ROLL_ARC_ANGLE, false, mPitchIndicatorPaint);
			canvas.drawLines(mRollIndicatorPoints, mRollIndicatorPaint);
			canvas.drawLines(mPitchIndicatorPoints, mPitchIndicatorPaint);
			canvas.drawLines(mVerticalMarksPoints, mCameraIndicatorPaint);
			// The circle follows both camera offsets while the marks follow only the horizontal
			// one.
			canvas.drawCircle(mCenterX + mCameraTranslationX, mCenterY + mCameraTranslationY, mCameraIndicatorRadius, mCameraIndicatorPaint);
		}
	}

	public void setRollAngle(float rollAngle)
	{
		setRollAngle(rollAngle, true);
	}

	/**
	 * Passing false lets a caller set several values and invalidate once.
	 */
	public void setRollAngle(float rollAngle, boolean refreshView)
	{
		mRollAngle = rollAngle;
		if (refreshView)
		{
			invalidate();
		}
	}

	public void setPitchTranslationY(float pitchTranslationY)
	{
		setPitchTranslationY(pitchTranslationY, true);
	}

	public void setPitchTranslationY(float pitchTranslationY, boolean refreshView)
	{
		// Bounded by the half usable height from onMeasure; before the first measure that bound is
		// 0.
		mPitchTranslationY = Limit.getLimitedValue(pitchTranslationY, -mHalfUsableHeight, mHalfUsableHeight);
		if (refreshView)
		{
			invalidate();
		}
	}

	public void setCameraTranslationX(float cameraTranslationX)
	{
		setCameraTranslationX(cameraTranslationX, true);
	}

	public void setCameraTranslationX(float cameraTranslationX, boolean refreshView)
	{
		mCameraTranslationX = Limit.getLimitedValue(cameraTranslationX, -mHalfUsableWidth, mHalfUsableWidth);
		if (refreshView)
		{
			invalidate();
		}
	}

	public void setCameraTranslationY(float cameraTranslationY)
	{
		setCameraTranslationY(cameraTranslationY, true);
	}

	public void setCameraTranslationY(float cameraTranslationY, boolean refreshView)
	{
		mCameraTranslationY = Limit.getLimitedValue(cameraTranslationY, -mHalfUsableHeight, mHalfUsableHeight);
		if (refreshView)
		{
			invalidate();
		}
	}

	/**
	 * Replaces every size at once and only invalidates; no new measure is requested.
	 */
	public void setDimensions(int margin, int rollArcRadius, int rollIndicatorRadius, int rollIndicatorSize, int pitchIndicatorSize,
			int verticalMarksSize, int verticalMarksSpace, int cameraIndicatorRadius)
	{
		mMargin = margin;
		mRollArcRadius = rollArcRadius;
		mRollIndicatorRadius = rollIndicatorRadius;
		mRollIndicatorSize = rollIndicatorSize;
		mPitchIndicatorSize = pitchIndicatorSize;
		mVerticalMarksSize = verticalMarksSize;
		mVerticalMarksSpace = verticalMarksSpace;
		mCameraIndicatorRadius = cameraIndicatorRadius;
		invalidate();
	}
}
