package com.renrinix.freeflight.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the map layers of the HUD. In full screen it shows them whole; as a mini or tiny radar it
 * shows them cut to the circle inscribed in the view.
 */
public class CircularMapView extends FrameLayout {

    private final Path mClipPath = new Path();

    private boolean mCircular = true;

    public CircularMapView(Context context) {
        super(context);
    }

    public CircularMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircularMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void fullScreen() {
        setCircular(false);
    }

    public void mini() {
        setCircular(true);
    }

    public void tiny() {
        setCircular(true);
    }

    public boolean isCircular() {
        return mCircular;
    }

    private void setCircular(boolean circular) {
        mCircular = circular;
        // Redraw so the clip is applied or dropped at once.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset so the circle of the previous size is not kept beside the new one.
        mClipPath.reset();
        // The circle is inscribed in the view. A 400x300 view gives centre (200, 150) and radius
        // 150.
        mClipPath.addCircle(w / 2.f, h / 2.f, Math.min(w, h) / 2.f, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCircular) {
            // Save and restore keep the clip from reaching drawing that comes after the children.
            canvas.save();
            canvas.clipPath(mClipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
