/*
 * Renders timed overlay frames into a 640-pixel-wide ARGB bitmap and hands the pixels to the
 * caller through one direct ByteBuffer. init creates the bitmap, canvas and buffer, so it must run
 * before getFrame or close. loadSources passes every segment's resource ids to the
 * BitmapCollection that the segments draw from. Each getFrame call clears the bitmap, lets each
 * segment whose interval contains the time draw itself, copies the pixels into the buffer and
 * advances the time. The aspect ratio sets the height, so set it before init for the bitmap to
 * match.
 */
package com.dranoto.dsg.text.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.dranoto.dsg.text.CustomTextRenderer;
import com.dranoto.dsg.text.TextRendererFrameParam;
import com.dranoto.dsg.text.custom.seqment.BitmapCollection;
import com.dranoto.dsg.text.custom.seqment.Interval;
import com.dranoto.dsg.text.custom.seqment.Seqment;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiMediaCustomTextRenderer implements CustomTextRenderer {

    private static final String TAG = MultiMediaCustomTextRenderer.class.getSimpleName();
    private static final Paint debugPaint = new Paint();
    static {
        debugPaint.setColor(Color.GREEN);
        debugPaint.setStrokeWidth(5);
        debugPaint.setTextSize(48);
    }

    private Bitmap frameBitmap;
    private Canvas frameCanvas;
    private ByteBuffer frameBuffer;

    private List<Seqment> seqments = new ArrayList<>();
    /**
     * Width stays at 640 and the height follows from this ratio, so the default gives 640 /
     * 1.7777778 = 360 rows.
     */
    private float outputAspectRatio = 1.7777778F;
    private int width = 640;
    private int height = (int) (640.0F / outputAspectRatio);
    /**
     * Created with the default size; setOutputAspectRatio later sends it each new height.
     */
    private BitmapCollection bitmapCollection = new BitmapCollection(width, height);

    public MultiMediaCustomTextRenderer() {
        Log.d(TAG, "MultiMediaCustomTextRenderer: 20170419_0530PM");
    }

    @Override
    public void close() {
        frameCanvas.setBitmap(null);
        frameCanvas = null;
        frameBitmap.recycle();
        frameBitmap = null;
        ((Buffer) frameBuffer).clear();
        frameBuffer = null;
        clearSources();
        bitmapCollection = null;
    }

    @Override
    public TextRendererFrameParam getFrame(TextRendererFrameParam textRendererFrameParam) {
        long startTime = System.currentTimeMillis();
        Log.i(TAG, String.format("::getFrame: %d %d %f %d", textRendererFrameParam.reguestWidth, textRendererFrameParam.reguestHeight, textRendererFrameParam.requestTimeFactor, textRendererFrameParam.time));
        // Clearing to transparent first keeps the previous frame's drawing out of this one.
        frameBitmap.eraseColor(0);
        // Segments draw in list order, so later segments paint over earlier ones.
        for (int i = 0; i < seqments.size(); ++i) {
            Seqment seqment = seqments.get(i);
            Interval interval = seqment.getInterval();
            if (interval.contains(textRendererFrameParam.time)) {
                seqment.onDraw(bitmapCollection, textRendererFrameParam.time, frameCanvas, 1);
            }
        }
        textRendererFrameParam.bufferSize = frameBitmap.getByteCount();
        // The same buffer object is handed out every frame, so the next call overwrites its
        // contents.
        textRendererFrameParam.buffer = frameBuffer;
        textRendererFrameParam.bufferWidth = width;
        textRendererFrameParam.bufferHeight = height;
        // Advances the caller's time by 10, so passing the same parameter back steps through the
        // timeline as 0, 10, 20 and so on.
        textRendererFrameParam.time += 10;
        ((Buffer) frameBuffer).position(0);
        frameBitmap.copyPixelsToBuffer(textRendererFrameParam.buffer);
        Log.i(TAG, String.format("::getFrame: %d", System.currentTimeMillis() - startTime));
        return textRendererFrameParam;
    }

    @Override
    public void init(Map<String, Object> params) {
        Log.i(TAG, String.format("::init: ", ""));
        // Bitmap and buffer are sized from the width and height at this moment; later ratio
        // changes do not resize them.
        frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);
        frameBuffer = ByteBuffer.allocateDirect(frameBitmap.getByteCount());
        bitmapCollection.init();
    }

    public List<Seqment> getSeqments() {
        return seqments;
    }

    public void setSeqments(List<Seqment> seqments) {
        // Stores the caller's list itself, so later changes to that list change what is drawn.
        this.seqments = seqments;
    }

    public List<String> getSourcePaths() {
        return bitmapCollection.getSourcePaths();
    }

    public void loadSources(String baseDir) {
        // Collects resource ids from every segment in list order, duplicates included, and loads
        // them all in one call.
        List<String> paths = new ArrayList<>();
        for (Seqment seqment : seqments) {
            paths.addAll(seqment.getResourceIdList());
        }
        bitmapCollection.loadSources(baseDir, paths);
    }

    public void clearSources() {
        bitmapCollection.clearSources();
    }

    public float getOutputAspectRatio() {
        return outputAspectRatio;
    }

    public void setOutputAspectRatio(float outputAspectRatio) {
        this.outputAspectRatio = outputAspectRatio;
        // Width stays 640; for example a ratio of 2.0 gives a height of 320, and the (int) cast
        // drops any fraction.
        this.height = (int) (640.0F / outputAspectRatio);
        bitmapCollection.setHeight(height);
    }

    public List<String> getResourcePaths() {
        return bitmapCollection.getResourcePaths();
    }

    public Map getTextMap() {
        return bitmapCollection.getTextMap();
    }

    public List<String> getFontFilePathList() {
        return bitmapCollection.getFontFilePathList();
    }

    public Map<String, BitmapCollection.SourceDescription> getSourceDescriptionMap() {
        return bitmapCollection.getSourceDescriptionMap();
    }
}
