/*
 * Builds android.graphics.Matrix transforms for drawing images: one scales, rotates and centers a
 * source in a target box by cropping or letterboxing, and two turn an EXIF orientation tag into a
 * rotation or mirror. ImageCacheFile uses the first with crop on and no rotation to fit bitmaps
 * into a slot.
 */
package com.dranoto.dsg.mams.image.cache;

import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

public class ImageCacheUtil {

    public static Matrix createMatrixForResizeRotateCropOrLetterBox(boolean crop, int rotationInDegrees, int targetWidth, int targetHeight, int sourceWidth, int sourceHeight) {
        float scaleToFit = 1.0f;
        switch (rotationInDegrees) {
            default: {
                float scaleX = (float) targetWidth / (float) sourceWidth;
                float scaleY = (float) targetHeight / (float) sourceHeight;
                // Crop takes the larger scale so the source covers the whole target and overflows
                // on one axis; otherwise the smaller one fits it inside with bars.
                scaleToFit = (crop?
                        Math.max(scaleX, scaleY):
                        Math.min(scaleX, scaleY));
                break;
            }
            // For quarter turns the source's width and height swap places in the target, so each
            // target axis is compared against the other source side.
            case 90:
            case 270: {
                float scaleX = (float) targetWidth / (float) sourceHeight;
                float scaleY = (float) targetHeight / (float) sourceWidth;
                scaleToFit = (crop?
                        Math.max(scaleX, scaleY):
                        Math.min(scaleX, scaleY));
                break;
            }
        }

        Matrix matrix = new Matrix();
        // preRotate then preScale means points are scaled first and then rotated about the origin;
        // the translation below moves the result's center onto the target's center.
        matrix.preRotate(rotationInDegrees);
        matrix.preScale(scaleToFit, scaleToFit);

        // Angles other than 0, 90, 180 and 270 get no translation.
        switch (rotationInDegrees) {
            case 0:
                // Example with crop: target 100x100 and source 200x100 give scale 1.0 and
                // translation (50 - 100, 50 - 50) = (-50, 0), cutting 50 pixels off each side. The
                // halvings are integer divisions, so odd sizes drop half a pixel.
                matrix.postTranslate(targetWidth/2 - (sourceWidth/2)*scaleToFit, targetHeight/2 - (sourceHeight/2)*scaleToFit);
                break;
            case 90:
                // After a 90 degree turn the image lies at negative x, so its scaled height is
                // added to x instead of subtracted.
                matrix.postTranslate(targetWidth/2 + (sourceHeight/2)*scaleToFit, targetHeight/2 - (sourceWidth/2)*scaleToFit);
                break;
            case 180:
                matrix.postTranslate(targetWidth/2 + (sourceWidth/2)*scaleToFit, targetHeight/2 + (sourceHeight/2)*scaleToFit);
                break;
            case 270:
                matrix.postTranslate(targetWidth/2 - (sourceHeight/2)*scaleToFit, targetHeight/2 + (sourceWidth/2)*scaleToFit);
                break;
        }
        return matrix;
    }



    /**
     * The matrix turns about the origin, so a rotated image lands at negative coordinates unless
     * the caller translates it.
     */
    public static Matrix correctOrientation(String imagePath) {
        Matrix matrix = new Matrix();
        try {
            // If the file or its EXIF data cannot be read, the exception is caught and the
            // identity matrix is returned.
            ExifInterface exif = new ExifInterface(imagePath);

            // We only recognize a subset of orientation tag values.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    // -90 is the same turn as 270.
                    matrix.setRotate(-90);
                    break;

                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;

                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A half turn followed by a horizontal mirror equals a vertical mirror: (x, y)
                    // becomes (-x, -y) and then (x, -y).
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;

                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // A 90 degree turn then a horizontal mirror maps (x, y) to (y, x), a
                    // transpose.
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;

                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;

                default:
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return matrix;
    }

        /**
         * Unlike correctOrientation, turns and mirrors pivot on the center of the width by height
         * box, so the image stays in place.
         */
        public static Matrix correctOrientationWrtSize(String imagePath,int width , int height) {
        Matrix matrix = new Matrix();
        try {
            // Quarter turns are also scaled by height/width so the turned image fits the same box;
            // e.g. 400x300 gives 0.75, and the turned 300x400 image becomes 225x300.
            float hwRatio=(float)height/(float)width;
            ExifInterface exif = new ExifInterface(imagePath);

            // We only recognize a subset of orientation tag values.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Log.d("ImageCacheUtil", "::correctOrientationWrtSize:orientation="+orientation);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180,width/2,height/2);
                    break;

                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1,width/2,height/2);
                    break;

                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180,width/2,height/2);
                    matrix.postScale(-1, 1,width/2,height/2);
                    break;

                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90,width/2,height/2);
                    // The negative x factor adds the mirror on top of the same fit scaling used
                    // for quarter turns.
                    matrix.postScale(-hwRatio, hwRatio,width/2,height/2);
                    break;

                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90,width/2,height/2);
                    matrix.postScale(-hwRatio, hwRatio,width/2,height/2);
                    break;



                // Unknown values fall to default and break, leaving the identity; the quarter-turn
                // cases after it are still matched by their own labels.
                default:
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90,width/2,height/2);
                    matrix.postScale(hwRatio, hwRatio,width/2,height/2);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90,width/2,height/2);
                    matrix.postScale(hwRatio, hwRatio,width/2,height/2);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return matrix;
    }

}
