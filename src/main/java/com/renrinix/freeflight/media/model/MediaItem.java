package com.renrinix.freeflight.media.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight.util.observer.IObserver;
import com.renrinix.freeflight.util.observer.SuspendableObservable;

/**
 * Represents particular media item in list.
 * Media item is represented by drone provided metadata suit.
 */
public class MediaItem extends SuspendableObservable<MediaItem> {

    protected final ARMediaObject mMediaObject;

    /**
     * Closed state.
     */
    private boolean mClosed;

    public MediaItem(@NonNull ARMediaObject media) {
        mMediaObject = media;
    }

    /**
     * Closes the item and notifies its observers.
     */
    public final void close() {
        // Marked closed before notifying, so observers see isClosed() true and a repeated close
        // does nothing.
        if (!mClosed) {
            mClosed = true;
            doClose();
            notifyChange();
            clearObservers();
        }
    }

    /**
     * Hook for subclasses; runs once, before observers are notified.
     */
    protected void doClose() {
    }

    public boolean isClosed() {
        return mClosed;
    }

    /**
     * Registers an observer for media thumbnail.
     *
     * @param thumbObserver an observer that will get notified when thumbnail has been downloaded.
     * @return media thumbnail or <code>null</code> if thumbnail hasn't been downloaded yet.
     */
    @Nullable
    public Drawable getThumbnail(@NonNull IObserver<MediaItem> thumbObserver) {
        // The observer is registered only while no thumbnail exists; when one is returned, no
        // registration occurs.
        if (mMediaObject.thumbnail == null) {
            registerObserver(thumbObserver);
        }
        return mMediaObject.thumbnail;
    }

    @Nullable
    public Drawable getThumbnail() {
        return mMediaObject.thumbnail;
    }

    public boolean isVideo() {
        return mMediaObject.getMediaType() == MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO;
    }

    public boolean isPhoto() {
        return mMediaObject.getMediaType() == MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO;
    }

    /**
     * Identity is decided by the media object's equals, which is how updates are matched to items.
     */
    public boolean contains(@NonNull ARMediaObject media) {
        return mMediaObject.equals(media);
    }

    @Nullable
    public String getName() {
        return mMediaObject.name;
    }

    @Nullable
    public String getProductId() {
        return mMediaObject.productId;
    }

    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mMediaObject.product;
    }

    public double getSize() {
        return  mMediaObject.getSize();
    }

    @Nullable
    public String getRunDate() {
        return mMediaObject.getRunDate();
    }

    @Nullable
    public String getDate() {
        return mMediaObject.getDate();
    }

    @Nullable
    public String getPath() {
        return mMediaObject.getFilePath();
    }

    @Nullable
    public String getUuid() {
        return mMediaObject.getUUID();
    }

    @NonNull
    public ARMediaObject getMediaObject() {
        return mMediaObject;
    }

}
