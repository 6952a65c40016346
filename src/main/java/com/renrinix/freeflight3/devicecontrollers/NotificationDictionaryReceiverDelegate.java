/*
 * Callback given the extras Bundle from NotificationDictionaryReceiver, which may be null.
 */
package com.renrinix.freeflight3.devicecontrollers;

import android.os.Bundle;

public interface NotificationDictionaryReceiverDelegate {

    void onNotificationDictionaryChanged(Bundle bundle);
}
