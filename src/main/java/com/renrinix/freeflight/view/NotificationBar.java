/*
 * Shows one in-app notification as a bar with a tag, a title and a subtitle, and reports taps on
 * the bar or its close button to a listener along with the current notification. Setting a
 * different notification runs updateView, which makes the bar visible and cross-fades the content:
 * it fades out, writes the new text when the fade-out ends, then fades back in. Setting null hides
 * the bar at once without animation. The notification field is read again at the end of the
 * fade-out, so rapid changes show only the latest value.
 */
package com.renrinix.freeflight.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.notification.InAppNotification;
import com.renrinix.freeflight.util.ui.FontUtils;

public class NotificationBar extends FrameLayout {

    private static final int FADE_DURATION = 200;
    /**
     * Longest plain subtitle shown before it is cut and an ellipsis appended. Spannable subtitles
     * are never cut.
     */
    private static final int MAX_LENGTH = 32;
    private View mNotificationLayout;
    private TextView mTagTextView;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private ImageButton mDismissButton;
    private InAppNotification mInAppNotification;
    private NotificationBarListener mListener;

    public NotificationBar(Context context) {
        super(context);
        init(context, null);
    }

    public NotificationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public NotificationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        initViews();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    /**
     * updateView runs before any notification is set, so the bar starts GONE until setNotification
     * gives it content.
     */
    private void initViews() {
        Context context = getContext();
        View root = inflate(context, R.layout.view_market_notification, this);

        mNotificationLayout = root.findViewById(R.id.layout_bar_content);
        mTagTextView = (TextView) root.findViewById(R.id.text_tag_view);
        mTitleTextView = (TextView) root.findViewById(R.id.text_title_view);
        mSubTitleTextView = (TextView) root.findViewById(R.id.text_subtitle_view);
        mDismissButton = (ImageButton) root.findViewById(R.id.button_close);

        mNotificationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes whatever notification is current at tap time, and the bar itself
                    // takes no further action.
                    mListener.onClick(getInAppNotification());
                }
            }
        });

        mDismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Dismissing only notifies the listener. The bar stays visible until
                    // setNotification(null) or some other visibility change.
                    mListener.onDismissClicked(getInAppNotification());
                }
            }
        });

        updateView();
        FontUtils.applyFont(context, mTagTextView, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(context, mTitleTextView, FontUtils.TYPEFACE.FONT_VARIANT_DEFAULT_SEMIBOLD);
        FontUtils.applyFont(context, mSubTitleTextView, FontUtils.TYPEFACE.FONT_VARIANT_REGULAR);
    }

    public void setNotification(InAppNotification inAppNotification) {
        // Compares by reference. Passing the same instance again does nothing, while an equal but
        // distinct instance restarts the cross-fade.
        if (mInAppNotification != inAppNotification) {
            mInAppNotification = inAppNotification;
            updateView();
        }
    }

    public InAppNotification getInAppNotification() {
        return mInAppNotification;
    }

    private void updateView() {
        // Visibility changes immediately, so the bar is already shown while the fade-out runs on
        // the old content.
        if (mInAppNotification != null) {

            // A decelerating fade-out and an accelerating fade-in of 200 ms each give a 400 ms
            // cross-fade from full opacity to zero and back.
            Animator fadeOut = ObjectAnimator.ofFloat(mNotificationLayout, View.ALPHA, 1f, 0f);
            fadeOut.setInterpolator(new DecelerateInterpolator());
            fadeOut.setDuration(FADE_DURATION);
            Animator fadeIn = ObjectAnimator.ofFloat(mNotificationLayout, View.ALPHA, 0f, 1f);
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setDuration(FADE_DURATION);

            // The content is swapped while the bar is fully faded out
            fadeOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again because setNotification(null) may have run during the
                    // fade-out. In that case the bar is already GONE and nothing is written.
                    if (mInAppNotification != null) {

                        mTagTextView.setText(mInAppNotification.getTag());
                        // The rounded background is tinted with the tag colour using SRC_ATOP. If
                        // the resource cannot be loaded, a plain background of that colour is used
                        // instead.
                        Drawable backgroundDrawable = ResourcesCompat.getDrawable(
                                getContext().getResources(),
                                R.drawable.rounded_corners_background, null);

                        if (backgroundDrawable != null) {
                            backgroundDrawable.setColorFilter(
                                    mInAppNotification.getTagColor(), PorterDuff.Mode.SRC_ATOP);
                            mTagTextView.setBackground(backgroundDrawable);
                        } else {
                            mTagTextView.setBackgroundColor(mInAppNotification.getTagColor());
                        }

                        // Spannable text takes priority over the plain title so that styling is
                        // kept when present.
                        if (mInAppNotification.getTitleSpannable() != null) {
                            mTitleTextView.setText(mInAppNotification.getTitleSpannable());
                        } else {
                            mTitleTextView.setText(mInAppNotification.getTitle());
                        }

                        if (mInAppNotification.getSubTitleSpannable() != null) {
                            mSubTitleTextView.setText(mInAppNotification.getSubTitleSpannable());
                        } else {
                            String subtitle = mInAppNotification.getSubTitle();
                            // Example: a 40-character subtitle becomes its first 32 characters
                            // plus one ellipsis character, 33 in total. A null subtitle is passed
                            // through unchanged.
                            if (subtitle != null && subtitle.length() > MAX_LENGTH) {
                                subtitle = subtitle.substring(0, MAX_LENGTH) + "\u2026";
                            }
                            mSubTitleTextView.setText(subtitle);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // playSequentially starts fadeIn only after fadeOut ends, so the content swap happens
            // while the layout's alpha is 0.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(fadeOut, fadeIn);
            animatorSet.start();

            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setListener(NotificationBarListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks receive the bar's current notification at the moment of the tap.
     */
    public interface NotificationBarListener {
        void onClick(InAppNotification inAppNotification);

        void onDismissClicked(InAppNotification inAppNotification);
    }
}
