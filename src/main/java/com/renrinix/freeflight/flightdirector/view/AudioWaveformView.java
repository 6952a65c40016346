package com.renrinix.freeflight.flightdirector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.freeflight.R;
import com.rallelio.waveformandroid.waveform.soundfile.CheapSoundFile;

/**
 * Draws a sound file's frame gains as vertical bars, one every 7 px, centred on the view's middle
 * line.
 */
public class AudioWaveformView extends View {

    public static final String TAG = AudioWaveformView.class.getSimpleName();

    private int mWidth;
    private int mHeight;

    @NonNull
    protected Paint mGridPaint;

    @NonNull
    protected Paint mGridStrokePaint;

    protected int mZoomLevel;
    protected int[] mLenByZoomLevel;
    protected float[] mZoomFactorByZoomLevel;
    protected double mScaleFactor;
    protected double mMinGain;
    protected double mRange;
    @Nullable
    protected CheapSoundFile mSoundFile;

    protected Bitmap mWaveformBitmap;

    public AudioWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(false);

        mSoundFile = null;
        mLenByZoomLevel = null;

        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.FILL);
        mGridPaint.setAntiAlias(true);
        mGridPaint.setStrokeWidth(2);
        mGridPaint.setColor(Color.WHITE);

        mGridStrokePaint = new Paint();
        mGridStrokePaint.setStyle(Paint.Style.STROKE);
        mGridStrokePaint.setStrokeWidth(1);
        mGridStrokePaint.setAntiAlias(true);
        mGridStrokePaint.setColor(ContextCompat.getColor(context, R.color.transparent_black));
    }

    public void setSoundFile(@Nullable CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        // The zoom tables use the current mWidth and are rebuilt when a file is set and when the
        // measured width changes.
        computeDoublesForAllZoomLevels();
        invalidate();
    }

    public Bitmap getWaveFormImage() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        // The bitmap takes its size from the last layout. createBitmap throws if the width or
        // height is 0.
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cachedCanvas = new Canvas(image);
        drawWave(cachedCanvas);
        return image;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Draw code uses these sizes, not getWidth() and getHeight().
        final int oldWidth = mWidth;
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mWidth != oldWidth) {
            computeDoublesForAllZoomLevels();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a file is set and a positive width has been measured.
        if (mSoundFile == null || mWidth <= 0) {
            return;
        }

        drawWave(canvas);
    }

    private void drawWave(Canvas canvas) {
        // mZoomLevel indexes the 4-entry tables, so it must stay in 0..3. Bars past the view width
        // are not drawn.
        int zoomLenght = mLenByZoomLevel[mZoomLevel];
        final int ctr = mHeight / 2;
        if (zoomLenght > mWidth)
            zoomLenght = mWidth;
        // one bar every 7 pixels
        for (int i = 0; i < zoomLenght; i += 7) {
            // The same rectangle is filled, then outlined 1 px wide.
            drawWaveform(canvas, i, ctr, mGridPaint);
            drawWaveform(canvas, i, ctr, mGridStrokePaint);
        }
    }

    protected void drawWaveform(Canvas canvas, int i, int ctr, Paint paint) {
        // A normalised height of 1.0 gives just under a quarter of the view height on each side.
        // For example, mHeight 200 gives h = 49, so the bar spans y 51 to 150.
        final int h = (int) (getScaledHeight(mZoomFactorByZoomLevel[mZoomLevel], i) * mHeight / 4.01);
        // Bars are 3 px wide. The +1 keeps a zero-height bar visible as 1 px.
        canvas.drawRect(i, ctr - h, i + 3, ctr + 1 + h, paint);
    }

    /**
     * An index past the end is clamped to the last frame. For example, gains 10, 20, 30 at x = 1
     * smooth to 20.
     */
    protected double getGain(int i, int numFrames, int[] frameGains) {
        int x = Math.min(i, numFrames - 1);
        if (numFrames < 2) {
            // <=1 frame: skip the calculation
            return frameGains[x];
        } else if (x == 0) {
            // first frame: take the average gain with the next
            return (frameGains[0] / 2.0) + ((float) frameGains[1] / 2);
        } else if (x == numFrames - 1) {
            // last frame: take the average gain with the prev
            return (frameGains[numFrames - 2] / 2.0) + ((float) frameGains[numFrames - 1] / 2);
        } else {
            // default: average with both prev and next
            return  (frameGains[x - 1] / 3.0f) + (frameGains[x] / 3.0f) + (frameGains[x + 1] / 3.0f);
        }
    }

    protected float getHeight(int i, int numFrames, int[] frameGains, double scaleFactor, double minGain, double range) {
        // Maps the scaled gain into 0..1. For example, gain 100, scale 1, min 20 and range 160
        // gives 0.5.
        double value = (getGain(i, numFrames, frameGains) * scaleFactor - minGain) / range;
        if (value < 0.0) {
            value = 0.0;
        }
        if (value > 1.0) {
            value = 1.0;
        }
        return (float) value;
    }

    protected float getZoomedInHeight(float zoomLevel, int i) {
        float result;
        // Frame k is drawn at x = k * numGaps + 1, and the midpoint of two frames at multiples of
        // numGaps. Other x values take frame i / numGaps.
        final int numGaps = (int) zoomLevel;
        if (i == 0) {
            result = 0.5f * getHeight(0, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
        } else if (i == 1) {
            result = getHeight(0, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
        } else if (i % numGaps == 0) {
            float x1 = getHeight(i / numGaps - 1, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
            float x2 = getHeight(i / numGaps, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
            result = 0.5f * (x1 + x2);
        } else if ((i - 1) % numGaps == 0) {
            result = getHeight((i - 1) / numGaps, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
        } else {
            result = getHeight(i / numGaps, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
        }
        return result;
    }

    protected float getZoomedOutHeight(float zoomLevel, int i) {
        // x maps back to frame x / zoomLevel, averaged with the next frame. getGain clamps left +
        // 1 at the end.
        final int left = (int) (i / zoomLevel);
        final float x1 = getHeight(left, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
        final float x2 = getHeight(left + 1, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
        return 0.5f * (x1 + x2); 
    }

    protected float getNormalHeight(int i) {
        return getHeight(i, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mScaleFactor, mMinGain, mRange);
    }

    protected float getScaledHeight(float zoomLevel, int i) {
        float result;
        // Exact comparison works because the factors are stored as literal 1.0f, 2.0f, and so on.
        if (zoomLevel == 1.0) {
            result = getNormalHeight(i);
        } else if (zoomLevel < 1.0) {
            result = getZoomedOutHeight(zoomLevel, i);
        } else {
            result = getZoomedInHeight(zoomLevel, i);
        }
        return result;
    }

    /**
     * Called when a new sound file is set or the width changes; computes the gain scaling
     * and the zoom levels for the current view width.
     */
    protected void computeDoublesForAllZoomLevels() {
        if (mSoundFile == null)
            return;
        int numFrames = mSoundFile.getNumFrames();

        // Make sure the range is no more than 0 - 255
        double maxGain = 1.0;
        // maxGain starts at 1.0, so the scale can only shrink. A peak of 510 gives a scale of 0.5.
        for (int i = 0; i < numFrames; i++) {
            double gain = getGain(i, numFrames, mSoundFile.getFrameGains());
            if (gain > maxGain) {
                maxGain = gain;
            }
        }
        mScaleFactor = 1.0;
        if (maxGain > 255.0) {
            mScaleFactor = (float) (255 / maxGain);
        }

        // Build histogram of 256 bins and figure out the new scaled max
        maxGain = 0;
        int gainHist[] = new int[256];
        for (int i = 0; i < numFrames; i++) {
            int smoothedGain = (int) (getGain(i, numFrames, mSoundFile.getFrameGains()) * mScaleFactor);
            if (smoothedGain < 0) {
                smoothedGain = 0;
            }
            if (smoothedGain > 255) {
                smoothedGain = 255;
            }

            if (smoothedGain > maxGain) {
                maxGain = smoothedGain;
            }

            gainHist[smoothedGain]++;
        }

        // Re-calibrate the min to be 5%
        mMinGain = 0;
        int sum = 0;
        // Raises mMinGain past the quietest ~5% of frames; numFrames / 20 is integer, so 1000
        // frames gives 50.
        while (mMinGain < 255 && sum < numFrames / 20) {
            sum += gainHist[(int)mMinGain];
            mMinGain++;
        }

        // Re-calibrate the max to be 99%
        sum = 0;
        // Drops the loudest ~1% of frames, never going below 2.
        while (maxGain > 2 && sum < numFrames / 100) {
            sum += gainHist[(int)maxGain];
            maxGain--;
        }

        // Compute the heights
        mRange = maxGain - mMinGain;

        mLenByZoomLevel = new int[4];
        mZoomFactorByZoomLevel = new float[4];

        // The 1.05 factor adds 5% slack. For example, width 1000 and 2000 frames give 0.525, so
        // level 0 is round(2000 * 0.525) = 1050 px, clamped to 1000 when drawn.
        float zoomFactor = 1.05f * mWidth / numFrames;
        if (zoomFactor < 1.0f) {
            // more frames than the view is wide
            mLenByZoomLevel[0] = Math.round(numFrames * zoomFactor);
            mZoomFactorByZoomLevel[0] = zoomFactor;
            mLenByZoomLevel[1] = numFrames;
            mZoomFactorByZoomLevel[1] = 1.0f;
            mLenByZoomLevel[2] = numFrames * 2;
            mZoomFactorByZoomLevel[2] = 2.0f;
            mLenByZoomLevel[3] = numFrames * 3;
            mZoomFactorByZoomLevel[3] = 3.0f;
            // Start by scaling out 
            mZoomLevel = 0;
        } else {
            // the frames fit into the view width
            // Start with a 1-pixel frame width and zoom as far as we need to fit the waveform into the whole view width size.
            mLenByZoomLevel[0] = numFrames; //wave length (in px) * 1
            mZoomFactorByZoomLevel[0] = 1.0f;
            mLenByZoomLevel[1] = numFrames * 2; //wave length (in px) * 2
            mZoomFactorByZoomLevel[1] = 2.0f;
            mLenByZoomLevel[2] = numFrames * 3; //wave length (in px) * 3
            mZoomFactorByZoomLevel[2] = 3.0f;
            mLenByZoomLevel[3] = numFrames * 4; //wave length (in px) * 4
            mZoomFactorByZoomLevel[3] = 4.0f;

            mZoomLevel = 0;
            // Chooses the first level whose length exceeds the width, or level 3. For width 1000
            // and 400 frames, the lengths 400, 800, 1200, 1600 give level 2.
            for (int i = 0; i < 4; i++) {
                if (mLenByZoomLevel[mZoomLevel] - mWidth > 0) {
                    break;
                }
                mZoomLevel = i;
            }
        }
    }
}
