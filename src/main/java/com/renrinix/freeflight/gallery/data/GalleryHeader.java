/*
 * Section header element holding a title and an item count; it sets its type to TYPE_HEADER so the
 * grids draw it full-width.
 */
package com.renrinix.freeflight.gallery.data;

public class GalleryHeader extends GalleryElement {

    private String mTitle;
    private int mCount;

    public GalleryHeader(String title, int count) {
        mTitle = title;
        mCount = count;

        mType = TYPE_HEADER;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getCount() {
        return mCount;
    }
}
