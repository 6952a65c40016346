/*
 * Frame layout that clips its children to a rounded rectangle the size of the view. The corner
 * radius and an outer background colour are read once from styled attributes in init. dispatchDraw
 * rebuilds the clip path on every draw, so it follows size changes. createMask builds a bitmap
 * filled with the outer colour everywhere except a rounded hole.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrinix.freeflight.R;

public class RoundedCornerLayout extends FrameLayout {
    /**
     * Pixel radius used when the attribute is absent, since getDimension returns pixels.
     */
    private static final float DEFAULT_CORNER_RADIUS = 10.0f;

    private int mOuterBackgroundColor;
    private float mCornerRadius;

    private final Path mPath = new Path();
    private final RectF mViewRect = new RectF();

    private Bitmap mMaskBitmap;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        TypedArray ta;

        if (defStyle == 0) {
            ta = context.getTheme()
                    .obtainStyledAttributes(attrs,
                            R.styleable.RoundedCornerLayout,
                            defStyle, 0);
        } else {
            ta = context.getTheme()
                    .obtainStyledAttributes(defStyle, R.styleable.RoundedCornerLayout);
        }
        try {
            // Black is used when no outer colour attribute is given.
            mOuterBackgroundColor = ta.getColor(R.styleable.RoundedCornerLayout_roundedOuterBackgroundColor, Color.BLACK);
            mCornerRadius = ta.getDimension(R.styleable.RoundedCornerLayout_roundedCornerRadius, DEFAULT_CORNER_RADIUS);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading fails.
            ta.recycle();
        }
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // rewind empties the path while keeping its storage for reuse.
        mPath.rewind();
        mViewRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mViewRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The clip is set before the children draw, so their content is cut to the rounded shape.
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
    }

    /**
     * The full rectangle is painted first, so SRC_OUT, which keeps source pixels only where the
     * destination is empty, turns the rounded area transparent when the outer colour is opaque.
     * Only the corners keep that colour.
     */
    protected Bitmap createMask(int width, int height){
        Bitmap windowFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas osCanvas = new Canvas(windowFrame);

        RectF outerRectangle = new RectF(0,
                0,
                getWidth(),
                getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mOuterBackgroundColor);

        osCanvas.drawRect(outerRectangle, paint);

        paint.setColor(Color.RED);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        osCanvas.drawRoundRect(outerRectangle, mCornerRadius, mCornerRadius, paint);
        return windowFrame;
    }
}
