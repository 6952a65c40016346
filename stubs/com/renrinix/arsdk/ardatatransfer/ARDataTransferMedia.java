// Stand-in for the drone SDK's ARDataTransferMedia: one media file held on the device, as listed
// by ARDataTransferMediasDownloader (its name, date, device path and the local path it downloads to).
package com.renrinix.arsdk.ardatatransfer;

public class ARDataTransferMedia
{
    private int productValue;
    private String name;
    private String filePath;
    private String date;
    private String uuid;
    private String remotePath;
    private byte[] thumbnail;
    private float size;
    private String remoteThumbnailPath;

    public ARDataTransferMedia(int productValue, String name, String filePath, String date, String uuid,
                               String remotePath, byte[] thumbnail, float size, String remoteThumbnailPath)
    {
        this.productValue = productValue;
        this.name = name;
        this.filePath = filePath;
        this.date = date;
        this.uuid = uuid;
        this.remotePath = remotePath;
        this.thumbnail = thumbnail;
        this.size = size;
        this.remoteThumbnailPath = remoteThumbnailPath;
    }

    public int getProductValue()
    {
        return productValue;
    }

    public String getName()
    {
        return name;
    }

    /** The local path the media is (or will be) downloaded to. */
    public String getFilePath()
    {
        return filePath;
    }

    public String getDate()
    {
        return date;
    }

    public String getUUID()
    {
        return uuid;
    }

    /** The media's path on the device. */
    public String getRemotePath()
    {
        return remotePath;
    }

    public byte[] getThumbnail()
    {
        return thumbnail;
    }

    void setThumbnail(byte[] thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    /** The media size in bytes. */
    public float getSize()
    {
        return size;
    }

    String getRemoteThumbnailPath()
    {
        return remoteThumbnailPath;
    }

    public String toString()
    {
        return "ARDataTransferMedia{name=" + name + ", remotePath=" + remotePath + ", date=" + date + "}";
    }
}
