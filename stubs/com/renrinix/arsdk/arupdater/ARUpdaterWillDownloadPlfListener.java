// Stand-in for the drone SDK's firmware updater callback, told before a firmware download starts.
package com.renrinix.arsdk.arupdater;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;

public interface ARUpdaterWillDownloadPlfListener
{
    void onWillDownloadPlf(Object arg, ARDISCOVERY_PRODUCT_ENUM product, String remotePlfVersion);
}
