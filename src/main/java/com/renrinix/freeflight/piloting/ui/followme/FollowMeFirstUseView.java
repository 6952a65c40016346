/*
 * Shows a first-use panel for Follow Me, with a frame animation and a confirm button. The layout
 * is inflated in the constructor, and the child views are looked up in onFinishInflate. Making the
 * panel visible loads a fresh animation drawable and starts it. Hiding it, including through
 * dismiss, stops the animation and clears the image. The confirm button calls back through an
 * optional listener.
 */
package com.renrinix.freeflight.piloting.ui.followme;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class FollowMeFirstUseView extends LinearLayout {

    @NonNull
    private Button mGotItButton;
    @NonNull
    private ImageView mSelectionImageView;

    public FollowMeFirstUseView(Context context) {
        this(context, null);
    }

    public FollowMeFirstUseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowMeFirstUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_follow_me_first_use, this);
    }

    /**
     * The two fields are assigned only here, so setVisibility and setOnPositiveClickListener
     * depend on this having run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        TextView titleTextView = (TextView) findViewById(R.id.text_first_use_title);
        TextView descriptionTextView = (TextView) findViewById(R.id.popover_first_use_description);
        mGotItButton = (Button) findViewById(R.id.button_follow_me_first_use);
        mSelectionImageView = (ImageView) findViewById(R.id.image_follow_me_selection_animation);

        // The button's current background is replaced by a copy tinted with the accent color.
        mGotItButton.setBackground(ThemeTintDrawable.getTintedDrawable(context, mGotItButton.getBackground(), R.color.colorAccent));

        FontUtils.applyFont(context, titleTextView);
        FontUtils.applyFont(context, descriptionTextView);
        FontUtils.applyFont(context, mGotItButton);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.animation_follow_me_selection);
            mSelectionImageView.setImageDrawable(drawable);
            if (drawable instanceof  AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            Drawable drawable = mSelectionImageView.getDrawable();
            if (drawable instanceof  AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            // Clearing the image after stopping means a later show always starts from a newly
            // loaded drawable.
            mSelectionImageView.setImageDrawable(null);
        }
    }


    /**
     * Replaces any earlier click handler. With a null listener, taps on the button do nothing.
     */
    public void setOnPositiveClickListener(@Nullable final OnClickListener listener) {
        mGotItButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Goes through the overridden setVisibility, so dismissing also stops and clears the
     * animation.
     */
    public void dismiss() {
        setVisibility(View.GONE);
    }
}
