/*
 * RelativeLayout that draws its children into a canvas supplied by a ViewToGLRenderer rather than
 * the normal screen canvas, at most about 30 times a second. invalidate is a no-op. A main-looper
 * Handler instead re-posts itself every 33 ms and calls internalInvalidate, which invalidates the
 * view and requests a GL render when the surface only renders on demand. draw scales the children
 * to fit the renderer's canvas, clears it and draws them. startRendering and stopRendering start
 * and stop that loop, and nothing is drawn until setGlRendereringObjects supplies a renderer.
 */
package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GLRelativeLayout extends RelativeLayout implements GLRenderable {

    /**
     * Integer division gives 33 ms between frames.
     */
    private static final int REFRESH_RATE_IN_MS = 1000 / 30;

    @Nullable
    private ViewToGLRenderer mGlRenderer;
    @Nullable
    private GLSurfaceView mGlSurfaceView;

    private long mLastDrawTime = System.currentTimeMillis();
    private long mLastMessageTime = System.currentTimeMillis();

    public GLRelativeLayout(Context context) {
        super(context);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final long currentTimeMillis = System.currentTimeMillis();
            // A message arriving less than 33 ms after the previous one skips the invalidate,
            // although its time is still recorded.
            if (currentTimeMillis - mLastMessageTime >= REFRESH_RATE_IN_MS) {
                internalInvalidate();
            }
            mLastMessageTime = currentTimeMillis;
            // Re-posting keeps the loop alive until stopRendering removes pending messages.
            mUIHandler.sendEmptyMessageDelayed(0, REFRESH_RATE_IN_MS);
        }
    };

    @Override
    public void invalidate() {
        // redrawing is driven by the refresh handler instead
    }

    @Override
    public void draw(Canvas canvas) {
        final long currentTimeMillis = System.currentTimeMillis();
        // A frame is drawn only if the interval has passed and a renderer is set; the draw time is
        // updated only when a frame is drawn.
        if (currentTimeMillis - mLastDrawTime >= REFRESH_RATE_IN_MS && mGlRenderer != null) {
            final Canvas realCanvas = mGlRenderer.onDrawViewBegin();
            if (realCanvas != null) {
                final float widthScale = ((float) realCanvas.getWidth()) / canvas.getWidth();
                final float heightScale = ((float) realCanvas.getHeight()) / canvas.getHeight();
                // Using the smaller ratio keeps the aspect and fits both sides: a 1920x1080 target
                // for a 960x600 view gives 2.0 and 1.8, so 1.8.
                final float scale = Math.min(widthScale, heightScale);
                realCanvas.scale(scale, scale);
                // Clears to transparent so the previous frame's pixels do not remain under the new
                // one.
                realCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                super.draw(realCanvas);
            }
            // Called even when no canvas was returned, so each onDrawViewBegin is paired with an
            // end.
            mGlRenderer.onDrawViewEnd();
            mLastDrawTime = currentTimeMillis;
        }
    }

    @Override
    public void setGlRendereringObjects(@NonNull GLSurfaceView surfaceView, @NonNull ViewToGLRenderer glRenderer) {
        mGlSurfaceView = surfaceView;
        mGlRenderer = glRenderer;
    }

    public void startRendering() {
        // Clearing first means repeated starts never run two loops at once.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler.sendEmptyMessage(0);
    }

    public void stopRendering() {
        mUIHandler.removeCallbacksAndMessages(null);
    }

    private void internalInvalidate() {
        super.invalidate();
        if (mGlSurfaceView != null && mGlSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
            mGlSurfaceView.requestRender();
        }
    }
}
