/*
 * Base type for gallery list items: each carries a view type, where the default int value 0 equals
 * TYPE_MEDIA and headers set TYPE_HEADER.
 */
package com.renrinix.freeflight.gallery.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class GalleryElement {

    public static final int TYPE_MEDIA = 0;
    public static final int TYPE_HEADER = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_MEDIA, TYPE_HEADER})
    private @interface GalleryType {}

    @GalleryType
    protected int mType;

    public @GalleryType int getType() {
        return mType;
    }
}
