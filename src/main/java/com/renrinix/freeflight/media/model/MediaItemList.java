/*
 * Media item list that can find the item wrapping a given media object, which MassStorage uses to
 * route per-media updates to the matching item.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.util.observer.IObserver;

public class MediaItemList extends ItemList<MediaItem> {

    public MediaItemList(@NonNull IProvider itemProvider, @Nullable IObserver observer, @Nullable MediaItem[] items) {
        super(itemProvider, observer, items);
    }

    @Nullable
    public MediaItem getItem(@Nullable ARMediaObject media) {
        // Linear scan that returns the first item whose contains matches by equals; a null media
        // or a null array gives null.
        if ((mItems != null) && (media != null)) {
            for (MediaItem mediaItem : mItems) {
                if (mediaItem.contains(media)) {
                    return mediaItem;
                }
            }
        }
        return null;
    }

}
