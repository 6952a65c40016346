package com.renrinix.freeflight.flightplan;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Maps view pixels to a GL space centered on the screen, with y pointing up.
 */
public class GlScreenUnitConverter {

    /**
     * Screen size half sizes.
     * <p>
     * GL screen range is [ -width -> 0 -> width ].
     */
    private float mWidth;
    private float mHeight;

    /**
     * Cache screen size.
     * <p>
     * Must be called first.
     *
     * @param width  Width of the screen in pixel.
     * @param height Height of the screen in pixel.
     */
    public void updateScreenSize(int width, int height) {
        // The values given are used as half sizes: x in [0, 2w] maps to [-w, w].
        mWidth = width;
        mHeight = height;
    }

    /**
     * Convert x coordinate from view space to GL space.
     *
     * @param x X coordinate in view space.
     * @return X coordinate in GL space.
     */
    public float convertXToSceneSpace(float x) {
        return x - mWidth;
    }

    /**
     * Convert y coordinate from view space to GL space.
     *
     * @param y Y coordinate in view space.
     * @return Y coordinate in GL space.
     */
    public float convertYToSceneSpace(float y) {
        // The y axis is flipped: view y 0 becomes GL y mHeight, view y 2h becomes -mHeight.
        return -y + mHeight;
    }

    public float convertXToScreenSpace(float x) {
        return x + mWidth;
    }

    public Point convertToScreenSpace(PointF pointF) {
        // Truncates toward zero, so fractional coordinates lose up to one pixel.
        return new Point((int) convertXToScreenSpace(pointF.x), (int) convertYToScreenSpace(pointF.y));
    }


    /**
     * Same formula as the scene conversion, because flipping y around mHeight is its own inverse.
     */
    public float convertYToScreenSpace(float y) {
        return -y + mHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
