/*
 * Row view for one media item that inflates its own content into itself and shows date, time, an
 * optional size, a video badge, a thumbnail and a selection checkbox. The checkbox cannot be
 * clicked or focused, so its state changes only through toggleCheckBox, called by whatever handles
 * clicks on the row.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class MediaMenuCell extends LinearLayout
{
    @NonNull
    private final TextView mDateLabel;
    @NonNull
    private final TextView mTimeLabel;
    @NonNull
    private final TextView mSizeLabel;
    @NonNull
    private final ImageView mThumbnail;
    @NonNull
    private final ImageView mVideoIndicatorImageView;
    @NonNull
    private final CheckBox mSelectionRow;

    /**
     * Both short constructors chain to the three-argument one, so inflation and view lookup happen
     * in one place.
     */
    public MediaMenuCell(Context context) {
        this(context, null);
    }

    public MediaMenuCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaMenuCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true places the layout's views inside this LinearLayout, which is why
        // findViewById below works on this view.
        inflater.inflate(R.layout.media_storage_mediacell_content, this, true);

        mDateLabel = (TextView) findViewById(R.id.text_date);
        mTimeLabel = (TextView) findViewById(R.id.text_time);
        mSizeLabel = (TextView) findViewById(R.id.text_file_size);
        mThumbnail = (ImageView) findViewById(R.id.image_media_thumbnail);
        mVideoIndicatorImageView = (ImageView) findViewById(R.id.image_media_video_indicator);
        mSelectionRow = (CheckBox) findViewById(R.id.checkbox_switch);
        // Keeps the checkbox from taking focus and clicks, so taps reach the row and the checkbox
        // only shows state.
        mSelectionRow.setFocusable(false);
        mSelectionRow.setClickable(false);

        FontUtils.applyFont(getContext(), mDateLabel, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(getContext(), mTimeLabel, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(getContext(), mSizeLabel, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
    }

    public void update(@Nullable String dateText, @Nullable String timeText, @Nullable String sizeText, boolean isVideo)
    {
        mDateLabel.setText(dateText);
        mTimeLabel.setText(timeText);
        // A null size hides the label with GONE so it takes no space; a non-null one makes it
        // visible again for reused rows.
        if (sizeText == null)
        {
            mSizeLabel.setVisibility(GONE);
        }
        else
        {
            mSizeLabel.setVisibility(VISIBLE);
            mSizeLabel.setText(sizeText);
        }
        mVideoIndicatorImageView.setVisibility(isVideo ? VISIBLE : GONE);
    }

    @NonNull
    public ImageView getThumbnail()
    {
        return mThumbnail;
    }

    public void setThumbnail(@Nullable Drawable image)
    {
        mThumbnail.setImageDrawable(image);
    }

    @NonNull
    public CheckBox getSelectionRow()
    {
        return mSelectionRow;
    }

    public boolean toggleCheckBox()
    {
        // Flips the checked state and returns the new value, e.g. true after checking an unchecked
        // row.
        mSelectionRow.setChecked(!mSelectionRow.isChecked());
        return mSelectionRow.isChecked();
    }
}
