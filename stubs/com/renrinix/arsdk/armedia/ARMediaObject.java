// Stand-in for the drone SDK's media object: one media, either held on the device (with its
// ARDataTransferMedia) or in the local media library (ARMediaManager), as the gallery shows it.
package com.renrinix.arsdk.armedia;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;

import java.util.Locale;

public class ARMediaObject
{
    public ARDataTransferMedia media;
    public String productId;
    public ARDISCOVERY_PRODUCT_ENUM product;
    public String name;
    public String date;
    public String runDate;
    public String uuid;
    public String filePath;
    public float size;
    public MEDIA_TYPE_ENUM mediaType;
    public Drawable thumbnail;

    public ARMediaObject()
    {
    }

    /** Takes the name, date, size, product and kind of a media held on the device. */
    public void updateDataTransferMedia(Resources resources, ARDataTransferMedia media)
    {
        this.media = media;
        name = media.getName();
        date = media.getDate();
        uuid = media.getUUID();
        filePath = media.getFilePath();
        size = media.getSize();
        product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(media.getProductValue());
        productId = String.valueOf(ARDiscoveryService.getProductID(product));
        mediaType = mediaTypeOf(name);
        if (media.getThumbnail() != null)
        {
            updateThumbnailWithDataTransferMedia(resources, media);
        }
    }

    public void updateThumbnailWithDataTransferMedia(Resources resources, ARDataTransferMedia media)
    {
        byte[] data = media.getThumbnail();
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null)
        {
            thumbnail = new BitmapDrawable(resources, bitmap);
        }
    }

    static MEDIA_TYPE_ENUM mediaTypeOf(String fileName)
    {
        String lower = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".avi")
                ? MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO : MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO;
    }

    public String getName() { return name; }
    public String getDate() { return date; }
    public String getRunDate() { return runDate; }
    public String getUUID() { return uuid; }
    public String getFilePath() { return filePath; }
    public float getSize() { return size; }
    public MEDIA_TYPE_ENUM getMediaType() { return mediaType; }
    public Drawable getThumbnail() { return thumbnail; }
    public ARDISCOVERY_PRODUCT_ENUM getProduct() { return product; }
    public String getProductId() { return productId; }

    @Override
    public String toString()
    {
        return "ARMediaObject{name=" + name + ", date=" + date + ", filePath=" + filePath + "}";
    }
}
