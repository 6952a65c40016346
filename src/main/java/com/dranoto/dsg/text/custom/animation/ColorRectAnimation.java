/*
 * Fills a rectangle with one solid colour, the rectangle moving linearly from startTarget to
 * endTarget over the interval unless a fixed clipRect is given. onDraw resolves the rectangle
 * against the canvas, rotates around its centre, clips and fills, all inside save and restore so
 * the rotation and clip do not carry over to later drawing. parse reads the base interval and zoom
 * first, then the rectangles from child nodes and the colour from attributes.
 */
package com.dranoto.dsg.text.custom.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.dranoto.dsg.text.custom.seqment.BitmapCollection;
import com.dranoto.dsg.text.custom.seqment.CustomTextConstant;
import com.dranoto.dsg.text.custom.seqment.Seqment;
import com.dranoto.dsg.text.custom.xml.Node;

public class ColorRectAnimation extends Animation {

    private static final String TAG = ColorRectAnimation.class.getSimpleName();

    private Seqment.RectFEx startTarget = Seqment.RectFEx.createDefault();
    private Seqment.RectFEx endTarget = Seqment.RectFEx.createDefault();
    private Seqment.RectFEx clipRect;
    /**
     * 0 is fully transparent, so without a colour attribute drawing leaves the canvas as it was.
     */
    private int color = 0;
    private String colorStr ;

    public Seqment.RectFEx getStartTarget() {
        return startTarget;
    }

    public ColorRectAnimation setStartTarget(Seqment.RectFEx startTarget) {
        this.startTarget = startTarget;
        return this;
    }

    public Seqment.RectFEx getEndTarget() {
        return endTarget;
    }

    public ColorRectAnimation setEndTarget(Seqment.RectFEx endTarget) {
        this.endTarget = endTarget;
        return this;
    }

    public Seqment.RectFEx getClipRect() {
        return clipRect;
    }

    public ColorRectAnimation setClipRect(Seqment.RectFEx clipRect) {
        this.clipRect = clipRect;
        return this;
    }



    public int getColor() {
        return color;
    }

    public ColorRectAnimation setColor(int color) {
        this.color = color;
        return this;
    }

    public String getColorStr() {
        return colorStr;
    }

    public ColorRectAnimation setColorStr(String colorStr) {
        this.colorStr = colorStr;
        return this;
    }

    @Override
    public void onDraw(Seqment seqment, BitmapCollection bitmapCollection, int playTime,
                       Canvas canvas, float scale, Paint paint) {
        super.onDraw(seqment, bitmapCollection, playTime, canvas, scale, paint);
        canvas.save();
        Seqment.RectFEx animated = Seqment.RectFEx.createAnimated(startTarget, endTarget,
                getFactor(playTime));
        Seqment.RectEx rect = CustomTextConstant.Utils.createRect(canvas, animated);
        // A clipRect replaces the animated rectangle entirely, and its rotation is used in place
        // of the animated one.
        if (clipRect != null) {
            rect = CustomTextConstant.Utils.createRect(canvas, clipRect);
        }
        Seqment.Rotation rotation = clipRect != null ? clipRect.getRotation()
                : animated.getRotation();
        // Only the z rotation is applied, around the rectangle's centre.
        canvas.rotate(rotation.getZ(), rect.getRect().centerX(), rect.getRect().centerY());
        canvas.clipRect(rect.getRect());
        canvas.drawColor(color);
        canvas.restore();
    }

    @Override
    public Animation parse(Node node) {
        super.parse(node);
        for (Node n : node.childNodes) {
            switch (n.name) {
                case "startTarget":
                    startTarget = Seqment.RectFEx.createDefault().parse(n);
                    break;
                case "endTarget":
                    endTarget = Seqment.RectFEx.createDefault().parse(n);
                    break;
                case "clipRect":
                    clipRect = Seqment.RectFEx.createDefault().parse(n);
                    break;
            }
        }

        // If both color and colorValue are present, whichever key is visited last wins, which
        // depends on the attribute map's key order.
        for (String key : node.attributes.keySet()) {
            switch (key) {
                // Only the name black is recognised; other names are kept in colorStr but leave
                // color unchanged.
                case "color":
                    colorStr = node.attributes.get(key);
                    if (colorStr.equals("black")) {
                        color = 0xff000000;
                    }
                    break;
                // Parsed as a signed decimal int, so an opaque colour is written as a negative
                // number, for example opaque black 0xff000000 is -16777216; malformed text throws
                // NumberFormatException.
                case "colorValue":
                    color = Integer.parseInt(node.attributes.get(key));
                    Log.i(TAG, "colorVal:" + color);
                    break;
            }
        }
        return this;
    }
}
