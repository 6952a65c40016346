/*
 * An on-screen joystick built from a background image and a foreground thumb image, where the
 * thumb is moved only by view translation. Callers pass relative touch moves to updateThumb, which
 * clamps the thumb according to joystickType and can pass the unclamped target to joystickMoved.
 * joystickMoved turns that target into per-axis values in -1..1, beyond a neutral zone, and
 * reports them to Listener. The thumb's rest offset is kept in initialCenter: it is zero for
 * centred gravity, and otherwise a one-shot global-layout listener computes it once the views are
 * measured. On touch-up the thumb recentres and zeros are reported when resetOnRelease is set, and
 * then onPressed(false) is sent.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.GravityManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Joystick extends FrameLayout {

    private final String TAG = "Joystick";
    /**
     * Coefficient of the parabola used by TYPE_CIRCULAR in updateThumb and nowhere else.
     */
    private static final double RADIUS = 3.2;
    /**
     * Fraction of the maximum travel on each axis that joystickMoved reports as zero; the default
     * is one third.
     */
    private final float DEFAULT_NEUTRAL_RATIO = 1.0f / 3.0f;
    /**
     * Pixels kept between the thumb and the view edge when updateThumb clamps.
     */
    private static final int JOYSTICK_PADDING = 5;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_VERTICAL = 1;
    public static final int TYPE_HORIZONTAL = 2;
    public static final int TYPE_CIRCULAR = 3;
    public static final int TYPE_ALL = 4; // Vertical + Horizontal

    /**
     * Source-retained lint annotation for the TYPE_ constants; joystickType itself is a plain int,
     * so nothing checks it at runtime.
     */
    @IntDef({TYPE_NONE, TYPE_VERTICAL, TYPE_HORIZONTAL, TYPE_CIRCULAR, TYPE_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Passed as the third argument of Listener.onValueChangedInDirection to say which axis a value
     * belongs to.
     */
    public static final int DIRECTION_VERTICAL = 0;
    public static final int DIRECTION_HORIZONTAL = 1;

    @IntDef({DIRECTION_VERTICAL, DIRECTION_HORIZONTAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    private ImageView backgroundImage, foregroundImage;

    /**
     * May be null; every place that calls it checks for null first.
     */
    public Listener joystickListener;

    /**
     * Chooses both the clamping shape in updateThumb and which axes joystickMoved reports.
     */
    public int joystickType;
    public float neutralRatio;
    public boolean resetOnRelease;

    private float alpha;

    private int backgroundImageResID;
    private int foregroundImageResID;

    /**
     * Rest offset of the thumb, as a translation from its laid-out position. It is (0,0) for
     * centred gravity and an edge offset otherwise. getThumbRelativePosition returns this instance
     * itself, so changing the returned point changes the rest offset.
     */
    private final Point initialCenter = new Point();

    private float bgRotateDegree = 0.0f;
    private float fgRotateDegree = 0.0f;
    private int foregroundImageGravity = Gravity.CENTER;
    /**
     * True while globalLayoutListener is registered; it is cleared in removeListener.
     */
    private boolean resetGravityOnGoing = false;

    /**
     * Every constructor ends in initJoystick, so inflation and attribute parsing are the same
     * whichever one the framework or code uses.
     */
    public Joystick(Context context) {
        super(context);
        initJoystick(context, null);
    }

    public Joystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initJoystick(context, attrs);
    }

    public Joystick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initJoystick(context, attrs);
    }

    /**
     * Sets defaults first so that any XML attribute present overrides them, then applies images,
     * rotation and gravity. Gravity goes last because its layout listener measures the image
     * views.
     */
    private void initJoystick(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the two image views become children of this layout and
        // findViewById below can reach them.
        inflater.inflate(R.layout.joystick_layout, this, true);
        // get views
        backgroundImage = findViewById(R.id.joystick_background_image);

        foregroundImage = findViewById(R.id.joystick_foreground_image);
        joystickType = TYPE_ALL;
        resetOnRelease = true;
        alpha = 0;
        neutralRatio = DEFAULT_NEUTRAL_RATIO;

        if (attrs != null) {
            TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.Joystick);

            // Only attributes actually present in XML are visited, so absent ones keep the
            // defaults set above.
            int nbAttributes = customAttributes.getIndexCount();
            for (int i = 0; i < nbAttributes; i++) {
                int attr = customAttributes.getIndex(i);
                if (attr == R.styleable.Joystick_background_image) {
                    // A resource id of 0 means none was given, and the earlier value is kept.
                    int bgImageID = customAttributes.getResourceId(attr, 0);
                    if (bgImageID != 0) {
                        backgroundImageResID = bgImageID;
                    }
                } else if (attr == R.styleable.Joystick_foreground_image) {
                    int fgImageID = customAttributes.getResourceId(attr, 0);
                    if (fgImageID != 0) {
                        foregroundImageResID = fgImageID;
                    }
                } else if (attr == R.styleable.Joystick_reset_onrelease) {
                    resetOnRelease = customAttributes.getBoolean(attr, true);
                } else if (attr == R.styleable.Joystick_direction) {
                    // The raw integer is stored as joystickType, and updateThumb and joystickMoved
                    // compare it against the TYPE_ constants.
                    joystickType = customAttributes.getInt(attr, 0);
                } else if (attr == R.styleable.Joystick_foregroundImageGravity) {
                    foregroundImageGravity = customAttributes.getInt(attr, Gravity.CENTER);
                    // Only non-centre values go through GravityManager.convertCustomGravity;
                    // CENTER is stored unchanged.
                    if (Gravity.CENTER != foregroundImageGravity) {
                        foregroundImageGravity = GravityManager.convertCustomGravity(foregroundImageGravity);
                    }
                } else if (attr == R.styleable.Joystick_foregroundImageRotation) {
                    fgRotateDegree = customAttributes.getFloat(attr, 0.0f);
                } else if (attr == R.styleable.Joystick_backgroundImageRotation) {
                    bgRotateDegree = customAttributes.getFloat(attr, 0.0f);
                }
            }
            // TypedArray must be recycled after use; no attribute is read from it past this point.
            customAttributes.recycle();
        }

        getBackgroundImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Loads the images and places the thumb at its rest position before gravity is applied.
        refreshJoystickView();
        setForegroundImageGravity(foregroundImageGravity);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the joystick keeps its layout space, and applies
     * the same state to both images.
     */
    public void setVisibility(boolean isVisible) {
        if (isVisible) {
            setVisibility(View.VISIBLE);
            if (foregroundImage != null) {
                foregroundImage.setVisibility(View.VISIBLE);
            }
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.INVISIBLE);
            if (foregroundImage != null) {
                foregroundImage.setVisibility(View.INVISIBLE);
            }
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (foregroundImage != null) {
            foregroundImage.setEnabled(enabled);
        }
        if (backgroundImage != null) {
            backgroundImage.setEnabled(enabled);
        }
    }

    /**
     * The halving applies to the stored value, so getNeutralRatio returns it: 0.3 becomes 0.15 on
     * a large screen. The constructor default is set directly and is not halved.
     */
    public void setNeutralRatio(float neutralRatio) {
        this.neutralRatio = neutralRatio;

        // Large and xlarge screens: halve the neutral zone
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            this.neutralRatio /= 2;
        }
    }

    public float getNeutralRatio() {
        return neutralRatio;
    }

    public void setJoystickListener(Listener joystickListener) {
        this.joystickListener = joystickListener;
    }

    public Listener getJoystickListener() {
        return this.joystickListener;
    }

    public void setBackgroundImage(int backgroundImageID) {
        backgroundImageResID = backgroundImageID;
        refreshJoystickView();
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public void setForegroundImage(int foregroundImageID) {
        foregroundImageResID = foregroundImageID;
        refreshJoystickView();
    }

    public void setForegroundImageGravity(int gravity) {
        foregroundImageGravity = gravity;
        // Any gravity that is not centred on both axes waits for a layout pass, because the
        // rest offset depends on measured view sizes. The flag keeps the same listener from being
        // added twice.
        if ((foregroundImageGravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.CENTER_VERTICAL
                || (foregroundImageGravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.CENTER_HORIZONTAL) {
            if (!resetGravityOnGoing) {
                getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                resetGravityOnGoing = true;
            } else {
                Log.d(TAG, "reset Foreground Image Gravity OnGoing ...");
            }
            // Forces a layout pass so that globalLayoutListener runs even when nothing else
            // changes.
            requestLayout();
        } else {
            //reset gravity
            initialCenter.x = 0;
            initialCenter.y = 0;
            foregroundImage.setTranslationX(0);
            foregroundImage.setTranslationY(0);
        }
    }

    public int getForegroundImageGravity() {
        return foregroundImageGravity;
    }

    /**
     * Stores the background rotation and refreshes, which also recentres the thumb.
     */
    public void getBackgroundRotateDegree(float degree) {
        bgRotateDegree = degree;
        refreshJoystickView();
    }

    public void getForegroundRotateDegree(float degree) {
        fgRotateDegree = degree;
        refreshJoystickView();
    }

    public ImageView getForegroundImage() {
        return foregroundImage;
    }

    /**
     * Takes effect on the next updateThumb or joystickMoved; the thumb is not moved now.
     */
    public void setJoystickType(int newType) {
        joystickType = newType;
    }

    public void setResetOnRelease(boolean resetOnrelease) {
        this.resetOnRelease = resetOnrelease;
    }

    public boolean isResetOnRelease() {
        return resetOnRelease;
    }

    /**
     * Gives the start point for a drag: the rest offset when resetOnRelease is set, otherwise the
     * current translation, so a drag continues from where the thumb was left. It also sends
     * onPressed(true), so calling it acts as the touch-down event.
     */
    public Point getThumbRelativePosition() {
        Point retVal = initialCenter;
        if (!resetOnRelease) {
            retVal = new Point((int) foregroundImage.getTranslationX(), (int) foregroundImage.getTranslationY());
        }

        if (joystickListener != null) {
            joystickListener.onPressed(this, true);
        }

        return retVal;
    }

    public void updateThumb(int relativeMoveX, int relativeMoveY) {
        updateThumb(relativeMoveX, relativeMoveY, true);
    }

    /**
     * relativeMove is an offset from initialCenter. The result is written as the thumb's
     * translation. The listener, when wanted, gets the unclamped target rather than the clamped
     * position.
     */
    public void updateThumb(int relativeMoveX, int relativeMoveY, boolean needCallback) {
        float newLeftMargin = foregroundImage.getTranslationX();
        float newTopMargin = foregroundImage.getTranslationY();

        int targetThumbCenterX = initialCenter.x + relativeMoveX;
        int targetThumbCenterY = initialCenter.y + relativeMoveY;

        // Half the free space minus padding. A view 300 wide with a thumb 100 wide gives 200/2 - 5
        // = 95, so translation X stays within -95..95.
        int leftMarginLimit = (getWidth() - foregroundImage.getWidth()) / 2 - JOYSTICK_PADDING;
        int topMarginLimit = (getHeight() - foregroundImage.getHeight()) / 2 - JOYSTICK_PADDING;

        // For TYPE_NONE or any value not listed, no case matches and both translations keep their
        // current values, although joystickMoved is still called.
        switch (joystickType) {
            case TYPE_VERTICAL:
                // Vertical type moves only Y; X keeps its current translation.
                newTopMargin = targetThumbCenterY;
                if (Math.abs(targetThumbCenterY) > topMarginLimit) {
                    if (targetThumbCenterY < 0) {
                        newTopMargin = -topMarginLimit;
                    } else {
                        newTopMargin = topMarginLimit;
                    }
                }
                break;
            case TYPE_HORIZONTAL:
                newLeftMargin = targetThumbCenterX;
                if (Math.abs(targetThumbCenterX) > leftMarginLimit) {
                    if (targetThumbCenterX < 0) {
                        newLeftMargin = -leftMarginLimit;
                    } else {
                        newLeftMargin = leftMarginLimit;
                    }
                }
                break;
            // X is clamped as for TYPE_HORIZONTAL; Y is not taken from the touch but derived from
            // X below.
            case TYPE_CIRCULAR:
                newLeftMargin = targetThumbCenterX;
                if (Math.abs(targetThumbCenterX) > leftMarginLimit) {
                    if (targetThumbCenterX < 0) {
                        newLeftMargin = -leftMarginLimit;
                    } else {
                        newLeftMargin = leftMarginLimit;
                    }
                }
                // the thumb follows a parabola, highest at the centre

                double unit = backgroundImage.getHeight() / 45.0;
                // Distance of the thumb from its rest X, as a fraction of half the background
                // width: 0 at rest, 1 at the background edge.
                double relativeDisX =
                        Math.abs(initialCenter.x - newLeftMargin) / (backgroundImage.getWidth() / 2.0);
                // With a background 450 high, unit is 10. At rest, height is 3.2*10*0 - 10 = -10,
                // so the thumb sits 10 px above rest; at relativeDisX 1 it is 32 - 10 = 22 px
                // below.
                double height = RADIUS * unit * (relativeDisX * relativeDisX) - unit;
                newTopMargin = (int) (initialCenter.y + height);
                break;
            case TYPE_ALL:
                // Works in polar form so the clamp can keep the drag angle.
                float angle = (float) Math.atan2((double) targetThumbCenterY, (double) targetThumbCenterX);
                float distance = (float)
                        Math.sqrt(Math.pow((double) targetThumbCenterX, 2) + Math.pow((double) targetThumbCenterY, 2));

                // clamp the thumb to an ellipse bounded by the margin limits
                float absLeftMarginLimit = (float) Math.abs(leftMarginLimit * Math.cos(angle));
                float absTopMarginLimit = (float) Math.abs(topMarginLimit * Math.sin(angle));

                // With limits 95 and 45: at angle 0 maxLimit is 95; at 45 degrees it is sqrt(67.2²
                // + 31.8²) ≈ 74.3.
                float maxLimit = (float) Math.sqrt(Math.pow(absLeftMarginLimit, 2) + Math.pow(absTopMarginLimit, 2));

                if (distance > maxLimit) {
                    // The cos and sin terms were made absolute, so the signs of the target are put
                    // back here.
                    if (targetThumbCenterX < 0) {
                        absLeftMarginLimit = -absLeftMarginLimit;
                    }

                    if (targetThumbCenterY < 0) {
                        absTopMarginLimit = -absTopMarginLimit;
                    }

                    // Truncates to whole pixels. A target of (200, 0) with limit 95 lands at (95,
                    // 0).
                    newLeftMargin = (int) absLeftMarginLimit;
                    newTopMargin = (int) absTopMarginLimit;
                } else {
                    newLeftMargin = targetThumbCenterX;
                    newTopMargin = targetThumbCenterY;
                }
                break;
        }

        foregroundImage.setTranslationX(newLeftMargin);
        foregroundImage.setTranslationY(newTopMargin);

        if (needCallback) {
            joystickMoved(targetThumbCenterX, targetThumbCenterY);
        }
    }

    public void onDoubleTap() {
        if (joystickListener != null && joystickListener.shouldImplementDoubleTap()) {
            joystickListener.onDoubleTap(this);
        }
    }

    public void resetThumbPosition() {
        recenterJoystick();
    }

    /**
     * Maximum travel is half the free space when the rest is centred, and the whole free space
     * when the rest is at an edge, since the thumb then crosses the full width. Example: width
     * 300, thumb 100, centred, ratio 1/3: max 100, neutral 33.3. A target x of 60 gives
     * (60-33.3)/66.7 = 0.4, and -60 gives -0.4.
     */
    private void joystickMoved(int targetX, int targetY) {
        if (joystickType != TYPE_NONE && joystickListener != null) {
            float maxValueX;
            if (initialCenter.x == 0) {
                maxValueX = (getWidth() - foregroundImage.getWidth()) / 2.0f;
            } else {
                maxValueX = (getWidth() - foregroundImage.getWidth());
            }

            float neutralMaxValueX = maxValueX * neutralRatio;

            float maxValueY;
            if (initialCenter.y == 0) {
                maxValueY = (getHeight() - foregroundImage.getHeight()) / 2.0f;
            } else {
                maxValueY = (getHeight() - foregroundImage.getHeight());
            }

            float neutralMaxValueY = maxValueY * neutralRatio;

            // TYPE_CIRCULAR reports only the horizontal axis, because its Y comes from the
            // parabola and not from the touch.
            if (joystickType == TYPE_ALL
                    || joystickType == TYPE_HORIZONTAL
                    || joystickType == TYPE_CIRCULAR) {

                float validDis = Math.abs(targetX - initialCenter.x) - neutralMaxValueX;
                if (validDis > 0) {
                    // A sign is only possible with a centred rest; with an edge rest the value
                    // runs 0..1.
                    int isNegative = (initialCenter.x == 0 && targetX < 0) ? 1 : 0;
                    float percent = validDis / (maxValueX - neutralMaxValueX);

                    // The target is unclamped, so a drag past the edge would exceed 1 without this
                    // cap.
                    if (percent > 1.0f) {
                        percent = 1.0f;
                    }
                    percent = isNegative != 0 ? -percent : percent;
                    joystickListener.onValueChangedInDirection(this, percent, DIRECTION_HORIZONTAL);
                } else {
                    joystickListener.onValueChangedInDirection(this, 0, DIRECTION_HORIZONTAL);
                }
            }

            if (joystickType == TYPE_ALL
                    || joystickType == TYPE_VERTICAL) {

                float validDis = Math.abs(targetY - initialCenter.y) - neutralMaxValueY;
                if (validDis > 0) {
                    // The vertical sign is inverted: a downward move (positive Y) reports a
                    // negative value, and an upward move a positive one.
                    int isNegative = (initialCenter.y == 0 && targetY > 0) ? 1 : 0;
                    float percent = validDis / (maxValueY - neutralMaxValueY);

                    if (percent > 1.0f) {
                        percent = 1.0f;
                    }
                    percent = isNegative != 0 ? -percent : percent;
                    joystickListener.onValueChangedInDirection(this, percent, DIRECTION_VERTICAL);
                } else {
                    joystickListener.onValueChangedInDirection(this, 0, DIRECTION_VERTICAL);
                }
            }
        }
    }

    /**
     * Computes the edge rest offset once sizes are known, and stays registered across layout
     * passes until a usable value is found.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if ((foregroundImageGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                            && (foregroundImageGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                        removeListener();
                        return;
                    }

                    boolean needRetry = false;
                    if ((foregroundImageGravity & Gravity.TOP) == Gravity.TOP) {
                        // The rest sits above the centre by half the free height: a background 300
                        // high and a thumb 100 high give -(200) >> 1 = -100. The arithmetic shift
                        // keeps the sign.
                        initialCenter.y = -(backgroundImage.getHeight() - foregroundImage.getHeight()) >> 1;
                        // A result that is not negative means the views are not yet measured
                        // usefully, so the listener waits for another layout.
                        needRetry = initialCenter.y >= 0;
                    } else if ((foregroundImageGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                        initialCenter.y = (backgroundImage.getHeight() - foregroundImage.getHeight()) >> 1;
                        needRetry = initialCenter.y <= 0;
                    }

                    if ((foregroundImageGravity & Gravity.LEFT) == Gravity.LEFT) {
                        initialCenter.x = -(backgroundImage.getWidth() - foregroundImage.getWidth()) >> 1;
                        needRetry = initialCenter.x >= 0;
                    } else if ((foregroundImageGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                        initialCenter.x = (backgroundImage.getWidth() - foregroundImage.getWidth()) >> 1;
                        needRetry = initialCenter.x <= 0;
                    }

                    // if foreground image and background image were initialized, remove the listener.
                    if (!needRetry) {
                        removeListener();
                        // Clears the translation, then places the thumb at initialCenter without
                        // notifying the listener.
                        if (initialCenter.x != 0 || initialCenter.y != 0) {
                            foregroundImage.setTranslationX(0);
                            foregroundImage.setTranslationY(0);
                            updateThumb(0, 0, false);
                        }
                    }
                }

                // removeOnGlobalLayoutListener exists only from Jelly Bean; older levels use the
                // earlier method name. Clearing the flag lets setForegroundImageGravity register
                // the listener again.
                private void removeListener() {
                    ViewTreeObserver obs = getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }
                    resetGravityOnGoing = false;
                }
            };


    /**
     * Zeros are sent for both axes only when resetOnRelease is set; otherwise the last values
     * stand and only onPressed(false) is sent.
     */
    public void joystickControllerDidTouchUp() {
        if (resetOnRelease) {
            recenterJoystick();
            if (joystickListener != null) {
                joystickListener.onValueChangedInDirection(this, 0, DIRECTION_HORIZONTAL);
                joystickListener.onValueChangedInDirection(this, 0, DIRECTION_VERTICAL);
            }
        }
        if (joystickListener != null) {
            joystickListener.onPressed(this, false);
        }
    }

    /**
     * Applies the rotations and any non-zero image ids, then recentres, which also recomputes
     * alpha.
     */
    private void refreshJoystickView() {
        foregroundImage.setRotation(fgRotateDegree);
        if (foregroundImageResID != 0) {
            foregroundImage.setImageResource(foregroundImageResID);
        }

        backgroundImage.setRotation(bgRotateDegree);
        if (backgroundImageResID != 0) {
            backgroundImage.setImageResource(backgroundImageResID);
        }

        recenterJoystick();
    }

    /**
     * Puts the thumb back at initialCenter without a listener callback.
     */
    private void recenterJoystick() {
        updateThumb(0, 0, false);
        refreshAlpha();
    }

    /**
     * Set the joystick by percent. The range of parameters are between -1 to 1.
     *
     * @param xPercent the percent of the joystick's position in X axis.
     * @param yPercent the percent of the joystick's position in Y axis.
     */
    public void setPercent(float xPercent, float yPercent) {
        // Each percent scales half the free background space: a background 300 wide, a thumb 100
        // wide and xPercent 0.5 give 50. A zero size before layout gives 0. updateThumb then adds
        // initialCenter and clamps without notifying the listener.
        final Point newCenter = new Point();
        if (joystickType == TYPE_ALL ||
                joystickType == TYPE_HORIZONTAL) {
            float xVal = 0;
            float width = backgroundImage.getWidth();
            if (width != 0) {
                xVal = (width - foregroundImage.getWidth()) * xPercent / 2;
            }
            newCenter.x = (int) xVal;
        }

        if (joystickType == TYPE_ALL ||
                joystickType == TYPE_VERTICAL) {
            float yVal = 0;

            float height = backgroundImage.getHeight();
            if (height != 0) {
                yVal = (height - foregroundImage.getHeight()) * yPercent / 2;
            }
            newCenter.y = (int) yVal;
        }

        invalidate();

        updateThumb(newCenter.x, newCenter.y, false);
    }

    /**
     * Both images get one shared alpha: the lower of the two when both have drawables, otherwise
     * the alpha of the image whose drawable is set.
     */
    private void refreshAlpha() {
        if (foregroundImage.getDrawable() != null && backgroundImage.getDrawable() != null) {
            alpha = Math.min(backgroundImage.getAlpha(), foregroundImage.getAlpha());
        } else if (foregroundImage.getDrawable() == null) {
            alpha = backgroundImage.getAlpha();
        } else {
            alpha = foregroundImage.getAlpha();
        }

        backgroundImage.setAlpha(alpha);
        foregroundImage.setAlpha(alpha);
    }

    /**
     * onPressed(true) comes from getThumbRelativePosition and onPressed(false) from touch-up.
     * Values sent to onValueChangedInDirection lie in -1..1, and onDoubleTap is only called when
     * shouldImplementDoubleTap returns true.
     */
    public interface Listener {
        void onDoubleTap(Joystick joystick);

        void onPressed(Joystick joystick, boolean pressed);

        void onValueChangedInDirection(Joystick joystick, float value, int direction);

        boolean shouldImplementDoubleTap();
    }
}
