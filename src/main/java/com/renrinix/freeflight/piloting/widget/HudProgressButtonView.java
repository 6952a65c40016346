/*
 * A progress button for the heads-up display that combines a text label, an image and a circular
 * progress bar found in its own child views. It inflates nothing itself, so its contents must
 * already hold views with the three ids, and every setter relies on onFinishInflate having found
 * them. The setters pass straight through to one child each. Content descriptions are kept on the
 * frame while inflating and are afterwards moved to and stored on the image.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class HudProgressButtonView extends FrameLayout
{
    TextView    mTextView;
    ImageView   mImageView;
    ProgressBar mProgressBar;


    public HudProgressButtonView (final Context context)
    {
        super(context);
    }

    public HudProgressButtonView (final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HudProgressButtonView (final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mTextView = (TextView) findViewById(R.id.hud_progress_button_text);
        // The custom font is applied once here; text set later through setText or setTextResource
        // keeps that typeface.
        FontUtils.applyFont(getContext(), mTextView);
        mImageView = (ImageView) findViewById(R.id.hud_progress_button_image);
        // A description set on the frame in XML is copied to the image, then cleared through super
        // so that only the image carries it.
        if (getContentDescription() != null)
        {
            mImageView.setContentDescription(getContentDescription());
            super.setContentDescription(null);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.hud_progress_button_loading);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.circular_button_progress));
        // The bar starts spinning with no value, so setProgress only shows after
        // setIndeterminate(false).
        mProgressBar.setIndeterminate(true);
    }

    public void setProcessing(final boolean processing)
    {
        // GONE rather than INVISIBLE, so a hidden bar takes no space in the frame.
        mProgressBar.setVisibility(processing ? VISIBLE : GONE);
    }

    public void setIndeterminate(final boolean indeterminate)
    {
        mProgressBar.setIndeterminate(indeterminate);
    }

    public void setProgress(final int progress)
    {
        mProgressBar.setProgress(progress);
    }

    public void setMaxProgress(final int maxProgress) { mProgressBar.setMax(maxProgress); }

    public void setTextResource(@StringRes final int resId)
    {
        mTextView.setText(resId);
    }

    public void setText(final String text)
    {
        mTextView.setText(text);
    }

    public void showImage(final boolean showImage)
    {
        mImageView.setVisibility(showImage ? VISIBLE : GONE);
    }

    public void setImageResource(@DrawableRes final int resId)
    {
        mImageView.setImageResource(resId);
    }

    public void setImageDrawable(final Drawable drawable)
    {
        mImageView.setImageDrawable(drawable);
    }

    public Drawable getDrawable()
    {
        return mImageView.getDrawable();
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // Passed to the frame and the image only; the text and progress bar keep their enabled
        // state.
        super.setEnabled(enabled);
        mImageView.setEnabled(enabled);
    }

    public void setContentDescription(@StringRes final int resId)
    {
        // Resolves the string, then goes through the override below so it reaches the image.
        this.setContentDescription(getContext().getString(resId));
    }

    @Override
    public void setContentDescription(final CharSequence contentDescription)
    {
        if (mImageView == null)
        {
            // Still inflating: held on the frame until onFinishInflate moves it to the image.
            super.setContentDescription(contentDescription);
            return;
        }
        mImageView.setContentDescription(contentDescription);
    }
}
