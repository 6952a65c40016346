package com.renrinix.freeflight.media.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;

/**
 * A media of the drone memory handed to the transfer and delete screens in their arguments: it
 * wraps the media object of a {@link MediaItem}. Written to a parcel, it keeps the media's fields
 * and the device file it stands for, so a restored screen can ask for the same file again.
 */
public class FileItem implements Parcelable {

    @NonNull
    private final ARMediaObject mMediaObject;

    public FileItem(@NonNull MediaItem mediaItem) {
        // The same media object is shared, so changes made through either item show in both.
        mMediaObject = mediaItem.getMediaObject();
    }

    private FileItem(@NonNull Parcel in) {
        mMediaObject = new ARMediaObject();
        // A leading 0 or 1 tells whether the transfer media's fields follow. Reads must follow the
        // order of writeToParcel exactly.
        if (in.readInt() != 0) {
            // The order is product value, name, file path, date, uuid, remote path, then size. The
            // two null arguments are not parceled.
            ARDataTransferMedia media = new ARDataTransferMedia(in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), null, in.readFloat(), null);
            // The parcel carries no context, hence the system resources.
            mMediaObject.updateDataTransferMedia(Resources.getSystem(), media);
        }
        mMediaObject.productId = in.readString();
        int product = in.readInt();
        // Enums travel as ordinals, with -1 for null, so the parcel only reads back right while
        // the enum order is unchanged.
        mMediaObject.product = product < 0 ? null : ARDISCOVERY_PRODUCT_ENUM.values()[product];
        mMediaObject.name = in.readString();
        mMediaObject.date = in.readString();
        mMediaObject.runDate = in.readString();
        mMediaObject.uuid = in.readString();
        mMediaObject.filePath = in.readString();
        mMediaObject.size = in.readFloat();
        int mediaType = in.readInt();
        mMediaObject.mediaType = mediaType < 0 ? null : MEDIA_TYPE_ENUM.values()[mediaType];
    }

    @NonNull
    public ARMediaObject getMediaObject() {
        return mMediaObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ARDataTransferMedia media = mMediaObject.media;
        dest.writeInt(media == null ? 0 : 1);
        if (media != null) {
            dest.writeInt(media.getProductValue());
            dest.writeString(media.getName());
            dest.writeString(media.getFilePath());
            dest.writeString(media.getDate());
            dest.writeString(media.getUUID());
            dest.writeString(media.getRemotePath());
            dest.writeFloat(media.getSize());
        }
        dest.writeString(mMediaObject.productId);
        dest.writeInt(mMediaObject.product == null ? -1 : mMediaObject.product.ordinal());
        dest.writeString(mMediaObject.name);
        dest.writeString(mMediaObject.date);
        dest.writeString(mMediaObject.runDate);
        dest.writeString(mMediaObject.uuid);
        dest.writeString(mMediaObject.filePath);
        dest.writeFloat(mMediaObject.size);
        dest.writeInt(mMediaObject.mediaType == null ? -1 : mMediaObject.mediaType.ordinal());
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
