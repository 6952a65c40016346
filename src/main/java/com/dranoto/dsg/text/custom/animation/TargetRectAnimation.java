/*
 * Draws a segment's bitmap into a rectangle that moves from a start target to an end target over
 * time, while the part of the bitmap shown pans between two more rectangles. onDraw first resolves
 * every set rectangle against the bitmap and canvas. It then rotates the canvas, clips to a fixed
 * clip rectangle or to the moving one, draws, and lays the dim color over the clipped area before
 * restoring. parse fills the rectangles and dim from an XML node, and the setters do the same from
 * code.
 */
package com.dranoto.dsg.text.custom.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dranoto.dsg.text.custom.seqment.BitmapCollection;
import com.dranoto.dsg.text.custom.seqment.CustomTextConstant;
import com.dranoto.dsg.text.custom.seqment.Seqment;
import com.dranoto.dsg.text.custom.seqment.Seqment.RectEx;
import com.dranoto.dsg.text.custom.seqment.Seqment.RectFEx;
import com.dranoto.dsg.text.custom.xml.Node;

public class TargetRectAnimation extends Animation  implements CustomTextConstant {


    /**
     * Start and end begin as default rectangles, while the clip and both pan rectangles stay null
     * until parsed or set; onDraw and calculateTargets treat a null clip as absent.
     */
    private RectFEx startTarget = RectFEx.createDefault();
    private RectFEx endTarget = RectFEx.createDefault();
    private RectFEx clipRect;
    private RectFEx panTarget;
    private RectFEx panEndTarget;
    /**
     * ARGB color filled over the clipped area after the bitmap is drawn; zero adds nothing because
     * it is fully transparent.
     */
    private int dim = 0x0;



    public RectFEx getStartTarget() {
        return startTarget;
    }

    public TargetRectAnimation setStartTarget(RectFEx startTarget) {
        this.startTarget = startTarget;
        return this;
    }

    public RectFEx getEndTarget() {
        return endTarget;
    }

    public TargetRectAnimation setEndTarget(RectFEx endTarget) {
        this.endTarget = endTarget;
        return this;
    }

    public TargetRectAnimation setClipRect(RectFEx clipRect) {
        this.clipRect = clipRect;
        return this;
    }

    public RectFEx getPanTarget() {
        return panTarget;
    }

    public TargetRectAnimation setPanTarget(RectFEx panTarget) {
        this.panTarget = panTarget;
        return this;
    }

    public RectFEx getPanEndTarget() {
        return panEndTarget;
    }

    public TargetRectAnimation setPanEndTarget(RectFEx panEndTarget) {
        this.panEndTarget = panEndTarget;
        return this;
    }


    @Override
    public void onDraw(Seqment seqment, BitmapCollection bitmaps, int time, Canvas canvas, float aspectScale, Paint masterPaint) {
        super.onDraw(seqment, bitmaps, time, canvas, aspectScale, masterPaint);

        // A partly transparent master paint left by the superclass draw is raised to opaque, and
        // the change stays on the caller's paint object.
        if (masterPaint.getAlpha() < 255) {
            masterPaint.setAlpha(255);
        }

        // Resolved first, on every frame, against this frame's bitmap and canvas, before any
        // rectangle is interpolated below.
        calculateTargets(bitmaps.getBitmap(seqment), canvas, seqment);

        canvas.save();
        // Fractional rectangles become canvas pixels through Utils.createRect; for example, left
        // 0.25 on a 1080-wide canvas gives 270.
        RectFEx animatedRectFEx = RectFEx.createAnimated(startTarget, endTarget, getFactor(time));
        RectEx renderRect = Utils.createRect(canvas, animatedRectFEx);
        RectEx clipRect ;
        if (this.clipRect != null) {
            clipRect = Utils.createRect(canvas, this.clipRect);
        } else {
            clipRect = renderRect;
        }

        // The rotation comes from the same rectangle that defines the clip, and the canvas turns
        // about that clip's center, so the clip and the drawing below share the turned frame.
        float rotation =  (this.clipRect != null ? this.clipRect: animatedRectFEx).getRotation().getZ();
        canvas.rotate(rotation, clipRect.getRect().centerX(), clipRect.getRect().centerY());

        canvas.clipRect(clipRect.getRect());

        // The shown part of the bitmap pans from panTarget to panEndTarget with the same time
        // factor as the moving target. checkRotation is false because the canvas is already
        // rotated.
        RectEx sourceRect = Utils.createRect(canvas, RectFEx.createAnimated(panTarget, panEndTarget, getFactor(time)));
        Utils.drawBitmap(canvas, bitmaps.getBitmap(seqment), renderRect, sourceRect , masterPaint, aspectScale, getSourceZoom(time), false, bitmaps.getSourceDescription(seqment));

        // Filled after the draw and before restore, so the dim tint covers only the clipped area;
        // restore then removes both the rotation and the clip.
        canvas.drawColor(dim);
        canvas.restore();
    }



    /**
     * Start and end targets resolve against the segment's target, both pan rectangles against its
     * pan target, and the clip against null; null rectangles are skipped.
     */
    private void calculateTargets(Bitmap sourceBitmap, Canvas canvas, Seqment seqment) {
        if (startTarget != null) startTarget.calculate(sourceBitmap, canvas, seqment.getTarget());
        if (endTarget != null) endTarget.calculate(sourceBitmap, canvas, seqment.getTarget());
        if (panTarget != null) panTarget.calculate(sourceBitmap, canvas, seqment.getPanTarget());
        if (panEndTarget != null) panEndTarget.calculate(sourceBitmap, canvas, seqment.getPanTarget());
        if (clipRect != null) clipRect.calculate(sourceBitmap, canvas, null);
    }

    @Override
    public Animation parse(Node node) {
        super.parse(node);
        for (String n : node.attributes.keySet()) {
            switch (n) {
                case "dim":
                    // Read as hex through a long so values with the top bit set still fit; for
                    // example, "ff000000" is 4278190080 as a long and becomes opaque black once
                    // cast to int.
                    this.dim = (int) Long.parseLong(node.attributes.get(n), 16);
                    break;

            }
        }
        for (Node n : node.childNodes) {
            switch (n.name) {
                case "startTarget":
                    this.startTarget = RectFEx.createDefault().parse(n);
                    break;
                case "endTarget":
                    this.endTarget = RectFEx.createDefault().parse(n);
                    break;
                case "clipRect":
                    this.clipRect = RectFEx.createDefault().parse(n);
                    break;
                case "panTarget":
                    this.panTarget = RectFEx.createDefault().parse(n);
                    break ;
                case "panEndTarget":
                    this.panEndTarget = RectFEx.createDefault().parse(n);
                    break;

            }
        }
        return this;
    }

    public RectFEx getClipRect() {
        return clipRect;
    }

    public int getDim() {
        return dim;
    }

    public void setDim(int dim) {
        this.dim = dim;
    }
}
