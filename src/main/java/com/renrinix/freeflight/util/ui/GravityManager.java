/*
 * Translates a custom set of gravity bit flags into Android Gravity flags by testing each custom
 * bit and OR-ing in its mapped value.
 */
package com.renrinix.freeflight.util.ui;

import android.view.Gravity;

public class GravityManager {

    /**
     * The custom bits are 1, 2, 4, 8, 16, 32 and 64, one per flag, so they combine freely.
     */
    private static final int TOP = 8;
    private static final int BOTTOM = 16;
    private static final int RIGHT = 2;
    private static final int LEFT = 1;
    private static final int CENTER = 64;
    private static final int CENTER_VERTICAL = 32;
    private static final int CENTER_HORIZONTAL = 4;

    public static int convertCustomGravity(int gravity) {
        // An input with none of the known bits set returns 0.
        int returnedGravity = 0;
        if ((gravity & TOP) == TOP) {
            // TOP also adds CENTER_VERTICAL. For example, 8 | 1 = 9 yields Gravity.TOP |
            // Gravity.CENTER_VERTICAL | Gravity.LEFT.
            returnedGravity |= (Gravity.TOP | Gravity.CENTER_VERTICAL);
        }
        if ((gravity & BOTTOM) == BOTTOM) {
            returnedGravity |= (Gravity.BOTTOM | Gravity.CENTER_VERTICAL);
        }
        if ((gravity & LEFT) == LEFT) {
            returnedGravity |= Gravity.LEFT;
        }
        if ((gravity & RIGHT) == RIGHT) {
            returnedGravity |= Gravity.RIGHT;
        }
        if ((gravity & CENTER_HORIZONTAL) == CENTER_HORIZONTAL) {
            returnedGravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & CENTER_VERTICAL) == CENTER_VERTICAL) {
            returnedGravity |= Gravity.CENTER_VERTICAL;
        }
        if ((gravity & CENTER) == CENTER) {
            returnedGravity |= Gravity.CENTER;
        }
        return returnedGravity;
    }
}
