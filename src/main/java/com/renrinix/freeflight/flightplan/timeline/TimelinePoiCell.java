/*
 * A frame-layout cell for a point of interest in the timeline: it inflates its layout into itself
 * and tints its single icon with a given color.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrinix.freeflight.R;

public class TimelinePoiCell extends FrameLayout {
    @NonNull
    private final ImageView mIconImageView;

    public TimelinePoiCell(Context context) {
        this(context, null);
    }

    public TimelinePoiCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The layout must be inflated before findViewById, or the
     * icon lookup would return null.
     */
    public TimelinePoiCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_timeline_poi_cell, TimelinePoiCell.this, true);

        mIconImageView = (ImageView) findViewById(R.id.image_poi);
    }

    /**
     * setColorFilter(int) tints in SRC_ATOP mode, replacing the icon's colors while keeping its
     * shape.
     */
    public void setIconColor(int color) {
        mIconImageView.setColorFilter(color);
    }
}
