/*
 * Base for a compound button that slides between three panels: a main panel, an options panel with
 * left and right choices, and a progress panel with a stop control. Subclasses supply the layout
 * and the translate animation. The base class inflates the layout, finds views by fixed ids,
 * applies XML attributes and tint, and forwards taps to one AnimationButtonListener. A single
 * mState field records which panel is open. Each open and close method animates first and stores
 * the new state only afterwards, because animateProgress reads the old state to choose which
 * panels to move.
 */
package com.renrinix.freeflight.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The layout from getLayoutRes must contain every view id looked up in initViews, because the
 * found views are dereferenced directly during setup.
 */
public abstract class AAnimationButton extends FrameLayout {

    /**
     * Values for mState, so only one panel counts as open at a time. STATE_CLOSED is the main
     * panel at rest.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPTIONS = 1;
    private static final int STATE_PROGRESS = 2;
    protected View mMainLayout;
    protected View mOptionsLayout;
    private ProgressBar mProgressBar;
    private TextView mStopView;
    private View mCloseView;
    private View mOptionLeftView;
    private View mOptionRightView;
    /**
     * Milliseconds, used as the start offset of the show animation in the two-view animate
     * overload rather than as the length of the hide animation.
     */
    protected static final int ANIM_DURATION = 200;
    private int mState = STATE_CLOSED;
    /**
     * Pixel sizes from dimension resources. mStopMargin is the main panel's resting value when
     * closed, mMainMargin its value while options show, and mProgressMargin its value while
     * progress shows. mOptionsMargin is the options panel's hidden value, and 0 is its shown
     * value.
     */
    protected int mMainMargin;
    protected int mOptionsMargin;
    protected int mStopMargin;
    protected int mProgressMargin;

    private AnimationButtonListener mListener;
    private String mTitleText, mOptionLeftText, mOptionRightText;
    private Drawable mIcon, mOptionLeftIcon, mOptionRightIcon;
    private TextView mNameView;
    private ImageView mImageView, mOptionLeftIconView, mOptionRightIconView;
    private TextView mOptionLeftTitleView, mOptionRightTitleView;
    /**
     * Tint used while enabled. It stays 0 when the view is built without an AttributeSet.
     */
    @ColorInt
    private int mTintColor;
    @ColorInt
    private int mDisabledColor;
    /**
     * Caller-assigned identifier that this class only stores and returns.
     */
    private int mAnimationId;

    public AAnimationButton(Context context) {
        super(context);
        init(context, null);
    }

    public AAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AAnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs from either the closed or the progress state. A second call while options are already
     * open does nothing.
     */
    public void openOptions() {
        if (mState != STATE_OPTIONS) {
            animateOptions(true);
            mState = STATE_OPTIONS;
        }
    }

    /**
     * Acts only in the options state, so calling it while closed or in progress leaves the view
     * untouched.
     */
    public void closeOptions() {
        if (mState == STATE_OPTIONS) {
            animateOptions(false);
            mState = STATE_CLOSED;
        }
    }

    /**
     * animateProgress is called before mState changes because it checks whether options are open
     * to decide which panels to move.
     */
    public void openProgress() {
        if (mState != STATE_PROGRESS) {
            animateProgress(true);
            mState = STATE_PROGRESS;
        }
    }

    public void closeProgress() {
        if (mState == STATE_PROGRESS) {
            // The bar is reset while mState is still STATE_PROGRESS, although setProgress accepts
            // 0 in any state.
            setProgress(0);
            animateProgress(false);
            mState = STATE_CLOSED;
        }
    }

    /**
     * Non-zero values are ignored unless the progress panel is open, so updates that arrive after
     * closeProgress do not refill the bar. A value of 0 always passes, which allows a reset from
     * any state.
     */
    public void setProgress(int progress) {
        if (mState == STATE_PROGRESS || progress == 0) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Disabling tints every control grey, collapses whichever panel is open without notifying the
     * listener, and stops the main panel from taking taps. Enabling restores the tint and
     * clickability but reopens nothing.
     */
    public void setAnimationEnabled(boolean enabled) {
        tintViews(enabled ? mTintColor : mDisabledColor);
        if (!enabled && mState == STATE_OPTIONS) {
            closeOptions();
        } else if (!enabled && mState == STATE_PROGRESS) {
            closeProgress();
        }
        mMainLayout.setClickable(enabled);
    }

    public void setListener(AnimationButtonListener listener) {
        mListener = listener;
    }

    public int getAnimationId() {
        return mAnimationId;
    }

    public void setAnimationId(int id) {
        mAnimationId = id;
    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        initViews();
    }

    /**
     * With no AttributeSet, every text and drawable stays null and mTintColor stays 0. Values are
     * read by index from the AAnimationButton styleable, and the tint falls back to the
     * transparent_white colour resource when unset.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AAnimationButton, 0, 0);
            try {
                mTitleText = a.getString(6);
                mTintColor = a.getColor(5,
                        ContextCompat.getColor(context, R.color.transparent_white));
                mIcon = a.getDrawable(0);
                mOptionLeftText = a.getString(2);
                mOptionLeftIcon = a.getDrawable(1);
                mOptionRightText = a.getString(4);
                mOptionRightIcon = a.getDrawable(3);
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                a.recycle();
            }
        }
    }

    /**
     * Order matters here. The layout is inflated into this view before any lookup, and the views
     * are found before tintViews and the text and icon setters touch them.
     */
    private void initViews() {
        Context context = getContext();
        inflate(context, getLayoutRes(), this);

        mMainLayout = findViewById(R.id.animation_main_layout);
        mOptionsLayout = findViewById(R.id.animation_options_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.animation_progress_bar);
        mStopView = (TextView) findViewById(R.id.animation_stop);
        mCloseView = findViewById(R.id.animation_options_close);
        mOptionLeftView = findViewById(R.id.animation_options_left_layout);
        mOptionRightView = findViewById(R.id.animation_options_right_layout);
        mNameView = (TextView) findViewById(R.id.animation_title);
        mImageView = (ImageView) findViewById(R.id.animation_icon);
        mOptionLeftTitleView = (TextView) findViewById(R.id.animation_options_left_title);
        mOptionRightTitleView = (TextView) findViewById(R.id.animation_options_right_title);
        mOptionLeftIconView = (ImageView) findViewById(R.id.animation_options_left_icon);
        mOptionRightIconView = (ImageView) findViewById(R.id.animation_options_right_icon);

        Resources res = getResources();
        // The disabled tint is loaded here so that setAnimationEnabled(false) can apply it later.
        mDisabledColor = ContextCompat.getColor(context, R.color.semi_transparent_medium_grey);
        mMainMargin = res.getDimensionPixelSize(R.dimen.animations_button_main_neg_margin);
        mOptionsMargin = res.getDimensionPixelSize(R.dimen.animations_button_options_neg_margin);
        mStopMargin = res.getDimensionPixelSize(R.dimen.animations_button_stop_neg_margin);
        mProgressMargin = res.getDimensionPixelSize(R.dimen.animations_button_progress_margin);

        tintViews(mTintColor);
        mNameView.setText(mTitleText);
        mImageView.setImageDrawable(mIcon);

        mOptionLeftTitleView.setText(mOptionLeftText);
        mOptionRightTitleView.setText(mOptionRightText);
        mOptionLeftIconView.setImageDrawable(mOptionLeftIcon);
        mOptionRightIconView.setImageDrawable(mOptionRightIcon);

        // With no listener a tap does nothing, and the options do not open. In the progress state
        // the main panel acts as a stop control; otherwise it reports the tap and then opens the
        // options.
        mMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (mState == STATE_PROGRESS) {
                        mListener.onStopClicked();
                    } else {
                        mListener.onOpenOptionsClicked();
                        openOptions();
                    }
                }
            }
        });

        // Closes the options even without a listener. When a listener is set, it is told before
        // the animation starts.
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseOptionsClicked();
                }
                closeOptions();
            }
        });

        mStopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStopClicked();
                }
            }
        });

        mOptionLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftOptionClicked();
                }
            }
        });

        mOptionRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightOptionClicked();
                }
            }
        });

        FontUtils.applyFont(context, mNameView);
        FontUtils.applyFont(context, mStopView);
        FontUtils.applyFont(context, mOptionLeftTitleView);
        FontUtils.applyFont(context, mOptionRightTitleView);
    }

    /**
     * SRC_ATOP keeps each drawable's shape and alpha while replacing its colours with tintColor.
     * Views without a background are skipped, and the progress drawable is tinted in every case.
     */
    private void tintViews(@ColorInt final int tintColor) {
        if (mMainLayout.getBackground() != null) {
            mMainLayout.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (mStopView.getBackground() != null) {
            mStopView.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (mCloseView.getBackground() != null) {
            mCloseView.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (mOptionLeftView.getBackground() != null) {
            mOptionLeftView.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (mOptionRightView.getBackground() != null) {
            mOptionRightView.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        mProgressBar.getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Opening hides the main panel (from the stop value to the main value) and then shows the
     * options (from the options value to 0). Closing runs the mirror image and returns the main
     * panel to its resting stop value.
     */
    private void animateOptions(boolean turnOn) {
        if (turnOn) {
            animate(mMainLayout, mStopMargin, mMainMargin, mOptionsLayout, mOptionsMargin, 0);
        } else {
            animate(mOptionsLayout, 0, mOptionsMargin, mMainLayout, mMainMargin, mStopMargin);
        }
    }

    /**
     * There are three paths. From options, the options slide away and the main panel returns at
     * the progress value. From closed, only the main panel moves from its resting value to the
     * progress value. Closing moves it back from the progress value to rest.
     */
    private void animateProgress(boolean turnOn) {
        if (turnOn && mState == STATE_OPTIONS) {
            animate(mOptionsLayout, 0, mOptionsMargin, mMainLayout, mMainMargin, mProgressMargin);
        } else if (turnOn) {
            animate(mMainLayout, mStopMargin, mProgressMargin);
        } else {
            animate(mMainLayout, mProgressMargin, mStopMargin);
        }
    }

    /**
     * One-view form that animates only viewToHide, with no follow-up animation.
     */
    protected void animate(final View viewToHide, final int originVthMargin, final int destVthMargin) {
        animate(viewToHide, originVthMargin, destVthMargin, null, 0, 0);
    }

    /**
     * viewToShow's animation is chained to the end of viewToHide's, and its start offset adds a
     * further ANIM_DURATION ms. For example, if the subclass builds a 200 ms hide animation, the
     * second view starts moving 400 ms after the call. Direction and duration come entirely from
     * getTranslateAnimation.
     */
    protected void animate(final View viewToHide, final int originVthMargin, final int destVthMargin, final View viewToShow, final int originVtsMargin, final int destVtsMargin) {
        Animation closeAnimation = getTranslateAnimation(viewToHide, originVthMargin, destVthMargin);

        if (viewToShow != null) {
            final Animation openAnimation = getTranslateAnimation(viewToShow, originVtsMargin, destVtsMargin);

            openAnimation.setStartOffset(ANIM_DURATION);

            closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Started only when the hide animation ends, so the two panels never move at
                    // the same time.
                    viewToShow.startAnimation(openAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        viewToHide.startAnimation(closeAnimation);
    }

    /**
     * These setters override the values applied from XML attributes in initViews.
     */
    public void setAnimationName(@StringRes final int textId) {
        mNameView.setText(textId);
    }

    public void setAnimationIcon(@DrawableRes final int iconId) {
        mImageView.setImageResource(iconId);
    }

    public void setOptionLeftName(@StringRes final int textId) {
        mOptionLeftTitleView.setText(textId);
    }

    public void setOptionRightName(@StringRes final int textId) {
        mOptionRightTitleView.setText(textId);
    }

    public void setOptionLeftName(String text) {
        mOptionLeftTitleView.setText(text);
    }

    public void setOptionRightName(String text) {
        mOptionRightTitleView.setText(text);
    }

    public void setOptionLeftIcon(@DrawableRes final int iconId) {
        mOptionLeftIconView.setImageResource(iconId);
    }

    public void setOptionRightIcon(@DrawableRes final int iconId) {
        mOptionRightIconView.setImageResource(iconId);
    }

    /**
     * Called from the constructor through init, before any subclass fields are initialised, so it
     * must not depend on them.
     */
    protected abstract int getLayoutRes();

    /**
     * Builds the animation for one view moving between two margin values. The same call serves
     * both hiding and showing, and only the order of marginStart and marginEnd sets the direction.
     */
    protected abstract Animation getTranslateAnimation(final View view, final int marginStart, final int marginEnd);

    /**
     * Callbacks fire only from taps. Programmatic open and close calls and setAnimationEnabled
     * never invoke them.
     */
    public interface AnimationButtonListener {
        void onOpenOptionsClicked();

        void onCloseOptionsClicked();

        void onStopClicked();

        void onLeftOptionClicked();

        void onRightOptionClicked();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }
}
