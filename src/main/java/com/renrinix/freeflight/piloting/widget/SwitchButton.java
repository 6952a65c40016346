/*
 * A horizontal slide switch whose inner button layout is dragged left or right and springs back to
 * the middle on release. A press records the start point and the drag limits, fades the arrows out
 * and the background in. Each move shifts the button image within those limits; once it passes the
 * neutral ratio, it swaps the image and notifies the listener. Release snaps the button back and
 * reverses the animations. Moves rely on the fields set at press, and mLastDirection carries the
 * reported side from one move to the next.
 */
package com.renrinix.freeflight.piloting.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SwitchButton extends RelativeLayout implements View.OnTouchListener {

    private static final String ANIM_PROPERTY_TRANSLATION_X = "translationX";
    private static final String ANIM_PROPERTY_ALPHA = "alpha";

    /**
     * Fraction of mHorizontalLimit the button must pass before a side counts; with a 120 px limit
     * the button must be more than 96 px from its start.
     */
    private static final float DEFAULT_NEUTRAL_RATIO = 0.8f;

    /**
     * Durations and delays are in milliseconds; the background fade starts 150 ms after the arrows
     * when opening and 50 ms after them when resetting.
     */
    private static final int SLIDER_OPEN_ANIMATION_TIME = 350;
    private static final int SLIDER_RESET_ANIMATION_TIME = 300;
    private static final int SLIDER_OPEN_ANIMATION_TIME_DELAY = 150;
    private static final int SLIDER_RESET_ANIMATION_TIME_DELAY = 50;

    /**
     * Only LEFT and RIGHT reach the listener; DEFAULT is stored in mLastDirection while the button
     * sits in the neutral area.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int DEFAULT = 2;


    /**
     * Source retention only, so the annotation marks direction ints for readers and has no effect
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {}


    /**
     * Called from onTouch during a drag, once each time the button crosses the threshold onto a
     * side other than the last one recorded.
     */
    public interface OnValueChangedListener{
        void onSwitchValueChanged(@NonNull SwitchButton switchButton, @Direction int direction);
    }

    @NonNull
    private View mBackgroundView;

    @NonNull
    private ImageView mLeftArrowImage;

    @NonNull
    private ImageView mRightArrowImage;

    @NonNull
    private ImageView mSwitchButtonImage;

    /**
     * Stays null when the attribute is absent, and changeSwitchButtonImage then clears the button
     * image.
     */
    @Nullable
    private Drawable mSwitchButtonLeftDrawable;

    @Nullable
    private Drawable mSwitchButtonRightDrawable;

    @NonNull
    private LinearLayout mSwitchButtonLayout;

    @Nullable
    private OnValueChangedListener mListener;

    /**
     * Set on every press: arrow travel is half the view width, the start x is relative to the
     * button layout, and the limit is the largest translation allowed each way.
     */
    private float mArrowsTranslation;
    private float mInitialButtonXPosition;
    private float mNeutralAreaRatio;
    private float mHorizontalLimit;

    /**
     * Keeps the listener from firing again on every move while the finger stays on one side.
     */
    private @Direction int mLastDirection;


    public SwitchButton(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {

        // Inflated with this view as root, so the lookups below find the children inside this
        // switch.
        LayoutInflater.from(context).inflate(R.layout.switch_button_layout, this);

        mBackgroundView = findViewById(R.id.view_switch_button_background);

        mSwitchButtonLayout = (LinearLayout)findViewById(R.id.layout_switch_button);
        // The listener sits on the inner layout rather than on this view, which is why onTouch
        // checks which view it gets.
        mSwitchButtonLayout.setOnTouchListener(this);

        mLeftArrowImage = (ImageView)findViewById(R.id.image_view_switch_button_left_arrow);
        mRightArrowImage = (ImageView)findViewById(R.id.image_view_switch_button_right_arrow);
        mSwitchButtonImage = (ImageView)findViewById(R.id.image_view_switch_button);

        if(attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            // getIndexCount visits only the attributes actually set, so unset drawables keep their
            // defaults.
            for (int i = 0; i < attributes.getIndexCount(); i++) {
                int attr = attributes.getIndex(i);
                if (attr == R.styleable.SwitchButton_switchButtonLeftDrawable) {
                    mSwitchButtonLeftDrawable = attributes.getDrawable(attr);
                } else if (attr == R.styleable.SwitchButton_switchButtonRightDrawable) {
                    mSwitchButtonRightDrawable = attributes.getDrawable(attr);
                } else if (attr == R.styleable.SwitchButton_switchButtonLeftArrowDrawable) {
                    Drawable leftArrowDrawable = attributes.getDrawable(attr);
                    mLeftArrowImage.setImageDrawable(leftArrowDrawable);
                } else if (attr == R.styleable.SwitchButton_switchButtonRightArrowDrawable) {
                    Drawable rightArrowDrawable = attributes.getDrawable(attr);
                    mRightArrowImage.setImageDrawable(rightArrowDrawable);
                }
            }
            // The TypedArray must be recycled once read; the drawables taken from it stay valid.
            attributes.recycle();
        }

        // Must run after the attributes are read, since it shows the left drawable loaded above.
        changeSwitchButtonImage(LEFT);

        mNeutralAreaRatio = DEFAULT_NEUTRAL_RATIO;
        mLastDirection = DEFAULT;


        // Runs last so it tints the arrow drawables just set from attributes.
        fixPreLollipopTheme(context);
    }

    /**
     * DEFAULT or any other value leaves the image unchanged; this neither updates mLastDirection
     * nor notifies the listener.
     */
    public void changeSwitchButtonImage(@Direction int direction) {
        if(direction == LEFT) {
            mSwitchButtonImage.setImageDrawable(mSwitchButtonLeftDrawable);
        } else if (direction == RIGHT ){
            mSwitchButtonImage.setImageDrawable(mSwitchButtonRightDrawable);
        }
    }

    public void setButtonImageTint(@ColorInt int color) {
        mSwitchButtonImage.setColorFilter(color);
    }

    public void clearButtonImageTint() {
        mSwitchButtonImage.setColorFilter(null);
    }

    /**
     * Builds new animator sets on each call; only the translations get explicit durations, so the
     * fades run at the animator default length.
     */
    private void startArrowsAnimations(boolean open) {

        AnimatorSet leftAnimationSet, rightAnimationSet;

        leftAnimationSet = new AnimatorSet();
        rightAnimationSet = new AnimatorSet();

        ObjectAnimator translateAnim;
        ObjectAnimator alphaAnim;

        if (open) {

            // Opening moves the left arrow left and the right arrow right by half the view width
            // while fading both to transparent.
            translateAnim = ObjectAnimator.ofFloat(mLeftArrowImage, ANIM_PROPERTY_TRANSLATION_X, -mArrowsTranslation);
            alphaAnim = ObjectAnimator.ofFloat(mLeftArrowImage, ANIM_PROPERTY_ALPHA, 1, 0);
            translateAnim.setDuration(SLIDER_OPEN_ANIMATION_TIME);
            leftAnimationSet.playTogether(translateAnim, alphaAnim);

            translateAnim = ObjectAnimator.ofFloat(mRightArrowImage, ANIM_PROPERTY_TRANSLATION_X, mArrowsTranslation);
            alphaAnim = ObjectAnimator.ofFloat(mRightArrowImage, ANIM_PROPERTY_ALPHA, 1, 0);
            translateAnim.setDuration(SLIDER_OPEN_ANIMATION_TIME);
            rightAnimationSet.playTogether(translateAnim, alphaAnim);

        } else {

            // Resetting returns both arrows to no translation and fades them back from transparent
            // to opaque.
            translateAnim = ObjectAnimator.ofFloat(mLeftArrowImage, ANIM_PROPERTY_TRANSLATION_X, 0);
            alphaAnim = ObjectAnimator.ofFloat(mLeftArrowImage, ANIM_PROPERTY_ALPHA, 0, 1);
            translateAnim.setDuration(SLIDER_RESET_ANIMATION_TIME);
            leftAnimationSet.playTogether(translateAnim, alphaAnim);

            translateAnim = ObjectAnimator.ofFloat(mRightArrowImage, ANIM_PROPERTY_TRANSLATION_X, 0);
            alphaAnim = ObjectAnimator.ofFloat(mRightArrowImage, ANIM_PROPERTY_ALPHA, 0, 1);
            translateAnim.setDuration(SLIDER_RESET_ANIMATION_TIME);
            rightAnimationSet.playTogether(translateAnim, alphaAnim);
        }

        leftAnimationSet.start();
        rightAnimationSet.start();
    }

    /**
     * The view property animator starts from the view's current alpha, so a reset during an
     * opening fade continues from wherever it reached.
     */
    private void animateViewAlpha(@NonNull View view, float endAlpha, int animationDuration, long startDelay) {
        view.animate()
                .alpha(endAlpha)
                .setDuration(animationDuration)
                .setStartDelay(startDelay)
                .start();
    }

    private void startSliderOpeningAnimation() {
        startArrowsAnimations(true);
        animateViewAlpha(mBackgroundView, 1, SLIDER_OPEN_ANIMATION_TIME, SLIDER_OPEN_ANIMATION_TIME_DELAY);
    }

    private void startSliderClosingAnimation() {

        // The button jumps back at once; only the arrows and background animate.
        mSwitchButtonImage.setTranslationX(0);

        startArrowsAnimations(false);
        animateViewAlpha(mBackgroundView, 0, SLIDER_RESET_ANIMATION_TIME, SLIDER_RESET_ANIMATION_TIME_DELAY);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns true even for other views, which keeps this listener receiving the MOVE and UP
        // events that follow a DOWN.
        if(v == mSwitchButtonLayout) {

            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:

                    // Integer division: a 301 px wide view gives 150 px of arrow travel.
                    mArrowsTranslation = getWidth() / 2;
                    mInitialButtonXPosition = event.getX();
                    // A 300 px view with a 60 px button image allows 120 px of movement each way.
                    mHorizontalLimit = (getWidth() - mSwitchButtonImage.getWidth()) / 2;

                    startSliderOpeningAnimation();
                    break;

                case MotionEvent.ACTION_UP:

                    startSliderClosingAnimation();

                    break;

                case MotionEvent.ACTION_MOVE:

                    // Measured from the press point, so where the finger first lands inside the
                    // button does not matter.
                    float relativeXMove = event.getX() - mInitialButtonXPosition;

                    float newLeftMargin = relativeXMove;

                    // Clamps to the limit: with a 120 px limit, a move of -150 becomes -120.
                    if(Math.abs(relativeXMove) > mHorizontalLimit) {
                        if(relativeXMove < 0) {
                            newLeftMargin = - mHorizontalLimit;
                        } else {
                            newLeftMargin = mHorizontalLimit;
                        }
                    }

                    mSwitchButtonImage.setTranslationX(newLeftMargin);

                    // direction only changes once the button leaves the neutral area around the center
                    float relativeVariation  =  Math.abs(newLeftMargin)/ mHorizontalLimit;

                    if(relativeVariation > mNeutralAreaRatio) {
                        if(newLeftMargin > 0 && mLastDirection != RIGHT) {
                            mLastDirection = RIGHT;
                            changeSwitchButtonImage(RIGHT);
                            if(mListener != null)   mListener.onSwitchValueChanged(this, RIGHT);
                        } else if(newLeftMargin < 0 && mLastDirection != LEFT) {
                            mLastDirection = LEFT;
                            changeSwitchButtonImage(LEFT);
                            if(mListener != null)   mListener.onSwitchValueChanged(this, LEFT);
                        }
                    } else {
                        // Returning to the neutral area forgets the last side, so going back to
                        // the same side notifies the listener again.
                        mLastDirection = DEFAULT;
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * No range check; the ratio can reach at most 1, so any value of 1 or above means no side is
     * ever chosen.
     */
    public void setNeutralAreaRatio(float neutralAreaRatio) {
        mNeutralAreaRatio = neutralAreaRatio;
    }

    public void setOnSwitchValueChangedListener(@Nullable OnValueChangedListener listener) {
        mListener = listener;
    }

    /**
     * Below API 21 the arrow drawables are replaced with the results of
     * ThemeTintDrawable.getTintedDrawable; missing arrows are skipped.
     */
    private void fixPreLollipopTheme(@NonNull Context context) {
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable rightArrowImage = mRightArrowImage.getDrawable();
            if(rightArrowImage != null) {
                mRightArrowImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, rightArrowImage));
            }

            Drawable leftArrowImage = mLeftArrowImage.getDrawable();
            if(leftArrowImage != null) {
                mLeftArrowImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, leftArrowImage));
            }
        }
    }
}
