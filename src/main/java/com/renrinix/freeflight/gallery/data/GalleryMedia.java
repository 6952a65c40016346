/*
 * Wraps one media record as a gallery element with a cached preview bitmap and a duration, and can
 * be passed through a Parcel. The public constructor never sets mType, so it keeps the default 0,
 * which is TYPE_MEDIA; the parcel constructor restores whatever writeToParcel wrote. Fields go
 * into the parcel and come back out in one fixed order: type, media info, duration, preview.
 */
package com.renrinix.freeflight.gallery.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dranoto.mvdronecomposer.MVDroneComposer;
import com.renrinix.freeflight.core.academy.MediaInfos;

public class GalleryMedia extends GalleryElement implements Parcelable {

    @NonNull
    private final MediaInfos mMediaInfo;
    @Nullable
    private Bitmap mPreview;
    private long mDuration;

    public GalleryMedia(@NonNull MediaInfos mediaInfo, long duration) {
        mMediaInfo = mediaInfo;

        mPreview = null;
        // Prefers the full image over the thumbnail; if neither exists the preview stays null.
        if (mediaInfo.image != null) {
            mPreview = mediaInfo.image.getBitmap();
        } else  if (mediaInfo.thumbnail != null) {
            mPreview = mediaInfo.thumbnail.getBitmap();
        }

        mDuration = duration;
    }

    public MediaInfos getMediaInfo() {
        return mMediaInfo;
    }

    public String getName() {
        return mMediaInfo.name;
    }

    public String getPath() {
        return mMediaInfo.url;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getSize() {
        return (long) mMediaInfo.size;
    }

    public boolean isVideo() {
        return mMediaInfo.isAVideo;
    }

    public boolean isBestOfSupported() {
        // Only videos are checked with the composer; photos return false without looking at the
        // url.
        return isVideo() && MVDroneComposer.isVideoDroneTypeSupported(mMediaInfo.url);
    }

    public @Nullable Bitmap getPreview() {
        return mPreview;
    }

    /*
     * Parcelable
     */

    public static final Creator<GalleryMedia> CREATOR = new Creator<GalleryMedia>() {

        @Override
        public GalleryMedia createFromParcel(Parcel source) {
            return new GalleryMedia(source);
        }

        @Override
        public GalleryMedia[] newArray(int size) {
            return new GalleryMedia[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    private GalleryMedia(Parcel parcel) {
        mType = parcel.readInt();

        mMediaInfo = parcel.readParcelable(MediaInfos.class.getClassLoader());

        mDuration = parcel.readLong();

        mPreview = (Bitmap) parcel.readValue(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);

        dest.writeParcelable(mMediaInfo, flags);

        dest.writeLong(mDuration);

        // writeValue accepts null, so a missing preview comes back as null through readValue.
        dest.writeValue(mPreview);
    }
}
