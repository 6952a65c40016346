/*
 * Callback handed the NetworkInfo describing a change in network connectivity.
 */
package com.renrinix.freeflight3.receivers;

import android.net.NetworkInfo;

public interface NetworkChangeReceiverDelegate {
    void onNetworkChanged(NetworkInfo networkInfo);
}
