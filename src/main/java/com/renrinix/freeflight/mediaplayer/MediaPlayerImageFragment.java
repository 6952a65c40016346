/*
 * Shows one image page. It first displays any image it can get at once, either the media manager's
 * image for the url or the media's own drawable. If neither exists, it shows a progress bar and,
 * once the view is measured, requests a full image sized to the image view. The request's listener
 * is detached in onPause and reattached in onResume, where a finished task is replaced and a
 * pending one is started. When the request ends, success sets the returned image and failure shows
 * the failure icon unless an image is already displayed.
 */
package com.renrinix.freeflight.mediaplayer;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renrinix.arsdk.armedia.ARMEDIA_ERROR_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.core.academy.MediaManager;

public class MediaPlayerImageFragment extends MediaPlayerFragment
{
    private ImageView mImage;
    private ImageView mLoadingFailed;
    private ProgressBar mLoadingProgressBar;
    /**
     * True once any drawable is in the image view; when waiting ends it decides between the image
     * and the failure icon.
     */
    private boolean mImageSet;

    /**
     * Current full-image request; both callbacks clear it, so it is non-null in onResume only
     * while no result has come back.
     */
    @Nullable
    private MediaManager.DownloadFullImageTask mDownloadFullImageTask;

    @NonNull
    private final MediaManager.MediaRequestListener mMediaRequestListener = new MediaManager.MediaRequestListener(this)
    {
        @Override
        public void onSuccess(@Nullable Object object)
        {
            mDownloadFullImageTask = null;
            // With a null object the progress bar keeps showing, because waiting is turned off
            // only when an object arrives.
            if (object != null)
            {
                MediaInfos mediaInfos = (MediaInfos)object;
                setImage(mediaInfos, null);
                displayWaiting(false);
            }
        }


        @Override
        public void onError(@NonNull ARMEDIA_ERROR_ENUM error)
        {
            mDownloadFullImageTask = null;
            // Passing two nulls changes nothing, so an earlier image stays and the failure icon
            // appears only if none was ever set.
            setImage(null, null);
            displayWaiting(false);
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LayoutInflater localInflater = LayoutInflater.from(getContext());
        View rootView = localInflater.inflate(R.layout.mediaplayer_image_fragment, container, false);

        mImage = (ImageView)rootView.findViewById(R.id.image_mediaplayer_image);
        mLoadingFailed = (ImageView)rootView.findViewById(R.id.image_mediaplayer_loading_failed);
        mLoadingProgressBar = (ProgressBar)rootView.findViewById(R.id.progress_mediaplayer_loading);

        // Image the media manager returns for the url, if any; when null, setImage falls back to
        // the media's own drawable.
        final BitmapDrawable spriteBitmapDrawable = mMediaManager.getImage(mMediaInfos.url);

        setImage(mMediaInfos, spriteBitmapDrawable);

        if (mImageSet)
        {
            displayWaiting(false);
        }
        else
        {
            displayWaiting(true);

            // wait until the image view is measured before requesting the full image
            mImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    // Removed first so the request is made on the first draw only.
                    mImage.getViewTreeObserver().removeOnPreDrawListener(this);

                    mDownloadFullImageTask = mMediaManager.getTaskFor(mMediaInfos.url, mImage.getMeasuredWidth(), mImage.getMeasuredHeight());
                    mDownloadFullImageTask.addListener(mMediaRequestListener);

                    // The task is started only if it has not started yet, so a task that is
                    // already running or finished is not executed again.
                    if (mDownloadFullImageTask.getStatus() == AsyncTask.Status.PENDING)
                    {
                        mDownloadFullImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mMediaInfos);
                    }

                    // Returning true lets this frame draw.
                    return true;
                }
            });
        }

        return rootView;
    }


    private void setImage(@Nullable MediaInfos mediaInfos, @Nullable Drawable drawable)
    {
        // A passed drawable takes priority over the media's own image; with neither, the view and
        // mImageSet stay unchanged.
        if (drawable != null)
        {
            mImage.setImageDrawable(drawable);
            mImageSet = true;
        }
        else if (mediaInfos != null && mediaInfos.image != null)
        {
            mImage.setImageDrawable(mediaInfos.image);
            mImageSet = true;
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        if(mDownloadFullImageTask != null)
        {
            // Detached while paused; the reference is kept so that onResume can reattach the same
            // task or replace it.
            mDownloadFullImageTask.removeListener(mMediaRequestListener);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        if (mDownloadFullImageTask != null)
        {
            // A task that finished while paused could not notify us, so the image is requested again.
            if (mDownloadFullImageTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                mDownloadFullImageTask = mMediaManager.getTaskFor(mMediaInfos.url, mImage.getMeasuredWidth(), mImage.getMeasuredHeight());
            }
            mDownloadFullImageTask.addListener(mMediaRequestListener);
            if (mDownloadFullImageTask.getStatus() == AsyncTask.Status.PENDING)
            {
                mDownloadFullImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mMediaInfos);
            }
        }
    }


    /**
     * Shows the progress bar while waiting, and afterwards the image if one was set or else the
     * failure icon. The image view is made INVISIBLE rather than GONE, so it keeps its layout size
     * for the measurement the full-image request uses.
     */
    private void displayWaiting(boolean isWaiting)
    {
        if (isWaiting)
        {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.INVISIBLE);
            mLoadingFailed.setVisibility(View.GONE);
        }
        else
        {
            mLoadingProgressBar.setVisibility(View.GONE);
            if (mImageSet)
            {
                mImage.setVisibility(View.VISIBLE);
                mLoadingFailed.setVisibility(View.GONE);
            }
            else
            {
                mImage.setVisibility(View.INVISIBLE);
                mLoadingFailed.setVisibility(View.VISIBLE);
            }
        }
    }
}
