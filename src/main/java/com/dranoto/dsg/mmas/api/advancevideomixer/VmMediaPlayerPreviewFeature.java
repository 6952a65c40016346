/*
 * Options the player reads on each drawn frame: fit mode, flip, extra rotation and an overlay
 * bitmap.
 */
package com.dranoto.dsg.mmas.api.advancevideomixer;

import android.graphics.Bitmap;

public class VmMediaPlayerPreviewFeature {
    public boolean zoomOrLetterBox = true;
    public boolean rorate180 = false;
    public boolean flip = false;
    public boolean enableRotation = false;
    public int rotation = 0;
    public Bitmap bitmap;
}
