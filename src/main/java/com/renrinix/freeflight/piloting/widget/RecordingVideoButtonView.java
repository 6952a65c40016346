/*
 * Record button built from an image and a progress spinner among its inflated children.
 * onFinishInflate looks both up by id and starts with the play image. After that, setImageResource
 * swaps the image and setProcessing shows or hides the spinner. Both setters dereference the
 * looked-up views, so they only work after inflation has finished.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renrinix.freeflight.R;

public class RecordingVideoButtonView extends FrameLayout {

    ImageView mImageView;
    ProgressBar mProgressBar;

    public RecordingVideoButtonView(Context context) {
        super(context);
    }

    public RecordingVideoButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingVideoButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mImageView = (ImageView) findViewById(R.id.recording_video_button_image);
        mImageView.setImageResource(R.drawable.btn_rec_play);
        mProgressBar = (ProgressBar) findViewById(R.id.recording_video_button_progress);
    }

    public void setProcessing(boolean isProcessing) {
        // GONE rather than INVISIBLE, so a hidden spinner takes no layout space.
        mProgressBar.setVisibility(isProcessing ? VISIBLE : GONE);
    }

    public void setImageResource(int id) {
        mImageView.setImageResource(id);
    }
}
