/*
 * Draws a heads-up overlay that shows where one tracked position sits in the camera frame compared
 * with another. When the target falls inside the field of view it draws a green corner-bracket
 * frame; otherwise it draws edge arrows pointing toward the target. A Radar supplies both
 * positions and calls back through its listener. setRadar, setTargetDrone, updateViewAngles and
 * that callback all lead into update, which recomputes the visibility flags and point positions
 * and then requests a redraw. onSizeChanged sets the half-sizes and bracket dimensions those
 * positions are scaled by, and onDraw only reads the flags and points that update left behind.
 */
package com.renrinix.freeflight.piloting.ui.radar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renrinix.freeflight.R;

public class HeadUpRadarView extends View {
    private static final int SQUARE_STROKE_WIDTH = 4;
    private static final int SQUARE_SIZE_IN_DP = 15;

    @Nullable
    private Radar mRadar;
    /**
     * Selects direction: when true the source is the controller position and the target is the
     * drone; when false the roles swap, and the bearing and pitch calculations in update change
     * with them.
     */
    private boolean mTargetDrone = true;

    /**
     * Field-of-view angles, in the same units as the bearings; -1 in either one marks it unknown
     * and suppresses every indicator in update.
     */
    private float mVerticalViewAngle;
    private float mHorizontalViewAngle;
    /**
     * Half of the view's width and height, set in onSizeChanged; these are zero before the first
     * layout, so an update before then puts every computed point at the origin.
     */
    private int mWidth2;
    private int mHeight2;
    /**
     * Half-extent of the bracket frame, a tenth of the view's width and height each, so the frame
     * keeps the view's aspect ratio.
     */
    private int mSquareSemiWidth;
    private int mSquareSemiHeight;
    /**
     * Length in pixels of each corner tick, converted from dp in onSizeChanged.
     */
    private int mSquareSize;

    @NonNull
    private final Bitmap mLeftArrowBitmap;
    @NonNull
    private final Bitmap mRightArrowBitmap;
    @NonNull
    private final Bitmap mTopArrowBitmap;
    @NonNull
    private final Bitmap mBottomArrowBitmap;
    @NonNull
    private final PointF mSquarePosition;
    @NonNull
    private final PointF mLeftArrowPosition;
    @NonNull
    private final PointF mRightArrowPosition;
    @NonNull
    private final PointF mTopArrowPosition;
    @NonNull
    private final PointF mBottomArrowPosition;
    @NonNull
    private final Paint mSquarePaint;
    @NonNull
    private final Paint mArrowPaint;

    /**
     * Written only by update, which clears all of them first; read by onDraw.
     */
    private boolean mSquareVisible;
    private boolean mLeftArrowVisible;
    private boolean mRightArrowVisible;
    private boolean mTopArrowVisible;
    private boolean mBottomArrowVisible;

    @NonNull
    private final Radar.Listener mRadarListener = new Radar.Listener() {
        @Override
        public void shouldRefresh() {
            update();
        }
    };

    public HeadUpRadarView(@NonNull Context context) {
        this(context, null);
    }

    public HeadUpRadarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadUpRadarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources r = context.getResources();
        // Decoded once here and reused on every draw; the right and bottom bitmaps' sizes also set
        // those arrows' edge offsets in onSizeChanged.
        mRightArrowBitmap = BitmapFactory.decodeResource(r, R.drawable.gamepad_mapping_direction_right);
        mLeftArrowBitmap = BitmapFactory.decodeResource(r, R.drawable.gamepad_mapping_direction_left);
        mTopArrowBitmap = BitmapFactory.decodeResource(r, R.drawable.gamepad_mapping_direction_up);
        mBottomArrowBitmap = BitmapFactory.decodeResource(r, R.drawable.gamepad_mapping_direction_down);

        mSquarePosition = new PointF();
        mLeftArrowPosition = new PointF();
        mRightArrowPosition = new PointF();
        mTopArrowPosition = new PointF();
        mBottomArrowPosition = new PointF();

        mSquarePaint = new Paint();
        mSquarePaint.setColor(Color.GREEN);
        mSquarePaint.setStyle(Paint.Style.STROKE);
        mSquarePaint.setStrokeWidth(SQUARE_STROKE_WIDTH);

        mArrowPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only the four corners, as L-shaped ticks of mSquareSize rather than a closed
        // rectangle; each pair of lines starts at a corner and runs inward along both adjoining
        // edges.
        if (mSquareVisible) {
            // corners points
            final float x1 = mSquarePosition.x - mSquareSemiWidth;
            final float y1 = mSquarePosition.y - mSquareSemiHeight;

            final float x2 = mSquarePosition.x + mSquareSemiWidth;
            final float y2 = mSquarePosition.y - mSquareSemiHeight;

            final float x3 = mSquarePosition.x - mSquareSemiWidth;
            final float y3 = mSquarePosition.y + mSquareSemiHeight;

            final float x4 = mSquarePosition.x + mSquareSemiWidth;
            final float y4 = mSquarePosition.y + mSquareSemiHeight;

            // draw square corners
            // top left corner
            canvas.drawLine(x1, y1, x1 + mSquareSize, y1, mSquarePaint);
            canvas.drawLine(x1, y1, x1, y1 + mSquareSize, mSquarePaint);
            // top right corner
            canvas.drawLine(x2, y2, x2 - mSquareSize, y2, mSquarePaint);
            canvas.drawLine(x2, y2, x2, y2 + mSquareSize, mSquarePaint);
            // bottom left corner
            canvas.drawLine(x3, y3, x3 + mSquareSize, y3, mSquarePaint);
            canvas.drawLine(x3, y3, x3, y3 - mSquareSize, mSquarePaint);
            // bottom right corner
            canvas.drawLine(x4, y4, x4 - mSquareSize, y4, mSquarePaint);
            canvas.drawLine(x4, y4, x4, y4 - mSquareSize, mSquarePaint);
        }

        // Bitmaps are drawn with their top-left corner at the stored point, so the left arrow's x
        // and the top arrow's y, never assigned, stay 0 and pin those arrows to the left and top
        // edges.
        if (mLeftArrowVisible) {
            canvas.drawBitmap(mLeftArrowBitmap, mLeftArrowPosition.x, mLeftArrowPosition.y, mArrowPaint);
        }

        if (mRightArrowVisible) {
            canvas.drawBitmap(mRightArrowBitmap, mRightArrowPosition.x, mRightArrowPosition.y, mArrowPaint);
        }

        if (mTopArrowVisible) {
            canvas.drawBitmap(mTopArrowBitmap, mTopArrowPosition.x, mTopArrowPosition.y, mArrowPaint);
        }

        if (mBottomArrowVisible) {
            canvas.drawBitmap(mBottomArrowBitmap, mBottomArrowPosition.x, mBottomArrowPosition.y, mArrowPaint);
        }
    }

    @Override
    public void invalidate() {
        // invalidation requests are deliberately ignored
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth2 = w / 2;
        mHeight2 = h / 2;

        // For a 1000x600 view this gives a frame 200 by 120 pixels around its centre point.
        mSquareSemiWidth = (int) (w * 0.1f);
        mSquareSemiHeight = (int) (h * 0.1f);

        // At a display density of 2, the 15 dp ticks become 30 pixels.
        mSquareSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SQUARE_SIZE_IN_DP, getResources().getDisplayMetrics());

        // Aligns the right arrow's right edge and the bottom arrow's bottom edge with the view's
        // edges; their other coordinate is set in update.
        mRightArrowPosition.x = w - mRightArrowBitmap.getWidth();
        mBottomArrowPosition.y = h - mBottomArrowBitmap.getHeight();
    }

    public void setRadar(@Nullable Radar radar) {
        // Only a change of radar does anything; a non-null radar is subscribed to and evaluated at
        // once, while null unsubscribes the current one.
        if (radar != mRadar) {
            if (radar == null) {
                mRadar.removeListener(mRadarListener);
                mRadar = null;
            } else {
                mRadar = radar;
                mRadar.addListener(mRadarListener);
                update();
            }
        }
    }

    public void setTargetDrone(boolean drone) {
        // Skips the recompute when the mode is unchanged.
        if (mTargetDrone != drone) {
            mTargetDrone = drone;
            update();
        }
    }

    /**
     * Angles are stored as given, including the -1 marker for unknown values, then applied at
     * once.
     */
    public void updateViewAngles(float horizontalAngle, float verticalAngle) {
        mHorizontalViewAngle = horizontalAngle;
        mVerticalViewAngle = verticalAngle;

        update();
    }

    /**
     * Recomputes which indicators are visible and where, from the radar positions, the view angles
     * and the target mode, then redraws. Shows no indicator when there is no radar or its location
     * is unavailable.
     */
    private void update() {
        // Every flag is cleared first, so when any check below fails nothing is drawn rather than
        // stale indicators.
        mSquareVisible = false;
        mLeftArrowVisible = false;
        mRightArrowVisible = false;
        mTopArrowVisible = false;
        mBottomArrowVisible = false;
        if (mRadar != null && mRadar.isLocationAvailable()) {
            final Radar.Position sourcePosition = getSourcePosition(mRadar);
            final Radar.Position targetPosition = getTargetPosition(mRadar);
            // Anything shows only if the field of view is known, the source has location and
            // orientation, and the target has a location.
            final boolean unknownCameraParams = mHorizontalViewAngle == -1.0f || mVerticalViewAngle == -1.0f;
            final boolean unknownSourceOrientation = !sourcePosition.isLocationAvailable() || !sourcePosition.isOrientationAvailable();
            final boolean unknownTargetOrientation = !targetPosition.isLocationAvailable();
            if (!unknownCameraParams && !unknownSourceOrientation && !unknownTargetOrientation) {
                // Assumed visible until an axis check below finds the target outside the frame.
                mSquareVisible = true;
                final float xFov2 = mHorizontalViewAngle / 2.0f;
                final float yFov2 = mVerticalViewAngle / 2.0f;
                float targetBearing;
                if (mTargetDrone) {
                    // Bearing relative to the heading, folded into -180..180: a bearing of 170
                    // with yaw -30 gives 200, which becomes -160, so the shorter turn decides the
                    // side.
                    targetBearing = (float)(sourcePosition.bearingTo(targetPosition) - sourcePosition.getYaw());
                    if (targetBearing < -180.0f) {
                        targetBearing += 360.0f;
                    } else if (targetBearing > 180.0f) {
                        targetBearing -= 360.0f;
                    }
                } else {
                    final float realBearing = (float)sourcePosition.bearingTo(targetPosition);
                    // In this mode the yaw is added instead of subtracted, and the result is
                    // folded into the same range.
                    targetBearing = (float)(sourcePosition.bearingTo(targetPosition) + sourcePosition.getYaw());
                    if (targetBearing < -180.0f) {
                        targetBearing += 360.0f;
                    } else if (targetBearing > 180.0f) {
                        targetBearing -= 360.0f;
                    }
                }
                double targetPitch;
                if (mTargetDrone) {
                    // Reference pitch for the view's centre line; relativePitch below measures the
                    // target against it.
                    targetPitch = 90.0 - sourcePosition.getPitch();
                } else {
                    targetPitch = 90.0;
                    // For an unstabilised video feed the source's pitch is added; the camera tilt
                    // is added in either case.
                    if (!mRadar.isDroneVideoPitchStabilized()) {
                        targetPitch += sourcePosition.getPitch();
                    }
                    targetPitch += mRadar.getDroneCamera().getTilt();
                }

                // Compute x position and arrow visibility
                if (Math.abs(targetBearing) < xFov2) {
                    // Maps -xFov2..xFov2 onto 0..width: with a 60 degree field (xFov2 30), a
                    // bearing of 15 and a 1000-pixel view, x is (0.5+1)*500 = 750; the top and
                    // bottom arrows share this x.
                    final float x = (targetBearing / xFov2 + 1.0f) * mWidth2;
                    mSquarePosition.x = x;
                    mTopArrowPosition.x = x;
                    mBottomArrowPosition.x = x;
                } else if (targetBearing > xFov2) {
                    // Past either side limit the frame is hidden and the top and bottom arrows
                    // fall back to the horizontal centre.
                    mSquareVisible = false;
                    mRightArrowVisible = true;
                    mTopArrowPosition.x = mWidth2;
                    mBottomArrowPosition.x = mWidth2;
                } else {
                    mSquareVisible = false;
                    mLeftArrowVisible = true;
                    mTopArrowPosition.x = mWidth2;
                    mBottomArrowPosition.x = mWidth2;
                }

                // Compute y position and arrow visibility
                final float relativePitch = (float)(sourcePosition.pitchTo(targetPosition) - targetPitch);
                if (Math.abs(relativePitch) < yFov2) {
                    // The sign is flipped because screen y grows downward: with yFov2 20,
                    // relativePitch 10 and a 600-pixel view, y is (-0.5+1)*300 = 150, above
                    // centre.
                    final float y = (-relativePitch / yFov2 + 1.0f) * mHeight2;
                    mSquarePosition.y = y;
                    mLeftArrowPosition.y = y;
                    mRightArrowPosition.y = y;
                } else if (relativePitch > yFov2) {
                    // Each axis sets its own arrow, so two arrows, such as right and top, can show
                    // together.
                    mSquareVisible = false;
                    mTopArrowVisible = true;
                    mLeftArrowPosition.y = mHeight2;
                    mRightArrowPosition.y = mHeight2;
                } else {
                    mSquareVisible = false;
                    mBottomArrowVisible = true;
                    mLeftArrowPosition.y = mHeight2;
                    mRightArrowPosition.y = mHeight2;
                }

                // Hide the square when connected to Evinrude
                if (mRadar.isConnectedToEvinrude()) {
                    // This radar check hides the frame but leaves the arrow flags as computed.
                    mSquareVisible = false;
                }
            }
        }
        // Calls the parent directly because this class's own invalidate does nothing.
        super.invalidate();
    }

    @NonNull
    private Radar.Position getSourcePosition(@NonNull Radar radar) {
        // The two getters are mirror images, so source and target come from opposite ends of the
        // radar for the same mode.
        return mTargetDrone ? radar.getFpvControllerPosition() : radar.getDronePosition();
    }

    @NonNull
    private Radar.Position getTargetPosition(@NonNull Radar radar) {
        return mTargetDrone ? radar.getDronePosition() : radar.getFpvControllerPosition();
    }
}
