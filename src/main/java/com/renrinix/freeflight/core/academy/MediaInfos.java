/*
 * Describes one media item (its ids, URLs, run, product, date and flags) and passes it between
 * Android components as a Parcelable. The thumbnail URL is derived from the media URL at
 * construction, then parcelled as it is. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. image, thumbnail and size are not parcelled, so they come back
 * as null, null and 0.
 */
package com.renrinix.freeflight.core.academy;

import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.util.SocialNetworksUtils;

public class MediaInfos implements Parcelable {
    /**
     * Positions of the three flags in the boolean array that is parcelled. BOOLEAN_VARIABLES_SIZE
     * must equal the length of the array written in writeToParcel, or readBooleanArray will not
     * accept it.
     */
    private static final int IS_A_VIDEO_POSITION = 0;
    private static final int IS_LOCAL_POSITION = 1;
    private static final int IS_UPLOADED_POSITION = 2;
    private static final int BOOLEAN_VARIABLES_SIZE = 3;

    @NonNull
    public final String id;
    @NonNull
    public final String url;
    @NonNull
    public final String thumbnailUrl;
    @Nullable
    public BitmapDrawable image;
    @Nullable
    public BitmapDrawable thumbnail;
    @NonNull
    public final String runId;
    @NonNull
    public final String name;
    @NonNull
    public final ARDISCOVERY_PRODUCT_ENUM product;
    @NonNull
    public final String date;
    /**
     * Starts at 0 and is changed only by callers.
     */
    public float size;

    public final boolean isAVideo;
    public boolean isLocal;
    public boolean isUploaded;

    public MediaInfos(@NonNull final String id, @NonNull final String url, @NonNull final String runId, @NonNull final String name, @NonNull final ARDISCOVERY_PRODUCT_ENUM product, @NonNull final String date, final boolean isAVideo) {
        this.id = id;
        this.url = url;
        this.thumbnailUrl = getOnlineThumbnailUrl(url);
        this.runId = runId;
        this.name = name;
        this.product = product;
        this.date = date;
        this.size = 0.0f;
        this.isAVideo = isAVideo;
    }

    @NonNull
    private String getOnlineThumbnailUrl(@NonNull final String url) {
        // Only a non-empty string that matches Patterns.WEB_URL is turned into a thumbnail URL by
        // SocialNetworksUtils. Any other value is reused unchanged as its own thumbnail URL.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches()
                ? SocialNetworksUtils.getThumbnailUrl(url)
                : url;
    }

    //region Parcelable
    private MediaInfos(@NonNull final Parcel in) {
        id = in.readString();
        runId = in.readString();
        name = in.readString();
        // The product travels as its int value and is mapped back with getFromValue.
        product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(in.readInt());
        date = in.readString();
        final boolean[] booleans = new boolean[BOOLEAN_VARIABLES_SIZE];
        in.readBooleanArray(booleans);
        isAVideo = booleans[IS_A_VIDEO_POSITION];
        isLocal = booleans[IS_LOCAL_POSITION];
        isUploaded = booleans[IS_UPLOADED_POSITION];
        url = in.readString();
        thumbnailUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(runId);
        dest.writeString(name);
        dest.writeInt(product.getValue());
        dest.writeString(date);
        // The three flags go as one array in index order: isAVideo, isLocal, isUploaded.
        dest.writeBooleanArray(new boolean[]{isAVideo, isLocal, isUploaded});
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
    }

    public static final Creator<MediaInfos> CREATOR = new Creator<MediaInfos>() {
        @Override
        public MediaInfos createFromParcel(Parcel in) {
            return new MediaInfos(in);
        }

        @Override
        public MediaInfos[] newArray(final int size) {
            return new MediaInfos[size];
        }
    };
    //endregion
}
