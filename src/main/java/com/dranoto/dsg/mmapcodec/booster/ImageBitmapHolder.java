package com.dranoto.dsg.mmapcodec.booster;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a reference to the last bitmap rendered for each image file, so it is not collected while
 * the image is in use.
 */
public class ImageBitmapHolder {

    private static final ImageBitmapHolder instance = new ImageBitmapHolder();

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static ImageBitmapHolder getInstance() {
        return instance;
    }

    /**
     * A second put for the same file replaces the earlier bitmap. Nothing in this class removes an
     * entry.
     */
    public synchronized void put(String fileName, Bitmap bitmap) {
        bitmaps.put(fileName, bitmap);
    }
}
