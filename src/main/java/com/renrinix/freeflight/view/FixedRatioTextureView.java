package com.renrinix.freeflight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Texture view that keeps the video's aspect ratio (16:9) inside the space it is given.
 */
public class FixedRatioTextureView extends TextureView {

    private float mRatio = 16f / 9f;

    public FixedRatioTextureView(Context context) {
        super(context);
    }

    public FixedRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRatioTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A zero width or height cannot be scaled, so the base measurement stands.
        if (width == 0 || height == 0) {
            return;
        }
        // Shrinks whichever side is too long. For example, 1920×900 gives 900 × 16/9 = 1600 <
        // 1920, so the width becomes 1600. 1280×900 keeps the width and gives a height of 1280 /
        // (16/9) = 720.
        if (width > height * mRatio) {
            width = Math.round(height * mRatio);
        } else {
            height = Math.round(width / mRatio);
        }
        setMeasuredDimension(width, height);
    }
}
