/*
 * Draws a segment's bitmap with each visual property keyframed between a start value at index 0
 * and an end value at index 1: target, pan and clip rectangles, 3D rotation, fade, background and
 * foreground colour, and source zoom. parse fills both keyframes from shared attributes and child
 * nodes, then lets start and end nodes override one side. On each draw calculateTargets resolves
 * the rectangles against the current bitmap and canvas, and onDraw interpolates everything by the
 * progress factor, painting background, bitmap and foreground in one clipped, rotated canvas
 * state.
 */
package com.dranoto.dsg.text.custom.animation;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.dranoto.dsg.text.custom.seqment.BitmapCollection;
import com.dranoto.dsg.text.custom.seqment.CustomTextConstant;
import com.dranoto.dsg.text.custom.seqment.Interval;
import com.dranoto.dsg.text.custom.seqment.Seqment;
import com.dranoto.dsg.text.custom.xml.Node;

public class DefaultAnimation extends Animation {
    private static final String TAG = DefaultAnimation.class.getSimpleName();
    /**
     * Targets start as default rectangles, while pan and clip keyframes stay null until parsed.
     */
    private Seqment.RectFEx[] targets = {Seqment.RectFEx.createDefault(), Seqment.RectFEx.createDefault()};
    private Seqment.RectFEx[] panTargets = {null, null};
    private Seqment.RectFEx[] clipRects = {null, null};
    private int[] backgroundColors = {0, 0};
    private int[] foregroundColors = {0, 0};
    /**
     * The default fade runs from 1 to 1, so the bitmap is fully opaque throughout.
     */
    private float[] fades = {1, 1};

    public DefaultAnimation() {

    }

    @Override
    public void onDraw(Seqment seqment, BitmapCollection bitmapCollection, int playTime, Canvas canvas, float scale, Paint paint) {
        super.onDraw(seqment, bitmapCollection, playTime, canvas, scale, paint);
        Bitmap bitmap = bitmapCollection.getBitmap(seqment);
        calculateTargets(bitmap, canvas, seqment);
        // The paint's alpha is set here and not put back, so it stays on the paint after this
        // draw.
        paint.setAlpha(fadeAlpha(playTime));
        canvas.save();
        Seqment.RectFEx animated = Seqment.RectFEx.createAnimated(targets, getFactor(playTime));
        Seqment.RectEx target = CustomTextConstant.Utils.createRect(canvas,animated);
        Seqment.RectEx clipRect = target;
        // The clip defaults to the target; only when createAnimated returns a clip rectangle does
        // that rectangle replace it and supply the rotation.
        Seqment.RectFEx clipRectFEx = Seqment.RectFEx.createAnimated(clipRects, getFactor(playTime));
        if(clipRectFEx != null){
            clipRect = CustomTextConstant.Utils.createRect(canvas, clipRectFEx);
        }
        Seqment.Rotation rotation = clipRectFEx != null? clipRectFEx.getRotation() : animated.getRotation();
        // Camera turns the x, y and z angles into a 3D projection matrix about the origin.
        Camera camera = new Camera();
        camera.rotate(rotation.getX(), rotation.getY(), rotation.getZ());
        Matrix projection = new Matrix();
        camera.getMatrix(projection);
        float cropPivotX = clipRect.getRect().left + clipRect.getRect().width() * rotation.getPivot().getX();
        float cropPivotY = clipRect.getRect().top + clipRect.getRect().height() * rotation.getPivot().getY();
        // Shifting the pivot to the origin before the projection and back after it makes the turn
        // happen around the pivot, given as a fraction of the clip rectangle; pivot (0.5, 0.5) on
        // a clip from (100,50) to (300,150) turns around (200,100).
        projection.preTranslate(-cropPivotX, -cropPivotY);
        projection.postTranslate(cropPivotX, cropPivotY);
        // setMatrix replaces the canvas's whole matrix instead of adding to it.
        canvas.setMatrix(projection);
        canvas.clipRect(clipRect.getRect());
        // Painted after clipping, so the background fills only the clip area, underneath the
        // bitmap.
        canvas.drawColor(backgroundColor(playTime));
        Seqment.RectEx panTarget = CustomTextConstant.Utils.createRect(canvas, Seqment.RectFEx.createAnimated(panTargets, getFactor(playTime)));
        CustomTextConstant.Utils.drawBitmap(canvas, bitmapCollection.getBitmap(seqment), target, panTarget, paint, scale, getSourceZoom(playTime), false, bitmapCollection.getSourceDescription(seqment));
        // The foreground colour covers the bitmap within the same clip; restore then drops the
        // clip and matrix.
        canvas.drawColor(foregroundColor(playTime));
        canvas.restore();
    }

    private int fadeAlpha(int playTime) {
        float factor = getFactor(playTime);
        // Linear fade scaled to 0–255 and truncated: fades 1 to 0 at factor 0.25 give 0.75 × 255 =
        // 191.25, so alpha 191.
        return (int) ((fades[0] + (fades[1] - fades[0]) * factor) * 255);
    }

    private int backgroundColor(int playTime) {
        float factor = getFactor(playTime);
        // Interpolates the packed ARGB int as a single number, with the long cast keeping the
        // difference of two ints from overflowing; 0xff000000 to 0xff0000ff at factor 0.5 gives
        // 0xff000080.
        return (int) (backgroundColors[0] + ((long) backgroundColors[1] - backgroundColors[0]) * (double) factor);
    }

    private int foregroundColor(int playTime) {
        float factor = getFactor(playTime);
        return (int) (foregroundColors[0] + ((long) foregroundColors[1] - foregroundColors[0]) * (double) factor);
    }

    /**
     * Runs on every draw, resolving target and pan keyframes relative to the segment's own
     * rectangles and clip keyframes against no reference; unset keyframes are skipped.
     */
    private void calculateTargets(Bitmap bitmap, Canvas canvas, Seqment seqment) {
        if (targets[0] != null) {
            targets[0].calculate(bitmap, canvas, seqment.getTarget());
        }
        if (targets[1] != null) {
            targets[1].calculate(bitmap, canvas, seqment.getTarget());
        }
        if (panTargets[0] != null) {
            panTargets[0].calculate(bitmap, canvas, seqment.getPanTarget());
        }
        if (panTargets[1] != null) {
            panTargets[1].calculate(bitmap, canvas, seqment.getPanTarget());
        }
        if (clipRects[0] != null) {
            clipRects[0].calculate(bitmap, canvas, null);
        }
        if (clipRects[1] != null) {
            clipRects[1].calculate(bitmap, canvas, null);
        }
    }

    @Override
    public Animation parse(Node node) {
        Log.d(TAG, "parse: ");
        // Attributes on the animation node set start and end together; start and end child nodes
        // can override one side afterwards.
        for (String key : node.attributes.keySet()) {
            switch (key) {
                case "sourceZoom":
                    sourceZoom[0] = sourceZoom[1] = Float.valueOf(node.attributes.get(key));
                    break;
                case "fade":
                    fades[0] = fades[1] = Float.valueOf(node.attributes.get(key));
                    break;
                case "background":
                    backgroundColors[0] = backgroundColors[1] = parseColor(node.attributes.get(key));
                    break;
                case "foreground":
                    foregroundColors[0] = foregroundColors[1] = parseColor(node.attributes.get(key));
                    break;
            }
        }
        for (Node n : node.childNodes) {
            switch (n.name) {
                case "interval":
                    interval = new Interval().parse(n);
                    break;
                case "sourceZoom":
                    // A missing start or end attribute keeps the current value, so an
                    // attribute-level value still applies.
                    sourceZoom[0] = n.getFloatAttribute("start", sourceZoom[0]);
                    sourceZoom[1] = n.getFloatAttribute("end", sourceZoom[1]);
                    break;
                case "fade":
                    fades[0] = n.getFloatAttribute("start", fades[0]);
                    fades[1] = n.getFloatAttribute("end", fades[1]);
                    break;
                case "target":
                    // One parsed rectangle serves as both keyframes; nested start and end nodes
                    // then refine copies of it, so changing one side leaves the shared object
                    // untouched.
                    targets[1] = targets[0] = Seqment.RectFEx.createCopy(targets[0]).parse(n);
                    for (Node sn : n.childNodes) {
                        switch (sn.name) {
                            case "start":
                                targets[0] = Seqment.RectFEx.createCopy(targets[0]).parse(sn);
                                break;
                            case "end":
                                targets[1] = Seqment.RectFEx.createCopy(targets[1]).parse(sn);
                                break;
                        }
                    }
                    break;
                case "clip":
                    // Clip rectangles follow the same shared-then-refined scheme as targets.
                    clipRects[1] = clipRects[0] = Seqment.RectFEx.createCopy(clipRects[0]).parse(n);
                    for (Node sn : n.childNodes) {
                        switch (sn.name) {
                            case "start":
                                clipRects[0] = Seqment.RectFEx.createCopy(clipRects[0]).parse(sn);
                                break;
                            case "end":
                                clipRects[1] = Seqment.RectFEx.createCopy(clipRects[1]).parse(sn);
                                break;
                        }
                    }
                    break;
                case "targetPan":
                    panTargets[1] = panTargets[0] = Seqment.RectFEx.createCopy(panTargets[0]).parse(n);
                    for (Node sn : n.childNodes) {
                        switch (sn.name) {
                            case "start":
                                panTargets[0] = Seqment.RectFEx.createCopy(panTargets[0]).parse(sn);
                                break;
                            case "end":
                                panTargets[1] = Seqment.RectFEx.createCopy(panTargets[1]).parse(sn);
                                break;
                        }
                    }
                    break;
            }
        }
        // Start and end keyframe nodes are read in a second pass, so they override the shared
        // values wherever they appear among the children.
        for (Node n : node.childNodes) {
            switch (n.name) {
                case "start":
                    parseKeyframe(n, 0);
                    break;
                case "end":
                    parseKeyframe(n, 1);
                    break;
            }
        }
        return this;
    }

    /**
     * Applies one keyframe's attributes and rectangles to index 0 or 1 only, parsing each
     * rectangle into a copy of that side's current value.
     */
    private void parseKeyframe(Node node, int index) {
        for (String key : node.attributes.keySet()) {
            switch (key) {
                case "sourceZoom":
                    sourceZoom[index] = Float.valueOf(node.attributes.get(key));
                    break;
                case "fade":
                    fades[index] = Float.valueOf(node.attributes.get(key));
                    break;
                case "background":
                    backgroundColors[index] = parseColor(node.attributes.get(key));
                    break;
                case "foreground":
                    foregroundColors[index] = parseColor(node.attributes.get(key));
                    break;
            }
        }
        for (Node n : node.childNodes) {
            switch (n.name) {
                case "target":
                    targets[index] = Seqment.RectFEx.createCopy(targets[index]).parse(n);
                    break;
                case "clip":
                    clipRects[index] = Seqment.RectFEx.createCopy(clipRects[index]).parse(n);
                    break;
                case "targetPan":
                    panTargets[index] = Seqment.RectFEx.createCopy(panTargets[index]).parse(n);
                    break;
            }
        }
    }

    /**
     * Accepts hex with a 0x or # prefix, a few colour names in any case, or a signed decimal int;
     * anything else prints a stack trace and gives 0, transparent.
     */
    private static int parseColor(String value) {
        if (value.startsWith("0x")) {
            return parseHex(value.substring(2));
        } else if (value.startsWith("#")) {
            return parseHex(value.substring(1));
        }
        switch (value.toUpperCase()) {
            case "TRANSPARENT":
                return 0;
            case "BLACK":
                return 0xff000000;
            case "DKGRAY":
                return 0xff444444;
            case "GRAY":
                return 0xff888888;
            case "LTGRAY":
                return 0xffcccccc;
            case "WHITE":
                return 0xffffffff;
            case "RED":
                return 0xffff0000;
            case "GREEN":
                return 0xff00ff00;
            case "BLUE":
                return 0xff0000ff;
            case "YELLOW":
                return 0xffffff00;
            case "CYAN":
                return 0xff00ffff;
        }
        // For example "-16777216" parses to opaque black, while "purple" matches no name, fails
        // here and falls through to 0.
        try {
            return Integer.valueOf(value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    private static int parseHex(String value) {
        // Parsing as a long first accepts eight hex digits above 0x7fffffff, and intValue keeps
        // the low 32 bits, so "ff000000" becomes -16777216.
        return Long.valueOf(Long.parseLong(value, 16)).intValue();
    }

}
