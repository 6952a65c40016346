// Stand-in for the drone SDK's ARMediaNotificationReceiverListener callback, with the calls the app implements.
package com.renrinix.arsdk.armedia;

public interface ARMediaNotificationReceiverListener
{
    void onNotificationDictionaryIsInit();
    void onNotificationDictionaryIsUpdated(boolean isUpdated);
    void onNotificationDictionaryIsUpdating(double value);
    void onNotificationDictionaryMediaAdded(String assetUrlPath);
}
