// Stand-in for the drone SDK's update information: the newest firmware the update server has for a
// product.
package com.renrinix.arsdk.arupdater;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;

public class ARUpdaterDownloadInfo
{
    public final ARDISCOVERY_PRODUCT_ENUM product;
    public final String plfVersion;
    public final String downloadUrl;
    public final String md5;
    public final long size;

    public ARUpdaterDownloadInfo(ARDISCOVERY_PRODUCT_ENUM product, String plfVersion, String downloadUrl, String md5, long size)
    {
        this.product = product;
        this.plfVersion = plfVersion;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.size = size;
    }
}
