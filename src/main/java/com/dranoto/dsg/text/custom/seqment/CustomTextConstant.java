/*
 * Shares a default duration limit and drawing helpers with the classes that implement this
 * interface. Utils.createRect turns rectangles given as fractions of the canvas into pixel
 * rectangles. drawBitmap crops a bitmap to the aspect ratio of the rectangle it fills, centered on
 * a focus point, then zooms that crop about the point before drawing. Callers build pixel
 * rectangles with createRect and pass them to drawBitmap.
 */
package com.dranoto.dsg.text.custom.seqment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dranoto.dsg.text.custom.seqment.BitmapCollection.SourceDescription;
import com.dranoto.dsg.text.custom.seqment.Seqment.RectEx;
import com.dranoto.dsg.text.custom.seqment.Seqment.RectFEx;
import com.dranoto.dsg.text.custom.seqment.Seqment.Rotation;

public interface CustomTextConstant {

    /**
     * Interval uses this as its default end time.
     */
    final static int MAX_DURATION = 10000;




    static class Utils {
        private static final String LOG_TAG= CustomTextConstant.class.getSimpleName();
        /**
         * A null rectangle gives null; otherwise its rotation is carried along unchanged.
         */
        public static RectEx createRect(Canvas canvas, RectFEx rectfex) {
            return (rectfex == null ? null : createRect(canvas, rectfex.getRect(), rectfex.getRotation()));
        }

        /**
         * Edges are fractions of the canvas size; for example, a 0.1 to 0.5 horizontal span on a
         * 1000-pixel canvas gives left 100 and right 500.
         */
        public static RectEx createRect(Canvas canvas, RectF targetRectf, Rotation rotation) {
            return (targetRectf == null ? null : new RectEx(new RectF((float) canvas.getWidth() * targetRectf.left, (float) canvas.getHeight() * targetRectf.top, (float) canvas.getWidth() * targetRectf.right, (float) canvas.getHeight() * targetRectf.bottom), rotation));
        }

        /**
         * Does nothing when the bitmap is null. The crop's width-to-height ratio is made equal to
         * the drawing rectangle's ratio times aspectScale. The crop is then shrunk by sourceZoom
         * about the focus point, so a zoom of 2 keeps the middle half in each direction.
         */
        public static void drawBitmap( Canvas canvas, Bitmap sourceBitmap, RectEx target, RectEx source, Paint paint, float aspectScale, float sourceZoom, boolean checkRotation, SourceDescription sd) {
            if (sourceBitmap != null) {
                // Integer halving, so a 1001-wide bitmap centers at 500; a description moves the
                // focus to its fractional center.
                float centerX = (float) (sourceBitmap.getWidth() / 2);
                float centerY = (float) (sourceBitmap.getHeight() / 2);
                if (sd != null) {
                    centerX = ((float) sourceBitmap.getWidth()) * sd.getCenterX();
                    centerY = ((float) sourceBitmap.getHeight()) * sd.getCenterY();
                }

                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();

                if (source == null) {
                    // With a description, the crop's bounding box is its region widened or
                    // heightened to the target ratio. For example, a half-by-half region of
                    // 1000x800 is 500x400 (ratio 1.25); below a target ratio of 2, it keeps height
                    // 400 and widens to 800.
                    float targetAspectRatio = 1.0f * target.getRect().width() / target.getRect().height() * aspectScale;
                    if (sd != null) {
                        float scaledWidth = ((float) sourceBitmap.getWidth()) * sd.getWidth();
                        float scaledHeight = ((float) sourceBitmap.getHeight()) * sd.getHeight();
                        if (scaledWidth / scaledHeight >= targetAspectRatio) {
                            width = (int) scaledWidth;
                            height = (int) (scaledWidth / targetAspectRatio);
                        } else {
                            height = (int) scaledHeight;
                            width = (int) (scaledHeight * targetAspectRatio);
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, width, height);
                    Log.i(LOG_TAG,String.format("::drawBitmap: 000 source = %s , target = %s, targetAspectRatio = %f, sourceZoom = %f",sourceRect, target, targetAspectRatio, sourceZoom));
                    // A box wider than the target ratio keeps its full height and narrows to ratio
                    // times height around centerX; otherwise it keeps full width and shortens. For
                    // example, a 1000x500 bitmap into a 300x300 target at aspectScale 1 gives
                    // ratio 1, and 2 >= 1, so left 250, right 750, top 0, bottom 500.
                    if (1.0f * ((float) width) / ((float) height) >= targetAspectRatio) {
                        Log.i(LOG_TAG, String.format("::drawBitmap: 000 %s", ">="));
                        sourceRect.left = (int) (centerX - ((targetAspectRatio * ((float) height)) / 2.0f));
                        sourceRect.right = (int) (centerX + ((targetAspectRatio * ((float) height)) / 2.0f));
                        sourceRect.top = (int) (centerY - (height / 2));
                        sourceRect.bottom = (int) (centerY + (height / 2));
                    } else {
                        Log.i(LOG_TAG, String.format("::drawBitmap: 000 %s", "<"));
                        sourceRect.top = (int) (centerY - ((((float) width) / targetAspectRatio) / 2.0f));
                        sourceRect.bottom = (int) (centerY + ((((float) width) / targetAspectRatio) / 2.0f));
                        sourceRect.left = (int) (centerX - (width / 2));
                        sourceRect.right = (int) (centerX + (width / 2));
                    }
                    Matrix matrix = new Matrix();
                    // Scaling by 1/sourceZoom about the focus shrinks the crop when zoom is above
                    // 1; at zoom 2 the example crop becomes 375 to 625 across and 125 to 375 down.
                    matrix.preScale(1.0f / sourceZoom, 1.0f / sourceZoom, centerX, centerY);
                    RectF targetRectF = new RectF(sourceRect);
                    matrix.mapRect(targetRectF);
                    Log.i(LOG_TAG,String.format("::drawBitmap: 000 source = %s , zoomed = %s, targetAspectRatio = %f",sourceRect, targetRectF, targetAspectRatio));

                    // Rotation about the target's center is scoped by save and restore, so it does
                    // not leak into later draws.
                    if (checkRotation) {
                        canvas.save();
                        canvas.rotate(target.getRotation().getZ(), target.getRect().centerX(), target.getRect().centerY());
                    }
                    canvas.drawBitmap(sourceBitmap,new Rect((int) targetRectF.left, (int) targetRectF.top, (int) targetRectF.right, (int) targetRectF.bottom),target.getRect(), paint);

                    if (checkRotation) {
                        canvas.restore();
                    }

                } else {

                    // When a source rectangle is given, target is not used: the ratio comes from
                    // source, and the bitmap is drawn into source's rectangle with the same crop
                    // and zoom steps as above.
                    float targetAspectRatio = 1.0f * source.getRect().width() / source.getRect().height() * aspectScale;
                    if (sd != null) {
                        float scaledWidth = ((float) sourceBitmap.getWidth()) * sd.getWidth();
                        float scaledHeight = ((float) sourceBitmap.getHeight()) * sd.getHeight();
                        if (scaledWidth / scaledHeight >= targetAspectRatio) {
                            width = (int) scaledWidth;
                            height = (int) (scaledWidth / targetAspectRatio);
                        } else {
                            height = (int) scaledHeight;
                            width = (int) (scaledHeight * targetAspectRatio);
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, width, height);
                    if (1.0f * ((float) width) / ((float) height) >= targetAspectRatio) {
                        Log.i(LOG_TAG, String.format("::drawBitmap: %s", ">="));
                        sourceRect.left = (int) (centerX - ((targetAspectRatio * ((float) height)) / 2.0f));
                        sourceRect.right = (int) (centerX + ((targetAspectRatio * ((float) height)) / 2.0f));
                        sourceRect.top = (int) (centerY - (height / 2));
                        sourceRect.bottom = (int) (centerY + (height / 2));
                    } else {
                        Log.i(LOG_TAG, String.format("::drawBitmap: %s", "<"));
                        sourceRect.top = (int) (centerY - ((((float) width) / targetAspectRatio) / 2.0f));
                        sourceRect.bottom = (int) (centerY + ((((float) width) / targetAspectRatio) / 2.0f));
                        sourceRect.left = (int) (centerX - (width / 2));
                        sourceRect.right = (int) (centerX + (width / 2));
                    }
                    Matrix matrix = new Matrix();
                    matrix.preScale(1.0f / sourceZoom, 1.0f / sourceZoom, centerX, centerY);
                    RectF rectf = new RectF(sourceRect);
                    matrix.mapRect(rectf);
                    if (checkRotation) {
                        canvas.save();
                        canvas.rotate(source.getRotation().getZ(), source.getRect().centerX(), source.getRect().centerY());
                    }
                    canvas.drawBitmap(sourceBitmap,new Rect((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom), source.getRect(), paint);
                    if (checkRotation) {
                        canvas.restore();
                    }
                }
            }
        }

    }

}
