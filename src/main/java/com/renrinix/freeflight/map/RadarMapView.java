/*
 * Sizes a radar overlay that holds a circular map and a compass image, and switches it between
 * full-screen, mini and tiny layouts. Each mode replaces this view's layout parameters and
 * forwards the same mode to the circular map. The compass is shown only in mini mode, and
 * compassHeading rotates it.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrinix.freeflight.R;

public class RadarMapView extends RelativeLayout {

    private CircularMapView mCircularMapView;
    private ImageView mCompassView;

    public RadarMapView(final Context context) {
        super(context);
    }

    public RadarMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarMapView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadarMapView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Child views are found only after inflation, so the mode methods and compassHeading must not
     * be called before this runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCompassView = (ImageView) findViewById(R.id.hud_piloting_compass);
        mCircularMapView = (CircularMapView) findViewById(R.id.hud_piloting_circularmapview);
    }

    public void fullScreen() {
        final LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayoutParams(layoutParams);
        requestLayout();
        mCircularMapView.fullScreen();

        hideCompass();
    }

    public void mini() {
        // Dimensions are read as floats in pixels and truncated to whole pixels for the layout
        // parameters.
        final int miniSize = (int) getResources().getDimension(R.dimen.hud_radarmap_mini_size);
        final int miniMarginBottom = (int) getResources().getDimension(R.dimen.hud_radarmap_mini_margin_bottom);

        // Square box of the mini size, centred horizontally and lifted from the parent's bottom
        // edge by a margin.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(miniSize, miniSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = miniMarginBottom;

        setLayoutParams(layoutParams);
        requestLayout();
        mCircularMapView.mini();

        showCompass();
    }

    public void tiny() {
        final int tinySize = (int) getResources().getDimension(R.dimen.hud_radarmap_tiny_size);
        final int tinyMarginBottom = (int) getResources().getDimension(R.dimen.hud_radarmap_tiny_margin_bottom);
        final int margin = (int) getResources().getDimension(R.dimen.flightplan_round_button_spacing);

        // Square box of the tiny size, anchored at the bottom-left corner with both a bottom and a
        // left margin.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tinySize, tinySize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.bottomMargin = tinyMarginBottom;
        layoutParams.leftMargin = margin;

        setLayoutParams(layoutParams);
        requestLayout();
    	mCircularMapView.tiny();

    	hideCompass();
    }

    private void hideCompass() {
    	mCompassView.setVisibility(View.GONE);
    }

    private void showCompass() {
    	mCompassView.setVisibility(View.VISIBLE);
    }

    /**
     * Rotates the image against the heading, e.g. a heading of 90 gives a rotation of -90.
     */
    public void compassHeading(final float compassHeading) {
        mCompassView.setRotation(-compassHeading);
    }

}
